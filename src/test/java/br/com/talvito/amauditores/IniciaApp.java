package br.com.talvito.amauditores;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import br.com.talvito.amauditores.Telas.Tela_Login;
import br.com.talvito.amauditores.Telas.Tela_SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorSincro;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host (not a test; the default test run leaves it out): starts the sync
 * server's stand-in, launches the launcher activity as a device would and follows each screen it
 * opens, saving a PNG of each under target/telas/. With -Dlogin=... -Dsenha=... it also types them
 * on the login screen and taps the button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class IniciaApp {

    private int numero = 0;

    @Test
    public void inicia() throws Exception {
        ServidorSincro servidor = Apoio.iniciaServidor();
        try {
            Apoio.preparaAparelho(RuntimeEnvironment.getApplication());
            Activity tela = Robolectric.buildActivity(Tela_SplashScreen.class).setup().get();
            while (tela != null) {
                Intent proxima = acomoda(tela);
                if (proxima == null && tela instanceof Tela_Login && System.getProperty("login") != null) {
                    ((EditText) tela.findViewById(R.id.edtLogin)).setText(System.getProperty("login"));
                    ((EditText) tela.findViewById(R.id.edtSenha)).setText(System.getProperty("senha", ""));
                    tela.findViewById(R.id.btnLogin).performClick();
                    proxima = acomoda(tela);
                }
                tela = proxima == null ? null
                        : Robolectric.buildActivity(Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
            }
        } finally {
            servidor.para();
        }
    }

    /** Lets the screen's threads work for a while, saves it, and returns the next screen it opened. */
    private Intent acomoda(Activity tela) throws Exception {
        Intent proxima = null;
        for (long fim = System.currentTimeMillis() + 4000; proxima == null && System.currentTimeMillis() < fim; Thread.sleep(50)) {
            shadowOf(getMainLooper()).idle();
            proxima = shadowOf(tela).getNextStartedActivity();
        }
        salva(tela);
        return proxima;
    }

    private void salva(Activity tela) throws Exception {
        View raiz = tela.getWindow().getDecorView();
        raiz.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        raiz.layout(0, 0, 360, 640);
        Bitmap imagem = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        raiz.draw(new Canvas(imagem));
        File pasta = new File("target/telas");
        pasta.mkdirs();
        File arquivo = new File(pasta, String.format("%02d-%s.png", ++numero, tela.getClass().getSimpleName()));
        try (FileOutputStream saida = new FileOutputStream(arquivo)) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println("Tela salva: " + arquivo);
    }
}
