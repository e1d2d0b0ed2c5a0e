/*
 * Records a pronto-socorro closing (fechamento) for one patient and stores it in the local
 * database and as a JSON file. onCreate fills the form from local tables through ConexaoAndroid:
 * the logged-in auditor, the hospitals that have patients, the nursing staff, the patient list and
 * the justification catalogue. It then wires listeners that keep shared fields up to date: the
 * chosen hospital and nursing codes, the patient's function and movement codes, the charged,
 * glossed and released values, and the list of chosen justifications. The save button reads all of
 * these. It checks the fields in a fixed order, inserts one movement row plus its justification
 * and spreadsheet-number rows, appends a Gson-built JSON file under external storage, and returns
 * the spreadsheet number to the caller.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.ListClientesAdapter;
import br.com.talvito.amauditores.domain.Fechamento_PS_JSON;
import br.com.talvito.amauditores.domain.Lista_Justificativa;
import br.com.talvito.amauditores.domain.SpinnerEnfermagem;
import br.com.talvito.amauditores.domain.SpinnerHospital;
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
 * Expects the extras PADJUSTI (0 for the standard closing, 1 for the justification closing) and
 * CONVENIOSELEC. On success it returns RESULT_FIRST_USER with the spreadsheet number in NUMEROPDF.
 * Otherwise the caller gets RESULT_CANCELED with an empty NUMEROPDF.
 */
public class Fechamento_PS_Padrao extends AppCompatActivity {
    // Declara as strings
    private Cursor cs;
    /**
     * An empty hospitalSelecionado or enfermagemSelecionada means nothing is chosen. The hospital
     * field holds a hospital code and the nursing field holds the CRM part of the chosen entry.
     * codFuncionario and codMovimentacao are first copied from the patient row, and
     * codMovimentacao is replaced by a fresh code when the record is saved.
     */
    private String codAuditor, nomeAuditor, hospitalSelecionado = "", enfermagemSelecionada = "", codFuncionario = "", codMovimentacao = "", dtAg = "";
    /**
     * Static, so the array is shared by every instance of this screen. It is refilled each time
     * the justification dialog opens, and only when the query returns rows; otherwise the previous
     * contents stay.
     */
    private static String[] ITEMSJUSTIFICATIVA = {};
    /**
     * padJusti selects the mode: 0 allows one justification and marks the record as type "4",
     * while 1 allows several and marks it "5". convSele is the agreement (convênio) code received
     * from the caller.
     */
    private int padJusti = 0, convSele = 0;
    private static DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private static DatePickerDialog.OnDateSetListener data1;
    private static TimePickerDialog.OnTimeSetListener hora1;
    private static DatePickerDialog.OnDateSetListener data2;
    private static TimePickerDialog.OnTimeSetListener hora2;
    private static Calendar dateAndTime = Calendar.getInstance();
    private static DatePickerDialog.OnDateSetListener dataEntrada;
    private static DatePickerDialog.OnDateSetListener dataSaida;

    // Declara os componentes
    private MaterialEditText edt_SenhaPac, edt_NomePac, edt_DtEntrada, edt_DtSaida, edt_VlCobrado, edt_VlGlosa, edt_VlLiberado;
    private EditText edt_buscaJust;
    private MaterialSpinner spinHosp, spinConv;
    private Toolbar mToolbar;
    private ListView listJust;
    private AutoCompleteTextView spinEnfermagem, txtAutoHosp, edt_CodigoPac;
    /**
     * Autocomplete sources, each entry formatted as "code - description". Both stay empty when
     * their query returns no rows.
     */
    private String[] ITEMSPAC = {}, ITEMSHOSP = {};
    //Objetos referentes a class
    private Context ctx;
    /**
     * Justifications chosen for this record, in the order they were added. The list view below the
     * form shows it, the save step inserts one app_just_mov row per entry, and its codes also go
     * into the JSON.
     */
    private final ArrayList<Lista_Justificativa> arrayJust = new ArrayList<Lista_Justificativa>();
    private MaterialDialog mMaterialDialog;
    private Dialog dialogJustificativa, dialogListaPac;
    /**
     * Set only by realizaCalculo, so they stay null until one of the value fields has changed at
     * least once.
     */
    private Double vlorCobrado, vlorGlosa, vlorLiberado;
    private Intent intent;
    private Coordenadas coordenadas;
    private final ArrayList<Lista_Justificativa> arrayListaJust = new ArrayList<>();

    /**
     * The filtered justification strings currently shown in the dialog. A click position in
     * listJust indexes straight into this list.
     */
    private ArrayList<String> pesquisa = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Cria um novo layout para esta classe, a tela inicial.
        setContentView(R.layout.tela_fechamento_ps_padrao);
        //Resultado padrão da tela, sem número de planilha gerado
        intent = new Intent();
        // The default result is set first, so leaving through the back arrow, the Up button or the
        // error path reports RESULT_CANCELED with no spreadsheet number.
        intent.putExtra("NUMEROPDF", "");
        setResult(RESULT_CANCELED, intent);
        ctx = this;

