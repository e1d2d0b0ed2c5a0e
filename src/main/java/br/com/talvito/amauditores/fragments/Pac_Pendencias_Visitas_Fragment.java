/*
 * Lists patients by a visit-gap rule. montaLista reads one row per patient with the latest visit
 * date. It keeps rows whose days since that visit reach the app_convenios_pendencia limit, as well
 * as rows with no limit or no date. montaInformacoes runs montaLista when mList is null or the
 * "atualizaListaPendencia" flag is set. Because the flag is written as the opposite of the result,
 * a failed build is retried on the next creation or resume.
 */
package br.com.talvito.amauditores.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.adapters.PacAdapter;
import br.com.talvito.amauditores.domain.Pacientes;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Pac_Pendencias_Visitas_Fragment extends PacFragment {

    private View view;
    private RecyclerView mRecyclerView;
    private PacAdapter adapter;
    /**
     * Reset for each row, so a row that computes no day count shows 0.
     */
    private long qtdDias;
    /**
     * Name of the row being read, so the error report names the patient whose row failed. It keeps
     * the last name across calls.
     */
    private String nomeIndi = "";
    
    private String tela = "Pac_Pendencias_Visitas_Fragment";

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
        boolean isAtualiza = spListaAtualiza.getBoolean("atualizaListaPendencia", true);

        //REMONTA A LISTA SE (mList) ESTIVER NULO OU SE UMA ATUALIZAÇÃO FOI PEDIDA
        if (mList == null || isAtualiza == true) {
            // montaLista replaces mList only on success. After a failure mList keeps its earlier
            // value, or is empty when there was none, and the update stays pending.
            boolean montada = montaLista();

            SharedPreferences.Editor edtListAtualiza = spListaAtualiza.edit();
            edtListAtualiza.putBoolean("atualizaListaPendencia", !montada);
            edtListAtualiza.commit();
        }

        // mList is not null here: either it was already set or montaLista set it, even on failure.
        Log.i("QUANTIDADE PENDENCIAS", String.valueOf(mList.size()));

        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(llm);

        // The last argument is 1 here and 0 in the other list fragments.
        adapter = new PacAdapter(getActivity(), mList, false, false, 1);
        adapter.setRecyclerViewOnClickListenerHack(this);

        mRecyclerView.setAdapter(adapter);

        if (MainActivity.ultposicaoFoco > 0 && mList.size() >= MainActivity.ultposicaoFoco) {
            if (MainActivity.telaAtual.equals(tela)) {
                mRecyclerView.scrollToPosition(MainActivity.ultposicaoFoco);
            }
        }

        setFloatingActionButton(view);
    }

    private boolean montaLista() {

        Cursor cListaPendSelect = null;
        try {
            // Either "TUDO" or text placed between the two Part_Filtro conditions, so it must be
            // SQL that joins them.
            String filtroConvHosp = Funcoes.verificaFiltro(getActivity());
            String[] camposTabelas = new String[]{"app_convenios.app_convenios_pendencia",
                    "MAX(app_evolucao.DATA_VISITA) AS DATA_VISITA",
                    "app_paciente.Data_entrada",
                    "app_paciente.Nome",
                    "app_paciente.Codigo",
                    "app_paciente.Historico_Internacao",
                    "app_hospitais.Descricao",
                    "app_convenios.Desc_Conv"};

            // Inner joins leave out patients without a matching row in app_evolucao, app_hospitais
            // or app_convenios.
            String[] tabelasJuncoes = new String[]{"INNER JOIN app_evolucao ON app_evolucao.COD_PAC = app_paciente.Codigo ",
                    "INNER JOIN app_hospitais ON app_paciente.Hospital = app_hospitais.Codigo ",
                    "INNER JOIN app_convenios ON app_paciente.Convenio = app_convenios.Codigo"};

            String where = "";
            String ordem = "";
            if (filtroConvHosp.equals("TUDO")) {
                where = "status_pac IN ('V','N','A')";
                ordem = "app_paciente.Nome ASC";
            } else {
                where = "(app_hospitais.Part_Filtro = 1 " +
                        filtroConvHosp +
                        " app_convenios.Part_Filtro = 1) AND status_pac IN ('V','N','A')";
                ordem = "app_paciente.Nome ASC, app_hospitais.Part_Filtro ASC, app_convenios.Part_Filtro ASC";
            }

            // Grouping by app_paciente.Codigo makes MAX return each patient's latest DATA_VISITA,
            // one row per patient.
            cListaPendSelect = ConexaoAndroid.executaSelect(getActivity(), "app_paciente", camposTabelas, tabelasJuncoes, where, "app_paciente.Codigo", ordem);


            List<Pacientes> pendenciasList = new ArrayList<>();

            if (cListaPendSelect.getCount() > 0){
                while (cListaPendSelect.moveToNext()){
                    nomeIndi = cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Nome"));
                    qtdDias = 0;

                    int qtdDiasMaximo = cListaPendSelect.getInt(cListaPendSelect.getColumnIndex("app_convenios_pendencia"));

                    // A limit of 0 or less adds the row with 0 days, whatever the visit date.
                    if(qtdDiasMaximo > 0){
                        String data_visita = cListaPendSelect.getString(cListaPendSelect.getColumnIndex("DATA_VISITA"));

                        // A blank or null latest visit adds the row with 0 days.
                        if(Funcoes.isNullOrBlank(data_visita)){
                            Pacientes ps = new Pacientes();
                            ps.setNomePac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Nome")));
                            ps.setCodPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Codigo")));
                            ps.setHistInterPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Historico_Internacao")));
                            ps.setDt_internacao(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Data_entrada")));
                            ps.setUlt_visita(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("DATA_VISITA")));
                            ps.setHospital(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Descricao")));
                            ps.setConvenio(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Desc_Conv")));

                            ps.setQtdDiasPendencia(String.valueOf(qtdDias));
                            pendenciasList.add(ps);
                        } else {
                            // Because the parser is not lenient, an invalid value such as month 13
                            // throws ParseException, which goes to the catch. pegarDataHora(0, 0)
                            // must start with a yyyy-MM-dd date.
                            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
                            formatDate.setLenient(false);

                            Date dt_visita = formatDate.parse(data_visita);
                            Date dt_hoje = formatDate.parse(Funcoes.pegarDataHora(0, 0));

                            long milissegundos = dt_hoje.getTime() - dt_visita.getTime();

                            // Both dates parse to midnight in the default time zone, and integer
                            // division truncates, so a 23-hour daylight-saving day counts as 0. A
                            // visit 7 days back gives 7: with a limit of 5 the row is kept, with
                            // 10 it is dropped. A visit date in the future gives a negative count
                            // and is dropped.
                            qtdDias = (milissegundos / 1000 / 60 / 60 / 24);

                            if (qtdDias >= qtdDiasMaximo){
                                Pacientes ps = new Pacientes();
                                ps.setNomePac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Nome")));
                                ps.setCodPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Codigo")));
                                ps.setHistInterPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Historico_Internacao")));
                                ps.setDt_internacao(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Data_entrada")));
                                ps.setUlt_visita(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("DATA_VISITA")));
                                ps.setHospital(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Descricao")));
                                ps.setConvenio(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Desc_Conv")));

                                ps.setQtdDiasPendencia(String.valueOf(qtdDias));
                                pendenciasList.add(ps);
                            }
                        }
                    } else {
                        Pacientes ps = new Pacientes();
                        ps.setNomePac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Nome")));
                        ps.setCodPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Codigo")));
                        ps.setHistInterPac(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Historico_Internacao")));
                        ps.setDt_internacao(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Data_entrada")));
                        ps.setUlt_visita(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("DATA_VISITA")));
                        ps.setHospital(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Descricao")));
                        ps.setConvenio(cListaPendSelect.getString(cListaPendSelect.getColumnIndex("Desc_Conv")));

                        ps.setQtdDiasPendencia(String.valueOf(qtdDias));
                        pendenciasList.add(ps);
                    }
                }
            }

            mList = pendenciasList;
            return true;
        } catch (Exception e) {
            // Any exception from the query, the column reads or the date parsing ends up here and
            // makes the method return false.
            e.printStackTrace();

            Funcoes.gravaEnviaErro(getActivity(), "ERRO PENDENCIAS " + nomeIndi, e);
            if (mList == null) {
                mList = new ArrayList<>();
            }
            return false;
        } finally {
            // Runs on success and on failure. The cursor is null only when the failure came before
            // the query returned, and the database is closed in both cases.
            if (cListaPendSelect != null) {
                cListaPendSelect.close();
            }
            ConexaoAndroid.fechaBD();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The base class casts mList to ArrayList. pendenciasList and the fallback list are both
        // ArrayList, so the cast holds.
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs after onCreateView, so the first display builds twice unless the first
        // build cleared the flag.
        montaInformacoes();
    }
}
