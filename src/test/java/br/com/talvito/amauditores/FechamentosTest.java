/*
 * Robolectric tests of the six closing forms against a logged-in main screen. abre walks the menu
 * dialogs (convênio, then form) and builds the form from the intent the main screen started for a
 * result. The tests fill fields, tap save, and read validation errors with getError. A successful
 * save is checked through the result code, the planilha row with its tipo_fechamento, and the json
 * file. salvaEConfere then gives the result back to the main screen and reads the PDF it
 * generates. Static helpers such as abre, salva, salvaPadrao and tituloDoDialogo are also used by
 * FechamentosRealizadosTest.
 */
package br.com.talvito.amauditores;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.talvito.amauditores.Fechamentos.Fechamento_CESP;
import br.com.talvito.amauditores.Fechamentos.Fechamento_Detalhado_Diarias;
import br.com.talvito.amauditores.Fechamentos.Fechamento_Detalhado_Divergencia;
import br.com.talvito.amauditores.Fechamentos.Fechamento_PS_Lote;
import br.com.talvito.amauditores.Fechamentos.Fechamento_PS_Padrao;
import br.com.talvito.amauditores.Fechamentos.Fechamento_Padrao;
import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The six closing forms, opened from the main screen's menu: a refusal and a save each, and the
 * PDF the main screen makes of each saved closing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FechamentosTest extends ComServidor {

    // Positions in the menu's dialogs: convênios by name, then the forms each one enables.
    static final int CESP_SAUDE = 0, UNIMED = 1;

    // The closings' auditor, whom each PDF names, though the login table holds a second user.
    static final String AUDITOR = "Auditor: 10 - DR. CARLOS MENDES";

    private MainActivity main;

    @Before
    public void entra() throws Exception {
        main = Apoio.entra().get();
        // Inserted after login, so the login table holds two users while the forms run. No test
        // here logs in as user 2.
        ConexaoAndroid.executaSqlLivre(main, "INSERT INTO login (cd_usuario, nm_usuario, titulo, codmedicos) VALUES (2, 'USUARIO_TESTE', 'USUARIO DE TESTE', 11)");
    }

    /** Menu, convênio, form: the form the main screen starts for a result. */
    static <T extends Activity> T abre(MainActivity main, int convenio, int formulario, Class<T> classe) {
        shadowOf(main).clickMenuItem(R.id.action_fechamento);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(convenio);
        // Idling after each click lets the next dialog be built before its item is clicked.
        shadowOf(getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(formulario);
        shadowOf(getMainLooper()).idle();
        Intent it = shadowOf(main).getNextStartedActivityForResult().intent;
        // Comparing class names fails at once if a menu position leads to a different form. This
        // also proves that UNIMED positions 2 and 3 both open Fechamento_PS_Padrao.
        assertEquals(classe.getName(), it.getComponent().getClassName());
        return Apoio.abre(classe, it);
    }

    static void escreve(Activity tela, int id, String texto) {
        ((TextView) tela.findViewById(id)).setText(texto);
    }

    static String erro(Activity tela, int id) {
        CharSequence e = ((TextView) tela.findViewById(id)).getError();
        // Null when the field has no error, so assertEquals can compare it directly with the
        // expected message.
        return e == null ? null : e.toString();
    }

    static void hospital(Activity tela) {
        ((Spinner) tela.findViewById(R.id.spinHosp)).setSelection(2);
        shadowOf(getMainLooper()).idle();
    }

    static void paciente(Activity tela, int codigo, int nome, int entrada, int saida) {
        // Every form gets the same patient and the same valid stay, from 01/12/2026 to 10/12/2026.
        escreve(tela, codigo, "1001");
        escreve(tela, nome, "MARIA APARECIDA DA SILVA");
        escreve(tela, entrada, "01/12/2026");
        escreve(tela, saida, "10/12/2026");
    }

    /**
     * Saves, and checks the result, the planilha row of the type and the json file; then hands
     * the result to the main screen, as the system does, and reads back the PDF it makes: it
     * names the planilha and whom it is about (the patient, or the hospital of a lote). Returns
     * the PDF's text.
     */
    String salvaEConfere(Activity tela, String planilha, int tipo, String quem) throws Exception {
        salva(tela, planilha, tipo);
        // Hands the form's result code and result intent to the main screen's onActivityResult,
        // the way the system would after the form finishes. This starts the PDF generation.
        shadowOf(main).receiveResult(tela.getIntent(), shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
        Apoio.espera(() -> tituloDoDialogo().startsWith("Arquivo PDF") || tituloDoDialogo().startsWith("Atenção"));
        // After the wait, only the success title passes. An "Atenção" dialog fails here.
        assertTrue(tituloDoDialogo().startsWith("Arquivo PDF gerado com Sucesso!"));
        String texto = Apoio.textoDoPdf(planilha);
        // The PDF text is the assertion message, so a failure shows what the PDF actually
        // contained.
        assertTrue(texto, texto.contains(planilha) && texto.contains(quem));
        return texto;
    }

    static String tituloDoDialogo() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" while no alert dialog exists, so startsWith in the wait is false instead of
        // throwing.
        return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
    }

    /** Saves, and checks the result, the planilha row of the type and the json file. */
    static void salva(Activity tela, String planilha, int tipo) {
        tela.findViewById(R.id.btn_salvar).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(tela.isFinishing());
        // The forms finish with result code 1, which is not Activity.RESULT_OK (-1).
        assertEquals(1, shadowOf(tela).getResultCode());
        // NUMEROPDF carries the planilha number the main screen uses for the PDF.
        assertEquals(planilha, shadowOf(tela).getResultIntent().getStringExtra("NUMEROPDF"));
        // Exactly one row per planilha and type. The tests use 0 Padrão, 1 Diárias, 2 Divergência,
        // 3 CESP, 5 PS Padrão and 6 PS Lote.
        assertEquals(1, Apoio.conta("app_gera_numplanilha", "num_planilha = '" + planilha + "' AND tipo_fechamento = " + tipo));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AM-Auditores/Fechamentos/" + planilha + "/" + planilha + ".json").isFile());
    }

    @Test
    public void padraoSalvaERecusaPlanilhaRepetida() throws Exception {
        Fechamento_Padrao tela = abre(main, UNIMED, 0, Fechamento_Padrao.class);
        // Saving an empty form reports the hospital first.
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Selecione o Hospital!", erro(tela, R.id.txtHospitais));

        hospital(tela);
        escreve(tela, R.id.edt_N_Planilha, "7001");
        paciente(tela, R.id.edt_CodigoPac, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        // Typed digits are cents. 150000 shows as R$1.500,00, and with a glosa of 20000 (R$200,00)
        // the liberated total is 1.500,00 − 200,00 = R$1.300,00.
        escreve(tela, R.id.edt_VlCobrado, "150000");
        escreve(tela, R.id.edt_VlGlosaMedica, "20000");
        assertEquals("R$1.500,00", ((TextView) tela.findViewById(R.id.edt_VlCobrado)).getText().toString());
        assertEquals("R$1.300,00", ((TextView) tela.findViewById(R.id.edt_VlTotalLiberado)).getText().toString());
        assertTrue(salvaEConfere(tela, "7001", 0, "MARIA APARECIDA DA SILVA").contains(AUDITOR));
        // The database stores reais rather than cents: 150000 typed becomes Valor_cobrado 1500.0.
        assertEquals(1, Apoio.conta("app_mov_reduzido", "Planilha = '7001' AND Valor_cobrado = 1500.0"));

        Fechamento_Padrao outra = abre(main, UNIMED, 0, Fechamento_Padrao.class);
        hospital(outra);
        escreve(outra, R.id.edt_N_Planilha, "7001");
        paciente(outra, R.id.edt_CodigoPac, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        escreve(outra, R.id.edt_VlCobrado, "10000");
        outra.findViewById(R.id.btn_salvar).performClick();
        // A second form with the same planilha is refused before saving, with the message on the
        // planilha field.
        assertEquals("N° da Planilha já cadastrado!", erro(outra, R.id.edt_N_Planilha));
    }

    /** A Padrão closing saved through its form, as the other screens' tests need one. */
    static void salvaPadrao(MainActivity main, String planilha) {
        Fechamento_Padrao tela = abre(main, UNIMED, 0, Fechamento_Padrao.class);
        hospital(tela);
        escreve(tela, R.id.edt_N_Planilha, planilha);
        paciente(tela, R.id.edt_CodigoPac, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        escreve(tela, R.id.edt_VlCobrado, "10000");
        salva(tela, planilha, 0);
    }

    @Test
    public void detalhadoDiariasAceitaDatasValidas() throws Exception {
        Fechamento_Detalhado_Diarias tela = abre(main, UNIMED, 1, Fechamento_Detalhado_Diarias.class);
        hospital(tela);
        escreve(tela, R.id.edt_N_Planilha, "7002");
        paciente(tela, R.id.edt_Matricula, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        // 31/02/2026 is not a real date, so the exit date is rejected even though its format is
        // right.
        escreve(tela, R.id.edt_DtSaida, "31/02/2026");
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Digite a Data de Saida valida!", erro(tela, R.id.edt_DtSaida));

        // The field is emptied before the valid date is typed, as a user clearing it would do.
        escreve(tela, R.id.edt_DtSaida, "");
        escreve(tela, R.id.edt_DtSaida, "10/12/2026");
        assertTrue(salvaEConfere(tela, "7002", 1, "MARIA APARECIDA DA SILVA").contains(AUDITOR));
        // The detailed forms also write a complement row in app_compl_mov_red, joined here on
        // Cod_mov.
        assertEquals(1, Apoio.conta("app_mov_reduzido INNER JOIN app_compl_mov_red ON app_compl_mov_red.Cod_mov = app_mov_reduzido.Cod_Mov", "Planilha = '7002'"));
    }

    @Test
    public void detalhadoDivergenciaSalva() throws Exception {
        Fechamento_Detalhado_Divergencia tela = abre(main, CESP_SAUDE, 0, Fechamento_Detalhado_Divergencia.class);
        hospital(tela);
        escreve(tela, R.id.edt_N_Planilha, "7003");
        // With hospital and planilha filled, the first missing field reported is the patient code.
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Digite o Código do Paciente!", erro(tela, R.id.edt_Matricula));

        paciente(tela, R.id.edt_Matricula, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        escreve(tela, R.id.edt_vlDiariaApresentado, "10000");
        assertTrue(salvaEConfere(tela, "7003", 2, "MARIA APARECIDA DA SILVA").contains(AUDITOR));
        assertEquals(1, Apoio.conta("app_mov_reduzido INNER JOIN app_compl_mov_red ON app_compl_mov_red.Cod_mov = app_mov_reduzido.Cod_Mov", "Planilha = '7003'"));
    }

    @Test
    public void cespAbreComHospitaisEGravaOsRecemNascidosNosSeusCampos() throws Exception {
        Fechamento_CESP tela = abre(main, CESP_SAUDE, 1, Fechamento_CESP.class);
        hospital(tela);
        // The hospital is chosen but the planilha is empty, so that is the error reported.
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Digite o número da Planilha!", erro(tela, R.id.edt_N_Planilha));

        escreve(tela, R.id.edt_N_Planilha, "7004");
        paciente(tela, R.id.edt_Matricula, R.id.edt_NomePac, R.id.edt_DtInternacao, R.id.edt_DtAlta);
        escreve(tela, R.id.edt_RnVivoQtd, "2");
        escreve(tela, R.id.edt_RnMortoQtd, "1");
        // Two secondary procedures and no CID: the PDF lists both.
        for (String codigo : new String[]{"40301630", "40302040"}) {
            // Each pass opens the secondary-procedure dialog, fills code, CIH and quantity, and
            // confirms with OK.
            tela.findViewById(R.id.btn_Secundario).performClick();
            Dialog procedimento = ShadowDialog.getLatestDialog();
            ((TextView) procedimento.findViewById(R.id.edt_tela_Proc_Sec)).setText(codigo);
            ((TextView) procedimento.findViewById(R.id.edt_tela_CIH_P)).setText("11");
            ((TextView) procedimento.findViewById(R.id.edt_tela_Qtd)).setText("1");
            procedimento.findViewById(R.id.bt_telaPrc_Resp_Ok).performClick();
        }
        String pdf = salvaEConfere(tela, "7004", 3, "MARIA APARECIDA DA SILVA");
        assertTrue(pdf, pdf.contains("40301630") && pdf.contains("40302040") && pdf.contains(AUDITOR));
        // Exactly one app_mov_sub row joins to this planilha's movement.
        assertEquals(1, Apoio.conta("app_mov_sub INNER JOIN app_mov_reduzido ON app_mov_reduzido.Cod_Mov = app_mov_sub.COD_MOV", "Planilha = '7004'"));
        String json = new String(java.nio.file.Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "AM-Auditores/Fechamentos/7004/7004.json").toPath()), "UTF-8");
        // The newborn counts are stored in the json as strings under rn_vivo_qtd and rn_morto_qtd.
        assertTrue(json, json.contains("\"rn_vivo_qtd\":\"2\"") && json.contains("\"rn_morto_qtd\":\"1\""));

        // A second CESP closing without procedures: its PDF lists none of the first one's.
        Fechamento_CESP outra = abre(main, CESP_SAUDE, 1, Fechamento_CESP.class);
        hospital(outra);
        escreve(outra, R.id.edt_N_Planilha, "7007");
        paciente(outra, R.id.edt_Matricula, R.id.edt_NomePac, R.id.edt_DtInternacao, R.id.edt_DtAlta);
        // The procedures added to 7004 must not carry over into the next CESP form's PDF.
        assertFalse(salvaEConfere(outra, "7007", 3, "MARIA APARECIDA DA SILVA").contains("40301630"));
    }

    @Test
    public void psJustificativaGravaAJustificativaEscolhida() throws Exception {
        Fechamento_PS_Padrao tela = abre(main, UNIMED, 3, Fechamento_PS_Padrao.class);
        hospital(tela);
        escreve(tela, R.id.edt_N_Planilha, "7005");
        paciente(tela, R.id.edt_CodigoPac, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        tela.findViewById(R.id.btn_salvar).performClick();
        // Hospital, planilha and patient are filled, so the missing charged value is reported.
        assertEquals("Digite o valor Cobrado!", erro(tela, R.id.edt_VlCobrado));

        escreve(tela, R.id.edt_VlCobrado, "5000");
        tela.findViewById(R.id.btn_adicionar_just).performClick();
        Dialog justificativas = ShadowDialog.getLatestDialog();
        ListView lista = justificativas.findViewById(R.id.listJust);
        // Picking justification row 0 adds it to the closing. The PDF check below expects
        // "COBRANÇA EM DUPLICIDADE", and app_just_mov must hold a row for it.
        shadowOf(lista).performItemClick(0);
        shadowOf(getMainLooper()).idle();
        assertTrue(salvaEConfere(tela, "7005", 5, "MARIA APARECIDA DA SILVA").contains("COBRANÇA EM DUPLICIDADE"));
        assertEquals(1, Apoio.conta("app_mov_reduzido_ps INNER JOIN app_just_mov ON app_just_mov.COD_MOV = app_mov_reduzido_ps.Cod_Mov", "Planilha = '7005'"));
    }

    @Test
    public void psLoteSalvaOLote() throws Exception {
        Fechamento_PS_Lote tela = abre(main, CESP_SAUDE, 2, Fechamento_PS_Lote.class);
        AutoCompleteTextView hospital = tela.findViewById(R.id.txtHospitais);
        // The lote form gets its hospital from the typed field. performValidation runs the
        // AutoCompleteTextView's validator on the typed text, as losing focus would.
        hospital.setText("1 - HOSPITAL SANTA CASA");
        hospital.performValidation();
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Digite o número do lote!", erro(tela, R.id.edt_n_capa_lote));

        escreve(tela, R.id.edt_n_capa_lote, "7006");
        escreve(tela, R.id.edt_qtdContas, "3");
        escreve(tela, R.id.edt_datasEntrada, "01/12/2026");
        escreve(tela, R.id.edt_datasSaida, "10/12/2026");
        escreve(tela, R.id.edt_vlTotalCobrado, "30000");
        assertTrue(salvaEConfere(tela, "7006", 6, "HOSPITAL SANTA CASA").contains(AUDITOR));
        // A lote row is a PS row with PS = '1' and the number of accounts typed above.
        assertEquals(1, Apoio.conta("app_mov_reduzido_ps", "Planilha = '7006' AND PS = '1' AND Qtd_Contas = '3'"));
    }

    /** With no patients (so no hospitals either) the forms still open and ask for the hospital. */
    @Test
    public void semPacientesOsFormulariosAbrem() throws Exception {
        // Deletes every patient. Both forms must still open, which abre's class check confirms,
        // and their save must ask for the hospital.
        ConexaoAndroid.executaSqlLivre(main, "DELETE FROM app_paciente");
        Activity diarias = abre(main, UNIMED, 1, Fechamento_Detalhado_Diarias.class);
        diarias.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Selecione o Hospital!", erro(diarias, R.id.txtHospitais));
        Activity ps = abre(main, UNIMED, 2, Fechamento_PS_Padrao.class);
        ps.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Selecione o Hospital!", erro(ps, R.id.txtHospitais));
    }

    /**
     * The spinner's hospital is the one it shows, also after the hospital field checked a typed
     * name (hospitals not listed in code order here); its first item, "0 - Selecione o hospital",
     * is no hospital.
     */
    @Test
    public void hospitalDoSpinnerEOQueEleMostra() throws Exception {
        // Hospital 2 is renamed before the form opens, so the spinner is built from the renamed
        // list.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_hospitais SET Descricao = 'HOSPITAL ALVORADA' WHERE Codigo = '2'");
        Fechamento_Padrao tela = abre(main, UNIMED, 0, Fechamento_Padrao.class);
        Spinner spinner = tela.findViewById(R.id.spinHosp);
        // Position 1 still gives the hospital error, as the assertion below shows.
        spinner.setSelection(1);
        shadowOf(getMainLooper()).idle();
        tela.findViewById(R.id.btn_salvar).performClick();
        assertEquals("Selecione o Hospital!", erro(tela, R.id.txtHospitais));

        AutoCompleteTextView digitado = tela.findViewById(R.id.txtHospitais);
        digitado.setText("1 - HOSPITAL SANTA CASA");
        // A validated typed name followed by a spinner pick: the saved code must come from what
        // the spinner shows. For example, an item shown as "5 - X" must be saved with Hospital =
        // '5'.
        digitado.performValidation();
        hospital(tela);
        String visto = spinner.getSelectedItem().toString();
        escreve(tela, R.id.edt_N_Planilha, "7008");
        paciente(tela, R.id.edt_CodigoPac, R.id.edt_NomePac, R.id.edt_DtEntrada, R.id.edt_DtSaida);
        escreve(tela, R.id.edt_VlCobrado, "10000");
        salva(tela, "7008", 0);
        assertEquals(1, Apoio.conta("app_mov_reduzido", "Planilha = '7008' AND Hospital = '" + visto.substring(0, visto.indexOf(" - ")) + "'"));
    }

    /** A glosa entered as the field shows it counts at once in the overall glosa and the liberated value. */
    @Test
    public void divergenciaContaAGlosaQueAcabaDeEntrar() throws Exception {
        Fechamento_Detalhado_Divergencia tela = abre(main, CESP_SAUDE, 0, Fechamento_Detalhado_Divergencia.class);
        // Values are entered already formatted. A glosa of R$20,00 on R$100,00 gives R$20,00 total
        // glosa and R$100,00 − R$20,00 = R$80,00 liberated, with no save needed.
        escreve(tela, R.id.edt_vlDiariaApresentado, "R$100,00");
        escreve(tela, R.id.edt_vlDiariaGlosaMedica, "R$20,00");
        assertEquals("R$20,00", ((TextView) tela.findViewById(R.id.edt_vlTotaisGeraldeGlosa)).getText().toString());
        assertEquals("R$80,00", ((TextView) tela.findViewById(R.id.edt_vlTotalLiberado)).getText().toString());
    }
}
