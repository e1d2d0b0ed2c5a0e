/*
 * Checks five runtime permissions (external storage write and read, camera, fine and coarse
 * location) and reports whether all are granted. When some are missing, it collects just those and
 * asks for them from the calling activity. A context that is not an activity gets only the false
 * result, with no request shown. The answer to a request arrives later in the activity under
 * request code CODIGO_PERMISSOES, so this method never sees it.
 */
package br.com.talvito.amauditores.extras;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Permissões de execução que o aplicativo usa: armazenamento, câmera e localização.
 */
public class Permissoes {

    private static final int CODIGO_PERMISSOES = 100;
    private static final String[] PERMISSOES = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * @return true quando todas estão concedidas; senão pede as que faltam e retorna false.
     */
    public static boolean verificaEstadoPermissao(Context ctx) {
        // Only permissions not yet granted go into the request. If two of five are denied, the
        // dialog asks for just those two.
        List<String> faltantes = new ArrayList<>();
        for (String permissao : PERMISSOES) {
            if (ContextCompat.checkSelfPermission(ctx, permissao) != PackageManager.PERMISSION_GRANTED) {
                faltantes.add(permissao);
            }
        }
        if (faltantes.isEmpty()) {
            return true;
        }
        // A service or application context cannot show the request dialog. It still gets false, so
        // the caller must check again from an activity.
        if (ctx instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) ctx, faltantes.toArray(new String[0]), CODIGO_PERMISSOES);
        }
        // False is also returned right after asking, because the user's answer comes later and
        // asynchronously.
        return false;
    }
}
