/*
 * Lets the user choose which hospitals take part in the filter. Hospitals are queried from the
 * table named in string resources, joined to app_paciente on the hospital code and grouped by
 * code, then shown in a multiple-choice list with those whose Part_Filtro is 1 already checked.
 * The button writes 1 for the checked hospitals and 0 for all others, asks Funcoes to refresh the
 * lists and finishes. The menu option resets every hospital to 0 instead. iniciaFormulario must
 * run first, since comporLista and both handlers use the table and column names and the views it
 * loads.
 */
package br.com.talvito.amauditores.Telas;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Hospitais;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import com.dd.processbutton.iml.ActionProcessButton;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class Tela_Hospitais extends AppCompatActivity {

    private Context ctx;
    private Cursor cs;
    /**
     * One entry per list row in the same order as the adapter's strings, so position i maps to
     * vlrHosp.get(i).
     */
    private ArrayList<Hospitais> vlrHosp;
    private Toolbar mToolbar;
    private MaterialDialog mMaterialDialog;
    private Hospitais hospitais;
    /**
     * Table and column names read from string resources in iniciaFormulario; they are null until
     * it runs.
     */
    private String tabelaHospBD, campoHospCodigo, campoHospDesc, campoHospPartFiltro;
    private ActionProcessButton btnchek;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_hospitais);
        ctx = this;

        iniciaFormulario();
        comporLista();

        btnchek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    String[] campos = new String[]{campoHospPartFiltro};
                    String[] valor_1 = new String[]{"1"};
                    String[] valor_0 = new String[]{"0"};
                    // Unchecked rows can stay in this array with a false value, so a non-zero size
                    // does not prove a row is checked; that is why valores is tested for emptiness
                    // below.
                    SparseBooleanArray listaHospitais = mListView.getCheckedItemPositions();
                    if (listaHospitais.size() > 0) {
                        String valores = "";
                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                            if (listaHospitais.get(i)) {
                                // Builds the code list; with codes 3 and 7 checked valores becomes
                                // "3, 7, ", and the substring below drops the last two characters
                                // to give "3, 7".
                                valores += vlrHosp.get(i).getHosp_codigo() + ", ";
                            }
                        }
                        if (!Funcoes.isEmpty(valores)) {
                            // Two updates are needed: the first sets 1 for the chosen codes and
                            // the second sets 0 for every other hospital, so earlier choices are
                            // cleared.
                            ConexaoAndroid.executaIUD(ctx, 1, tabelaHospBD, campos, valor_1, campoHospCodigo + " IN (" + valores.substring(0, valores.length() - 2) + ")");
                            ConexaoAndroid.executaIUD(ctx, 1, tabelaHospBD, campos, valor_0, campoHospCodigo + " NOT IN (" + valores.substring(0, valores.length() - 2) + ")");
                        } else {
                            // Rows touched but all unchecked give an empty list, so every hospital
                            // is set to 0, the same as having no checked rows.
                            ConexaoAndroid.executaIUD(ctx, 1, tabelaHospBD, campos, valor_0, null);
                        }
                    } else {
                        ConexaoAndroid.executaIUD(ctx, 1, tabelaHospBD, campos, valor_0, null);
                    }
                    btnchek.setProgress(100);
                    // The other lists are told to refresh before the screen closes, so the new
                    // filter takes effect there.
                    Funcoes.atualizaAsListas(ctx, true);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(Tela_Hospitais.this, "Tela Login", e);
                }
            }
        });
    }

    /**
     * Loads names and views used by comporLista and the click handlers, so it must run before them
     * in onCreate.
     */
    private void iniciaFormulario() {
        tabelaHospBD = ctx.getString(R.string.tab_app_hospitais);
        campoHospCodigo = ctx.getString(R.string.app_hospitais_Codigo);
        campoHospDesc = ctx.getString(R.string.app_hospitais_Descricao);
        campoHospPartFiltro = ctx.getString(R.string.app_hospitais_Part_Filtro);

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Hospitais");
        mToolbar.setLogo(R.drawable.hospital);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnchek = findViewById(R.id.btnchek);
        btnchek.setProgress(0);
        btnchek.setMode(ActionProcessButton.Mode.ENDLESS);

        mListView = findViewById(android.R.id.list);
    }

    private void comporLista() {
        try {
            vlrHosp = new ArrayList<>();
            // With no rows this empty array still gives the adapter a valid, empty list.
            String[] values = new String[0];
            String[] campos = new String[]{"app_hospitais." + campoHospDesc, "app_hospitais." + campoHospCodigo, "app_hospitais." + campoHospPartFiltro};
            String[] joins = new String[]{"LEFT JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo "};
            String cond = "app_paciente.Hospital = app_hospitais.Codigo";
            String condGroupBy = "app_hospitais.Codigo";
            String condOrder = campoHospDesc + " ASC";
            this.cs = ConexaoAndroid.executaSelect(ctx, tabelaHospBD, campos, joins, cond, condGroupBy, condOrder);
            String valor;
            String codHospitais;
            int partFiltro;
            if (this.cs.getCount() > 0) {
                // values and vlrHosp are filled in one pass, keeping their indexes equal to the
                // list positions.
                values = new String[this.cs.getCount()];
                int i = 0;
                while (this.cs.moveToNext()) {
                    valor = this.cs.getString(this.cs.getColumnIndex(campoHospDesc));
                    codHospitais = this.cs.getString(this.cs.getColumnIndex(campoHospCodigo));
                    partFiltro = this.cs.getInt(this.cs.getColumnIndex(campoHospPartFiltro));
                    values[i] = valor;
                    i++;
                    vlrHosp.add(new Hospitais(valor, codHospitais, partFiltro));
                }
            }
            // Every value has been copied into values and vlrHosp, so the cursor and connection
            // can be closed before the list is built.
            this.cs.close();
            ConexaoAndroid.fechaBD();

            // Multiple-choice mode must be set before setItemChecked, which does nothing in the
            // default no-choice mode.
            mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

            mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.choice_checkbox, values));
            // Rows are pre-checked from the stored Part_Filtro, so the user starts from the
            // current filter.
            for (int i = 0; i < vlrHosp.size(); i++) {
                partFiltro = vlrHosp.get(i).getHosp_part_filtro();
                if (partFiltro == 1)
                    mListView.setItemChecked(i, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Erro Compor Lista", e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tela_hospital, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.limp_filtro) {
            mMaterialDialog = new MaterialDialog(new android.view.ContextThemeWrapper(this, R.style.MyAlertDialog))
                    .setTitle("AM - Auditores")
                    .setMessage("Deseja realmente Limpar o Filtro?")
                    .setPositiveButton("Sim", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            String[] campos = new String[]{"Part_Filtro"};
                            String[] valor_0 = new String[]{"0"};
                            // A null condition updates every hospital; the screen closes only when
                            // the update reports success, and on failure it stays open for another
                            // try.
                            boolean retorno = ConexaoAndroid.executaIUD(ctx, 1, tabelaHospBD, campos, valor_0, null);//Atualiza todos
                            if (retorno) {
                                Snackbar.make(mToolbar, "Filtro Limpo com sucesso!", Snackbar.LENGTH_LONG).show();
                                Funcoes.atualizaAsListas(ctx, true);
                                finish();
                            } else
                                Snackbar.make(mToolbar, "Erro ao Limpar o Filtro, Tente novamente!", Snackbar.LENGTH_LONG).show();
                        }
                    })
                    .setNegativeButton("Cancelar", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                        }
                    });

            mMaterialDialog.show();
        }
        // Unlike the closings screen, this passes the item to the superclass instead of always
        // returning true.
        return super.onOptionsItemSelected(item);
    }

}
