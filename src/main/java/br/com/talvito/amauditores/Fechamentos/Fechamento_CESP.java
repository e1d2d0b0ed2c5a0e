/*
 * Screen on which an auditor fills in a CESP closing for one patient stay and stores it on the
 * device. onCreate wires every view. Spinners and autocompletes are filled from local database
 * tables. CID pickers and a secondary-procedure dialog append to three in-memory lists. Every
 * monetary field reruns realizaCalculo, which rebuilds the presented, disallowed and released
 * totals. The save button validates the form, rejects a sheet number that already exists, and runs
 * one batch of INSERT statements built from the selection fields, the computed totals and the
 * three lists; only if that batch succeeds does it write the same data as JSON to external storage
 * and return the sheet number to the caller.
 */
package br.com.talvito.amauditores.Fechamentos;

import android.app.Dialog;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.ListDiagnosticoDoencasAdapter;
import br.com.talvito.amauditores.adapters.ListProcSecundarioAdapter;
import br.com.talvito.amauditores.domain.Diagnostico_Doencas;
import br.com.talvito.amauditores.domain.Fechamento_CESP_JSON;
import br.com.talvito.amauditores.domain.Proc_Secundario;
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
 * Activity that keeps the whole form state in its own fields: the listeners write selections and
 * amounts there, and the save handler in onCreate reads them back. None of this state is saved
 * with the instance, so it lives only as long as the activity object does.
 */
public class Fechamento_CESP extends AppCompatActivity {

    private Toolbar mToolbar;
    private Context ctx;
    private Intent intent;
    private Coordenadas coordenadas;
    private MaterialDialog mMaterialDialog;

    /**
     * Cursor field shared by infAuditor, montaPesquisaPac, montSpinEspecialidade, montSpinHosp,
     * montSpinEnf and the patient focus listener; each of them closes it after reading, and all
     * but the focus listener also call ConexaoAndroid.fechaBD, so one reader has to finish before
     * the next one reassigns it.
     */
    private Cursor cs;
    private String nomeAuditor;
    private String codAuditor;
    /**
     * Hospital entries in the form "code - description", with the "0 - Selecione o hospital"
     * placeholder at index 0 when any hospital is found; the spinner adapter and the hospital
     * autocomplete both show this array, and the autocomplete validator searches a sorted copy of
     * it.
     */
    private String[] ITEMSHOSP = {};
    private String convenioSelecionado="";
    private String hospitalSelecionado="";
    private String enfermagemSelecionada="";
    private MaterialSpinner spinConv;
    private MaterialSpinner spinHosp;
    private AutoCompleteTextView spinEnfermagem;
    private MaterialSpinner spinSexo;
    private MaterialSpinner spinTipo;
    private MaterialSpinner spinTratamento;
    private String codFuncionario="";
    /**
     * Filled from the chosen patient record, but the save handler replaces it with a fresh value
     * from Funcoes.pegaCodMovimentacao before building any statement, so that new value is the key
     * shared by every inserted row.
     */
    private String codMovimentacao="";
    private String tipoSelecionado="";
    private String sexoSelecionado="";
    private MaterialSpinner spinEspecialidade;
    private String especialidadeSelecionado="";
    /**
     * Patient entries "Codigo - Nome" for the registration autocomplete, with the prompt text at
     * index 0; the array stays empty when app_paciente has no rows.
     */
    private String[] ITEMSPAC = {};
    private String rnSelecionado="";
    private String leitoSelecionado="";
    private MaterialSpinner spinCondAlta;
    private String tratamentoSelecionado="";
    private String analiseSelecionado="";
    private String condAltaSelecionado="";

    private AutoCompleteTextView edt_Matricula;
    private MaterialEditText edt_Data_Visita;
    private MaterialEditText edt_DtInternacao, edt_DtAlta;
    private MaterialEditText edt_SenhaPac, edt_NomePac, edt_Idade;
    private MaterialSpinner spinRN;
    private MaterialEditText edt_Diarias, edt_Diagnostico, edt_Apartamento, edt_Enfermagem;
    private MaterialEditText edt_Uti, edt_QtdDiarias, edt_DiariasUti, edt_Observacoes;
    private MaterialEditText edt_Cod_Proc_Principal, edt_CIH_Proc, edt_Qtd;
    private MaterialEditText vlDiariaTotGlosa, vlDiariaGlosaEnfermagem, vlDiariaGlosaEnfermagemDiv, vlDiariaGlosaMedicaDiv;
    private MaterialEditText edt_VlToGlosa, edt_vlDiariaApresentado, edt_vlDiariaGlosa;
    private MaterialEditText edt_vlTaxasApresentado, edt_vlTaxasGlosa;
    private MaterialEditText edt_vlGasesApresentado, edt_vlGasesGlosa;
    private MaterialEditText edt_vlHonorariosApresentado, edt_vlHonorariosGlosa;
    private MaterialEditText edt_vlSADTApresentado, edt_vlSADTGlosa;
    private MaterialEditText edt_vlMedicamentosApresentado, edt_vlMedicamentosGlosa;
    private MaterialEditText edt_vlMateriaisApresentado, edt_vlMateriaisGlosa;
    private MaterialEditText edt_vlTaxasGlosaEnfermagem, edt_vlTaxasGlosaEnfermagemDiv, edt_vlTaxasGlosaMedica, edt_vlTaxasGlosaMedicaDiv, edt_vlTaxasTotalGlosas;
    private MaterialEditText edt_vlGasesGlosaEnfermagem, edt_vlGasesGlosaEnfermagemDiv, edt_vlGasesGlosaMedica, edt_vlGasesGlosaMedicaDiv, edt_vlGasesTotalGlosas;
    private MaterialEditText edt_vlHonorariosGlosaEnfermagem, edt_vlHonorariosGlosaEnfermagemDiv, edt_vlHonorariosGlosaMedica, edt_vlHonorariosGlosaMedicaDiv, edt_vlHonorariosTotalGlosas;
    private MaterialEditText edt_vlSADTGlosaEnfermagem, edt_vlSADTGlosaEnfermagemDiv, edt_vlSADTGlosaMedica, edt_vlSADTGlosaMedicaDiv, edt_vlSADTTotalGolsas;
    private MaterialEditText edt_vlMedicamentosGlosaEnfermagem, edt_vlMedicamentosGlosaEnfermagemDiv, edt_vlMedicamentosGlosaMedica, edt_vlMedicamentosGlosaMedicaDiv, edt_vlMedicamentosTotalGlosas;
    private MaterialEditText edt_vlMateriaisGlosaEnfermagem, edt_vlMateriaisGlosaEnfermagemDiv, edt_vlMateriaisGlosaMedica, edt_vlMateriaisGlosaMedicaDiv, edt_vlMateriaisGlosaTotalGlosas;
    private MaterialEditText edt_vlTotaisApresentado, edt_vlTotaisGlosa, edt_vlTotaisGlosaMedica, edt_vlTotaisGlosaMedicaDiv, edt_vlTotaisGlosaEnfermagem, edt_vlTotaisGlosaEnfermagemDiv, edt_vlTotaisGeraldeGlosa, edt_VLiberado;

    /**
     * Amounts per category, presented (Apre) and disallowed (Glosa), in currency units with two
     * decimals; realizaCalculo rewrites all fourteen from the text fields on every edit, and the
     * save handler stores whatever they held after the last recalculation.
     */
    private Double diApre = 0.0, diGlosa = 0.0;
    private Double taxApre = 0.0 , taxGlosa = 0.0;
    private Double gasApre = 0.0, gasGlosa = 0.0;
    private Double honoApre = 0.0, honoGlosa = 0.0;
    private Double sadtApre = 0.0, sadtGlosa = 0.0;
    private Double medApre = 0.0, medGlosa = 0.0;
    private Double mateApre = 0.0, mateGlosa = 0.0;
    /**
     * Sums of the seven presented and seven disallowed amounts; vlrTotLiberado is presented minus
     * disallowed, for example 1500.00 - 200.50 = 1299.50.
     */
    private Double vlrTotApre = 0.0, vlrTotGlosa = 0.0, vlrTotLiberado = 0.0;

    /**
     * Mirror of checkBoxPrincipal as 0 or 1; saved as EXTRA in app_mov_sub and as hora_extra_proc
     * in the JSON.
     */
    private int horaExtraPrincipal=0;
    private CheckBox checkBoxPrincipal;
    private Dialog dialog_cih_secundário;
    private CheckBox checkBoxRnVivo, checkBoxRnMorto;
    private MaterialEditText edt_RnVivoQtd, edt_RnMortoQtd;
    /**
     * Checkbox flags 0 or 1 for live and stillborn newborns; the quantities come from
     * edt_RnVivoQtd and edt_RnMortoQtd as free text.
     */
    private int rnVivo=0, rnMorto=0;

    private static DateFormat fmtDateAndTime    = DateFormat.getDateTimeInstance();
    private static Calendar dateAndTime         = Calendar.getInstance();

    /**
     * Entries added through the secondary-procedure dialog and removed by tapping a row; at save
     * time each becomes one app_mov_prsec INSERT and one row of the matrix sent in the JSON.
     */
    private ArrayList<Proc_Secundario> arrayProcSec = new ArrayList<>();
    /**
     * Underlying-disease CIDs (picker type 2) and secondary-diagnosis CIDs (picker type 3); each
     * entry becomes one INSERT into app_mov_doebase or app_mov_diagsec, and its code goes into the
     * JSON arrays.
     */
    private ArrayList<Diagnostico_Doencas> arrayDoencaBase = new ArrayList<>();
    private ArrayList<Diagnostico_Doencas> arrayDiagnosticoSecundario = new ArrayList<>();
    /**
     * CID items "CAT - DESCRICAO", reloaded from cid_10_categorias each time the picker opens;
     * pesquisaDigCid filters it into pesquisaCid.
     */
    private String[] ITEMSCID = {};
    private ListView listViewProcSecundario, listMenuCID;
    private Dialog dialog_doenca_base, dialog_tabela_CID;
    private EditText pesqPac;
    /**
     * Filtered CID items shown in the picker; list click positions index into this list, not into
     * ITEMSCID.
     */
    private ArrayList<String> pesquisaCid = new ArrayList<>();

