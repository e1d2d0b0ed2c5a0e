/*
 * Drives the app's sync menu actions end to end under Robolectric, against the local server held
 * in the inherited servidor field. After each action it checks both sides: rows in the device
 * database through Apoio.conta, the server's copies through servidor.tabela and arquivosRecebidos,
 * and the export-log screen. Each test starts from the MainActivity that entra sets up, triggers
 * an action with clickMenuItem and calls Apoio.esperaOSegundoPlano before any assertion. The
 * gravaEvolucao helper serves the tests that need a pending evolução to send.
 */
package br.com.talvito.amauditores;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Inf_Paciente;
import br.com.talvito.amauditores.Telas.Tela_Log_Export;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import servidor.ServidorSincro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Back to the server: visit sync, data refresh, sending closings, and the export log. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SincronismoTest extends ComServidor {

    /**
     * Set anew by entra before every test; the tests use it both as a Context and to click its
     * options menu.
     */
    private MainActivity main;

    @Before
    public void entra() throws Exception {
        main = Apoio.entra().get();
    }

    /** Records an evolução for JOSÉ (1002) through his record, which it returns. */
    private Tela_Inf_Paciente gravaEvolucao() {
        // The indices 0 and 1 must pick JOSÉ (1002), because the callers count rows by that
        // patient code.
        Tela_Inf_Paciente paciente = Apoio.abrePaciente(main, 0, 1);
        paciente.findViewById(R.id.menu1).performClick();
        // menu1 opens the evolução dialog, and getLatestDialog picks it because it is the last
        // dialog shown.
        Dialog evolucao = ShadowDialog.getLatestDialog();
        ((EditText) evolucao.findViewById(R.id.basicEt)).setText("SEM INTERCORRÊNCIAS");
        evolucao.findViewById(R.id.btnGravar).performClick();
        // Returned so a caller can go on using the same record screen, as
        // sincronismoLogaSoOQueEnviaAgora does for the UTI and specialist records.
        return paciente;
    }

    @Test
    public void sincronismoEnviaAEvolucaoENotificaOLog() throws Exception {
        gravaEvolucao();

        shadowOf(main).clickMenuItem(R.id.action_sincronizar);
        Apoio.esperaOSegundoPlano();
        // Filtering on operation and patient code together keeps any other log row from satisfying
        // the count.
        assertEquals(1, Apoio.conta("log_exportado", "log_exportado_operacao = 'EVOLUÇÃO' AND log_exportado_codpac = '1002'"));
        // Sent, so no longer pending, and the refresh the server asks for brings it back just once.
        assertEquals(0, Apoio.conta("app_evolucao", "NOVO IN ('1')"));
        assertEquals(1, Apoio.conta("app_evolucao", "DESC_EVOL = 'SEM INTERCORRÊNCIAS'"));
        // The server's table holds the text too, so the evolução was stored there and not just
        // marked as sent on the device.
        assertTrue(servidor.tabela("app_evolucao").stream().anyMatch(e -> "SEM INTERCORRÊNCIAS".equals(e.get("DESC_EVOL"))));

        NotificationManager notificacoes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand out the notification it finds.
        Notification[] aviso = new Notification[1];
        // Polls with Apoio.espera until a notification whose content text starts with
        // "Sincronismo" exists; String.valueOf turns a missing text into "null", so startsWith
        // never throws.
        Apoio.espera(() -> (aviso[0] = shadowOf(notificacoes).getAllNotifications().stream()
                .filter(n -> String.valueOf(shadowOf(n).getContentText()).startsWith("Sincronismo")).findFirst().orElse(null)) != null);
        // Opens the log through the notification's own PendingIntent, so the test also covers
        // where tapping the notice leads.
        Tela_Log_Export log = Apoio.abre(Tela_Log_Export.class, shadowOf(aviso[0].contentIntent).getSavedIntent());
        // The first row of list 0 on the log screen must start with the operation and carry the
        // patient code.
        String visita = ((TextView) Apoio.lista(log, 0).getChildAt(0).findViewById(R.id.tv_model)).getText().toString();
        assertTrue(visita, visita.startsWith("EVOLUÇÃO") && visita.contains("1002"));
    }

    @Test
    public void envioLevaOZipAoServidorEOFechamentoAoLog() throws Exception {
        // Creates closing 7201 with FechamentosTest's helper; that number ties together the SQL,
        // the file names and the log text below.
        FechamentosTest.salvaPadrao(main, "7201");
        // What the photo screen does once the closing's picture is taken.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_gera_numplanilha SET enviar = 1 WHERE num_planilha = '7201'");

        shadowOf(main).clickMenuItem(R.id.action_enviar_fechamentos);
        Apoio.esperaOSegundoPlano();
        // Only enviar = 2 passes, so a closing that stayed at 1 after the send fails here.
        assertEquals(1, Apoio.conta("app_gera_numplanilha", "num_planilha = '7201' AND enviar = 2"));
        // Files are checked under AM-Auditores in Robolectric's external storage: the zip is kept
        // in the backup folder, the working folder Fechamentos/7201 is gone, and the server
        // received the zip under the same name.
        File raiz = new File(Environment.getExternalStorageDirectory(), "AM-Auditores");
        assertTrue(new File(raiz, "Arquivos Backup/fechamento-7201.zip").isFile());
        assertFalse(new File(raiz, "Fechamentos/7201").exists());
        assertTrue(servidor.arquivosRecebidos().contains("fechamento-7201.zip"));

        shadowOf(main).clickMenuItem(R.id.action_log);
        // The log menu starts Tela_Log_Export by intent; getNextStartedActivity hands that intent
        // to Apoio.abre, which builds the screen.
        Tela_Log_Export log = Apoio.abre(Tela_Log_Export.class, shadowOf(main).getNextStartedActivity());
        // Closings show in list 1 of the log and visits in list 0 (see the first test); the label
        // must match the app's exact text "N°Planilha: ".
        assertEquals("N°Planilha: 7201", ((TextView) Apoio.lista(log, 1).getChildAt(0).findViewById(R.id.tv_brand)).getText().toString());
    }

    @Test
    public void atualizacaoTrazOPacienteNovoDoServidor() throws Exception {
        // Copies the first server patient so every importer key has a value, then changes the
        // identifiers so the new row matches no existing one.
        Map<String, String> novo = new HashMap<>(servidor.tabela("app_paciente").get(0));
        novo.put("Codigo", "1010");
        novo.put("Cod_Mov", "5010");
        novo.put("Nome", "BRUNO NOVAES");
        // Status V keeps the patient open; the server sends no patient whose status_pac is AP or
        // D, so either value would keep the name out of the list.
        novo.put("status_pac", "V");
        // adiciona also moves the server's app_conf_atualizacao forward, so the app's refresh sees
        // the data as changed.
        servidor.adiciona("app_paciente", novo);

        shadowOf(main).clickMenuItem(R.id.action_atualizar);
        Apoio.esperaOSegundoPlano();
        assertTrue(ListasTest.nomes(main, 0).contains("BRUNO NOVAES"));
        // Existing patient 1001 must be there exactly once: the refresh updates rows and does not
        // duplicate them.
        assertEquals(1, Apoio.conta("app_paciente", "Codigo = '1001'"));
    }

    /** The log lists what this sync sent, not again what an earlier one sent and left unrefreshed. */
    @Test
    public void sincronismoLogaSoOQueEnviaAgora() throws Exception {
        // Marks JOSÉ's existing rows in all three tables with NOVO = 2, standing for what an
        // earlier sync sent; the sync below must not log them again.
        for (String tabela : new String[]{"app_evolucao", "app_diarias_uti", "app_paciente_espec"}) {
            ConexaoAndroid.executaSqlLivre(main, "UPDATE " + tabela + " SET NOVO = 2 WHERE COD_PAC = '1002'");
        }
        Tela_Inf_Paciente paciente = gravaEvolucao();
        // menu2 saves a UTI record with the dialog's contents as they stand, and menu3 saves a
        // specialist for two days, so the sync has one new row of each kind.
        paciente.findViewById(R.id.menu2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGravar).performClick();
        paciente.findViewById(R.id.menu3).performClick();
        Dialog especialista = ShadowDialog.getLatestDialog();
        ((EditText) especialista.findViewById(R.id.edtEspec)).setText("CARDIOLOGISTA");
        ((EditText) especialista.findViewById(R.id.edtQtDias)).setText("2");
        especialista.findViewById(R.id.btnGravar).performClick();

        shadowOf(main).clickMenuItem(R.id.action_sincronizar);
        Apoio.esperaOSegundoPlano();
        for (String operacao : new String[]{"EVOLUÇÃO", "UTI", "ESPECIALISTA"}) {
            // Exactly one row per operation for 1002; if the NOVO = 2 rows set above were sent and
            // logged again, each count would be higher.
            assertEquals(operacao, 1, Apoio.conta("log_exportado", "log_exportado_operacao = '" + operacao + "' AND log_exportado_codpac = '1002'"));
        }
    }

    @Test
    public void atualizacaoQueFalhaNaoSeDizConcluida() throws Exception {
        // With the server stopped the refresh fails, and the toast must then not claim that it
        // finished ("concluida").
        servidor.para();
        shadowOf(main).clickMenuItem(R.id.action_atualizar);
        Apoio.esperaOSegundoPlano();
        assertFalse(ShadowToast.getTextOfLatestToast().contains("concluida"));

        // The server asks for a newer version of the app and sends its message in ERROR.
        File dados = File.createTempFile("dados", ".json");
        dados.deleteOnExit();
        // The replace needs the data file's exact text, colon and single space included; if it
        // does not match, the copy keeps 1.0.50 and the last assertion fails.
        Files.write(dados.toPath(), new String(Files.readAllBytes(new File("stubs/server/dados.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"app_conf_versao\": \"1.0.50\"", "\"app_conf_versao\": \"1.0.51\"").getBytes(StandardCharsets.UTF_8));
        // Starts a fresh server on port 8765 over the edited copy; this server answers a refresh
        // whose v differs from app_conf_versao with an ERROR entry saying "desatualizada".
        servidor = ServidorSincro.inicia(8765, dados);
        shadowOf(main).clickMenuItem(R.id.action_atualizar);
        Apoio.esperaOSegundoPlano();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("desatualizada"));
    }
}
