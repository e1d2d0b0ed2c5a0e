/*
 * Builds the form for one standard closing of a patient's hospital account. It fills pickers from
 * local tables (hospitals that have patients, nursing staff, the logged-in auditor, patients) and
 * from fixed option lists, and recalculates the glosa totals on every edit of a money field. On
 * save it checks the fields in order, then inserts a row into app_mov_reduzido and links the sheet
 * number to the movement code in app_gera_numplanilha. It also appends the same data as JSON to a
 * file named after the sheet number and finishes with RESULT_FIRST_USER carrying that number.
 * Selection listeners and the calculation write the *Selecionado strings and vlor* fields, which
 * the save handler later reads.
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
import br.com.talvito.amauditores.domain.Fechamento_Padrao_JSON;
import br.com.talvito.amauditores.domain.SpinnerAnalise;
import br.com.talvito.amauditores.domain.SpinnerEnfermagem;
import br.com.talvito.amauditores.domain.SpinnerHospital;
import br.com.talvito.amauditores.domain.SpinnerLeito;
import br.com.talvito.amauditores.domain.SpinnerRN;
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
 * One instance serves one closing; the fields below hold the widgets plus the values the listeners
 * gather while the form is filled, and the save handler reads them all at once.
 */
public class Fechamento_Padrao extends AppCompatActivity {
    private Context ctx;

    private Toolbar mToolbar;
    private MaterialEditText edt_VlCobrado, edt_VlGlosaMedica, edt_VlGlosaEnf, edt_VlGlosaNAceita, edt_VlTotalLiberado, edt_VlToGlosa;
    private AutoCompleteTextView  spinEnfermagem, edt_CodigoPac, txtAutoHosp;
    private MaterialSpinner spinHosp, spinRN, spinLeito, spinTratamento, spinAnalise, spinConv;
    /**
     * Codes chosen in the pickers or loaded with the patient record; an empty string means nothing
     * has been chosen, and each value is copied as it stands into the insert.
     */
    private String convenioSelecionado = "", hospitalSelecionado = "", enfermagemSelecionada = "", codFuncionario = "", codMovimentacao = "", rnSelecionado = "", leitoSelecionado = "", tratamentoSelecionado = "",analiseSelecionado = "";
    /**
     * Amounts parsed by realizaCalculo from the masked money fields; they start at zero and keep
     * their last good values when a parse fails.
     */
    private Double vlorCobrado = 0.0, vlorGlosaMedica = 0.0, vlorGlosaEnf = 0.0, vlorGlosaNAceita = 0.0, vlorTotalGlosa = 0.0, vlorTotalLiberado = 0.0;
    private MaterialEditText edt_SenhaPac, edt_NomePac, edt_DtEntrada, edt_DtSaida;
    /**
     * Cursor shared by the query methods and the patient focus listener; each one reassigns it and
     * closes it once its rows are read, so two queries must not overlap on it.
     */
    private Cursor cs;
    private Coordenadas coordenadas;

