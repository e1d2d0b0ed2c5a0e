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
 * Last-visit list, built with montagemListaPac type 3, like Pac_Padrao_Fragment.
 */
public class Pac_UltVisita_Fragment extends PacFragment {

    private View view;
    private RecyclerView mRecyclerView;

    private String tela = "Pac_UltVisita_Fragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inf_paciente, viewGroup, false);
        montaInformacoes();
        return view;
    }

    private void montaInformacoes() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);

        SharedPreferences spListaAtualiza = getActivity().getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
        //REMONTA A LISTA SE (mList) ESTIVER NULO OU SE UMA ATUALIZAÇÃO FOI PEDIDA
        if (mList == null || spListaAtualiza.getBoolean("atualizaListaUltVisita", true)) {
            mList = ListaPaciente.montagemListaPac(getActivity(), 3);
            spListaAtualiza.edit().putBoolean("atualizaListaUltVisita", false).commit();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        PacAdapter adapter = new PacAdapter(getActivity(), mList, false, false, 0);
        adapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(adapter);

        if (MainActivity.ultposicaoFoco > 0 && mList.size() >= MainActivity.ultposicaoFoco && MainActivity.telaAtual.equals(tela)) {
            mRecyclerView.scrollToPosition(MainActivity.ultposicaoFoco);
        }

        setFloatingActionButton(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        montaInformacoes();
    }
}
