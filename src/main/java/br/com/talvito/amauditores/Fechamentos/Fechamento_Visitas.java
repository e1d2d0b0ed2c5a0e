/*
 * Collects visit records waiting to be uploaded from the device database and sends them to a
 * synchronization endpoint in one JSON POST, then applies the server's acknowledgements back to
 * the local tables. The single static method first builds a credentials block from the logged-in
 * user. It then builds one section per table that has pending rows, posts the array and, on a
 * valid reply, marks acknowledged rows as sent and writes a log_exportado row for each. Context,
 * progress dialog and an update flag live in static fields, so the finally block can start an
 * import when the reply asks for one.
 */
package br.com.talvito.amauditores.Fechamentos;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.Telas.Tela_Log_Export;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Import_atualizacao;
import br.com.talvito.amauditores.extras.Notificacao;
import br.com.talvito.amauditores.extras.SharedPreferencesConfig;

import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fechamento_Visitas {
    /**
     * Context and progress dialog of the latest call. Each call overwrites them before any
     * database or network step, and the finally block hands progress on to the import.
     */
    private static Context ctx;
    /**
     * One cursor field is reused for all six queries in turn. Each result is closed, and the
     * database closed, before the next select reassigns the field.
     */
    private static Cursor cursor;
    /**
     * Last-update value read from the login query, and the request body after
     * Funcoes.converterJson. Both keep their values after the call returns.
     */
    private static String ultDataAtualizado = "", jsonCod = "";
    private static ProgressDialog progress;

    /**
     * Set only when the reply carries CONFIGURACAO.ATUALIZA equal to "1". The finally block reads
     * it and resets it to false before starting the import, so each later call starts from false
     * again.
     */
    private static Boolean atualiza = false;

    /**
     * Runs the whole export on the calling thread: local queries, a blocking HTTP POST, then local
     * updates. Exceptions from any step are caught and passed to Funcoes.gravaEnviaErro instead of
     * propagating, so the caller sees failure only as a missing success notification.
     */
    public static void realizaFechamento(Context contexto, ProgressDialog progres) {
        ctx = contexto;
        progress = progres;
        try {
            JSONObject jsonInf = new JSONObject();

            String[] dados = {"nm_usuario", "ds_senha", "app_conf_atualizacao", "app_conf_versao", "codmedicos"};
            String[] inner = new String[]{"LEFT JOIN app_configuracoes"};
            // Reads the logged-in user joined with the configuration table, and only the first
            // matching row is used. With no such row jsonInf stays empty, yet it is still placed
            // first in the outgoing array.
            cursor = ConexaoAndroid.executaSelect(ctx, "login", dados, inner, "logado = '1'", null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String senha = cursor.getString(cursor.getColumnIndex(dados[1]));
                // The password is sent only as its MD5 digest, as computed by Funcoes.md5.
                String senhaMd5 = Funcoes.md5(senha);

                long tempoMi = new Date().getTime();
                // The request carries a millisecond timestamp and the MD5 of a fixed prefix joined
                // to that same number, so both body values come from one clock reading.
                String chave = "chw" + String.valueOf(tempoMi);
                String tempMD5 = Funcoes.md5(chave);
                ultDataAtualizado = cursor.getString(cursor.getColumnIndex(dados[2]));
                int versao = cursor.getInt(cursor.getColumnIndex(dados[2]));

                JSONObject obj = new JSONObject();
                // InfTec holds a single object inside an array. Its keys go out verbatim, so
                // renaming one changes the request body.
                obj.put("loginAud", cursor.getString(cursor.getColumnIndex(dados[0])));
                obj.put("dtAtualiza", ultDataAtualizado);
                obj.put("senhaAud", senhaMd5);
                obj.put("codDistri", "AM-Auditores");
                obj.put("timeMile", tempoMi);
                obj.put("md5Exp", tempMD5);
                obj.put("vs", cursor.getString(cursor.getColumnIndex(dados[3])));
                obj.put("codMed", cursor.getString(cursor.getColumnIndex(dados[4])));

                JSONArray infConf = new JSONArray();
                infConf.put(obj);

                jsonInf.put("InfTec", infConf);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            JSONArray arrayEvolucao = new JSONArray();
            JSONObject jsonEvolucao = new JSONObject();

            String[] evolucao = new String[]{"COD_PAC", "DATA_EVOLUCAO", "COD_EVOLUCAO", "DESC_EVOL", "DATA_VISITA", "DATA_CAD", "ANOMES", "CHAVE", "COD_FUNC", "app_evolucao_latitude", "app_evolucao_longitude"};
            // Only rows flagged NOVO = '1' are pending. Once the server acknowledges a patient
            // code, that patient's rows move to NOVO = 2 further down, which keeps them out of
            // this query on later runs.
            cursor = ConexaoAndroid.executaSelect(ctx, "app_evolucao", evolucao, null, "NOVO = '1'", null, null);
            if (cursor.getCount() > 0) {
                // The cursor starts before the first row, so moveToNext in the loop condition
                // visits every row. CHAVE and COD_FUNC are sent as integers and the rest as
                // strings.
                while (cursor.moveToNext()) {
                    JSONObject linha = new JSONObject();
                    linha.put(evolucao[0], cursor.getString(cursor.getColumnIndex(evolucao[0])));
                    linha.put(evolucao[1], cursor.getString(cursor.getColumnIndex(evolucao[1])));
                    linha.put(evolucao[2], cursor.getString(cursor.getColumnIndex(evolucao[2])));
                    linha.put(evolucao[3], cursor.getString(cursor.getColumnIndex(evolucao[3])));
                    linha.put(evolucao[4], cursor.getString(cursor.getColumnIndex(evolucao[4])));
                    linha.put(evolucao[5], cursor.getString(cursor.getColumnIndex(evolucao[5])));
                    linha.put(evolucao[6], cursor.getString(cursor.getColumnIndex(evolucao[6])));
                    linha.put(evolucao[7], cursor.getInt(cursor.getColumnIndex(evolucao[7])));
                    linha.put(evolucao[8], cursor.getInt(cursor.getColumnIndex(evolucao[8])));
                    linha.put(evolucao[9], cursor.getString(cursor.getColumnIndex(evolucao[9])));
                    linha.put(evolucao[10], cursor.getString(cursor.getColumnIndex(evolucao[10])));
                    arrayEvolucao.put(linha);
                }
                // The EVOLUCAO key is added only when rows exist. For an empty table
                // jsonEvolucao.length() stays zero and the section is left out of the request.
                jsonEvolucao.put("EVOLUCAO", arrayEvolucao);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            JSONArray arrayUti = new JSONArray();
            JSONObject jsonUti = new JSONObject();

            String[] uti = new String[]{"COD_PAC", "DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI", "HORA_ALTA_UTI", "COD_MOV", "QTDE_DIAS", "app_diarias_uti_latitude", "app_diarias_uti_longitude"};
            // Follows the evolution block: pending UTI rows go out with COD_MOV and QTDE_DIAS as
            // integers, wrapped under UTI only when at least one row exists.
            cursor = ConexaoAndroid.executaSelect(ctx, "app_diarias_uti", uti, null, "NOVO = '1'", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject linha = new JSONObject();
                    linha.put(uti[0], cursor.getString(cursor.getColumnIndex(uti[0])));
                    linha.put(uti[1], cursor.getString(cursor.getColumnIndex(uti[1])));
                    linha.put(uti[2], cursor.getString(cursor.getColumnIndex(uti[2])));
                    linha.put(uti[3], cursor.getString(cursor.getColumnIndex(uti[3])));
                    linha.put(uti[4], cursor.getString(cursor.getColumnIndex(uti[4])));
                    linha.put(uti[5], cursor.getInt(cursor.getColumnIndex(uti[5])));
                    linha.put(uti[6], cursor.getInt(cursor.getColumnIndex(uti[6])));
                    linha.put(uti[7], cursor.getString(cursor.getColumnIndex(uti[7])));
                    linha.put(uti[8], cursor.getString(cursor.getColumnIndex(uti[8])));
                    arrayUti.put(linha);
                }
                jsonUti.put("UTI", arrayUti);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            JSONArray arrayEspec = new JSONArray();
            JSONObject jsonEspec = new JSONObject();

            String[] espec = new String[]{"COD_PAC", "ESPEC", "QTDE_DIAS", "app_paciente_espec_latitude", "app_paciente_espec_longitude"};
            // Pending specialist rows go out under the ESPECIALISTA key, with QTDE_DIAS as an
            // integer.
            cursor = ConexaoAndroid.executaSelect(ctx, "app_paciente_espec", espec, null, "NOVO = '1'", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject linha = new JSONObject();
                    linha.put(espec[0], cursor.getString(cursor.getColumnIndex(espec[0])));
                    linha.put(espec[1], cursor.getString(cursor.getColumnIndex(espec[1])));
                    linha.put(espec[2], cursor.getInt(cursor.getColumnIndex(espec[2])));
                    linha.put(espec[3], cursor.getString(cursor.getColumnIndex(espec[3])));
                    linha.put(espec[4], cursor.getString(cursor.getColumnIndex(espec[4])));
                    arrayEspec.put(linha);
                }
                jsonEspec.put("ESPECIALISTA", arrayEspec);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            JSONArray arrayPacientes = new JSONArray();
            JSONObject jsonPacientes = new JSONObject();

            // These names serve as both the select list and the JSON keys. Each value is looked up
            // by name, so every entry must match a selected column exactly.
            String[] paciente = new String[]{"Cod_Mov", "Codigo", "Nome", "Convenio", "Hospital", "Auditor", "Data_entrada", "Carteirinha", "Senha", "Idade", "Sexo", "Diagnostico", "CID", "Tratamento", "Historico_Internacao", "Acomodacao", "Exames", "Prescricao", "Hora_entrada", "Hora_saida", "Data_saida", "Leito", "Cod_Func", "Data_Cad", "Dt_nasc", "Parcial", "Data_Solicitacao", "Anomes", "Mot_alta", "Vis_SN", "Vis_fim", "N_Visitas", "N_Diarias", "N_apto", "N_enf", "N_uti", "Revisao", "ultima_revisao_func", "ultima_revisao_data", "ultima_revisao_hora", "Ind_outro", "status_pac", "Desospitalizacao", "Data_pedido_desospitalizacao", "Data_desospitalizacao", "Covid", "Evento_adverso", "Urgenciadas", "Complicacoes_cirurgicas", "Atencao_primaria_saude", "Precisa_assistencia"};
            // Selects patients with status A, E or N. It also selects locally created patients
            // still in status AP, that is with a negative Codigo and status_pac_sinc = 0; these
            // drop out once the reply sets status_pac_sinc to 1.
            cursor = ConexaoAndroid.executaSelect(ctx, "app_paciente", paciente, null, "status_pac IN ('A', 'E', 'N') OR (status_pac = 'AP' AND Codigo < 0 AND status_pac_sinc = 0)", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject linha = new JSONObject();
                    for (int i = 0; i < paciente.length; i++) {
                        // String.valueOf turns a SQL NULL into the text "null", so both NULL and
                        // blank columns are sent as empty strings. For example, a NULL Leito goes
                        // out as "Leito": "". Every other value is sent as the column text.
                        String consultaValor = String.valueOf(cursor.getString(cursor.getColumnIndex(paciente[i])));
                        if (consultaValor.trim().equals("") || consultaValor.trim().equals("null") || consultaValor.trim().equals(null)) {
                            linha.put(paciente[i], "");
                        } else {
                            linha.put(paciente[i], cursor.getString(cursor.getColumnIndex(paciente[i])));
                        }
                    }
                    arrayPacientes.put(linha);
                }
                jsonPacientes.put("PACIENTES", arrayPacientes);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            JSONArray arrayAp = new JSONArray();
            JSONObject jsonAp = new JSONObject();

            String[] ap = new String[]{"Codigo", "Data_saida", "Mot_alta", "Hora_saida"};
            // Selects discharges waiting to be sent: status AP, status_alta_pac = '1' and not yet
            // synced. Mot_alta goes out as an integer. An acknowledged code gets status_alta_pac =
            // '2', which keeps it out of this query afterwards.
            cursor = ConexaoAndroid.executaSelect(ctx, "app_paciente", ap, null, "status_pac = 'AP' AND status_alta_pac = '1' AND status_pac_sinc = 0", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    JSONObject linha = new JSONObject();
                    linha.put(ap[0], cursor.getString(cursor.getColumnIndex(ap[0])));
                    linha.put(ap[1], cursor.getString(cursor.getColumnIndex(ap[1])));
                    linha.put(ap[2], cursor.getInt(cursor.getColumnIndex(ap[2])));
                    linha.put(ap[3], cursor.getString(cursor.getColumnIndex(ap[3])));
                    arrayAp.put(linha);
                }
                jsonAp.put("AP", arrayAp);
            }
            cursor.close();
            ConexaoAndroid.fechaBD();

            // The credentials object always comes first, followed by the non-empty sections in a
            // fixed order. Example: two pending evolutions and one discharge give
            // [{"InfTec":[…]},{"EVOLUCAO":[{…},{…}]},{"AP":[{…}]}].
            JSONArray arrEnvio = new JSONArray();
            arrEnvio.put(jsonInf);
            if (jsonEvolucao.length() > 0) {
                arrEnvio.put(jsonEvolucao);
            }
            if (jsonUti.length() > 0) {
                arrEnvio.put(jsonUti);
            }
            if (jsonEspec.length() > 0) {
                arrEnvio.put(jsonEspec);
            }
            if (jsonPacientes.length() > 0) {
                arrEnvio.put(jsonPacientes);
            }
            if (jsonAp.length() > 0) {
                arrEnvio.put(jsonAp);
            }

            // When a user is logged in, jsonInf is non-empty, so a request is sent even when no
            // section has rows. The send is skipped only when there is no logged-in row and no
            // pending row at all.
            if (jsonInf.length() > 0 || jsonEvolucao.length() > 0 || jsonUti.length() > 0 || jsonEspec.length() > 0 || jsonPacientes.length() > 0 || jsonAp.length() > 0) {
                jsonCod = arrEnvio.toString();
                // The serialized array passes through Funcoes.converterJson before it becomes the
                // request body, and the result is kept in jsonCod.
                jsonCod = Funcoes.converterJson(jsonCod);

                SharedPreferencesConfig config = new SharedPreferencesConfig(ctx);
                String url = "";
                // A developer mode of "1" picks URL_SINCRO_HOM, and any other value picks
                // URL_SINCRO_PROD. The parameter acao=2 is appended to whichever is chosen.
                if (config.getMODO_DESENVOLVEDOR().equals("1")) {
                    url = ctx.getString(R.string.URL_SINCRO_HOM);
                } else {
                    url = ctx.getString(R.string.URL_SINCRO_PROD);
                }
                HttpClient client = new DefaultHttpClient(); //cria um cliente
                HttpPost post = new HttpPost(url + "acao=2"); //um metodo post do cliente
                HttpResponse response; // resposta do servidor
                StringEntity entity = new StringEntity(jsonCod);
                post.setHeader("Accept", "application/json");
                post.setHeader("Content-type", "application/json"); //informa que envia em json
                post.setEntity(entity); //envia o json
                // client.execute blocks until the server answers. A network failure throws here
                // and jumps to the catch before any local update, so every row stays pending for
                // the next run.
                response = client.execute(post); // executa
                HttpEntity entity01 = response.getEntity();
                InputStream content = entity01.getContent();
                // A reply body is needed to mark anything as sent. Without a content stream, local
                // rows stay pending and no notification appears.
                if (content != null) { // se tiver algum retorno
                    String result = Funcoes.convertInputStreamToString(content); //converte o retorno para string para ler o JSON
                    Log.i("RETORNO DO SITE VISITAS", result.toString());
                    // The reply is applied only when Funcoes.validaJson accepts it. Otherwise
                    // nothing changes locally and no success notification is shown.
                    if (Funcoes.validaJson(result)) {
                        JSONObject json = new JSONObject(result);

                        // Each reply section may carry an OK array of patient codes whose rows the
                        // server accepted. Sections missing from the reply are simply not handled.
                        if (json.has("EVOLUCAO")) {
                            JSONObject evol = json.getJSONObject("EVOLUCAO");
                            if (evol.has("OK")) {
                                JSONArray codigos = evol.getJSONArray("OK");
                                for (int i = 0; i < codigos.length(); i++) {
                                    // Codes are placed inside SQL string literals, so each single
                                    // quote is doubled. For example, a code 12'3 appears in the
                                    // statement as '12''3'.
                                    String cod = codigos.getString(i).replace("'", "''");
                                    // The log row must be written before the UPDATE. Its SELECT
                                    // joins only rows still at NOVO = '1', so with the two
                                    // statements swapped it would insert nothing. It writes one
                                    // log row per pending evolution of that patient.
                                    String insEvol = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'EVOLUÇÃO', IFNULL(app_hospitais.Descricao, ''), app_paciente.Codigo, app_paciente.Nome, " +
                                            "app_evolucao.DESC_EVOL, 'ENVIADO COM SUCESSO!' FROM app_paciente LEFT JOIN app_hospitais ON " +
                                            "app_hospitais.Codigo = app_paciente.Hospital LEFT JOIN app_evolucao ON app_evolucao.COD_PAC = " +
                                            "app_paciente.Codigo WHERE app_paciente.Codigo = '" + cod + "' AND app_evolucao.NOVO = '1';";
                                    ConexaoAndroid.executaSqlLivre(ctx, insEvol);
                                    // Marks all of this patient's pending evolutions as sent in
                                    // one statement, because the reply acknowledges by patient
                                    // code, not by single evolution.
                                    String up = "UPDATE app_evolucao SET NOVO = 2 WHERE COD_PAC = '" + cod + "' AND NOVO = '1'";
                                    ConexaoAndroid.executaSqlLivre(ctx, up);
                                    Log.i("LOG_EXPORTADO", "EVOLUCAO CADASTRADA COM SUCESSO!");
                                }
                            }
                        }

                        // UTI acknowledgements follow the evolution pattern: one log row per
                        // pending UTI stay, then the patient's pending UTI rows move to NOVO = 2.
                        if (json.has("UTI")) {
                            JSONObject utii = json.getJSONObject("UTI");
                            if (utii.has("OK")) {
                                JSONArray codigos = utii.getJSONArray("OK");
                                for (int i = 0; i < codigos.length(); i++) {
                                    String cod = codigos.getString(i).replace("'", "''");
                                    // The description joins admission date and time with discharge
                                    // date and time into one text, e.g. "D1  H1 À D2  H2". In
                                    // SQLite, || with a NULL operand gives NULL, so a missing
                                    // discharge date or time leaves the description NULL.
                                    String insUti = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'UTI', IFNULL(app_hospitais.Descricao, ''), app_paciente.Codigo, app_paciente.Nome, (app_diarias_uti.DATA_INT_UTI || '  '" +
                                            " || app_diarias_uti.HORA_INT_UTI || ' À ' || app_diarias_uti.DATA_ALTA_UTI || '  ' || " +
                                            "app_diarias_uti.HORA_ALTA_UTI) AS UTIDESC, 'ENVIADO COM SUCESSO!'" +
                                            "FROM app_paciente LEFT JOIN app_hospitais ON app_hospitais.Codigo = app_paciente.Hospital LEFT JOIN app_diarias_uti ON " +
                                            "app_diarias_uti.COD_PAC = app_paciente.Codigo WHERE app_paciente.Codigo = '" + cod + "' AND app_diarias_uti.NOVO = '1';";
                                    ConexaoAndroid.executaSqlLivre(ctx, insUti);
                                    String up = "UPDATE app_diarias_uti SET NOVO = 2 WHERE COD_PAC = '" + cod + "'  AND NOVO = '1'";
                                    ConexaoAndroid.executaSqlLivre(ctx, up);
                                    Log.i("LOG_EXPORTADO", "UTI CADASTRADA COM SUCESSO!");
                                }
                            }
                        }

                        // The reply acknowledges specialist rows under the ESPECIALIDADE key,
                        // which differs from the ESPECIALISTA key of the section sent above. Only
                        // this reply key is read here.
                        if (json.has("ESPECIALIDADE")) {
                            JSONObject especialidade = json.getJSONObject("ESPECIALIDADE");
                            if (especialidade.has("OK")) {
                                JSONArray codigos = especialidade.getJSONArray("OK");
                                for (int i = 0; i < codigos.length(); i++) {
                                    String cod = codigos.getString(i).replace("'", "''");
                                    // Writes one log row per pending specialist entry of the
                                    // patient, again before those rows move to NOVO = 2.
                                    String insEsp = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'ESPECIALISTA', IFNULL(app_hospitais.Descricao, ''), " +
                                            "app_paciente.Codigo, app_paciente.Nome, app_paciente_espec.ESPEC, 'ENVIADO COM SUCESSO!' " +
                                            "FROM app_paciente LEFT JOIN app_hospitais ON app_hospitais.Codigo = app_paciente.Hospital " +
                                            "LEFT JOIN app_paciente_espec ON app_paciente_espec.COD_PAC = app_paciente.Codigo " +
                                            "WHERE app_paciente.Codigo = '" + cod + "' AND app_paciente_espec.NOVO = '1';";
                                    ConexaoAndroid.executaSqlLivre(ctx, insEsp);
                                    String up = "UPDATE app_paciente_espec SET NOVO = 2 WHERE COD_PAC = '" + cod + "'  AND NOVO = '1'";
                                    ConexaoAndroid.executaSqlLivre(ctx, up);
                                    Log.i("LOG_EXPORTADO", "ESPECIALIDADE CADASTRADA COM SUCESSO!");
                                }
                            }
                        }

                        // Patient acknowledgements come under PACIENTE, and its OK and OKAP arrays
                        // are handled separately.
                        if (json.has("PACIENTE")) {
                            JSONObject pac = json.getJSONObject("PACIENTE");

                            if (pac.has("OK")) {
                                JSONArray arrayPac = pac.getJSONArray("OK");
                                for (int e = 0; e < arrayPac.length(); e++) {
                                    // Codes here are parsed as integers. A non-numeric entry
                                    // throws NumberFormatException, which lands in the catch and
                                    // skips all reply handling after that point, including the
                                    // notification.
                                    int cod = Integer.parseInt(arrayPac.getString(e));

                                    String strASQL = "";
                                    // Positive codes are set to status 'V'. Zero or negative
                                    // codes, which are the locally created AP patients selected
                                    // above, keep status AP and get status_pac_sinc = '1'. For
                                    // example, -7 stays AP but no longer matches the patient
                                    // query.
                                    if (cod > 0) {
                                        strASQL = "UPDATE app_paciente SET status_pac = 'V' WHERE Codigo = '" + cod + "'";
                                    } else {
                                        strASQL = "UPDATE app_paciente SET status_pac = 'AP', status_pac_sinc = '1' WHERE Codigo = '" + cod + "'";
                                    }
                                    ConexaoAndroid.executaSqlLivre(ctx, strASQL);

                                    // Unlike the section logs, this insert has no pending filter.
                                    // It writes one row for the patient whatever the status update
                                    // changed, so its order relative to the UPDATE makes no
                                    // difference.
                                    String aps = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'PACIENTE NOVO', IFNULL(app_hospitais.Descricao, ''), " +
                                            "app_paciente.Codigo, app_paciente.Nome, 'CADASTRO DE PACIENTE', 'ENVIADO COM SUCESSO!' " +
                                            "FROM app_paciente LEFT JOIN app_hospitais ON app_hospitais.Codigo = app_paciente.Hospital WHERE app_paciente.Codigo = '" + cod + "';";
                                    ConexaoAndroid.executaSqlLivre(ctx, aps);
                                    Log.i("LOG_EXPORTADO", "PACIENTE CADASTRADO COM SUCESSO!");
                                }
                            }

                            // Codes in OKAP are moved to status 'D', followed by an ALTA PACIENTE
                            // log row.
                            if (pac.has("OKAP")) {
                                JSONArray arrayPac = pac.getJSONArray("OKAP");
                                for (int e = 0; e < arrayPac.length(); e++) {
                                    String cod = arrayPac.getString(e).replace("'", "''");
                                    String strASQL = "UPDATE app_paciente SET status_pac = 'D' WHERE Codigo = '" + cod + "'";
                                    ConexaoAndroid.executaSqlLivre(ctx, strASQL);

                                    String aps = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'ALTA PACIENTE', IFNULL(app_hospitais.Descricao, ''), " +
                                            "app_paciente.Codigo, app_paciente.Nome, 'ALTA PACIENTE', 'ENVIADO COM SUCESSO!' " +
                                            "FROM app_paciente LEFT JOIN app_hospitais ON app_hospitais.Codigo = app_paciente.Hospital WHERE app_paciente.Codigo = '" + cod + "';";
                                    ConexaoAndroid.executaSqlLivre(ctx, aps);
                                    Log.i("LOG_EXPORTADO", "ALTA PACIENTE CADASTRADO COM SUCESSO!");
                                }
                            }
                        }

                        // Only the exact string "1" sets the update flag. The import is left to
                        // the finally block, so it starts after all reply handling.
                        if (json.has("CONFIGURACAO")) {
                            JSONObject conf = json.getJSONObject("CONFIGURACAO");

                            if (conf.has("ATUALIZA")) {
                                if (conf.getString("ATUALIZA").equals("1")) {
                                    atualiza = true;
                                }
                            }
                        }

                        // Acknowledged discharges from the AP section get status_alta_pac = '2',
                        // which takes them out of the discharge query above. Each also gets an
                        // ALTA PACIENTE log row, as for OKAP.
                        if (json.has("AP")) {
                            JSONObject altaPac = json.getJSONObject("AP");
                            if (altaPac.has("OK")) {
                                JSONArray arrayPac = altaPac.getJSONArray("OK");
                                for (int e = 0; e < arrayPac.length(); e++) {
                                    String cod = arrayPac.getString(e).replace("'", "''");
                                    String strASQL = "UPDATE app_paciente SET status_alta_pac = '2' WHERE Codigo = '" + cod + "'";
                                    ConexaoAndroid.executaSqlLivre(ctx, strASQL);

                                    String aps = "INSERT INTO log_exportado (log_exportado_operacao, log_exportado_hospital," +
                                            "log_exportado_codpac,log_exportado_nomepac,log_exportado_descricao,log_exportado_status) " +
                                            "SELECT 'ALTA PACIENTE', IFNULL(app_hospitais.Descricao, ''), " +
                                            "app_paciente.Codigo, app_paciente.Nome, 'ALTA PACIENTE', 'ENVIADO COM SUCESSO!' " +
                                            "FROM app_paciente LEFT JOIN app_hospitais ON app_hospitais.Codigo = app_paciente.Hospital WHERE app_paciente.Codigo = '" + cod + "';";
                                    ConexaoAndroid.executaSqlLivre(ctx, aps);
                                    Log.i("LOG_EXPORTADO", "ALTA PACIENTE CADASTRADO COM SUCESSO!");
                                }
                            }
                        }

                        // The notification links to Tela_Log_Export and is shown only after a
                        // reply has passed validation and been applied.
                        String mensagem = "Sincronismo de visitas realizado com sucesso!";
                        String[] msg = new String[]{mensagem};
                        Notificacao.criaNotificacao(ctx, mensagem, "AM - Auditores", msg, Tela_Log_Export.class);
                    } else {
                        Log.i("VALIDA JSON", "JSON NÃO É VALIDO");
                    }
                }
            } else {
                Log.i("JSON", "SEM INFORMAÇÕES PARA ENVIO!");
            }
        } catch (Exception e) {
            // Every failure ends here, from building the JSON to handling a bad reply. Updates
            // already run for earlier codes are not undone by this block.
            e.printStackTrace();
            Log.i("TESTE JSON", "ERRO AO ENVIAR");
            Funcoes.gravaEnviaErro(ctx, "realizaFechamento VISITAS", e);
        } finally {
            // finally runs after success and after a caught exception alike, so an update request
            // that arrived before a later failure still starts Import_atualizacao with the stored
            // progress dialog. The flag is cleared first so a later call does not import again by
            // default.
            if (atualiza) {
                atualiza = false;
                Import_atualizacao.inicia_import(ctx, progress);
            } else {
                Log.i("ATUALIZAÇÂO", "SEM ATUALIZAÇÂO DISPONIVEL");
            }
        }
    }
}
