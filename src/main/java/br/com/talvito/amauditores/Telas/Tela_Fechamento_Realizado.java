/*
 * Lists the closings stored in app_gera_numplanilha, ordered by num_planilha descending, and lets
 * the user generate one closing's PDF, delete that closing, or delete every closing from the menu.
 * montaLista copies the query rows into itens and rebinds the adapter. Tapping a row stores its
 * position in posicaoClick and opens dialog 0, whose handler reads itens at that position when an
 * option is picked. After a delete across the seven movement tables, montaLista runs again, and it
 * finishes the activity once no closing is left. The cursor field is shared by montaLista and
 * onDestroy, which closes it before closing the database.
 */
package br.com.talvito.amauditores.Telas;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.talvito.amauditores.PDF.Fechamento_CESP_PDF;
import br.com.talvito.amauditores.PDF.Fechamento_Detalhado_Diarias_PDF;
import br.com.talvito.amauditores.PDF.Fechamento_Detalhado_Divergencia_PDF;
import br.com.talvito.amauditores.PDF.Fechamento_PS_Lote_PDF;
import br.com.talvito.amauditores.PDF.Fechamento_PS_PDF;
import br.com.talvito.amauditores.PDF.Fechamento_Padrao_PDF;
import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.ListFechamentosAdapter;
import br.com.talvito.amauditores.domain.Lista_fechamento;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import com.dd.processbutton.iml.ActionProcessButton;

import java.util.ArrayList;

import me.drakeet.materialdialog.MaterialDialog;

public class Tela_Fechamento_Realizado extends AppCompatActivity {

