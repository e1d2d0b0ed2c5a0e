/*
 * Builds a form for closing out one patient stay. Amounts are split into medical,
 * medical-divergence, nursing and nursing-divergence glosa parts across seven cost rows, and all
 * row and grand totals are recomputed after every change to an amount field. onCreate wires every
 * view, loads the auditor, hospital, nursing, patient and specialty choices from the local
 * database, and sets a cancelled result first. Selection strings and Double amounts kept in fields
 * are the shared state: listeners and realizaCalculo write them, and the save button reads them
 * without parsing the views again. A successful save writes three table rows and a JSON file,
 * returns RESULT_FIRST_USER with the planilha number and closes the screen.
 */
package br.com.talvito.amauditores.Fechamentos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Fechamento_Detalhado_Divergencia_JSON;
import br.com.talvito.amauditores.domain.SpinnerAnalise;
import br.com.talvito.amauditores.domain.SpinnerEnfermagem;
import br.com.talvito.amauditores.domain.SpinnerEspecialidade;
import br.com.talvito.amauditores.domain.SpinnerHospital;
import br.com.talvito.amauditores.domain.SpinnerRN;
import br.com.talvito.amauditores.domain.SpinnerSexo;
import br.com.talvito.amauditores.domain.SpinnerTipo;
import br.com.talvito.amauditores.domain.SpinnerTratamento;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Coordenadas;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Mascara;
import br.com.talvito.amauditores.extras.MascaraMonetaria;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Every selection and amount lives in an instance field so that the anonymous listeners created in
 * onCreate and the loader methods, realizaCalculo and the save handler all read and write the same
 * values.
 */
public class Fechamento_Detalhado_Divergencia extends AppCompatActivity {
    private Toolbar mToolbar;
    /**
     * Set to this activity at the start of onCreate, before any loader runs, because every
     * database, error-report and dialog call below, including those inside listeners, passes it.
     */
    private Context ctx;
    /**
     * Result Intent. onCreate fills it with an empty NUMEROPDF, and a successful save replaces it
     * with one carrying the planilha number.
     */
    private Intent i;
    /**
     * Single Cursor shared by the loader methods and the patient focus listener; each use
     * reassigns it, and each loader closes it before returning so the next query can take the
     * field over.
     */
    private Cursor cs;
    /**
     * The *Selecionado strings hold the code chosen in each selector, with "" meaning nothing
     * chosen. The save handler concatenates them straight into the inserts and the JSON, so
     * whatever a listener last wrote is what gets saved. convenioSelecionado comes from the
     * launching Intent instead of a selector.
     */
    private String convenioSelecionado = "";
    private String hospitalSelecionado = "";
    private String enfermagemSelecionada = "";
    private String tipoSelecionado = "";
    private String sexoSelecionado = "";
    private String especialidadeSelecionado = "";
    /**
     * Taken from app_paciente when a typed or picked patient code is found; stays "" when the code
     * never matches a stored patient.
     */
    private String codFuncionario = "";
    /**
     * First set by the patient lookup, then overwritten at save time by
     * Funcoes.pegaCodMovimentacao; the overwritten value is the one shared by the inserts, the
     * planilha row and the JSON.
     */
    private String codMovimentacao = "";
    private String rnSelecionado = "";
    private String leitoSelecionado = "";
    private String tratamentoSelecionado = "";
    private String analiseSelecionado = "";
    /**
     * Patient and stay fields. Those left empty are saved as empty strings, except the ones the
     * save handler requires: name, entrada and saída.
     */
    private MaterialEditText edt_DtEntrada, edt_DtSaida, edt_Diarias, edt_Liberado, edt_Prorrogado, edt_SenhaPac, edt_NomePac,
            edt_Diagnostico, edt_Idade, edt_Apartamento, edt_Enfermagem, edt_Uti;
    /**
     * Each cost row has an apresentado field, four glosa fields (medical, medical divergence,
     * nursing, nursing divergence) and a disabled row-total field. realizaCalculo reads the first
     * five of each row and writes the sixth.
     */
    private MaterialEditText edt_vlDiariaApresentado, edt_vlDiariaGlosaMedica, vlDiariaGlosaMedicaDiv, vlDiariaGlosaEnfermagem, vlDiariaGlosaEnfermagemDiv, vlDiariaTotGlosa;
    private MaterialEditText edt_vlTaxasApresentado, edt_vlTaxasGlosaMedica, edt_vlTaxasGlosaMedicaDiv, edt_vlTaxasGlosaEnfermagem, edt_vlTaxasGlosaEnfermagemDiv, edt_vlTaxasTotalGlosas;
    private MaterialEditText edt_vlGasesApresentado, edt_vlGasesGlosaMedica, edt_vlGasesGlosaMedicaDiv, edt_vlGasesGlosaEnfermagem, edt_vlGasesGlosaEnfermagemDiv, edt_vlGasesTotalGlosas;
    private MaterialEditText edt_vlHonorariosApresentado, edt_vlHonorariosGlosaMedica, edt_vlHonorariosGlosaMedicaDiv, edt_vlHonorariosGlosaEnfermagem,
            edt_vlHonorariosGlosaEnfermagemDiv, edt_vlHonorariosTotalGlosas;
    private MaterialEditText edt_vlSADTApresentado, edt_vlSADTGlosaMedica, edt_vlSADTGlosaMedicaDiv, edt_vlSADTGlosaEnfermagem, edt_vlSADTGlosaEnfermagemDiv, edt_vlSADTTotalGolsas;
    private MaterialEditText edt_vlMedicamentosApresentado, edt_vlMedicamentosGlosaMedica, edt_vlMedicamentosGlosaMedicaDiv, edt_vlMedicamentosGlosaEnfermagem,
            edt_vlMedicamentosGlosaEnfermagemDiv, edt_vlMedicamentosTotalGlosas;
    private MaterialEditText edt_vlMateriaisApresentado, edt_vlMateriaisGlosaMedica, edt_vlMateriaisGlosaMedicaDiv, edt_vlMateriaisGlosaEnfermagem,
            edt_vlMateriaisGlosaEnfermagemDiv, edt_vlMateriaisGlosaTotalGlosas;
    /**
     * Totals row: every field here is disabled and only ever written by realizaCalculo, one column
     * total per glosa kind plus the presented total and the grand glosa.
     */
    private MaterialEditText edt_vlTotaisApresentado, edt_vlTotaisGlosaMedica, edt_vlTotaisGlosaMedicaDiv, edt_vlTotaisGlosaEnfermagem, edt_vlTotaisGlosaEnfermagemDiv, edt_vlTotaisGeraldeGlosa;
    /**
     * Shows apresentado minus the grand glosa; disabled, written only by realizaCalculo.
     */
    private MaterialEditText edt_vlTotalLiberado;
    /**
     * Hospital autocomplete that shares ITEMSHOSP with the hospital spinner; both write
     * hospitalSelecionado, so whichever fired last decides the saved hospital.
     */
    private AutoCompleteTextView txtAutoHosp;
    /**
     * Spinners built from fixed arrays (sexo, tipo, tratamento, RN, análise) or from database
     * queries (hospital, especialidade); spinConv is never looked up in this class.
     */
    private MaterialSpinner spinConv, spinHosp, spinSexo, spinTipo, spinTratamento, spinRN, spinEspecialidade, spinAnalise;
    /**
     * spinEnfermagem and edt_Matricula are autocomplete text fields rather than spinners: their
     * value comes from text the user types or picks from a dropdown.
     */
    private AutoCompleteTextView spinEnfermagem, edt_Matricula;
    /**
     * Start as empty arrays so the adapters built from them get a non-null array even when the
     * patient or hospital query returns no rows.
     */
    private String[] ITEMSHOSP = new String[0], ITEMSPAC = new String[0];
    private Dialog dialogListaPac;
    private String nomeAuditor, codAuditor;
    /**
     * Created in onCreate with ctx and asked for a position only at save time; entry 0 goes to the
     * latitude column and entry 1 to the longitude column.
     */
    private Coordenadas coordenadas;
    /**
     * Held in a field so the OK button's listener, created before the dialog is assigned, can
     * dismiss the same dialog.
     */
    private MaterialDialog mMaterialDialog;
    /**
     * Static, so these formatter, calendar and listener slots are shared by every instance of this
     * activity and last for the life of the process.
     */
    private static DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private static Calendar dateAndTime = Calendar.getInstance();
    private static DatePickerDialog.OnDateSetListener dataEntrada, data1, dataSaida, data2;
    private static TimePickerDialog.OnTimeSetListener hora1, hora2;

    /**
     * Parsed amounts and totals. realizaCalculo rewrites them on every amount change and the save
     * handler reads them as they stand. They start at 0.0, so a save before any amount is typed
     * compares 0.0 with 0.0.
     */
    private Double diApre = 0.0, diGlosaMed = 0.0, taxApre = 0.0, taxGlosaMed = 0.0, gasApre = 0.0, gasGlosaMed = 0.0, honoApre = 0.0, honoGlosaMed = 0.0, sadtApre = 0.0, sadtGlosaMed = 0.0,
            medApre = 0.0, medGlosaMed = 0.0, mateApre = 0.0, mateGlosaMed = 0.0, vlrTotApre = 0.0, vlrTotGlosaMed = 0.0, vlrTotLiberado = 0.0;

    /**
     * Per-row glosa parts and row totals; each *GlosaTotal is the four parts of its row added
     * together, assigned just before the grand totals are formed.
     */
    private Double diGlosaMedDiv = 0.0, diGlosaEnf = 0.0, diGlosaEnfDiv = 0.0,diGlosaTotal = 0.0,
            taxGlosaMedDiv = 0.0, taxGlosaEnf = 0.0, taxGlosaEnfDiv = 0.0,taxGlosaTotal = 0.0,
            gasGlosaMedDiv = 0.0,gasGlosaEnf = 0.0,gasGlosaEnfDiv = 0.0,gasGlosaTotal = 0.0,
            honoGlosaMedDiv = 0.0,honoGlosaEnf = 0.0,honoGlosaEnfDiv = 0.0,honoGlosaTotal = 0.0,
            sadtGlosaMedDiv = 0.0,sadtGlosaEnf = 0.0,sadtGlosaEnfDiv = 0.0, sadtGlosaTotal = 0.0,
            medGlosaMedDiv = 0.0,medGlosaEnf = 0.0,medGlosaEnfDiv = 0.0,medGlosaTotal = 0.0,
                       mateGlosaMedDiv = 0.0,mateGlosaEnf = 0.0,mateGlosaEnfDiv = 0.0,mateGlosaTotal=0.0;

    /**
     * Column totals across the seven rows, the grand glosa, and copies of the seven row totals
     * used only to fill the row-total fields.
     */
    private Double vlrTotGlosaMedDiv = 0.0,vlrTotGlosaEnf =0.0,vlrTotGlosaEnfDiv =0.0, vlrTotGeralGlosa = 0.0, vlrTotGlosaDiaria = 0.0,
            vlrTotGlosaTax = 0.0, vlrTotGlosaGas = 0.0, vlrTotGlosaHono = 0.0, vlrTotGlosaSadt = 0.0, vlrTotGlosaMedicamento = 0.0,
            vlrTotGlosaMate = 0.0;


