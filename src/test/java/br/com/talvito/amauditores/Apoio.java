package br.com.talvito.amauditores;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Inf_Paciente;
import br.com.talvito.amauditores.Telas.Tela_Login;
import br.com.talvito.amauditores.Telas.Tela_SplashScreen;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import java.io.File;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import servidor.ServidorSincro;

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

    /** Waits until the main screen's work thread has ended and closed its progress dialog. */
    public static void esperaOSegundoPlano() throws Exception {
        android.app.Dialog progresso = ShadowDialog.getLatestDialog();
        espera(() -> !progresso.isShowing());
    }

    /** A device with storage mounted whose user grants every permission the app asks for. */
    public static void preparaAparelho(android.app.Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The sync server's stand-in on the port the app's settings name, with its data file. */
    public static ServidorSincro iniciaServidor() throws Exception {
        return ServidorSincro.inicia(8765, new File("stubs/server/dados.json"));
    }

    /** The next screen the activity opened, once its threads have opened one. */
    public static Intent proximaTela(Activity tela) throws Exception {
        final Intent[] proxima = new Intent[1];
        espera(() -> (proxima[0] = shadowOf(tela).getNextStartedActivity()) != null);
        return proxima[0];
    }

    /** Splash, then the login screen, as the app starts. */
    public static Tela_Login telaDeLogin() throws Exception {
        Tela_SplashScreen splash = Robolectric.buildActivity(Tela_SplashScreen.class).setup().get();
        return abre(Tela_Login.class, proximaTela(splash));
    }

    /** Types the credentials and taps the button. */
    public static void digitaLogin(Tela_Login login, String usuario, String senha) {
        ((EditText) login.findViewById(R.id.edtLogin)).setText(usuario);
        ((EditText) login.findViewById(R.id.edtSenha)).setText(senha);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Logs in with the stand-in's user and opens the screen the login leads to. */
    public static ActivityController<MainActivity> entra() throws Exception {
        Tela_Login login = telaDeLogin();
        digitaLogin(login, "AUDITOR", "1234");
        return Robolectric.buildActivity(MainActivity.class, proximaTela(login)).setup();
    }

    /** The list of one tab of a tabbed screen (main screen, export log), laid out with all its rows. */
    public static RecyclerView lista(android.support.v4.app.FragmentActivity main, int aba) {
        ((ViewPager) main.findViewById(R.id.vp_tabs)).setCurrentItem(aba, false);
        shadowOf(getMainLooper()).idle();
        RecyclerView rv = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_tabs + ":" + aba)
                .getView().findViewById(R.id.rv_list);
        rv.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 360, 8000);
        return rv;
    }

    /** Taps a row of a tab and opens the patient's screen. */
    public static Tela_Inf_Paciente abrePaciente(MainActivity main, int aba, int linha) {
        lista(main, aba).getChildAt(linha).performClick();
        return abre(Tela_Inf_Paciente.class, shadowOf(main).getNextStartedActivity());
    }

    /** The input that follows the label in one of the fields the patient form builds. */
    public static View campo(Activity tela, String rotulo) {
        View r = procura(tela.getWindow().getDecorView(), rotulo);
        return ((ViewGroup) r.getParent()).getChildAt(1);
    }

    /** Taps the button (or any text view) that shows the text, in the dialog shown last. */
    public static void tocaNoDialogo(String texto) {
        android.app.Dialog dialogo = ShadowDialog.getLatestDialog();
        View botao = procura(dialogo.getWindow().getDecorView(), texto);
        if (botao == null) {
            fail("nada com o texto " + texto + " no diálogo");
        }
        botao.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The text view under v that shows the text, ignoring case, or null. */
    public static View procura(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(texto)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View achado = procura(((ViewGroup) v).getChildAt(i), texto);
                if (achado != null) {
                    return achado;
                }
            }
        }
        return null;
    }

    /** Number of rows of a query on the app's database. */
    public static int conta(String tabela, String where) {
        Cursor cs = ConexaoAndroid.executaSelect(RuntimeEnvironment.getApplication(), tabela, new String[]{"COUNT(*) AS n"}, null, where, null, null);
        cs.moveToFirst();
        int n = cs.getInt(0);
        cs.close();
        return n;
    }

    /** The text of the first page of a closing's PDF. */
    public static String textoDoPdf(String planilha) throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "AM-Auditores/Fechamentos/" + planilha + "/" + planilha + ".pdf");
        com.itextpdf.text.pdf.PdfReader leitor = new com.itextpdf.text.pdf.PdfReader(pdf.getPath());
        try {
            return com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(leitor, 1);
        } finally {
            leitor.close();
        }
    }

    /** Starts the activity an intent names, as the system would. */
    public static <T extends Activity> T abre(Class<T> classe, Intent it) {
        return Robolectric.buildActivity(classe, it).setup().get();
    }
}
