/*
 * Rebuilds its list view in onCreateView and again in every onResume. A shared preference flag
 * decides whether mList is fetched again or reused. montaInformacoes wires the RecyclerView, the
 * adapter and the tap callback, then scrolls back to the row opened last.
 */
package br.com.talvito.amauditores.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.adapters.PacAdapter;
import br.com.talvito.amauditores.domain.ListaPaciente;

/**
 * Hospitalization list, built with montagemListaPac type 2. Its own mRecyclerView hides the base
 * field, so the base class scroll listener is not used here.
 */
public class Pac_Internacao_Fragment extends PacFragment {

    private View view;
    private RecyclerView mRecyclerView;
    private PacAdapter adapter;
    
    /**
     * Scrolling is restored only when MainActivity.telaAtual equals this string.
     */
    private String tela = "Pac_Internacao_Fragment";

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // The base method stores mList under "mList", which onCreate reads back.
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {

            mList = savedInstanceState.getParcelableArrayList("mList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inf_paciente, viewGroup, false);

        // onResume also calls montaInformacoes, so the first display runs it twice. The second run
        // reuses mList because the first run cleared the flag.
        montaInformacoes();

        return view;
    }

    private void montaInformacoes() {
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

        SharedPreferences spListaAtualiza = getActivity().getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
        // A missing key defaults to true, so the list is built the first time this runs.
        boolean isAtualiza = spListaAtualiza.getBoolean("atualizaListaInternacao", true);

        //REMONTA A LISTA SE (mList) ESTIVER NULO OU SE UMA ATUALIZAÇÃO FOI PEDIDA
        if (mList == null || isAtualiza == true) {
            mList = ListaPaciente.montagemListaPac(getActivity(), 2);

            SharedPreferences.Editor edtListAtualiza = spListaAtualiza.edit();
            edtListAtualiza.putBoolean("atualizaListaInternacao", false);
            // commit writes synchronously, so the flag is already false when the next run reads
            // it. Setting the key back to true forces a rebuild on the next run.
            edtListAtualiza.commit();
        }

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llm);

        adapter = new PacAdapter(getActivity(), mList, false, false, 0);
        // Row taps go from the adapter's callback to the base onClickListener.
        adapter.setRecyclerViewOnClickListenerHack(this);

        mRecyclerView.setAdapter(adapter);

        // With ultposicaoFoco 5 and 10 rows, this scrolls to position 5; a value of 0 never
        // scrolls. telaAtual must not be null.
        if (MainActivity.ultposicaoFoco > 0 && mList.size() >= MainActivity.ultposicaoFoco) {
            if (MainActivity.telaAtual.equals(tela)) {
                mRecyclerView.scrollToPosition(MainActivity.ultposicaoFoco);
            }
        }

        setFloatingActionButton(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        montaInformacoes();
    }
}