    private MaterialEditText edt_Diag_Princ_Cod_CID, edt_Diag_Princ_Descricao_CID, edt_Diag_Alta_Cod_CID, edt_Diag_Alta_Descricao_CID;
    private MaterialEditText edt_N_Contr_Prest;
    private MaterialEditText edt_Observacao_Geral;
    private ImageButton deleta_Princ_CID, pesquisa_Princ_CID, deleta_Alta_CID, pesquisa_Alta_CID;
    private ImageButton pesquisaTabCID;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {

        // Declared final because the save click listener reads them after onCreate has returned.
        final MaterialEditText edt_N_Planilha, edt_Dt_Fechamento, edt_AnoMes;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.tela_fechamento_cesp);

        // Sets a cancelled result with an empty NUMEROPDF up front, so leaving through back, the
        // up button or a failed insert reports no sheet; only a successful save replaces it with
        // RESULT_FIRST_USER and the sheet number.
        intent = new Intent();
        intent.putExtra("NUMEROPDF", "");
        setResult(RESULT_CANCELED, intent);

        ctx = this;
        // Source of the latitude and longitude that getLocation returns at save time for both the
        // SQL row and the JSON.
        coordenadas = new Coordenadas(ctx);

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Fechamento CESP");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Must run before edt_Audit is filled below, because it is what sets nomeAuditor and
        // codAuditor from the login table.
        infAuditor();

        // The caller has to pass an extras Bundle; Bundle.getInt yields 0 when the key is absent,
        // and the value is shown read-only and saved as the convenio code.
        int convenioSel = getIntent().getExtras().getInt("CONVENIOSELEC");

        MaterialEditText edt_Conv = findViewById(R.id.edt_Convenio);
        edt_Conv.setText(String.valueOf(convenioSel));
        convenioSelecionado = String.valueOf(convenioSel);
        edt_Conv.setEnabled(false);

        // Fills spinHosp and the hospital autocomplete; hospitalSelecionado stays empty until one
        // of them selects a real hospital, which the save validation checks first.
        montSpinHosp();

        final MaterialEditText edt_Audit = findViewById(R.id.edt_Auditor);
        edt_Audit.setText(nomeAuditor);
        edt_Audit.setEnabled(false);

        montSpinEnf();

        edt_AnoMes = findViewById(R.id.edt_AnoMes);
        // Year-month shown read-only and saved in the mes column and the JSON anomes field.
        edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
        edt_AnoMes.setEnabled(false);

        edt_N_Planilha = findViewById(R.id.edt_N_Planilha);

