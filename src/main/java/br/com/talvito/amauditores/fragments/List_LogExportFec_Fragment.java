/*
 * Shows closings already confirmed by the server, that is the app_gera_numplanilha rows with
 * enviar = 2, in a vertical RecyclerView. Each row's number, closing type and generation date are
 * copied into Log_Fechamentos_Visitas items and handed to LogExportAdapter. The RecyclerView
 * field, mList and setFloatingActionButton come from PacFragment. The list is rebuilt from the
 * database in onCreateView and again on every onResume.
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

import java.util.ArrayList;
import java.util.List;

public class List_LogExportFec_Fragment extends PacFragment {

    private Context ctx;
    /**
     * Holds the cursor from the latest query; it is replaced on each rebuild.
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

        // Both callbacks only delegate to super, so scrolling adds no behaviour.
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

        List<Log_Fechamentos_Visitas> arr = new ArrayList<>();

        String[] colunas1 =  new String[] {
                "num_planilha",
                "tipo_fechamento",
                "data_gerado"
        };

        // Only rows with enviar = 2 are returned, the mark uploadFile sets after the server
        // confirms an upload.
        cs = ConexaoAndroid.executaSelect(ctx, "app_gera_numplanilha", colunas1, null, "enviar = 2", null, null);

        // An empty result leaves arr empty; the adapter is still attached and shows no rows.
        if (cs.getCount() > 0) {

            while (cs.moveToNext()) {
                Log_Fechamentos_Visitas lf = new Log_Fechamentos_Visitas();
                // Column indices are looked up by name, in the order of colunas1.
                lf.setPlanilha(cs.getString(cs.getColumnIndex(colunas1[0])));
                lf.setTipoFechamento(cs.getString(cs.getColumnIndex(colunas1[1])));
                lf.setDataGerado(cs.getString(cs.getColumnIndex(colunas1[2])));

                arr.add(lf);

            }

        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(llm);
        // The last argument is 0 here and 1 in List_LogExportVis_Fragment.
        LogExportAdapter adapter = new LogExportAdapter(getActivity(), arr, true, false, 0);
        // The fragment itself receives item clicks from the adapter.
        adapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(adapter);

        setFloatingActionButton(view);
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

        // Re-queries so rows marked while the fragment was hidden appear.
        montaLista();
    }

}
