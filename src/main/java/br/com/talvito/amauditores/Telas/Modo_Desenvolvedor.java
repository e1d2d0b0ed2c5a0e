package br.com.talvito.amauditores.Telas;

import android.app.Activity;
import android.content.Context;

import br.com.talvito.amauditores.extras.SharedPreferencesConfig;

/**
 * Liga ou desliga o modo desenvolvedor e recria a tela que o chamou, para que ela mostre o novo modo.
 */
public class Modo_Desenvolvedor {

    public static void Modo_Desenvolvedor(Context ctx) {
        SharedPreferencesConfig config = new SharedPreferencesConfig(ctx);
        config.setMODO_DESENVOLVEDOR(config.getMODO_DESENVOLVEDOR().equals("1") ? "0" : "1");
        if (ctx instanceof Activity) {
            ((Activity) ctx).recreate();
        }
    }
}
