/*
 * Collects one detailed daily-rate closing for a hospital stay, stores it in the local SQLite
 * tables and writes it as a JSON file named after the sheet number. onCreate reads the agreement
 * code from the launching intent and loads the auditor, hospital, nursing, patient and specialty
 * lists through helper methods that each reuse the shared cursor field. It also wires fourteen
 * money fields so every text change reruns realizaCalculo, which keeps the per-category Double
 * fields and the presented, denied and released totals current. The save button validates the
 * form, reads those fields and the selected codes, runs three inserts, writes the JSON and
 * finishes with the sheet number as result. The activity starts with a cancelled result, so any
 * other way out reports RESULT_CANCELED with an empty number.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Fechamento_Detalhado_Diarias_JSON;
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

public class Fechamento_Detalhado_Diarias extends AppCompatActivity {

    private Toolbar mToolbar;
    private Context ctx;
    /**
     * ITEMSPAC holds the patient suggestions as "Codigo - Nome" after a prompt at index 0, and
     * ITEMSHOSP the hospital labels as "Codigo - Descricao"; each stays an empty array when its
     * query returns no rows.
     */
    private String[] ITEMSPAC = {}, ITEMSHOSP = {};
    /**
     * Codes read by the save: convenioSelecionado comes from the intent, while hospitalSelecionado
     * and enfermagemSelecionada are set by the spinner and autocomplete listeners and are empty
     * while nothing valid is chosen.
     */
    private String convenioSelecionado = "", hospitalSelecionado = "", enfermagemSelecionada = "";
    /**
     * One cursor shared by every query method in turn; each method closes it before returning, and
     * the patient lookup reassigns it each time the patient field loses focus.
     */
    private Cursor cs;
    private AutoCompleteTextView txtAutoHosp,edt_Matricula,spinEnfermagem;
    private MaterialEditText edt_SenhaPac,edt_NomePac ,edt_Diagnostico, edt_Idade
            ,edt_DtEntrada,edt_DtSaida, edt_Diarias, edt_Apartamento, edt_Enfermagem,
            edt_Uti,edt_vlDiariaApresentado,edt_vlTaxasApresentado,edt_vlGasesApresentado,
            edt_vlHonorariosApresentado, edt_vlSADTApresentado,edt_vlMedicamentosApresentado,
            edt_vlMateriaisApresentado, edt_vlTotaisApresentado,edt_vlDiariaGlosa,edt_vlTaxasGlosa,edt_vlGasesGlosa,
            edt_vlHonorariosGlosa, edt_vlSADTGlosa,edt_vlMedicamentosGlosa,
            edt_vlMateriaisGlosa, edt_vlTotaisGlosa,edt_VLiberado,edt_VlToGlosa, edt_VlGlosaMedica,edt_VlGlosaEnf
            ,edt_VlCobrado, edt_VlGlosaNAceita,edt_VlTotalLiberado;
    /**
     * Codes chosen in the fixed spinners, plus the auditor name and code loaded by infAuditor,
     * which have no initial value and stay null when the login table has no row; codFuncionario is
     * copied from the patient lookup.
     */
    private String tipoSelecionado = "", sexoSelecionado = "", especialidadeSelecionado = "",codFuncionario = "",
            codMovimentacao = "",nomeAuditor, codAuditor, rnSelecionado = "", leitoSelecionado = "", tratamentoSelecionado = ""
    ,analiseSelecionado ="";
    private static DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private static Calendar dateAndTime = Calendar.getInstance();
    private MaterialDialog mMaterialDialog;
    private Dialog dialogListaPac;
    private MaterialSpinner spinConv, spinHosp , spinEspecialidade, spinSexo, spinRN
            , spinTipo,spinTratamento, spinAnalise ;
    /**
     * Result intent handed back to the caller; onCreate fills it with an empty NUMEROPDF and a
     * successful save replaces it with one holding the sheet number.
     */
    private Intent i;
    private static DatePickerDialog.OnDateSetListener data1, data2, dataEntrada, dataSaida;
    private static TimePickerDialog.OnTimeSetListener hora1, hora2;
    /**
     * Supplies the device location read once at save time; element 0 and element 1 of the array it
     * returns go to the latitude and longitude columns and to the JSON.
     */
    private Coordenadas coordenadas;
    /**
     * Amounts in currency units parsed by realizaCalculo from the fourteen money fields, with
     * their sums and the released value. All start at zero, and the save reads them as they stand,
     * so they hold whatever the last completed calculation produced.
     */
    private Double diApre = 0.00, diGlosa = 0.00,
            taxApre = 0.00, taxGlosa = 0.00,
            gasApre = 0.00, gasGlosa = 0.00,
            honoApre = 0.00, honoGlosa = 0.00,
            sadtApre = 0.00, sadtGlosa = 0.00,
            medApre = 0.00, medGlosa = 0.00,
            mateApre = 0.00, mateGlosa = 0.00,
            vlrTotApre = 0.00, vlrTotGlosa = 0.00,
            vlrTotLiberado = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_fechamento_detalhado_diarias);
        // The cancelled result with an empty sheet number is set before anything else, so the back
        // key, the home arrow or an error finish all report that no sheet was saved.
        i = new Intent();
        i.putExtra("NUMEROPDF","");
        this.setResult(RESULT_CANCELED, i);
        ctx = this;
        coordenadas = new Coordenadas(ctx);
        mToolbar = findViewById(R.id.tb_main);

        mToolbar.setTitle("Fechamento Detalhado Diarias");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the auditor field is filled below, because it loads nomeAuditor and
        // codAuditor from the login table; the save later writes codAuditor to the Auditor column.
        infAuditor();

        // =========================================================================== PEGAR CONVENIO SELECIONADO ===========================================================================
        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so the agreement code then shows and is
        // saved as "0".
        int convenio = bundle.getInt("CONVENIOSELEC");
        final MaterialEditText edt_Convenio = findViewById(R.id.edt_Convenio);
        edt_Convenio.setText(String.valueOf(convenio));
        convenioSelecionado = String.valueOf(convenio);
        edt_Convenio.setEnabled(true);

        // ======================================================================================= HOSPITAIS ========================================================================================
        montSpinHosp();


        MaterialEditText edt_Auditor = findViewById(R.id.edt_Auditor);
        edt_Auditor.setText(nomeAuditor);
        edt_Auditor.setEnabled(true);


        // Fills the nursing autocomplete from MEDICOS; its validator, not a selection listener, is
        // what sets enfermagemSelecionada.
        montSpinEnf();

        // Sheet number typed by the user; it names the JSON folder and file, is registered in
        // app_gera_numplanilha and must not already be known to Funcoes.verificaPlanilhaExiste.
        final MaterialEditText edt_N_Planilha = findViewById(R.id.edt_N_Planilha);

        MaterialEditText edt_AnoMes = findViewById(R.id.edt_AnoMes);
        // Year-month text comes from Funcoes and is locked; the save writes it to the mes column
        // and the JSON.
        edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
        edt_AnoMes.setEnabled(false);

        final MaterialEditText edt_Dt_Fechamento = findViewById(R.id.edt_Dt_Fechamento);
        // The closing date is shown through mode 1 of Funcoes.formatDataBdEx and locked; the save
        // converts it back with mode 0 for SQL and JSON, the same pair of modes used for the entry
        // and exit dates.
        edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1,Funcoes.pegarDataHora(0,0)));
        edt_Dt_Fechamento.setEnabled(false);

        // Runs before the patient detail fields below are looked up, which works because its focus
        // listener only fires after onCreate has assigned edt_SenhaPac, edt_NomePac and the date
        // fields it fills.
        montaPesquisaPac();
        edt_SenhaPac = findViewById(R.id.edt_SenhaPac);

        montSpinRN();

        edt_NomePac = findViewById(R.id.edt_NomePac);

        edt_Diagnostico = findViewById(R.id.edt_Diagnostico);
        montSpinEspecialidade();

        edt_Idade = findViewById(R.id.edt_Idade);

        montSpinSexo();

        edt_DtEntrada = findViewById(R.id.edt_DtEntrada);
        // The "##/##/####" mask shapes typed dates as two digits, two digits and four digits
        // separated by slashes, the text the save checks with Funcoes.validaDataHora before
        // converting.
        edt_DtEntrada.addTextChangedListener(Mascara.insert("##/##/####", edt_DtEntrada));
        edt_DtSaida = findViewById(R.id.edt_DtSaida);
        edt_DtSaida.addTextChangedListener(Mascara.insert("##/##/####", edt_DtSaida));

        edt_Diarias = findViewById(R.id.edt_Diarias);
        // The day count is locked and only filled by verificaQtdDiasDatas after a patient lookup.
        edt_Diarias.setEnabled(false);

        edt_Apartamento = findViewById(R.id.edt_Apartamento);
        edt_Enfermagem = findViewById(R.id.edt_Enfermagem);
        edt_Uti = findViewById(R.id.edt_Uti);

        montSpinTratamento();

        montSpinTipo();

        montSpinAnalise();

        edt_vlDiariaApresentado = findViewById(R.id.edt_vlDiariaApresentado);
        edt_vlDiariaApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlDiariaApresentado));
        // Each money field gets the currency mask and then a watcher that reruns realizaCalculo on
        // every text change; the same pair is repeated for all fourteen input fields, so a new
        // category needs both watchers here and its own parsing block in realizaCalculo.
        edt_vlDiariaApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlDiariaGlosa = findViewById(R.id.edt_vlDiariaGlosa);
        edt_vlDiariaGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlDiariaGlosa));
        edt_vlDiariaGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlTaxasApresentado = findViewById(R.id.edt_vlTaxasApresentado);
        edt_vlTaxasApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasApresentado));
        edt_vlTaxasApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlTaxasGlosa = findViewById(R.id.edt_vlTaxasGlosa);
        edt_vlTaxasGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlTaxasGlosa));
        edt_vlTaxasGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlGasesApresentado = findViewById(R.id.edt_vlGasesApresentado);
        edt_vlGasesApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlGasesApresentado));
        edt_vlGasesApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlGasesGlosa = findViewById(R.id.edt_vlGasesGlosa);
        edt_vlGasesGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlGasesGlosa));
        edt_vlGasesGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlHonorariosApresentado = findViewById(R.id.edt_vlHonorariosApresentado);
        edt_vlHonorariosApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosApresentado));
        edt_vlHonorariosApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlHonorariosGlosa = findViewById(R.id.edt_vlHonorariosGlosa);
        edt_vlHonorariosGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlHonorariosGlosa));
        edt_vlHonorariosGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlSADTApresentado = findViewById(R.id.edt_vlSADTApresentado);
        edt_vlSADTApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlSADTApresentado));
        edt_vlSADTApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlSADTGlosa = findViewById(R.id.edt_vlSADTGlosa);
        edt_vlSADTGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlSADTGlosa));
        edt_vlSADTGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlMedicamentosApresentado = findViewById(R.id.edt_vlMedicamentosApresentado);
        edt_vlMedicamentosApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosApresentado));
        edt_vlMedicamentosApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_vlMedicamentosGlosa = findViewById(R.id.edt_vlMedicamentosGlosa);
        edt_vlMedicamentosGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlMedicamentosGlosa));
        edt_vlMedicamentosGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlMateriaisApresentado = findViewById(R.id.edt_vlMateriaisApresentado);
        edt_vlMateriaisApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisApresentado));
        edt_vlMateriaisApresentado.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edt_vlMateriaisGlosa = findViewById(R.id.edt_vlMateriaisGlosa);
        edt_vlMateriaisGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlMateriaisGlosa));
        edt_vlMateriaisGlosa.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The three total fields carry only the mask and are disabled, so realizaCalculo writing
        // into them does not trigger another calculation.
        edt_vlTotaisApresentado = findViewById(R.id.edt_vlTotaisApresentado);
        edt_vlTotaisApresentado.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisApresentado));
        edt_vlTotaisApresentado.setEnabled(false);

        edt_vlTotaisGlosa = findViewById(R.id.edt_vlTotaisGlosa);
        edt_vlTotaisGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlTotaisGlosa));
        edt_vlTotaisGlosa.setEnabled(false);

        edt_VLiberado = findViewById(R.id.edt_VLiberado);
        edt_VLiberado.addTextChangedListener(new MascaraMonetaria(edt_VLiberado));
        edt_VLiberado.setEnabled(false);


        Button btn_salvar = findViewById(R.id.btn_salvar);
        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any exception in the checks, the inserts or the file write is reported through
                // Funcoes.gravaEnviaErro and closes the screen with the result still cancelled;
                // rows inserted before the failure remain in the database.
                try{


                    // Checks run in order and stop at the first failure, which gets the error
                    // message and focus; nothing is written until all pass. A hospital counts as
                    // chosen only once a spinner selection or the autocomplete validator has
                    // stored its code.
                    if(hospitalSelecionado == ""){
                        txtAutoHosp.setError("Selecione o Hospital!");
                        txtAutoHosp.requestFocus();
                    }else if(edt_N_Planilha.getText().toString().trim().equals("")){
                        edt_N_Planilha.setError("Digite o número da Planilha!");
                        edt_N_Planilha.requestFocus();
                    }else if(edt_Matricula.getText().toString().trim().equals("")){
                        edt_Matricula.setError("Digite o Código do Paciente!");
                        edt_Matricula.requestFocus();
                    } else if(edt_NomePac.getText().toString().trim().equals("")){
                        edt_NomePac.setError("Digite o Nome do Paciente!");
                        edt_NomePac.requestFocus();
                    }else if(edt_DtEntrada.getText().toString().trim().equals("")){
                        edt_DtEntrada.setError("Digite a Data de Entrada!");
                        edt_DtEntrada.requestFocus();
                    }else if(!edt_DtEntrada.getText().toString().trim().equals("") && !Funcoes.validaDataHora(0,edt_DtEntrada.getText().toString().trim(), true)){
                        edt_DtEntrada.setError("Digite a Data de Entrada válida!");
                        edt_DtEntrada.requestFocus();
                    }else if(edt_DtSaida.getText().toString().trim().equals("")){
                        edt_DtSaida.setError("Digite a Data de Saida!");
                        edt_DtSaida.requestFocus();
                    }else if(!edt_DtSaida.getText().toString().trim().equals("") && !Funcoes.validaDataHora(0,edt_DtSaida.getText().toString().trim(), true)){
                        edt_DtSaida.setError("Digite a Data de Saida valida!");
                        edt_DtSaida.requestFocus();
                    }else{
                        // A sheet number already known to Funcoes.verificaPlanilhaExiste blocks
                        // the save: nothing is inserted and no file is written.
                        if(!Funcoes.verificaPlanilhaExiste(ctx, edt_N_Planilha.getText().toString().trim())){

                            // =========================================================================== CODIGO MOVIMENTACAO ===========================================================================
                            codMovimentacao = Funcoes.pegaCodMovimentacao(ctx,1);

                            // The movement code fetched just above from
                            // Funcoes.pegaCodMovimentacao replaces any code the patient lookup
                            // copied and links the three rows inserted below; the location is read
                            // once here and reused for both SQL and JSON.
                            Double[] coordenada;
                            coordenada = coordenadas.getLocation();

                            // Entry, exit and closing dates are converted from field text with
                            // mode 0 of Funcoes.formatDataBdEx, and the same converted strings go
                            // into SQL and JSON.
                            String dt_Ent = Funcoes.formatDataBdEx(0,edt_DtEntrada.getText().toString().trim());
                            String dt_Sai = Funcoes.formatDataBdEx(0,edt_DtSaida.getText().toString().trim());
                            String dt_Fecha = Funcoes.formatDataBdEx(0,edt_Dt_Fechamento.getText().toString().trim());
                            // Medical, nursing and pending denials are always zero in this
                            // closing, and the JSON active flag is always "1".
                            Double glosaEnf = 0.00, glMedica = 0.00, glPend = 0.00;
                            String ativo = "1";

                            // =========================================================================== MONTAR INSERT APP_MOV_REDUZIDO ========================================================================
                            StringBuilder sqlMov = new StringBuilder();
                            // Values follow the column list by position, 32 of each; typed text
                            // passes through escapaSql while codes, amounts and coordinates are
                            // concatenated as they are. The amounts are the totals from
                            // realizaCalculo, and String.valueOf writes a Double such as 1234.56
                            // as "1234.56" but one of 10,000,000 or more in exponent form, as
                            // "1.0E7".
                            sqlMov.append("INSERT INTO app_mov_reduzido (Convenio, Hospital, Auditor, Data_entrada, mes, Senha, RN, Codigo, Nome, Data_saida, Valor_cobrado, Valor_glosa, gl_med, gl_enf, gl_pend,  Cod_Func, Enf_Ativo, Cod_Mov, Enfermagem, Data_Cad, Planilha, Pre_existente, Tipo_parcial, Leito, Tratamento, Internacao, Conferir, Liberado ,Prorrogado, app_mov_reduzido_latitude, app_mov_reduzido_longitude, NOVO)");
                            sqlMov.append(" VALUES('"+ convenioSelecionado +"', '"+ hospitalSelecionado +"', '"+ codAuditor +"', '"+dt_Ent+"',");
                            sqlMov.append("'"+ edt_AnoMes.getText().toString().trim() +"', '"+ escapaSql(edt_SenhaPac.getText().toString().trim()) +"', '"+ rnSelecionado +"',");
                            sqlMov.append(" '"+ escapaSql(edt_Matricula.getText().toString().trim()) +"', '"+ escapaSql(edt_NomePac.getText().toString().trim()) +"', '"+dt_Sai+"',");
                            sqlMov.append("'"+ String.valueOf(vlrTotApre) +"', '"+ String.valueOf(vlrTotGlosa) +"'," +
                                    " '"+ glMedica +"', '"+ glosaEnf +"', '"+ glPend +"', '1', '"+ codFuncionario +"', '"+ codMovimentacao +"' ," +
                                    " '"+ enfermagemSelecionada +"', '"+dt_Fecha+"', '"+ escapaSql(edt_N_Planilha.getText().toString().trim()) +"', " +
                                    "'"+ analiseSelecionado +"', '1', '"+ leitoSelecionado +"', '"+ tratamentoSelecionado +"', '0', '0', '0', '0', '"+coordenada[0].toString().trim()+"', '"+coordenada[1].toString().trim()+"', '1')");

                            // =========================================================================== MONTAR INSERT APP_COMPL_MOV_RED ========================================================================
                            StringBuilder sqlCompl = new StringBuilder();
                            // One row per movement holding the fourteen category amounts, the
                            // diagnosis, the specialty description, the sex code, the three daily
                            // counts as typed and the age, keyed by the same codMovimentacao as
                            // app_mov_reduzido. tipoSelecionado appears in neither insert and is
                            // carried only by the JSON.
                            sqlCompl.append("INSERT INTO app_compl_mov_red (Cod_Mov, Diagnostico, Especialidade, Sexo, Diaria_Apto, Diaria_Enf, Diaria_UTI,");
                            sqlCompl.append("Valor_Diaria, Valor_Taxas, Valor_Gases, Valor_Hon, Valor_SADT, Valor_Med, Valor_Mat, Glosa_Diaria, Glosa_Taxas," +
                                    " Glosa_Gases, Glosa_Hon, Glosa_SADT, Glosa_Med, Glosa_Mat, Idade)");
                            sqlCompl.append(" VALUES('"+ codMovimentacao +"', '"+ escapaSql(edt_Diagnostico.getText().toString().trim()) +"', '"+ especialidadeSelecionado +"', '"+ sexoSelecionado +"', '"+ escapaSql(edt_Apartamento.getText().toString().trim()) +"',");
                            sqlCompl.append("'"+ escapaSql(edt_Enfermagem.getText().toString().trim()) +"', '"+ escapaSql(edt_Uti.getText().toString().trim()) +"', '"+String.valueOf(diApre)+"',");
                            sqlCompl.append("'"+String.valueOf(taxApre)+"', '"+String.valueOf(gasApre)+"', '"+String.valueOf(honoApre)+"', '"+String.valueOf(sadtApre)+"',");
                            sqlCompl.append("'"+String.valueOf(medApre)+"', '"+String.valueOf(mateApre)+"', '"+String.valueOf(diGlosa)+"', '"+String.valueOf(taxGlosa)+"',");
                            sqlCompl.append("'"+String.valueOf(gasGlosa)+"', '"+String.valueOf(honoGlosa)+"', '"+String.valueOf(sadtGlosa)+"', '"+String.valueOf(medGlosa)+"',");
                            sqlCompl.append("'"+String.valueOf(mateGlosa)+"', '"+ escapaSql(edt_Idade.getText().toString().trim()) +"')");

                            // Both full statements, patient data included, go to the Android log
                            // under the tag MONTADO.
                            Log.i("MONTADO",sqlMov.toString());
                            Log.i("MONTADO",sqlCompl.toString());

                            // =========================================================================== EXECUTAR INSERT SQLITE ========================================================================
                            ConexaoAndroid.executaSqlLivre(ctx, sqlMov.toString());
                            ConexaoAndroid.executaSqlLivre(ctx, sqlCompl.toString());

                            // Registers the sheet number against the movement code and source
                            // table with closing type "1" and the converted closing date.
                            ConexaoAndroid.executaSqlLivre(ctx, "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado)" +
                                    " VALUES('"+escapaSql(edt_N_Planilha.getText().toString().trim())+"', '"+codMovimentacao+"' ,'app_mov_reduzido','1', '"+dt_Fecha+"')");

                            // =========================================================================== GERAR JSON FECHAMENTO ========================================================================

                            List<Fechamento_Detalhado_Diarias_JSON> planilha_demanda = new ArrayList<Fechamento_Detalhado_Diarias_JSON>();

                            // The JSON object takes the raw field text rather than the escaped
                            // text, and also carries tipoSelecionado and the released total, which
                            // the inserts leave out.
                            Fechamento_Detalhado_Diarias_JSON elementos = new Fechamento_Detalhado_Diarias_JSON(convenioSelecionado
                                    ,String.valueOf(hospitalSelecionado)
                                    , String.valueOf(codAuditor), String.valueOf(enfermagemSelecionada)
                                    , edt_AnoMes.getText().toString().trim(), edt_N_Planilha.getText().toString().trim(), dt_Fecha
                                    , edt_Matricula.getText().toString().trim() , rnSelecionado, edt_SenhaPac.getText().toString().trim()
                                    , edt_NomePac.getText().toString().trim() , edt_Diagnostico.getText().toString().trim()
                                    , especialidadeSelecionado , edt_Idade.getText().toString().trim() , sexoSelecionado, dt_Ent, dt_Sai, edt_Apartamento.getText().toString().trim()
                                    , edt_Enfermagem.getText().toString().trim() , edt_Uti.getText().toString().trim() , tratamentoSelecionado
                                    , tipoSelecionado, analiseSelecionado, diApre
                                    , taxApre, gasApre, honoApre, sadtApre, medApre, mateApre
                                    , diGlosa, taxGlosa, gasGlosa, honoGlosa, sadtGlosa, medGlosa
                                    , mateGlosa, vlrTotApre, vlrTotGlosa, vlrTotLiberado
                                    , codMovimentacao, ativo, coordenada[0].toString().trim(), coordenada[1].toString().trim());

                            // A one-element list, so the file holds a JSON array even for a single
                            // closing.
                            planilha_demanda.add(elementos);

                            Gson gson = new Gson();
                            String json = gson.toJson(planilha_demanda);

                            // Funcoes.converterJson reshapes the Gson text, and the file receives
                            // its result rather than the raw Gson output.
                            String jsonFormatado = Funcoes.converterJson(json.toString());

                            // The folder path is the external storage root, the app folder named
                            // by the diretorio_raiz string, Fechamentos and the sheet number;
                            // mkdirs creates missing parents, and its return value is not checked,
                            // so a failure surfaces at the FileWriter below.
                            File diretorio = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"+ edt_N_Planilha.getText().toString().trim());
                            if(! diretorio.exists()){
                                diretorio.mkdirs();
                            }
                            File arquivo = new File(diretorio, edt_N_Planilha.getText().toString().trim() +".json");

                            // Append mode: if the file already exists, the new JSON is added after
                            // its current contents instead of replacing them.
                            FileWriter Gravaarquivo = new FileWriter(arquivo, true);
                            BufferedWriter GravaBuffer = new BufferedWriter(Gravaarquivo);

                            try {
                                // Closing the BufferedWriter in finally also closes the FileWriter
                                // it wraps, even when write or flush throws.
                                GravaBuffer.write(jsonFormatado);
                                GravaBuffer.flush();
                            } finally {
                                GravaBuffer.close();
                            }

                            // Only after the file is written does the result become
                            // RESULT_FIRST_USER with the sheet number in NUMEROPDF, which points
                            // the caller at the folder and file just created.
                            i = new Intent();
                            i.putExtra("NUMEROPDF",edt_N_Planilha.getText().toString().trim());

                            setResult(RESULT_FIRST_USER, i);
                            Toast.makeText(ctx, "Gravação realizada com Sucesso!", Toast.LENGTH_LONG).show();
                            Fechamento_Detalhado_Diarias.this.finish();
                        }else{
                            // For a duplicate sheet number only this field error is shown and the
                            // screen stays open for another number.
                            edt_N_Planilha.setError("N° da Planilha já cadastrado!");
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx,"ERRO AO GRAVAR FECHAMENTO DETALHADO DIARIAS",e);
                    Toast.makeText(ctx, "ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                    Fechamento_Detalhado_Diarias.this.finish();
                }
            }
        });
    }

    // Doubles single quotes so a typed value cannot break out of its SQL literal
    private static String escapaSql(String valor){
        // For example, a name typed as D'AVILA becomes D''AVILA inside the literal, which SQLite
        // reads back as D'AVILA.
        return valor.replace("'", "''");
    }

    /**
     * Asks Funcoes.verQtdDiasEntreDatas for the days between the entry and exit field texts and
     * shows the count only when positive; zero or negative leaves the previous text. It is called
     * only from the patient lookup, so typing new dates does not refresh it.
     */
    private void verificaQtdDiasDatas(){
        long dif = Funcoes.verQtdDiasEntreDatas(ctx, edt_DtEntrada.getText().toString().trim(), edt_DtSaida.getText().toString().trim());
        if(dif > 0){
            edt_Diarias.setText(""+dif);
        }
    }

    // ---------- CALCULO DE GLOSA --------------------------------------------------------
    private void realizaCalculo(){
        // Each money field is reduced to digits and read as cents. An empty field counts as "000";
        // otherwise the first two characters of the masked text are dropped, the rest is trimmed
        // and every comma and dot is removed. A field holding two prefix characters and "
        // 1.234,56" gives "1.234,56", then "1.23456", then "123456".
        try{
            String diApre_Int ="000", diGlosa_Int = "000",
                    taxApre_Int ="000", taxGlosa_Int ="000",
                    gasApre_Int ="000", gasGlosa_Int ="000",
                    honoApre_Int ="000", honoGlosa_Int ="000",
                    sadtApre_Int ="000", sadtGlosa_Int ="000",
                    medApre_Int ="000", medGlosa_Int ="000",
                    mateApre_Int ="000", mateGlosa_Int ="000";
            String diApre="", diGlosa ="",
                    taxApre="", taxGlosa = "",
                    gasApre ="", gasGlosa = "",
                    honoApre ="", honoGlosa = "",
                    sadtApre ="", sadtGlosa = "",
                    medApre ="", medGlosa ="",
                    mateApre ="", mateGlosa = "",
                    completa_diApre="", completa_diGlosa ="",
                    completa_taxApre="", completa_taxGlosa = "",
                    completa_gasApre ="", completa_gasGlosa = "",
                    completa_honoApre ="", completa_honoGlosa = "",
                    completa_sadtApre ="", completa_sadtGlosa = "",
                    completa_medApre ="", completa_medGlosa ="",
                    completa_mateApre ="", completa_mateGlosa = "";

            // All fourteen blocks use the same steps, presented before denied for each category,
            // so any change to the mask format must be mirrored in every block.
            if(edt_vlDiariaApresentado.getText().toString().equals("")){
                diApre = "000";
            }else {
                String mensagem = edt_vlDiariaApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                diApre = selecao.trim();
                diApre_Int = diApre.replace(",", "");
                diApre = diApre_Int.replace(".","");
            }

            if(edt_vlDiariaGlosa.getText().toString().equals("")){
                diGlosa = "000";
            }else {
                String mensagem = edt_vlDiariaGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                diGlosa = selecao.trim();
                diGlosa_Int = diGlosa.replace(",", "");
                diGlosa = diGlosa_Int.replace(".","");
            }

            if(edt_vlTaxasApresentado.getText().toString().equals("")){
                taxApre = "000";
            }else {
                String mensagem = edt_vlTaxasApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                taxApre = selecao.trim();
                taxApre_Int = taxApre.replace(",", "");
                taxApre = taxApre_Int.replace(".","");
            }

            if(edt_vlTaxasGlosa.getText().toString().equals("")){
                taxGlosa = "000";
            }else {
                String mensagem = edt_vlTaxasGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                taxGlosa = selecao.trim();
                taxGlosa_Int = taxGlosa.replace(",", "");
                taxGlosa = taxGlosa_Int.replace(".","");
            }

            if(edt_vlGasesApresentado.getText().toString().equals("")){
                gasApre = "000";
            }else {
                String mensagem = edt_vlGasesApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                gasApre = selecao.trim();
                gasApre_Int = gasApre.replace(",", "");
                gasApre = gasApre_Int.replace(".","");
            }

            if(edt_vlGasesGlosa.getText().toString().equals("")){
                gasGlosa = "000";
            }else {
                String mensagem = edt_vlGasesGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                gasGlosa = selecao.trim();
                gasGlosa_Int = gasGlosa.replace(",", "");
                gasGlosa = gasGlosa_Int.replace(".","");
            }

            if(edt_vlHonorariosApresentado.getText().toString().equals("")){
                honoApre = "000";
            }else {
                String mensagem = edt_vlHonorariosApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                honoApre = selecao.trim();
                honoApre_Int = honoApre.replace(",", "");
                honoApre = honoApre_Int.replace(".","");
            }

            if(edt_vlHonorariosGlosa.getText().toString().equals("")){
                honoGlosa = "000";
            }else {
                String mensagem = edt_vlHonorariosGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                honoGlosa = selecao.trim();
                honoGlosa_Int = honoGlosa.replace(",", "");
                honoGlosa = honoGlosa_Int.replace(".","");
            }

            if(edt_vlSADTApresentado.getText().toString().equals("")){
                sadtApre = "000";
            }else {
                String mensagem = edt_vlSADTApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                sadtApre = selecao.trim();
                sadtApre_Int = sadtApre.replace(",", "");
                sadtApre = sadtApre_Int.replace(".","");
            }

            if(edt_vlSADTGlosa.getText().toString().equals("")){
                sadtGlosa = "000";
            }else {
                String mensagem = edt_vlSADTGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                sadtGlosa = selecao.trim();
                sadtGlosa_Int = sadtGlosa.replace(",", "");
                sadtGlosa = sadtGlosa_Int.replace(".","");
            }

            if(edt_vlMedicamentosApresentado.getText().toString().equals("")){
                medApre = "000";
            }else {
                String mensagem = edt_vlMedicamentosApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                medApre = selecao.trim();
                medApre_Int = medApre.replace(",", "");
                medApre = medApre_Int.replace(".","");
            }

            if(edt_vlMedicamentosGlosa.getText().toString().equals("")){
                medGlosa = "000";
            }else {
                String mensagem = edt_vlMedicamentosGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                medGlosa = selecao.trim();
                medGlosa_Int = medGlosa.replace(",", "");
                medGlosa = medGlosa_Int.replace(".","");
            }

            if(edt_vlMateriaisApresentado.getText().toString().equals("")){
                mateApre = "000";
            }else {
                String mensagem = edt_vlMateriaisApresentado.getText().toString();
                String selecao = mensagem.substring(2);
                mateApre = selecao.trim();
                mateApre_Int = mateApre.replace(",", "");
                mateApre = mateApre_Int.replace(".","");
            }

            if(edt_vlMateriaisGlosa.getText().toString().equals("")){
                mateGlosa = "000";
            }else {
                String mensagem = edt_vlMateriaisGlosa.getText().toString();
                String selecao = mensagem.substring(2);
                mateGlosa = selecao.trim();
                mateGlosa_Int = mateGlosa.replace(",", "");
                mateGlosa = mateGlosa_Int.replace(".","");
            }

            // A dot goes before the last two digits, so "123456" becomes "1234.56" and "000"
            // becomes "0.00"; a digit string shorter than two characters throws here and the catch
            // reports it.
            completa_diApre = diApre.substring(0,(diApre.length() - 2)) + "." + diApre.substring(diApre.length() - 2, diApre.length());
            completa_diGlosa = diGlosa.substring(0,(diGlosa.length() - 2)) + "." + diGlosa.substring(diGlosa.length() - 2, diGlosa.length());
            completa_taxApre = taxApre.substring(0,(taxApre.length() - 2)) + "." + taxApre.substring(taxApre.length() - 2, taxApre.length());
            completa_taxGlosa = taxGlosa.substring(0,(taxGlosa.length() - 2)) + "." + taxGlosa.substring(taxGlosa.length() - 2, taxGlosa.length());
            completa_gasApre = gasApre.substring(0,(gasApre.length() - 2)) + "." + gasApre.substring(gasApre.length() - 2, gasApre.length());
            completa_gasGlosa = gasGlosa.substring(0,(gasGlosa.length() - 2)) + "." + gasGlosa.substring(gasGlosa.length() - 2, gasGlosa.length());
            completa_honoApre = honoApre.substring(0,(honoApre.length() - 2)) + "." + honoApre.substring(honoApre.length() - 2, honoApre.length());
            completa_honoGlosa = honoGlosa.substring(0,(honoGlosa.length() - 2)) + "." + honoGlosa.substring(honoGlosa.length() - 2, honoGlosa.length());
            completa_sadtApre = sadtApre.substring(0,(sadtApre.length() - 2)) + "." + sadtApre.substring(sadtApre.length() - 2, sadtApre.length());
            completa_sadtGlosa = sadtGlosa.substring(0,(sadtGlosa.length() - 2)) + "." + sadtGlosa.substring(sadtGlosa.length() - 2, sadtGlosa.length());
            completa_medApre = medApre.substring(0,(medApre.length() - 2)) + "." + medApre.substring(medApre.length() - 2, medApre.length());
            completa_medGlosa = medGlosa.substring(0,(medGlosa.length() - 2)) + "." + medGlosa.substring(medGlosa.length() - 2, medGlosa.length());
            completa_mateApre = mateApre.substring(0,(mateApre.length() - 2)) + "." + mateApre.substring(mateApre.length() - 2, mateApre.length());
            completa_mateGlosa = mateGlosa.substring(0,(mateGlosa.length() - 2)) + "." + mateGlosa.substring(mateGlosa.length() - 2, mateGlosa.length());

            diApre = completa_diApre;
            diGlosa = completa_diGlosa;
            taxApre = completa_taxApre;
            taxGlosa = completa_taxGlosa;
            gasApre = completa_gasApre;
            gasGlosa = completa_gasGlosa;
            honoApre = completa_honoApre;
            honoGlosa = completa_honoGlosa;
            sadtApre = completa_sadtApre;
            sadtGlosa = completa_sadtGlosa;
            medApre = completa_medApre;
            medGlosa = completa_medGlosa;
            mateApre = completa_mateApre;
            mateGlosa = completa_mateGlosa;

            // Assignment to the fields starts only after all fourteen strings are built, so a
            // failure while slicing leaves every amount unchanged, while a parse failure here
            // stops partway and leaves the totals at their previous values.
            this.diApre = Double.parseDouble(diApre);
            this.diGlosa = Double.parseDouble(diGlosa);
            this.taxApre = Double.parseDouble(taxApre);
            this.taxGlosa = Double.parseDouble(taxGlosa);
            this.gasApre = Double.parseDouble(gasApre);
            this.gasGlosa = Double.parseDouble(gasGlosa);
            this.honoApre = Double.parseDouble(honoApre);
            this.honoGlosa = Double.parseDouble(honoGlosa);
            this.sadtApre = Double.parseDouble(sadtApre);
            this.sadtGlosa = Double.parseDouble(sadtGlosa);
            this.medApre = Double.parseDouble(medApre);
            this.medGlosa = Double.parseDouble(medGlosa);
            this.mateApre = Double.parseDouble(mateApre);
            this.mateGlosa = Double.parseDouble(mateGlosa);
            // Totals are plain sums of the seven categories: presented 1000.00 for daily rates and
            // 500.00 for drugs give 1500.00.
            vlrTotApre = this.diApre + this.taxApre + this.gasApre + this.honoApre +
                    this.sadtApre + this.medApre + this.mateApre;
            vlrTotGlosa = this.diGlosa + this.taxGlosa + this.gasGlosa + this.honoGlosa +
                    this.sadtGlosa + this.medGlosa + this.mateGlosa;
            // Funcoes.formataValor with mode 0 turns each total into the text shown in the locked
            // fields.
            edt_vlTotaisApresentado.setText("" +Funcoes.formataValor(this.vlrTotApre,0));
            edt_vlTotaisGlosa.setText("" +Funcoes.formataValor(this.vlrTotGlosa,0));

            // The released value is presented minus denied, e.g. 1500.00 - 200.00 = 1300.00; it
            // goes negative when denials exceed the presented sum.
            vlrTotLiberado = this.vlrTotApre - this.vlrTotGlosa;
            edt_VLiberado.setText(""+Funcoes.formataValor(vlrTotLiberado, 0));

        }catch(Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Erro calculo Glosa", e);
        }
    }

    // =========================================================================== FUNCAO PERSONALIZADA TELA PESQUISA PACIENTE ===========================================================================
    private void montaPesquisaPac(){

        List listpac = new ArrayList();
        String tabela = "app_paciente";
        String[] colunas = {"Codigo","Nome"};
        String where = null;
        String order = "Nome ASC";

        // Loads every patient code and name ordered by name; entry 0 is a prompt, so the cursor's
        // nth row lands at index n.
        cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, where, null, order);
        if(cs.getCount() > 0){
            ITEMSPAC = new String[cs.getCount() + 1];
            ITEMSPAC[0] = "Selecione o Paciente";
            int i = 1;
            while (cs.moveToNext()){
                // Codes and names are joined with " - ", the separator the focus listener below
                // looks for.
                ITEMSPAC[i] ="" +cs.getString(cs.getColumnIndex(colunas[0]))+ " - " +cs.getString(cs.getColumnIndex(colunas[1]));
                i=i+1;
            }
        }
        cs.close();

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_autocomplete, ITEMSPAC);
        edt_Matricula = findViewById(R.id.edt_Matricula);
        edt_Matricula.setAdapter(adapter);
        // Gaining focus opens the full suggestion list; losing focus turns a chosen "Codigo -
        // Nome" entry back into the patient's details.
        edt_Matricula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    edt_Matricula.showDropDown();
                }else{
                    try{
                        String concatenado = edt_Matricula.getText().toString();
                        if(concatenado.contains(" - ")){
                            // The code is the text before the first hyphen minus the space in
                            // front of it: "123 - NOME" has its hyphen at index 4, giving
                            // substring(0, 3) = "123". Text without " - ", such as a code typed by
                            // hand, fills nothing.
                            String mat_Codigo = concatenado.substring(0,concatenado.indexOf("-") - 1).trim();

                            String tabela = "app_paciente";
                            String[] colunas = {"Senha", "Nome", "Data_entrada", "Data_saida" ,"Cod_Func", "Cod_Mov", "Codigo"};
                            // Reads the patient row by that code; when no row matches, every field
                            // stays as it was.
                            String where = "Codigo = '"+escapaSql(mat_Codigo)+"'";
                            cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, where, null, "Nome ASC");
                            if(cs.getCount() > 0) {
                                cs.moveToFirst();
                                edt_SenhaPac.setText(cs.getString(cs.getColumnIndex(colunas[0])));
                                edt_NomePac.setText(cs.getString(cs.getColumnIndex(colunas[1])));
                                // The field is cut back to the bare code, which the save inserts
                                // as Codigo; without " - " it is skipped on a later focus loss.
                                edt_Matricula.setText(mat_Codigo);

                                if(!cs.getString(cs.getColumnIndex(colunas[2])).equals("")){
                                    // Stored dates may carry a time after a space, and only the
                                    // part before the first space is converted with display mode
                                    // 1. A NULL column makes getString return null and equals
                                    // throw, which the catch reports, leaving the later fields
                                    // unfilled.
                                    String[] datas = cs.getString(cs.getColumnIndex(colunas[2])).split(" ");
                                    edt_DtEntrada.setText(Funcoes.formatDataBdEx(1,datas[0]));
                                }

                                if(!cs.getString(cs.getColumnIndex(colunas[3])).equals("")){
                                    String[] datas = cs.getString(cs.getColumnIndex(colunas[3])).split(" ");
                                    edt_DtSaida.setText(Funcoes.formatDataBdEx(1,datas[0]));
                                }

                                // Both codes are copied from the patient row; the save keeps
                                // codFuncionario but replaces codMovimentacao with a freshly
                                // fetched code.
                                codFuncionario = cs.getString(cs.getColumnIndex(colunas[4]));
                                codMovimentacao = cs.getString(cs.getColumnIndex(colunas[5]));

                                verificaQtdDiasDatas();
                            }
                            cs.close();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(ctx, "INFORMAÇOES DO PACIENTE", e);
                    }
                }

            }
        });
    }

    /**
     * The fixed-choice spinners below share one pattern: parallel arrays of labels and codes
     * become list items, the labels feed the adapter in the same order, and the listener stores
     * the code at the chosen position. Here "Pré" maps to "1" and "Pós" to "2", stored in
     * analiseSelecionado and written to the Pre_existente column and the JSON.
     */
    private void montSpinAnalise()
    {
        List listAnalise = new ArrayList();
        spinAnalise = findViewById(R.id.spinAnalise);

        String[] desc_analise = new String[]{"Pré","Pós"};
        String[] valor_analise = new String[]{"1","2"};

        for(int i = 0; i < desc_analise.length; i++){
            SpinnerAnalise analise  = new SpinnerAnalise();
            analise.setDescAnalise(desc_analise[i]);
            analise.setCodAnalise(valor_analise[i]);
            listAnalise.add(analise);
        }

        String[] ITEMSANALISE = new String[listAnalise.size()];

        for (int i = 0; i<listAnalise.size(); i++) {
            ITEMSANALISE[i] = (((SpinnerAnalise)listAnalise.get(i)).getDescAnalise());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSANALISE);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinAnalise.setAdapter(adapter);
        spinAnalise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A negative position clears the code, so the save then writes an empty string.
                if(position >= 0){
                    analiseSelecionado = ((SpinnerAnalise)listAnalise.get(position)).getCodAnalise().toString().trim();
                }else
                    analiseSelecionado ="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Masculino and Feminino map to "M" and "F" in sexoSelecionado, written to the Sexo column and
     * the JSON.
     */
    private void montSpinSexo()
    {
        List listSexo = new ArrayList();
        spinSexo = findViewById(R.id.spinSexo);

        String[] desc_sexo = new String[]{"Masculino","Feminino"};
        String[] valor_sexo = new String[]{"M","F"};

        for(int i = 0; i < desc_sexo.length; i++){
            SpinnerSexo sexo  = new SpinnerSexo();
            sexo.setDescSexo(desc_sexo[i]);
            sexo.setValorSexo(valor_sexo[i]);
            listSexo.add(sexo);
        }

        String[] ITEMSSEXO = new String[listSexo.size()];

        for (int i = 0; i<listSexo.size(); i++) {
            ITEMSSEXO[i] = (((SpinnerSexo)listSexo.get(i)).getDescSexo());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSSEXO);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinSexo.setAdapter(adapter);
        spinSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    sexoSelecionado = ((SpinnerSexo)listSexo.get(position)).getValorSexo().toString().trim();
                }else
                    sexoSelecionado ="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Eletivo maps to "1" and Urgência to "2"; tipoSelecionado is read only when building the
     * JSON.
     */
    private void montSpinTipo()
    {
        List listTipo = new ArrayList();
        spinTipo = findViewById(R.id.spinTipo);

        String[] desc_tipo = new String[]{"Eletivo","Urgência"};
        String[] valor_tipo = new String[]{"1","2"};

        for(int i = 0; i < desc_tipo.length; i++){
            SpinnerTipo tipo  = new SpinnerTipo();
            tipo.setDescTipo(desc_tipo[i]);
            tipo.setValorTipo(valor_tipo[i]);
            listTipo.add(tipo);
        }

        String[] ITEMSTIPO = new String[listTipo.size()];

        for (int i = 0; i<listTipo.size(); i++) {
            ITEMSTIPO[i] = (((SpinnerTipo)listTipo.get(i)).getDescTipo());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSTIPO);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTipo.setAdapter(adapter);
        spinTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    tipoSelecionado = ((SpinnerTipo)listTipo.get(position)).getValorTipo().toString().trim();
                }else
                    tipoSelecionado ="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Clinico, Cirúrgico and Outros map to "1", "2" and "3" in tratamentoSelecionado, written to
     * the Tratamento column and the JSON.
     */
    private void montSpinTratamento()
    {
        List listTratamento = new ArrayList();
        spinTratamento = findViewById(R.id.spinTratamento);

        String[] desc_trat = new String[]{"Clinico","Cirúrgico","Outros"};
        String[] cod_trat = new String[]{"1","2","3"};

        for(int i = 0; i < desc_trat.length; i++){
            SpinnerTratamento tratamento  = new SpinnerTratamento();
            tratamento.setDescTratamento(desc_trat[i]);
            tratamento.setCodTratamento(cod_trat[i]);
            listTratamento.add(tratamento);
        }

        String[] ITEMSTRATAMENTO = new String[listTratamento.size()];

        for (int i = 0; i<listTratamento.size(); i++) {
            ITEMSTRATAMENTO[i] = (((SpinnerTratamento)listTratamento.get(i)).getDescTratamento());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSTRATAMENTO);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTratamento.setAdapter(adapter);
        spinTratamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    tratamentoSelecionado = ((SpinnerTratamento)listTratamento.get(position)).getCodTratamento().toString().trim();
                }else
                    tratamentoSelecionado ="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Eight newborn-count options where position n maps to the code "n", from "0" to "7", stored
     * in rnSelecionado and written to the RN column.
     */
    private void montSpinRN()
    {
        List listRN = new ArrayList();
        spinRN = findViewById(R.id.spinRN);

        String[] desc_rn = new String[]{"0 Recém Nascido","1 Recém Nascido","2 Recém Nascido"
                ,"3 Recém Nascido","4 Recém Nascido","5 Recém Nascido","6 Recém Nascido"
                ,"7 Recém Nascido"};
        String[] valor_rn = new String[]{"0","1","2","3","4","5","6"
                ,"7"};

        for(int i = 0; i < desc_rn.length; i++){
            SpinnerRN rn  = new SpinnerRN();
            rn.setDescRN(desc_rn[i]);
            rn.setCodRN(valor_rn[i]);
            listRN.add(rn);
        }

        String[] ITEMSRN = new String[listRN.size()];

        for (int i = 0; i<listRN.size(); i++) {
            ITEMSRN[i] = (((SpinnerRN)listRN.get(i)).getDescRN());
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSRN);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinRN.setAdapter(adapter);
        spinRN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    rnSelecionado = ((SpinnerRN)listRN.get(position)).getCodRN().toString().trim();
                }else
                    rnSelecionado ="";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Specialties come from app_paciente_espec sorted by name, and the description itself is
     * stored, not a code. With no rows the spinner gets no adapter or listener, and
     * especialidadeSelecionado stays empty.
     */
    private void montSpinEspecialidade()
    {
        List listEspecialidade = new ArrayList();
        spinEspecialidade = findViewById(R.id.spinEspecialidade);

        String tabela = "app_paciente_espec";
        String[] colunas = {"ESPEC"};
        String order = "ESPEC ASC";

        cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, null, null, order);
        if(cs.getCount() > 0){
            while (cs.moveToNext()){
                SpinnerEspecialidade especialidade = new SpinnerEspecialidade();
                especialidade.setDescEspecialidade(cs.getString(cs.getColumnIndex(colunas[0])));
                listEspecialidade.add(especialidade);
            }

            String[] ITEMSESPC = new String[listEspecialidade.size()];

            for (int i = 0; i<listEspecialidade.size(); i++) {
                ITEMSESPC[i] = (((SpinnerEspecialidade)listEspecialidade.get(i)).getDescEspecialidade());
            }

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSESPC);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinEspecialidade.setAdapter(adapter);
            spinEspecialidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position >= 0){
                        especialidadeSelecionado = ((SpinnerEspecialidade)listEspecialidade.get(position)).getDescEspecialidade().toString().trim();
                    }else
                        especialidadeSelecionado ="";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        cs.close();
    }

    /**
     * Reads the first row of the login table: titulo becomes the displayed auditor name and
     * codmedicos the code saved in Auditor. Without a row both stay null; query errors are
     * reported and the screen carries on.
     */
    private void infAuditor(){
        try{
            String tabela = "login";
            String[] colunas = {"titulo","codmedicos"};
            cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, null, null, null);
            if(cs.getCount() > 0){
                cs.moveToFirst();
                nomeAuditor  = cs.getString(cs.getColumnIndex(colunas[0]));
                codAuditor = cs.getString(cs.getColumnIndex(colunas[1]));
            }
            cs.close();
        }catch (Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Carregar informacao", e);
        }
    }

    /**
     * Lists only hospitals with at least one app_paciente row, through the inner join, one entry
     * per code through the GROUP BY, ordered by description. The same labels feed the spinner and
     * the autocomplete, and both write hospitalSelecionado, so whichever fires last decides the
     * saved hospital.
     */
    private void montSpinHosp()
    {
        List listHosp = new ArrayList();
        spinHosp = findViewById(R.id.spinHosp);

        String tabela = "app_hospitais";
        String[] colunas = {"app_hospitais.Codigo","app_hospitais.Descricao"};
        String[] joins = {"INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};
        String where = null;
        String group = "app_hospitais.Codigo";
        String order = "Descricao ASC";

        cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, joins, where, group, order);
        if(cs.getCount() > 0){
            // Position 0 is a prompt entry with code "0". Choosing it in the spinner leaves
            // hospitalSelecionado empty, so the save asks for a hospital.
            SpinnerHospital hosp = new SpinnerHospital();
            hosp.setCodHosp("0");
            hosp.setDescHosp("Selecione o hospital");
            listHosp.add(hosp);
            while (cs.moveToNext()){
                SpinnerHospital hospit = new SpinnerHospital();
                hospit.setCodHosp(cs.getString(cs.getColumnIndex("Codigo")));
                hospit.setDescHosp(cs.getString(cs.getColumnIndex("Descricao")));
                listHosp.add(hospit);
            }

            ITEMSHOSP = new String[listHosp.size()];

            for (int i = 0; i<listHosp.size(); i++) {
                // Labels use "Codigo - Descricao"; the autocomplete validator later takes the code
                // from the text before the hyphen.
                ITEMSHOSP[i] = (((SpinnerHospital)listHosp.get(i)).getCodHosp() + " - " +((SpinnerHospital)listHosp.get(i)).getDescHosp());
            }

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSHOSP);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinHosp.setAdapter(adapter);
            spinHosp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if(position > 0){
                        hospitalSelecionado = ((SpinnerHospital)listHosp.get(position)).getCodHosp().toString().trim();
                    }else
                        hospitalSelecionado ="";
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        cs.close();

        // Built after the cursor is closed and outside the row check, so with no hospitals the
        // autocomplete gets an empty array and suggests nothing.
        ArrayAdapter adaptert = new ArrayAdapter(this, R.layout.custom_autocomplete, ITEMSHOSP);
        txtAutoHosp = findViewById(R.id.txtHospitais);
        txtAutoHosp.setAdapter(adaptert);
        txtAutoHosp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    txtAutoHosp.showDropDown();
                }
            }
        });
        // Android runs the validator when the field loses focus; fixText returning "" clears text
        // that matches no label, and hospitalSelecionado is emptied with it.
        txtAutoHosp.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // binarySearch only gives a defined result on a sorted array, so it searches a
                // sorted copy: the spinner shows ITEMSHOSP in the order of listHosp.
                String[] ordenados = ITEMSHOSP.clone();
                Arrays.sort(ordenados);
                int pos = Arrays.binarySearch(ordenados, text.toString());
                if (pos > 0) {
                    String selecionada = text.toString().trim();
                    // For "12 - HOSPITAL" the hyphen sits at index 3, so the stored code is
                    // substring(0, 2) = "12".
                    hospitalSelecionado = selecionada.substring(0,selecionada.indexOf("-") - 1);
                    return true;
                } else {
                    hospitalSelecionado = "";
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                return "";
            }
        });
    }

    /**
     * Nursing staff come from MEDICOS rows whose TRATAMENTO contains ENF, ordered by TRATAMENTO
     * and labelled "CRM - TRATAMENTO" after a prompt whose CRM is empty. Nothing is wired when no
     * row matches, and enfermagemSelecionada then stays empty.
     */
    private void montSpinEnf()
    {
        List listEnf = new ArrayList();
        spinEnfermagem = findViewById(R.id.spinEnfermagem);

        String tabela = "MEDICOS";
        String[] colunas = {"ID","TRATAMENTO","CRM"};
        String where = "TRATAMENTO LIKE '%ENF%'";
        String order = "TRATAMENTO ASC";

        cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, where, null, order);
        if(cs.getCount() > 0){
            SpinnerEnfermagem enf = new SpinnerEnfermagem();
            enf.setIdEnf("0");
            enf.setTratamentoEnf("Selecione enfermagem");
            enf.setCrmEnf("");
            listEnf.add(enf);
            while (cs.moveToNext()){
                SpinnerEnfermagem enferm = new SpinnerEnfermagem();
                enferm.setIdEnf(cs.getString(cs.getColumnIndex(colunas[0])));
                enferm.setTratamentoEnf(cs.getString(cs.getColumnIndex(colunas[1])));
                enferm.setCrmEnf(cs.getString(cs.getColumnIndex(colunas[2])));
                listEnf.add(enferm);
            }

            String[] ITEMSENFERMAGEM = new String[listEnf.size()];

            for (int i = 0; i<listEnf.size(); i++) {
                ITEMSENFERMAGEM[i] = (((SpinnerEnfermagem)listEnf.get(i)).getCrmEnf() + " - " +((SpinnerEnfermagem)listEnf.get(i)).getTratamentoEnf());
            }

            ArrayAdapter adaptert = new ArrayAdapter(this, R.layout.custom_autocomplete, ITEMSENFERMAGEM);
            spinEnfermagem.setAdapter(adaptert);
            spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus){
                        spinEnfermagem.showDropDown();
                    }
                }
            });
            spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {
                    // On a match the text before the hyphen, the CRM, becomes
                    // enfermagemSelecionada, e.g. "4567 - ENFERMEIRA" gives "4567"; otherwise the
                    // code is cleared and fixText empties the field.
                    Arrays.sort(ITEMSENFERMAGEM);
                    int pos = Arrays.binarySearch(ITEMSENFERMAGEM, text.toString());
                    if (pos > 0) {
                        String selecionada = text.toString().trim();
                        enfermagemSelecionada = selecionada.substring(0,selecionada.indexOf("-") - 1);
                        return true;
                    } else {
                        enfermagemSelecionada = "";
                        return false;
                    }
                }

                @Override
                public CharSequence fixText(CharSequence invalidText) {
                    return "";
                }
            });
        }

        cs.close();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The rounded toolbar background is applied only on API 21 and above, again on every
        // resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        //Identifica o item clicado.
        if (menuItem.getItemId() == android.R.id.home){
            // Leaving through the home arrow keeps the cancelled result set in onCreate, because a
            // successful save finishes the screen itself.
            Fechamento_Detalhado_Diarias.this.finish();
        }
        // Returns true for every item, so the items of menu_fechamentos are consumed here with no
        // action other than home.
        return true;
    }
}
