package br.com.talvito.amauditores;

import android.widget.Button;
import android.widget.EditText;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Login;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login with the first sync against the server's stand-in, its refusals, and the error report. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ComServidor {

    @Test
    public void loginCorretoImportaAsTabelasEAbreAPrincipal() throws Exception {
        assertTrue(Apoio.entra().get() instanceof MainActivity);
        // The local patient count must equal the server's rows whose status_pac is not 'AP', so
        // discharged patients are left out of the import.
        assertEquals(servidor.tabela("app_paciente").stream().filter(p -> !p.get("status_pac").equals("AP")).count(),
                Apoio.conta("app_paciente", null));
        assertEquals(1, Apoio.conta("login", "nm_usuario = 'AUDITOR' AND logado = 1"));
        assertTrue(Apoio.conta("app_formulario", null) > 0);
        assertTrue(Apoio.conta("app_convenio_fechamento", null) > 0);
    }

    @Test
    public void senhaErradaFicaNoLoginComAMensagem() throws Exception {
        Tela_Login login = Apoio.telaDeLogin();
        Button botao = login.findViewById(R.id.btnLogin);

        // With an empty password the field error is set on edtSenha.
        Apoio.digitaLogin(login, "AUDITOR", "");
        assertEquals("Favor inserir a Senha", ((EditText) login.findViewById(R.id.edtSenha)).getError().toString());

        Apoio.digitaLogin(login, "AUDITOR", "9999");
        // A wrong password only changes the button text: no screen is started and no login row is
        // marked logged in.
        Apoio.espera(() -> botao.getText().toString().equals("Dados Incorretos, Tente novamente!"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, Apoio.conta("login", "logado = 1"));
    }

    @Test
    public void servidorForaDoArMostraAFalhaEDeixaTentarDeNovo() throws Exception {
        // The server is stopped before the login attempt, so the download fails.
        servidor.para();
        Tela_Login login = Apoio.telaDeLogin();
        Apoio.digitaLogin(login, "AUDITOR", "1234");
        Apoio.espera(() -> Apoio.procura(login.getWindow().getDecorView(), "Download com Falha, tente novamente!") != null);

        // After the failure, the button and the login field are enabled again so the user can
        // retry.
        assertTrue(login.findViewById(R.id.btnLogin).isEnabled());
        assertTrue(login.findViewById(R.id.edtLogin).isEnabled());

        // The new server is stored back in servidor, so the field refers to the running instance.
        servidor = Apoio.iniciaServidor();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(MainActivity.class.getName(), Apoio.proximaTela(login).getComponent().getClassName());
    }

    @Test
    public void erroDentroDoAppChegaAoServidor() throws Exception {
        // A select on a table that does not exist must produce exactly one report that names the
        // table.
        ConexaoAndroid.executaSelect(RuntimeEnvironment.getApplication(), "tabela_inexistente", new String[]{"x"}, null, null, null, null);
        Apoio.espera(() -> servidor.erros().size() == 1);
        assertTrue(servidor.erros().get(0).contains("tabela_inexistente"));
    }

    @Test
    public void erroSemMensagemTambemChegaAoServidor() throws Exception {
        // The exception carries no message, yet the report still contains the text that was passed
        // in.
        Funcoes.gravaEnviaErro(RuntimeEnvironment.getApplication(), "ERRO SEM MENSAGEM", new NullPointerException());
        Apoio.espera(() -> servidor.erros().size() == 1);
        assertTrue(servidor.erros().get(0).contains("ERRO SEM MENSAGEM"));
    }
}
