package br.com.talvito.amauditores.extras;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Última posição conhecida do aparelho, gravada junto das evoluções, UTIs e especialistas.
 * Não pede atualização ao GPS: só lê o último ponto que o sistema já tem, então nunca bloqueia.
 */
public class Coordenadas {

    private Context ctx;

    public Coordenadas(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * @return {latitude, longitude} do último ponto do GPS, ou da rede quando o GPS não tem;
     * 0.0 em cada posição quando não há ponto, falta a permissão ou ocorre qualquer erro.
     */
    public Double[] getLocation() {
        Double[] local = new Double[]{0.0, 0.0};
        try {
            if (!temPermissao()) {
                return local;
            }
            LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
            Location ponto = ultimoPonto(lm, LocationManager.GPS_PROVIDER);
            if (ponto == null) {
                ponto = ultimoPonto(lm, LocationManager.NETWORK_PROVIDER);
            }
            if (ponto != null) {
                local[0] = ponto.getLatitude();
                local[1] = ponto.getLongitude();
            }
        } catch (Exception e) {
            // Sem posição: fica 0.0, 0.0
            e.printStackTrace();
        }
        return local;
    }

    // Fina ou aproximada basta para ler o último ponto
    private boolean temPermissao() {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // Provedor ausente, desligado ou sem permissão dá null
    private Location ultimoPonto(LocationManager lm, String provedor) {
        try {
            return lm.getLastKnownLocation(provedor);
        } catch (Exception e) {
            return null;
        }
    }
}
