/*
 * Builds a list of Pacientes by running one grouped, joined query on the local database.
 * montagemListaPac sets the table, columns, joins and grouping, then reads the filter setting
 * through Funcoes.verificaFiltro. It picks the WHERE clause and ORDER BY from tipoLista, runs
 * ConexaoAndroid.executaSelect, and copies columns by name into each Pacientes. All query state
 * lives in static fields shared by every call, and the finally block closes the cursor and the
 * database connection.
 */
package br.com.talvito.amauditores.domain;

import android.content.Context;
import android.database.Cursor;

import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import java.util.ArrayList;
import java.util.List;

public class ListaPaciente {

    /**
     * This static state is shared across calls; each call reassigns tabela, campos, relacio, group
     * and listAux at its start.
     */
    private static Cursor cs;
    private static List<Pacientes> listAux;
    private static String tabela;
    private static String[] campos, relacio;
    /**
     * argumento and ordem are reassigned only inside a matching case, so a tipoLista outside 1 to
     * 4 reuses the clause and order left by the previous call.
     */
    private static String group = "", argumento = "", ordem = "";
    private static String paramFil = "";

    public static List<Pacientes> montagemListaPac(Context con, int tipoLista) {

        try {
            listAux = new ArrayList<>();
            tabela = "app_paciente";
            // MAX over DATA_VISITA, combined with GROUP BY app_paciente.Codigo, yields one row per
            // patient carrying the latest visit date.
            campos = new String[]{"MAX(app_evolucao.DATA_VISITA) AS DATA_VISITA", "app_paciente.Data_entrada", "app_paciente.Nome", "app_paciente.Codigo", "app_paciente.Historico_Internacao",
                    "app_hospitais.Descricao", "app_convenios.Desc_Conv", "app_paciente.Covid", "app_paciente.Atencao_primaria_saude"};
            // The LEFT JOINs keep patients that have no app_evolucao row, or no hospital or
            // convenio match.
            relacio = new String[]{"LEFT JOIN app_evolucao ON app_evolucao.COD_PAC = app_paciente.Codigo", "LEFT JOIN app_hospitais ON app_paciente.Hospital = app_hospitais.Codigo",
                    "LEFT JOIN app_convenios ON app_paciente.Convenio = app_convenios.Codigo"};
            group = "app_paciente.Codigo";

            paramFil = Funcoes.verificaFiltro(con);

            switch (tipoLista) {

                case 1: // Ordenado por nome (A-Z)
                    if (paramFil.equals("TUDO")) {
                        argumento = "status_pac in ('V','N','A')"; // SENAO TIVER FILTRO
                        ordem = "UPPER(Nome) ASC";
                    } else {
                        // Any paramFil other than TUDO is spliced between the two Part_Filtro
                        // tests, so it must be a SQL connective. With OR, the clause reads
                        // (app_hospitais.Part_Filtro = 1 OR app_convenios.Part_Filtro = 1) AND
                        // status_pac in ('V','N','A').
                        argumento = "(app_hospitais.Part_Filtro = 1 " + paramFil + " app_convenios.Part_Filtro = 1) AND status_pac in ('V','N','A')"; // COM OS FILTROS
                        ordem = "UPPER(Nome) ASC, app_hospitais.Part_Filtro ASC, app_convenios.Part_Filtro ASC";
                    }
                    break;

                case 2: // Ordenado pela data de entrada
                    if (paramFil.equals("TUDO")) {
                        argumento = "status_pac in ('V','N','A')"; // SENAO TIVER FILTRO
                        ordem = "app_paciente.Data_entrada DESC";
                    } else {
                        argumento = "(app_hospitais.Part_Filtro = 1 " + paramFil + " app_convenios.Part_Filtro = 1) AND status_pac in ('V','N','A')"; // COM OS FILTROS
                        ordem = "app_paciente.Data_entrada DESC, app_hospitais.Part_Filtro ASC, app_convenios.Part_Filtro ASC";
                    }
                    break;

                case 3: // Ordenado pela data da visita
                    if (paramFil.equals("TUDO")) {
                        argumento = "status_pac in ('V','N','A')"; // SENAO TIVER FILTRO
                        ordem = "app_evolucao.DATA_VISITA DESC";
                    } else {
                        argumento = "(app_hospitais.Part_Filtro = 1 " + paramFil + " app_convenios.Part_Filtro = 1) AND status_pac in ('V','N','A')"; // COM OS FILTROS
                        ordem = "app_evolucao.DATA_VISITA DESC, app_hospitais.Part_Filtro ASC, app_convenios.Part_Filtro ASC";
                    }
                    break;

                case 4: // Pacientes com status 'P'
                    // This case ignores the filter setting and lists only patients with status P.
                    argumento = "status_pac == 'P'";
                    ordem = "UPPER(Nome) ASC";
                    break;
            }
            cs = ConexaoAndroid.executaSelect(con, tabela, campos, relacio, argumento, group, ordem);

            if (cs.getCount() > 0) {//Se o cursor não está vazio
                while (cs.moveToNext()) {
                    Pacientes pac = new Pacientes();
                    // Columns are looked up by their unqualified or aliased names. If one is
                    // absent, getColumnIndex returns -1 and getString throws, and the catch keeps
                    // the patients already added.
                    pac.setNomePac(cs.getString(cs.getColumnIndex("Nome")));
                    pac.setCodPac(cs.getString(cs.getColumnIndex("Codigo")));
                    pac.setHistInterPac(cs.getString(cs.getColumnIndex("Historico_Internacao")));
                    pac.setDt_internacao(cs.getString(cs.getColumnIndex("Data_entrada")));
                    pac.setUlt_visita(cs.getString(cs.getColumnIndex("DATA_VISITA")));
                    pac.setHospital(cs.getString(cs.getColumnIndex("Descricao")));
                    pac.setConvenio(cs.getString(cs.getColumnIndex("Desc_Conv")));
                    pac.setCovid(cs.getString(cs.getColumnIndex("Covid")));
                    pac.setAtencaoPrimariaSaude(cs.getString(cs.getColumnIndex("Atencao_primaria_saude")));

                    listAux.add(pac); // Adiciona o paciente lido do cursor à lista
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(con, "Montagem Lista Padrao", e);
        } finally {
            // The cursor, null when the query failed, is closed before the database connection.
            if (cs != null) {
                cs.close();
            }
            ConexaoAndroid.fechaBD();
        }
        // Never null, because the list is created first in the try. After an error it holds the
        // rows read so far, possibly none.
        return listAux;
    }
}
