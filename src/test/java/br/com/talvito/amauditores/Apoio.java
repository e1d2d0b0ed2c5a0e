package br.com.talvito.amauditores;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the device's part (storage, permissions) and waiting for the app's threads. */
public final class Apoio {

    private Apoio() {
    }

    public interface Condicao {
        boolean ok() throws Exception;
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    public static void espera(Condicao condicao) throws Exception {
        long limite = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condicao.ok()) {
                return;
            }
            if (System.currentTimeMillis() > limite) {
                fail("a condição não foi atingida a tempo");
            }
            Thread.sleep(20);
        }
    }

    /** A device with storage mounted whose user grants every permission the app asks for. */
    public static void preparaAparelho(android.app.Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T abre(Class<T> classe, Intent it) {
        return Robolectric.buildActivity(classe, it).setup().get();
    }
}
