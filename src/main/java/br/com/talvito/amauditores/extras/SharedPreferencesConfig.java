package br.com.talvito.amauditores.extras;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferências do aplicativo. MODO_DESENVOLVEDOR "1" usa o servidor de homologação
 * (URL_SINCRO_HOM), qualquer outro valor o de produção (URL_SINCRO_PROD).
 */
public class SharedPreferencesConfig {

    private static final String PREFERENCIAS = "amauditores_config";
    private static final String MODO_DESENVOLVEDOR = "MODO_DESENVOLVEDOR";
    private SharedPreferences prefs;

    public SharedPreferencesConfig(Context ctx) {
        prefs = ctx.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    public String getMODO_DESENVOLVEDOR() {
        return prefs.getString(MODO_DESENVOLVEDOR, "0");
    }

    public void setMODO_DESENVOLVEDOR(String modo) {
        prefs.edit().putString(MODO_DESENVOLVEDOR, modo).commit();
    }
}