    private Context ctx;
    private ListView listView;
    /**
     * Rows of the list on screen, in cursor order, so an index here equals the ListView position;
     * montaLista clears and refills it on every reload.
     */
    private ArrayList<Lista_fechamento> itens = new ArrayList<>();
    private Cursor cs;
    private Toolbar mToolbar;
    /**
     * Options of dialog 0; index 0 generates the PDF and index 1 deletes, matching the cases of
     * the switch in onCreateDialog.
     */
    private CharSequence[] itemMenu;
    private MaterialDialog mMaterialDialog;
    private ListFechamentosAdapter adapterListView;
    /**
     * Position of the last tapped row, written before showDialog(0) and read only when an option
     * of that dialog is chosen.
     */
    private int posicaoClick;
    private ActionProcessButton btnchek;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_fechamento_realizado);
        ctx = this;

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Fechamentos Realizados");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        montaLista();
        // Must be set before the first row tap, because setItems in onCreateDialog takes this
        // array when dialog 0 is first built.
        itemMenu = new CharSequence[]{"Gerar PDF","Excluir Fechamento"};

        btnchek = findViewById(R.id.btnchek);
        btnchek.setProgress(0);
        btnchek.setMode(ActionProcessButton.Mode.ENDLESS);
        // The button only closes the screen; nothing is saved here.
        btnchek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "Fechamentos Realizados", e);
                }
            }
        });
    }

    private void montaLista() {
        try {
            itens.clear();
            // The column order matters: campos[0] to campos[4] are read back by index in the loop
            // below.
            String[] campos = {"num_planilha", "tab_banco", "tipo_fechamento", "data_gerado", "cod_mov"};
            String condOrder = "num_planilha DESC";
            // The cursor stays in the field and is closed in onDestroy; the previous list's cursor
            // is closed here, before a reload replaces it.
            if (cs != null) {cs.close();}
            cs = ConexaoAndroid.executaSelect(ctx, "app_gera_numplanilha", campos, null, null, null, condOrder);
            // With no rows the activity finishes, so deleting the last closing also closes this
            // screen.
            if (cs.getCount() > 0) {
                while (cs.moveToNext()) {
                    Lista_fechamento lista_fechamento = new Lista_fechamento();
                    // Every row gets list code 1, whatever its table or closing type.
                    lista_fechamento.setListCod(1);
                    lista_fechamento.setPlanilha(cs.getString(cs.getColumnIndex(campos[0])));
                    lista_fechamento.setListDescricao(cs.getString(cs.getColumnIndex(campos[1])));
                    lista_fechamento.setTipoFechamento(cs.getString(cs.getColumnIndex(campos[2])));
                    lista_fechamento.setDataGerado(cs.getString(cs.getColumnIndex(campos[3])));
                    lista_fechamento.setCodMov(cs.getString(cs.getColumnIndex(campos[4])));
                    itens.add(lista_fechamento);
                }

                listView = findViewById(R.id.lista_fechamentos);
                adapterListView = new ListFechamentosAdapter(ctx, itens, 16);
                listView.setAdapter(adapterListView);
                // The listener is set again on each reload, together with a new adapter built on
                // the refreshed itens.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                        posicaoClick = position;
                        // The Activity keeps the dialog built for id 0 and shows it again on later
                        // taps, so the handler must read posicaoClick at click time rather than
                        // capture a row when the dialog is built.
                        showDialog(0);
                    }
                });
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "ERRO MONTAR LISTA FECHAMENTO", e);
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
        getMenuInflater().inflate(R.menu.menu_tela_fech_realizados, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home only finishes; the check below still runs, and the method always reports the item
        // as handled.
        if (id == android.R.id.home) {
            finish();
        }

        if (id == R.id.limparFechamentos) {
            // Deletes every closing after confirmation, clearing all seven tables without a
            // condition.
            mMaterialDialog = new MaterialDialog(new android.view.ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                    .setTitle("AM - Auditores")
                    .setMessage("Deseja realmente excluir os fechamentos realizados ?")
                    .setPositiveButton("Deletar", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String[] table = {"app_gera_numplanilha",
                                    "app_mov_reduzido_ps",
                                    "app_mov_reduzido",
                                    "app_mov_sub",
                                    "app_mov_prsec",
                                    "app_mov_doebase",
                                    "app_mov_diagsec"};
                            StringBuilder query;
                            // The bound of 7 must match the length of table; adding a table means
                            // changing both.
                            for (int i = 0; i < 7; i++) {
                                query = new StringBuilder();
                                query.append("DELETE FROM ").append(table[i]);
                                ConexaoAndroid.executaDelete(ctx, query.toString());
                            }
                            Snackbar.make(mToolbar, "Fechamentos Deletados com Sucesso!", Snackbar.LENGTH_LONG).show();
                            // Reloading an emptied table makes montaLista finish the activity, so
                            // the Snackbar may not stay visible.
                            montaLista();
                            mMaterialDialog.dismiss();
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
        // The cursor is closed before the database connection, since it was read from that
        // connection.
        if (!cs.isClosed()) {
            cs.close();
        }
        ConexaoAndroid.fechaBD();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 has a dialog; any other id falls through to return null.
        switch (id) {
            case 0:
                return new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("Informe o que deseja fazer!")
                        .setItems(itemMenu, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // The row and its keys are copied into finals so the nested
                                // confirm dialog below can use them after this click returns.
                                final Lista_fechamento lis_fech = itens.get(posicaoClick);
                                final String planilhaPDF = lis_fech.getPlanilha();
                                final String codMovimento = lis_fech.getCodMov();
                                switch (item) {
                                    case 0:
                                        // tipo_fechamento is stored as text; parseInt turns it
                                        // into the type code for geraPdf, for example "3" selects
                                        // the CESP generator, and text that is not a whole number
                                        // makes parseInt throw.
                                        geraPdf(ctx, Integer.parseInt(lis_fech.getTipoFechamento()), planilhaPDF);
                                        break;
                                    case 1:
                                        mMaterialDialog = new MaterialDialog(new android.view.ContextThemeWrapper(ctx, R.style.MyAlertDialog))
                                                .setTitle("AM - Auditores - ATENÇÃO")
                                                .setMessage("Deseja realmente apagar este fechamento?")
                                                .setPositiveButton("SIM", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // The first three tables are matched by the
                                                            // spreadsheet number and the last four by the
                                                            // movement code, so both keys of the row are needed.
                                                            String[] deletes = {"DELETE FROM app_gera_numplanilha WHERE num_planilha = '" + planilhaPDF + "'",
                                                                    "DELETE FROM app_mov_reduzido_ps WHERE Planilha = '" + planilhaPDF + "'",
                                                                    "DELETE FROM app_mov_reduzido WHERE Planilha = '" + planilhaPDF + "'",
                                                                    "DELETE FROM app_mov_sub WHERE COD_MOV = '" + codMovimento + "'",
                                                                    "DELETE FROM app_mov_prsec WHERE COD_MOV = '" + codMovimento + "'",
                                                                    "DELETE FROM app_mov_doebase WHERE COD_MOV = '" + codMovimento + "'",
                                                                    "DELETE FROM app_mov_diagsec WHERE COD_MOV = '" + codMovimento + "'"};
                                                            // The bound of 7 must match the length of deletes.
                                                            for (int i = 0; i < 7; i++) {
                                                                ConexaoAndroid.executaDelete(ctx, deletes[i]);
                                                            }
                                                            Toast.makeText(ctx, "Fechamento deletado com sucesso!", Toast.LENGTH_LONG).show();
                                                            // The list is reloaded so itens and posicaoClick
                                                            // stay in step with the rows on screen.
                                                            montaLista();
                                                            mMaterialDialog.dismiss();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            Funcoes.gravaEnviaErro(ctx, "DELETE DE UM FECHAMENTO", e);
                                                            Toast.makeText(ctx, "Erro ao deletar o fechamento!", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                })
                                                .setNegativeButton("CANCELAR", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mMaterialDialog.dismiss();
                                                    }
                                                });
                                        mMaterialDialog.show();
                                        break;
                                }
                            }
                        }).create();
        }
        return null;
    }

    /**
     * Makes the PDF of a closing with the generator of its tipo_fechamento (0 to 6); a value
     * outside 0 to 6 generates nothing. The closings list and a form just saved both use it.
     */
    public static void geraPdf(Context ctx, int tipo, String planilhaPDF) {
        // Types 4 and 5 produce the same PDF through Fechamento_PS_PDF.
        switch (tipo) {
            case 0:
                Fechamento_Padrao_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 1:
                Fechamento_Detalhado_Diarias_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 2:
                Fechamento_Detalhado_Divergencia_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 3:
                Fechamento_CESP_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 4:
                Fechamento_PS_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 5:
                Fechamento_PS_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
            case 6:
                Fechamento_PS_Lote_PDF.gerarFechamento(ctx, planilhaPDF);
                break;
        }
    }
}
