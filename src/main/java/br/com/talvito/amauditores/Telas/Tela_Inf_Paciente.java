/*
 * Shows one patient's record and lets the user add and change daily evolutions, ICU stays and
 * specialists, edit the patient, or discharge them, all through a local database reached via
 * ConexaoAndroid. The patient comes in as a Parcelable "pacientes", from saved state or the
 * launching intent. infNecessarias reads the patient row into fields, fills the header, builds the
 * drawer and the floating menu, then calls the three list builders. It runs in onCreate and again
 * in every onResume. Each dialog writes its row, rebuilds its own list and calls atualizaLista.
 * The shared cursor field cs is reassigned by each query.
 */
package br.com.talvito.amauditores.Telas;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.ExpandableListAdapter;
import br.com.talvito.amauditores.domain.Pacientes;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Coordenadas;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Mascara;

import com.dd.CircularProgressButton;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.mikepenz.materialdrawer.Drawer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class Tela_Inf_Paciente extends AppCompatActivity {

    /**
     * Reassigned by each list builder, so after infNecessarias it holds the adapter of the list
     * built last. Each ExpandableListView keeps the adapter instance it was given when setAdapter
     * ran.
     */
    private ExpandableListAdapter listAdapter;
    private ExpandableListView expListView;

    private ExpandableListView expListViewUTI;
    private ExpandableListView expListViewEspec;

    /**
     * Group labels for the evolution list, in cursor order. Each label is also the key into
     * listEvolucao, and the click handler parses the label text back into a user code and a date.
     */
    private List<String> listDataEvol;
    private List<String> listDataUti;
    private List<String> listDataEspec;

    /**
     * Maps each group label to its child rows. Because the key is the label string, two rows that
     * produce the same label share one entry, and the later put replaces the earlier children.
     */
    private HashMap<String, List<String>> listEvolucao;
    private HashMap<String, List<String>> listUti;
    private HashMap<String, List<String>> listEspec;

    private Drawer.Result navigationDrawerLeft;

    private FloatingActionMenu fabMenu;
    private FloatingActionButton fab1;
    private FloatingActionButton fab2;
    private FloatingActionButton fab3;
    private FloatingActionButton fab4;
    private FloatingActionButton fab5;

    /**
     * One cursor field shared by every query in the class, including those inside click handlers.
     * Each query overwrites the reference, so a close only ever reaches the cursor assigned last.
     */
    private Cursor cs;
    private Pacientes pacientes = null;
    private Toolbar mToolbar;

    private Coordenadas coordenadas;

    private TextView tv_idade;
    private TextView tv_acomodacao;
    private TextView tv_covid;
    private TextView tv_atencao_primaria_saude;
    private TextView dateAndTimeLabel;

    /**
     * Read from the codmedicos column in infNecessarias. It is written as COD_FUNC on new
     * evolutions and compared with the user part of an evolution label to decide whether the
     * edit/delete menu is offered.
     */
    private int codUser;
    /**
     * Set to 1 by montagemEvolucao when an evolution's DATA_CAD date part equals today's date.
     * fab1 reads it to refuse a second evolution. Only a successful delete puts it back to 0;
     * montagemEvolucao does not clear it before scanning.
     */
    private int jaTemEvolucao = 0;
    /**
     * Set to 1 right after a successful discharge update, so the atualizaLista call that follows
     * also writes status_pac 'AP'.
     */
    private int realizouAlta = 0;

    private AlertDialog alerta;
    private CharSequence[] itemMenu;

    private DatePickerDialog.OnDateSetListener data1;
    private DatePickerDialog.OnDateSetListener data2;
    private DatePickerDialog.OnDateSetListener dataAlta;
    private DatePickerDialog.OnDateSetListener dataEvol;
    private TimePickerDialog.OnTimeSetListener hora1;
    private TimePickerDialog.OnTimeSetListener hora2;
    private TimePickerDialog.OnTimeSetListener horaAlta;

    /**
     * The dialogs are kept in fields because their save and cancel listeners dismiss them from
     * inner classes after the building method has returned.
     */
    private Dialog telaNovaVisita, telaUti, telaEspecialista, telaAlta;
    private DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();
    private Calendar dateAndTime = Calendar.getInstance();
    /**
     * Current date and time strings from Funcoes.pegarDataHora, refreshed on each infNecessarias
     * run. They pre-fill the evolution date and the ICU entry fields, so an activity that stays
     * open keeps the values from its last resume.
     */
    private String dtAg = "";
    private String hrAg = "";
    /**
     * Set by the evolution child click and read later by the delete confirmation, so the delete
     * targets the row that was last clicked.
     */
    private String whereEvolucao = "";
    /**
     * Specialist name parsed from the clicked group label. The edit and delete paths use it to
     * match the ESPEC column.
     */
    private String esp = "";
    private String estatusPacientes = "";
    private String condUti = "";
    /**
     * Entry date of the clicked ICU group, converted with formatDataBdEx(0, ...) and passed to
     * dialogoUti as the key of the row to edit.
     */
    private String shrEntrada = "";
    private String data_entradaH = "";
    private String diagnostico = "";
    private TextView tvDescription;
    /**
     * Patient's health-plan code from the Convenio column. alterarPaciente uses it to check for a
     * configured form and passes it on to the edit screen.
     */
    private String codConvenioPac = "0";
    private String carteirinhaPac = "";
    private String idade = "";
    private String acomodacao = "";
    private String covid = "";
    private String atencao_primaria_saude = "";
    /**
     * Filled from the status_pac column, the same column as estatusPacientes, and passed to the
     * edit screen as PACNOVOEDIT.
     */
    private String novoedit = "";

    /**
     * A single field reused by every MaterialDialog in the class. Each builder replaces it, and
     * its button listeners dismiss whichever dialog is stored there when they fire.
     */
    private MaterialDialog mMaterialDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        //Sets shared element transitions on Lollipop and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The shared-element transition is installed before super.onCreate so the window has
            // it before the entering transition starts. The listener's callbacks are empty.
            Transition transition = TransitionInflater.from(this).inflateTransition(R.transition.transitions);
            getWindow().setSharedElementEnterTransition(transition);
            getWindow().getSharedElementEnterTransition().addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                }

                @Override
                public void onTransitionCancel(Transition transition) {
                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });

        }

        super.onCreate(savedInstanceState);
        // Fresco must be initialised before the layout is inflated, because the layout holds a
        // SimpleDraweeView.
        Fresco.initialize(this);
        setContentView(R.layout.activity_inf_paciente);

        // A recreated activity takes the patient from its own saved state, written by
        // onSaveInstanceState, rather than from the intent.
        if (savedInstanceState != null) {
            pacientes = savedInstanceState.getParcelable("pacientes");
        } else {
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getParcelable("pacientes") != null) {
                pacientes = getIntent().getExtras().getParcelable("pacientes");
            } else {
                // Without a patient, every later step would dereference null, so the activity
                // shows an error and finishes. The return keeps the rest of onCreate from running.
                Toast.makeText(this, "Erro ao carregar a Pagina!", Toast.LENGTH_SHORT).show();
                this.finish();
                return;
            }
        }

        // Built before any dialog can open, because each save button asks it for the latitude and
        // longitude stored with the row.
        coordenadas = new Coordenadas(Tela_Inf_Paciente.this);

        infNecessarias();

        // Relies on infNecessarias having just filled carteirinhaPac. If the patient query
        // returned no row, the field keeps its empty default and this prompt appears. "Sim" goes
        // to alterarPaciente.
        if (carteirinhaPac.equals("")) {
            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(this, R.style.MyAlertDialog))
                    .setTitle("AM - Auditores")
                    .setMessage("O campo 'Carteirinha' do paciente não está cadastrado!\nDeseja cadastrar agora?")
                    .setPositiveButton("Sim", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMaterialDialog.dismiss();
                            alterarPaciente();
                        }
                    })
                    .setNegativeButton("Não", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mMaterialDialog.dismiss();
                        }
                    });
            mMaterialDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the patient row and rebuilds every list, so changes made on the edit screen
        // appear on return. On first start this runs right after the same work in onCreate.
        infNecessarias();
    }

    /**
     * Wires the five actions of the floating menu. Each action closes the menu first. The try only
     * covers the wiring; each action's work runs later inside its own listener.
     */
    private void montagemFabMenu() {
        try {
            fabMenu = findViewById(R.id.fabMenu);
            fabMenu.showMenuButton(true);
            fabMenu.setClosedOnTouchOutside(true);

            fab1 = findViewById(R.id.menu1);
            fab2 = findViewById(R.id.menu2);
            fab3 = findViewById(R.id.menu3);
            fab4 = findViewById(R.id.menu4);
            fab5 = findViewById(R.id.menu5);

            fab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);

                    // New evolutions need the card number. An empty card number offers the edit
                    // screen instead. A non-empty one still blocks when an evolution was already
                    // found for today.
                    if (carteirinhaPac.equals("")) {
                        mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Inf_Paciente.this, R.style.MyAlertDialog))
                                .setTitle("AM - Auditores")
                                .setMessage("O campo 'Carteirinha' do paciente não está cadastrado!\nPara realizar uma evolução é necessário este campo estar preenchido, deseja cadastrar agora?")
                                .setPositiveButton("Sim", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMaterialDialog.dismiss();
                                        alterarPaciente();
                                    }
                                })
                                .setNegativeButton("Não", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mMaterialDialog.dismiss();
                                    }
                                });
                        mMaterialDialog.show();
                    } else {
                        if (jaTemEvolucao == 1) {
                            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Inf_Paciente.this, R.style.MyAlertDialog))
                                    .setTitle("AM - Auditores")
                                    .setMessage("Este paciente já contém uma evolução cadastrada no dia de hoje!")
                                    .setPositiveButton("Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMaterialDialog.dismiss();
                                        }
                                    });
                            mMaterialDialog.show();
                        } else {
                            // Operation 0 opens an empty evolution form. The null date and text
                            // are used only by the edit operation.
                            dialogoEvolucao(0, null, null);
                        }
                    }
                }
            });

            fab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    dialogoUti(0, null);
                }
            });

            fab3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    dialogoEspecialista(0, null);
                }
            });

            fab4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fabMenu.close(true);
                    alterarPaciente();
                }
            });

            fab5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    fabMenu.close(true);
                    pacientes.getNomePac();
                    try {
                        // Funcoes.verificaSePodeDarAlta decides whether the discharge form opens.
                        // When it returns false, the user gets the message naming the diagnosis,
                        // evolution and admission date fields.
                        if (Funcoes.verificaSePodeDarAlta(Tela_Inf_Paciente.this, pacientes.getCodPac())) {
                            telaAlta = new Dialog(Tela_Inf_Paciente.this, R.style.DialogSistemaEvol);
                            telaAlta.setContentView(R.layout.dialog_alta_paciente);
                            telaAlta.setTitle("Alta do paciente");
                            telaAlta.setCancelable(false);
                            // Keeps the soft keyboard hidden when the discharge dialog first
                            // appears.
                            telaAlta.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

                            final EditText Data_Alta = telaAlta.findViewById(R.id.Data_Alta);
                            // Mascara's watcher formats typed digits into the date and time
                            // patterns that Funcoes.validaDataHora later checks.
                            Data_Alta.addTextChangedListener(Mascara.insert("##/##/####", Data_Alta));
                            final EditText Hora_Alta = telaAlta.findViewById(R.id.Hora_Alta);
                            Hora_Alta.addTextChangedListener(Mascara.insert("##:##:##", Hora_Alta));

                            final RadioGroup radioMot = telaAlta.findViewById(R.id.radioMot);

                            CircularProgressButton btSalvar = telaAlta.findViewById(R.id.btnAltaGravar);
                            CircularProgressButton btCancelar = telaAlta.findViewById(R.id.btnAltaCancelar);

                            btSalvar.setIndeterminateProgressMode(true);
                            btSalvar.setProgress(0);
                            btSalvar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // Checks run in order: date filled in, date valid, time
                                        // valid. Only the first failing field gets an error, and
                                        // nothing is written until all three pass.
                                        if (Data_Alta.getText().toString().equals("")) {
                                            Data_Alta.setError("Digite a data da alta do paciente!");
                                        } else if (!Data_Alta.getText().toString().equals("") && !Funcoes.validaDataHora(0, Data_Alta.getText().toString().trim(), true)) {
                                            Data_Alta.setError("Digite a data da alta do paciente válida!");
                                        } else if (!Funcoes.validaDataHora(1, Hora_Alta.getText().toString(), false)) {
                                            Hora_Alta.setError("Favor inserir a Hora de Entrada válida!");
                                        } else {
                                            // The stored reason code is the checked button's
                                            // position in the group. Positions 5 and 6 are
                                            // remapped: the sixth button is stored as "6" and the
                                            // seventh as "9"; the third button stays "2".
                                            int radioButtonID = radioMot.getCheckedRadioButtonId();
                                            RadioButton rb = telaAlta.findViewById(radioButtonID);
                                            String indexRadioButton = String.valueOf(radioMot.indexOfChild(rb));

                                            if (indexRadioButton.equals("5")){
                                                indexRadioButton = "6";
                                            } else if (indexRadioButton.equals("6")){
                                                indexRadioButton = "9";
                                            }

                                            // Mode 1 is the call shape this class uses with both
                                            // fields and a where clause. It sets the exit date,
                                            // the reason, status 'AP', status_alta_pac "1" and the
                                            // exit time on the row whose Codigo is this patient's.
                                            String where = "Codigo = '" + pacientes.getCodPac() + "'";
                                            String[] campos = new String[]{"Data_saida", "Mot_alta", "status_pac", "status_alta_pac", "Hora_saida"};
                                            String[] valores = new String[]{Funcoes.formatDataBdEx(0, Data_Alta.getText().toString()), indexRadioButton, "AP", "1", Hora_Alta.getText().toString()};
                                            if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 1, "app_paciente", campos, valores, where)) {
                                                telaAlta.dismiss();
                                                Toast.makeText(Tela_Inf_Paciente.this, "Alta realizada com sucesso!", Toast.LENGTH_SHORT).show();
                                                // The flag is set before atualizaLista runs.
                                                // finish() only schedules the close, so the
                                                // atualizaLista below still runs and rewrites
                                                // status_pac as 'AP'.
                                                realizouAlta = 1;
                                                Tela_Inf_Paciente.this.finish();
                                            } else {
                                                telaAlta.dismiss();
                                                Snackbar.make(mToolbar, "Ocorreu um erro inesperado!", Snackbar.LENGTH_LONG).show();
                                            }
                                            // Runs on both outcomes of the update, so the
                                            // list-refresh flags are raised even when the write
                                            // failed.
                                            atualizaLista();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "ERRO ALTA PACIENTE", e);
                                    }
                                }
                            });

                            btCancelar.setIndeterminateProgressMode(true);
                            // Progress -1 puts the library button in its error look, used here to
                            // style Cancel differently from Save.
                            btCancelar.setProgress(-1);
                            btCancelar.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    telaAlta.dismiss();
                                }
                            });
                            telaAlta.show();
                        } else {
                            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Inf_Paciente.this, R.style.MyAlertDialog))
                                    .setTitle("AM - Auditores - ATENÇÃO!")
                                    .setMessage("Não é possível dar alta ao paciente pois alguns dos campos não há informações como: 'Diagnóstico', 'Evolução' e 'Data de internação'.\nFavor preencher estes campos para a realização da alta do paciente!")
                                    .setPositiveButton("OK", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            mMaterialDialog.dismiss();
                                        }
                                    });
                            mMaterialDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Dialogo Evolucao", e);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "FABMENU", e);
        }
    }

    /**
     * Opens the patient edit screen only when the patient's plan has at least one row in
     * app_conv_form through the inner join. Otherwise it reports that no form is configured. The
     * cursor and database are closed in finally on both paths.
     */
    private void alterarPaciente() {
        try {
            cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_convenios", new String[]{"Codigo", "Desc_Conv"}, new String[]{"INNER JOIN app_conv_form ON app_conv_form_convenio_id = app_convenios.Codigo"}, "app_convenios.Codigo = '" + codConvenioPac + "'", "app_convenios.Codigo", "app_convenios.Desc_Conv ASC");

            if (cs.getCount() > 0) {
                // The edit screen gets the patient code, the plan code and the status_pac value.
                // Any result it saves is picked up by the infNecessarias call in onResume when
                // this screen comes back.
                Intent intent = new Intent(Tela_Inf_Paciente.this, Tela_CadEdit_Paciente.class);
                Bundle b = new Bundle();
                b.putString("CODPACIENTE", pacientes.getCodPac());
                b.putString("CODCONVENIO", codConvenioPac);
                b.putString("PACNOVOEDIT", novoedit);
                intent.putExtras(b);
                startActivity(intent);
            } else {
                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(this, R.style.MyAlertDialog))
                        .setTitle("AM - Auditores - ATENÇÃO")
                        .setMessage("Nenhum formulario configurado para este convênio!")
                        .setPositiveButton("OK", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mMaterialDialog.dismiss();
                            }
                        });
                mMaterialDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "EDIÇÂO DO PACIENTE", e);
        } finally {
            cs.close();
            ConexaoAndroid.fechaBD();
        }
    }

    /**
     * Rebuilds the evolution list from app_evolucao for this patient, matching COD_PAC against the
     * upper-cased code. It runs on each infNecessarias and after every evolution save or delete.
     */
    private void montagemEvolucao() {
        try {
            // get the listview
            expListView = findViewById(R.id.lvExp);
            // preparing list data
            listEvolucao = new HashMap<>();
            listDataEvol = new ArrayList<>();

            this.cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_evolucao", new String[]{"DATA_EVOLUCAO", "DESC_EVOL", "COD_FUNC", "DATA_VISITA", "DATA_CAD", "NOVO", "TRATAMENTO"}, new String[]{"LEFT JOIN MEDICOS ON MEDICOS.ID = app_evolucao.COD_FUNC"}, "COD_PAC = '" + (pacientes.getCodPac()).toUpperCase() + "'", null, null);

            int count = this.cs.getCount();

            if (count > 0) {
                int p = 0;
                while (cs.moveToNext()) {
                    List<String> visita = new ArrayList<>();

                    // The label shows DATA_CAD and the raw COD_FUNC value, not DATA_EVOLUCAO. The
                    // click handler later needs both back out of the label text.
                    String data_evolucao = cs.getString(cs.getColumnIndex("DATA_CAD"));
                    String usuarioNome = cs.getString(cs.getColumnIndex("COD_FUNC"));
                    String evolTratamento = cs.getString(cs.getColumnIndex("TRATAMENTO"));
                    String descricao_evolucao = cs.getString(cs.getColumnIndex("DESC_EVOL"));

                    String dataAtual = Funcoes.pegarDataHora(0, 0);
                    // Only the part of DATA_CAD before the first space is compared with today's
                    // date from pegarDataHora(0, 0). One match is enough to block fab1 for the
                    // rest of this screen's life, unless a delete resets the flag.
                    if (dataAtual.equals(data_evolucao.split(" ")[0])) {
                        jaTemEvolucao = 1;
                    }

                    // Label layout is "<date> - <COD_FUNC> - <TRATAMENTO>". For example, "<date> -
                    // 17 - Clinico" parses back to the user code "17", as long as the date text
                    // holds no dash and the treatment holds no dash.
                    String informacao = Funcoes.formatDataBdEx(1, data_evolucao) + " - " + usuarioNome + " - " + evolTratamento;
                    listDataEvol.add(informacao);
                    visita.add(descricao_evolucao);
                    // Each group gets one child holding the description text. The label indexes
                    // listEvolucao, and the click handler reads the child back by label and
                    // position.
                    listEvolucao.put(listDataEvol.get(p), visita);
                    p++;
                }

                expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
                        // The user code is the text between the first dash and the last dash,
                        // stopping one character early to drop the space before the last dash,
                        // then trimmed. Using the "17" example, the substring yields "17".
                        int indexPri = listDataEvol.get(groupPosition).indexOf("-");
                        int indexSeg = listDataEvol.get(groupPosition).lastIndexOf("-");
                        String codUserEvol = listDataEvol.get(groupPosition).substring(indexPri + 1, indexSeg - 1).trim();

                        // Only the user who wrote the evolution gets further. Anyone else gets the
                        // no-access Snackbar, as does a matching user when the row is missing or
                        // not flagged NOVO "1".
                        if (codUserEvol.equals(String.valueOf(codUser))) {
                            String dtHr = listDataEvol.get(groupPosition);
                            String desc = listEvolucao.get(listDataEvol.get(groupPosition)).get(childPosition);

                            String[] campos = new String[]{"NOVO"};
                            // The date is the label text before the first dash, minus its trailing
                            // space. formatDataBdEx(0, ...) turns it back into the stored form, so
                            // DATA_CAD can be matched together with the description.
                            String dataE = dtHr.substring(0, dtHr.indexOf("-") - 1).trim();
                            String dtevol = Funcoes.formatDataBdEx(0, dataE);

                            // Single quotes are doubled so names and descriptions containing an
                            // apostrophe still form a valid SQL literal. The clause is kept in a
                            // field for the delete confirmation.
                            whereEvolucao = "DATA_CAD = '" + dtevol.replace("'", "''") + "' AND DESC_EVOL = '" +
                                    desc.replace("'", "''") + "'";

                            cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_evolucao", campos, null, whereEvolucao, null, null);

                            if (cs.getCount() > 0) {
                                cs.moveToFirst();
                                String novo = cs.getString(cs.getColumnIndex(campos[0]));
                                // Only rows whose NOVO column is "1" can be edited or deleted
                                // here. Every insert and update made by this screen writes NOVO
                                // "1".
                                if (novo.equals("1")) {
                                    final List<String> opcoes = new ArrayList<>();
                                    opcoes.add("Editar");
                                    opcoes.add("Excluir");

                                    final ArrayAdapter<String> listaOpcoes = new ArrayAdapter<>(Tela_Inf_Paciente.this, R.layout.item_alerta, opcoes);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(Tela_Inf_Paciente.this, AlertDialog.THEME_HOLO_LIGHT);
                                    builder.setTitle("Informe o que deseja fazer!");
                                    // Position 0 opens the edit form filled from the clicked label
                                    // and text, and position 1 asks to confirm the delete. The
                                    // chooser is dismissed after either choice.
                                    builder.setSingleChoiceItems(listaOpcoes, 0, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                case 0:
                                                    String dtHr = listDataEvol.get(groupPosition);
                                                    String desc = listEvolucao.get(listDataEvol.get(groupPosition)).get(childPosition);
                                                    dialogoEvolucao(1, dtHr, desc);
                                                    break;
                                                case 1:
                                                    mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Inf_Paciente.this, R.style.MyAlertDialog))
                                                            .setTitle("AM - Auditores")
                                                            .setMessage("Deseja realmente excluir esta evolução?")
                                                            .setPositiveButton("Deletar", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    // Mode 2 passes no fields, only the where clause
                                                                    // saved at click time. On success the today-flag is
                                                                    // cleared and the list rebuilt, so fab1 works again
                                                                    // if today's evolution was the one removed.
                                                                    if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 2, "app_evolucao", null, null, whereEvolucao)) {
                                                                        Snackbar.make(mToolbar, "Deletado com sucesso!", Snackbar.LENGTH_LONG).show();
                                                                        jaTemEvolucao = 0;
                                                                        montagemEvolucao();
                                                                    } else {
                                                                        Snackbar.make(mToolbar, "Erro inesperado ao deletar!", Snackbar.LENGTH_LONG).show();
                                                                    }
                                                                    mMaterialDialog.dismiss();
                                                                }
                                                            })
                                                            .setNegativeButton("Cancelar", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    mMaterialDialog.dismiss();
                                                                }
                                                            });
                                                    mMaterialDialog.show();
                                                    break;
                                            }
                                            alerta.dismiss();
                                        }
                                    });
                                    alerta = builder.create();
                                    alerta.show();
                                } else {
                                    Snackbar.make(mToolbar, "Infelizmente você não tem acesso para editar ou excluir esta evolução!", Snackbar.LENGTH_LONG).show();
                                }
                            } else {
                                Snackbar.make(mToolbar, "Infelizmente você não tem acesso para editar ou excluir esta evolução!", Snackbar.LENGTH_LONG).show();
                            }
                            // Closes the lookup cursor opened for this click. Its database is
                            // closed separately from the one the list was built from.
                            cs.close();
                            ConexaoAndroid.fechaBD();
                        } else {
                            Snackbar.make(mToolbar, "Infelizmente você não tem acesso para editar ou excluir esta evolução!", Snackbar.LENGTH_LONG).show();
                        }
                        return false;
                    }
                });

            } else {
                // An empty result still gets one group with a single blank child, so the list
                // shows a message instead of collapsing to nothing.
                listDataEvol.add("Sem Evolução Cadastrada!");
                List<String> vazio = new ArrayList<>();
                vazio.add("");
                listEvolucao.put(listDataEvol.get(0), vazio);
            }

            cs.close();
            ConexaoAndroid.fechaBD();

            listAdapter = new ExpandableListAdapter(this, listDataEvol, listEvolucao);

            // setting list adapter
            expListView.setAdapter(listAdapter);
            // Asks the parent not to intercept touches, so the list can scroll inside the
            // scrolling page. Returning false leaves the event for the list itself.
            expListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Montagem Evolucao", e);
        } finally {
            cs.close();
            ConexaoAndroid.fechaBD();
        }
    }

    /**
     * Rebuilds the ICU list from app_diarias_uti for this patient. It reuses the same
     * group-label-to-children layout as the evolution list, with one child per group holding the
     * discharge date.
     */
    private void montagemUti() {
        try {
            // get the listview
            expListViewUTI = findViewById(R.id.lvExp_Uti);

            // preparing list data
            listUti = new HashMap<>();
            listDataUti = new ArrayList<>();

            String where = "COD_PAC = '" + pacientes.getCodPac() + "'";

            cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_diarias_uti", new String[]{"DATA_INT_UTI", "DATA_ALTA_UTI"}, null, where, null, null);

            int count = cs.getCount();

            if (count > 0) {
                int p = 0;
                while (cs.moveToNext()) {
                    List<String> detalhes = new ArrayList<>();

                    String dataIntUti = Funcoes.formatDataBdEx(1, cs.getString(cs.getColumnIndex("DATA_INT_UTI")));
                    String informacaoEnt;
                    // Keeps only the part before the first space, so a stored date with a time
                    // shows as date only. A value with no space is shown unchanged.
                    if (dataIntUti.contains(" ")) {
                        informacaoEnt = "Data Entrada: " + dataIntUti.substring(0, (dataIntUti.indexOf(" ")));
                    } else {
                        informacaoEnt = "Data Entrada: " + dataIntUti;
                    }
                    listDataUti.add(informacaoEnt);

                    String dataAltaUti = Funcoes.formatDataBdEx(1, cs.getString(cs.getColumnIndex("DATA_ALTA_UTI")));
                    if (dataAltaUti.contains(" ")) {
                        detalhes.add("Data da alta: " + dataAltaUti.substring(0, (dataAltaUti.indexOf(" "))));
                    } else {
                        detalhes.add("Data da alta: " + dataAltaUti);
                    }
                    listUti.put(listDataUti.get(p), detalhes);
                    p++;
                }

                // Listview on child click listener

                expListViewUTI.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {

                        // Recovers the entry date from the label text after the first colon. "Data
                        // Entrada: 05/03/2021" gives "05/03/2021", which formatDataBdEx(0, ...)
                        // turns into the stored form used as the edit key in dialogoUti.
                        String valor = listDataUti.get(groupPosition).trim();
                        String condicaoOuData = valor.substring(valor.indexOf(":") + 1).trim();
                        shrEntrada = Funcoes.formatDataBdEx(0, condicaoOuData);
                        dialogoUti(1, shrEntrada);

                        return false;
                    }
                });

            } else {
                listDataUti.add("Sem UTI Cadastrada!");
                List<String> vazio = new ArrayList<>();
                vazio.add("");
                listUti.put(listDataUti.get(0), vazio);
            }

            cs.close();
            ConexaoAndroid.fechaBD();

            listAdapter = new ExpandableListAdapter(this, listDataUti, listUti);

            // setting list adapter
            expListViewUTI.setAdapter(listAdapter);
            expListViewUTI.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Montagem Uti", e);
        }
    }

    /**
     * Rebuilds the specialist list from app_paciente_espec for this patient. Each specialist row
     * becomes a group whose one child, "Editar ou excluir", is the tap target for the edit/delete
     * menu.
     */
    private void montagemEspecialista() {
        try {
            // get the listview
            expListViewEspec = findViewById(R.id.lvExp_especialista);

            // preparing list data
            listEspec = new HashMap<>();
            listDataEspec = new ArrayList<>();

            String where = "COD_PAC = '" + pacientes.getCodPac() + "'";
            String colunas[] = new String[]{"ESPEC", "QTDE_DIAS"};

            cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_paciente_espec", colunas, null, where, null, null);

            int count = cs.getCount();

            if (count > 0) {
                for (int p = 0; cs.moveToNext(); p++) {
                    List<String> detalhes = new ArrayList<>();

                    String espec = cs.getString(cs.getColumnIndex("ESPEC"));
                    int qt_dias = cs.getInt(cs.getColumnIndex("QTDE_DIAS"));
                    listDataEspec.add(espec + " / " + "QTD.DIAS: " + qt_dias);
                    detalhes.add("Editar ou excluir");

                    listEspec.put(listDataEspec.get(p), detalhes);
                }

                // Listview on child click listener

                expListViewEspec.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, final long id) {

                        // The group label is "<especialista> / QTD.DIAS: <n>"; only the specialist is stored in ESPEC
                        String valor = listDataEspec.get(groupPosition);
                        // lastIndexOf is used so a specialist name that itself holds the separator
                        // still keeps everything before the final one.
                        esp = valor.substring(0, valor.lastIndexOf(" / QTD.DIAS: ")).trim();

                        String[] campos = new String[]{"NOVO"};
                        // Rows are found by patient and specialist name only. Every row of this
                        // patient with the same name matches, both for the NOVO lookup and for the
                        // later delete.
                        String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND ESPEC = '" + esp.replace("'", "''") + "'";

                        cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_paciente_espec", campos, null, where, null, null);

                        if (cs.getCount() > 0) {
                            cs.moveToFirst();
                            String novo = cs.getString(cs.getColumnIndex(campos[0]));
                            if (novo.equals("1")) {
                                final List<String> opcoes = new ArrayList<>();
                                opcoes.add("Editar");
                                opcoes.add("Excluir");
                                final ArrayAdapter<String> listaOpcoes;
                                listaOpcoes = new ArrayAdapter<>(Tela_Inf_Paciente.this, R.layout.item_alerta, opcoes);
                                AlertDialog.Builder builder = new AlertDialog.Builder(Tela_Inf_Paciente.this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setTitle("Informe o que deseja fazer!");
                                builder.setSingleChoiceItems(listaOpcoes, 0, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case 0:
                                                // Edit passes the parsed name. dialogoEspecialista
                                                // keeps it as the key for its update, so the name
                                                // can be changed in the form.
                                                dialogoEspecialista(1, esp);
                                                break;
                                            case 1:
                                                mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Inf_Paciente.this, R.style.MyAlertDialog))
                                                        .setTitle("AM - Auditores")
                                                        .setMessage("Deseja realmente excluir este especialista?")
                                                        .setPositiveButton("Deletar", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND ESPEC = '" + esp.replace("'", "''") + "'";
                                                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 2, "app_paciente_espec", null, null, where)) {
                                                                    Snackbar.make(mToolbar, "Deletado com sucesso!", Snackbar.LENGTH_LONG).show();
                                                                    montagemEspecialista();
                                                                } else {
                                                                    Snackbar.make(mToolbar, "Erro inesperado ao deletar!", Snackbar.LENGTH_LONG).show();
                                                                }
                                                                mMaterialDialog.dismiss();
                                                            }
                                                        })
                                                        .setNegativeButton("Cancelar", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                mMaterialDialog.dismiss();
                                                            }
                                                        });
                                                mMaterialDialog.show();
                                                break;
                                        }
                                        alerta.dismiss();
                                    }
                                });
                                alerta = builder.create();
                                alerta.show();

                            } else {
                                Snackbar.make(mToolbar, "Infelizmente você não tem acesso para editar ou excluir este especialista!", Snackbar.LENGTH_LONG).show();
                            }
                        } else {
                            Snackbar.make(mToolbar, "Infelizmente você não tem acesso para editar ou excluir este especialista!", Snackbar.LENGTH_LONG).show();
                        }
                        cs.close();
                        ConexaoAndroid.fechaBD();

                        return false;
                    }
                });

            } else {
                listDataEspec.add("Sem Especialista Cadastrado!");
                List<String> vazio = new ArrayList<>();
                vazio.add("");
                listEspec.put(listDataEspec.get(0), vazio);
            }

            cs.close();
            ConexaoAndroid.fechaBD();

            listAdapter = new ExpandableListAdapter(this, listDataEspec, listEspec);

            // setting list adapter
            expListViewEspec.setAdapter(listAdapter);
            expListViewEspec.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Disallow the touch request for parent scroll on touch of child view
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Montagem Especialista", e);
        }
    }

    /**
     * Operation 0 inserts a new evolution and operation 1 updates one. For an edit, dthora is the
     * whole group label and evolucao the current text. The date field is disabled, so users cannot
     * type a date.
     */
    private void dialogoEvolucao(final int operacao, final String dthora, final String evolucao) {
        try {
            telaNovaVisita = new Dialog(this, R.style.DialogSistemaEvol);
            telaNovaVisita.setContentView(R.layout.dialogo_evolucao);
            telaNovaVisita.setTitle("Evolução Paciente");
            telaNovaVisita.setCancelable(false);

            final EditText Data_Evolucao = telaNovaVisita.findViewById(R.id.Data_Evolucao);
            Data_Evolucao.setEnabled(false);

            final EditText basicEt = telaNovaVisita.findViewById(R.id.basicEt);

            if (operacao == 0) {
                basicEt.setText("");
                Data_Evolucao.setText("");
            } else if (operacao == 1) {
                basicEt.setText((evolucao));
                Data_Evolucao.setText(Funcoes.formatDataBdEx(1, dthora));
            }

            basicEt.requestFocus();
            // Replaces whatever the branch above put in the date field with dtAg. Both operations
            // end up showing the date from the last infNecessarias run.
            Data_Evolucao.setText(dtAg);

            final CircularProgressButton btSalvar = telaNovaVisita.findViewById(R.id.btnGravar);
            CircularProgressButton btCancelar = telaNovaVisita.findViewById(R.id.btnCancelar);

            btSalvar.setIndeterminateProgressMode(true);
            btSalvar.setProgress(0);

            btCancelar.setIndeterminateProgressMode(true);
            btCancelar.setProgress(-1);

            // Year-month value stored in ANOMES. It is computed once when the dialog opens, not
            // when Save is pressed.
            final String finalMesCorreto = Funcoes.pegaAnoMes(this);

            btSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Data_Evolucao.getText().toString().equals("")) {
                            Data_Evolucao.setError("Favor inserir um valor");
                        } else if (basicEt.getText().toString().equals("")) {
                            basicEt.setError("Favor inserir um valor");
                        } else {
                            // 50 is the in-progress state of the button. 100 marks success and -1
                            // failure below.
                            btSalvar.setProgress(50);

                            Double[] location = coordenadas.getLocation();

                            if (operacao == 0) {
                                String campos[] = new String[]{"COD_PAC", "DATA_EVOLUCAO", "DESC_EVOL", "COD_FUNC", "DATA_VISITA", "DATA_CAD", "ANOMES", "app_evolucao_latitude", "app_evolucao_longitude", "NOVO"};
                                // Visit, evolution and registration dates all take
                                // pegarDataHora(2, 0) at save time. Single quotes are stripped
                                // from the text, and NOVO "1" makes the new row editable by its
                                // author.
                                String valores[] = new String[]{pacientes.getCodPac(), Funcoes.pegarDataHora(2, 0), basicEt.getText().toString().trim().replace("'", ""), String.valueOf(codUser), Funcoes.pegarDataHora(2, 0), Funcoes.pegarDataHora(2, 0), finalMesCorreto, location[0].toString().trim(), location[1].toString().trim(), "1"};

                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 0, "app_evolucao", campos, valores, null)) {
                                    Snackbar.make(mToolbar, "Evolução Cadastrada com sucesso!", Snackbar.LENGTH_LONG).show();
                                    btSalvar.setProgress(100);

                                    montagemEvolucao();

                                    telaNovaVisita.dismiss();
                                } else {
                                    Snackbar.make(mToolbar, "Erro ao Cadastrar a Evolucao!", Snackbar.LENGTH_LONG).show();
                                    btSalvar.setProgress(-1);
                                    telaNovaVisita.dismiss();
                                }
                            } else if (operacao == 1) {

                                String[] campos = {"DESC_EVOL", "app_evolucao_latitude", "app_evolucao_longitude", "NOVO"};
                                String[] valores = {basicEt.getText().toString().trim().replace("'", ""), location[0].toString().trim(), location[1].toString().trim(), "1"};

                                // Cuts the label before its first dash, leaving the trailing
                                // space, and converts it. The where clause then matches every
                                // evolution of this patient with that DATA_CAD, whatever its text.
                                String dataE = dthora.substring(0, dthora.indexOf("-") - 1);
                                String dtevol = Funcoes.formatDataBdEx(0, dataE);

                                String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND DATA_CAD = '" + dtevol + "'";
                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 1, "app_evolucao", campos, valores, where)) {
                                    Snackbar.make(mToolbar, "Evolução editada com sucesso!", Snackbar.LENGTH_LONG).show();
                                    btSalvar.setProgress(100);
                                    montagemEvolucao();
                                    telaNovaVisita.dismiss();
                                } else {
                                    Snackbar.make(mToolbar, "Erro ao editar a Evolucao!", Snackbar.LENGTH_LONG).show();
                                    btSalvar.setProgress(-1);
                                    telaNovaVisita.dismiss();
                                }
                            }
                            // Raises the refresh flags after any save attempt, including failed
                            // ones, since it runs outside the success branch.
                            atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "ERRO Salvar Evolucao", e);
                    }
                }
            });
            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telaNovaVisita.dismiss();
                }
            });
            telaNovaVisita.show();
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Dialogo Evolucao", e);
        }
    }

    /**
     * Operation 0 inserts an ICU stay. Operation 1 loads the row keyed by patient and dtEntradaUti
     * into the form and then updates that row. The entry fields start with the current date and
     * time, and the edit path overwrites them after loading.
     */
    private void dialogoUti(final int operacao, final String dtEntradaUti) {
        try {
            telaUti = new Dialog(this, R.style.DialogSistemaEvol);
            telaUti.setContentView(R.layout.dialogo_uti);
            telaUti.setTitle("UTI");
            telaUti.setCancelable(false);

            TextView txt_cod_pac = telaUti.findViewById(R.id.txt_Cod_Pac);
            String infPacUti = "Paciente: " + pacientes.getNomePac() + "\n";
            txt_cod_pac.setText(infPacUti);
            txt_cod_pac.setEnabled(false);

            final EditText edt_data_entrada = telaUti.findViewById(R.id.edt_data_entrada);
            edt_data_entrada.setText(dtAg);

            edt_data_entrada.addTextChangedListener(Mascara.insert("##/##/####", edt_data_entrada));

            final EditText edt_hora_entrada = telaUti.findViewById(R.id.edt_hora_entrada);
            edt_hora_entrada.setText(hrAg);

            edt_hora_entrada.addTextChangedListener(Mascara.insert("##:##:##", edt_hora_entrada));

            final EditText edt_data_saida = telaUti.findViewById(R.id.edt_data_saida);
            edt_data_saida.addTextChangedListener(Mascara.insert("##/##/####", edt_data_saida));
            edt_data_entrada.requestFocus();

            final EditText edt_hora_saida = telaUti.findViewById(R.id.edt_hora_saida);
            edt_hora_saida.addTextChangedListener(Mascara.insert("##:##:##", edt_hora_saida));
            // Each small button clears one field, so a date or time can be removed without
            // fighting the input mask.
            ImageButton limp_dt_entrada = telaUti.findViewById(R.id.limp_dt_entrada);
            ImageButton limp_hr_entrada = telaUti.findViewById(R.id.limp_hr_entrada);
            ImageButton limp_dt_saida = telaUti.findViewById(R.id.limp_dt_saida);
            ImageButton limp_hr_saida = telaUti.findViewById(R.id.limp_hr_saida);

            limp_dt_entrada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_data_entrada.setText("");
                }
            });

            limp_hr_entrada.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_hora_entrada.setText("");
                }
            });

            limp_dt_saida.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_data_saida.setText("");
                }
            });

            limp_hr_saida.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    edt_hora_saida.setText("");
                }
            });

            final EditText edtQtDiasUti = telaUti.findViewById(R.id.edtQtDiasUti);
            // The day count field is hidden, but its text is still read and saved. New stays get
            // whatever the field holds, and edits write back the value loaded from the row.
            edtQtDiasUti.setVisibility((View.GONE));

            final CircularProgressButton btSalvar = telaUti.findViewById(R.id.btnGravar);
            CircularProgressButton btCancelar = telaUti.findViewById(R.id.btnCancelar);

            btSalvar.setIndeterminateProgressMode(true);
            btSalvar.setProgress(0);

            btCancelar.setIndeterminateProgressMode(true);
            btCancelar.setProgress(-1);

            btSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Only the entry date is required and fully validated. The entry and exit
                        // times go through validaDataHora untrimmed, and the exit date is saved
                        // without a validity check.
                        if (edt_data_entrada.getText().toString().trim().equals("")) {
                            edt_data_entrada.setError("Favor inserir a Data de Entrada!");

                        } else if ((!edt_data_entrada.getText().toString().trim().equals("")) && (!Funcoes.validaDataHora(0, edt_data_entrada.getText().toString().trim(), true))) {
                            edt_data_entrada.setError("Favor inserir a Data de Entrada válida!");
                        } else if (!Funcoes.validaDataHora(1, edt_hora_entrada.getText().toString(), false)) {
                            edt_hora_entrada.setError("Favor inserir a Hora de Entrada válida!");
                        } else if (!Funcoes.validaDataHora(1, edt_hora_saida.getText().toString(), false)) {
                            edt_hora_saida.setError("Favor inserir a Hora de Entrada válida!");
                        } else {
                            btSalvar.setProgress(50);

                            Double[] location = coordenadas.getLocation();

                            String data_int_uti = Funcoes.formatDataBdEx(0, edt_data_entrada.getText().toString().trim());
                            String hora_int_uti = edt_hora_entrada.getText().toString().trim();
                            String data_alta_uti = Funcoes.formatDataBdEx(0, edt_data_saida.getText().toString().trim());
                            String hora_alta_uti = edt_hora_saida.getText().toString().trim();
                            String qtdedias = edtQtDiasUti.getText().toString().trim();

                            // The insert call recomputes the converted dates and trimmed times
                            // inline instead of reusing the locals above. Both give the same
                            // values.
                            if (operacao == 0) {
                                String[] campos_uti = {"COD_PAC", "DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI", "HORA_ALTA_UTI", "QTDE_DIAS", "app_diarias_uti_latitude", "app_diarias_uti_longitude", "NOVO"};
                                String[] valores_uti = {pacientes.getCodPac(), Funcoes.formatDataBdEx(0, edt_data_entrada.getText().toString().trim()), edt_hora_entrada.getText().toString().trim(), Funcoes.formatDataBdEx(0, edt_data_saida.getText().toString().trim()), edt_hora_saida.getText().toString().trim(), edtQtDiasUti.getText().toString().trim(), location[0].toString().trim(), location[1].toString().trim(), "1"};
                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 0, "app_diarias_uti", campos_uti, valores_uti, null)) {
                                    btSalvar.setProgress(100);
                                    montagemUti();
                                    telaUti.dismiss();
                                    Snackbar.make(mToolbar, "UTI Cadastrada com Sucesso!", Snackbar.LENGTH_LONG).show();
                                } else {
                                    btSalvar.setProgress(-1);
                                    telaUti.dismiss();
                                    Snackbar.make(mToolbar, "Erro ao Cadastrar UTI!", Snackbar.LENGTH_LONG).show();
                                }
                            } else if (operacao == 1) {
                                String[] campos = {"DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI", "HORA_ALTA_UTI", "QTDE_DIAS", "app_diarias_uti_latitude", "app_diarias_uti_longitude", "NOVO"};
                                String[] valores = {data_int_uti, hora_int_uti, data_alta_uti, hora_alta_uti, qtdedias, location[0].toString().trim(), location[1].toString().trim(), "1"};

                                // The row is matched by patient and the exact entry date the
                                // dialog opened with. If the form changes the entry date, the
                                // update still targets the original row.
                                String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND DATA_INT_UTI = '" + dtEntradaUti + "'";
                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 1, "app_diarias_uti", campos, valores, where)) {
                                    btSalvar.setProgress(100);
                                    montagemUti();
                                    telaUti.dismiss();
                                    Snackbar.make(mToolbar, "UTI Editada com Sucesso!", Snackbar.LENGTH_LONG).show();
                                } else {
                                    btSalvar.setProgress(-1);
                                    telaUti.dismiss();
                                    Snackbar.make(mToolbar, "Erro ao Editar UTI!", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "ERRO Salvar Evolucao", e);
                    }
                }
            });

            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telaUti.dismiss();
                }
            });

            // Loading happens after the listeners are attached and before show, so the dialog
            // appears already filled. A missing row gets a toast and returns before show, leaving
            // nothing on screen.
            if (operacao == 1) {
                String[] campos_editar_uti = new String[]{"DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI", "HORA_ALTA_UTI", "QTDE_DIAS"};

                String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND DATA_INT_UTI = '" + dtEntradaUti + "'";

                cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this, "app_diarias_uti", campos_editar_uti, null, where, null, null);

                if (cs.getCount() > 0) {
                    cs.moveToFirst();

                    String data_entrada_uti_edit = Funcoes.formatDataBdEx(1, (cs.getString(cs.getColumnIndex(campos_editar_uti[0])))) ;
                    edt_data_entrada.setText((data_entrada_uti_edit));

                    // Stored times may include a date. When a space is present, only the part
                    // after it is kept, so "<date> 14:30:00" fills the field with "14:30:00".
                    String hora_entrada_uti_edit = cs.getString(cs.getColumnIndex(campos_editar_uti[1]));
                    if (!hora_entrada_uti_edit.equals("")) {
                        if (hora_entrada_uti_edit.contains(" ")) {
                            edt_hora_entrada.setText((hora_entrada_uti_edit.split(" ")[1]));
                        } else {
                            edt_hora_entrada.setText((hora_entrada_uti_edit));
                        }
                    } else {
                        edt_hora_entrada.setText("");
                    }

                    String data_saida_uti_edit = Funcoes.formatDataBdEx(1, (cs.getString(cs.getColumnIndex(campos_editar_uti[2]))));
                    edt_data_saida.setText((data_saida_uti_edit));

                    String hora_saida_uti_edit = cs.getString(cs.getColumnIndex(campos_editar_uti[3]));
                    if (!hora_saida_uti_edit.equals("")) {
                        if (hora_saida_uti_edit.contains(" ")) {
                            edt_hora_saida.setText((hora_saida_uti_edit.split(" ")[1]));
                        } else {
                            edt_hora_saida.setText((hora_saida_uti_edit));
                        }
                    } else {
                        edt_hora_saida.setText("");
                    }

                    String qtdias = cs.getString(cs.getColumnIndex(campos_editar_uti[4]));
                    edtQtDiasUti.setText(qtdias);
                } else {
                    Toast.makeText(Tela_Inf_Paciente.this, "Erro ao carregar as Informações!", Toast.LENGTH_LONG).show();
                    telaUti.dismiss();
                    cs.close();
                    ConexaoAndroid.fechaBD();
                    return;
                }

                cs.close();
                ConexaoAndroid.fechaBD();
            }
            telaUti.show();
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Dialogo Uti", e);
        }
    }

    /**
     * Operation 0 inserts a specialist and operation 1 updates the row named by especialista. Only
     * the name is pre-filled for an edit. The days field starts empty, and its content at save
     * time is written to QTDE_DIAS.
     */
    private void dialogoEspecialista(final int operacao, final String especialista) {
        try {
            telaEspecialista = new Dialog(this, R.style.DialogSistemaEvol);
            telaEspecialista.setContentView(R.layout.dialogo_especialista);
            telaEspecialista.setTitle("Especialista");
            telaEspecialista.setCancelable(false);

            TextView txtPac = telaEspecialista.findViewById(R.id.txt_Cod_Pac);
            String infPacUti = "Paciente: " + pacientes.getNomePac();
            txtPac.setText(infPacUti);

            final EditText edtEspec = telaEspecialista.findViewById(R.id.edtEspec);
            final EditText edtQtDiasEspec = telaEspecialista.findViewById(R.id.edtQtDias);

            if (operacao == 1) {
                edtEspec.setText((especialista));
            }

            final CircularProgressButton btSalvar = telaEspecialista.findViewById(R.id.btnGravar);
            CircularProgressButton btCancelar = telaEspecialista.findViewById(R.id.btnCancelar);

            btSalvar.setIndeterminateProgressMode(true);
            btSalvar.setProgress(0);

            btCancelar.setIndeterminateProgressMode(true);
            btCancelar.setProgress(-1);

            btSalvar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Only an empty name blocks saving. The day count is passed through as
                        // typed, empty included.
                        if (edtEspec.getText().toString().equals("")) {
                            edtEspec.setError("Favor inserir o Especialista!");

                        } else {
                            btSalvar.setProgress(50);

                            Double[] location = coordenadas.getLocation();

                            if (operacao == 0) {
                                String[] campos_espec = new String[]{"COD_PAC", "ESPEC", "QTDE_DIAS", "app_paciente_espec_latitude", "app_paciente_espec_longitude", "NOVO"};
                                String[] valores_espec = new String[]{pacientes.getCodPac(), edtEspec.getText().toString(), edtQtDiasEspec.getText().toString(), location[0].toString().trim(), location[1].toString().trim(), "1"};
                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 0, "app_paciente_espec", campos_espec, valores_espec, null)) {
                                    btSalvar.setProgress(100);
                                    montagemEspecialista();
                                    telaEspecialista.dismiss();
                                    Snackbar.make(mToolbar, "Especialista Cadastrado com Sucesso!", Snackbar.LENGTH_LONG).show();
                                } else {
                                    btSalvar.setProgress(-1);
                                    telaEspecialista.dismiss();
                                    Snackbar.make(mToolbar, "Erro ao Cadastrar Especialista!", Snackbar.LENGTH_LONG).show();
                                }
                            } else if (operacao == 1) {
                                String[] campos = {"ESPEC", "QTDE_DIAS", "app_paciente_espec_latitude", "app_paciente_espec_longitude", "NOVO"};
                                String[] valores = {edtEspec.getText().toString(), edtQtDiasEspec.getText().toString(), location[0].toString().trim(), location[1].toString().trim(), "1"};

                                // Uses the original name passed in, not the edited text, so
                                // renaming updates the existing row. Apostrophes are doubled to
                                // keep the literal valid.
                                String where = "COD_PAC = '" + pacientes.getCodPac() + "' AND ESPEC = '" + especialista.replace("'", "''") + "'";
                                if (ConexaoAndroid.executaIUD(Tela_Inf_Paciente.this, 1, "app_paciente_espec", campos, valores, where)) {
                                    btSalvar.setProgress(100);
                                    montagemEspecialista();
                                    telaEspecialista.dismiss();
                                    Snackbar.make(mToolbar, "Especialista Editado com Sucesso!", Snackbar.LENGTH_LONG).show();
                                } else {
                                    btSalvar.setProgress(-1);
                                    telaEspecialista.dismiss();
                                    Snackbar.make(mToolbar, "Erro ao Editar Especialista!", Snackbar.LENGTH_LONG).show();
                                }
                            }

                            atualizaLista();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "ERRO Salvar Evolucao", e);
                    }
                }
            });

            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    telaEspecialista.dismiss();
                }
            });

            telaEspecialista.show();
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "Dialogo Especialista", e);
        }
    }

    /**
     * Loads this patient's row, fills the header views, sets up the toolbar and drawer, and then
     * builds the menu and the three lists. When no row comes back, the fields keep their previous
     * values, or the defaults on a first run.
     */
    private void infNecessarias() {
        try {
            // status_pac is requested twice and read into two fields. Reads go by column index
            // from this array, so positions here must match the getters below.
            String colunas[] = new String[]{"codmedicos", "Data_entrada", "Diagnostico", "Convenio", "Carteirinha", "status_pac", "status_pac", "Idade", "Acomodacao", "Covid", "Atencao_primaria_saude"};

            cs = ConexaoAndroid.executaSelect(Tela_Inf_Paciente.this,
                    "app_paciente",
                    colunas,
                    new String[]{"INNER JOIN login"},
                    "app_paciente.Codigo = '" + pacientes.getCodPac() + "'",
                    null,
                    null);

            if (cs.getCount() > 0) {
                cs.moveToFirst();

                // codmedicos comes from the joined login table. This value becomes the current
                // user for ownership checks and for COD_FUNC on new evolutions.
                codUser = cs.getInt(cs.getColumnIndex(colunas[0]));
                data_entradaH = cs.getString(cs.getColumnIndex(colunas[1]));
                diagnostico = cs.getString(cs.getColumnIndex(colunas[2]));
                codConvenioPac = cs.getString(cs.getColumnIndex(colunas[3]));
                carteirinhaPac = cs.getString(cs.getColumnIndex(colunas[4]));
                novoedit = cs.getString(cs.getColumnIndex(colunas[5]));
                estatusPacientes = cs.getString(cs.getColumnIndex(colunas[6]));
                idade = String.valueOf(cs.getInt(cs.getColumnIndex(colunas[7])));
                if (idade.equals("")) {
                    idade = "SEM INFORMAÇÃO";
                }
                acomodacao = cs.getString(cs.getColumnIndex(colunas[8]));
                // An empty accommodation is shown as "SEM INFORMAÇÃO" instead of a blank after the
                // label.
                if (acomodacao.equals("")) {
                    acomodacao = "SEM INFORMAÇÃO";
                }
                covid = cs.getString(cs.getColumnIndex(colunas[9]));
                atencao_primaria_saude = cs.getString(cs.getColumnIndex(colunas[10]));
            }

            itemMenu = new CharSequence[]{"Editar", "Excluir"};

            // Refreshed each run, so dialogs opened after returning to the screen get the current
            // date and time.
            dtAg = Funcoes.pegarDataHora(0, 1);

            hrAg = Funcoes.pegarDataHora(1, 0);

            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
            collapsingToolbarLayout.setTitle(pacientes.getNomePac());

            mToolbar = findViewById(R.id.tb_main);
            mToolbar.setTitle(pacientes.getNomePac());

            // Called on each run because the toolbar is looked up again every time. The home arrow
            // is shown, and onOptionsItemSelected turns it into finish.
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(false);

            TextView tv_model = findViewById(R.id.tv_model);
            tv_model.setText(pacientes.getNomePac());
            tv_model.requestFocus();

            TextView tv_brand = findViewById(R.id.tv_brand);
            tv_brand.setText("Cod: " + pacientes.getCodPac() + "\n");

            TextView tv_data_Entrada = findViewById(R.id.tv_data_entrada);
            tv_data_Entrada.setText("Data Entrada: " + Funcoes.formatDataBdEx(1, data_entradaH) + "\n");

            TextView tv_diagnostico = findViewById(R.id.tv_diagnostico);
            tv_diagnostico.setText("Diagnóstico: " + diagnostico + "\n");

            tvDescription = findViewById(R.id.tv_description);
            tvDescription.setText("Histórico de Internação: " + pacientes.getHistInterPac() + "\n");
            tvDescription.setVisibility(View.GONE);

            LinearLayout ll_covid = findViewById(R.id.ll_covid);
            // The covid row is hidden when Funcoes.isEmpty is true. Otherwise "1" shows "Sim", "0"
            // shows "Não", and any other value shows "Não informado".
            if (!Funcoes.isEmpty(covid)) {
                ll_covid.setVisibility(View.VISIBLE);
                tv_covid = findViewById(R.id.tv_covid);
                String covid_local = "Não informado";
                if (covid.equals("1"))
                    covid_local = "Sim";
                else if (covid.equals("0"))
                    covid_local = "Não";
                tv_covid.setText("Covid: " + covid_local + "\n");
            } else {
                ll_covid.setVisibility(View.GONE);
            }

            LinearLayout ll_atencao_primaria = findViewById(R.id.ll_atencao_primaria);
            // Primary care reads as "Sim" only for "1". Any other non-empty value shows "Não", and
            // an empty value hides the row.
            if (!Funcoes.isEmpty(atencao_primaria_saude)) {
                ll_atencao_primaria.setVisibility(View.VISIBLE);
                tv_atencao_primaria_saude = findViewById(R.id.tv_atencao_primaria_saude);
                String atencao_prim_local = "Não";
                if (atencao_primaria_saude.equals("1"))
                    atencao_prim_local = "Sim";
                tv_atencao_primaria_saude.setText("Atenção primária: " + atencao_prim_local + "\n");
            } else {
                ll_atencao_primaria.setVisibility(View.GONE);
            }

            tv_idade = findViewById(R.id.tv_idade);
            tv_idade.setText("Idade: " + idade + "\n");
            tv_acomodacao = findViewById(R.id.tv_acomodacao);
            tv_acomodacao.setText("Acomodação: " + acomodacao + "\n");

            TextView txt_Evolucao = findViewById(R.id.txt_Evolucao);
            txt_Evolucao.setText("Evolução do Paciente:");
            TextView txt_Uti = findViewById(R.id.txt_Uti);
            txt_Uti.setText("UTI:");
            TextView txt_especialista = findViewById(R.id.txt_especialista);
            txt_especialista.setText("Especialista:");

            dateAndTimeLabel = findViewById(R.id.dateAndTime);

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            SimpleDraweeView draweeView = findViewById(R.id.iv_car);
            draweeView.setImageResource(R.drawable.pacientes);

            // The toggle's slide callback closes the drawer and finishes the activity, so starting
            // a drawer slide leaves this screen.
            navigationDrawerLeft = new Drawer().withActivity(this)
                    .withToolbar(mToolbar)
                    .withActionBarDrawerToggle(false)
                    .withCloseOnClick(true)
                    .withActionBarDrawerToggleAnimated(false)
                    .withActionBarDrawerToggle(new ActionBarDrawerToggle(this, new DrawerLayout(this), R.string.drawer_open, R.string.drawer_close) {
                        @Override
                        public void onDrawerSlide(View drawerView, float slideOffset) {
                            super.onDrawerSlide(drawerView, slideOffset);
                            navigationDrawerLeft.closeDrawer();
                            Tela_Inf_Paciente.this.finish();
                        }
                    })
                    .build();

            // The list builders run last because they need codUser and the patient code. Each
            // builder reassigns cs and closes its own cursor.
            montagemFabMenu();
            montagemEvolucao();
            montagemUti();
            montagemEspecialista();
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "InfNecessarias", e);
        } finally {
            // By this point cs refers to the cursor of the last list builder, not the patient
            // query. Both were already closed inside their own methods.
            cs.close();
            ConexaoAndroid.fechaBD();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home arrow finishes the screen, yet true is returned for every item, so no
        // other handler sees these selections.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the patient so a recreated activity restores it in onCreate without needing the
        // intent.
        outState.putParcelable("pacientes", pacientes);
    }

    /**
     * Raises five refresh flags in the "Atualizacoes_Listas" preferences, which other screens can
     * read to reload their lists. It then applies status changes: status 'P' becomes 'V', and
     * after a discharge 'AP' is written.
     */
    public void atualizaLista() {
        try {
            SharedPreferences ajustes = getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
            SharedPreferences.Editor editorPreferenciais = ajustes.edit();
            editorPreferenciais.putBoolean("atualizaListaPadrao", true);
            editorPreferenciais.putBoolean("atualizaListaInternacao", true);
            editorPreferenciais.putBoolean("atualizaListaUltVisita", true);
            editorPreferenciais.putBoolean("atualizaListaPendencia", true);
            editorPreferenciais.putBoolean("atualizaListaPreCadastro", true);
            // commit writes synchronously, so the flags are stored before the status updates run
            // and before this screen can finish.
            editorPreferenciais.commit();

            // estatusPacientes still holds the value from the last infNecessarias. Every save
            // until the next resume repeats this update while it reads 'P'.
            if (estatusPacientes.equals("P")) {
                String sql = "UPDATE app_paciente SET status_pac = 'V' WHERE Codigo = '" + pacientes.getCodPac() + "'";
                ConexaoAndroid.executaSqlLivre(Tela_Inf_Paciente.this, sql);
            }

            if (realizouAlta == 1) {
                String sql = "UPDATE app_paciente SET status_pac = 'AP' WHERE Codigo = '" + pacientes.getCodPac() + "'";
                ConexaoAndroid.executaSqlLivre(Tela_Inf_Paciente.this, sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(Tela_Inf_Paciente.this, "ALTERAR VARIAVEIS FUNCAO 'atualizaLista()'", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Below Lollipop, a back press with the floating menu open only closes the menu. From
        // Lollipop on, back goes straight to the default behaviour whether the menu is open or
        // not.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if(fabMenu.isOpened()){
                fabMenu.close(true);
            }else{
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