    /**
     * Wires the screen in a fixed order: result, toolbar, auditor, read-only header fields,
     * selectors, patient lookup, stay fields, then the thirty-five amount inputs, the output
     * fields and the save button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_fechamento_detalhado_divergencia);

        // The cancelled result with an empty NUMEROPDF is set before anything else, so leaving by
        // back, by the home arrow or through the save handler's error path gives the caller no
        // planilha number.
        i = new Intent();
        i.putExtra("NUMEROPDF", "");
        setResult(RESULT_CANCELED, i);

        // ctx must be assigned before Coordenadas and every loader below, since they all receive
        // it.
        this.ctx = this;
        coordenadas = new Coordenadas(ctx);

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Fechamento Detalhado Divergência");
        setSupportActionBar(mToolbar);
        // getSupportActionBar returns the toolbar just installed, which lets the home arrow reach
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before edt_Auditor is filled, because it is what sets nomeAuditor and
        // codAuditor; with no login row both stay null.
        infAuditor();

        // getExtras() has to be non-null, so the launcher must pass extras. A missing
        // CONVENIOSELEC key gives 0 from Bundle.getInt, which is then shown and saved as "0".
        int nConvenio = getIntent().getExtras().getInt("CONVENIOSELEC");
        MaterialEditText edt_Convenio = findViewById(R.id.edt_Convenio);
        edt_Convenio.setText(String.valueOf(nConvenio));
        convenioSelecionado = String.valueOf(nConvenio);
        // Convenio, auditor, ano/mês and data de fechamento are shown but disabled, so their
        // values come only from the Intent, the login table and Funcoes.
        edt_Convenio.setEnabled(false);

        // Builds both the hospital spinner and the hospital autocomplete from one query.
        montSpinHosp();
        MaterialEditText edt_Auditor = findViewById(R.id.edt_Auditor);
        edt_Auditor.setText(nomeAuditor);
        edt_Auditor.setEnabled(false);
        // Builds the nursing autocomplete; enfermagemSelecionada is set only when typed or picked
        // text matches one listed line.
        montSpinEnf();
        MaterialEditText edt_AnoMes = findViewById(R.id.edt_AnoMes);
        // The ano/mês text from Funcoes.pegaAnoMes is saved to the mes column and the JSON exactly
        // as shown.
        edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
        edt_AnoMes.setEnabled(false);
        // final because the save listener reads it; its text is required, must not already exist
        // as a planilha, and becomes the file and directory name.
        final MaterialEditText edt_N_Planilha = findViewById(R.id.edt_N_Planilha);
        final MaterialEditText edt_Dt_Fechamento = findViewById(R.id.edt_Dt_Fechamento);
        // Current date through formatDataBdEx mode 1, the mode this class uses to turn stored date
        // strings into display text; the save handler turns it back with mode 0.
        edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1, Funcoes.pegarDataHora(0,0)));
        edt_Dt_Fechamento.setEnabled(false);
        // Runs before edt_SenhaPac, edt_NomePac and the date fields are looked up. Its focus
        // listener writes to them, which works only because that listener fires after onCreate has
        // assigned them.
        montaPesquisaPac();
        edt_SenhaPac = findViewById(R.id.edt_SenhaPac);
        montSpinRN();
        edt_NomePac = findViewById(R.id.edt_NomePac);
        edt_Diagnostico = findViewById(R.id.edt_Diagnostico);
        montSpinEspecialidade();
        edt_Idade = findViewById(R.id.edt_Idade);
        montSpinSexo();
        edt_DtEntrada = findViewById(R.id.edt_DtEntrada);
        // Both date fields get a day/month/year digit mask, the display form that
        // Funcoes.validaDataHora checks and formatDataBdEx mode 0 converts at save.
        edt_DtEntrada.addTextChangedListener(Mascara.insert("##/##/####", edt_DtEntrada));
        edt_DtSaida = findViewById(R.id.edt_DtSaida);
        edt_DtSaida.addTextChangedListener(Mascara.insert("##/##/####", edt_DtSaida));
        edt_Liberado = findViewById(R.id.edt_Liberado);
        edt_Prorrogado = findViewById(R.id.edt_Prorrogado);
        edt_Diarias = findViewById(R.id.edt_Diarias);
        // Disabled, so the count comes only from verificaQtdDiasDatas after a patient lookup;
        // editing the dates by hand afterwards does not recount it.
        edt_Diarias.setEnabled(false);
        edt_Apartamento = findViewById(R.id.edt_Apartamento);
        edt_Enfermagem = findViewById(R.id.edt_Enfermagem);
        edt_Uti = findViewById(R.id.edt_Uti);
        montSpinTratamento();
        montSpinTipo();
        montSpinAnalise();

        // Each amount field gets the money mask first and then a watcher that reruns
        // realizaCalculo from onTextChanged. Totals therefore follow every keystroke and every
        // rewrite the mask makes, and each pass rereads all thirty-five input fields, not just
        // this one.
        edt_vlDiariaApresentado = findViewById(R.id.edt_vlDiariaApresentado);
        edt_vlDiariaApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlDiariaApresentado));
        // This field feeds diApre, which goes into vlrTotApre and so into vlrTotLiberado; it is
        // not part of any glosa sum.
        edt_vlDiariaApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds diGlosaMed, which counts in the diária row total, in vlrTotGlosaMed and so in the
        // grand glosa.
        edt_vlDiariaGlosaMedica = findViewById(R.id.edt_vlDiariaGlosaMedica);
        edt_vlDiariaGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlDiariaGlosaMedica));
        edt_vlDiariaGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Read through vl_diarias_glosaESP_med into diGlosaMedDiv; it adds to the diária row total
        // and to vlrTotGlosaMedDiv.
        vlDiariaGlosaMedicaDiv = findViewById(R.id.vlDiariaGlosaMedicaDiv);
        vlDiariaGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(vlDiariaGlosaMedicaDiv));

        vlDiariaGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds diGlosaEnf, part of the diária row total and of vlrTotGlosaEnf.
        vlDiariaGlosaEnfermagem = findViewById(R.id.vlDiariaGlosaEnfermagem);
        vlDiariaGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(vlDiariaGlosaEnfermagem));
        vlDiariaGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds diGlosaEnfDiv, part of the diária row total and of vlrTotGlosaEnfDiv.
        vlDiariaGlosaEnfermagemDiv = findViewById(R.id.vlDiariaGlosaEnfermagemDiv);
        vlDiariaGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(vlDiariaGlosaEnfermagemDiv));
        vlDiariaGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Output only: it has the mask for display but no recalculation watcher, so realizaCalculo
        // writing here does not start another pass.
        vlDiariaTotGlosa = findViewById(R.id.vlDiariaTotGlosa);
        vlDiariaTotGlosa.addTextChangedListener(new MascaraMonetaria(vlDiariaTotGlosa));
        vlDiariaTotGlosa.setEnabled(false);
        // Taxas row: its five inputs become taxApre, taxGlosaMed, taxGlosaMedDiv, taxGlosaEnf and
        // taxGlosaEnfDiv in that order, and edt_vlTaxasTotalGlosas shows the sum of the four glosa
        // parts.
        edt_vlTaxasApresentado = findViewById(R.id.edt_vlTaxasApresentado);
        edt_vlTaxasApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasApresentado));
        edt_vlTaxasApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds taxGlosaMed, counted in the taxas row total and in vlrTotGlosaMed.
        edt_vlTaxasGlosaMedica = findViewById(R.id.edt_vlTaxasGlosaMedica);
        edt_vlTaxasGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasGlosaMedica));
        edt_vlTaxasGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds taxGlosaMedDiv, counted in the taxas row total and in vlrTotGlosaMedDiv.
        edt_vlTaxasGlosaMedicaDiv = findViewById(R.id.edt_vlTaxasGlosaMedicaDiv);
        edt_vlTaxasGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasGlosaMedicaDiv));
        edt_vlTaxasGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds taxGlosaEnf, counted in the taxas row total and in vlrTotGlosaEnf.
        edt_vlTaxasGlosaEnfermagem = findViewById(R.id.edt_vlTaxasGlosaEnfermagem);
        edt_vlTaxasGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasGlosaEnfermagem));
        edt_vlTaxasGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds taxGlosaEnfDiv, counted in the taxas row total and in vlrTotGlosaEnfDiv.
        edt_vlTaxasGlosaEnfermagemDiv = findViewById(R.id.edt_vlTaxasGlosaEnfermagemDiv);
        edt_vlTaxasGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasGlosaEnfermagemDiv));
        edt_vlTaxasGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for taxGlosaTotal; no recalculation watcher.
        edt_vlTaxasTotalGlosas = findViewById(R.id.edt_vlTaxasTotalGlosas);
        edt_vlTaxasTotalGlosas.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasTotalGlosas));
        edt_vlTaxasTotalGlosas.setEnabled(false);
        // Gases row: its five inputs become gasApre, gasGlosaMed, gasGlosaMedDiv, gasGlosaEnf and
        // gasGlosaEnfDiv, and edt_vlGasesTotalGlosas shows their glosa sum.
        edt_vlGasesApresentado = findViewById(R.id.edt_vlGasesApresentado);
        edt_vlGasesApresentado.addTextChangedListener((new MascaraMonetaria(edt_vlGasesApresentado)));
        edt_vlGasesApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds gasGlosaMed, counted in the gases row total and in vlrTotGlosaMed.
        edt_vlGasesGlosaMedica = findViewById(R.id.edt_vlGasesGlosaMedica);
        edt_vlGasesGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlGasesGlosaMedica));
        edt_vlGasesGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds gasGlosaMedDiv, counted in the gases row total and in vlrTotGlosaMedDiv.
        edt_vlGasesGlosaMedicaDiv = findViewById(R.id.edt_vlGasesGlosaMedicaDiv);
        edt_vlGasesGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlGasesGlosaMedicaDiv));
        edt_vlGasesGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds gasGlosaEnf, counted in the gases row total and in vlrTotGlosaEnf.
        edt_vlGasesGlosaEnfermagem = findViewById(R.id.edt_vlGasesGlosaEnfermagem);
        edt_vlGasesGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlGasesGlosaEnfermagem));
        edt_vlGasesGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds gasGlosaEnfDiv, counted in the gases row total and in vlrTotGlosaEnfDiv.
        edt_vlGasesGlosaEnfermagemDiv = findViewById(R.id.edt_vlGasesGlosaEnfermagemDiv);
        edt_vlGasesGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlGasesGlosaEnfermagemDiv));
        edt_vlGasesGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for gasGlosaTotal; no recalculation watcher.
        edt_vlGasesTotalGlosas = findViewById(R.id.edt_vlGasesTotalGlosas);
        edt_vlGasesTotalGlosas.addTextChangedListener(new MascaraMonetaria(edt_vlGasesTotalGlosas));
        edt_vlGasesTotalGlosas.setEnabled(false);
        // Honorários row: its five inputs become honoApre, honoGlosaMed, honoGlosaMedDiv,
        // honoGlosaEnf and honoGlosaEnfDiv, and edt_vlHonorariosTotalGlosas shows their glosa sum.
        edt_vlHonorariosApresentado = findViewById(R.id.edt_vlHonorariosApresentado);
        edt_vlHonorariosApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosApresentado));
        edt_vlHonorariosApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds honoGlosaMed, counted in the honorários row total and in vlrTotGlosaMed.
        edt_vlHonorariosGlosaMedica = findViewById(R.id.edt_vlHonorariosGlosaMedica);
        edt_vlHonorariosGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosGlosaMedica));
        edt_vlHonorariosGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds honoGlosaMedDiv, counted in the honorários row total and in vlrTotGlosaMedDiv.
        edt_vlHonorariosGlosaMedicaDiv = findViewById(R.id.edt_vlHonorariosGlosaMedicaDiv);
        edt_vlHonorariosGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosGlosaMedicaDiv));
        edt_vlHonorariosGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds honoGlosaEnf, counted in the honorários row total and in vlrTotGlosaEnf.
        edt_vlHonorariosGlosaEnfermagem = findViewById(R.id.edt_vlHonorariosGlosaEnfermagem);
        edt_vlHonorariosGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosGlosaEnfermagem));
        edt_vlHonorariosGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Feeds honoGlosaEnfDiv, counted in the honorários row total and in vlrTotGlosaEnfDiv.
        edt_vlHonorariosGlosaEnfermagemDiv = findViewById(R.id.edt_vlHonorariosGlosaEnfermagemDiv);
        edt_vlHonorariosGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosGlosaEnfermagemDiv));
        edt_vlHonorariosGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for honoGlosaTotal; no recalculation watcher.
        edt_vlHonorariosTotalGlosas = findViewById(R.id.edt_vlHonorariosTotalGlosas);
        edt_vlHonorariosTotalGlosas.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosTotalGlosas));
        edt_vlHonorariosTotalGlosas.setEnabled(false);
        // SADT row: its five inputs become sadtApre, sadtGlosaMed, sadtGlosaMedDiv, sadtGlosaEnf
        // and sadtGlosaEnfDiv, and edt_vlSADTTotalGolsas shows their glosa sum.
        edt_vlSADTApresentado = findViewById(R.id.edt_vlSADTApresentado);
        edt_vlSADTApresentado.addTextChangedListener((new MascaraMonetaria(edt_vlSADTApresentado)));
        edt_vlSADTApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlSADTGlosaMedica = findViewById(R.id.edt_vlSADTGlosaMedica);
        edt_vlSADTGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlSADTGlosaMedica));
        edt_vlSADTGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlSADTGlosaMedicaDiv = findViewById(R.id.edt_vlSADTGlosaMedicaDiv);
        edt_vlSADTGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlSADTGlosaMedicaDiv));
        edt_vlSADTGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlSADTGlosaEnfermagem = findViewById(R.id.edt_vlSADTGlosaEnfermagem);
        edt_vlSADTGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlSADTGlosaEnfermagem));
        edt_vlSADTGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlSADTGlosaEnfermagemDiv = findViewById(R.id.edt_vlSADTGlosaEnfermagemDiv);
        edt_vlSADTGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlSADTGlosaEnfermagemDiv));
        edt_vlSADTGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for sadtGlosaTotal; the view id keeps the same spelling as the field.
        edt_vlSADTTotalGolsas = findViewById(R.id.edt_vlSADTTotalGolsas);
        edt_vlSADTTotalGolsas.addTextChangedListener(new MascaraMonetaria(edt_vlSADTTotalGolsas));
        edt_vlSADTTotalGolsas.setEnabled(false);
        // Medicamentos row: its five inputs become medApre, medGlosaMed, medGlosaMedDiv,
        // medGlosaEnf and medGlosaEnfDiv, and edt_vlMedicamentosTotalGlosas shows their glosa sum.
        edt_vlMedicamentosApresentado = findViewById(R.id.edt_vlMedicamentosApresentado);
        edt_vlMedicamentosApresentado.addTextChangedListener((new MascaraMonetaria(edt_vlMedicamentosApresentado)));
        edt_vlMedicamentosApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMedicamentosGlosaMedica = findViewById(R.id.edt_vlMedicamentosGlosaMedica);
        edt_vlMedicamentosGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosGlosaMedica));
        edt_vlMedicamentosGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMedicamentosGlosaMedicaDiv = findViewById(R.id.edt_vlMedicamentosGlosaMedicaDiv);
        edt_vlMedicamentosGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosGlosaMedicaDiv));
        edt_vlMedicamentosGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMedicamentosGlosaEnfermagem = findViewById(R.id.edt_vlMedicamentosGlosaEnfermagem);
        edt_vlMedicamentosGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosGlosaEnfermagem));
        edt_vlMedicamentosGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMedicamentosGlosaEnfermagemDiv = findViewById(R.id.edt_vlMedicamentosGlosaEnfermagemDiv);
        edt_vlMedicamentosGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosGlosaEnfermagemDiv));
        edt_vlMedicamentosGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for medGlosaTotal; no recalculation watcher.
        edt_vlMedicamentosTotalGlosas = findViewById(R.id.edt_vlMedicamentosTotalGlosas);
        edt_vlMedicamentosTotalGlosas.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosTotalGlosas));
        edt_vlMedicamentosTotalGlosas.setEnabled(false);
        // Materiais row: its five inputs become mateApre, mateGlosaMed, mateGlosaMedDiv,
        // mateGlosaEnf and mateGlosaEnfDiv, and edt_vlMateriaisGlosaTotalGlosas shows their glosa
        // sum.
        edt_vlMateriaisApresentado = findViewById(R.id.edt_vlMateriaisApresentado);
        edt_vlMateriaisApresentado.addTextChangedListener((new MascaraMonetaria(edt_vlMateriaisApresentado)));
        edt_vlMateriaisApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMateriaisGlosaMedica = findViewById(R.id.edt_vlMateriaisGlosaMedica);
        edt_vlMateriaisGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosaMedica));
        edt_vlMateriaisGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMateriaisGlosaMedicaDiv = findViewById(R.id.edt_vlMateriaisGlosaMedicaDiv);
        edt_vlMateriaisGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosaMedicaDiv));
        edt_vlMateriaisGlosaMedicaDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMateriaisGlosaEnfermagem = findViewById(R.id.edt_vlMateriaisGlosaEnfermagem);
        edt_vlMateriaisGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosaEnfermagem));
        edt_vlMateriaisGlosaEnfermagem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt_vlMateriaisGlosaEnfermagemDiv = findViewById(R.id.edt_vlMateriaisGlosaEnfermagemDiv);
        edt_vlMateriaisGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosaEnfermagemDiv));
        edt_vlMateriaisGlosaEnfermagemDiv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Disabled output for mateGlosaTotal; no recalculation watcher.
        edt_vlMateriaisGlosaTotalGlosas = findViewById(R.id.edt_vlMateriaisGlosaTotalGlosas);
        edt_vlMateriaisGlosaTotalGlosas.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosaTotalGlosas));
        edt_vlMateriaisGlosaTotalGlosas.setEnabled(false);
        // The totals row and the liberado field are outputs only: disabled, masked for display and
        // written by realizaCalculo through Funcoes.formataValor. None has a recalculation
        // watcher, so those writes cannot call realizaCalculo again.
        edt_vlTotaisApresentado = findViewById(R.id.edt_vlTotaisApresentado);
        edt_vlTotaisApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisApresentado));
        edt_vlTotaisApresentado.setEnabled(false);
        edt_vlTotaisGlosaMedica = findViewById(R.id.edt_vlTotaisGlosaMedica);
        edt_vlTotaisGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGlosaMedica));
        edt_vlTotaisGlosaMedica.setEnabled(false);
        edt_vlTotaisGlosaMedicaDiv = findViewById(R.id.edt_vlTotaisGlosaMedicaDiv);
        edt_vlTotaisGlosaMedicaDiv.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGlosaMedicaDiv));
        edt_vlTotaisGlosaMedicaDiv.setEnabled(false);
        edt_vlTotaisGlosaEnfermagem = findViewById(R.id.edt_vlTotaisGlosaEnfermagem);
        edt_vlTotaisGlosaEnfermagem.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGlosaEnfermagem));
        edt_vlTotaisGlosaEnfermagem.setEnabled(false);
        edt_vlTotaisGlosaEnfermagemDiv = findViewById(R.id.edt_vlTotaisGlosaEnfermagemDiv);
        edt_vlTotaisGlosaEnfermagemDiv.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGlosaEnfermagemDiv));
        edt_vlTotaisGlosaEnfermagemDiv.setEnabled(false);
        edt_vlTotaisGeraldeGlosa = findViewById(R.id.edt_vlTotaisGeraldeGlosa);
        edt_vlTotaisGeraldeGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGeraldeGlosa));
        edt_vlTotaisGeraldeGlosa.setEnabled(false);
        // Holds vlrTotApre minus vlrTotGeralGlosa, for example 1000.00 minus 155.00 shows 845.00.
        // It goes negative when the glosa is larger, a case the save refuses.
        edt_vlTotalLiberado = findViewById(R.id.edt_vlTotalLiberado);
        edt_vlTotalLiberado.addTextChangedListener(new MascaraMonetaria(edt_vlTotalLiberado));
        edt_vlTotalLiberado.setEnabled(false);

        // Save runs validation, the amount check, the duplicate planilha check, three inserts, the
        // JSON file and the result, in that order; any exception stops the sequence at the step
        // where it happened.
        Button btn_salvar = findViewById(R.id.btn_salvar);
        btn_salvar.setOnClickListener(new View.OnClickListener() {
            // The checks stop at the first failure, putting the error and focus on that one field;
            // only when every check passes does the handler move on to the amount comparison.
            @Override
            public void onClick(View view) {
                try {
                    // hospitalSelecionado is set by either the hospital spinner or the
                    // autocomplete validator; choosing the placeholder or typing text that matches
                    // no line leaves it empty and the save stops here.
                    if(hospitalSelecionado == ""){
                        txtAutoHosp.setError("Selecione o Hospital!");
                        txtAutoHosp.requestFocus();
                    }else if (edt_N_Planilha.getText().toString().trim().equals("")) {
                        edt_N_Planilha.setError("Digite o número da Planilha!");
                        edt_N_Planilha.requestFocus();
                    } else if (edt_Matricula.getText().toString().trim().equals("")) {
                        // The patient code is only checked for text, not for a match. When it
                        // matches no stored patient, senha, name and dates keep whatever was typed
                        // and codFuncionario stays "".
                        edt_Matricula.setError("Digite o Código do Paciente!");
                        edt_Matricula.requestFocus();
                    } else if (edt_NomePac.getText().toString().trim().equals("")) {
                        edt_NomePac.setError("Digite o Nome do Paciente!");
                        edt_NomePac.requestFocus();
                    } else if (edt_DtEntrada.getText().toString().trim().equals("")) {
                        edt_DtEntrada.setError("Digite a Data de Entrada!");
                        edt_DtEntrada.requestFocus();
                    } else if (!edt_DtEntrada.getText().toString().trim().equals("") && (!Funcoes.validaDataHora(0, edt_DtEntrada.getText().toString().trim(), true))) {
                        edt_DtEntrada.setError("Digite a Data de Entrada válida!");
                        edt_DtEntrada.requestFocus();
                    } else if (edt_DtSaida.getText().toString().trim().equals("")) {
                        edt_DtSaida.setError("Digite a Data de Saida!");
                        edt_DtSaida.requestFocus();
                    } else if (!edt_DtSaida.getText().toString().trim().equals("") && (!Funcoes.validaDataHora(0, edt_DtSaida.getText().toString().trim(), true))) {
                        edt_DtSaida.setError("Digite a Data de Saida válida!");
                        edt_DtSaida.requestFocus();
                    } else {
                        // Saving needs the presented total to be strictly above the grand glosa,
                        // using the values from the last realizaCalculo. 1000.00 against 155.00
                        // proceeds, while equal totals, including 0.0 against 0.0 on an untouched
                        // form, show this dialog and write nothing.
                        if(!(vlrTotApre > vlrTotGeralGlosa)){
                            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                    .setTitle("AM - Auditores")
                                    .setMessage("O valor da glosa está maior que o preço cobrado!")
                                    .setPositiveButton("Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mMaterialDialog.dismiss();
                                        }
                                    });
                            mMaterialDialog.show();
                        }else {
                            // A planilha number that Funcoes.verificaPlanilhaExiste already knows
                            // only gets an error on the field; nothing is written and the screen
                            // stays open.
                            if (!Funcoes.verificaPlanilhaExiste(ctx, edt_N_Planilha.getText().toString().trim())) {
                                String dt_entrada, dt_saida, dt_fechamento;
                                // A new movement code from Funcoes.pegaCodMovimentacao replaces
                                // the one the patient lookup set; this single value links both
                                // movement rows, the planilha row and the JSON.
                                codMovimentacao = Funcoes.pegaCodMovimentacao(ctx, 1);
                                // Read once here. Index 0 is written as latitude and index 1 as
                                // longitude in both the insert and the JSON, and each is turned to
                                // text with toString, so each entry must be non-null.
                                Double[] coordenada = coordenadas.getLocation();
                                // Display dates go back to stored form with formatDataBdEx mode 0;
                                // these converted strings, not the field text, are used in the
                                // inserts and the JSON.
                                dt_entrada = Funcoes.formatDataBdEx(0, edt_DtEntrada.getText().toString().trim());
                                dt_saida = Funcoes.formatDataBdEx(0, edt_DtSaida.getText().toString().trim());
                                dt_fechamento = Funcoes.formatDataBdEx(0, edt_Dt_Fechamento.getText().toString().trim());
                                String liber, prorrog;
                                // Liberado and prorrogado are free text saved as typed, through
                                // escapaSql in the insert and unescaped in the JSON.
                                liber = edt_Liberado.getText().toString().trim();
                                prorrog = edt_Prorrogado.getText().toString().trim();
                                //app_mov_reduzido
                                String comandSQL1 = "INSERT INTO app_mov_reduzido (Convenio, Hospital, Auditor, Data_entrada, mes," +
                                        " Senha, RN, Codigo, Nome, Data_saida, Valor_cobrado, Valor_glosa, gl_med, gl_enf, gl_pend, " +
                                        " Cod_Func, Enf_Ativo, Cod_Mov, Enfermagem, Data_Cad, Planilha, Pre_existente, Tipo_parcial, Leito," +
                                        " Tratamento, Internacao, Conferir, Liberado ,Prorrogado, app_mov_reduzido_latitude," +
                                        " app_mov_reduzido_longitude, NOVO) " +
                                        "VALUES('" + convenioSelecionado +
                                        "', '" + hospitalSelecionado +
                                        "', '" + codAuditor +
                                        "', '" + dt_entrada +
                                        "','" + escapaSql(edt_AnoMes.getText().toString().trim()) +
                                        "', '" + escapaSql(edt_SenhaPac.getText().toString().trim()) +
                                        "', '" + rnSelecionado +
                                        "', '" + escapaSql(edt_Matricula.getText().toString().trim()) +
                                        "', '" + escapaSql(edt_NomePac.getText().toString().trim()) +
                                        "', '" + dt_saida +
                                        "', '" + String.valueOf(vlrTotApre) +
                                        "', '" + String.valueOf(vlrTotGeralGlosa) +
                                        "', '" + 0.0 +"', '"+ 0.0 +"', '"+ 0.0 +"', '0', " +
                                        "'"+codFuncionario+"', '"+codMovimentacao+"', '"+ enfermagemSelecionada +"', '" + dt_fechamento + "', '" + escapaSql(edt_N_Planilha.getText().toString().trim()) +
                                        "', '"+ analiseSelecionado +"', '" +0+"', '"+leitoSelecionado+"', '"+tratamentoSelecionado+"', '"+ tipoSelecionado +"', '" +0 +"', '" +escapaSql(liber) +
                                        "', '" +escapaSql(prorrog) +"', '"+ coordenada[0].toString().trim()
                                        +"', '"+ coordenada[1].toString().trim() +"', '1')";

                                //app_compl_mov_red
                                String comandSQL2 = "INSERT INTO app_compl_mov_red (Cod_Mov, Diagnostico, Especialidade, Sexo," +
                                        " Diaria_Apto, Diaria_Enf, Diaria_UTI,Valor_Diaria, Valor_Taxas, Valor_Gases, Valor_Hon, Valor_SADT, Valor_Med," +
                                        " Valor_Mat, Glosa_Diaria_med, Glosa_Taxas_med, Glosa_Gases_med, Glosa_Hon_med, Glosa_SADT_med, Glosa_Med_med," +
                                        " Glosa_Mat_med, Glosa_Diaria_div, Glosa_Taxas_div, Glosa_Gases_div, Glosa_Hon_div, Glosa_SADT_div, Glosa_Med_div," +
                                        " Glosa_Mat_div, Glosa_Diaria_enf, Glosa_Taxas_enf, Glosa_Gases_enf, Glosa_Hon_enf, Glosa_SADT_enf, Glosa_Med_enf," +
                                        " Glosa_Mat_enf, Glosa_Diaria_enf_div, Glosa_Taxas_enf_div, Glosa_Gases_enf_div, Glosa_Hon_enf_div, Glosa_SADT_enf_div," +
                                        " Glosa_Med_enf_div, Glosa_Mat_enf_div, Valor_glosa_med, valor_glosa_div, valor_glosa_enf, valor_glosa_enf_div, Glosa_Diaria," +
                                        " Glosa_Taxas, Glosa_Gases, Glosa_Hon, Glosa_SADT, Glosa_Med, Glosa_Mat, Idade) " +
                                        "VALUES('" + codMovimentacao +
                                        "', '" + escapaSql(edt_Diagnostico.getText().toString().trim()) +
                                        "', '" + especialidadeSelecionado +
                                        "', '" + sexoSelecionado +
                                        "', '" + escapaSql(edt_Apartamento.getText().toString().trim()) +
                                        "', '" + escapaSql(edt_Enfermagem.getText().toString().trim()) +
                                        "', '" + escapaSql(edt_Uti.getText().toString().trim()) +
                                        "', '" + String.valueOf(diApre) +
                                        "', '" + String.valueOf(taxApre) +
                                        "', '" + String.valueOf(gasApre) +
                                        "', '" + String.valueOf(honoApre) +
                                        "', '" + String.valueOf(sadtApre) +
                                        "', '" + String.valueOf(medApre) +
                                        "', '" + String.valueOf(mateApre) +
                                        "', '" + String.valueOf(diGlosaMed) +
                                        "', '" + String.valueOf(taxGlosaMed) +
                                        "', '" + String.valueOf(gasGlosaMed) +
                                        "', '" + String.valueOf(honoGlosaMed) +
                                        "', '" + String.valueOf(sadtGlosaMed) +
                                        "', '" + String.valueOf(medGlosaMed) +
                                        "', '" + String.valueOf(mateGlosaMed) +
                                        "', '" + String.valueOf(diGlosaMedDiv) +
                                        "', '" + String.valueOf(taxGlosaMedDiv) +
                                        "', '" + String.valueOf(gasGlosaMedDiv) +
                                        "', '" + String.valueOf(honoGlosaMedDiv) +
                                        "', '" + String.valueOf(sadtGlosaMedDiv) +
                                        "', '" + String.valueOf(medGlosaMedDiv) +
                                        "', '" + String.valueOf(mateGlosaMedDiv) +
                                        "', '" + String.valueOf(diGlosaEnf) +
                                        "', '" + String.valueOf(taxGlosaEnf) +
                                        "', '" + String.valueOf(gasGlosaEnf) +
                                        "', '" + String.valueOf(honoGlosaEnf) +
                                        "', '" + String.valueOf(sadtGlosaEnf) +
                                        "', '" + String.valueOf(medGlosaEnf) +
                                        "', '" + String.valueOf(mateGlosaEnf) +
                                        "', '" + String.valueOf(diGlosaEnfDiv) +
                                        "', '" + String.valueOf(taxGlosaEnfDiv) +
                                        "', '" + String.valueOf(gasGlosaEnfDiv) +
                                        "', '" + String.valueOf(honoGlosaEnfDiv) +
                                        "', '" + String.valueOf(sadtGlosaEnfDiv) +
                                        "', '" + String.valueOf(medGlosaEnfDiv) +
                                        "', '" + String.valueOf(mateGlosaEnfDiv) +
                                        "', '" + String.valueOf(vlrTotGlosaMed) +
                                        "', '" + String.valueOf(vlrTotGlosaMedDiv) +
                                        "', '" + String.valueOf(vlrTotGlosaEnf) +
                                        "', '" + String.valueOf(vlrTotGlosaEnfDiv) +
                                        "', '" + String.valueOf(diGlosaTotal) +
                                        "', '" + String.valueOf(taxGlosaTotal)+
                                        "', '" + String.valueOf(gasGlosaTotal)+
                                        "', '" + String.valueOf(honoGlosaTotal)+
                                        "', '" + String.valueOf(sadtGlosaTotal)+
                                        "', '" + String.valueOf(medGlosaTotal)+
                                        "', '" + String.valueOf(mateGlosaTotal)+
                                        "', '" + escapaSql(edt_Idade.getText().toString().trim()) + "')";

                                // comandSQL1 and comandSQL2 are built by concatenation: the
                                // free-text fields pass through escapaSql, and the column and
                                // value lists match by position only, so a column added or moved
                                // needs its value moved in step. The app_mov_reduzido row carries
                                // the whole-stay totals, Valor_cobrado from vlrTotApre and
                                // Valor_glosa from vlrTotGeralGlosa, with gl_med, gl_enf and
                                // gl_pend written as 0.0.
                                ConexaoAndroid.executaSqlLivre(ctx, comandSQL1);
                                // The app_compl_mov_red row holds every per-row presented amount,
                                // each of the twenty-eight glosa parts, the four column totals and
                                // the seven row totals, all under the same Cod_Mov as the first
                                // row.
                                ConexaoAndroid.executaSqlLivre(ctx, comandSQL2);
                                // Registers the planilha number against codMovimentacao, naming
                                // app_mov_reduzido as its table and '2' as the closing type, the
                                // same type passed to the JSON object below.
                                ConexaoAndroid.executaSqlLivre(ctx, "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado)" +
                                        " VALUES('" + escapaSql(edt_N_Planilha.getText().toString().trim()) + "', '" + codMovimentacao + "' ,'app_mov_reduzido','2', '" + dt_fechamento + "')");

                                // The JSON holds a list with exactly one closing object, so the
                                // file is a one-element array.
                                ArrayList<Fechamento_Detalhado_Divergencia_JSON> arrayList = new ArrayList<Fechamento_Detalhado_Divergencia_JSON>();

                                // Constructor arguments are positional, just like the SQL values:
                                // header, patient and stay strings first, then presented and glosa
                                // amounts, the movement code, closing type "2", the divergence and
                                // nursing parts, the totals and the coordinates; the order must
                                // follow the constructor's.
                                arrayList.add(new Fechamento_Detalhado_Divergencia_JSON(convenioSelecionado, String.valueOf(hospitalSelecionado), String.valueOf(codAuditor),
                                        String.valueOf(enfermagemSelecionada), edt_AnoMes.getText().toString().trim(), edt_N_Planilha.getText().toString().trim(), dt_fechamento, edt_Matricula.getText().toString().trim(),
                                        rnSelecionado, edt_SenhaPac.getText().toString().trim(), edt_NomePac.getText().toString().trim(), edt_Diagnostico.getText().toString().trim(), especialidadeSelecionado, edt_Idade.getText().toString().trim(),
                                        sexoSelecionado, dt_entrada, dt_saida, edt_Apartamento.getText().toString().trim(), edt_Enfermagem.getText().toString().trim(), edt_Uti.getText().toString().trim(), tratamentoSelecionado, tipoSelecionado,
                                        analiseSelecionado,diApre, taxApre, gasApre, honoApre, sadtApre, medApre, mateApre, diGlosaMed, taxGlosaMed, gasGlosaMed, honoGlosaMed, sadtGlosaMed, medGlosaMed, mateGlosaMed, vlrTotApre,
                                        vlrTotGlosaMed, vlrTotLiberado, codMovimentacao, "2", diGlosaMedDiv, taxGlosaMedDiv, gasGlosaMedDiv, honoGlosaMedDiv, sadtGlosaMedDiv, medGlosaMedDiv, mateGlosaMedDiv, diGlosaEnf, taxGlosaEnf, gasGlosaEnf, honoGlosaEnf,
                                        sadtGlosaEnf, medGlosaEnf, mateGlosaEnf, diGlosaEnfDiv, taxGlosaEnfDiv, gasGlosaEnfDiv, honoGlosaEnfDiv, sadtGlosaEnfDiv, medGlosaEnfDiv, mateGlosaEnfDiv, vlrTotGlosaMed, vlrTotGlosaMedDiv, vlrTotGlosaEnf,
                                        vlrTotGlosaEnfDiv, diGlosaTotal, taxGlosaTotal, gasGlosaTotal, honoGlosaTotal, sadtGlosaTotal, medGlosaTotal, mateGlosaTotal, coordenada[0].toString().trim(), coordenada[1].toString().trim()));

                                //Gravar o Arquivo
                                Gson g = new Gson();
                                // Gson serialises the list and Funcoes.converterJson then rewrites
                                // that text; only the converted text is written.
                                String strJson = g.toJson(arrayList);
                                strJson = Funcoes.converterJson(strJson);
                                // The directory sits under external storage as
                                // <raiz>/Fechamentos/<planilha>, so the planilha text becomes part
                                // of the path; mkdirs creates any missing parent directories.
                                File diretorio = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/" + "Fechamentos" + "/" + edt_N_Planilha.getText().toString().trim());
                                if (!diretorio.exists()) {
                                    diretorio.mkdirs();
                                }
                                // The file is named after the planilha number. FileWriter opens it
                                // in append mode, so any file already at this path keeps its
                                // content and this array is added after it.
                                File caminho = new File(diretorio, edt_N_Planilha.getText().toString().trim() + ".json");
                                FileWriter gravar = new FileWriter(caminho, true);
                                BufferedWriter escreve = new BufferedWriter(gravar);
                                // The finally block closes the writer even if write or flush
                                // throws; the exception still reaches the outer catch.
                                try {
                                    escreve.write(strJson);
                                    escreve.flush();
                                } finally {
                                    escreve.close();
                                }


                                // The inserts and the file are done by now, so the caller gets
                                // RESULT_FIRST_USER with the planilha number in place of the
                                // cancelled result from onCreate.
                                i = new Intent();
                                i.putExtra("NUMEROPDF", edt_N_Planilha.getText().toString().trim());
                                setResult(RESULT_FIRST_USER, i);
                                Toast.makeText(ctx, "Gravação realizada com Sucesso!", Toast.LENGTH_LONG).show();
                                // finish returns to the caller at once after the toast; the form
                                // is not cleared for a second entry.
                                finish();
                            } else {
                                // Only an error mark is set here; focus stays where it was, unlike
                                // the validation branches.
                                edt_N_Planilha.setError("N° da Planilha já cadastrado!");
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception from validation, the inserts or the file write lands here. It
                    // is printed, sent through Funcoes.gravaEnviaErro and shown as a toast, and
                    // the screen closes with the cancelled result from onCreate. Rows already
                    // inserted before the failure stay in place.
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "ERRO AO GRAVAR FECHAMENTO DETALHADO DIARIAS", e);
                    Toast.makeText(ctx, "ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }

        });
    }

    // Escapa aspas simples para uso dentro de literais SQL
    private static String escapaSql(String valor) {
        // Doubles each apostrophe, the SQL way to put one inside a quoted literal: D'água becomes
        // D''água. A null argument returns null, which string concatenation then writes as the
        // text null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Asks Funcoes.verQtdDiasEntreDatas for the day count between the two date texts and shows it
     * in the disabled diárias field; its only caller is the patient lookup, right after both dates
     * have been filled.
     */
    private void verificaQtdDiasDatas() {
        long dias = Funcoes.verQtdDiasEntreDatas(ctx, edt_DtEntrada.getText().toString().trim(), edt_DtSaida.getText().toString().trim());
        // A negative count leaves the field as it was, so a stale number can remain there.
        if (dias >= 0) {
            edt_Diarias.setText(dias + "");
        }
    }