        coordenadas = new Coordenadas(ctx);

        mToolbar = findViewById(R.id.tb_main);
        setSupportActionBar(mToolbar);
        // Inicializa a Toolbar e configura a navegação
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the auditor field is filled below, because it loads nomeAuditor and
        // codAuditor from the login table.
        infAuditor();

        dtAg = Funcoes.pegarDataHora(0, 1);

        // Throws if the extras are missing. Any value other than 0 or 1 falls outside titulos and
        // throws as well.
        padJusti = getIntent().getExtras().getInt("PADJUSTI");
        String[] titulos = {"Fechamento PS (Padrão)", "Fechamento PS (Justificativa)"};
        mToolbar.setTitle(titulos[padJusti]);

        convSele = getIntent().getExtras().getInt("CONVENIOSELEC");
        MaterialEditText edt_Convenio = findViewById(R.id.edt_Convenio);
        edt_Convenio.setText(String.valueOf(convSele));
        edt_Convenio.setEnabled(true);

        montSpinHosp();

        MaterialEditText edt_Auditor = findViewById(R.id.edt_Auditor);
        edt_Auditor.setText(nomeAuditor);
        edt_Auditor.setEnabled(true);
        montSpinEnf();

        MaterialEditText edt_AnoMes = findViewById(R.id.edt_AnoMes);
        // Funcoes.pegaAnoMes supplies the year-month reference stored with the record in the mes
        // column.
        edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
        edt_AnoMes.setEnabled(false);

        MaterialEditText edt_N_Planilha = findViewById(R.id.edt_N_Planilha);

