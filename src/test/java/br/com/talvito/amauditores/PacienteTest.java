/*
 * Tests the patient screens: creating a patient, editing one, recording evolução, UTI and
 * especialista entries, and discharge. Each test starts logged in, with main set in @Before from
 * Apoio.entra. digita and Apoio.campo find a form field by its label. novoCadastro goes through
 * the Novo button and the convênio dialog, and edicao goes through the Editar option of a patient
 * record. Each helper returns the activity that the last step started. Results are checked by
 * counting rows in the local tables with Apoio.conta, so each assertion names the exact column
 * values that a save must write.
 */
package br.com.talvito.amauditores;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioGroup;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_CadEdit_Paciente;
import br.com.talvito.amauditores.Telas.Tela_Inf_Paciente;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient record: new, edit, evolução, UTI, especialista and discharge. */
@RunWith(RobolectricTestRunner.class)
public class PacienteTest extends ComServidor {

    private MainActivity main;

    @Before
    public void entra() throws Exception {
        main = Apoio.entra().get();
    }

    /**
     * The field is found by its label text and its contents are replaced.
     */
    private static void digita(android.app.Activity tela, String rotulo, String texto) {
        ((EditText) Apoio.campo(tela, rotulo)).setText(texto);
    }

    /** Novo, then the second convênio: the new patient's form. */
    private Tela_CadEdit_Paciente novoCadastro() {
        main.findViewById(R.id.fab).performClick();
        AlertDialog convenios = ShadowAlertDialog.getLatestAlertDialog();
        // Convênio item 1 is picked, and the save in the new-patient test shows it is stored as
        // Convenio '1'.
        shadowOf(convenios).clickOnItem(1);
        convenios.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the positive button run, so the started activity can be
        // read afterwards.
        shadowOf(getMainLooper()).idle();
        return Apoio.abre(Tela_CadEdit_Paciente.class, shadowOf(main).getNextStartedActivity());
    }

    /** Editar in the record of the first patient of the fifth tab: his edit form. */
    private Tela_CadEdit_Paciente edicao() {
        // The first patient of tab 4 has Codigo '1005', as the edit tests' counts show.
        Tela_Inf_Paciente paciente = Apoio.abrePaciente(main, 4, 0);
        paciente.findViewById(R.id.menu4).performClick();
        return Apoio.abre(Tela_CadEdit_Paciente.class, shadowOf(paciente).getNextStartedActivity());
    }

    @Test
    public void novoPacienteGanhaCodigoNegativoEAbreOCadastro() throws Exception {
        Tela_CadEdit_Paciente cadastro = novoCadastro();

        digita(cadastro, "NOME DO PACIENTE", "CARLOS NOVO");
        digita(cadastro, "DATA DE ENTRADA", "16/12/2026");
        digita(cadastro, "CARTEIRINHA", "555");
        digita(cadastro, "SENHA DA GUIA", "G1");
        digita(cadastro, "DIAGNÓSTICO", "FRATURA");
        cadastro.findViewById(R.id.btnSalvar).performClick();

        // Saving a new patient opens that patient's record screen.
        assertEquals(Tela_Inf_Paciente.class.getName(), shadowOf(cadastro).getNextStartedActivity().getComponent().getClassName());
        // The new row gets a Codigo starting with '-', status_pac 'N', and the typed day-first
        // entry date stored in year-month-day order.
        assertEquals(1, Apoio.conta("app_paciente", "Codigo LIKE '-%' AND Nome = 'CARLOS NOVO' AND Convenio = '1' AND Data_entrada = '2026-12-16' AND status_pac = 'N'"));
    }

    @Test
    public void edicaoGravaOCampo() throws Exception {
        Tela_CadEdit_Paciente edicao = edicao();

        digita(edicao, "HISTÓRICO DA INTERNAÇÃO", "QUEDA EM CASA");
        edicao.findViewById(R.id.btnSalvar).performClick();

        // The edited field is written to the existing row, whose status_pac is 'A', unlike the 'N'
        // of a new patient.
        assertEquals(1, Apoio.conta("app_paciente", "Codigo = '1005' AND Historico_Internacao = 'QUEDA EM CASA' AND status_pac = 'A'"));
    }