    /**
     * Reads all thirty-five amount fields, turns each masked text into a Double, stores every
     * value in the matching field, then forms the row totals, the column totals, the grand glosa
     * and the liberado value and writes them to the disabled output fields. Every watcher calls
     * it, so it must stay side-effect free apart from those fields and views.
     */
    private void realizaCalculo(){
        try {
            // The ESP in these local names stands for the Div fields: vl_diarias_glosaESP_med is
            // read from vlDiariaGlosaMedicaDiv and ends up in diGlosaMedDiv.
            String vl_diarias_apre, vl_diarias_glosa_med, vl_diarias_glosaESP_med, vl_diarias_glosa_enf, vl_diarias_glosaESP_enf,
                    vl_taxas_apre, vl_taxas_glosa_med, vl_taxas_glosaESP_med, vl_taxas_glosa_enf, vl_taxas_glosaESP_enf,
                    vl_gases_apre, vl_gases_glosa_med, vl_gases_glosaESP_med, vl_gases_glosa_enf, vl_gases_glosaESP_enf,
                    vl_hono_apre, vl_hono_glosa_med, vl_hono_glosaESP_med, vl_hono_glosa_enf, vl_hono_glosaESP_enf,
                    vl_sadt_apre, vl_sadt_glosa_med, vl_sadt_glosaESP_med, vl_sadt_glosa_enf, vl_sadt_glosaESP_enf,
                    vl_medicamentos_apre, vl_medicamentos_glosa_med, vl_medicamentos_glosaESP_med, vl_medicamentos_glosa_enf, vl_medicamentos_glosaESP_enf,
                    vl_materiais_apre, vl_materiais_glosa_med, vl_materiais_glosaESP_med, vl_materiais_glosa_enf, vl_materiais_glosaESP_enf;

            // An empty field becomes "000". Otherwise the first two characters are dropped and the
            // rest is trimmed, with commas and dots removed, leaving cents as digits; for example,
            // a text such as "R$ 1.234,56" loses "R$", trims to "1.234,56" and becomes "123456". A
            // non-empty text shorter than two characters makes substring throw.
            vl_diarias_apre = edt_vlDiariaApresentado.getText().toString().equals("") ? "000" : edt_vlDiariaApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_diarias_glosa_med = edt_vlDiariaGlosaMedica.getText().toString().equals("") ? "000" : edt_vlDiariaGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_diarias_glosaESP_med = vlDiariaGlosaMedicaDiv.getText().toString().equals("") ? "000" : vlDiariaGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_diarias_glosa_enf = vlDiariaGlosaEnfermagem.getText().toString().equals("") ? "000" : vlDiariaGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_diarias_glosaESP_enf = vlDiariaGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : vlDiariaGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            // Taxas fields are turned into digit strings with the same rule; the other five rows
            // below follow it as well.
            vl_taxas_apre = edt_vlTaxasApresentado.getText().toString().equals("") ? "000" : edt_vlTaxasApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_taxas_glosa_med = edt_vlTaxasGlosaMedica.getText().toString().equals("") ? "000" : edt_vlTaxasGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_taxas_glosaESP_med = edt_vlTaxasGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlTaxasGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_taxas_glosa_enf = edt_vlTaxasGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlTaxasGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_taxas_glosaESP_enf = edt_vlTaxasGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlTaxasGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            vl_gases_apre = edt_vlGasesApresentado.getText().toString().equals("") ? "000" : edt_vlGasesApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_gases_glosa_med = edt_vlGasesGlosaMedica.getText().toString().equals("") ? "000" : edt_vlGasesGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_gases_glosaESP_med = edt_vlGasesGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlGasesGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_gases_glosa_enf = edt_vlGasesGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlGasesGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_gases_glosaESP_enf = edt_vlGasesGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlGasesGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            vl_hono_apre = edt_vlHonorariosApresentado.getText().toString().equals("") ? "000" : edt_vlHonorariosApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_hono_glosa_med = edt_vlHonorariosGlosaMedica.getText().toString().equals("") ? "000" : edt_vlHonorariosGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_hono_glosaESP_med = edt_vlHonorariosGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlHonorariosGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_hono_glosa_enf = edt_vlHonorariosGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlHonorariosGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_hono_glosaESP_enf = edt_vlHonorariosGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlHonorariosGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            vl_sadt_apre = edt_vlSADTApresentado.getText().toString().equals("") ? "000" : edt_vlSADTApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_sadt_glosa_med = edt_vlSADTGlosaMedica.getText().toString().equals("") ? "000" : edt_vlSADTGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_sadt_glosaESP_med = edt_vlSADTGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlSADTGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_sadt_glosa_enf = edt_vlSADTGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlSADTGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_sadt_glosaESP_enf = edt_vlSADTGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlSADTGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            vl_medicamentos_apre = edt_vlMedicamentosApresentado.getText().toString().equals("") ? "000" : edt_vlMedicamentosApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_medicamentos_glosa_med = edt_vlMedicamentosGlosaMedica.getText().toString().equals("") ? "000" : edt_vlMedicamentosGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_medicamentos_glosaESP_med = edt_vlMedicamentosGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlMedicamentosGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_medicamentos_glosa_enf = edt_vlMedicamentosGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlMedicamentosGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_medicamentos_glosaESP_enf = edt_vlMedicamentosGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlMedicamentosGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");

            vl_materiais_apre = edt_vlMateriaisApresentado.getText().toString().equals("") ? "000" : edt_vlMateriaisApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_materiais_glosa_med = edt_vlMateriaisGlosaMedica.getText().toString().equals("") ? "000" : edt_vlMateriaisGlosaMedica.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_materiais_glosaESP_med = edt_vlMateriaisGlosaMedicaDiv.getText().toString().equals("") ? "000" : edt_vlMateriaisGlosaMedicaDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_materiais_glosa_enf = edt_vlMateriaisGlosaEnfermagem.getText().toString().equals("") ? "000" : edt_vlMateriaisGlosaEnfermagem.getText().toString().substring(2).trim().replace(",","").replace(".","");
            vl_materiais_glosaESP_enf = edt_vlMateriaisGlosaEnfermagemDiv.getText().toString().equals("") ? "000" : edt_vlMateriaisGlosaEnfermagemDiv.getText().toString().substring(2).trim().replace(",","").replace(".","");


                                  //DIARIAS VALOR APRESENTADO
            vl_diarias_apre = vl_diarias_apre.substring(0, vl_diarias_apre.length() - 2)+ "." + vl_diarias_apre.substring(vl_diarias_apre.length() - 2, vl_diarias_apre.length());
                                  //DIARIAS VALOR GLOSA MEDICA
            vl_diarias_glosa_med = vl_diarias_glosa_med.substring(0, vl_diarias_glosa_med.length() - 2)+ "." + vl_diarias_glosa_med.substring(vl_diarias_glosa_med.length() - 2, vl_diarias_glosa_med.length());
                                 //DIARIAS VALOR GLOSA MEDICA DIV
            vl_diarias_glosaESP_med = vl_diarias_glosaESP_med.substring(0, vl_diarias_glosaESP_med.length() - 2)+ "." + vl_diarias_glosaESP_med.substring(vl_diarias_glosaESP_med.length() - 2, vl_diarias_glosaESP_med.length());
                               //DIARIAS VALOR GLOSA ENFERMAGEM
            vl_diarias_glosa_enf = vl_diarias_glosa_enf.substring(0, vl_diarias_glosa_enf.length() - 2)+ "." + vl_diarias_glosa_enf.substring(vl_diarias_glosa_enf.length() - 2, vl_diarias_glosa_enf.length());
                               //DIARIAS VALOR GLOSA ENFERMAGEM DIV
            vl_diarias_glosaESP_enf = vl_diarias_glosaESP_enf.substring(0, vl_diarias_glosaESP_enf.length() - 2)+ "." + vl_diarias_glosaESP_enf.substring(vl_diarias_glosaESP_enf.length() - 2, vl_diarias_glosaESP_enf.length());


                                //TAXAS VALOR APRESENTADO
            vl_taxas_apre = vl_taxas_apre.substring(0, vl_taxas_apre.length() - 2)+ "." + vl_taxas_apre.substring(vl_taxas_apre.length() - 2, vl_taxas_apre.length());
                                //TAXAS VALOR GLOSA MEDICA
            vl_taxas_glosa_med = vl_taxas_glosa_med.substring(0, vl_taxas_glosa_med.length() - 2)+ "." + vl_taxas_glosa_med.substring(vl_taxas_glosa_med.length() - 2, vl_taxas_glosa_med.length());
                            //TAXAS VALOR GLOSA MEDICA DIV
            vl_taxas_glosaESP_med = vl_taxas_glosaESP_med.substring(0, vl_taxas_glosaESP_med.length() - 2)+ "." + vl_taxas_glosaESP_med.substring(vl_taxas_glosaESP_med.length() - 2, vl_taxas_glosaESP_med.length());
                            //TAXAS VALOR GLOSA ENFERMAGEM
            vl_taxas_glosa_enf = vl_taxas_glosa_enf.substring(0, vl_taxas_glosa_enf.length() - 2)+ "." + vl_taxas_glosa_enf.substring(vl_taxas_glosa_enf.length() - 2, vl_taxas_glosa_enf.length());
                            //TAXAS VALOR GLOSA ENFERMAGEM DIV
            vl_taxas_glosaESP_enf = vl_taxas_glosaESP_enf.substring(0, vl_taxas_glosaESP_enf.length() - 2)+ "." + vl_taxas_glosaESP_enf.substring(vl_taxas_glosaESP_enf.length() - 2, vl_taxas_glosaESP_enf.length());

                             //GASES VALOR APRESENTADO
            vl_gases_apre = vl_gases_apre.substring(0, vl_gases_apre.length() - 2)+ "." + vl_gases_apre.substring(vl_gases_apre.length() - 2, vl_gases_apre.length());
                             //GASES VALOR GLOSA MEDICA
            vl_gases_glosa_med = vl_gases_glosa_med.substring(0, vl_gases_glosa_med.length() - 2)+ "." + vl_gases_glosa_med.substring(vl_gases_glosa_med.length() - 2, vl_gases_glosa_med.length());
                           //GASES VALOR GLOSA MEDICA DIV
            vl_gases_glosaESP_med = vl_gases_glosaESP_med.substring(0, vl_gases_glosaESP_med.length() - 2)+ "." + vl_gases_glosaESP_med.substring(vl_gases_glosaESP_med.length() - 2, vl_gases_glosaESP_med.length());
                         //GASES VALOR GLOSA ENFERMAGEM
            vl_gases_glosa_enf = vl_gases_glosa_enf.substring(0, vl_gases_glosa_enf.length() - 2)+ "." + vl_gases_glosa_enf.substring(vl_gases_glosa_enf.length() - 2, vl_gases_glosa_enf.length());
                         //GASES VALOR GLOSA ENFERMAGEM DIV
            vl_gases_glosaESP_enf = vl_gases_glosaESP_enf.substring(0, vl_gases_glosaESP_enf.length() - 2)+ "." + vl_gases_glosaESP_enf.substring(vl_gases_glosaESP_enf.length() - 2, vl_gases_glosaESP_enf.length());

                            //HONORARIOS VALOR APRESENTADO
            vl_hono_apre = vl_hono_apre.substring(0, vl_hono_apre.length() - 2)+ "." + vl_hono_apre.substring(vl_hono_apre.length() - 2, vl_hono_apre.length());
                         //HONORARIOS VALOR GLOSA MEDICA
            vl_hono_glosa_med = vl_hono_glosa_med.substring(0, vl_hono_glosa_med.length() - 2)+ "." + vl_hono_glosa_med.substring(vl_hono_glosa_med.length() - 2, vl_hono_glosa_med.length());
                        //HONORARIOS VALOR GLOSA MEDICA DIV
            vl_hono_glosaESP_med = vl_hono_glosaESP_med.substring(0, vl_hono_glosaESP_med.length() - 2)+ "." + vl_hono_glosaESP_med.substring(vl_hono_glosaESP_med.length() - 2, vl_hono_glosaESP_med.length());
                       //HONORARIOS VALOR GLOSA ENFERMAGEM
            vl_hono_glosa_enf = vl_hono_glosa_enf.substring(0, vl_hono_glosa_enf.length() - 2)+ "." + vl_hono_glosa_enf.substring(vl_hono_glosa_enf.length() - 2, vl_hono_glosa_enf.length());
                      //HONORARIOS VALOR GLOSA ENFERMAGEM DIV
            vl_hono_glosaESP_enf = vl_hono_glosaESP_enf.substring(0, vl_hono_glosaESP_enf.length() - 2)+ "." + vl_hono_glosaESP_enf.substring(vl_hono_glosaESP_enf.length() - 2, vl_hono_glosaESP_enf.length());

                           //SADT VALOR APRESENTADO
            vl_sadt_apre = vl_sadt_apre.substring(0, vl_sadt_apre.length() - 2)+ "." + vl_sadt_apre.substring(vl_sadt_apre.length() - 2, vl_sadt_apre.length());
                           //SADT VALOR GLOSA MEDICA
            vl_sadt_glosa_med = vl_sadt_glosa_med.substring(0, vl_sadt_glosa_med.length() - 2)+ "." + vl_sadt_glosa_med.substring(vl_sadt_glosa_med.length() - 2, vl_sadt_glosa_med.length());
                      //SADT VALOR GLOSA MEDICA DIV
            vl_sadt_glosaESP_med = vl_sadt_glosaESP_med.substring(0, vl_sadt_glosaESP_med.length() - 2)+ "." + vl_sadt_glosaESP_med.substring(vl_sadt_glosaESP_med.length() - 2, vl_sadt_glosaESP_med.length());
                     //SADT VALOR GLOSA ENFERMAGEM
            vl_sadt_glosa_enf = vl_sadt_glosa_enf.substring(0, vl_sadt_glosa_enf.length() - 2)+ "." + vl_sadt_glosa_enf.substring(vl_sadt_glosa_enf.length() - 2, vl_sadt_glosa_enf.length());
                     //SADT VALOR GLOSA ENFERMAGEM DIV
            vl_sadt_glosaESP_enf = vl_sadt_glosaESP_enf.substring(0, vl_sadt_glosaESP_enf.length() - 2)+ "." + vl_sadt_glosaESP_enf.substring(vl_sadt_glosaESP_enf.length() - 2, vl_sadt_glosaESP_enf.length());

                                   //MEDICAMENTOS VALOR APRESENTADO
            vl_medicamentos_apre = vl_medicamentos_apre.substring(0, vl_medicamentos_apre.length() - 2)+ "." + vl_medicamentos_apre.substring(vl_medicamentos_apre.length() - 2, vl_medicamentos_apre.length());
                                    //MEDICAMENTOS VALOR GLOSA MEDICA
            vl_medicamentos_glosa_med = vl_medicamentos_glosa_med.substring(0, vl_medicamentos_glosa_med.length() - 2)+ "." + vl_medicamentos_glosa_med.substring(vl_medicamentos_glosa_med.length() - 2, vl_medicamentos_glosa_med.length());
                                //MEDICAMENTOS VALOR GLOSA MEDICA DIV
            vl_medicamentos_glosaESP_med = vl_medicamentos_glosaESP_med.substring(0, vl_medicamentos_glosaESP_med.length() - 2)+ "." + vl_medicamentos_glosaESP_med.substring(vl_medicamentos_glosaESP_med.length() - 2, vl_medicamentos_glosaESP_med.length());
                                 //MEDICAMENTOS VALOR GLOSA ENFERMAGEM
            vl_medicamentos_glosa_enf = vl_medicamentos_glosa_enf.substring(0, vl_medicamentos_glosa_enf.length() - 2)+ "." + vl_medicamentos_glosa_enf.substring(vl_medicamentos_glosa_enf.length() - 2, vl_medicamentos_glosa_enf.length());
                                 //MEDICAMENTOS VALOR GLOSA ENFERMAGEM DIV
            vl_medicamentos_glosaESP_enf = vl_medicamentos_glosaESP_enf.substring(0, vl_medicamentos_glosaESP_enf.length() - 2)+ "." + vl_medicamentos_glosaESP_enf.substring(vl_medicamentos_glosaESP_enf.length() - 2, vl_medicamentos_glosaESP_enf.length());

                            //MATERIAIS VALOR APRESENTADO
            vl_materiais_apre = vl_materiais_apre.substring(0, vl_materiais_apre.length() - 2)+ "." + vl_materiais_apre.substring(vl_materiais_apre.length() - 2, vl_materiais_apre.length());
                            //MATERIAIS VALOR GLOSA MEDICA
            vl_materiais_glosa_med = vl_materiais_glosa_med.substring(0, vl_materiais_glosa_med.length() - 2)+ "." + vl_materiais_glosa_med.substring(vl_materiais_glosa_med.length() - 2, vl_materiais_glosa_med.length());
                           //MATERIAIS VALOR GLOSA MEDICA DIV
            vl_materiais_glosaESP_med = vl_materiais_glosaESP_med.substring(0, vl_materiais_glosaESP_med.length() - 2)+ "." + vl_materiais_glosaESP_med.substring(vl_materiais_glosaESP_med.length() - 2, vl_materiais_glosaESP_med.length());
                        //MATERIAIS VALOR GLOSA ENFERMAGEM
            vl_materiais_glosa_enf = vl_materiais_glosa_enf.substring(0, vl_materiais_glosa_enf.length() - 2)+ "." + vl_materiais_glosa_enf.substring(vl_materiais_glosa_enf.length() - 2, vl_materiais_glosa_enf.length());
                        //MATERIAIS VALOR GLOSA ENFERMAGEM DIV
            vl_materiais_glosaESP_enf = vl_materiais_glosaESP_enf.substring(0, vl_materiais_glosaESP_enf.length() - 2)+ "." + vl_materiais_glosaESP_enf.substring(vl_materiais_glosaESP_enf.length() - 2, vl_materiais_glosaESP_enf.length());

                // Before parsing, each digit string gets a point before its last two digits, so
                // "123456" parses as 1234.56 and the "000" default as 0.0. A digit string of fewer
                // than two characters would already have thrown in that step and skipped every
                // assignment below.
                diApre      = Double.parseDouble(vl_diarias_apre);
                diGlosaMed  = Double.parseDouble(vl_diarias_glosa_med);
                diGlosaMedDiv  = Double.parseDouble(vl_diarias_glosaESP_med);
                diGlosaEnf  = Double.parseDouble(vl_diarias_glosa_enf);
                diGlosaEnfDiv = Double.parseDouble(vl_diarias_glosaESP_enf);
                // Two worked row examples: taxas parts 10.00, 0.00, 2.50 and 0.00 give
                // taxGlosaTotal 12.50, and an empty row of four "000" strings gives 0.0.
                diGlosaTotal = diGlosaMed + diGlosaMedDiv + diGlosaEnf + diGlosaEnfDiv;

                taxApre  = Double.parseDouble(vl_taxas_apre);
                taxGlosaMed = Double.parseDouble(vl_taxas_glosa_med);
                taxGlosaMedDiv = Double.parseDouble(vl_taxas_glosaESP_med);
                taxGlosaEnf = Double.parseDouble(vl_taxas_glosa_enf);
                taxGlosaEnfDiv = Double.parseDouble(vl_taxas_glosaESP_enf);
                taxGlosaTotal = taxGlosaMed + taxGlosaMedDiv + taxGlosaEnf + taxGlosaEnfDiv;

                gasApre  = Double.parseDouble(vl_gases_apre);
                gasGlosaMed = Double.parseDouble(vl_gases_glosa_med);
                gasGlosaMedDiv = Double.parseDouble(vl_gases_glosaESP_med);
                gasGlosaEnf = Double.parseDouble(vl_gases_glosa_enf);
                gasGlosaEnfDiv = Double.parseDouble(vl_gases_glosaESP_enf);
                gasGlosaTotal = gasGlosaMed + gasGlosaMedDiv + gasGlosaEnf + gasGlosaEnfDiv;

                honoApre  = Double.parseDouble(vl_hono_apre);
                honoGlosaMed = Double.parseDouble(vl_hono_glosa_med);
                honoGlosaMedDiv = Double.parseDouble(vl_hono_glosaESP_med);
                honoGlosaEnf = Double.parseDouble(vl_hono_glosa_enf);
                honoGlosaEnfDiv = Double.parseDouble(vl_hono_glosaESP_enf);
                honoGlosaTotal = honoGlosaMed + honoGlosaMedDiv + honoGlosaEnf + honoGlosaEnfDiv;

                sadtApre  = Double.parseDouble(vl_sadt_apre);
                sadtGlosaMed = Double.parseDouble(vl_sadt_glosa_med);
                sadtGlosaMedDiv = Double.parseDouble(vl_sadt_glosaESP_med);
                sadtGlosaEnf = Double.parseDouble(vl_sadt_glosa_enf);
                sadtGlosaEnfDiv = Double.parseDouble(vl_sadt_glosaESP_enf);
                sadtGlosaTotal = sadtGlosaMed + sadtGlosaMedDiv + sadtGlosaEnf + sadtGlosaEnfDiv;

                medApre  = Double.parseDouble(vl_medicamentos_apre);
                medGlosaMed = Double.parseDouble(vl_medicamentos_glosa_med);
                medGlosaMedDiv = Double.parseDouble(vl_medicamentos_glosaESP_med);
                medGlosaEnf = Double.parseDouble(vl_medicamentos_glosa_enf);
                medGlosaEnfDiv = Double.parseDouble(vl_medicamentos_glosaESP_enf);
                medGlosaTotal = medGlosaMed + medGlosaMedDiv + medGlosaEnf + medGlosaEnfDiv;

                mateApre  = Double.parseDouble(vl_materiais_apre);
                mateGlosaMed = Double.parseDouble(vl_materiais_glosa_med);
                mateGlosaMedDiv = Double.parseDouble(vl_materiais_glosaESP_med);
                mateGlosaEnf = Double.parseDouble(vl_materiais_glosa_enf);
                mateGlosaEnfDiv = Double.parseDouble(vl_materiais_glosaESP_enf);
                mateGlosaTotal = mateGlosaMed + mateGlosaMedDiv + mateGlosaEnf + mateGlosaEnfDiv;

                // vlrTotApre adds the seven presented amounts, for example 1000.00 of diárias plus
                // 200.00 of taxas gives 1200.00; each vlrTotGlosa* column total adds one glosa
                // kind over all seven rows.
                vlrTotApre  = diApre + taxApre + gasApre + honoApre + sadtApre + medApre + mateApre;
                vlrTotGlosaMed = diGlosaMed + taxGlosaMed + gasGlosaMed + honoGlosaMed + sadtGlosaMed + medGlosaMed + mateGlosaMed;
                vlrTotGlosaMedDiv = diGlosaMedDiv + taxGlosaMedDiv + gasGlosaMedDiv + honoGlosaMedDiv + sadtGlosaMedDiv + medGlosaMedDiv + mateGlosaMedDiv;
                vlrTotGlosaEnf = diGlosaEnf + taxGlosaEnf + gasGlosaEnf + honoGlosaEnf + sadtGlosaEnf + medGlosaEnf + mateGlosaEnf;
                // The four column totals and the grand glosa contain the same twenty-eight parts
                // grouped differently, so they agree up to floating-point rounding.
                vlrTotGlosaEnfDiv = diGlosaEnfDiv + taxGlosaEnfDiv + gasGlosaEnfDiv + honoGlosaEnfDiv + sadtGlosaEnfDiv + medGlosaEnfDiv + mateGlosaEnfDiv;
                // The overall glosa sums the seven row totals, each the sum of its four glosa
                // parts as just read; the row-total fields are only written further down.
                vlrTotGeralGlosa = diGlosaTotal + taxGlosaTotal + gasGlosaTotal + honoGlosaTotal + sadtGlosaTotal + medGlosaTotal + mateGlosaTotal;

                // Written with Funcoes.formataValor mode 0 into masked, disabled fields. None of
                // these fields has a recalculation watcher, so these writes do not start a new
                // pass.
                edt_vlTotaisApresentado.setText(""+Funcoes.formataValor(vlrTotApre, 0));
                edt_vlTotaisGlosaMedica.setText(""+Funcoes.formataValor(vlrTotGlosaMed, 0));
                edt_vlTotaisGlosaMedicaDiv.setText(""+Funcoes.formataValor(vlrTotGlosaMedDiv, 0));
                edt_vlTotaisGlosaEnfermagem.setText(""+Funcoes.formataValor(vlrTotGlosaEnf, 0));
                edt_vlTotaisGlosaEnfermagemDiv.setText(""+Funcoes.formataValor(vlrTotGlosaEnfDiv, 0));
                edt_vlTotaisGeraldeGlosa.setText(""+Funcoes.formataValor(vlrTotGeralGlosa, 0));

                // Each row total is the sum of its four glosa parts, for example 100.00 + 20.00 +
                // 30.00 + 5.00 = 155.00 for diárias. diGlosaTotal and its siblings are shown in the
                // disabled row-total fields, and the insert and the JSON take the same values.
                vlrTotGlosaDiaria = diGlosaTotal;
                vlrTotGlosaTax = taxGlosaTotal;
                vlrTotGlosaGas = gasGlosaTotal;
                vlrTotGlosaHono = honoGlosaTotal;
                vlrTotGlosaSadt = sadtGlosaTotal;
                vlrTotGlosaMedicamento = medGlosaTotal;
                vlrTotGlosaMate = mateGlosaTotal;

                // The seven row-total fields show the row sums assigned just above; the save
                // handler reads the *GlosaTotal fields, not these views.
                vlDiariaTotGlosa.setText(""+Funcoes.formataValor(vlrTotGlosaDiaria, 0));
                edt_vlTaxasTotalGlosas.setText(""+Funcoes.formataValor(vlrTotGlosaTax, 0));
                edt_vlGasesTotalGlosas.setText(""+Funcoes.formataValor(vlrTotGlosaGas, 0));
                edt_vlHonorariosTotalGlosas.setText(""+Funcoes.formataValor(vlrTotGlosaHono, 0));
                edt_vlSADTTotalGolsas.setText(""+Funcoes.formataValor(vlrTotGlosaSadt, 0));
                edt_vlMedicamentosTotalGlosas.setText(""+Funcoes.formataValor(vlrTotGlosaMedicamento, 0));
                edt_vlMateriaisGlosaTotalGlosas.setText(""+Funcoes.formataValor(vlrTotGlosaMate, 0));

                // Liberado is presented minus all glosa: 1200.00 minus 12.50 gives 1187.50, and it
                // becomes negative whenever the glosa exceeds the presented total.
                vlrTotLiberado = vlrTotApre - vlrTotGeralGlosa;

                edt_vlTotalLiberado.setText(""+Funcoes.formataValor(vlrTotLiberado, 0));

        } catch (Exception e) {
            // A parse or substring failure ends the pass here. Fields assigned before the failure
            // keep their new values, later ones keep the previous pass's values and the output
            // fields are not refreshed. The error is reported through Funcoes.gravaEnviaErro with
            // no message to the user.
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Erro calculo Glosa", e);

        }
    }

