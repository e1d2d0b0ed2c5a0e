/*
 * Builds a patient registration and edit screen whose inputs are defined by form configuration
 * rows linked to the insurer passed in the Intent, and saves what is typed into the app_paciente
 * table. onCreate reads those rows into Info objects, giving each a view id that counts up from
 * 200. MontaFormulario then creates one labeled input per row according to its type code. When a
 * patient code was passed, insereValorCampo fills and locks those inputs from the stored record.
 * The save button walks the same Info list by index, validates each input and builds parallel
 * column and value arrays for an insert or an update, reading type-8 values from String fields
 * that the spinner and autocomplete listeners keep up to date. After a save that passes
 * validation, atualizaLista sets refresh flags in shared preferences.
 */
package br.com.talvito.amauditores.Telas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Configuracoes;
import br.com.talvito.amauditores.domain.Info;
import br.com.talvito.amauditores.domain.Pacientes;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Mascara;

import com.dd.processbutton.iml.ActionProcessButton;

import java.util.ArrayList;
import java.util.List;

public class Tela_CadEdit_Paciente extends AppCompatActivity {
    /**
     * editText is shared scratch state. MontaFormulario points it at each new input in turn, and
     * the save handler and insereValorCampo reassign it with findViewById before each use, so
     * elsewhere it holds whichever view was touched last. texto, numerico, numericoFracionario and
     * dataHora are recreated for every form row, and only the one picked for that row's type ends
     * up in the layout.
     */
    private EditText editText, texto, numerico, dataHora, numericoFracionario;
    private AutoCompleteTextView autocomp;
    /**
     * cs holds the most recent query result from any method of the screen. Code that reads it does
     * so right after its own executaSelect, because a later query in MontaFormulario or
     * insereValorCampo replaces it.
     */
    private Cursor cs;
    /**
     * One Info per form row, in the order the query returned them. Every loop in the screen walks
     * this list by index, and that index pairs the Info with campotabela[i] and valortabela[i] on
     * save, and with campos[i] and idEditText[i] on load.
     */
    private List<Info> informacion;
    private TextView nomeInfoTipo1, nomeInfoTipo2, nomeInfoTipo3, nomeInfoTipo4, nomeInfoTipo5, nomeInfoTipo6, nomeInfoTipo7, nomeInfoTipo8;
    private RadioGroup radioEscolha1 = null;
    private RadioButton primEscolha1 = null, primEscolha2, primEscolha3;
    private Spinner selecao1 = null;
    /**
     * Static, so it is shared by every instance of the screen; it holds the "Codigo - Descricao"
     * suggestions shown by the hospital autocomplete.
     */
    private static String[] ITEMSHOSP;
    private ActionProcessButton btnSalvar, btnCancelar;
    private Configuracoes conf;
    private Context ctx;
    private Toolbar mToolbar;
    /**
     * Shared selection state. Listeners built in MontaFormulario, and insereValorCampo when it
     * loads a patient, write these fields; the save handler reads them for type-8 rows. All start
     * as "", so a lookup the user never touched saves "". codHospital is filled only from the
     * stored record and takes priority over hospitalSelecionado on save. codPacNovo receives the
     * Codigo value during save.
     */
    private String codPaciente = "", codConvenio = "", hospitalSelecionado = "", codAuditor= "", cidSelecionado = "", tratamentoSelecionado = "",
            acomodacaoSelecionado = "", leitoSelecionado = "", motAltaSelecionado = "", codPacNovo = "", convenioSelecionado = "", novoedit="", codHospital = "";
    /**
     * Reset to false at the start of every save click and set to true by any failed check; while
     * it is true the click writes nothing.
     */
    private boolean campObrig = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tela_cadedit_paciente);

        ctx = this;

        conf = new Configuracoes(ctx);

        // The launching Intent must carry these three strings, because codConvenio and codPaciente
        // are dereferenced below without a null check. An empty CODPACIENTE selects a new patient:
        // a code is generated and save inserts. A non-empty one loads that record and save updates
        // it. PACNOVOEDIT equal to "N" keeps loaded values editable; any other value locks text,
        // date and time inputs that already hold a value.
        codPaciente = getIntent().getExtras().getString("CODPACIENTE");
        codConvenio = getIntent().getExtras().getString("CODCONVENIO");
        novoedit = getIntent().getExtras().getString("PACNOVOEDIT");
        codConvenio = codConvenio.equals("") ?  "" : codConvenio;

        btnSalvar = findViewById(R.id.btnSalvar);
        // Both buttons start at progress 0, the idle state, and nothing on this screen changes
        // their progress afterwards.
        btnSalvar.setMode(ActionProcessButton.Mode.ENDLESS);
        btnSalvar.setProgress(0);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnCancelar.setMode(ActionProcessButton.Mode.ENDLESS);
        btnCancelar.setProgress(0);

        informacion = new ArrayList<>();

        // The joins run from the insurer through the link table to the form definition. Only rows
        // linked to this insurer that target app_paciente are kept, so every resulting Info names
        // a column of that table. sqlEscapeString wraps the upper-cased code in single quotes and
        // doubles any quote inside it: ab'c becomes 'AB''C'. Ordering by app_formulario_ordem
        // fixes the top-to-bottom order of the inputs.
        String[] colunas = {"app_convenios.Codigo", "app_convenios.Desc_Conv", "app_formulario_tipo", "app_formulario_descricao", "app_formulario_campo", "app_formulario_tabela", "app_formulario_required"};
        String[] join = {"INNER JOIN app_conv_form ON app_conv_form_convenio_id = app_convenios.Codigo", "INNER JOIN app_formulario ON app_formulario_id = app_conv_form_formulario_id"};
        String where = " app_conv_form.app_conv_form_convenio_id = " + DatabaseUtils.sqlEscapeString(codConvenio.toUpperCase()) + " AND app_formulario.app_formulario_tabela = 'app_paciente'";

        cs = ConexaoAndroid.executaSelect(ctx, "app_convenios", colunas, join, where, null, "app_formulario.app_formulario_ordem ASC, app_convenios.Desc_Conv ASC");

        // cont becomes each row's view id, so the ids run 200, 201, 202 and so on in form order.
        // Type-7 rows derive their three radio button ids from that id: row id 203 yields 1091
        // (+888), 1202 (+999) and 980 (+777).
        int cont = 200;
        // With no form rows for this insurer, nothing is built and the save button is hidden,
        // leaving only cancel.
        if ((cs.getCount() > 0)) {
            while (cs.moveToNext()) {
                int tipo = cs.getInt(cs.getColumnIndex("app_formulario_tipo"));
                String desc = cs.getString(cs.getColumnIndex("app_formulario_descricao"));
                String tab = cs.getString(cs.getColumnIndex("app_formulario_tabela"));
                String campo = cs.getString(cs.getColumnIndex("app_formulario_campo"));
                int req = cs.getInt(cs.getColumnIndex("app_formulario_required"));
                // Info receives, in this order, the view id, type code, label, table, column and
                // required flag. A required flag of 1 turns on the blank check during save.
                informacion.add(new Info(cont, tipo, desc, tab, campo, req));
                cont++;
            }
            TableRow tr = findViewById(R.id.tbrow);
            // insereValorCampo finds the inputs by the ids that MontaFormulario assigned, so it
            // can only run after the built layout has been attached here.
            LinearLayout lltr = MontaFormulario(ctx, informacion);
            tr.addView(lltr);
            // A non-empty codPaciente means there is an existing record to show. For a new patient
            // the inputs stay blank, except Codigo.
            if (!codPaciente.equals("")){
                insereValorCampo();
            }
        } else {
            btnSalvar.setVisibility(View.GONE);
        }
        if (cs != null) {cs.close();}
        ConexaoAndroid.fechaBD();

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Cadastro Paciente!");
        setSupportActionBar(mToolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home, which closes the
        // screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setLogo(R.drawable.usermultiple);

        // Save runs in one pass: validate every input and collect its value, then insert or update
        // only if no check failed, then flag the lists. Validation does not stop at the first
        // error, so every failing input gets its own error mark in the same click.
        btnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    campObrig = false;
                    // Both arrays are indexed like informacion. A row that fails a check leaves
                    // its slot null, which does no harm because any failure blocks the write.
                    // tabela ends as the table of the last Info, and since the loading query kept
                    // only app_paciente rows, that is the table written.
                    String[] campotabela = new String[informacion.size()];
                    String[] valortabela = new String[informacion.size()];
                    String tabela = "";

                    for (int i = 0; i < informacion.size(); i++){
                        Info inf = informacion.get(i);
                        tabela = inf.getTabelaCampo();
                        campotabela[i] = inf.getCampoTabela();

                        // The type codes match what MontaFormulario built: 1 plain text, 2
                        // integer, 3 decimal, 4 date masked ##/##/####, 5 time masked ##-##, 6
                        // date and time masked ##/##/####-##-##-##, 7 radio group, 8 spinner or
                        // autocomplete. Any other code saves an empty string.
                        switch (inf.getCodTipoDado()) {
                            case 1: {
                                editText = findViewById(inf.getCodIdCampo());
                                // Type-1 inputs request focus even when they are valid, so focus
                                // ends on whichever type-1 or failing input the loop reaches last.
                                // Moving focus off a hospital or CID autocomplete fires its focus
                                // listener, which runs performValidation and can refresh
                                // hospitalSelecionado or cidSelecionado during this same loop.
                                editText.requestFocus();
                                // A required input counts as empty when its text is blank after
                                // trim, so "   " fails. Optional inputs are saved exactly as
                                // typed, spaces included.
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    // For the Codigo column the value is also kept in codPacNovo,
                                    // which the insert branch uses to find the new row. For a new
                                    // patient this is the negative code generated in
                                    // MontaFormulario.
                                    valortabela[i] = (inf.getCampoTabela().equals("Codigo")) ? (codPacNovo = editText.getText().toString()) : editText.getText().toString();
                                }
                                break;
                            }
                            case 2: {
                                editText = findViewById(inf.getCodIdCampo());
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    valortabela[i] = editText.getText().toString();
                                }
                                break;
                            }
                            case 3: {
                                editText = findViewById(inf.getCodIdCampo());
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    valortabela[i] = editText.getText().toString();
                                }
                                break;
                            }
                            case 4: {
                                editText = findViewById(inf.getCodIdCampo());
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else if (!Funcoes.verificaData(ctx, editText.getText().toString())) {
                                    editText.setError("Formato de data incorreto!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    valortabela[i] = Funcoes.formatDataBdEx(0, editText.getText().toString());
                                }
                                break;
                            }
                            case 5: {

                                editText = findViewById(inf.getCodIdCampo());
                                String horainformada = editText.getText().toString();
                                switch (inf.getCampoTabela()) {
                                    case "Hora_entrada": {
                                        // For Hora_entrada and Hora_saida the masked text becomes
                                        // a full time before checking: "08-30" becomes "08:30:00".
                                        // An empty value is left as "". Other type-5 columns go to
                                        // verificaHora exactly as typed.
                                        horainformada = !horainformada.equals("") ? editText.getText().toString().replace("-", ":") + ":00" : horainformada;
                                        break;
                                    }
                                    case "Hora_saida": {
                                        horainformada = !horainformada.equals("") ? editText.getText().toString().replace("-", ":") + ":00" : horainformada;
                                        break;
                                    }
                                }
                                // The required check looks at the raw text, while verificaHora
                                // sees the converted value, which is also the value saved.
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else if (!Funcoes.verificaHora(ctx, horainformada)) {
                                    
                                    editText.setError("Formato de horário incorreto!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    valortabela[i] = horainformada;
                                }
                                break;
                            }
                            case 6: {
                                // Type 6 has only the required check. The text is saved with its
                                // mask separators and gets no format check of the kind dates and
                                // times get.
                                editText = findViewById(inf.getCodIdCampo());
                                if ((inf.getCampoObrigatorio() == 1) && (editText.getText().toString().trim().equals(""))) {
                                    editText.setError("Favor inserir um valor!");
                                    editText.requestFocus();
                                    campObrig = true;
                                } else {
                                    valortabela[i] = editText.getText().toString();
                                }
                                break;
                            }
                            case 7: {
                                // Every column takes the default branch. Sexo maps to M, F or "",
                                // and any other column to 1, 0 or 3. With NÃO INFORMADO checked
                                // the value is 3, even for Sexo. With no button checked, Sexo gets
                                // "" and any other column gets 3. The buttons are found by the row
                                // id plus the offsets set in MontaFormulario.
                                String valor = "";
                                switch (inf.getCampoTabela()) {
                                    default: {
                                        RadioButton sim = findViewById(inf.codIdCampo + 888);
                                        RadioButton nao = findViewById(inf.codIdCampo + 999);
                                        RadioButton naoinf = findViewById(inf.codIdCampo + 777);

                                        if (sim.isChecked()){
                                            valor = (inf.getCampoTabela().equals("Sexo")) ? "M" : "1";
                                        }
                                        else if(nao.isChecked()){
                                            valor = (inf.getCampoTabela().equals("Sexo")) ? "F" : "0";
                                        }
                                        else {
                                            valor = (naoinf.isChecked()) ? "3" : inf.getCampoTabela().equals("Sexo") ? "" : "3";
                                        }
                                        valortabela[i] = valor;
                                    }
                                }
                                break;
                            }
                            case 8: {
                                String valor = "";
                                int spi = -1;
                                // spi is a local code for this switch only; insereValorCampo
                                // numbers the same columns differently. Any column not named, such
                                // as Cod_Func, falls into default and saves "0" even though
                                // MontaFormulario gives it no input. The default label sitting
                                // above case Mot_alta has no effect, because Java matches case
                                // labels regardless of their position.
                                switch (inf.getCampoTabela()) {
                                    case "Hospital":
                                        spi = 0;
                                        break;
                                    case "Auditor":
                                        spi = 1;
                                        break;
                                    case "Convenio":
                                        spi = 2;
                                        break;
                                    case "CID":
                                        spi = 3;
                                        break;
                                    case "Tratamento":
                                        spi = 4;
                                        break;
                                    case "Acomodacao":
                                        spi = 5;
                                        break;
                                    case "Leito":
                                        spi = 6;
                                        break;
                                    default:
                                        spi = 7;
                                        break;
                                    case "Mot_alta":
                                        spi = 8;
                                        break;
                                }
                                switch (spi) {
                                    case 0:
                                        // A hospital code loaded from the stored record wins.
                                        // Otherwise the code taken by the autocomplete validator
                                        // is used, or "" when the validator never ran. The
                                        // validator itself sets "0" when the text had no dash.
                                        valor = !codHospital.equals("") ? codHospital : !hospitalSelecionado.equals("") ? hospitalSelecionado : "";
                                        break;
                                    case 1:
                                        valor = codAuditor;
                                        break;
                                    case 2:
                                        // Convenio saves the insurer code passed in the Intent;
                                        // the value the Convenio spinner writes to
                                        // convenioSelecionado is not read here.
                                        valor = codConvenio;
                                        break;
                                    case 3:
                                        valor = cidSelecionado;
                                        break;
                                    case 4:
                                        valor = tratamentoSelecionado;
                                        break;
                                    case 5:
                                        valor = acomodacaoSelecionado;
                                        break;
                                    case 6:
                                        valor = leitoSelecionado;
                                        break;
                                    case 7:
                                        valor = "0";
                                        break;
                                    case 8:
                                        valor = motAltaSelecionado;
                                        break;
                                    default:
                                        break;
                                }
                                // Every type-8 row gets a non-null value, "" at worst. Type 8 has
                                // no required check, so lookups never block the save.
                                valortabela[i] = valor;
                                break;
                            }

                            default: {
                                valortabela[i] = "";
                                break;
                            }
                        }
                    }
                    // The write happens only if no input failed. Otherwise the error marks stay on
                    // screen and nothing is stored.
                    if (!campObrig) {
                        if (codPaciente.equals("")){
                            // The key is built before the insert so that one clause serves the
                            // status update and the read-back. With codPacNovo -17 it reads Codigo
                            // = UPPER('-17').
                            String where = "Codigo = UPPER(" + DatabaseUtils.sqlEscapeString(codPacNovo.toUpperCase()) + ")";
                            // executaIUD gets mode 0 and no where clause for the new record here,
                            // and mode 1 with a where clause for the edit below. A false result
                            // shows an error toast and leaves the screen open. After a successful
                            // insert, the row's status_pac is set to N.
                            if (ConexaoAndroid.executaIUD(ctx, 0, tabela, campotabela, valortabela, null)) {
                                String sqlUpdatePreCad = "UPDATE app_paciente SET status_pac = 'N' WHERE " + where;
                                ConexaoAndroid.executaSqlLivre(Tela_CadEdit_Paciente.this, sqlUpdatePreCad);
                                Toast.makeText(ctx, "Cadastro Realizado com Sucesso!", Toast.LENGTH_LONG).show();
                                String[] colunas = {"Nome"};
                                // Reading back Nome lets the next screen open with both the code
                                // and the name. If the row cannot be found, the screen just
                                // closes.
                                cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, where, null, null);
                                if ((cs.getCount() > 0)) {
                                    cs.moveToFirst();
                                    Pacientes pacientes = new Pacientes();
                                    pacientes.setCodPac(codPacNovo.toUpperCase());
                                    pacientes.setNomePac(cs.getString(cs.getColumnIndex(colunas[0])));
                                    Intent it = new Intent(Tela_CadEdit_Paciente.this, Tela_Inf_Paciente.class);
                                    it.putExtra("pacientes", pacientes);
                                    startActivity(it);
                                    Tela_CadEdit_Paciente.this.finish();
                                } else {
                                    Tela_CadEdit_Paciente.this.finish();
                                }
                                cs.close();
                                ConexaoAndroid.fechaBD();
                            } else {
                                Toast.makeText(ctx, "Erro ao cadastrar, tente novamente!", Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            // codPaciente is non-empty in this branch, so substring(0, 1) has a
                            // character to read. Codes that begin with "-", the kind
                            // MontaFormulario generates for new patients, keep their status after
                            // an edit; any other code is set to status_pac A.
                            String where = "Codigo = " + DatabaseUtils.sqlEscapeString(codPaciente.toUpperCase());
                            if (ConexaoAndroid.executaIUD(ctx, 1, tabela, campotabela, valortabela, where)) {
                                Toast.makeText(ctx, "Cadastro Editado com Sucesso!", Toast.LENGTH_LONG).show();
                                if (!codPaciente.toUpperCase().substring(0, 1).equals("-")) {
                                    String sqlUpdatePreCad = "UPDATE app_paciente SET status_pac = 'A' WHERE " + where;
                                    ConexaoAndroid.executaSqlLivre(Tela_CadEdit_Paciente.this, sqlUpdatePreCad);
                                }
                                Tela_CadEdit_Paciente.this.finish();
                            } else {
                                Toast.makeText(ctx, "Erro ao Editar, tente novamente!", Toast.LENGTH_LONG).show();
                            }
                        }
                        // Reached whenever validation passed, whether or not the database call
                        // succeeded.
                        atualizaLista();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "Formulario", ex);
                }
                finally {
                    Funcoes.atualizaAsListas(ctx, true);
                }
            }
        });

        // Cancel closes the screen without writing anything.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Tela_CadEdit_Paciente.this.finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "Formulario", ex);
                }
            }
        });
    }

    /**
     * Fills the inputs from the stored patient row. It queries exactly the columns named in
     * informacion, keyed by codPaciente, and applies each column's type-specific display rule. A
     * non-empty text, date or time value also disables its input unless PACNOVOEDIT is "N". Radio
     * groups, hospital, CID and matched spinners follow their own locking rules. When the row is
     * missing, every input keeps the blank state from MontaFormulario.
     */
    private void insereValorCampo() {
        try {
            // Four parallel arrays indexed like informacion: select[i] is shown in view
            // idEditText[i] according to tipoDado[i].
            int[] idEditText = new int[informacion.size()];
            int[] tipoDado = new int[informacion.size()];
            String[] campos = new String[informacion.size()];
            String[] select = new String[informacion.size()];
            String tabela = "";
            for (int i = 0; i < informacion.size(); i++) {
                Info inf = informacion.get(i);
                idEditText[i] = inf.getCodIdCampo();
                tipoDado[i] = inf.getCodTipoDado();
                campos[i] = inf.getCampoTabela();
                tabela = inf.getTabelaCampo();
            }

            // The key is codPaciente escaped as passed, without the upper-casing the save paths
            // apply.
            cs = ConexaoAndroid.executaSelect(ctx, tabela, campos, null, "app_paciente.Codigo = " + DatabaseUtils.sqlEscapeString(codPaciente), null, null);
            if ((cs.getCount() > 0)) {
                cs.moveToFirst();
                for (int i = 0; i < campos.length; i++) {
                    // A NULL column (a field never filled) is read as empty.
                    select[i] = cs.isNull(cs.getColumnIndex(campos[i])) ? "" : cs.getString(cs.getColumnIndex(campos[i]));
                    switch(tipoDado[i]){
                        case 1:{
                            editText = findViewById(idEditText[i]);
                            editText.setText(select[i]);
                            // Lock rule for text, integer and decimal inputs: a stored value
                            // disables the input unless PACNOVOEDIT is "N". With "N" every loaded
                            // value stays editable, and an empty stored value stays editable in
                            // any case.
                            if(!select[i].equals("") && !novoedit.equals("N")){
                                editText.setEnabled(false);
                            }
                            break;
                        }
                        case 2:{
                            editText = findViewById(idEditText[i]);
                            editText.setText(select[i]);
                            if(!select[i].equals("") && !novoedit.equals("N")){
                                editText.setEnabled(false);
                            }
                            break;
                        }
                        case 3:{
                            editText = findViewById(idEditText[i]);
                            editText.setText(select[i]);
                            if(!select[i].equals("") && !novoedit.equals("N")){
                                editText.setEnabled(false);
                            }
                            break;
                        }
                        case 4:{
                            editText = findViewById(idEditText[i]);
                            // With a space in the stored value, only the part before it is used.
                            // After "-" and ":" are removed, eight zeros count as no date and
                            // leave the input blank and editable. Without a space, the whole value
                            // is stripped the same way and compared with six zeros instead. A real
                            // date is shown through formatDataBdEx mode 1 and locked unless
                            // PACNOVOEDIT is "N".
                            if (!Funcoes.isEmpty(select[i])) {
                                if (select[i].contains(" ")) {
                                    String[] split = select[i].split(" ");
                                    String valor = split[0].replace("-", "").replace(":","");
                                    if(!valor.equals("00000000") && !valor.equals("")) {
                                        editText.setText(Funcoes.formatDataBdEx(1, split[0]));
                                    }
                                    else{
                                        editText.setText("");
                                    }
                                    if(!valor.equals("") && !valor.equals("00000000") && !novoedit.equals("N")) {
                                        editText.setEnabled(false);
                                    }
                                }
                                else{
                                    String valor = select[i].replace("-", "").replace(":","");
                                    if(!valor.equals("000000") && !valor.equals("")) {
                                        editText.setText(Funcoes.formatDataBdEx(1, select[i]));
                                    }
                                    else{
                                        editText.setText("");
                                    }
                                    if(!valor.equals("") && !valor.equals("000000") && !novoedit.equals("N")) {
                                        editText.setEnabled(false);
                                    }
                                }
                            }
                            else{
                                editText.setText("");
                            }
                            break;
                        }
                        case 5:{
                            editText = findViewById(idEditText[i]);
                            // Times are shown without separators. A stored "D 13:45:00" uses the
                            // part after the space and displays "134500", while six zeros count as
                            // no time and leave the input blank and editable. A value without a
                            // space is stripped as a whole, so an empty value simply yields "".
                            if (select[i].contains(" ")) {
                                String[] split = select[i].split(" ");
                                String valor = split[1].replace("-", "").replace(":","");
                                if(!valor.equals("000000") && !valor.equals("")) {
                                    editText.setText(valor);
                                }
                                else{
                                    editText.setText("");
                                }
                                if(!valor.equals("") && !valor.equals("000000") && !novoedit.equals("N")) {
                                    editText.setEnabled(false);
                                }
                            }
                            else{
                                String valor = select[i].replace("-", "").replace(":","");
                                if(!valor.equals("000000") && !valor.equals("")) {
                                    editText.setText(valor);
                                }
                                else{
                                    editText.setText("");
                                }
                                if(!valor.equals("") && !valor.equals("000000") && !novoedit.equals("N")) {
                                    editText.setEnabled(false);
                                }
                            }
                            break;
                        }
                        case 6:{
                            editText = findViewById(idEditText[i]);
                            // Date-time values are shown with every "-" and ":" removed, but the
                            // lock test looks at the stored text before stripping.
                            editText.setText(select[i].replace("-", "").replace(":",""));
                            if(!select[i].equals("") && !novoedit.equals("N")){
                                editText.setEnabled(false);
                            }
                            break;
                        }
                        case 7:{
                            // The stored value picks the radio button by the offsets from
                            // MontaFormulario. For Sexo, M selects +888, F selects +999 and
                            // anything else +777. For the listed yes/no columns, 1, 0 and anything
                            // else select the same three. The group is disabled whatever the value
                            // and whatever PACNOVOEDIT holds. A type-7 column not listed keeps the
                            // default NÃO INFORMADO.
                            switch(campos[i]){
                                case "Sexo":{
                                    RadioGroup radioGroup = findViewById(idEditText[i]);
                                    if (select[i].equals("M")) {
                                        radioGroup.check(idEditText[i]+888);
                                        radioGroup.setEnabled(false);
                                    }
                                    else if (select[i].equals("F")) {
                                        radioGroup.check(idEditText[i]+999);
                                        radioGroup.setEnabled(false);
                                    }
                                    else {
                                        radioGroup.check(idEditText[i]+777);
                                        radioGroup.setEnabled(false);
                                    }
                                    break;
                                }

                                case "Desospitalizacao":
                                case "Covid":
                                case "Evento_adverso":
                                case "Vis_fim":
                                case "Urgenciadas":
                                case "Complicacoes_cirurgicas":
                                case "Atencao_primaria_saude":
                                case "Vis_SN":
                                case "Precisa_assistencia":{
                                    RadioGroup radioGroup = findViewById(idEditText[i]);
                                    if (select[i].equals("1")) {
                                        radioGroup.check(idEditText[i]+888);
                                        radioGroup.setEnabled(false);
                                    }
                                    else if (select[i].equals("0")) {
                                        radioGroup.check(idEditText[i]+999);
                                        radioGroup.setEnabled(false);
                                    }
                                    else {
                                        radioGroup.check(idEditText[i]+777);
                                        radioGroup.setEnabled(false);
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                        case 8:{
                            // This spi numbering is separate from the save handler's. Auditor and
                            // Convenio are not named, so their spinners keep the state
                            // MontaFormulario gave them.
                            int spi = -1;
                            switch(campos[i]) {
                                case "Hospital":
                                    spi = 1;
                                    break;
                                case "CID":
                                    spi = 4;
                                    break;
                                case "Tratamento":
                                    spi = 5;
                                    break;
                                case "Acomodacao":
                                    spi = 3;
                                    break;
                                case "Leito":
                                    spi = 6;
                                    break;
                                case "Mot_alta":
                                    spi = 8;
                                    break;
                            }
                            switch (spi) {
                                // The hospital autocomplete is fetched as an EditText, which it
                                // extends, and receives the stored code as text. codHospital takes
                                // the stored value even when it is empty. When it is non-empty, it
                                // overrides any later autocomplete choice on save.
                                case 1:{
                                    editText = findViewById(idEditText[i]);
                                    editText.setText(select[i]);
                                    codHospital = select[i];
                                    if(!select[i].equals("")) {
                                        editText.setEnabled(false);
                                    }
                                    break;
                                }
                                // Spinner columns are restored by an exact string match against
                                // the same option array the spinner was built from. The first
                                // match is selected and the spinner is disabled, while an empty or
                                // unmatched value leaves position 0. setSelection makes the
                                // listener from MontaFormulario report the item, which keeps
                                // acomodacaoSelecionado and the like in step with what is shown.
                                case 3:{
                                    selecao1 = findViewById(idEditText[i]);
                                    for (int a = 0; a < conf.getOpcAcomodacoes().length; a++) {
                                        if (conf.getOpcAcomodacoes()[a].equals(select[i]) && !select[i].equals("")) {
                                            selecao1.setSelection(a);
                                            selecao1.setEnabled(false);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                // The CID is shown as stored. When non-empty it is also copied to
                                // cidSelecionado, so saving without touching the field writes it
                                // back unchanged.
                                case 4:{
                                    editText = findViewById(idEditText[i]);
                                    editText.setText(select[i]);
                                    if(!select[i].equals("")) {
                                        editText.setEnabled(false);
                                        cidSelecionado = select[i];
                                    }
                                    break;
                                }
                                case 5:{
                                    selecao1 = findViewById(idEditText[i]);
                                    for (int a = 0; a < conf.getOpcTratamento().length; a++) {
                                        if (conf.getOpcTratamento()[a].equals(select[i]) && !select[i].equals("")) {
                                            selecao1.setSelection(a);
                                            selecao1.setEnabled(false);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 6:{
                                    selecao1 = findViewById(idEditText[i]);
                                    for (int a = 0; a < conf.getOpcLeito().length; a++) {
                                        if (conf.getOpcLeito()[a].equals(select[i]) && !select[i].equals("")) {
                                            selecao1.setSelection(a);
                                            selecao1.setEnabled(false);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 8:{
                                    selecao1 = findViewById(idEditText[i]);
                                    for (int a = 0; a < conf.getOpcMotAlta().length; a++) {
                                        if (conf.getOpcMotAlta()[a].equals(select[i]) && !select[i].equals("")) {
                                            selecao1.setSelection(a);
                                            selecao1.setEnabled(false);
                                            break;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }

                }
            }
            cs.close();
            ConexaoAndroid.fechaBD();
        } catch (Exception ex){
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Insere valores Formulario", ex);
        }
    }

    /**
     * From API 21 the toolbar gets the rounded background drawable; older versions keep the
     * background from the layout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
        onRestart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cad_pac, menu);
        return true;
    }

    /**
     * Only the up arrow has an action, closing the screen. Every item, handled or not, is reported
     * as consumed by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    /**
     * Returns a vertical layout with one sub-layout per Info, each holding a label and the input
     * for its type code. Every input gets its Info's id so the save handler and insereValorCampo
     * can find it later. Lookup inputs install listeners that write the shared selection fields.
     * Fresh views are created on each pass, so no view is shared between rows.
     */
    public LinearLayout MontaFormulario(Context context, List<Info> infLista){
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);

        for(int i = 0; i < infLista.size(); i++) {
            try {
                Info inf = infLista.get(i);
                LinearLayout lltr = new LinearLayout(context);
                lltr.setOrientation(LinearLayout.VERTICAL);

                int codID = inf.getCodIdCampo();
                int tipo = inf.getCodTipoDado();

                nomeInfoTipo1 = new TextView(context);
                nomeInfoTipo2 = new TextView(context);
                nomeInfoTipo3 = new TextView(context);
                nomeInfoTipo4 = new TextView(context);
                nomeInfoTipo5 = new TextView(context);
                nomeInfoTipo6 = new TextView(context);
                nomeInfoTipo7 = new TextView(context);
                nomeInfoTipo8 = new TextView(context);

                // editText is then pointed at texto, numerico, numericoFracionario or dataHora,
                // whichever the row's type uses. The settings made on this first instance are
                // therefore not what the user sees.
                editText = new EditText(context);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

                texto = new EditText(context);
                numerico = new EditText(context);
                numericoFracionario = new EditText(context);
                dataHora = new EditText(context);

                radioEscolha1 = new RadioGroup(context);
                primEscolha1 = new RadioButton(context); primEscolha1.setTextColor(Color.BLACK);
                primEscolha2 = new RadioButton(context); primEscolha2.setTextColor(Color.BLACK);
                primEscolha3 = new RadioButton(context); primEscolha3.setTextColor(Color.BLACK);

                selecao1 = new Spinner(context);
                autocomp = new AutoCompleteTextView(context);


                // setWidth takes pixels, so these inputs are 500 pixels wide regardless of screen
                // density.
                texto.setWidth(500);
                numerico.setWidth(500);
                numericoFracionario.setWidth(500);
                dataHora.setWidth(500);
                autocomp.setWidth(500);

                switch (tipo) {
                    case 1: {
                        nomeInfoTipo1.setText(inf.getDescricaoCampo());
                        nomeInfoTipo1.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo1);

                        editText = texto;
                        editText.setText("");

                        // Codigo is never typed by the user. When editing it shows the loaded
                        // code, and for a new patient it shows the code produced by the loop
                        // below. The save handler reads it back into codPacNovo.
                        if(inf.getCampoTabela().equals("Codigo") && !Funcoes.isNullOrBlank(codPaciente)){
                            editText.setEnabled(false);
                        }
                        else if(inf.getCampoTabela().equals("Codigo") && Funcoes.isNullOrBlank(codPaciente)){
                            editText.setEnabled(false);
                            // Gera códigos até obter um valor negativo para o novo paciente
                            long id;
                            do {
                                id = ConexaoAndroid.executaInsertCodPacRetID(ctx);
                            } while (id >= 0);
                            editText.setText(String.valueOf(id));
                        }

                        editText.setHeight(40);
                        // texto gets plain text input here; the caps-characters type set at
                        // creation applied to a different instance. setAllCaps only changes how
                        // the text is drawn, so getText still returns the characters as typed.
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);

                        break;
                    }
                    case 2: {
                        nomeInfoTipo2.setText(inf.getDescricaoCampo());
                        nomeInfoTipo2.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo2);

                        editText = numerico;
                        editText.setText("");

                        editText.setHeight(40);
                        // Integer input: the value is saved as typed and is only checked for
                        // presence when required.
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);
                        break;
                    }
                    case 3: {
                        nomeInfoTipo3.setText(inf.getDescricaoCampo());
                        nomeInfoTipo3.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo3);

                        editText = numericoFracionario;
                        editText.setText("");

                        editText.setHeight(40);
                        editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);

                        break;
                    }
                    case 4: {
                        nomeInfoTipo4.setText(inf.getDescricaoCampo());
                        nomeInfoTipo4.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo4);

                        // dataHora serves types 4, 5 and 6 but is recreated for every row, so each
                        // row's mask watcher sits on its own view.
                        editText = dataHora;
                        editText.setText("");

                        editText.setHeight(40);
                        editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                        editText.addTextChangedListener(Mascara.insert("##/##/####", editText));
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);

                        break;
                    }
                    case 5: {
                        nomeInfoTipo5.setText(inf.getDescricaoCampo());
                        nomeInfoTipo5.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo5);

                        editText = dataHora;
                        editText.setText("");

                        editText.setHeight(40);
                        editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                        // The ##-## pattern puts a dash where a time would have a colon; the save
                        // handler swaps it back only for the two time columns.
                        editText.addTextChangedListener(Mascara.insert("##-##", editText));
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);
                        break;
                    }
                    case 6: {
                        nomeInfoTipo6.setText(inf.getDescricaoCampo());
                        nomeInfoTipo6.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo6);

                        editText = dataHora;
                        editText.setText("");

                        editText.setHeight(40);
                        editText.setInputType(InputType.TYPE_CLASS_DATETIME);
                        // Type 6 combines date and time in one mask, and the save handler stores
                        // the text with these separators.
                        editText.addTextChangedListener(Mascara.insert("##/##/####-##-##-##", editText));
                        editText.setTextColor(Color.BLACK);
                        editText.setId(codID);
                        editText.setAllCaps(true);
                        lltr.addView(editText);
                        break;
                    }
                    case 7: {
                        String campotabela = infLista.get(i).getCampoTabela();
                        // For Precisa_assistencia the label gets guidance on which cases to mark,
                        // right after the field's own description.
                        if (campotabela.equals("Precisa_assistencia")){
                            nomeInfoTipo7.setText(inf.getDescricaoCampo() + "  Importante - Indicar assistência primária nos casos: HAS, DM, ICC, ICO, DPOC e IRC");
                        }
                        else {
                            nomeInfoTipo7.setText(inf.getDescricaoCampo());
                        }
                        nomeInfoTipo7.setTextColor(Color.BLACK);
                        lltr.addView(nomeInfoTipo7);

                        // IDs das opções: +888 sim/masculino, +999 não/feminino, +777 não informado
                        primEscolha1.setId(codID+888);
                        primEscolha1.setText(campotabela.equals("Sexo") ? "Masculino" : "SIM");
                        primEscolha2.setId(codID+999);
                        primEscolha2.setText(campotabela.equals("Sexo") ? "Feminino" : "NÃO");
                        primEscolha3.setId(codID+777);
                        primEscolha3.setText("NÃO INFORMADO");
                        // NÃO INFORMADO starts checked, so an untouched group saves 3 for every
                        // column, Sexo included.
                        primEscolha3.setChecked(true);
                        radioEscolha1.setId(codID);
                        radioEscolha1.addView(primEscolha1);
                        radioEscolha1.addView(primEscolha2);
                        radioEscolha1.addView(primEscolha3);
                        lltr.addView(radioEscolha1);
                        break;
                    }
                    case 8: {
                        switch (infLista.get(i).getCampoTabela()) {
                            case "Auditor": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                String[] arraySpinnerAudi;
                                String[] campos = {"codmedicos", "titulo"};
                                // The auditor list comes from every row of the login table, shown
                                // as "codmedicos - titulo". Without rows, the spinner gets one
                                // empty entry.
                                cs = ConexaoAndroid.executaSelect(ctx, "login", campos, null, null, null, null);
                                if ((cs.getCount() > 0)) {
                                    arraySpinnerAudi = new String[cs.getCount()];
                                    int cont1 = 0;
                                    while (cs.moveToNext()) {
                                        arraySpinnerAudi[cont1] = cs.getString(cs.getColumnIndex(campos[0])) + " - " + cs.getString(cs.getColumnIndex(campos[1]));
                                        cont1++;
                                    }
                                } else {
                                    arraySpinnerAudi = new String[]{""};
                                }

                                cs.close();
                                ConexaoAndroid.fechaBD();

                                final String[] comboOperacaoAudi = arraySpinnerAudi;
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, arraySpinnerAudi);
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                // Selecting position 0 makes the listener report the first entry
                                // once the spinner is laid out, so codAuditor holds the first
                                // auditor's code even if the user never opens the list.
                                selecao1.setSelection(0);
                                selecao1.setEnabled(true);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (arraySpinnerAudi.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            String itemselecionado = comboOperacaoAudi[pos];
                                            // The code is the text before the first "-", minus the
                                            // space in front of it. For "12 - NAME", indexOf gives
                                            // 3 and substring(0, 2) gives "12". The empty entry gives "".
                                            codAuditor = itemselecionado.contains("-") ? itemselecionado.substring(0, itemselecionado.indexOf("-") - 1) : "";
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                            case "Convenio": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                String[] arraySpinnerConv;
                                String[] campos = {"Codigo", "Desc_Conv"};
                                // Only the insurer passed in the Intent is listed, so this spinner
                                // holds the matching rows for that code. With no match it gets a
                                // single empty entry.
                                String where = "Codigo = " + DatabaseUtils.sqlEscapeString(codConvenio.toUpperCase());
                                cs = ConexaoAndroid.executaSelect(ctx, "app_convenios", campos, null, where, null, null);
                                if ((cs.getCount() > 0)) {
                                    arraySpinnerConv = new String[cs.getCount()];
                                    int cont1 = 0;
                                    while (cs.moveToNext()) {
                                        arraySpinnerConv[cont1] = cs.getString(cs.getColumnIndex(campos[0])) + " - " + cs.getString(cs.getColumnIndex(campos[1]));
                                        cont1++;
                                    }
                                } else {
                                    arraySpinnerConv = new String[]{""};
                                }

                                cs.close();
                                ConexaoAndroid.fechaBD();

                                final String[] comboOperacaoConv = arraySpinnerConv;
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, comboOperacaoConv);
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                selecao1.setSelection(0);
                                selecao1.setEnabled(true);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (arraySpinnerConv.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            String itemselecionado = comboOperacaoConv[pos];
                                            // Same parsing as the auditor spinner; the result goes
                                            // into convenioSelecionado.
                                            convenioSelecionado = itemselecionado.substring(0, itemselecionado.indexOf("-") - 1);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                            case "Hospital": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                String[] campos = {"Codigo", "Descricao"};
                                // Hospitals are offered in Descricao order. Gaining focus opens
                                // the full suggestion list, and losing focus runs
                                // performValidation, which calls the validator below.
                                cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", campos, null, null, null, "Descricao ASC");
                                if ((cs.getCount() > 0)) {
                                    // ITEMSHOSP is static, so it is set on every build: the rows,
                                    // or with none a single empty entry.
                                    ITEMSHOSP = new String[cs.getCount()];
                                    int cont1 = 0;
                                    while (cs.moveToNext()) {
                                        ITEMSHOSP[cont1] = cs.getString(cs.getColumnIndex(campos[0])) + " - " + cs.getString(cs.getColumnIndex(campos[1]));
                                        cont1++;
                                    }
                                } else {
                                    ITEMSHOSP = new String[]{""};
                                }
                                cs.close();
                                ConexaoAndroid.fechaBD();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.custom_autocomplete, ITEMSHOSP);

                                autocomp.setAdapter(adapter);
                                autocomp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            autocomp.showDropDown();
                                        } else {
                                            autocomp.performValidation();
                                        }
                                    }
                                });

                                // isValid returns true for any text, so fixText is never used; the
                                // validator only captures the hospital code. Text with a dash
                                // yields the part before " - ", so "15 - NAME" gives "15". Text
                                // without a dash, including an empty field, yields "0".
                                autocomp.setValidator(new AutoCompleteTextView.Validator() {
                                    @Override
                                    public boolean isValid(CharSequence text) {
                                        String texto = text.toString().trim();
                                        if (texto.contains("-")) {
                                            hospitalSelecionado = texto.substring(0, texto.indexOf("-") - 1);
                                        }
                                        else{
                                            hospitalSelecionado = "0";
                                        }
                                        return true;
                                    }

                                    @Override
                                    public CharSequence fixText(CharSequence invalidText) {
                                        return "";
                                    }
                                });

                                // The id lets insereValorCampo find this autocomplete and put the
                                // stored hospital code into it.
                                autocomp.setId(codID);
                                autocomp.setTextColor(Color.BLACK);
                                lltr.addView(autocomp);

                                break;
                            }
                            case "CID": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                String[] campos = {"CAT", "DESCRICAO"};
                                String[] itens;
                                // CID categories are offered sorted by CAT. The validator keeps
                                // the whole trimmed text, so a picked suggestion is stored as the
                                // full "CAT - DESCRICAO" string rather than the code alone, and a
                                // cleared field stores "".
                                cs = ConexaoAndroid.executaSelect(ctx, "cid_10_categorias", campos, null, null, null, "CAT ASC");
                                if ((cs.getCount() > 0)) {
                                    itens = new String[cs.getCount()];
                                    int cont1 = 0;
                                    while (cs.moveToNext()) {
                                        itens[cont1] = cs.getString(cs.getColumnIndex(campos[0])) + " - " + cs.getString(cs.getColumnIndex(campos[1]));
                                        cont1++;
                                    }
                                } else {
                                    itens = new String[]{""};
                                }
                                cs.close();
                                ConexaoAndroid.fechaBD();

                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.custom_autocomplete, itens);
                                autocomp.setAdapter(adapter);
                                autocomp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        if (hasFocus) {
                                            autocomp.showDropDown();
                                        } else {
                                            autocomp.performValidation();
                                        }
                                    }
                                });

                                autocomp.setValidator(new AutoCompleteTextView.Validator() {
                                    @Override
                                    public boolean isValid(CharSequence text) {
                                        String texto = text.toString().trim();
                                        cidSelecionado = texto;
                                        return true;
                                    }

                                    @Override
                                    public CharSequence fixText(CharSequence invalidText) {
                                        return "";
                                    }
                                });


                                autocomp.setId(codID);
                                autocomp.setTextColor(Color.BLACK);
                                lltr.addView(autocomp);

                                break;
                            }
                            case "Tratamento": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                // Tratamento, Acomodacao, Leito and Mot_alta share one pattern:
                                // the options come from Configuracoes, and the listener stores the
                                // chosen option text itself rather than a parsed code.
                                // insereValorCampo searches the same arrays to restore a stored
                                // value.
                                final String[] comboOperacaoTrat = conf.getOpcTratamento();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, conf.getOpcTratamento());
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                selecao1.setSelection(0);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (comboOperacaoTrat.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            tratamentoSelecionado = comboOperacaoTrat[pos];

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                            case "Acomodacao": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                final String[] comboOperacaoAcom = conf.getOpcAcomodacoes();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, comboOperacaoAcom);
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                selecao1.setSelection(0);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (comboOperacaoAcom.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            acomodacaoSelecionado = comboOperacaoAcom[pos];

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                            case "Leito": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                final String[] comboOperacaoLeit = conf.getOpcLeito();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, comboOperacaoLeit);
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                selecao1.setSelection(0);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (comboOperacaoLeit.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            leitoSelecionado = comboOperacaoLeit[pos];

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                            // Cod_Func gets neither a label nor an input, so its row stays empty;
                            // the save handler stores "0" for it.
                            case "Cod_Func":{
                                break;
                            }
                            case "Mot_alta": {
                                nomeInfoTipo8.setText(inf.getDescricaoCampo());
                                nomeInfoTipo8.setTextColor(Color.BLACK);
                                lltr.addView(nomeInfoTipo8);

                                final String[] comboOperacaoMotAlta = conf.getOpcMotAlta();
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                                        R.layout.spinner_custom, comboOperacaoMotAlta);
                                adapter.setDropDownViewResource(R.layout.spinner_item_custom);
                                selecao1.setAdapter(adapter);
                                selecao1.setSelection(0);
                                selecao1.setBackgroundColor(Color.GRAY);
                                selecao1.setId(codID);
                                lltr.addView(selecao1);

                                if (comboOperacaoMotAlta.length > 0) {
                                    selecao1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                        @Override
                                        public void onItemSelected(AdapterView<?> parent,
                                                                   View view, int pos, long id) {
                                            motAltaSelecionado = comboOperacaoMotAlta[pos];

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });
                                }
                                break;
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // Each row's layout is added even when its type produced no view, so the vertical
                // order of the rows matches informacion.
                ll.addView(lltr);
            }
            catch (Exception ex){
                ex.printStackTrace();
                Funcoes.gravaEnviaErro(ctx, "MONTA FORMULARIO CADASTRO PACIENTE", ex);
                Toast.makeText(ctx, "ERRO INESPERADO!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
        return ll;
    }

    /**
     * Marks five lists as needing a refresh in the Atualizacoes_Listas preferences. commit writes
     * the flags synchronously, before this method returns.
     */
    public void atualizaLista(){
        SharedPreferences mPrefs = getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putBoolean("atualizaListaPadrao", true);
        prefsEditor.putBoolean("atualizaListaInternacao", true);
        prefsEditor.putBoolean("atualizaListaUltVisita", true);
        prefsEditor.putBoolean("atualizaListaPendencia", true);
        prefsEditor.putBoolean("atualizaListaPreCadastro", true);
        prefsEditor.commit();
    }
}
