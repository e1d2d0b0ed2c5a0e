/*
 * Shows a patient list in a RecyclerView, using rows built by ListaPaciente.montagemListaPac for a
 * list type. The default constructor uses type 3. Subclasses such as Pac_Pre_Cadastro pass their
 * own type, preference flag and screen name. The list, mList from PacFragment, is rebuilt only
 * when it is null or when its flag in the "Atualizacoes_Listas" preferences is true. onCreateView
 * and onResume both run the same set-up, and this fragment receives the rows' taps.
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
 * Last-visit list, built with montagemListaPac type 3, like Pac_Padrao_Fragment. Pac_Pre_Cadastro
 * is the same list of another type, with its own update flag and screen name.
 */
public class Pac_UltVisita_Fragment extends PacFragment {

    private View view;
    private RecyclerView mRecyclerView;

    /**
     * tipoLista goes to montagemListaPac, and flagAtualiza is the preference key that asks for a
     * rebuild. tela is compared with MainActivity.telaAtual to decide whether the saved scroll
     * position applies here.
     */
    private final int tipoLista;
    private final String flagAtualiza;
    private final String tela;

    /**
     * Fragments need a public no-argument constructor, because the system recreates them by
     * reflection. That is why the values are fixed here and not passed in.
     */
    public Pac_UltVisita_Fragment() {
        this(3, "atualizaListaUltVisita", "Pac_UltVisita_Fragment");
    }

    protected Pac_UltVisita_Fragment(int tipoLista, String flagAtualiza, String tela) {
        this.tipoLista = tipoLista;
        this.flagAtualiza = flagAtualiza;
        this.tela = tela;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inf_paciente, viewGroup, false);
        montaInformacoes();
        return view;
    }

    private void montaInformacoes() {
        mRecyclerView = view.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);

        // A key that was never written reads as true, so the first visit builds the list. After
        // the rebuild it is set to false, and later visits reuse mList until something writes true
        // again.
        SharedPreferences spListaAtualiza = getActivity().getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
        //REMONTA A LISTA SE (mList) ESTIVER NULO OU SE UMA ATUALIZAÇÃO FOI PEDIDA
        if (mList == null || spListaAtualiza.getBoolean(flagAtualiza, true)) {
            mList = ListaPaciente.montagemListaPac(getActivity(), tipoLista);
            spListaAtualiza.edit().putBoolean(flagAtualiza, false).commit();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is recreated on every call, even when mList is reused, so the rows always
        // reflect the current mList.
        PacAdapter adapter = new PacAdapter(getActivity(), mList, false, false, 0);
        adapter.setRecyclerViewOnClickListenerHack(this);
        mRecyclerView.setAdapter(adapter);

        // Scrolling is restored only when the saved position is above 0, the list has at least
        // that many rows, and the saved screen is this one. For example, position 5 with 8 rows on
        // "Pac_UltVisita_Fragment" scrolls to 5. Position 0 is skipped because the list already
        // starts at the top.
        if (MainActivity.ultposicaoFoco > 0 && mList.size() >= MainActivity.ultposicaoFoco && MainActivity.telaAtual.equals(tela)) {
            mRecyclerView.scrollToPosition(MainActivity.ultposicaoFoco);
        }

        setFloatingActionButton(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after onCreateView's set-up. By then the flag is false, so
        // mList is reused and only the views are set up again.
        montaInformacoes();
    }
}