    @Test
    public void evolucaoUtiEEspecialistaEntramNasListas() throws Exception {
        // Row 1 of tab 0 is JOSÉ, whose Codigo is '1002'.
        Tela_Inf_Paciente paciente = Apoio.abrePaciente(main, 0, 1);

        paciente.findViewById(R.id.menu1).performClick();
        Dialog evolucao = ShadowDialog.getLatestDialog();
        // Pressing Gravar with the text empty only sets an error on basicEt.
        evolucao.findViewById(R.id.btnGravar).performClick();
        assertEquals("Favor inserir um valor", ((EditText) evolucao.findViewById(R.id.basicEt)).getError().toString());
        ((EditText) evolucao.findViewById(R.id.basicEt)).setText("PACIENTE ESTÁVEL");
        evolucao.findViewById(R.id.btnGravar).performClick();
        // A saved evolução row carries NOVO = 1.
        assertEquals(1, Apoio.conta("app_evolucao", "COD_PAC = '1002' AND DESC_EVOL = 'PACIENTE ESTÁVEL' AND NOVO = 1"));

        paciente.findViewById(R.id.menu2).performClick();
        // The UTI dialog saves a row with NOVO = 1 with no input typed.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGravar).performClick();
        assertEquals(1, Apoio.conta("app_diarias_uti", "COD_PAC = '1002' AND NOVO = 1"));

        paciente.findViewById(R.id.menu3).performClick();
        Dialog especialista = ShadowDialog.getLatestDialog();
        ((EditText) especialista.findViewById(R.id.edtEspec)).setText("CARDIOLOGISTA");
        ((EditText) especialista.findViewById(R.id.edtQtDias)).setText("2");
        especialista.findViewById(R.id.btnGravar).performClick();
        assertEquals(1, Apoio.conta("app_paciente_espec", "COD_PAC = '1002' AND ESPEC = 'CARDIOLOGISTA' AND NOVO = 1"));

        android.widget.ExpandableListAdapter evolucoes = ((android.widget.ExpandableListView) paciente.findViewById(R.id.lvExp)).getExpandableListAdapter();
        boolean mostrada = false;
        // Only the first child of each group is compared, and the flag stays true once any group
        // matches.
        for (int g = 0; g < evolucoes.getGroupCount(); g++) {
            mostrada |= "PACIENTE ESTÁVEL".equals(evolucoes.getChild(g, 0));
        }
        assertTrue(mostrada);
    }

    @Test
    public void altaTiraOPacienteDaLista() throws Exception {
        // Row 2 of tab 0 is MARIA, whose Codigo is '1001'.
        Tela_Inf_Paciente paciente = Apoio.abrePaciente(main, 0, 2);
        paciente.findViewById(R.id.menu5).performClick();
        Dialog alta = ShadowDialog.getLatestDialog();
        ((EditText) alta.findViewById(R.id.Data_Alta)).setText("17/12/2026");
        RadioGroup motivos = alta.findViewById(R.id.radioMot);
        // Checking the second radio button stores Mot_alta '1'.
        motivos.check(motivos.getChildAt(1).getId());
        alta.findViewById(R.id.btnAltaGravar).performClick();

        assertTrue(paciente.isFinishing());
        // The discharge closes the record and stores status_pac 'AP', status_alta_pac '1' and the
        // exit date in year-month-day order.
        assertEquals(1, Apoio.conta("app_paciente", "Codigo = '1001' AND status_pac = 'AP' AND status_alta_pac = '1' AND Mot_alta = '1' AND Data_saida = '2026-12-17'"));
    }

    @Test
    public void semConvenioComFormularioNovoNaoAbreNada() throws Exception {
        // With no convênio linked to a form, the dialog lists nothing, and confirming it starts no
        // screen.
        ConexaoAndroid.executaSqlLivre(main, "DELETE FROM app_conv_form");
        main.findViewById(R.id.fab).performClick();
        AlertDialog convenios = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(0, convenios.getListView().getCount());
        convenios.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void edicaoDeLinhaComCampoNuloPreencheOsSeguintes() throws Exception {
        // Senha is set to null so the test can check that the fields after it are still filled.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_paciente SET Senha = NULL WHERE Codigo = '1005'");
        Tela_CadEdit_Paciente edicao = edicao();

        assertEquals("", ((EditText) Apoio.campo(edicao, "SENHA DA GUIA")).getText().toString());
        assertEquals("DIABETES MELLITUS DESCOMPENSADO", ((EditText) Apoio.campo(edicao, "DIAGNÓSTICO")).getText().toString());
    }

    @Test
    public void voltarSaiDaFichaDoPaciente() throws Exception {
        Tela_Inf_Paciente paciente = Apoio.abrePaciente(main, 0, 1);
        // Back finishes the record screen.
        paciente.onBackPressed();
        assertTrue(paciente.isFinishing());
    }

    @Test
    public void novoPacienteSemHospitaisAbreOFormulario() throws Exception {
        // With the hospitals table empty, the form still opens, and its HOSPITAL field offers a
        // single empty entry.
        ConexaoAndroid.executaSqlLivre(main, "DELETE FROM app_hospitais");
        Tela_CadEdit_Paciente cadastro = novoCadastro();

        assertFalse(cadastro.isFinishing());
        android.widget.ListAdapter hospitais = ((AutoCompleteTextView) Apoio.campo(cadastro, "HOSPITAL")).getAdapter();
        assertEquals(1, hospitais.getCount());
        assertEquals("", hospitais.getItem(0));
    }

    @Test
    public void horaSemOsMinutosNaoEGravada() throws Exception {
        Tela_CadEdit_Paciente edicao = edicao();

        EditText hora = (EditText) Apoio.campo(edicao, "HORA DE ENTRADA");
        // Cleared and typed again: the mask adds the "-" and the minutes are left out.
        hora.setText("");
        hora.setText("08");
        edicao.findViewById(R.id.btnSalvar).performClick();

        // Saving sets the format error on the hour field, and no hour with the minutes left out is
        // written.
        assertEquals("Formato de horário incorreto!", String.valueOf(hora.getError()));
        assertEquals(0, Apoio.conta("app_paciente", "Hora_entrada = '08::00'"));
    }
}