        edt_Dt_Fechamento = findViewById(R.id.edt_Dt_Fechamento);
        // Today's date, converted with mode 1 for display; at save time mode 0 converts it back
        // for the Data_Cad column and the sheet-number row.
        edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1,Funcoes.pegarDataHora(0,0)));
        edt_Dt_Fechamento.setEnabled(false);

        // Creates edt_Matricula and its focus listener; that listener writes edt_SenhaPac,
        // edt_NomePac and the date fields found below, which works because focus can only change
        // after onCreate has finished.
        montaPesquisaPac();

        edt_SenhaPac    = findViewById(R.id.edt_SenhaPac);
        edt_NomePac    = findViewById(R.id.edt_NomePac);
        edt_N_Contr_Prest = findViewById(R.id.edt_N_Contr_Prest);

        montSpinRN();

        montSpinSexo();

        edt_Idade    = findViewById(R.id.edt_Idade);

        edt_DtInternacao = findViewById(R.id.edt_DtInternacao);
        // Date mask "##/##/####"; the save handler checks these texts with Funcoes.validaDataHora
        // before converting them with formatDataBdEx mode 0.
        edt_DtInternacao.addTextChangedListener(Mascara.insert("##/##/####", edt_DtInternacao));

        edt_DtAlta = findViewById(R.id.edt_DtAlta);
        edt_DtAlta.addTextChangedListener(Mascara.insert("##/##/####", edt_DtAlta));

        edt_Diarias = findViewById(R.id.edt_Diarias);
        // Read-only; only verificaQtdDiasDatas writes it, after a patient is chosen.
        edt_Diarias.setEnabled(false);

        montSpinEspecialidade();

        edt_Diagnostico = findViewById(R.id.edt_Diagnostico);

        montSpinTipo();

        montSpinTratamento();

        edt_Apartamento = findViewById(R.id.edt_Apartamento);
        edt_Enfermagem  = findViewById(R.id.edt_Enfermagem);
        edt_Uti         = findViewById(R.id.edt_Uti);

        montspinCondAlta();

        edt_QtdDiarias  = findViewById(R.id.edt_QtdDiarias);
        edt_DiariasUti  = findViewById(R.id.edt_DiariasUti);
        edt_Observacoes = findViewById(R.id.edt_Observacoes);

        edt_Cod_Proc_Principal  = findViewById(R.id.edt_Cod_Proc_Principal);
        edt_CIH_Proc    = findViewById(R.id.edt_CIH_Proc);
        edt_Qtd         = findViewById(R.id.edt_Qtd);
        checkBoxPrincipal = findViewById(R.id.checkBoxPrincipal);
        // Keeps horaExtraPrincipal in step with the checkbox on every click, since the save
        // handler reads the int field and not the view.
        checkBoxPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox myCheckBox = ((CheckBox) v);
                if(myCheckBox.isChecked()) {
                    horaExtraPrincipal = 1;
                }else{
                    horaExtraPrincipal = 0;
                }
            }
        });

        // First call runs with an empty list, giving the list view zero height and installing the
        // delete-on-click listener before any entry exists.
        alimentaProcSecundario();

        Button btn_Secundario = findViewById(R.id.btn_Secundario);
        btn_Secundario.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the dialog style to the activity theme before a Dialog is built from
                // ctx, so the dialog takes that style.
                setTheme(R.style.AlertDialogCustom);
                dialog_cih_secundário = new Dialog(ctx);
                dialog_cih_secundário.setContentView(R.layout.tela_proc_secundario);
                dialog_cih_secundário.setTitle("Proc. Secundário");
                dialog_cih_secundário.setCancelable(true);

                final MaterialEditText edt_tela_Proc_Sec = dialog_cih_secundário.findViewById(R.id.edt_tela_Proc_Sec);
                final MaterialEditText edt_tela_CIH_P = dialog_cih_secundário.findViewById(R.id.edt_tela_CIH_P);
                final MaterialEditText edt_tela_Qtd = dialog_cih_secundário.findViewById(R.id.edt_tela_Qtd);
                final CheckBox tela_checkBoxPrincipal = dialog_cih_secundário.findViewById(R.id.tela_checkBoxPrincipal);
                // One-element array so the anonymous click listener can change the value while the
                // reference stays final; it starts at "0" for each new dialog.
                final String valorHoraExtra[] = {"0"};
                tela_checkBoxPrincipal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox myCheckBox = ((CheckBox) view);
                            if(myCheckBox.isChecked()) {
                                valorHoraExtra[0] = "1";
                            }else{
                                valorHoraExtra[0] = "0";
                            }
                        }
                });
                ImageButton bt_telaPrc_Resp_Ok = dialog_cih_secundário.findViewById(R.id.bt_telaPrc_Resp_Ok);
                bt_telaPrc_Resp_Ok.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        // Checks procedure, CIH and quantity in that order and marks only the
                        // first empty one; the entry is added only when all three are filled.
                        if(edt_tela_Proc_Sec.getText().toString().trim().isEmpty())
                        {
                            edt_tela_Proc_Sec.setError("Favor inserir um código");
                        }else if(edt_tela_CIH_P.getText().toString().trim().isEmpty())
                        {
                            edt_tela_CIH_P.setError("Favor inserir um código");
                        }else if(edt_tela_Qtd.getText().toString().trim().isEmpty())
                        {
                            edt_tela_Qtd.setError("Favor inserir uma Quantidade");
                        }else
                        {
                            Proc_Secundario proc_secundario = new Proc_Secundario();
                            proc_secundario.setCodProcSec(edt_tela_Proc_Sec.getText().toString().trim());
                            proc_secundario.setCihProcSec(edt_tela_CIH_P.getText().toString().trim());
                            proc_secundario.setQtdProcSec(edt_tela_Qtd.getText().toString().trim());
                            proc_secundario.sethExtraProcSec(valorHoraExtra[0].toString().trim());
                            // Every entry gets id 1; removal and the save loop go by list
                            // position, not by this id.
                            proc_secundario.setIdProcSec(1);

                            arrayProcSec.add(proc_secundario);

                            // Rebuilds the adapter and resizes the list so the new entry shows
                            // right away.
                            alimentaProcSecundario();
                            dialog_cih_secundário.dismiss();
                        }
                    }
                });
                ImageButton bt_telaPrc_Resp_Voltar = dialog_cih_secundário.findViewById(R.id.bt_telaPrc_Voltar);
                bt_telaPrc_Resp_Voltar.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick( View v )
                    {
                        dialog_cih_secundário.dismiss();
                    }
                });
                dialog_cih_secundário.show();
            }
        });

        checkBoxRnVivo = findViewById(R.id.checkBoxRnVivo);
        checkBoxRnVivo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Same 0/1 mirroring as the principal hour-extra checkbox; the quantity text is
                // saved even when the box is unchecked.
                CheckBox myCheckBox = ((CheckBox) v);
                if(myCheckBox.isChecked())
                {
                    rnVivo = 1;
                }else
                {
                    rnVivo = 0;
                }
            }
        });
        edt_RnVivoQtd =  findViewById(R.id.edt_RnVivoQtd);

        checkBoxRnMorto = findViewById(R.id.checkBoxRnMorto);
        checkBoxRnMorto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckBox myCheckBox = ((CheckBox) v);
                if(myCheckBox.isChecked())
                {
                    rnMorto = 1;
                }else
                {
                    rnMorto = 0;
                }
            }
        });
        edt_RnMortoQtd =  findViewById(R.id.edt_RnMortoQtd);

        edt_Diag_Princ_Cod_CID         = findViewById(R.id.edt_Diag_Princ_Cod_CID);
        // The CID code and description are read-only; only the picker (type 0) fills them and
        // deleta_Princ_CID clears both together, so they stay in pairs.
        edt_Diag_Princ_Cod_CID.setEnabled(false);
        edt_Diag_Princ_Descricao_CID   = findViewById(R.id.edt_Diag_Princ_Descricao_CID);
        edt_Diag_Princ_Descricao_CID.setEnabled(false);

        deleta_Princ_CID = findViewById(R.id.deleta_Princ_CID);
        deleta_Princ_CID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edt_Diag_Princ_Cod_CID.setText("");
                edt_Diag_Princ_Descricao_CID.setText("");
            }
        });

        pesquisa_Princ_CID = findViewById(R.id.pesquisa_Princ_CID);
        pesquisa_Princ_CID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                montaListaTabelaCID(0);

            }
        });

        edt_Diag_Alta_Cod_CID          = findViewById(R.id.edt_Diag_Alta_Cod_CID);
        // Discharge CID pair, filled by picker type 1 and cleared by deleta_Alta_CID, like the
        // principal pair above.
        edt_Diag_Alta_Cod_CID.setEnabled(false);
        edt_Diag_Alta_Descricao_CID    = findViewById(R.id.edt_Diag_Alta_Descricao_CID);
        edt_Diag_Alta_Descricao_CID.setEnabled(false);

        deleta_Alta_CID = findViewById(R.id.deleta_Alta_CID);
        deleta_Alta_CID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                edt_Diag_Alta_Cod_CID.setText("");
                edt_Diag_Alta_Descricao_CID.setText("");
            }
        });

        pesquisa_Alta_CID = findViewById(R.id.pesquisa_Alta_CID);
        pesquisa_Alta_CID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                montaListaTabelaCID(1);

            }
        });

        // Type 2 appends to arrayDoencaBase rather than filling a field, so several underlying
        // diseases can be listed.
        Button botaoDoencaBase = findViewById(R.id.pesquisa_Doenca_Base_CID);
        botaoDoencaBase.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                montaListaTabelaCID(2);

            }
        });

        // Type 3 appends to arrayDiagnosticoSecundario, likewise a list of any length.
        Button pesquisaDiagSecundario_CID = findViewById(R.id.pesquisa_Diag_Secundario_CID);
        pesquisaDiagSecundario_CID.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                montaListaTabelaCID(3);

            }
        });

        // Each of the fourteen amount inputs gets the monetary mask first and then a watcher that
        // reruns realizaCalculo on every change, so the totals and the Double fields follow the
        // latest text.
        edt_vlDiariaApresentado = findViewById(R.id.edt_vlDiariaApresentado);
        edt_vlDiariaApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlDiariaApresentado ));
        edt_vlDiariaApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Disallowed daily-rate amount; realizaCalculo adds it into vlrTotGlosa, which the save
        // handler compares with vlrTotApre.
        edt_vlDiariaGlosa = findViewById(R.id.edt_vlDiariaGlosa);
        edt_vlDiariaGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlDiariaGlosa ));
        edt_vlDiariaGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Fee and disallowance pairs for taxas, gases, honorarios, SADT, medicamentos and
        // materiais follow the same mask-then-recalculate pattern.
        edt_vlTaxasApresentado = findViewById(R.id.edt_vlTaxasApresentado);
        edt_vlTaxasApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlTaxasApresentado ));
        edt_vlTaxasApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlTaxasGlosa = findViewById(R.id.edt_vlTaxasGlosa);
        edt_vlTaxasGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlTaxasGlosa ));
        edt_vlTaxasGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlGasesApresentado = findViewById(R.id.edt_vlGasesApresentado);
        edt_vlGasesApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlGasesApresentado ));
        edt_vlGasesApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlGasesGlosa = findViewById(R.id.edt_vlGasesGlosa);
        edt_vlGasesGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlGasesGlosa ));
        edt_vlGasesGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlHonorariosApresentado = findViewById(R.id.edt_vlHonorariosApresentado);
        edt_vlHonorariosApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlHonorariosApresentado ));
        edt_vlHonorariosApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlHonorariosGlosa = findViewById(R.id.edt_vlHonorariosGlosa);
        edt_vlHonorariosGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlHonorariosGlosa ));
        edt_vlHonorariosGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlSADTApresentado = findViewById(R.id.edt_vlSADTApresentado);
        edt_vlSADTApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlSADTApresentado ));
        edt_vlSADTApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlSADTGlosa = findViewById(R.id.edt_vlSADTGlosa);
        edt_vlSADTGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlSADTGlosa ));
        edt_vlSADTGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlMedicamentosApresentado = findViewById(R.id.edt_vlMedicamentosApresentado);
        edt_vlMedicamentosApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlMedicamentosApresentado ));
        edt_vlMedicamentosApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlMedicamentosGlosa = findViewById(R.id.edt_vlMedicamentosGlosa);
        edt_vlMedicamentosGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlMedicamentosGlosa ));
        edt_vlMedicamentosGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlMateriaisApresentado = findViewById(R.id.edt_vlMateriaisApresentado);
        edt_vlMateriaisApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlMateriaisApresentado ));
        edt_vlMateriaisApresentado.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        edt_vlMateriaisGlosa = findViewById(R.id.edt_vlMateriaisGlosa);
        edt_vlMateriaisGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlMateriaisGlosa ));
        edt_vlMateriaisGlosa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                realizaCalculo();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // The three total fields are read-only outputs; realizaCalculo writes them with
        // Funcoes.formataValor, and the mask formats that text.
        edt_vlTotaisApresentado = findViewById(R.id.edt_vlTotaisApresentado);
        edt_vlTotaisApresentado.addTextChangedListener(new MascaraMonetaria( edt_vlTotaisApresentado ));
        edt_vlTotaisApresentado.setEnabled(false);

        edt_vlTotaisGlosa = findViewById(R.id.edt_vlTotaisGlosa);
        edt_vlTotaisGlosa.addTextChangedListener(new MascaraMonetaria( edt_vlTotaisGlosa ));
        edt_vlTotaisGlosa.setEnabled(false);

        edt_VLiberado = findViewById(R.id.edt_VLiberado);
        edt_VLiberado.addTextChangedListener(new MascaraMonetaria( edt_VLiberado ));
        edt_VLiberado.setEnabled(false);

        // Visit date, converted with mode 0 at save time; unlike the stay dates it is not checked
        // before saving.
        edt_Data_Visita = findViewById(R.id.edt_Data_Visita);
        edt_Data_Visita.addTextChangedListener(Mascara.insert("##/##/####", edt_Data_Visita));

        edt_Observacao_Geral = findViewById(R.id.edt_Observacao_Geral);

        Button btn_salvar = findViewById(R.id.btn_salvar);
        btn_salvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{

                    String jsonTexto, pastaNome;
                    File criarPasta, arquivoTexto;
                    FileWriter arquivoEscreve;
                    BufferedWriter bwTexto;

                    // Each check that fails marks the offending field and returns, so only the
                    // first problem is reported and nothing is written.
                    if(hospitalSelecionado == ""){
                        spinHosp.setError("Selecione o Convênio!");
                        spinHosp.requestFocus();
                        return;
                    }else if(edt_N_Planilha.getText().toString().trim().equals("")){
                        edt_N_Planilha.setError("Digite o número da Planilha!");
                        edt_N_Planilha.requestFocus();
                        return;
                    }else if(edt_Matricula.getText().toString().trim().equals("")){
                        edt_Matricula.setError("Digite o Código do Paciente!");
                        edt_Matricula.requestFocus();
                        return;
                    }else if(edt_NomePac.getText().toString().trim().equals("")){
                        edt_NomePac.setError("Digite o Nome do Paciente!");
                        edt_NomePac.requestFocus();
                        return;
                    }else if(edt_DtInternacao.getText().toString().equals("")){
                        edt_DtInternacao.setError("Digite a data de internação!");
                        return ;
                    }else if(!edt_DtInternacao.getText().toString().equals("") &&
                            !Funcoes.validaDataHora(0,edt_DtInternacao.getText().toString(),true)){
                        edt_DtInternacao.setError("Digite a data de internação válida!");
                        return;
                    }else if(edt_DtAlta.getText().toString().equals("")){
                        edt_DtAlta.setError("Digite a data de internação!");
                        return ;
                    }else if(!edt_DtAlta.getText().toString().equals("") &&
                            !Funcoes.validaDataHora(0,edt_DtAlta.getText().toString(),true)){
                        edt_DtAlta.setError("Digite a data de internação válida!");
                        return;
                    }else if(vlrTotApre < vlrTotGlosa){
                        mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog));
                        mMaterialDialog.setTitle("AM - Auditores")
                                .setMessage("O valor da glosa está maior que o preço cobrado!")
                                .setPositiveButton("Ok", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMaterialDialog.dismiss();
                                    }
                                });
                        mMaterialDialog.show();
                        return;
                    }

                    // Verifica se planilha já existe
                    if( Funcoes.verificaPlanilhaExiste(ctx, edt_N_Planilha.getText().toString().trim()) )
                    {
                        edt_N_Planilha.setError("N° da Planilha já cadastrado!");
                        return;
                    }

                    // New movement code that ties together every row inserted below and the JSON
                    // record.
                    codMovimentacao= Funcoes.pegaCodMovimentacao(ctx, 1);

                    String arrayIntercambio[] = null;

                    // Three fixed statements, one per list entry, and one closing sheet-number
                    // statement; with 2 procedures, 1 disease and 0 secondary diagnoses the size
                    // is 3+2+1+0+1 = 7.
                    arrayIntercambio = new String[3+arrayProcSec.size()+arrayDoencaBase.size()+arrayDiagnosticoSecundario.size()+1];

                    // Index 0 is stored as latitude and index 1 as longitude, both in the SQL row
                    // and in the JSON.
                    Double coordenada[] = coordenadas.getLocation();

                    // Mode 0 turns the dd/MM/yyyy screen text into the storage format used in
                    // these columns.
                    String dtEntrada    = Funcoes.formatDataBdEx(0, edt_DtInternacao.getText().toString().trim());
                    String dtSaida      = Funcoes.formatDataBdEx(0, edt_DtAlta.getText().toString().trim());
                    String dtFechamento = Funcoes.formatDataBdEx(0, edt_Dt_Fechamento.getText().toString().trim());
                    String dtVisita     = Funcoes.formatDataBdEx(0, edt_Data_Visita.getText().toString().trim());

                    // Header row of the closing; NOVO is '1', and the Double totals are written
                    // through String.valueOf, so 1299.5 is stored as '1299.5'.
                    arrayIntercambio[0] = "INSERT INTO app_mov_reduzido (Cod_Mov, Convenio, Hospital, Auditor, Enfermagem, "+
                            "mes, Planilha, Data_Cad, Senha, Codigo, Nome, RN, Data_entrada, Data_saida," +
                            "Tratamento, Internacao, Valor_cobrado, Valor_glosa, app_mov_reduzido_latitude, app_mov_reduzido_longitude, NOVO) " +
                            "VALUES("+
                            "'"+codMovimentacao+"', "+
                            "'"+convenioSelecionado+"', "+
                            "'"+hospitalSelecionado+"', "+
                            "'"+codAuditor+"', "+
                            "'"+enfermagemSelecionada+"', "+
                            "'"+escapaSql(edt_AnoMes.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_N_Planilha.getText().toString().trim())+"', "+
                            "'"+dtFechamento+"', "+
                            "'"+escapaSql(edt_SenhaPac.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Matricula.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_NomePac.getText().toString().trim())+"', "+
                            "'"+rnSelecionado+"', "+
                            "'"+dtEntrada+"', "+
                            "'"+dtSaida+"', "+
                            "'"+tratamentoSelecionado+"', "+
                            "'"+tipoSelecionado+"', "+
                            "'"+String.valueOf(vlrTotApre)+"', "+
                            "'"+String.valueOf(vlrTotGlosa)+"', "+
                            "'"+coordenada[0].toString().trim()+"', "+
                            "'"+coordenada[1].toString().trim()+"', "+
                            "'1')";

                    // Complement row with demographic fields and the fourteen per-category
                    // amounts, presented values first and then disallowed values in the same
                    // category order.
                    arrayIntercambio[1] = "INSERT INTO app_compl_mov_red (Cod_Mov, Sexo, Idade, Especialidade, Diagnostico, "+
                            "Diaria_Apto, Diaria_Enf, Diaria_UTI," +
                            "Valor_Diaria, Valor_Taxas, Valor_Gases, Valor_Hon, "+
                            "Valor_SADT, Valor_Med, Valor_Mat, Glosa_Diaria, Glosa_Taxas, Glosa_Gases, Glosa_Hon, "+
                            "Glosa_SADT, Glosa_Med, Glosa_Mat) VALUES("+
                            "'"+codMovimentacao+"', "+
                            "'"+sexoSelecionado+"', "+
                            "'"+escapaSql(edt_Idade.getText().toString().trim())+"', "+
                            "'"+escapaSql(especialidadeSelecionado)+"', "+
                            "'"+escapaSql(edt_Diagnostico.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Apartamento.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Enfermagem.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Uti.getText().toString().trim())+"', "+

                            "'"+String.valueOf(diApre)+"', "+
                            "'"+String.valueOf(taxApre)+"', "+
                            "'"+String.valueOf(gasApre)+"', "+
                            "'"+String.valueOf(honoApre)+"', "+
                            "'"+String.valueOf(sadtApre)+"', "+
                            "'"+String.valueOf(medApre)+"', "+
                            "'"+String.valueOf(mateApre)+"', "+

                            "'"+String.valueOf(diGlosa)+"', "+
                            "'"+String.valueOf(taxGlosa)+"', "+
                            "'"+String.valueOf(gasGlosa)+"', "+
                            "'"+String.valueOf(honoGlosa)+"', "+
                            "'"+String.valueOf(sadtGlosa)+"', "+
                            "'"+String.valueOf(medGlosa)+"', "+
                            "'"+String.valueOf(mateGlosa)+"')";

                    // Extra stay data: contract number, discharge condition, counts of daily
                    // rates, principal procedure, newborn flags and counts, the two CID pairs,
                    // visit date and general notes.
                    arrayIntercambio[2] = "INSERT INTO app_mov_sub (COD_MOV, N_CONTR, COND_ALTA, QTDE_DIARIAS, QTDE_DIARIAS_UTI, "+
                            "OBS, PROC_PRINC, CIH_PRINC, QTDE_CIH, EXTRA, RN_VIVO, QTDE_VIVO, RN_MORTO, QTDE_MORTO, CID_PRINC, DESCR_CID, CID_ALTA, DESCR_CID_ALTA,"+
                            " DATA_VISITA, OBSERVACAO) VALUES("+
                            "'"+codMovimentacao+"', "+
                            "'"+escapaSql(edt_N_Contr_Prest.getText().toString().trim())+"', "+
                            "'"+condAltaSelecionado+"', "+
                            "'"+escapaSql(edt_QtdDiarias.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_DiariasUti.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Observacoes.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Cod_Proc_Principal.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_CIH_Proc.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Qtd.getText().toString().trim())+"', "+
                            "'"+horaExtraPrincipal+"', "+
                            "'"+rnVivo+"', "+
                            "'"+escapaSql(edt_RnVivoQtd.getText().toString().trim())+"', "+
                            "'"+rnMorto+"', "+
                            "'"+escapaSql(edt_RnMortoQtd.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Diag_Princ_Cod_CID.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Diag_Princ_Descricao_CID.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Diag_Alta_Cod_CID.getText().toString().trim())+"', "+
                            "'"+escapaSql(edt_Diag_Alta_Descricao_CID.getText().toString().trim())+"', "+
                            "'"+escapaSql(dtVisita)+"', "+
                            "'"+escapaSql(edt_Observacao_Geral.getText().toString().trim())+"')";

                    // k is the next free slot in arrayIntercambio; it starts after the three fixed
                    // statements and goes on through all three lists.
                    int k = 3;  //Proc Sec
                    String[][] matrizProcSec = new String[arrayProcSec.size()][4];

                    for (Proc_Secundario proc_secundario : arrayProcSec)
                    {
                        arrayIntercambio[k] = "INSERT INTO app_mov_prsec (COD_MOV, PROC_SECUND, CIH_SEC, QTDE_CIH_S, EXTRA_S) "+
                                "VALUES('"+codMovimentacao+"','"+
                                escapaSql(proc_secundario.getCodProcSec())+"','"+
                                escapaSql(proc_secundario.getCihProcSec())+"','"+
                                escapaSql(proc_secundario.getQtdProcSec())+"','"+
                                proc_secundario.gethExtraProcSec()+"')";
                        k++;

                        // k was already incremented, so k-4 is the zero-based row: the first
                        // procedure moves k from 3 to 4 and fills row 0.
                        matrizProcSec[k-4][0] = proc_secundario.getCodProcSec();
                        matrizProcSec[k-4][1] = proc_secundario.getCihProcSec();
                        matrizProcSec[k-4][2] = proc_secundario.getQtdProcSec();
                        matrizProcSec[k-4][3] = proc_secundario.gethExtraProcSec();

                    }

                    // Only the CID codes go into the JSON arrays; descriptions are saved only in
                    // the SQL rows.
                    String[] matrizBaseSec = new String[arrayDoencaBase.size()];
                    int m = 0;

                    for (Diagnostico_Doencas doencaBase : arrayDoencaBase)
                    {
                        arrayIntercambio[k] = "INSERT INTO app_mov_doebase (COD_MOV, CID_BASE, D_CID_BASE) "+
                                "VALUES('"+codMovimentacao+"','"+
                                escapaSql(doencaBase.getCodCid())+"','"+
                                escapaSql(doencaBase.getDescCid())+"')";
                        k++;

                        matrizBaseSec[m] = doencaBase.getCodCid();
                        m++;
                    }

                    String[] matrizDiagSec = new String[arrayDiagnosticoSecundario.size()];

                    int d = 0;
                    for (Diagnostico_Doencas diagSecundario : arrayDiagnosticoSecundario)
                    {
                        arrayIntercambio[k] = "INSERT INTO app_mov_diagsec (COD_MOV, CID_SEC, D_CID_SEC) "+
                                "VALUES('"+codMovimentacao+"','"+
                                escapaSql(diagSecundario.getCodCid())+"','"+
                                escapaSql(diagSecundario.getDescCid())+"')";
                        k++;

                        matrizDiagSec[d] = diagSecundario.getCodCid();
                        d++;
                    }

                    // Written last, into slot k, which is now the final index; it records the
                    // sheet number with tipo_fechamento '3' and the fechamento date.
                    arrayIntercambio[k] = "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado) VALUES("+
                            "'"+escapaSql(edt_N_Planilha.getText().toString().trim())+"', "+
                            "'"+codMovimentacao+"' ,"+
                            "'app_mov_reduzido','3', "+
                            "'"+dtFechamento+"')";

                    // All statements go to ConexaoAndroid in one call; on false the screen closes
                    // with the cancelled result set in onCreate, and no JSON file is written.
                    if( !ConexaoAndroid.executaSqlLivreMult(ctx, arrayIntercambio))
                    {
                        Toast.makeText(ctx,"ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }else
                    {
                        // Builds the JSON payload from the same values used in the SQL, plus the
                        // released total and the list matrices.
                        ArrayList<Fechamento_CESP_JSON> listDom = new ArrayList<Fechamento_CESP_JSON>();
                        Fechamento_CESP_JSON fechamento = new Fechamento_CESP_JSON();

                        fechamento.setConvenio(convenioSelecionado);
                        fechamento.setHospital(String.valueOf(hospitalSelecionado));    //tela
                        fechamento.setAuditor(String.valueOf(codAuditor));
                        fechamento.setEnfermagem(String.valueOf(enfermagemSelecionada));   //tela
                        fechamento.setAnomes(edt_AnoMes.getText().toString().trim());
                        fechamento.setnPlanilha(edt_N_Planilha.getText().toString().trim());                                         // tela
                        fechamento.setDtFechamento(dtFechamento);
                        fechamento.setSenhaPac(edt_SenhaPac.getText().toString().trim());      //tela
                        fechamento.setCodPac(edt_Matricula.getText().toString().trim());  //tela    Identificação
                        fechamento.setNomePac(edt_NomePac.getText().toString().trim());  // tela
                        fechamento.setNumControlePrest(edt_N_Contr_Prest.getText().toString().trim());   //tela
                        fechamento.setRecenNasc(rnSelecionado);  //tela
                        fechamento.setSexo(sexoSelecionado); //tela
                        fechamento.setIdade(edt_Idade.getText().toString().trim());    // tela
                        fechamento.setDtEntrada(dtEntrada);   //tela     demografico
                        fechamento.setDtSaida(dtSaida);  //tela
                        fechamento.setEspecialidade(especialidadeSelecionado);  //tela
                        fechamento.setDiagnostico(edt_Diagnostico.getText().toString().trim());   //tela
                        fechamento.setTipo_internacao(tratamentoSelecionado);  //tela   Internamento
                        fechamento.setTipo_tratamento(tipoSelecionado);  //tela
                        fechamento.setAcomo_apto(edt_Apartamento.getText().toString().trim());  //tela
                        fechamento.setAcomo_enferm(edt_Enfermagem.getText().toString().trim());   // tela
                        fechamento.setAcomo_uti(edt_Uti.getText().toString().trim());   //tela
                        fechamento.setCond_alta(condAltaSelecionado);  //tela
                        fechamento.setQtd_diarias(edt_QtdDiarias.getText().toString().trim());   //tela
                        fechamento.setQtd_diarias_uti(edt_DiariasUti.getText().toString().trim());  //tela
                        fechamento.setObservacoes(edt_Observacoes.getText().toString().trim());   //tela
                        fechamento.setCod_proc_principal(edt_Cod_Proc_Principal.getText().toString().trim());   //tela     Procedimento Principal
                        fechamento.setCih_proc(edt_CIH_Proc.getText().toString().trim());    //tela
                        fechamento.setQtd_proc(edt_Qtd.getText().toString().trim());      //tela
                        fechamento.setHora_extra_proc(String.valueOf(horaExtraPrincipal));   //tela
                        fechamento.setRn_vivo(String.valueOf(rnVivo));                       //tela   RN
                        fechamento.setRn_vivo_qtd(edt_RnVivoQtd.getText().toString().trim());     // tela
                        fechamento.setRn_morto(String.valueOf(rnMorto));                       //tela
                        fechamento.setRn_morto_qtd(edt_RnMortoQtd.getText().toString().trim());     // tela
                        fechamento.setDiag_princ_inter_cid(edt_Diag_Princ_Cod_CID.getText().toString().trim());      //tela  diagnostico prinicpal
                        fechamento.setDiag_princ_inter_desc(edt_Diag_Princ_Descricao_CID.getText().toString().trim());         //tela
                        fechamento.setDiag_princ_alta_cid(edt_Diag_Alta_Cod_CID.getText().toString().trim());               //tela
                        fechamento.setDiag_princ_alta_desc(edt_Diag_Alta_Descricao_CID.getText().toString().trim());
                        fechamento.setProc_secundario(matrizProcSec);  //tela   Procedimento Secundario
                        fechamento.setDiag_doenca_base(matrizBaseSec);  //tela  Doenças
                        fechamento.setDiag_secundario(matrizDiagSec);   //tela
                        fechamento.setTipoFechamento("3");
                        fechamento.setDiApre(diApre);    //calculado/tela          Homologação
                        fechamento.setTaxApre(taxApre);   // calculado/tela
                        fechamento.setGasApre(gasApre);  //calculado/tela
                        fechamento.setHonoApre(honoApre);  //calculado/tela
                        fechamento.setSadtApre(sadtApre);   //calculado/tela
                        fechamento.setMedApre(medApre); //calculado/tela
                        fechamento.setMateApre(mateApre);  //calculado/tela
                        fechamento.setDiGlosa(diGlosa);   //calculado/tela
                        fechamento.setTaxGlosa(taxGlosa);  //calculado/tela
                        fechamento.setGasGlosa(gasGlosa);   //calculado/tela
                        fechamento.setHonoGlosa(honoGlosa);  //calculado/tela
                        fechamento.setSadtGlosa(sadtGlosa);  //calculado/tela
                        fechamento.setMedGlosa(medGlosa);   //calculado/tela
                        fechamento.setMateGlosa(mateGlosa);  //calculado/tela
                        fechamento.setVlrTotApre(vlrTotApre);   //calculado/tela
                        fechamento.setVlrTotGlosa(vlrTotGlosa);  //calculado/tela
                        fechamento.setVlrTotLiberado(vlrTotLiberado);  //calculado/tela
                        fechamento.setCodMovimentacao(codMovimentacao);
                        fechamento.setLatitude(coordenada[0].toString().trim());
                        fechamento.setLongitude(coordenada[1].toString().trim());
                        listDom.add(fechamento);

                        Gson gson = new Gson();
                        // Serializes a one-element list, so the JSON text is an array holding this
                        // closing.
                        String json = gson.toJson(listDom);

                        // The Gson output goes through Funcoes.converterJson, and that result is
                        // what gets written to the file.
                        jsonTexto = Funcoes.converterJson(json);

                        // Folder is <external storage>/<diretorio_raiz>/Fechamentos/<sheet
                        // number>; mkdirs creates any missing parent folders.
                        pastaNome = Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/" + "Fechamentos" + "/" + edt_N_Planilha.getText().toString().trim();
                        criarPasta = new File(pastaNome);

                        if (!criarPasta.exists()) {
                            criarPasta.mkdirs();
                        }

                        arquivoTexto = new File(criarPasta, edt_N_Planilha.getText().toString().trim() + ".json");
                        // Opened in append mode, so text written earlier to a file of the same
                        // name stays and the new JSON follows it.
                        arquivoEscreve = new FileWriter(arquivoTexto, true);
                        bwTexto = new BufferedWriter(arquivoEscreve);
                        // Closing in finally releases the writer even if write or flush throws;
                        // that exception still reaches the outer catch.
                        try {
                            bwTexto.write(jsonTexto);
                            bwTexto.flush();
                        } finally {
                            bwTexto.close();
                        }
                    }

                    // Replaces the cancelled result so the caller gets the sheet number under
                    // NUMEROPDF.
                    intent = new Intent();
                    intent.putExtra("NUMEROPDF", edt_N_Planilha.getText().toString().trim());
                    setResult(RESULT_FIRST_USER, intent);

                    Toast.makeText(ctx,"Gravação realizada com Sucesso!", Toast.LENGTH_LONG).show();

                    finish();

                }catch( Exception ex )
                {

                    // Any exception, including one thrown while writing the file after the inserts
                    // succeeded, is logged through Funcoes.gravaEnviaErro, shown as a toast and
                    // ends the screen; the result is then whatever was set last before the throw.
                    ex.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx,"ERRO AO GRAVAR FECHAMENTO DETALHADO DIARIAS", ex);
                    Toast.makeText(ctx,"ATENÇÃO - Erro Inesperado na gravação do Fechamento!", Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        });

    }

    // Duplica as aspas simples para que o texto possa ser usado num comando SQL
    private static String escapaSql(String valor)
    {
        // Example: d'agua becomes d''agua, so the quote no longer ends the SQL literal; a null
        // value comes back as null.
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Opens the CID picker dialog. tipo chooses where the picked item goes: 0 fills the principal
     * CID pair, 1 fills the discharge pair, 2 appends to arrayDoencaBase and 3 appends to
     * arrayDiagnosticoSecundario. A new dialog is built on each call, and the cursor and database
     * are closed in finally.
     */
    private void montaListaTabelaCID(final int tipo)
    {
        Cursor cursor = null;
        try
        {
            setTheme(R.style.AlertDialogCustom);
            dialog_tabela_CID = new Dialog(ctx);
            dialog_tabela_CID.setContentView(R.layout.menu_dialog);
            dialog_tabela_CID.setTitle("Selecione o Diagnóstico");
            dialog_tabela_CID.setCancelable(true);

            listMenuCID = dialog_tabela_CID.findViewById(R.id.lst_MenuDialog);

            String[] colunasCID = {"CAT", "DESCRICAO"};
            // All categories ordered by CAT, with no filter.
            cursor = ConexaoAndroid.executaSelect(ctx, "cid_10_categorias", colunasCID, null, null, null, "CAT ASC");
            // With zero rows ITEMSCID keeps whatever it held before, which is empty on the first
            // call.
            if( cursor.getCount() > 0 )
            {
                ITEMSCID = new String[cursor.getCount()];
                int i = 0;
                while( cursor.moveToNext() )
                {
                    ITEMSCID[i] = cursor.getString(cursor.getColumnIndex(colunasCID[0]))+" - "+cursor.getString(cursor.getColumnIndex(colunasCID[1]));
                    i++;
                }
            }

            // Filtra a lista de CID conforme o texto digitado
            pesqPac = dialog_tabela_CID.findViewById(R.id.pesqPac);
            // Every keystroke in the search box reruns pesquisaDigCid, which rebuilds the filtered
            // list and its adapter.
            pesqPac.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged( CharSequence s, int start, int before, int count ) {
                    pesquisaDigCid();

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // First fill with an empty search text, which matches every item, so the full table is
            // shown when the dialog opens.
            pesquisaDigCid();


            listMenuCID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position refers to the filtered pesquisaCid list shown at the time of the
                    // click.
                    String itemSel = pesquisaCid.get(position);

                    // Splits at the first hyphen: for "ABC - Texto", indexOf gives 4, the code is
                    // substring(0,3) = "ABC" and the description is substring(5) = " Texto",
                    // leading space included.
                    String codigo  =  itemSel.substring(0, itemSel.indexOf("-")-1);
                    String descricao  =  itemSel.substring(itemSel.indexOf("-")+1);
                    // Types 0 and 1 overwrite their field pair; types 2 and 3 append, so picking
                    // the same CID twice adds two entries. Other values only close the dialog.
                    switch (tipo)
                    {
                        case 0:

                            edt_Diag_Princ_Cod_CID.setText(codigo);
                            edt_Diag_Princ_Descricao_CID.setText(descricao);
                            break;

                        case 1:

                            edt_Diag_Alta_Cod_CID.setText(codigo);
                            edt_Diag_Alta_Descricao_CID.setText(descricao);
                            break;

                        case 2:

                            Diagnostico_Doencas diagnosticoDoenca = new Diagnostico_Doencas();

                            diagnosticoDoenca.setIdCid(1);
                            diagnosticoDoenca.setCodCid(codigo);
                            diagnosticoDoenca.setDescCid(descricao);

                            arrayDoencaBase.add(diagnosticoDoenca);

                            alimentaDoencaBase();
                            break;

                        case 3:

                            Diagnostico_Doencas diagnosticoSecundario = new Diagnostico_Doencas();

                            diagnosticoSecundario.setIdCid(1);
                            diagnosticoSecundario.setCodCid(codigo);
                            diagnosticoSecundario.setDescCid(descricao);

                            arrayDiagnosticoSecundario.add(diagnosticoSecundario);

                            alimentaDiagnosticoSecundario();
                            break;

                        default:

                            break;
                    }

                    dialog_tabela_CID.dismiss();
                }
            });

            dialog_tabela_CID.show();
        }catch( Exception ex )
        {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(ctx,"MONTA DIALOGO TABELA CID", ex);
        }finally {

            cursor.close();
            ConexaoAndroid.fechaBD();
        }
    }

    /**
     * Fills pesquisaCid from ITEMSCID and puts a new adapter on listMenuCID. An item matches when
     * its first dig characters equal the typed text ignoring case, or when the typed text contains
     * the whole item; items shorter than the typed text are skipped. Example: typing "a0" matches
     * any item that starts with "A0".
     */
    private void pesquisaDigCid()
    {
        // dig of 0 makes the prefix test compare "" with "", so an empty search keeps every item.
        int dig = pesqPac.getText().length();
        pesquisaCid.clear();

        for(int i=0 ; i<ITEMSCID.length ; i++)
        {
            if(dig <= ITEMSCID[i].length())
            {
                if(pesqPac.getText().toString().equalsIgnoreCase((String) ITEMSCID[i].subSequence(0, dig))
                        || pesqPac.getText().toString().contains(ITEMSCID[i].toString()))
                {
                    pesquisaCid.add(ITEMSCID[i]);
                }
            }
        }

        ArrayAdapter<String> adapterMenu = null;
        // A new ArrayAdapter per call, so the list always shows exactly the current pesquisaCid
        // content.
        adapterMenu = new ArrayAdapter<String>(ctx,android.R.layout.simple_list_item_1, pesquisaCid);

        listMenuCID.setAdapter(adapterMenu);

    }

    /**
     * Discharge-condition spinner. SpinnerSexo is used only as a description/value pair here; the
     * label is shown and the code 1 to 7 from valorCondAlta goes into condAltaSelecionado, saved
     * as COND_ALTA and cond_alta.
     */
    private void montspinCondAlta()
    {
        final List listCondAlta = new ArrayList();
        spinCondAlta = findViewById(R.id.spinCondAlta);

        // descCondAlta and valorCondAlta are parallel arrays; index i of one belongs to index i of
        // the other, so both must change together.
        String descCondAlta[] = {"Curado", "Melhorado", "Óbito", "A Pedido", "Transferido", "Conta Parcial", "Home Care"};
        String valorCondAlta[] = {"1","2","3","4","5","6","7"};

        for (int i=0; i< valorCondAlta.length; i++) {
            SpinnerSexo condAlta = new SpinnerSexo();

            condAlta.setDescSexo(descCondAlta[i]);
            condAlta.setValorSexo(valorCondAlta[i]);

            listCondAlta.add(condAlta);
        }

        String[] arraySpinner = new String[listCondAlta.size()];

        for(int i=0; i< listCondAlta.size(); i++)
        {
            arraySpinner[i] =((SpinnerSexo)listCondAlta.get(i)).getDescSexo();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinCondAlta.setAdapter(adapter);
        spinCondAlta.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into listCondAlta, built in the same order as
                // arraySpinner.
                if(position >= 0){
                    condAltaSelecionado = ((SpinnerSexo)listCondAlta.get(position)).getValorSexo().toString().trim();
                }else{
                    condAltaSelecionado = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads every patient into the registration autocomplete and installs a focus listener.
     * Gaining focus opens the drop-down. Losing focus with a "code - name" entry loads that
     * patient's password, name, stay dates and codes and replaces the text with the bare code.
     */
    private void montaPesquisaPac()
    {
        String colunasPac[] = {"Codigo", "Nome"};
        this.cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", colunasPac, null, null,null, "Nome ASC");

        if( this.cs.getCount() > 0 )
        {

            // One slot more than the rows for the prompt at index 0, so patient rows fill indexes
            // 1 to count.
            ITEMSPAC = new String[this.cs.getCount()+1];
            int i = 1;

            ITEMSPAC[0] = "Selecione o paciente";

            while (this.cs.moveToNext())
            {

                ITEMSPAC[i] = this.cs.getString(this.cs.getColumnIndex(colunasPac[0]))+" - "+this.cs.getString(this.cs.getColumnIndex(colunasPac[1]));
                i++;
            }

        }
        // Closed here so that the cursor field is free for the next loader that onCreate calls.
        this.cs.close();
        ConexaoAndroid.fechaBD();

        ArrayAdapter adapter = new ArrayAdapter(this,  R.layout.custom_autocomplete, ITEMSPAC);
        edt_Matricula = findViewById(R.id.edt_Matricula);
        edt_Matricula.setAdapter(adapter);

        edt_Matricula.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus )
                {
                    edt_Matricula.showDropDown();
                }else
                {
                    try
                    {
                        String cadeia = edt_Matricula.getText().toString();
                        // Only text in "code - name" form is handled; after the text becomes the
                        // bare code, a later loss of focus skips the lookup.
                        if (cadeia.contains(" - ")) {
                            // Example: "123 - Name" has the hyphen at 4, so substring(0,3) gives
                            // "123".
                            String codigo = cadeia.substring(0, cadeia.indexOf("-") - 1);
                            codigo = codigo.trim();
                            String colunas[] = {"Senha", "Nome", "Data_entrada", "Data_saida", "Cod_Func", "Cod_Mov", "Codigo"};
                            // The code is quoted through escapaSql before it goes into the WHERE
                            // text.
                            String where = "Codigo = '" + escapaSql(codigo) + "'";

                            cs = ConexaoAndroid.executaSelect(ctx, "app_paciente", colunas, null, where, null, "Nome ASC");

                            if (cs.getCount() > 0) {
                                cs.moveToFirst();
                                edt_SenhaPac.setText(cs.getString(cs.getColumnIndex(colunas[0])));
                                edt_NomePac.setText(cs.getString(cs.getColumnIndex(colunas[1])));
                                edt_Matricula.setText(codigo);
                                // Stored dates are split at the first space and only the date part
                                // is kept, then mode 1 converts it for display; an empty stored
                                // value leaves the screen field unchanged.
                                if (!cs.getString(cs.getColumnIndex(colunas[2])).equals("")) {
                                    String datas[] = cs.getString(cs.getColumnIndex(colunas[2])).split(" ");
                                    edt_DtInternacao.setText(Funcoes.formatDataBdEx(1, datas[0]));
                                }
                                if (!cs.getString(cs.getColumnIndex(colunas[3])).equals("")) {
                                    String datas[] = cs.getString(cs.getColumnIndex(colunas[3])).split(" ");
                                    edt_DtAlta.setText(Funcoes.formatDataBdEx(1, datas[0]));
                                }

                                codFuncionario = cs.getString(cs.getColumnIndex(colunas[4]));
                                codMovimentacao = cs.getString(cs.getColumnIndex(colunas[5]));

                                // Runs after both dates are set so the daily-rate count uses the
                                // values just loaded.
                                verificaQtdDiasDatas();

                            }
                            cs.close();

                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro( ctx, "INFORMAÇOES DO PACIENTE", e );
                    }

                }

            }

        });
    }

    /**
     * Counts days between stay entry and discharge with Funcoes.verQtdDiasEntreDatas and shows the
     * count only when it is above zero; zero or a negative result leaves edt_Diarias unchanged.
     */
    private void verificaQtdDiasDatas()
    {
        long qtdDiasEntreDatas = Funcoes.verQtdDiasEntreDatas(ctx, edt_DtInternacao.getText().toString().trim(), edt_DtAlta.getText().toString().trim());
        if(qtdDiasEntreDatas > 0)
        {
            edt_Diarias.setText(qtdDiasEntreDatas+"");
        }
    }

    /**
     * Sex spinner: shows Masculino/Feminino and stores "M" or "F" in sexoSelecionado, which is
     * saved in the Sexo column and in the JSON.
     */
    private void montSpinSexo()
    {
        final List listSexo = new ArrayList();
        spinSexo = findViewById(R.id.spinSexo);

        String descSexo[] = {"Masculino","Feminino"};
        String valorSexo[] = {"M","F"};

        for (int i=0; i< valorSexo.length; i++) {
            SpinnerSexo sexo = new SpinnerSexo();

            sexo.setDescSexo(descSexo[i]);
            sexo.setValorSexo(valorSexo[i]);

            listSexo.add(sexo);
        }

        String[] arraySpinner = new String[listSexo.size()];

        for(int i=0; i< listSexo.size(); i++)
        {
            arraySpinner[i] =((SpinnerSexo)listSexo.get(i)).getDescSexo();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinSexo.setAdapter(adapter);
        spinSexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    sexoSelecionado = ((SpinnerSexo)listSexo.get(position)).getValorSexo().toString().trim();
                }else{
                    sexoSelecionado = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Admission-type spinner: Eletivo and Urgência map to codes "1" and "2"; the code is saved in
     * the Internacao column and passed to setTipo_tratamento.
     */
    private void montSpinTipo()
    {
        final List listTipo = new ArrayList();
        spinTipo = findViewById(R.id.spinTipo);

        String descTipo[] = {"Eletivo","Urgência"};
        String valorTipo[] = {"1","2"};

        for (int i=0; i< valorTipo.length; i++) {
            SpinnerTipo tipo = new SpinnerTipo();

            tipo.setDescTipo(descTipo[i]);
            tipo.setValorTipo(valorTipo[i]);

            listTipo.add(tipo);
        }

        String[] arraySpinner = new String[listTipo.size()];

        for(int i=0; i< listTipo.size(); i++)
        {
            arraySpinner[i] =((SpinnerTipo)listTipo.get(i)).getDescTipo();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTipo.setAdapter(adapter);
        spinTipo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    tipoSelecionado = ((SpinnerTipo)listTipo.get(position)).getValorTipo().toString().trim();
                }else{
                    tipoSelecionado = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Treatment spinner: Clinico, Cirúrgico and Outros map to "1", "2" and "3"; the code is saved
     * in the Tratamento column and passed to setTipo_internacao.
     */
    private void montSpinTratamento()
    {
        final List listTratamento = new ArrayList();
        spinTratamento = findViewById(R.id.spinTipoTratamento);

        String descTratamento[] = {"Clinico","Cirúrgico", "Outros"};
        String codTratamento[] = {"1","2", "3"};

        for (int i=0; i< codTratamento.length; i++) {
            SpinnerTratamento tratamento = new SpinnerTratamento();

            tratamento.setDescTratamento(descTratamento[i]);
            tratamento.setCodTratamento(codTratamento[i]);

            listTratamento.add(tratamento);
        }

        String[] arraySpinner = new String[listTratamento.size()];

        for(int i=0; i< listTratamento.size(); i++)
        {
            arraySpinner[i] =((SpinnerTratamento)listTratamento.get(i)).getDescTratamento();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinTratamento.setAdapter(adapter);
        spinTratamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    tratamentoSelecionado = ((SpinnerTratamento)listTratamento.get(position)).getCodTratamento().toString().trim();
                }else{
                    tratamentoSelecionado = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Newborn-count spinner with labels for 0 to 7; the matching digit string is saved as RN and
     * recenNasc.
     */
    private void montSpinRN()
    {
        final List listRN = new ArrayList();
        spinRN = findViewById(R.id.spinRN);

        String descRN[] = {"0 Recém Nascido","1 Recém Nascido", "2 Recém Nascido", "3 Recém Nascido", "4 Recém Nascido",
                "5 Recém Nascido", "6 Recém Nascido", "7 Recém Nascido"};
        String valorRN[] = {"0","1", "2", "3", "4", "5", "6", "7"};

        for (int i=0; i< valorRN.length; i++) {
            SpinnerRN rn = new SpinnerRN();

            rn.setDescRN(descRN[i]);
            rn.setCodRN(valorRN[i]);

            listRN.add(rn);
        }

        String[] arraySpinner = new String[listRN.size()];

        for(int i=0; i< listRN.size(); i++)
        {
            arraySpinner[i] =((SpinnerRN)listRN.get(i)).getDescRN();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
        adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
        spinRN.setAdapter(adapter);
        spinRN.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position >= 0){
                    rnSelecionado = ((SpinnerRN)listRN.get(position)).getCodRN().toString().trim();
                }else{
                    rnSelecionado = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Specialty spinner filled from app_paciente_espec. The description itself is the stored
     * value, so especialidadeSelecionado holds the text shown. With no rows neither the adapter
     * nor the listener is set and the field stays empty.
     */
    @SuppressWarnings("unchecked")
    private void montSpinEspecialidade()
    {
        String colunas[] = {"ESPEC"};
        final List listEspecialidade = new ArrayList();
        spinEspecialidade = findViewById(R.id.spinEspecialidade);

        // Grouping by ESPEC lists each specialty once even when many patient rows share it.
        this.cs = ConexaoAndroid.executaSelect(ctx, "app_paciente_espec", colunas, null, null,"ESPEC",  "ESPEC ASC");

        if( this.cs.getCount() > 0 ) {
            while (this.cs.moveToNext()) {
                SpinnerEspecialidade especialidade = new SpinnerEspecialidade();
                especialidade.setDescEspecialidade(this.cs.getString(this.cs.getColumnIndex(colunas[0])));
                listEspecialidade.add(especialidade);
            }
            String[] arraySpinner = new String[listEspecialidade.size()];

            for (int i = 0; i < listEspecialidade.size(); i++) {
                arraySpinner[i] = ((SpinnerEspecialidade) listEspecialidade.get(i)).getDescEspecialidade();
            }

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, arraySpinner);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinEspecialidade.setAdapter(adapter);
            spinEspecialidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0) {
                        especialidadeSelecionado = ((SpinnerEspecialidade) listEspecialidade.get(position)).getDescEspecialidade().toString().trim();
                    } else {
                        especialidadeSelecionado = "";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        this.cs.close();
        ConexaoAndroid.fechaBD();
    }

    /**
     * Reads the first row of the login table: titulo becomes nomeAuditor, shown on screen, and
     * codmedicos becomes codAuditor, saved in the Auditor column. With no rows both fields keep
     * their default; errors are logged and reported through Funcoes.gravaEnviaErro.
     */
    private void infAuditor()
    {
        try
        {
            String colunasAud[] = {"titulo", "codmedicos"};

            this.cs = ConexaoAndroid.executaSelect(ctx, "login", colunasAud,null, null,null, null);

            if( this.cs.getCount() > 0 )
            {
                this.cs.moveToFirst();

                nomeAuditor = this.cs.getString(this.cs.getColumnIndex(colunasAud[0]));
                codAuditor = this.cs.getString(this.cs.getColumnIndex(colunasAud[1]));

            }

            this.cs.close();
            ConexaoAndroid.fechaBD();


        }catch( Exception ex )
        {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Carregar informacao", ex);
        }
    }

    /**
     * Builds the hospital spinner and the hospital autocomplete from the same ITEMSHOSP array.
     * Either one sets hospitalSelecionado, and the one used last decides the value read at save
     * time.
     */
    private void montSpinHosp()
    {

        String colunasHosp[] = {"app_hospitais.Codigo", "app_hospitais.Descricao"};

        final List listHosp = new ArrayList();
        spinHosp = findViewById(R.id.spinHosp);

        SpinnerHospital hospital;

        // The inner join with app_paciente, grouped by hospital code, lists only hospitals that
        // have at least one patient, each once.
        String[] join = new String[]{"INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};

        this.cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", colunasHosp, join, null,"app_hospitais.Codigo",  "Descricao ASC");

        if( this.cs.getCount() > 0 ) {

            // Placeholder kept at index 0, which is why the listener below ignores position 0 and
            // clears the selection there.
            hospital = new SpinnerHospital();
            hospital.setCodHosp("0");
            hospital.setDescHosp("Selecione o hospital");
            listHosp.add(hospital);

            while (this.cs.moveToNext()) {

                hospital = new SpinnerHospital();
                hospital.setCodHosp(this.cs.getString(this.cs.getColumnIndex("Codigo")));
                hospital.setDescHosp(this.cs.getString(this.cs.getColumnIndex("Descricao")));
                listHosp.add(hospital);
            }

            ITEMSHOSP = new String[listHosp.size()];

            for (int i = 0; i < listHosp.size(); i++) {
                ITEMSHOSP[i] = ((SpinnerHospital)listHosp.get(i)).getCodHosp()+" - "+((SpinnerHospital)listHosp.get(i)).getDescHosp();
            }

            ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_item_custon, ITEMSHOSP);
            adapter.setDropDownViewResource(R.layout.spinner_dropdow_custon);
            spinHosp.setAdapter(adapter);
            spinHosp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        hospitalSelecionado = ((SpinnerHospital) listHosp.get(position)).getCodHosp().toString().trim();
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
        ConexaoAndroid.fechaBD();

        // Built even when no hospital was found; ITEMSHOSP is then still the empty array from its
        // declaration.
        ArrayAdapter adapter = new ArrayAdapter(this,  R.layout.custom_autocomplete, ITEMSHOSP);
        final AutoCompleteTextView txt = findViewById(R.id.txtHospitais);
        txt.setAdapter(adapter);

        txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if( hasFocus)
                    txt.showDropDown();
            }
        });

        // AutoCompleteTextView runs this validator during its validation; when isValid is false
        // the text is replaced by what fixText returns, here the empty string, which clears the
        // entry.
        txt.setValidator(new AutoCompleteTextView.Validator() {
            @Override
            public boolean isValid(CharSequence text) {

                // Binary search needs a sorted array; a sorted clone leaves the order of
                // ITEMSHOSP, which the adapters show, untouched.
                String[] ordenados = ITEMSHOSP.clone();
                Arrays.sort(ordenados);

                if (Arrays.binarySearch(ordenados, text.toString()) > 0) {
                    String codigo = text.toString().trim();
                    // Takes the text before " - ", so "12 - Name" yields "12" as
                    // hospitalSelecionado.
                    codigo = codigo.substring(0, codigo.indexOf("-")-1);
                    hospitalSelecionado = codigo;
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
     * Nursing autocomplete filled from MEDICOS rows whose TRATAMENTO contains "ENF". Entries read
     * "CRM - TRATAMENTO", and a valid pick stores the CRM part in enfermagemSelecionada. With no
     * matching rows no adapter or validator is installed.
     */
    private void montSpinEnf()
    {

        String colunasEnf[] = {"ID", "TRATAMENTO", "CRM"};

        final List listEnf = new ArrayList();
        spinEnfermagem = findViewById(R.id.spinEnfermagem);

        SpinnerEnfermagem enfermagem;

        this.cs = ConexaoAndroid.executaSelect(ctx, "MEDICOS", colunasEnf, null, "TRATAMENTO LIKE '%ENF%'",null,  "TRATAMENTO ASC");

        if( this.cs.getCount() > 0 ) {

            // Placeholder with an empty CRM, so its entry text begins with " - ".
            enfermagem = new SpinnerEnfermagem();
            enfermagem.setIdEnf("0");
            enfermagem.setTratamentoEnf("Selecione enfermagem");
            enfermagem.setCrmEnf("");
            listEnf.add(enfermagem);

            while (this.cs.moveToNext()) {

                enfermagem = new SpinnerEnfermagem();
                enfermagem.setIdEnf(this.cs.getString(this.cs.getColumnIndex(colunasEnf[0])));
                enfermagem.setTratamentoEnf(this.cs.getString(this.cs.getColumnIndex(colunasEnf[1])));
                enfermagem.setCrmEnf(this.cs.getString(this.cs.getColumnIndex(colunasEnf[2])));
                listEnf.add(enfermagem);
            }

            final String[] ITEMSENFERMAGEM = new String[listEnf.size()];

            for (int i = 0; i < listEnf.size(); i++) {
                ITEMSENFERMAGEM[i] = ((SpinnerEnfermagem)listEnf.get(i)).getCrmEnf()+" - "+((SpinnerEnfermagem)listEnf.get(i)).getTratamentoEnf();
            }

            ArrayAdapter adapter = new ArrayAdapter(this,  R.layout.custom_autocomplete, ITEMSENFERMAGEM);

            spinEnfermagem.setAdapter(adapter);

            spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if( hasFocus)
                        spinEnfermagem.showDropDown();
                }
            });

            spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
                @Override
                public boolean isValid(CharSequence text) {

                    // Sorts ITEMSENFERMAGEM itself, the array the adapter was built from, so that
                    // the binary search below works on sorted data.
                    Arrays.sort(ITEMSENFERMAGEM);

                    if (Arrays.binarySearch(ITEMSENFERMAGEM, text.toString()) > 0) {
                        String codigo = text.toString().trim();
                        // Text before " - " is the CRM, which is what gets saved as Enfermagem.
                        codigo = codigo.substring(0, codigo.indexOf("-")-1);
                        enfermagemSelecionada = codigo;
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
        ConexaoAndroid.fechaBD();

    }

    /**
     * Turns the fourteen masked amount texts into Doubles and then writes the three totals. An
     * empty field counts as "000", that is 0.00. Each text loses its first two characters,
     * surrounding spaces, commas and dots, and a decimal point goes in before the last two digits.
     * Any parse error is caught and logged, and the fields set before it keep their new values.
     */
    private void realizaCalculo()
    {
        try
        {
            // "000" becomes "0.00" after the decimal point is inserted, so an empty field adds
            // 0.0.
            String valorDiApre  = "000";
            String valorDiGlosa = "000";
            String valorTxApre  = "000";
            String valorTxGlosa = "000";
            String valorGsApre  = "000";
            String valorGsGlosa = "000";
            String valorHoApre  = "000";
            String valorHoGlosa = "000";
            String valorSaApre  = "000";
            String valorSaGlosa = "000";
            String valorMeApre  = "000";
            String valorMeGlosa = "000";
            String valorMaApre  = "000";
            String valorMaGlosa = "000";

            if( !edt_vlDiariaApresentado.getText().toString().equals("") ) {
                // Example: "R$ 1.234,56" becomes " 1.234,56", then "1.234,56", then the digits
                // "123456".
                valorDiApre = edt_vlDiariaApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlDiariaGlosa.getText().toString().equals("") ) {
                valorDiGlosa = edt_vlDiariaGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlTaxasApresentado.getText().toString().equals("") ) {
                valorTxApre = edt_vlTaxasApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlTaxasGlosa.getText().toString().equals("") ) {
                valorTxGlosa = edt_vlTaxasGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlGasesApresentado.getText().toString().equals("") ) {
                valorGsApre = edt_vlGasesApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlGasesGlosa.getText().toString().equals("") ) {
                valorGsGlosa = edt_vlGasesGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlHonorariosApresentado.getText().toString().equals("") ) {
                valorHoApre = edt_vlHonorariosApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlHonorariosGlosa.getText().toString().equals("") ) {
                valorHoGlosa = edt_vlHonorariosGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlSADTApresentado.getText().toString().equals("") ) {
                valorSaApre = edt_vlSADTApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlSADTGlosa.getText().toString().equals("") ) {
                valorSaGlosa = edt_vlSADTGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlMedicamentosApresentado.getText().toString().equals("") ) {
                valorMeApre = edt_vlMedicamentosApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlMedicamentosGlosa.getText().toString().equals("") ) {
                valorMeGlosa = edt_vlMedicamentosGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlMateriaisApresentado.getText().toString().equals("") ) {
                valorMaApre = edt_vlMateriaisApresentado.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            if( !edt_vlMateriaisGlosa.getText().toString().equals("") ) {
                valorMaGlosa = edt_vlMateriaisGlosa.getText().toString().substring(2).trim().replace(",","").replace(".","");
            }

            // Puts a point before the last two digits: "123456" gives "1234.56". A text with fewer
            // than two digits makes substring throw, and the catch below takes over.
            valorDiApre = valorDiApre.substring(0,valorDiApre.length()-2)+"."+valorDiApre.substring(valorDiApre.length()-2,valorDiApre.length());
            valorDiGlosa = valorDiGlosa.substring(0,valorDiGlosa.length()-2)+"."+valorDiGlosa.substring(valorDiGlosa.length()-2,valorDiGlosa.length());
            valorTxApre = valorTxApre.substring(0,valorTxApre.length()-2)+"."+valorTxApre.substring(valorTxApre.length()-2,valorTxApre.length());
            valorTxGlosa = valorTxGlosa.substring(0,valorTxGlosa.length()-2)+"."+valorTxGlosa.substring(valorTxGlosa.length()-2,valorTxGlosa.length());
            valorGsApre = valorGsApre.substring(0,valorGsApre.length()-2)+"."+valorGsApre.substring(valorGsApre.length()-2,valorGsApre.length());
            valorGsGlosa = valorGsGlosa.substring(0,valorGsGlosa.length()-2)+"."+valorGsGlosa.substring(valorGsGlosa.length()-2,valorGsGlosa.length());
            valorHoApre = valorHoApre.substring(0,valorHoApre.length()-2)+"."+valorHoApre.substring(valorHoApre.length()-2,valorHoApre.length());
            valorHoGlosa = valorHoGlosa.substring(0,valorHoGlosa.length()-2)+"."+valorHoGlosa.substring(valorHoGlosa.length()-2,valorHoGlosa.length());
            valorSaApre = valorSaApre.substring(0,valorSaApre.length()-2)+"."+valorSaApre.substring(valorSaApre.length()-2,valorSaApre.length());
            valorSaGlosa = valorSaGlosa.substring(0,valorSaGlosa.length()-2)+"."+valorSaGlosa.substring(valorSaGlosa.length()-2,valorSaGlosa.length());
            valorMeApre = valorMeApre.substring(0,valorMeApre.length()-2)+"."+valorMeApre.substring(valorMeApre.length()-2,valorMeApre.length());
            valorMeGlosa = valorMeGlosa.substring(0,valorMeGlosa.length()-2)+"."+valorMeGlosa.substring(valorMeGlosa.length()-2,valorMeGlosa.length());
            valorMaApre = valorMaApre.substring(0,valorMaApre.length()-2)+"."+valorMaApre.substring(valorMaApre.length()-2,valorMaApre.length());
            valorMaGlosa = valorMaGlosa.substring(0,valorMaGlosa.length()-2)+"."+valorMaGlosa.substring(valorMaGlosa.length()-2,valorMaGlosa.length());

            // Double.valueOf reads the point as the decimal separator no matter the device locale.
            diApre = Double.valueOf(valorDiApre);
            diGlosa = Double.valueOf(valorDiGlosa);
            taxApre = Double.valueOf(valorTxApre);
            taxGlosa = Double.valueOf(valorTxGlosa);
            gasApre = Double.valueOf(valorGsApre);
            gasGlosa = Double.valueOf(valorGsGlosa);
            honoApre = Double.valueOf(valorHoApre);
            honoGlosa = Double.valueOf(valorHoGlosa);
            sadtApre = Double.valueOf(valorSaApre);
            sadtGlosa = Double.valueOf(valorSaGlosa);
            medApre = Double.valueOf(valorMeApre);
            medGlosa = Double.valueOf(valorMeGlosa);
            mateApre = Double.valueOf(valorMaApre);
            mateGlosa = Double.valueOf(valorMaGlosa);

            // Category order is daily rates, fees, gases, professional fees, SADT, medicines,
            // materials, for both sums.
            vlrTotApre = diApre+taxApre+gasApre+honoApre+sadtApre+medApre+mateApre;
            vlrTotGlosa = diGlosa+taxGlosa+gasGlosa+honoGlosa+sadtGlosa+medGlosa+mateGlosa;

            edt_vlTotaisApresentado.setText(""+ Funcoes.formataValor(vlrTotApre, 0));

            edt_vlTotaisGlosa.setText(""+ Funcoes.formataValor(vlrTotGlosa, 0));
            // Computed after both totals, so it can be negative while the disallowed total is
            // larger; the save handler refuses that case.
            vlrTotLiberado = vlrTotApre - vlrTotGlosa;
            edt_VLiberado.setText(""+ Funcoes.formataValor(vlrTotLiberado, 0));

        }catch (Exception ex)
        {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro( ctx, "Erro calculo Glosa", ex );
        }

    }

    /**
     * Rebinds the secondary-procedure list to a new adapter over arrayProcSec and resizes it;
     * tapping a row asks for confirmation and then removes that entry. Called after every add and
     * delete.
     */
    private void alimentaProcSecundario()
    {
        listViewProcSecundario = findViewById(R.id.listViewProcSec);
        ListProcSecundarioAdapter listProcAdapter = new ListProcSecundarioAdapter(ctx, arrayProcSec, 16);
        listViewProcSecundario.setAdapter(listProcAdapter);

        // Height is 90 px per entry, so the list shows all rows without scrolling on its own; with
        // no entries the height is 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((arrayProcSec.size())*90));
        listViewProcSecundario.setLayoutParams(params);

        listViewProcSecundario.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Proc_Secundario proc_secundario = arrayProcSec.get(position);

                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog));
                mMaterialDialog.setTitle("AM - Auditores")
                        .setMessage("Deseja realmente excluir o Proc.Secundário "+proc_secundario.getCodProcSec()+"?")
                        .setPositiveButton("Deletar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Removal uses the position captured when the row was tapped, then
                                // the rebuild refreshes positions for the next tap.
                                arrayProcSec.remove(position);
                                mMaterialDialog.dismiss();
                                alimentaProcSecundario();

                            }
                        }).setNegativeButton("Cancelar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mMaterialDialog.dismiss();
                    }
                });
                mMaterialDialog.show();


            }
        });
    }

    /**
     * Same rebuild, resize and delete-on-tap cycle as alimentaProcSecundario, for the
     * underlying-disease list; the prompt shows the CID description.
     */
    private void alimentaDoencaBase()
    {
        ListView listViewDoencaBase = findViewById(R.id.listViewDoencaBase);
        ListDiagnosticoDoencasAdapter adapter =
                new ListDiagnosticoDoencasAdapter(ctx, arrayDoencaBase, 16);
        listViewDoencaBase.setAdapter(adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((arrayDoencaBase.size())*90));
        listViewDoencaBase.setLayoutParams(params);

        listViewDoencaBase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Diagnostico_Doencas doenca_base = arrayDoencaBase.get(position);

                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog));
                mMaterialDialog.setTitle("AM - Auditores")
                        .setMessage("Deseja realmente excluir o Doença Base "+doenca_base.getDescCid()+"?")
                        .setPositiveButton("Deletar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                arrayDoencaBase.remove(position);
                                mMaterialDialog.dismiss();
                                alimentaDoencaBase();

                            }
                        }).setNegativeButton("Cancelar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mMaterialDialog.dismiss();
                    }
                });
                mMaterialDialog.show();


            }
        });
    }

    /**
     * Same cycle for the secondary-diagnosis list, bound to listViewDiag_Secundario_CID.
     */
    private void alimentaDiagnosticoSecundario()
    {
        ListView listViewDiag_Secundario_CID = findViewById(R.id.listViewDiag_Secundario_CID);
        ListDiagnosticoDoencasAdapter adapter =
                new ListDiagnosticoDoencasAdapter(ctx, arrayDiagnosticoSecundario, 16);
        listViewDiag_Secundario_CID.setAdapter(adapter);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ((arrayDiagnosticoSecundario.size())*90));
        listViewDiag_Secundario_CID.setLayoutParams(params);

        listViewDiag_Secundario_CID.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Diagnostico_Doencas diag_secundario = arrayDiagnosticoSecundario.get(position);

                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(ctx, R.style.MyAlertDialog));
                mMaterialDialog.setTitle("AM - Auditores")
                        .setMessage("Deseja realmente excluir o Diagnostico Secundario "+diag_secundario.getDescCid()+"?")
                        .setPositiveButton("Deletar", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                arrayDiagnosticoSecundario.remove(position);
                                mMaterialDialog.dismiss();
                                alimentaDiagnosticoSecundario();

                            }
                        }).setNegativeButton("Cancelar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mMaterialDialog.dismiss();
                    }
                });
                mMaterialDialog.show();


            }
        });
    }

    /**
     * Rounded toolbar background set on each resume, only from Lollipop onward.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates menu_fechamentos; onOptionsItemSelected reacts only to the home button.
        getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {

        // The up arrow closes the screen with the current result, which is the cancelled one
        // unless a save already set the sheet number; every item is reported as handled.
        if( item.getItemId() == android.R.id.home )
        {
            finish();
        }
        return true;
    }

}
