/*
 * Checks where the splash screen sends the app at start-up and how the login screen's
 * developer-mode label toggles. Before each test the Robolectric application is handed to
 * Apoio.preparaAparelho. rotaDoSplash builds a fresh splash activity each time and returns the
 * intent it started, so one test can call it before and after changing the local database and
 * compare the two routes. The mode test keeps a single ActivityController and rereads its activity
 * after every click.
 */
package br.com.talvito.amauditores;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Login;
import br.com.talvito.amauditores.Telas.Tela_SplashScreen;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Start-up routing and the developer-mode switch. */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    private Application app;

    @Before
    public void prepara() {
        app = RuntimeEnvironment.getApplication();
        Apoio.preparaAparelho(app);
    }

    /**
     * Each call builds and sets up a new splash activity, so the route reflects the database as it
     * is at that moment.
     */
    private Intent rotaDoSplash() throws Exception {
        return Apoio.proximaTela(Robolectric.buildActivity(Tela_SplashScreen.class).setup().get());
    }

    @Test
    public void semLoginVaiParaATelaDeLoginEComLogadoParaAPrincipal() throws Exception {
        assertEquals(Tela_Login.class.getName(), rotaDoSplash().getComponent().getClassName());
        // Starting the splash also leaves the Arquivos Zip folder under AM-Auditores in external
        // storage.
        assertTrue(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "AM-Auditores/Arquivos Zip").isDirectory());

        // Writes a login row with logado = 1; with it in place, the second splash run must route
        // to MainActivity instead of Tela_Login.
        ConexaoAndroid.executaIUD(app, 0, "login", new String[]{"cd_usuario", "nm_usuario", "ds_senha", "logado"},
                new String[]{"1", "AUDITOR", "1234", "1"}, null);
        assertEquals(MainActivity.class.getName(), rotaDoSplash().getComponent().getClassName());
    }

    @Test
    public void modoDesenvolvedorAlternaAoToque() {
        ActivityController<Tela_Login> controle = Robolectric.buildActivity(Tela_Login.class).setup();
        Tela_Login login = controle.get();
        assertEquals("Online", ((TextView) login.findViewById(R.id.modo_developer)).getText().toString());

        login.findViewById(R.id.modo_developer).performClick();
        // Idling the main looper runs the work the click posted, and the activity is then read
        // again from the controller before the label is checked.
        shadowOf(getMainLooper()).idle();
        login = controle.get();
        assertEquals("Desenvolvedor", ((TextView) login.findViewById(R.id.modo_developer)).getText().toString());
        // Switching to developer mode also fills edtLogin with the test user name.
        assertEquals("USUARIO_TESTE", ((EditText) login.findViewById(R.id.edtLogin)).getText().toString());

        login.findViewById(R.id.modo_developer).performClick();
        shadowOf(getMainLooper()).idle();
        login = controle.get();
        assertEquals("Online", ((TextView) login.findViewById(R.id.modo_developer)).getText().toString());
    }
}