    /** chama data e hora**/
    private static DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private static Calendar dateAndTime = Calendar.getInstance();
    private static DatePickerDialog.OnDateSetListener data1, data2, dataEntrada, dataSaida;
    private static TimePickerDialog.OnTimeSetListener hora1, hora2;
    /** buscando auditor logado**/
    private String codAuditor, nomeAuditor;
    private MaterialDialog mMaterialDialog;
    private Intent i;
    /**
     * Picker texts start as empty arrays so an adapter can still be built when a query returns no
     * rows.
     */
    private String[] ITEMSPAC = new String[0], ITEMSHOSP = new String[0];
    private Dialog dialogListaPac;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_fechamento_padrao);
        // The cancelled default result is set first, so leaving by back, the home arrow or an
        // error yields RESULT_CANCELED with an empty NUMEROPDF; only a successful save replaces
        // it.
        i = new Intent();
        i.putExtra("NUMEROPDF", "");
        setResult(RESULT_CANCELED, i);
        ctx = this;
        coordenadas = new Coordenadas(ctx);
        /** ativando o Toolbar **/
        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Fechamento (Padrão)");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /**=================buscar informações do usuario===========================**/
        infAuditor();
        /**===================PEGANDO INFORMAÇÃO DA OUTRA ABA=========================**/
        Intent intent = getIntent();
        // The caller's extras must carry CONVENIOSELEC as an int; that number becomes both the
        // shown agreement text and convenioSelecionado, which the first save check relies on.
        int valorConvenio = intent.getExtras().getInt("CONVENIOSELEC");
        MaterialEditText  edt_Convenio = findViewById(R.id.edt_Convenio);
        edt_Convenio.setText(String.valueOf(valorConvenio));
        convenioSelecionado = String.valueOf(valorConvenio);
        edt_Convenio.setEnabled(true);
        montSpinHosp();
        MaterialEditText  edt_Auditor = findViewById(R.id.edt_Auditor);
        edt_Auditor.setText(nomeAuditor);
        edt_Auditor.setEnabled(true);
        montSpinEnf();
        /**=================recebe mes e ano===========================**/
        MaterialEditText edt_AnoMes = findViewById(R.id.edt_AnoMes);
        // Month and year come from Funcoes and are stored unchanged in the mes column and the
        // JSON; the field is locked so they cannot be edited.
        edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
        edt_AnoMes.setEnabled(false);
        /**=================recebe n_planilha===========================**/
        MaterialEditText edt_N_Planilha = findViewById(R.id.edt_N_Planilha);
        /**=================recebe data do fechamento===========================**/
        MaterialEditText  edt_Dt_Fechamento = findViewById(R.id.edt_Dt_Fechamento);
        // The closing date is the current date and time from pegarDataHora, shown through
        // formatDataBdEx mode 1; the save passes the shown text back through mode 0 before storing
        // it.
        edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1, Funcoes.pegarDataHora(0,0)));
        edt_Dt_Fechamento.setEnabled(false);
        /**=================PESQUISAR INFORMAÇÕES===========================**/
        montaPesquisaPac();
        edt_SenhaPac = findViewById(R.id.edt_SenhaPac);
        edt_NomePac = findViewById(R.id.edt_NomePac);
        /**=================MONTAR SPINNER RN===========================**/
        montSpinRN();
        /**=================MONTAR SPINNER LEITO===========================**/
        montSpinLeito();
        /**=================MONTAR SPINNER TRATAMENTO===========================**/
        montSpinTratamento();
        /**=================MONTAR SPINNER ANALISE===========================**/
        montSpinAnalise();
        /**==================recebe data de entrada====================**/
        edt_DtEntrada = findViewById(R.id.edt_DtEntrada);
        // Both date fields get a mask of two digits, two digits and four digits separated by
        // slashes, the shape validaDataHora checks at save time.
        edt_DtEntrada.addTextChangedListener(Mascara.insert("##/##/####", edt_DtEntrada));
        /**==================recebe data de saida====================**/
        edt_DtSaida = findViewById(R.id.edt_DtSaida);
        edt_DtSaida.addTextChangedListener(Mascara.insert("##/##/####", edt_DtSaida));
        /**=================recebe valor Cobrado===========================**/
        edt_VlCobrado = findViewById(R.id.edt_VlCobrado);
        // Each of the four input money fields gets two watchers: the MascaraMonetaria mask, added
        // first, and one that reruns realizaCalculo on every change so both totals follow the
        // typing.
        edt_VlCobrado.addTextChangedListener(new MascaraMonetaria(edt_VlCobrado));
        edt_VlCobrado.setEnabled(true);
        edt_VlCobrado.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        /**=================Subtrai valor Cobrado===========================**/
        edt_VlGlosaMedica = findViewById(R.id.edt_VlGlosaMedica);
        edt_VlGlosaMedica.addTextChangedListener(new MascaraMonetaria(edt_VlGlosaMedica));
        edt_VlGlosaMedica.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        /**=================Subtrai valor Cobrado===========================**/
        edt_VlGlosaEnf = findViewById(R.id.edt_VlGlosaEnf);
        edt_VlGlosaEnf.addTextChangedListener(new MascaraMonetaria(edt_VlGlosaEnf));
        edt_VlGlosaEnf.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        /**=================Subtrai valor Cobrado===========================**/
        edt_VlGlosaNAceita = findViewById(R.id.edt_VlGlosaNAceita);
        edt_VlGlosaNAceita.addTextChangedListener(new MascaraMonetaria(edt_VlGlosaNAceita));
        edt_VlGlosaNAceita.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        /**=================recebe valor Total de Glosa===========================**/
        edt_VlToGlosa = findViewById(R.id.edt_VlToGlosa);
        // The two total fields get only the mask and no recalculation watcher, so realizaCalculo
        // writing into them does not call itself again.
        edt_VlToGlosa.addTextChangedListener(new MascaraMonetaria(edt_VlToGlosa));
        /**=================recebe valor Total a ser Liberado===========================**/
        edt_VlTotalLiberado = findViewById(R.id.edt_VlTotalLiberado);
        edt_VlTotalLiberado.addTextChangedListener(new MascaraMonetaria(edt_VlTotalLiberado));
        edt_VlTotalLiberado.setEnabled(false);
        /**==================botao salvar====================**/
        Button btnSalvar = findViewById(R.id.btn_salvar);
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String sql, dt_entrada, dt_saida, data_fechamento;
                    // Checks run in this order and the first failing one marks its field or shows
                    // a dialog and stops; nothing is written until every check passes and the
                    // sheet number is new.
                    if (convenioSelecionado == "") {
                        spinConv.setError("Selecione o Convênio!");
                        spinConv.requestFocus();
                    } else if (hospitalSelecionado == "") {
                        // The hospital error goes on the autocomplete field, although either the
                        // spinner or that field's validator may have set hospitalSelecionado.
                        txtAutoHosp.setError("Selecione o Hospital!");
                        txtAutoHosp.requestFocus();
                    } else if (edt_N_Planilha.getText().toString().trim().equals("")) {
                        edt_N_Planilha.setError("Digite o número da Planilha!");
                        edt_N_Planilha.requestFocus();
                    } else if (edt_CodigoPac.getText().toString().trim().equals("")) {
                        edt_CodigoPac.setError("Digite o Código do Paciente!");
                        edt_CodigoPac.requestFocus();
                    } else if (edt_NomePac.getText().toString().trim().equals("")) {
                        edt_NomePac.setError("Digite o Nome do Paciente!");
                        edt_NomePac.requestFocus();
                    } else if (edt_DtEntrada.getText().toString().trim().equals("")) {
                        edt_DtEntrada.setError("Digite a Data de Entrada!");
                        edt_DtEntrada.requestFocus();
                    } else if (!(edt_DtEntrada.getText().toString().trim().equals("")) && !(Funcoes.validaDataHora(0, edt_DtEntrada.getText().toString().trim(), true))) {
                        edt_DtEntrada.setError("Digite a Data de Entrada válida!");
                        edt_DtEntrada.requestFocus();
                    } else if (edt_DtSaida.getText().toString().trim().equals("")) {
                        edt_DtSaida.setError("Digite a Data de Saida!");
                        edt_DtSaida.requestFocus();
                    } else if (!(edt_DtSaida.getText().toString().trim().equals("")) && !(Funcoes.validaDataHora(0, edt_DtSaida.getText().toString().trim(), true))) {
                        edt_DtSaida.setError("Digite a Data de Saida válida!");
                        edt_DtSaida.requestFocus();
                    } else if (vlorGlosaMedica > vlorCobrado) {
                        mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                .setTitle("AM - Auditores")
                                .setMessage("O valor da Glosa não pode ser maior que o valor Cobrado!")
                                .setPositiveButton("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMaterialDialog.dismiss();
                                    }
                                });
                        mMaterialDialog.show();
                    } else if (edt_VlCobrado.getText().toString().trim().equals("")) {
                        edt_VlCobrado.setError("Digite o valor Cobrado!");
                        edt_VlCobrado.requestFocus();
                    } else if (!(Funcoes.verificaPlanilhaExiste(ctx, edt_N_Planilha.getText().toString().trim())))  {
                        // A fresh movement code replaces any loaded with the patient; this one
                        // code goes into both inserts and the JSON, tying them together.
                        codMovimentacao = Funcoes.pegaCodMovimentacao(ctx, 1);

                        /**=================CALCULO DAS COORDENADAS===========================**/
                        Double coordenada[] = coordenadas.getLocation();

                        // Dates go through formatDataBdEx mode 0 before storage, the counterpart
                        // of mode 1 used when they are displayed.
                        dt_entrada = Funcoes.formatDataBdEx(0, edt_DtEntrada.getText().toString().trim());
                        dt_saida = Funcoes.formatDataBdEx(0, edt_DtSaida.getText().toString().trim());
                        data_fechamento = Funcoes.formatDataBdEx(0, edt_Dt_Fechamento.getText().toString().trim());
                        /**==========================INSERIR DADOS================================**/
                        sql = "INSERT INTO app_mov_reduzido (Convenio, Hospital, Auditor, Data_entrada, mes, Senha, RN, Codigo, Nome, Data_saida, " +
                                "Valor_cobrado, Valor_glosa, gl_med, gl_enf, gl_pend,  Cod_Func, Enf_Ativo, Cod_Mov, Enfermagem, Data_Cad, Planilha, " +
                                "Pre_existente, Tipo_parcial, Leito, Tratamento, Internacao, Conferir, Liberado ,Prorrogado, app_mov_reduzido_latitude, " +
                                "app_mov_reduzido_longitude, NOVO) " +
                                "VALUES('" + convenioSelecionado + "', " +
                                "'" + hospitalSelecionado + "'," +
                                " '" + codAuditor + "', " +
                                "'" + dt_entrada + "'," +
                                "'" + edt_AnoMes.getText().toString().trim() + "', " +
                                "'" + escapaSql(edt_SenhaPac.getText().toString().trim()) + "'," +
                                " '" + rnSelecionado + "'," +
                                " '" + escapaSql(edt_CodigoPac.getText().toString().trim()) + "', " +
                                "'" + escapaSql(edt_NomePac.getText().toString().trim()) + "', " +
                                "'" + dt_saida + "'," +
                                " '" + String.valueOf(vlorCobrado) + "', " +
                                "'" + String.valueOf(vlorTotalGlosa) + "', " +
                                "'" + String.valueOf(vlorGlosaMedica) + "'," +
                                " '" + String.valueOf(vlorGlosaEnf) + "', " +
                                "'" + String.valueOf(vlorGlosaNAceita) + "', " +
                                "'1', " +
                                "'" + codFuncionario + "'," +
                                " '" + codMovimentacao + "', " +
                                "'" + enfermagemSelecionada + "', " +
                                "'" + data_fechamento + "'," +
                                " '" + escapaSql(edt_N_Planilha.getText().toString().trim()) + "', " +
                                "'" + analiseSelecionado + "', " +
                                "'1'," +
                                " '" + leitoSelecionado + "', " +
                                "'" + tratamentoSelecionado + "', " +
                                "'0', " +
                                "'0'," +
                                " '0', " +
                                "'0', " +
                                "'" + coordenada[0].toString().trim() + "'," +
                                " '" + coordenada[1].toString().trim() + "'," +
                                " '1')";

                        Log.i("MONTADO",sql);
                        ConexaoAndroid.executaSqlLivre(ctx, sql);
                        // The second insert ties the sheet number to the movement code and names
                        // app_mov_reduzido as the table it points at, with closing type '0' and
                        // the closing date.
                        sql = "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado)" +
                                " VALUES('" + escapaSql(edt_N_Planilha.getText().toString().trim()) +
                                "', '" + codMovimentacao +
                                "' ,'app_mov_reduzido','0', " +
                                "'" + data_fechamento + "')";

                        ConexaoAndroid.executaSqlLivre(ctx, sql);
                        /**CRIRA ARQUIVO JSON E CONSEQUENTEMENTE SEUS DIRETORIOS**/

                        List<Fechamento_Padrao_JSON> listaJson = new ArrayList<>();

                        // JSON copy of the record as a one-element list; it holds the raw typed
                        // text rather than the escaped form, and adds the liberated amount that
                        // the insert does not store.
                        listaJson.add(new Fechamento_Padrao_JSON(
                            convenioSelecionado,
                            String.valueOf(hospitalSelecionado),
                            String.valueOf(codAuditor),
                            String.valueOf(enfermagemSelecionada),
                            edt_AnoMes.getText().toString().trim(),
                            edt_N_Planilha.getText().toString().trim(),
                            data_fechamento,
                            edt_CodigoPac.getText().toString().trim(),
                            edt_SenhaPac.getText().toString().trim(),
                            edt_NomePac.getText().toString().trim(),
                            dt_entrada,
                            dt_saida,
                            vlorCobrado,
                            vlorGlosaMedica,
                            vlorGlosaEnf,
                            vlorGlosaNAceita,
                            vlorTotalGlosa,
                            vlorTotalLiberado,
                            codMovimentacao,
                            "0",
                            coordenada[0].toString().trim(),
                            coordenada[1].toString().trim()
                            )
                        );

                        String json = new Gson().toJson(listaJson);

                        // Gson's output is passed through Funcoes.converterJson, and only the
                        // converted text is written to the file.
                        json = Funcoes.converterJson(json);

                        //Guarda o arquivo
                        String diretorio ="";
                        // Path is the external storage root, the app folder name from resources,
                        // Fechamentos, then a folder named after the sheet number; mkdirs creates
                        // any missing levels.
                        diretorio = Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"+edt_N_Planilha.getText().toString().trim();

                        File dir = new File(diretorio);
                        if(!dir.exists()) {
                            dir.mkdirs();
                        }

                        File arquivo = new File(dir,edt_N_Planilha.getText().toString().trim()+".json");
                        // The FileWriter opens in append mode, so if a file for the same sheet
                        // number is already there, this JSON is added at its end instead of
                        // replacing it.
                        FileWriter fw = new FileWriter(arquivo,true);
                        BufferedWriter bw = new BufferedWriter(fw);
                        //Fim do arquivo/diretorio
                        try {
                            bw.write(json);
                            bw.flush();
                        } finally {
                            bw.close();
                        }
                        /**=============FIM CRIAÇÃO DO JSON================================================================**/
                        i = new Intent();
                        i.putExtra("NUMEROPDF", edt_N_Planilha.getText().toString().trim());
                        setResult(RESULT_FIRST_USER, i);

                        Toast.makeText(ctx, "Gravação realizada com Sucesso!", Toast.LENGTH_LONG).show();
                        finish();
                    } else {
                        edt_N_Planilha.setError("N° da Planilha já cadastrado!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "ERRO AO GRAVAR FECHAMENTO PS PADRAO", e);
                    Toast.makeText(ctx, "ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /** Escapa aspas simples para uso dentro de literais SQL **/
    private static String escapaSql(String valor) {
        // Doubling each quote keeps the text inside one SQL literal, e.g. O'Neil becomes O''Neil;
        // a null argument would throw.
        return valor.replace("'", "''");
    }

    /**
     * Rebuilds all four amounts from the field texts and rewrites both totals. For a non-empty
     * field it drops the first two characters, trims, strips every comma and dot, and puts a dot
     * before the last two digits: a remainder of " 1.234,56" gives "123456", then "1234.56". Empty
     * fields count as 0. Glosa total is medical plus nursing plus not accepted, and liberated is
     * charged minus that: 1000.00 charged with 100, 50 and 25 glosa gives 175.00 and 825.00.
     */
    private void realizaCalculo() {
        try {
           String vlrCobAux = "000", vlrGlM = "000", vlrGlE = "000",vlrGlN = "000", vCob = "0", vGlM = "0", vGlE = "0", vGlN = "0";

            if (!edt_VlCobrado.getText().toString().equals("")) {
                vlrCobAux = edt_VlCobrado.getText().toString().substring(2).trim().replace(",", "").replace(".", "");
                // Fewer than two digits left after stripping makes substring throw; the catch
                // reports it, and the vlor* fields keep their previous values, because every
                // substring step runs before the first assignment below.
                vCob = vlrCobAux.substring(0, vlrCobAux.length() - 2) + "." + vlrCobAux.substring(vlrCobAux.length() - 2, vlrCobAux.length());
            }

            if (!edt_VlGlosaMedica.getText().toString().equals("")) {
                vlrGlM = edt_VlGlosaMedica.getText().toString().substring(2).trim().replace(",", "").replace(".", "");
                vGlM = vlrGlM.substring(0, vlrGlM.length() - 2) + "." + vlrGlM.substring(vlrGlM.length() - 2, vlrGlM.length());
            }

            if (!edt_VlGlosaEnf.getText().toString().equals("")) {
                vlrGlE = edt_VlGlosaEnf.getText().toString().substring(2).trim().replace(",", "").replace(".", "");
                vGlE = vlrGlE.substring(0, vlrGlE.length() - 2) + "." + vlrGlE.substring(vlrGlE.length() - 2, vlrGlE.length());
            }

            if (!edt_VlGlosaNAceita.getText().toString().equals("")) {
                vlrGlN = edt_VlGlosaNAceita.getText().toString().substring(2).trim().replace(",", "").replace(".", "");
                vGlN = vlrGlN.substring(0, vlrGlN.length() - 2) + "." + vlrGlN.substring(vlrGlN.length() - 2, vlrGlN.length());
            }

            vlorCobrado = Double.parseDouble(vCob);
            vlorGlosaMedica = Double.parseDouble(vGlM);
            vlorGlosaEnf = Double.parseDouble(vGlE);
            vlorGlosaNAceita = Double.parseDouble(vGlN);

            vlorTotalGlosa = vlorGlosaMedica + vlorGlosaEnf + vlorGlosaNAceita;
            vlorTotalLiberado = vlorCobrado - vlorTotalGlosa;

            // formataValor with mode 0 formats both totals for display; the liberated total can go
            // negative when the glosas exceed the charged amount.
            edt_VlToGlosa.setText(Funcoes.formataValor(vlorTotalGlosa, 0) + "");

            edt_VlTotalLiberado.setText(Funcoes.formataValor(vlorTotalLiberado, 0) + "");

        } catch(Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Erro calculo Glosa", e);
        }

    }
    /**
     * PESQUISA DE PACIENTES
     **/
    private void montaPesquisaPac() {
        String campos[] = null;

        campos = new String[]{"Codigo", "Nome"};

        this.cs = ConexaoAndroid.executaSelect(this.ctx, "app_paciente", campos, null, null, null, "Nome ASC");

        if (this.cs.getCount() > 0) {

            ITEMSPAC = new String[cs.getCount() + 1];
            ITEMSPAC[0] = "Selecione o paciente";
            // Starts at 1 because slot 0 holds the header entry.
            int indice = 1;
            while (this.cs.moveToNext()) {
                ITEMSPAC[indice] = this.cs.getString(this.cs.getColumnIndex(campos[0])) + " - " + this.cs.getString(this.cs.getColumnIndex(campos[1]));
                indice++;
            }
        }

        // Closed here because the focus listener below reuses the same cursor field for its own
        // lookup.
        this.cs.close();

        // create a new ArrayAdapter

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_autocomplete, ITEMSPAC);

        edt_CodigoPac = findViewById(R.id.edt_CodigoPac);
        edt_CodigoPac.setAdapter(adapter);
        edt_CodigoPac.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus opens the whole list at once instead of waiting for typed
                // characters.
                if (hasFocus) {
                    edt_CodigoPac.showDropDown();
                } else {
                    try {
                        String nome = "";
                        nome = edt_CodigoPac.getText().toString();
                        if (nome.contains(" - ")) {
                            // Keeps the part before the first hyphen minus the character in front
                            // of it: in "345 - Maria" the hyphen is at index 4, so substring(0, 3)
                            // gives "345".
                            nome = nome.substring(0, nome.indexOf("-") - 1).trim();

                            String campos[];
                            String filtro;

                            campos = new String[]{"Senha", "Nome", "Data_entrada", "Data_saida", "Cod_Func", "Cod_Mov", "Codigo"};
                            // montando filtro

                            filtro = "Codigo = '" + escapaSql(nome) + "'";

                            cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", campos, null, filtro, null, "Nome ASC");
                            // Executando pesquisa
                            if (cs.getCount() > 0) {
                                cs.moveToFirst();
                                edt_SenhaPac.setText(cs.getString(cs.getColumnIndex(campos[0])));
                                edt_NomePac.setText(cs.getString(cs.getColumnIndex(campos[1])));
                                // The field is reset to the bare code, so a later focus loss no
                                // longer finds " - " and skips the lookup, leaving the filled
                                // fields as they are.
                                edt_CodigoPac.setText(nome);
                                if (!(cs.getString(cs.getColumnIndex(campos[2]))).equals("")) {
                                    // Keeps only the part before the first space, dropping any
                                    // time portion, then converts it with mode 1 for display; an
                                    // empty stored date leaves the field untouched.
                                    String data_e = (cs.getString(cs.getColumnIndex(campos[2]))).split(" ")[0];
                                    edt_DtEntrada.setText(Funcoes.formatDataBdEx(1, data_e));
                                }
                                if (!(cs.getString(cs.getColumnIndex(campos[3]))).equals("")) {
                                    String data_s = (cs.getString(cs.getColumnIndex(campos[3]))).split(" ")[0];
                                    edt_DtSaida.setText(Funcoes.formatDataBdEx(1, data_s));
                                }
                                // Both codes come only from the patient record; codMovimentacao is
                                // replaced at save time, while codFuncionario is stored as loaded.
                                codFuncionario = cs.getString(cs.getColumnIndex(campos[4]));
                                codMovimentacao = cs.getString(cs.getColumnIndex(campos[5]));
                            }
                            cs.close();
                        }
                    } catch(Exception e){
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(ctx, "INFORMAÇOES DO PACIENTE", e);

                    }
                }
            }
        });

    }
    /**
     * SPINNER ANALISE
     **/
    private void montSpinAnalise() {
        List<SpinnerAnalise> listAnalise = new ArrayList<SpinnerAnalise>();

        spinAnalise = findViewById(R.id.spinAnalise);

        String[] opcaoAnalise = {"Pré", "Pós"};
        String[] codigoAnalise = {"1", "2"};

        for (int h = 0; h < opcaoAnalise.length; h++) {
            SpinnerAnalise spinAnalise = new SpinnerAnalise();
            spinAnalise.setDescAnalise(opcaoAnalise[h]);
            spinAnalise.setCodAnalise(codigoAnalise[h]);
            listAnalise.add(spinAnalise);
        }

        String[] opcoesAnalise = new String[listAnalise.size()];

        for (int i = 0; i < listAnalise.size(); i++) {
            opcoesAnalise[i] = listAnalise.get(i).getDescAnalise();
        }

        // The adapter shows only the descriptions; listAnalise keeps the codes at the same
        // positions, so position is the only link between them.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_custon, opcoesAnalise);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinAnalise.setAdapter(adapter);
        spinAnalise.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // There is no header row, so every non-negative position maps straight into
                // listAnalise.
                if (position >= 0) {
                    analiseSelecionado = listAnalise.get(position).getCodAnalise().toString().trim();
                } else {
                    analiseSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * SPINNER TRATAMENTO
     **/
    private void montSpinTratamento() {
        List<SpinnerTratamento> listTratamento = new ArrayList<SpinnerTratamento>();

        spinTratamento = findViewById(R.id.spinTratamento);
        String[] opcaoTratamento = {"Clinico", "Cirúrgico", "Outros"};
        String[] codigoTratamento = {"1", "2", "3"};

        for (int h = 0; h < opcaoTratamento.length; h++) {
            SpinnerTratamento spinTratamento = new SpinnerTratamento();
            spinTratamento.setDescTratamento(opcaoTratamento[h]);
            spinTratamento.setCodTratamento(codigoTratamento[h]);
            listTratamento.add(spinTratamento);
        }

        String[] opcoesTratamento = new String[listTratamento.size()];

        for (int i = 0; i < listTratamento.size(); i++) {
            opcoesTratamento[i] = listTratamento.get(i).getDescTratamento();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_custon, opcoesTratamento);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTratamento.setAdapter(adapter);
        spinTratamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With no header, any non-negative position is a real treatment and maps straight
                // into listTratamento.
                if (position >= 0) {
                    tratamentoSelecionado = listTratamento.get(position).getCodTratamento().toString().trim();
                } else {
                    tratamentoSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * SPINNER LEITO
     **/
    private void montSpinLeito() {
        List<SpinnerLeito> listLeito = new ArrayList<SpinnerLeito>();

        spinLeito = findViewById(R.id.spinLeito);
        String[] opcaoLeito = {"Apartamento", "Enfermaria", "UTI", "Ambulatório"};
        String[] codigoLeito = {"1", "2", "3", "4"};

        for (int h = 0; h < opcaoLeito.length; h++) {
            SpinnerLeito spinLeito = new SpinnerLeito();
            spinLeito.setDescLeito(opcaoLeito[h]);
            spinLeito.setCodLeito(codigoLeito[h]);
            listLeito.add(spinLeito);
        }

        String[] opcoesLeito = new String[listLeito.size()];

        for (int i = 0; i < listLeito.size(); i++) {
            opcoesLeito[i] = listLeito.get(i).getDescLeito();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_custon, opcoesLeito);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinLeito.setAdapter(adapter);
        spinLeito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    leitoSelecionado = listLeito.get(position).getCodLeito().toString().trim();
                } else {
                    leitoSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * SPINNER RN
     **/
    private void montSpinRN() {
        List<SpinnerRN> listRN = new ArrayList<SpinnerRN>();

        spinRN = findViewById(R.id.spinRN);
        String[] opcaoRN = {"0 Recém Nascido", "1 Recém Nascido", "2 Recém Nascido", "3 Recém Nascido", "4 Recém Nascido", "5 Recém Nascido",
                "6 Recém Nascido", "7 Recém Nascido"};
        String[] codigoRN = {"0", "1", "2", "3", "4", "5", "6", "7"};

        for (int h = 0; h < opcaoRN.length; h++) {
            SpinnerRN spinRN = new SpinnerRN();
            spinRN.setDescRN(opcaoRN[h]);
            spinRN.setCodRN(codigoRN[h]);
            listRN.add(spinRN);
        }

        String[] opcoesRN = new String[listRN.size()];

        for (int i = 0; i < listRN.size(); i++) {
            opcoesRN[i] = listRN.get(i).getDescRN();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_custon, opcoesRN);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinRN.setAdapter(adapter);
        spinRN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    rnSelecionado = listRN.get(position).getCodRN().toString().trim();
                } else {
                    rnSelecionado = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /***===========================BUSCANDO AUDITOR==========================**/
    private void infAuditor() {
        try {
            //string campos
            String campos[] = {"titulo", "codmedicos"};

            cs = ConexaoAndroid.executaSelect(ctx, "login", campos, null, null, null, null);
            //Executando pesquisa
            if (cs.getCount() > 0) {
                cs.moveToFirst();
                nomeAuditor = cs.getString(cs.getColumnIndex(campos[0]));
                codAuditor = cs.getString(cs.getColumnIndex(campos[1]));
            }
            cs.close();
        } catch(Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Carregar informacao", e);
        }
    }
    /**
     * SPINNER HOSPITAL
     **/
    private void montSpinHosp() {
        List<SpinnerHospital> listHosp = new ArrayList<SpinnerHospital>();

        spinHosp = findViewById(R.id.spinHosp);

        /** MONTAGEM SPINNER DINAMICO**/
        String campos[] = new String[]{"app_hospitais.Codigo", "app_hospitais.Descricao"};

        String joins[] = {"INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};

        this.cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", campos, joins, null, "app_hospitais.Codigo", "Descricao ASC");

        // With no rows the spinner gets no adapter and ITEMSHOSP stays empty, so the autocomplete
        // offers nothing and its validator never finds a match.
        if (this.cs.getCount() > 0) {
            // The header row carries code "0". Choosing it in the spinner leaves no hospital
            // selected.
            SpinnerHospital hospital = new SpinnerHospital();
            hospital.setCodHosp("0");
            hospital.setDescHosp("Selecione o hospital");
            listHosp.add(hospital);

            while (cs.moveToNext()) {
                hospital = new SpinnerHospital();
                hospital.setCodHosp(this.cs.getString(this.cs.getColumnIndex("Codigo")));
                hospital.setDescHosp(this.cs.getString(this.cs.getColumnIndex("Descricao")));
                listHosp.add(hospital);
            }
            // Cria a secao de itens do Spinner
            ITEMSHOSP = new String[listHosp.size()];
            for (int i = 0; i < listHosp.size(); i++) {
                ITEMSHOSP[i] = listHosp.get(i).getCodHosp() + " - " + listHosp.get(i).getDescHosp();
            }
            ArrayAdapter<String> adapterHosp = new ArrayAdapter<>(this, R.layout.spinner_item_custon, ITEMSHOSP);
            adapterHosp.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinHosp.setAdapter(adapterHosp);
            // Método para definir a acao que sera executada sobre a selecao de um item de spinner
            spinHosp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        hospitalSelecionado = listHosp.get(position).getCodHosp().toString().trim();
                    } else {
                        hospitalSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        this.cs.close();

        // create a new ArrayAdapter

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_autocomplete, ITEMSHOSP);

        txtAutoHosp = findViewById(R.id.txtHospitais);
        txtAutoHosp.setAdapter(adapter);
        // Gaining focus opens the dropdown; typing then filters it through the adapter.
        txtAutoHosp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    txtAutoHosp.showDropDown();
                }
            }
        });

        txtAutoHosp.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // binarySearch needs a sorted array, so a sorted copy of ITEMSHOSP is searched:
                // the spinner shows ITEMSHOSP, whose order must stay that of listHosp.
                String[] ordenados = ITEMSHOSP.clone();
                Arrays.sort(ordenados);
                // A match means the text equals one whole entry; for "12 - Central" the hyphen is
                // at index 3, so substring(0, 2) stores "12". Any other text clears
                // hospitalSelecionado.
                if (Arrays.binarySearch(ordenados, text.toString()) > 0) {
                    String textoSelecionado = text.toString().trim();
                    hospitalSelecionado = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
                    return true;
                } else {
                    hospitalSelecionado = "";
                    return false;
                }
            }

            @Override
            public CharSequence fixText(CharSequence invalidText) {
                // AutoCompleteTextView runs the validator when focus leaves; returning an empty
                // string here wipes rejected text from the field.
                return "";
            }
        });
    }

    /**
     * SPINNER ENFERMAGEM
     **/
    private void montSpinEnf() {
        // Declared final so the validator below can read it.
        final String[] ITEMSENFERMAGEM;
        List<SpinnerEnfermagem> listEnf = new ArrayList<SpinnerEnfermagem>();

        spinEnfermagem = findViewById(R.id.spinEnfermagem);

        /** MONTAGEM SPINNER DINAMICO**/
        String campos[] = new String[]{"ID", "TRATAMENTO", "CRM"};

        String where = "TRATAMENTO LIKE '%ENF%'";

        this.cs = ConexaoAndroid.executaSelect(ctx, "MEDICOS", campos, null, where, null, "TRATAMENTO ASC");

        if (this.cs.getCount() > 0) {
            SpinnerEnfermagem spinEnf = new SpinnerEnfermagem();
            spinEnf.setIdEnf("0");
            spinEnf.setTratamentoEnf("Selecione enfermagem");
            spinEnf.setCrmEnf("");
            listEnf.add(spinEnf);

            while (cs.moveToNext()) {
                spinEnf = new SpinnerEnfermagem();
                spinEnf.setIdEnf(this.cs.getString(this.cs.getColumnIndex(campos[0])));
                spinEnf.setTratamentoEnf(this.cs.getString(this.cs.getColumnIndex(campos[1])));
                spinEnf.setCrmEnf(this.cs.getString(this.cs.getColumnIndex(campos[2])));
                listEnf.add(spinEnf);
            }
            // Cria a secao de itens do Spinner
            ITEMSENFERMAGEM = new String[listEnf.size()];
            for (int i = 0; i < listEnf.size(); i++) {
                // The header entry has an empty CRM, so it appears as " - Selecione enfermagem".
                ITEMSENFERMAGEM[i] = listEnf.get(i).getCrmEnf() + " - " + listEnf.get(i).getTratamentoEnf();
            }
            ArrayAdapter<String> adapterEnf = new ArrayAdapter<>(this, R.layout.custom_autocomplete, ITEMSENFERMAGEM);
            spinEnfermagem.setAdapter(adapterEnf);

            spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        spinEnfermagem.showDropDown();
                    }
                }
            });

            spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {
                    // Sorts ITEMSENFERMAGEM in place before searching, since binarySearch needs
                    // sorted input; this is the same array the adapter was built from.
                    Arrays.sort(ITEMSENFERMAGEM);
                    if (Arrays.binarySearch(ITEMSENFERMAGEM, text.toString()) > 0) {
                        String textoSelecionado = text.toString().trim();
                        // Same cut as for hospitals: "98765 - ENF X" gives "98765".
                        enfermagemSelecionada = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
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
        this.cs.close();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rounded toolbar background is applied only from API 21 up; older versions keep the
        // layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
        // Returning true shows the inflated menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow acts, closing the screen with whatever result is set; every
        // item returns true, so none are passed on to other handlers.
        int id = item.getItemId();

        // Botao voltar da toolbar fecha a tela
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