    /**
     * Loads every stored patient into the matrícula autocomplete and, when the field loses focus
     * with a listed line in it, fills the patient's senha, name, dates and codes from app_paciente
     * and recounts the diárias.
     */
    private void montaPesquisaPac() {
        List list = new ArrayList<>();
        String[] coluns = new String[]{"Codigo", "Nome"};
        // Only Codigo and Nome are read here, ordered by name, to build the dropdown lines; the
        // full row is read later by the focus listener.
        this.cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", coluns, null, null, null, "Nome ASC");
        // With rows, index 0 holds a prompt and each patient follows as "Codigo - Nome", so the
        // array has one slot more than the cursor; with none, ITEMSPAC keeps its empty declared
        // value.
        if (cs.getCount() > 0) {
            ITEMSPAC = new String[cs.getCount() + 1];
            int v = 1;
            ITEMSPAC[0] = "Selecione o Paciente";
            while (cs.moveToNext()) {
                ITEMSPAC[v] = cs.getString(cs.getColumnIndex(coluns[0])) + " - " + cs.getString(cs.getColumnIndex(coluns[1]));
                v++;
            }
        }
        cs.close();

        // The adapter holds ITEMSPAC as built here; patients added later do not show until the
        // screen is reopened.
        ArrayAdapter adapter = new ArrayAdapter(Fechamento_Detalhado_Divergencia.this, R.layout.custom_autocomplete, ITEMSPAC);
        edt_Matricula = findViewById(R.id.edt_Matricula);
        edt_Matricula.setAdapter(adapter);

        // Gaining focus opens the list at once; losing focus is what runs the lookup, so picking a
        // line only fills the other fields after the user moves elsewhere.
        edt_Matricula.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean haveFocus) {
                // Showing the dropdown on focus lists every patient without the user first typing
                // a filter.
                if (haveFocus) {
                    edt_Matricula.showDropDown();
                } else {
                    try{
                        String aux;
                        String dados = edt_Matricula.getText().toString();
                        // Only text containing " - " triggers a lookup, so the prompt line is
                        // ignored. The code is cut one character before the first "-", giving
                        // "123" from "123 - NAME". After a hit the field is rewritten to the bare
                        // code, so leaving the field again does not repeat the lookup.
                        if(dados.contains(" - ")){
                            aux = dados.substring(0, dados.indexOf("-") - 1);
                        aux = aux.trim();

                        String[] colunas = new String[]{"Senha", "Nome", "Data_entrada", "Data_saida", "Cod_Func", "Cod_Mov", "Codigo"};
                        // The code is quoted and escaped as text and matched exactly against
                        // Codigo; when several rows share a code, the first by name is used.
                        String condicao = "Codigo = '" + escapaSql(aux) + "'";
                        cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", colunas, null, condicao, null, "Nome ASC");
                        if (cs.getCount() > 0) {
                            cs.moveToFirst();
                            edt_SenhaPac.setText(cs.getString(cs.getColumnIndex(colunas[0])));
                            edt_NomePac.setText(cs.getString(cs.getColumnIndex(colunas[1])));
                            edt_Matricula.setText(aux);
                            // Stored dates are split at the first space and only the first part is
                            // converted for display, dropping any time portion; an empty stored
                            // value leaves the field untouched.
                            if(!cs.getString(cs.getColumnIndex(colunas[2])).equals("")){
                                String [] dataEntrada = cs.getString(cs.getColumnIndex(colunas[2])).split(" ");
                            edt_DtEntrada.setText(Funcoes.formatDataBdEx(1, dataEntrada[0]));}
                            if(!cs.getString(cs.getColumnIndex(colunas[3])).equals("")){
                                String [] dataSaida = cs.getString(cs.getColumnIndex(colunas[3])).split(" ");

                            edt_DtSaida.setText(Funcoes.formatDataBdEx(1, dataSaida[0]));}
                            // Cod_Func and Cod_Mov come from the patient row; Cod_Mov is replaced
                            // again when the save handler runs.
                            codFuncionario = cs.getString(cs.getColumnIndex(colunas[4]));
                            codMovimentacao = cs.getString(cs.getColumnIndex(colunas[5]));
                            // Runs only after both dates have been set, so the day count uses the
                            // patient's stored dates.
                            verificaQtdDiasDatas();
                        }
                        // Closed only when a lookup ran; text without " - " never opens a cursor
                        // here.
                        cs.close();
                        }
                    }catch (Exception e){
                        // A failed lookup is printed and reported through Funcoes.gravaEnviaErro;
                        // any fields already filled keep their new values.
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(ctx, "INFORMAÇOES DO PACIENTE", e);

                    }
                }
            }
        });


    }

    /**
     * Fixed pairs Pré → "1" and Pós → "2". The adapter shows the descriptions in list order, so
     * spinner position i maps straight to listAnalise.get(i), and the chosen code becomes
     * analiseSelecionado.
     */
    private void montSpinAnalise() {
        List listAnalise = new ArrayList();
        spinAnalise = findViewById(R.id.spinAnalise);

        String[] descAnalise = {"Pré", "Pós"};
        String[] valorAnalise = {"1", "2"};
        for (int i = 0; i < descAnalise.length; i++) {
            SpinnerAnalise analise = new SpinnerAnalise();
            analise.setDescAnalise(descAnalise[i]);
            analise.setCodAnalise(valorAnalise[i]);
            listAnalise.add(analise);
        }

        String[] itens = new String[listAnalise.size()];
        for (int i = 0; i < listAnalise.size(); i++) {
            itens[i] = ((SpinnerAnalise) listAnalise.get(i)).getDescAnalise();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinAnalise.setAdapter(adapter);
        spinAnalise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A negative position clears the choice; any position from zero up reads the code
                // at that list index, so the spinner's order must match listAnalise.
                if (i >= 0) {
                    analiseSelecionado = ((SpinnerAnalise) listAnalise.get(i)).getCodAnalise().toString().trim();
                } else {
                    analiseSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Fixed pairs Masculino → "M" and Feminino → "F". Position i maps to listSexo.get(i), and the
     * letter code, not the description, is what gets saved.
     */
    private void montSpinSexo() {
        List listSexo = new ArrayList();
        spinSexo = findViewById(R.id.spinSexo);

        String[] descSexo = {"Masculino", "Feminino"};
        String[] valorSexo = {"M", "F"};
        for (int i = 0; i < descSexo.length; i++) {
            SpinnerSexo sexo = new SpinnerSexo();
            sexo.setDescSexo(descSexo[i]);
            sexo.setValorSexo(valorSexo[i]);
            listSexo.add(sexo);
        }

        String[] itens = new String[listSexo.size()];
        for (int i = 0; i < listSexo.size(); i++) {
            itens[i] = ((SpinnerSexo) listSexo.get(i)).getDescSexo();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinSexo.setAdapter(adapter);
        spinSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    sexoSelecionado = ((SpinnerSexo) listSexo.get(i)).getValorSexo().toString().trim();
                } else {
                    sexoSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Fixed pairs Eletivo → "1" and Urgência → "2", with the same position-to-index mapping; the
     * chosen code becomes tipoSelecionado.
     */
    private void montSpinTipo() {
        List listTipo = new ArrayList();
        spinTipo = findViewById(R.id.spinTipo);

        String[] descTipo = {"Eletivo", "Urgência"};
        String[] valorTipo = {"1", "2"};
        for (int i = 0; i < descTipo.length; i++) {
            SpinnerTipo tipo = new SpinnerTipo();
            tipo.setDescTipo(descTipo[i]);
            tipo.setValorTipo(valorTipo[i]);
            listTipo.add(tipo);
        }

        String[] itens = new String[listTipo.size()];
        for (int i = 0; i < listTipo.size(); i++) {
            itens[i] = ((SpinnerTipo) listTipo.get(i)).getDescTipo();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTipo.setAdapter(adapter);
        spinTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    tipoSelecionado = ((SpinnerTipo) listTipo.get(i)).getValorTipo().toString().trim();
                } else {
                    tipoSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Three fixed pairs, Clinico, Cirúrgico and Outros, with codes "1" to "3"; position i maps to
     * listTratamento.get(i), and the code becomes tratamentoSelecionado.
     */
    private void montSpinTratamento() {
        List listTratamento = new ArrayList();
        spinTratamento = findViewById(R.id.spinTratamento);

        String[] descTratamento = {"Clinico", "Cirúrgico", "Outros"};
        String[] valorTratamento = {"1", "2", "3"};
        for (int i = 0; i < descTratamento.length; i++) {
            SpinnerTratamento tratamento = new SpinnerTratamento();
            tratamento.setDescTratamento(descTratamento[i]);
            tratamento.setCodTratamento(valorTratamento[i]);
            listTratamento.add(tratamento);
        }

        String[] itens = new String[listTratamento.size()];
        for (int i = 0; i < listTratamento.size(); i++) {
            itens[i] = ((SpinnerTratamento) listTratamento.get(i)).getDescTratamento();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTratamento.setAdapter(adapter);
        spinTratamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    tratamentoSelecionado = ((SpinnerTratamento) listTratamento.get(i)).getCodTratamento().toString().trim();
                } else {
                    tratamentoSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Eight fixed entries with codes "0" to "7", each code equal to its list position, so position
     * 3 saves "3" as rnSelecionado.
     */
    private void montSpinRN() {
        List listRN = new ArrayList();
        spinRN = findViewById(R.id.spinRN);

        String[] descRN = {"0 Recém Nascido", "1 Recém Nascido", "2 Recém Nascido", "3 Recém Nascido", "4 Recém Nascido", "5 Recém Nascido", "6 Recém Nascido", "7 Recém Nascido"};
        String[] valorRN = {"0", "1", "2", "3", "4", "5", "6", "7"};
        for (int i = 0; i < descRN.length; i++) {
            SpinnerRN rn = new SpinnerRN();
            rn.setDescRN(descRN[i]);
            rn.setCodRN(valorRN[i]);
            listRN.add(rn);
        }

        String[] itens = new String[listRN.size()];
        for (int i = 0; i < listRN.size(); i++) {
            itens[i] = ((SpinnerRN) listRN.get(i)).getDescRN();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinRN.setAdapter(adapter);
        spinRN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i >= 0) {
                    rnSelecionado = ((SpinnerRN) listRN.get(i)).getCodRN().toString().trim();
                } else {
                    rnSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Builds the specialty spinner from the ESPEC values in app_paciente_espec in ascending order.
     * The description itself is saved as especialidadeSelecionado, since no separate code exists.
     */
    private void montSpinEspecialidade() {
        List listEspecialidade = new ArrayList();
        spinEspecialidade = findViewById(R.id.spinEspecialidade);

        String[] coluns = new String[]{"ESPEC"};
        // "ESPEC" is both the only column read and the sort key, so the spinner lists the text
        // values alphabetically.
        this.cs = ConexaoAndroid.executaSelect(ctx, "app_paciente_espec", coluns, null, null, "ESPEC", "ESPEC ASC");
        // With no rows, no adapter or listener is set and especialidadeSelecionado stays "".
        if (cs.getCount() > 0) {
            while (cs.moveToNext()) {
                SpinnerEspecialidade especialidade = new SpinnerEspecialidade();
                especialidade.setDescEspecialidade(cs.getString(cs.getColumnIndex(coluns[0])));
                listEspecialidade.add(especialidade);
            }

            String[] itens = new String[listEspecialidade.size()];
            for (int i = 0; i < listEspecialidade.size(); i++) {
                itens[i] = ((SpinnerEspecialidade) listEspecialidade.get(i)).getDescEspecialidade();
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, itens);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinEspecialidade.setAdapter(adapter);
            spinEspecialidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (i >= 0) {
                        // Position i maps straight to listEspecialidade.get(i), because items were
                        // built from that list in the same order.
                        especialidadeSelecionado = ((SpinnerEspecialidade) listEspecialidade.get(i)).getDescEspecialidade().toString().trim();
                    } else {
                        especialidadeSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
        // Closed whether or not rows came back, freeing the shared cursor for the next loader.
        this.cs.close();

    }

    /**
     * Reads the first row of the login table, storing titulo as the displayed auditor name and
     * codmedicos as the code saved in the Auditor column and the JSON.
     */
    private void infAuditor() {
        try {
            String[] colunas = {"titulo", "codmedicos"};
            cs = ConexaoAndroid.executaSelect(ctx, "login", colunas, null, null, null, null);
            // With no login row both values stay null, which shows as an empty auditor field and
            // is concatenated as null at save.
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                nomeAuditor = cs.getString(cs.getColumnIndex(colunas[0]));
                codAuditor = cs.getString(cs.getColumnIndex(colunas[1]));
            }
            cs.close();

        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Carregar informacao", e);
        }
    }

    /**
     * Builds the hospital spinner and the hospital autocomplete from the same array. The inner
     * join with app_paciente lists only hospitals that at least one stored patient refers to,
     * sorted by description.
     */
    private void montSpinHosp() {
        List listHosp = new ArrayList();
        spinHosp = findViewById(R.id.spinHosp);

        String[] coluns = new String[]{"app_hospitais.Codigo", "app_hospitais.Descricao"};
        String[] join = {"INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};
        // Besides the inner join, "app_hospitais.Codigo" goes in the argument slot that the
        // patient query leaves null and the specialty query fills with "ESPEC".
        this.cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", coluns, join, null, "app_hospitais.Codigo", "Descricao ASC");
        if (cs.getCount() > 0) {

            // Index 0 is a placeholder with code "0", so spinner positions line up with listHosp;
            // choosing it leaves no hospital selected.
            SpinnerHospital hosp = new SpinnerHospital();
            hosp.setCodHosp("0");
            hosp.setDescHosp("Selecione o hospital");
            listHosp.add(hosp);
            while (cs.moveToNext()) {
                SpinnerHospital hospital = new SpinnerHospital();
                hospital.setCodHosp(cs.getString(cs.getColumnIndex("Codigo")));
                hospital.setDescHosp(cs.getString(cs.getColumnIndex("Descricao")));
                listHosp.add(hospital);
            }

            // Each line is "code - description", with the placeholder first as "0 - Selecione o
            // hospital"; the validator relies on the " - " separator to cut the code back out.
            ITEMSHOSP = new String[listHosp.size()];
            for (int i = 0; i < listHosp.size(); i++) {
                ITEMSHOSP[i] = ((SpinnerHospital) listHosp.get(i)).getCodHosp() + " - " + ((SpinnerHospital) listHosp.get(i)).getDescHosp();
            }
            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSHOSP);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinHosp.setAdapter(adapter);
            spinHosp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The test is i > 0, not i >= 0 as in the fixed spinners, because index 0 here
                    // is the placeholder.
                    if (i > 0) {
                        hospitalSelecionado = ((SpinnerHospital) listHosp.get(i)).getCodHosp().toString().trim();
                    } else {
                        hospitalSelecionado = "";
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        }
        this.cs.close();

        // Built even when the query returned no rows; the autocomplete then has an empty list and
        // no typed text can validate.
        ArrayAdapter adapter = new ArrayAdapter(Fechamento_Detalhado_Divergencia.this, R.layout.custom_autocomplete, ITEMSHOSP);
        txtAutoHosp = findViewById(R.id.txtHospitais);
        txtAutoHosp.setAdapter(adapter);

        // Opening the dropdown on focus lists every hospital before any typing; picking a line
        // still needs the validator to run before hospitalSelecionado changes.
        txtAutoHosp.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean haveFocus) {
                if (haveFocus) {
                    txtAutoHosp.showDropDown();
                }
            }
        });

        // Runs when the view validates its text, for example on losing focus. binarySearch needs a
        // sorted array, so a sorted copy is searched: the spinner shows ITEMSHOSP in the order of
        // listHosp. Only an exact match of a whole "code - description" line counts.
        txtAutoHosp.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                String[] ordenados = ITEMSHOSP.clone();
                Arrays.sort(ordenados);
                int pos = Arrays.binarySearch(ordenados, text.toString());
                // A match sets the code; no match, or a match at index 0 of the sorted copy,
                // clears it and returns false.
                if (pos > 0) {
                    String textoSelecionado = text.toString();
                    textoSelecionado = textoSelecionado.trim();
                    // The text is trimmed and cut one character before the first "-", so "12 -
                    // HOSPITAL" gives "12".
                    hospitalSelecionado = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
                    return true;
                } else {
                    // Clearing here undoes any earlier spinner choice, since both selectors share
                    // hospitalSelecionado.
                    hospitalSelecionado = "";
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // Returning "" empties the field whenever the text fails validation.
                return "";
            }
        });
    }

    /**
     * Loads the rows of MEDICOS whose TRATAMENTO contains ENF into the nursing autocomplete as
     * "CRM - TRATAMENTO" lines, and sets enfermagemSelecionada to the CRM part of a validated
     * line.
     */
    private void montSpinEnf() {
        List listEnfermagem = new ArrayList();
        spinEnfermagem = findViewById(R.id.spinEnfermagem);

        String[] coluns = new String[]{"ID", "TRATAMENTO", "CRM"};
        // TRATAMENTO serves both as the filter and the sort key, and ID is read into each entry
        // without ever being shown or saved.
        this.cs = ConexaoAndroid.executaSelect(ctx, "MEDICOS", coluns, null, "TRATAMENTO LIKE '%ENF%'", null, "TRATAMENTO ASC");
        if (cs.getCount() > 0) {

            // The first entry has an empty CRM, so its line begins with " - ".
            SpinnerEnfermagem enfermagem = new SpinnerEnfermagem();
            enfermagem.setIdEnf("0");
            enfermagem.setTratamentoEnf("Selecione enfermagem");
            enfermagem.setCrmEnf("");
            listEnfermagem.add(enfermagem);
            while (cs.moveToNext()) {
                enfermagem = new SpinnerEnfermagem();
                enfermagem.setIdEnf(cs.getString(cs.getColumnIndex(coluns[0])));
                enfermagem.setTratamentoEnf(cs.getString(cs.getColumnIndex(coluns[1])));
                enfermagem.setCrmEnf(cs.getString(cs.getColumnIndex(coluns[2])));
                listEnfermagem.add(enfermagem);
            }
            // Local array, captured by the validator below; the adapter and the validator share
            // the same array object.
            String[] ITEMSENFERMAGEM = new String[listEnfermagem.size()];
            for (int i = 0; i < listEnfermagem.size(); i++) {
                ITEMSENFERMAGEM[i] = ((SpinnerEnfermagem) listEnfermagem.get(i)).getCrmEnf() + " - " + ((SpinnerEnfermagem) listEnfermagem.get(i)).getTratamentoEnf();
            }

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_autocomplete, ITEMSENFERMAGEM);

            spinEnfermagem.setAdapter(adapter);

            spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View view, boolean haveFocus) {
                    if (haveFocus) {
                        spinEnfermagem.showDropDown();
                    }
                }
            });

            // Same exact-line rule as the hospital validator, except that it searches this array
            // itself rather than a copy.
            spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {
                    // The array is sorted in place just before each search, which binarySearch
                    // needs to find a match.
                    Arrays.sort(ITEMSENFERMAGEM);
                    int pos = Arrays.binarySearch(ITEMSENFERMAGEM, text.toString());
                    if (pos > 0) {
                        String textoSelecionado = text.toString();
                        textoSelecionado = textoSelecionado.trim();
                        // The saved value is the CRM cut one character before the first "-": "456
                        // - ENF X" gives "456".
                        enfermagemSelecionada = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
                        return true;
                    } else {
                        enfermagemSelecionada = "";
                        return false;
                    }
                }

                @Override
                public CharSequence fixText(CharSequence invalidText) {
                    // Returning "" empties the field whenever the text fails validation, which
                    // also leaves enfermagemSelecionada as "".
                    return "";
                }
            });

        }
        // Closed whether or not rows came back, freeing the shared cursor.
        this.cs.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rounded toolbar background is applied only on Lollipop (API 21) and later, and again
        // on every resume.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    /**
     * Inflates menu_fechamentos; none of its items gets its own handler in this class.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow finishes with whatever result is current, which is the cancelled one
        // unless a save succeeded. The method returns true for every item, so all other items are
        // consumed with no action.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return true;
    }

}
