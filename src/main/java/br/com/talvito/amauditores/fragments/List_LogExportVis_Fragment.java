/*
 * Lists export log entries from the log_exportado table, newest first, in a vertical RecyclerView.
 * Each row becomes a Log_Fechamentos_Visitas item whose title combines the operation, a formatted
 * timestamp, the patient code and the patient name. The hospital and description go into two other
 * fields. The cursor and database are closed once the items are copied, and the list goes to
 * LogExportAdapter with mode 1. Any failure during the query or list setup is reported through
 * Funcoes.gravaEnviaErro. The list is rebuilt in onCreateView and on every onResume.
 */
package br.com.talvito.amauditores.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.LogExportAdapter;
import br.com.talvito.amauditores.domain.Log_Fechamentos_Visitas;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import java.util.ArrayList;
import java.util.List;

public class List_LogExportVis_Fragment extends PacFragment {

    private Context ctx;
    /**
     * Holds the cursor from the latest query; it is closed inside montaLista after its rows are
     * copied.
     */
    private Cursor cs;
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ctx = getActivity();
        view = inflater.inflate(R.layout.fragment_inf_paciente, container, false);
        mRecyclerView = view.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        // onResume also calls montaLista, so on first display the list is built twice.
        montaLista();

        return view;
    }

    //MONTAR LISTA DE ITENS
    private void montaLista() {

        // If anything here throws, the error is reported and the previously attached adapter, if
        // any, stays in place.
        try {

            List<Log_Fechamentos_Visitas> arr = new ArrayList<>();

            String[] colunas1 = new String[]{
                    "log_exportado_datahora",
                    "log_exportado_operacao",
                    "log_exportado_hospital",
                    "log_exportado_codpac",
                    "log_exportado_nomepac",
                    "log_exportado_descricao",
                    "log_exportado_status"
            };

            // No filter is applied, so every log row is read, newest timestamp first.
            cs = ConexaoAndroid.executaSelect(ctx, "log_exportado", colunas1, null, null, null, "log_exportado_datahora DESC");

            if (cs.getCount() > 0) {

                while (cs.moveToNext()) {

                    String datahora = cs.getString(cs.getColumnIndex(colunas1[0]));
                    String operacao = cs.getString(cs.getColumnIndex(colunas1[1]));
                    String hospital = cs.getString(cs.getColumnIndex(colunas1[2]));
                    String codPac = cs.getString(cs.getColumnIndex(colunas1[3]));
                    String nomePac = cs.getString(cs.getColumnIndex(colunas1[4]));
                    String descricao = cs.getString(cs.getColumnIndex(colunas1[5]));



                    Log_Fechamentos_Visitas lf = new Log_Fechamentos_Visitas();
                    // For example, operacao "A", codPac "10" and nomePac "B" give "A - " plus the
                    // formatted timestamp, a newline, then "10: B".
                    lf.setTipoVisita(operacao + " - "  +  Funcoes.formatDataBdEx(1, datahora) + "\n" + codPac  + ": " + nomePac);
                    // The hospital is stored through setCodPac and the description through
                    // setDescPac.
                    lf.setCodPac(hospital);
                    lf.setDescPac(descricao);



                    arr.add(lf);

                }

            }

            // FECHA O CURSOR
            cs.close();

            // FECHA O BANCO
            ConexaoAndroid.fechaBD();


            // The rows were already copied into arr, so closing the cursor and database above does
            // not affect the adapter built here.
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(llm);
            // Passes 1 as the last argument, where List_LogExportFec_Fragment passes 0.
            LogExportAdapter adapter = new LogExportAdapter(getActivity(), arr, true, false, 1);
            adapter.setRecyclerViewOnClickListenerHack(this);
            mRecyclerView.setAdapter(adapter);

            setFloatingActionButton(view);

        } catch (Exception e) {

            e.printStackTrace();

            // Errors are recorded under the label "Monta Lista Log Exportados".
            Funcoes.gravaEnviaErro(ctx, "Monta Lista Log Exportados", e);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the inherited mList. The rows shown are rebuilt from the database on resume, not
        // read back from this bundle.
        outState.putParcelableArrayList("mList", (ArrayList) mList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-queries so entries logged while the fragment was hidden appear.
        montaLista();
    }

}
