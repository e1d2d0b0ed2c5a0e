/*
 * Shows active convênios that have at least one patient as a multi-choice list, with the ones
 * whose Part_Filtro is 1 already checked. On confirm it writes Part_Filtro 1 for checked codes and
 * 0 for all others, then calls Funcoes.atualizaAsListas and closes. The limp_filtro menu item asks
 * for confirmation and then sets Part_Filtro to 0 on every row. iniciaFormulario must run before
 * comporLista, which needs the column names and list view it fills, and vlrConv index i must match
 * list position i for the confirm handler.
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
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Convenio;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import com.dd.processbutton.iml.ActionProcessButton;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class Tela_Convenios extends AppCompatActivity{

    Context ctx;
    private Toolbar mToolbar;
    private ActionProcessButton btnchek;
    /**
     * Table and column names come from string resources, so the SQL built below follows those
     * resource values.
     */
    private String tabelaConvBD,campoConvCodigo,campoConvDesc,campoConvPartFiltro;
    private MaterialDialog mMaterialDialog;

    ListView mListView;
    ArrayList<Convenio> vlrConv;
    private Convenio convenio;
    /**
     * Kept as a field so onDestroy can close it if comporLista left it open.
     */
    private Cursor cs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_convenios);
        ctx=this;

        iniciaFormulario();
        comporLista();
        btnchek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String[] campo = {campoConvPartFiltro};
                    String[] valor0 = {"0"};
                    String[] valor1 = {"1"};

                    // The array can hold positions that were unchecked (value false), so a
                    // non-empty array may still yield no codes, which the isEmpty branch handles.
                    SparseBooleanArray sparseBooleanArray = mListView.getCheckedItemPositions();
                    if (sparseBooleanArray.size() > 0) {
                        String items = "";
                        for (int i = 0; i < mListView.getAdapter().getCount(); i++) {
                            if (sparseBooleanArray.get(i)) {
                                // Example: codes 3 and 7 checked build "3, 7, ", and the substring
                                // below drops the trailing ", " to give IN (3, 7); codes are
                                // inserted without quotes.
                                items += vlrConv.get(i).getConv_cod() + ", ";
                            }
                        }

                        if (!Funcoes.isEmpty(items)) {
                            // Checked codes get 1 and every other code gets 0, including rows not
                            // shown in the list.
                            ConexaoAndroid.executaIUD(ctx, 1, tabelaConvBD, campo, valor1,
                                    campoConvCodigo + " IN (" + items.substring(0, items.length() - 2) + ")");

                            ConexaoAndroid.executaIUD(ctx, 1, tabelaConvBD, campo, valor0,
                                    campoConvCodigo + " NOT IN (" + items.substring(0, items.length() - 2) + ")");

                        } else {
                            // With nothing checked, the update runs with no condition so every
                            // convênio is cleared.
                            ConexaoAndroid.executaIUD(ctx, 1, tabelaConvBD, campo, valor0, null);
                        }
                    }else{
                        ConexaoAndroid.executaIUD(ctx,1,tabelaConvBD,campo,valor0,null);
                    }


                    // Marks the button complete just before the screen closes.
                    btnchek.setProgress(100);

                    Funcoes.atualizaAsListas(ctx,true);

                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(Tela_Convenios.this,"Tela Convenio",e);
                }
            }
        });

    }


    private void iniciaFormulario(){
        tabelaConvBD = ctx.getString(R.string.tab_app_convenios);
        campoConvCodigo =  ctx.getString(R.string.app_convenios_Codigo);
        campoConvDesc = ctx.getString(R.string.app_convenios_Desc_Conv);
        campoConvPartFiltro = ctx.getString(R.string.app_convenios_Part_Filtro);

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Convênios");
        mToolbar.setLogo(R.drawable.convenio);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnchek = findViewById(R.id.btnchek);
        btnchek.setProgress(0);
        btnchek.setMode(ActionProcessButton.Mode.ENDLESS);

        mListView = findViewById(android.R.id.list);

    }

    private void comporLista(){
        try {
            vlrConv = new ArrayList<Convenio>();
            String[] sConvenios = new String[0];
            String[] campos = {"app_convenios."+campoConvCodigo,"app_convenios."+campoConvDesc,"app_convenios."+campoConvPartFiltro};
            String[] joins={"LEFT JOIN app_paciente ON app_paciente.Convenio = app_convenios.Codigo "};

            // The WHERE repeats the join condition, so only convênios with at least one patient
            // remain, and Ativo = '1' keeps only active ones.
            cs = ConexaoAndroid.executaSelect(ctx, tabelaConvBD, campos, joins, "app_paciente.Convenio = app_convenios.Codigo AND app_convenios.Ativo = '1'", "app_convenios.Codigo", "app_convenios.Desc_Conv ASC");
            if (cs.getCount() > 0) {
                // With no rows, sConvenios stays empty and the list shows nothing.
                sConvenios = new String[cs.getCount()];

                //CARREGAR CONVENIOS
                int i = 0;
                while (cs.moveToNext()) {
                    String codConv = cs.getString(cs.getColumnIndex(campoConvCodigo));
                    String nomeConv = cs.getString(cs.getColumnIndex(campoConvDesc));
                    int partFiltro = cs.getInt(cs.getColumnIndex(campoConvPartFiltro));

                    sConvenios[i] = nomeConv;
                    vlrConv.add(new Convenio(codConv, nomeConv, partFiltro));
                    i++;
                }
            }
            // The cursor and database are closed as soon as the rows are read; onDestroy checks
            // isClosed before closing again.
            cs.close();
            ConexaoAndroid.fechaBD();

            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.choice_checkbox, sConvenios));

            // Pre-checks the rows whose stored Part_Filtro is 1, using the same index for vlrConv
            // and list position.
            for (int i = 0; i < vlrConv.size(); i++) {
                if (vlrConv.get(i).getConv_part_filtro() == 1) {
                    mListView.setItemChecked(i, true);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx,"Erro Compor Lista",e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tela_convenios, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home){finish();}

        // Uses the literal names "app_convenios" and "Part_Filtro" instead of the resource values
        // used elsewhere.
        if (id == R.id.limp_filtro){

            mMaterialDialog = new MaterialDialog(new ContextThemeWrapper(Tela_Convenios.this, R.style.MyAlertDialog))
                    .setTitle("Aplicativo")
                    .setMessage("Deseja realmente Limpar o Filtro?")
                    .setPositiveButton("Sim", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mMaterialDialog.dismiss();
                            String[] campo = {"Part_Filtro"};
                            String[] valor0 = {"0"};
                            // Only a successful update refreshes the lists and closes; a false
                            // result keeps the screen open with an error Snackbar.
                            if(ConexaoAndroid.executaIUD(ctx,1,"app_convenios",campo,valor0,null)){
                                Snackbar.make(mToolbar, "Filtro Limpo com sucesso!", Snackbar.LENGTH_LONG).show();
                                Funcoes.atualizaAsListas(ctx,true);
                                finish();
                            }else{
                                Snackbar.make(mToolbar, "Erro ao Limpar o Filtro, Tente novamente!", Snackbar.LENGTH_LONG).show();
                            }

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

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards against closing the cursor that comporLista already closed.
        if(!cs.isClosed()){
            cs.close();
        }
        ConexaoAndroid.fechaBD();
    }

}