        final MaterialEditText edt_Dt_Fechamento = findViewById(R.id.edt_Dt_Fechamento);
        // The closing date is today's date, converted with mode 1 for display. On save it is
        // converted back with mode 0 before it is stored.
        edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1, Funcoes.pegarDataHora(0, 0)));
        edt_Dt_Fechamento.setEnabled(false);

        // Runs before edt_SenhaPac and the other patient fields are looked up. This is fine
        // because the focus listener it installs only reads them later, when focus moves.
        montaPesquisaPac();
        edt_SenhaPac = findViewById(R.id.edt_SenhaPac);
        edt_NomePac = findViewById(R.id.edt_NomePac);
        edt_DtEntrada = findViewById(R.id.edt_DtEntrada);
        // Formats the digits the user types into the ##/##/#### pattern.
        edt_DtEntrada.addTextChangedListener(Mascara.insert("##/##/####", edt_DtEntrada));
        edt_DtSaida = findViewById(R.id.edt_DtSaida);
        edt_DtSaida.addTextChangedListener(Mascara.insert("##/##/####", edt_DtSaida));
        edt_VlCobrado = findViewById(R.id.edt_VlCobrado);
        edt_VlCobrado.addTextChangedListener(new MascaraMonetaria(edt_VlCobrado));
        // Added after the currency mask, so every change, including the ones the mask makes
        // itself, recomputes the released value.
        edt_VlCobrado.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        edt_VlGlosa = findViewById(R.id.edt_VlGlosa);
        edt_VlGlosa.addTextChangedListener(new MascaraMonetaria(edt_VlGlosa));
        // The glosa field recomputes the released value on the same terms as the charged field.
        edt_VlGlosa.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
        });

        edt_VlLiberado = findViewById(R.id.edt_VlLiberado);
        edt_VlLiberado.addTextChangedListener(new MascaraMonetaria(edt_VlLiberado));
        // Starts the read-out at zero until the first calculation overwrites it.
        edt_VlLiberado.setText("R$0,00");


        // Draws the (empty) list of chosen justifications and installs its delete-on-click
        // handler.
        montListJust();

        final Button btn_cadastrarJust = findViewById(R.id.btn_cadastrar_just);
        final Button btn_adicionar_just = findViewById(R.id.btn_adicionar_just);
        btn_adicionar_just.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the custom dialog style to the activity theme before the Dialog is built
                // from ctx.
                setTheme(R.style.AlertDialogCustom);
                dialogJustificativa = new Dialog(ctx);
                //Cria o layout para o dialog
                dialogJustificativa.setContentView(R.layout.lista_justificativa);
                dialogJustificativa.setTitle("Selecione a Justificativa!");
                dialogJustificativa.setCancelable(true);

                listJust = dialogJustificativa.findViewById(R.id.listJust);
                String[] colunasJust = {"COD_JUST", "JUSTIFICATIVA"};
                // Loads the whole justification catalogue in alphabetical order. Each entry
                // becomes "code - text", for example "12 - Some reason", which is the format the
                // click handler later splits.
                cs = ConexaoAndroid.executaSelect(ctx, "app_justificativa", colunasJust, null, null, null, "JUSTIFICATIVA ASC");
                if (cs.getCount() > 0) {
                    ITEMSJUSTIFICATIVA = new String[cs.getCount()];
                    int jus = 0;
                    while (cs.moveToNext()) {
                        ITEMSJUSTIFICATIVA[jus] = cs.getInt(cs.getColumnIndex(colunasJust[0])) + " - " + cs.getString(cs.getColumnIndex(colunasJust[1]));
                        jus++;
                    }
                }
                edt_buscaJust = dialogJustificativa.findViewById(R.id.edt_buscaJust);
                edt_buscaJust.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        pesquisaDigJust();
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void afterTextChanged(Editable s) {
                    }
                });
                // The first call runs with an empty search. vlPesquisa is 0, subSequence(0, 0) is
                // "" and equalsIgnoreCase("") is true, so every justification is listed.
                pesquisaDigJust();

                listJust.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        //Separa o código e a descrição da justificativa selecionada
                        String justSelecionada = pesquisa.get(position);
                        // Splits the entry around the first "-". For "12 - Some reason",
                        // indexOf("-") is 3, so the code is substring(0, 2) = "12" and the
                        // description is everything after the dash, " Some reason", including the
                        // leading space.
                        int codJust = Integer.parseInt(justSelecionada.substring(0, justSelecionada.indexOf("-") - 1));
                        String descJust = justSelecionada.substring(justSelecionada.indexOf("-") + 1);
                        boolean verObj = false;
                        // Stops at the first entry with the same code, so verObj is true exactly
                        // when the code is already in arrayJust.
                        for (int i = 0; i < arrayJust.size(); i++) {
                            if (arrayJust.get(i).getCodJust() == codJust) {
                                verObj = true;
                            } else {
                                verObj = false;
                            }
                            if (verObj) {
                                break;
                            }
                        }
                        if (verObj == false) {
                            // In standard mode (padJusti 0) the list never holds more than one
                            // justification. Picking another while one is present only shows the
                            // dialog. In justification mode any code that is not a duplicate is
                            // added.
                            if (padJusti == 0 && arrayJust.size() > 0) {
                                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                        .setTitle("AM - Auditores")
                                        .setMessage("A Justificativa já foi inserida!")
                                        .setPositiveButton(
                                                "Ok", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mMaterialDialog.dismiss();
                                                    }
                                                }
                                        );
                                mMaterialDialog.show();
                            } else {
                                Lista_Justificativa itemJust = new Lista_Justificativa();
                                itemJust.setCodJust(codJust);
                                itemJust.setDescJust(descJust);
                                arrayJust.add(itemJust);
                            }
                        } else {
                            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                    .setTitle("AM - Auditores")
                                    .setMessage("A Justificativa já foi inserida!")
                                    .setPositiveButton(
                                            "Ok", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    mMaterialDialog.dismiss();
                                                }
                                            }
                                    );
                            mMaterialDialog.show();
                        }
                        // Redraws the list and closes the picker whether or not an item was added.
                        montListJust();
                        dialogJustificativa.dismiss();
                    }
                });
                dialogJustificativa.show();
            }
        });

        btn_cadastrarJust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The register button is hidden, and its click handler does nothing.
        btn_cadastrarJust.setVisibility(View.GONE);
        Button btn_salvar = findViewById(R.id.btn_salvar);
        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any exception anywhere in the save path falls through to the catch below. That
                // includes a failed database call, a null location array and a failed file write.
                try {
                    // The checks below run in a fixed order. The first field that fails gets an
                    // error message and the focus, and nothing is written.
                    if (hospitalSelecionado == "") {
                        txtAutoHosp.setError("Selecione o Hospital!");
                        txtAutoHosp.requestFocus();
                    } else {
                        if (edt_N_Planilha.getText().toString().trim().equals("")) {
                            edt_N_Planilha.setError("Digite o número da Planilha!");
                            edt_N_Planilha.requestFocus();
                        } else {
                            if (edt_CodigoPac.getText().toString().trim().equals("")) {
                                edt_CodigoPac.setError("Digite o Código do Paciente!");
                                edt_CodigoPac.requestFocus();
                            } else {
                                if (edt_NomePac.getText().toString().trim().equals("")) {
                                    edt_NomePac.setError("Digite o Nome do Paciente!");
                                    edt_NomePac.requestFocus();
                                } else {
                                    if (edt_DtEntrada.getText().toString().trim().equals("")) {
                                        edt_DtEntrada.setError("Digite a Data de Entrada!");
                                        edt_DtEntrada.requestFocus();
                                    } else {
                                        if (edt_DtSaida.getText().toString().trim().equals("")) {
                                            edt_DtSaida.setError("Digite a Data de Saida!");
                                            edt_DtSaida.requestFocus();
                                        } else {
                                            if (edt_VlCobrado.getText().toString().trim().equals("")) {
                                                edt_VlCobrado.setError("Digite o valor Cobrado!");
                                                edt_VlCobrado.requestFocus();
                                            } else {
                                                // Funcoes.validaDataHora(0, text, true) decides
                                                // whether the masked date is acceptable. These
                                                // checks run only after both date fields are known
                                                // to be non-empty.
                                                if (!edt_DtEntrada.getText().toString().trim().equals("") && !Funcoes.validaDataHora(0, edt_DtEntrada.getText().toString().trim(), true)) {
                                                    edt_DtEntrada.setError("Digite a Data de Entrada valida!");
                                                    edt_DtEntrada.requestFocus();
                                                } else {
                                                    if (!edt_DtSaida.getText().toString().trim().equals("") && !Funcoes.validaDataHora(0, edt_DtSaida.getText().toString().trim(), true)) {
                                                        edt_DtSaida.setError("Digite a Data de Saida valida!");
                                                        edt_DtSaida.requestFocus();
                                                    } else {
                                                        // An equal glosa is allowed and gives a released
                                                        // value of 0.00. Only a glosa strictly larger than
                                                        // the charged value is refused.
                                                        if (vlorGlosa > vlorCobrado) {
                                                            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                                                    .setTitle("AM - Auditores")
                                                                    .setMessage("O valor da Glosa não pode ser maior que o valor Cobrado!")
                                                                    .setPositiveButton(
                                                                            "Ok", new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                    mMaterialDialog.dismiss();
                                                                                }
                                                                            }
                                                                    );
                                                            mMaterialDialog.show();
                                                        } else {
                                                            // Spreadsheet numbers must be unique. If the number
                                                            // already exists, the field is flagged and nothing
                                                            // is saved.
                                                            boolean verificaPlanilha = Funcoes.verificaPlanilhaExiste(ctx, edt_N_Planilha.getText().toString().trim());
                                                            if (verificaPlanilha == false) {
                                                                // A fresh movement code replaces any code copied
                                                                // from the patient row. It links the movement row,
                                                                // its justification rows, the spreadsheet-number row
                                                                // and the JSON.
                                                                codMovimentacao = Funcoes.pegaCodMovimentacao(ctx, 0);
                                                                // coordenadas.getLocation supplies the position.
                                                                // Element 0 is written to the latitude column and
                                                                // element 1 to the longitude column.
                                                                Double[] coordenada = coordenadas.getLocation();
                                                                // Dates are converted with mode 0 for storage, the
                                                                // opposite of the mode 1 used to fill the display
                                                                // fields.
                                                                String dtFechamento = Funcoes.formatDataBdEx(0, edt_Dt_Fechamento.getText().toString().trim());
                                                                String dtEntrada = Funcoes.formatDataBdEx(0, edt_DtEntrada.getText().toString().trim());
                                                                String dtSaida = Funcoes.formatDataBdEx(0, edt_DtSaida.getText().toString().trim());
                                                                String tipoMovJustificativa =  padJusti == 0? "4": "5";

                                                                // Free-text fields pass through escapaSql so that a
                                                                // single quote in them cannot end the SQL literal
                                                                // early. The PS column is always written as '0'.
                                                                String query_mov = "INSERT INTO app_mov_reduzido_ps (Convenio, Hospital, Auditor, Data_entrada, mes, Senha, Codigo, Nome, Data_saida, Valor_cobrado, Valor_glosa, Cod_Func, Cod_Mov, Enfermagem, Planilha, Data_Cad, app_mov_reduzido_ps_latitude, app_mov_reduzido_ps_longitude, PS) VALUES(" +
                                                                        "'" + String.valueOf(convSele) + "', " +
                                                                        "'" + String.valueOf(hospitalSelecionado) + "', " +
                                                                        "'" + String.valueOf(codAuditor) + "', " +
                                                                        "'" + dtEntrada + "'," +
                                                                        "'" + edt_AnoMes.getText().toString().trim() + "', " +
                                                                        "'" + escapaSql(edt_SenhaPac.getText().toString().trim()) + "', " +
                                                                        "'" + escapaSql(edt_CodigoPac.getText().toString().trim()) + "', " +
                                                                        "'" + escapaSql(edt_NomePac.getText().toString().trim()) + "', " +
                                                                        "'" + dtSaida + "', " +
                                                                        "'" + String.valueOf(vlorCobrado) + "', " +
                                                                        "'" + String.valueOf(vlorGlosa) + "'," +
                                                                        "'" + codFuncionario + "', " +
                                                                        "'" + codMovimentacao + "', " +
                                                                        "'" + enfermagemSelecionada + "', " +
                                                                        "'" + escapaSql(edt_N_Planilha.getText().toString().trim()) + "', " +
                                                                        "'" + dtFechamento + "', " +
                                                                        "'" + coordenada[0].toString().trim() + "', " +
                                                                        "'" + coordenada[1].toString().trim() + "', " +
                                                                        "'0')";
                                                                Log.i("MONTADO", query_mov);
                                                                ConexaoAndroid.executaSqlLivre(ctx, query_mov);
                                                                // One link row per chosen justification, all sharing
                                                                // the new movement code.
                                                                for (Lista_Justificativa itemJust : arrayJust) {
                                                                    String queryJust = "INSERT INTO app_just_mov (COD_JUST, COD_MOV) VALUES(" +
                                                                            "'" + itemJust.getCodJust() + "'," +
                                                                            "'" + codMovimentacao + "')";
                                                                    ConexaoAndroid.executaSqlLivre(ctx, queryJust);
                                                                    Log.i("MONTADO", queryJust);
                                                                }

                                                                // Records the spreadsheet number against this
                                                                // movement, the source table name and the closing
                                                                // type ("4" or "5").
                                                                ConexaoAndroid.executaSqlLivre(ctx, "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado) VALUES(" +
                                                                        "'" + escapaSql(edt_N_Planilha.getText().toString().trim()) + "', " +
                                                                        "'" + codMovimentacao + "' ," +
                                                                        "'app_mov_reduzido_ps'," +
                                                                        "'" + tipoMovJustificativa + "', " +
                                                                        "'" + dtFechamento + "')");
                                                                // Justification codes as strings, in list order, for
                                                                // the JSON payload.
                                                                String[] arrayJustStr = new String[arrayJust.size()];
                                                                for (int rec = 0; rec < arrayJust.size(); rec++) {
                                                                    arrayJustStr[rec] = String.valueOf(arrayJust.get(rec).getCodJust());
                                                                }
                                                                // The single record is wrapped in a list, so Gson
                                                                // produces a JSON array with one element.
                                                                // Funcoes.converterJson then transforms that text
                                                                // before it is written.
                                                                ArrayList<Fechamento_PS_JSON> arrayList = new ArrayList<>(
                                                                        Arrays.asList(new Fechamento_PS_JSON(String.valueOf(convSele),
                                                                                        String.valueOf(hospitalSelecionado),
                                                                                        String.valueOf(codAuditor),
                                                                                        String.valueOf(enfermagemSelecionada),
                                                                                        edt_AnoMes.getText().toString().trim(),
                                                                                        edt_N_Planilha.getText().toString().trim(),
                                                                                        dtFechamento,
                                                                                        edt_CodigoPac.getText().toString().trim(),
                                                                                        edt_SenhaPac.getText().toString().trim(),
                                                                                        edt_NomePac.getText().toString().trim(),
                                                                                        dtEntrada,
                                                                                        dtSaida,
                                                                                        vlorCobrado,
                                                                                        vlorGlosa,
                                                                                        vlorLiberado,
                                                                                        arrayJustStr,
                                                                                        codMovimentacao,
                                                                                        tipoMovJustificativa,
                                                                                        coordenada[0].toString().trim(),
                                                                                        coordenada[1].toString().trim()
                                                                                )
                                                                        ));

                                                                Gson gson = new Gson();
                                                                String jsonCompleto = gson.toJson(arrayList);

                                                                String jsonSalvar = Funcoes.converterJson(jsonCompleto);
                                                                // The file path is <external
                                                                // storage>/<diretorio_raiz>/Fechamentos/<spreadsheet>/<spreadsheet>.json,
                                                                // and mkdirs creates any missing folders.
                                                                File mydir = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/" + "Fechamentos" + "/" + edt_N_Planilha.getText().toString().trim());
                                                                if (!mydir.exists()) {
                                                                    mydir.mkdirs();
                                                                }
                                                                File arquivoJson = new File(mydir, edt_N_Planilha.getText().toString().trim() + ".json");
                                                                // The writer opens in append mode. If the file
                                                                // already exists, the new JSON is added after its
                                                                // current contents.
                                                                FileWriter fileWriter = new FileWriter(arquivoJson, true);
                                                                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                                                                try {
                                                                    bufferedWriter.write(jsonSalvar);
                                                                    bufferedWriter.flush();
                                                                } finally {
                                                                    // Closing in finally releases the file even when the
                                                                    // write throws. The exception still reaches the
                                                                    // outer catch.
                                                                    bufferedWriter.close();
                                                                }

                                                                intent = new Intent();
                                                                intent.putExtra("NUMEROPDF", edt_N_Planilha.getText().toString().trim());
                                                                // Replaces the default cancelled result only after
                                                                // every insert and the file write have succeeded.
                                                                setResult(RESULT_FIRST_USER, intent);

                                                                Toast.makeText(ctx, "Gravação realizada com Sucesso!", Toast.LENGTH_LONG).show();
                                                                finish();
                                                            } else {
                                                                edt_N_Planilha.setError("N° da Planilha já cadastrado!");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // The error is recorded under a fixed tag through Funcoes.gravaEnviaErro, and
                    // the screen closes. Unless the failure came after the success result was set,
                    // the caller still gets the cancelled result.
                    Funcoes.gravaEnviaErro(ctx, "ERRO AO GRAVAR FECHAMENTO PS PADRÃO", e);
                    Toast.makeText(ctx, "ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    // Escapa aspas simples para uso em literais SQL
    private static String escapaSql(String valor) {
        // Doubles each single quote, so O'Neil becomes O''Neil, which SQLite reads back as one
        // quote inside a quoted literal.
        return valor.replace("'", "''");
    }

    /**
     * Rebuilds pesquisa from ITEMSJUSTIFICATIVA on each keystroke and replaces the dialog's
     * adapter. It must only run while the dialog is open, because it reads edt_buscaJust and
     * listJust.
     */
    private void pesquisaDigJust() {
        int jus;
        int vlPesquisa = edt_buscaJust.getText().length();
        pesquisa.clear();
        for (jus = 0; jus < ITEMSJUSTIFICATIVA.length; jus++) {
            // Entries shorter than the search text are skipped, which keeps the subSequence call
            // below within bounds.
            if (vlPesquisa <= ITEMSJUSTIFICATIVA[jus].length()) {
                // An entry matches when it starts with the typed text, ignoring case, or when the
                // typed text contains the whole entry. Because entries start with their code,
                // typing "1" keeps "1 - ..." and "12 - ..." entries.
                if (edt_buscaJust.getText().toString().equalsIgnoreCase((String) ITEMSJUSTIFICATIVA[jus].subSequence(0, vlPesquisa)) ||
                        edt_buscaJust.getText().toString().contains(ITEMSJUSTIFICATIVA[jus].toString())) {
                    pesquisa.add(ITEMSJUSTIFICATIVA[jus]);
                }
            }
        }
        listJust.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1, pesquisa));
    }

    /**
     * Loads every patient as "Codigo - Nome" for the code autocomplete. On losing focus, the field
     * uses a picked entry to fill the other patient fields.
     */
    private void montaPesquisaPac() {
        ArrayList<String> pesquisaPac = new ArrayList<String>();
        String[] colunas = {"Codigo", "Nome"};
        cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", colunas, null, null, null, "Nome ASC");
        if (cs.getCount() > 0) {
            // One extra slot holds the placeholder at index 0, so patient rows fill indexes 1 to
            // count.
            ITEMSPAC = new String[cs.getCount() + 1];
            ITEMSPAC[0] = "Selecione o Paciente";
            int cont = 1;
            while (cs.moveToNext()) {
                ITEMSPAC[cont] = cs.getString(cs.getColumnIndex(colunas[0])) + " - " + cs.getString(cs.getColumnIndex(colunas[1]));
                cont++;
            }
        }
        cs.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_autocomplete, ITEMSPAC);
        edt_CodigoPac = findViewById(R.id.edt_CodigoPac);
        edt_CodigoPac.setAdapter(adapter);
        edt_CodigoPac.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Opening the drop-down on focus shows the full list without any typing.
                if (hasFocus) {
                    edt_CodigoPac.showDropDown();
                } else {
                    try {
                        String pacSelecionado = edt_CodigoPac.getText().toString();
                        // Only text in the "code - name" form triggers a lookup. A bare code, or
                        // text already reduced to a code, is left alone.
                        if (pacSelecionado.contains(" - ")) {
                            // For "123 - Maria", indexOf("-") is 4, so the code is substring(0, 3)
                            // = "123".
                            String codPac = pacSelecionado.substring(0, pacSelecionado.indexOf("-") - 1).trim();
                            String[] colunas = {"Senha", "Nome", "Data_entrada", "Data_saida", "Cod_Func", "Cod_Mov", "Codigo"};
                            String where = "Codigo = '" + escapaSql(codPac) + "'";
                            cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", colunas, null, where, null, "Nome ASC");
                            if (cs.getCount() > 0) {
                                cs.moveToFirst();
                                edt_SenhaPac.setText(cs.getString(cs.getColumnIndex(colunas[0])));
                                edt_NomePac.setText(cs.getString(cs.getColumnIndex(colunas[1])));
                                // Replaces the picked entry with the bare code. The next focus
                                // loss then finds no " - " and does not look the patient up again.
                                edt_CodigoPac.setText(codPac);

                                // Stored dates may carry a time after a space. Only the part
                                // before the first space is converted for display, and an empty
                                // stored date leaves the field as it is.
                                if (!cs.getString(cs.getColumnIndex(colunas[2])).equals("")) {
                                    String[] dados = cs.getString(cs.getColumnIndex(colunas[2])).split(" ");
                                    edt_DtEntrada.setText(Funcoes.formatDataBdEx(1, dados[0]));
                                }
                                if (!cs.getString(cs.getColumnIndex(colunas[3])).equals("")) {
                                    String[] dados = cs.getString(cs.getColumnIndex(colunas[3])).split(" ");
                                    edt_DtSaida.setText(Funcoes.formatDataBdEx(1, dados[0]));
                                }
                                // These codes are kept for the save step. codMovimentacao is
                                // overwritten there by a freshly generated code.
                                codFuncionario = cs.getString(cs.getColumnIndex(colunas[4]));
                                codMovimentacao = cs.getString(cs.getColumnIndex(colunas[5]));
                            }
                            cs.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(ctx, "INFORMAÇOES DO PACIENTE", e);
                    }
                }
            }
        });
    }

    /**
     * Turns the masked currency text back into numbers and shows charged minus glosa as the
     * released value. For example, "R$1.234,56" loses its first two characters, giving "1.234,56".
     * Removing the separators gives "123456", and splitting off the last two digits gives
     * "1234.56". With a glosa of 200.00, the released value is 1034.56, formatted by
     * Funcoes.formataValor.
     */
    private void realizaCalculo() {
        try {
            // "000" stands for an empty field. It splits into "0" and "00", so an empty field
            // counts as 0.00.
            String inputSemMascara = "000", cobradoFormat, glosaFormat;
            if (!edt_VlCobrado.getText().toString().equals("")) {
                inputSemMascara = edt_VlCobrado.getText().toString().substring(2).trim();
                inputSemMascara = inputSemMascara.replace(",", "");
                inputSemMascara = inputSemMascara.replace(".", "");
            }
            // The last two digits are always taken as the cents. This relies on the mask writing
            // both decimal places.
            cobradoFormat = inputSemMascara.substring(0, inputSemMascara.length() - 2) + "." + inputSemMascara.substring(inputSemMascara.length() - 2, inputSemMascara.length());
            inputSemMascara = "000";
            if (!edt_VlGlosa.getText().toString().equals("")) {
                inputSemMascara = edt_VlGlosa.getText().toString().substring(2).trim();
                inputSemMascara = inputSemMascara.replace(",", "");
                inputSemMascara = inputSemMascara.replace(".", "");

            }
            glosaFormat = inputSemMascara.substring(0, inputSemMascara.length() - 2) + "." + inputSemMascara.substring(inputSemMascara.length() - 2, inputSemMascara.length());
            vlorCobrado = Double.parseDouble(cobradoFormat);
            vlorGlosa = Double.parseDouble(glosaFormat);
            // The result can be negative while the glosa exceeds the charged value. Saving is
            // blocked in that case.
            vlorLiberado = vlorCobrado - vlorGlosa;
            cobradoFormat = Funcoes.formataValor(vlorLiberado, 0);
            //Atribui o valor liberado
            edt_VlLiberado.setText(cobradoFormat);
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Erro calculo Glosa", e);
        }
    }

    /**
     * Rebuilds the adapter each time the list changes and sizes the list to fit every row, so it
     * needs no scrolling of its own.
     */
    private void montListJust() {
        final ListView lv = findViewById(R.id.list);
        lv.setAdapter(new ListClientesAdapter(this, arrayJust, 15));

        // Each row is given 90 pixels, so three justifications make the list 270 px tall and an
        // empty list has zero height.
        int alturaLista = arrayJust.size() * 90;
        lv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, alturaLista));


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                final Lista_Justificativa just = arrayJust.get(position);

                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                        .setTitle("AM - Auditores")
                        .setMessage("Deseja realmente excluir a Justificativa " + just.getDescJust() + "?")
                        .setPositiveButton(
                                "Deletar", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The row is removed by the position captured when it was
                                        // clicked. The redraw then brings the adapter, height and
                                        // handler back in line with the list.
                                        arrayJust.remove(position);
                                        mMaterialDialog.dismiss();
                                        montListJust();
                                    }
                                }
                        )
                        .setNegativeButton(
                                "Cancelar", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mMaterialDialog.dismiss();
                                    }
                                }
                        );
                mMaterialDialog.show();


            }
        });
    }

    /**
     * Reads the first row of the login table. With no rows, or on an error, the name and code stay
     * null.
     */
    private void infAuditor() {
        try {
            String[] colunas = {"titulo", "codmedicos"};
            cs = ConexaoAndroid.executaSelect(ctx, "login", colunas, null, null, null, null);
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
     * Offers only hospitals that have at least one patient. The inner join with app_paciente and
     * the grouping on the hospital code keep one entry per hospital, sorted by name.
     */
    private void montSpinHosp() {
        List<SpinnerHospital> listHosp = new ArrayList<SpinnerHospital>();
        spinHosp = findViewById(R.id.spinHosp);

        String[] colunas = {"app_hospitais.Codigo", "app_hospitais.Descricao"};
        String[] leftJoin = {"INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};
        cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", colunas, leftJoin, null, "app_hospitais.Codigo", "Descricao ASC");
        if (cs.getCount() > 0) {
            // Placeholder at position 0 with code "0". It is added only when the query returns at
            // least one hospital.
            SpinnerHospital spHosp = new SpinnerHospital();
            spHosp.setCodHosp("0");
            spHosp.setDescHosp("Selecione o hospital");
            listHosp.add(spHosp);
            while (cs.moveToNext()) {
                SpinnerHospital spHosp_sql = new SpinnerHospital();
                // Columns are looked up by their bare names, because the cursor exposes them
                // without the table prefix.
                spHosp_sql.setCodHosp(cs.getString(cs.getColumnIndex("Codigo")));
                spHosp_sql.setDescHosp(cs.getString(cs.getColumnIndex("Descricao")));
                listHosp.add(spHosp_sql);
            }

            ITEMSHOSP = new String[listHosp.size()];
            for (int hosp = 0; hosp < listHosp.size(); hosp++) {
                ITEMSHOSP[hosp] = listHosp.get(hosp).getCodHosp() + " - " + listHosp.get(hosp).getDescHosp();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinner_item_custon, ITEMSHOSP);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinHosp.setAdapter(adapter);
            // This spinner and the hospital autocomplete below both write hospitalSelecionado, and
            // whichever of them fires last decides the saved hospital.
            spinHosp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (position > 0) {
                        // Position 0 is the placeholder entry, whose code is "0": no hospital.
                        hospitalSelecionado = listHosp.get(position).getCodHosp().toString().trim();
                    } else {
                        hospitalSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }
            });

        }
        cs.close();

        // The autocomplete is built even when the query returned nothing. In that case it uses
        // whatever ITEMSHOSP holds, which is empty on first use.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_autocomplete, ITEMSHOSP);
        txtAutoHosp = findViewById(R.id.txtHospitais);
        txtAutoHosp.setAdapter(adapter);
        txtAutoHosp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Shows every hospital as soon as the field gains focus.
                    txtAutoHosp.showDropDown();
                }
            }
        });

        txtAutoHosp.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {
                // binarySearch needs sorted input, so a sorted copy is searched on every check
                // (the spinner shows ITEMSHOSP in the order of listHosp). A match sets the hospital
                // code to the text before " - ". fixText clears any text that fails the check.
                String[] ordenados = ITEMSHOSP.clone();
                Arrays.sort(ordenados);
                if (Arrays.binarySearch(ordenados, text.toString()) > 0) {
                    String textoSelecionado = text.toString().trim();
                    // For "7 - Hospital X", indexOf("-") is 2, so the code saved is "7".
                    hospitalSelecionado = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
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
     * Lists the MEDICOS rows whose TRATAMENTO contains "ENF", each shown as "CRM - TRATAMENTO"
     * with a placeholder first. When no row matches, the field gets no adapter or validator.
     */
    private void montSpinEnf() {
        List<SpinnerEnfermagem> listEnfermagem = new ArrayList<SpinnerEnfermagem>();
        spinEnfermagem = findViewById(R.id.spinEnfermagem);

        String[] colunas = {"ID", "TRATAMENTO", "CRM"};
        cs = ConexaoAndroid.executaSelect(ctx, "MEDICOS", colunas, null, "TRATAMENTO LIKE '%ENF%'", null, "TRATAMENTO ASC");
        if (cs.getCount() > 0) {
            SpinnerEnfermagem spEnfermagem = new SpinnerEnfermagem();
            // The placeholder has an empty CRM, so its display text begins with " - ".
            spEnfermagem.setIdEnf("0");
            spEnfermagem.setTratamentoEnf("Selecione enfermagem");
            spEnfermagem.setCrmEnf("");
            listEnfermagem.add(spEnfermagem);
            while (cs.moveToNext()) {
                SpinnerEnfermagem spEnfermagem_sql = new SpinnerEnfermagem();
                spEnfermagem_sql.setIdEnf(cs.getString(cs.getColumnIndex(colunas[0])));
                spEnfermagem_sql.setTratamentoEnf(cs.getString(cs.getColumnIndex(colunas[1])));
                spEnfermagem_sql.setCrmEnf(cs.getString(cs.getColumnIndex(colunas[2])));
                listEnfermagem.add(spEnfermagem_sql);
            }

            String[] ITEMSENFERMAGEM = new String[listEnfermagem.size()];
            for (int enf = 0; enf < listEnfermagem.size(); enf++) {
                ITEMSENFERMAGEM[enf] = listEnfermagem.get(enf).getCrmEnf() + " - " + listEnfermagem.get(enf).getTratamentoEnf();
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_autocomplete, ITEMSENFERMAGEM);
            spinEnfermagem.setAdapter(adapter);
            spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        spinEnfermagem.showDropDown();
                    }
                }
            });

            spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {
                    // Unlike the hospital validator, this one sorts ITEMSENFERMAGEM itself in
                    // place, rather than a copy, before the binary search.
                    Arrays.sort(ITEMSENFERMAGEM);
                    if (Arrays.binarySearch(ITEMSENFERMAGEM, text.toString()) > 0) {
                        String textoSelecionado = text.toString().trim();
                        // The value kept is the CRM before " - ". For "1234 - ENF Ana",
                        // indexOf("-") is 5, so "1234" is saved.
                        enfermagemSelecionada = textoSelecionado.substring(0, textoSelecionado.indexOf("-") - 1);
                        return true;
                    } else {
                        enfermagemSelecionada = "";
                        return false;
                    }
                }

                @Override
                public CharSequence fixText(CharSequence invalidText) {
                    // Text that fails validation is cleared, and the cleared field leaves
                    // enfermagemSelecionada empty.
                    return "";
                }
            });

        }
        cs.close();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rounded toolbar background is applied only on API 21 (Lollipop) or later, and is
        // reapplied each time the screen resumes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen and keeps the cancelled result set in onCreate. Every
        // menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
