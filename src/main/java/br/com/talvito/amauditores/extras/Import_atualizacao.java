/*
 * Downloads a fresh copy of the app's data from the sync server and rewrites the local database
 * with it. inicia_import reads the stored login and builds a request URL carrying hashed
 * credentials, a time-based check code and the table and column lists. It then downloads a zip,
 * unpacks it, parses the JSON inside and, for each table key present, empties that table (wholly
 * or partly) and refills it through ConexaoAndroid.insertJson. All state sits in static fields,
 * and dialog, notification and toast work is posted to the main looper through h, so the method
 * itself can run on a worker thread.
 */
package br.com.talvito.amauditores.extras;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Log_Export;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All work happens in the static method inicia_import, and every field is static, so nothing
 * depends on an instance of this activity.
 */
public class Import_atualizacao extends MainActivity {

    private static Context ctx;
    /**
     * Kept as a field so the finally block can close it on every path, including the early return.
     */
    private static Cursor cs;
    /**
     * Holds queroTab split on commas, e.g. "0,1,2" becomes {"0","1","2"}.
     */
    private static String[] tabelas;
    private static String login = "";
    private static String senha = "";
    private static String envioURL;
    private static String codVerifMd5;
    private static String loginMd5;
    /**
     * Receives each line of the JSON file in turn; only the last one survives in objCompleto.
     */
    private static String lstrlinha = "";
    private static String senhaMd5;
    /**
     * Parsed object from the last line of json.json; its keys decide which local tables get
     * rewritten.
     */
    private static JSONObject objCompleto;
    private static String[] erroOcorrido;
    /**
     * Message shown at the end; it starts as the failure text and changes only on a server
     * "versao" error or on full success.
     */
    private static String aviso;
    private static String queroTab = "";
    /**
     * Column lists for tables 0 to 13, sent as cam0..cam13. Being static, a value set by an
     * earlier call stays set; a table absent from queroTab (5 and 9 with the current list) keeps
     * "" and goes out as an empty parameter.
     */
    private static String cam0 = "";
    private static String cam1 = "";
    private static String cam2 = "";
    private static String cam3 = "";
    private static String cam4 = "";
    private static String cam5 = "";
    private static String cam6 = "";
    private static String cam7 = "";
    private static String cam8 = "";
    private static String cam9 = "";
    private static String cam10 = "";
    private static String cam11 = "";
    private static String cam12 = "";
    private static String cam13 = "";
    /**
     * Bound to the main looper so UI calls posted from a worker thread run on the UI thread.
     */
    private static Handler h = new Handler(Looper.getMainLooper());
    /**
     * Remembered so the finally block can delete the extracted file whether or not parsing
     * succeeded.
     */
    private static File arquivoJson;
    private static ProgressDialog progress;
    private static String LOG = "IMPORT ATUALIZAÇÃO";
    /**
     * Used both as the download file name and to rebuild the zip path before extraction.
     */
    private static String nomePadArq = "json.zip";

    /**
     * Runs the whole import synchronously: login lookup, download, unzip, parse, table rewrite.
     * Every outcome, including the early return when no login is stored, ends in the finally
     * block, which always posts a notification and toast with aviso and dismisses progress_loc.
     */
    public static void inicia_import(final Context ctx_loc, final ProgressDialog progress_loc) {
        ctx = ctx_loc;
        progress = progress_loc;
        // Reset on each call so a success message from an earlier run cannot be shown for this
        // one.
        aviso = "Falha na atualização, tente novamente!";

        try {
            // Posted rather than called directly, because the dialog must be touched on the UI
            // thread.
            h.post(new Runnable() {
                public void run() {
                    progress.show();
                }
            });

            //Lê o login e a senha gravados para validar a atualização
            SharedPreferencesConfig prefs = new SharedPreferencesConfig(ctx);

            // Order matters: index 0 is read as the login and index 1 as the password below.
            String[] campos = {"nm_usuario", "ds_senha"};
            cs = ConexaoAndroid.executaSelect(ctx,"login", campos, null, null, null, null);

            // Only the first row is used when the login table holds several.
            if( cs.getCount() > 0 )
            {
                cs.moveToFirst();
                login = cs.getString(cs.getColumnIndex(campos[0]));
                senha = cs.getString(cs.getColumnIndex(campos[1]));
            }
            else
            {
                // Returning inside try still runs finally, so the user gets the default failure
                // notice and nothing is downloaded.
                return;
            }

            /*

                Parâmetros da url de recebimento de dados do servidor

                acao=1 => baixar os dados
                t => timestamp atual
                tm => md5(chave_verifica + t)
                l => md5 do login
                s => md5 da senha
                v => versão atual do aplicativo
                tab => quais tabelas atualizar
                camN => campos pedidos da tabela N
            */

            //Marca para baixar
            queroTab = "0,1,2,3,4,6,7,8,10,11,12,13"; //Lista das tabelas a atualizar

            // A MODO_DESENVOLVEDOR value of "1" selects URL_SINCRO_HOM; any other value selects
            // URL_SINCRO_PROD.
            String urlServidor =  prefs.getMODO_DESENVOLVEDOR().equals("1") ? ctx.getString(R.string.URL_SINCRO_HOM) : ctx.getString(R.string.URL_SINCRO_PROD);

            // Read once because the same millisecond value must appear both as t and inside the tm
            // hash.
            long tempo_loc = new Date().getTime();
            // The key string and the timestamp are joined before hashing, e.g. a timestamp of 1000
            // hashes the key followed by "1000".
            codVerifMd5 = Funcoes.md5(ctx.getString(R.string.chave_verifica) + String.valueOf(tempo_loc));
            loginMd5 = Funcoes.md5(login);
            senhaMd5 = Funcoes.md5(senha);

            tabelas = queroTab.split(",");
            // Only tables named in queroTab get a column list; unknown entries fall through the
            // switch without effect.
            for (String modTab : tabelas) {
                switch (modTab) {
                    case "0": cam0 = "0,1,2"; break;
                    case "1": cam1 = "0,1,4,5"; break;
                    case "2": cam2 = "0,1,2,4,5,6,7"; break;
                    case "3": cam3 = "0,1"; break;
                    // Requests every column index from 0 to 50, i.e. 51 columns.
                    case "4": cam4 = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50"; break;
                    case "5": cam5 = "0,1,2,5,8,9"; break;
                    case "6": cam6= "0,1,2,3,4,5,6"; break;
                    case "7": cam7 = "0,1,2,3,4,5,6,7,8";break;
                    case "8": cam8 = "0,1,2"; break;
                    case "9": cam9 = "0,1,2,3"; break;
                    case "10": cam10 = "0,1";  break;
                    case "11": cam11 = "0,1,2"; break;
                    case "12": cam12 = "0,1,2,3,4";break;
                    case "13": cam13 = "1,2,3"; break;
                }
            }

            // The base URL is used as is, so it must already end with the query separator, since
            // "acao=1" is appended directly.
            envioURL = urlServidor +
                    "acao=1&t=" + tempo_loc +
                    "&tm=" + codVerifMd5 +
                    "&l=" + loginMd5 +
                    "&s=" + senhaMd5 +
                    "&v=" +  ctx.getString(R.string.versao_app) +
                    "&tab=" + queroTab +
                    "&cam0=" + cam0 +
                    "&cam1=" + cam1 +
                    "&cam2=" + cam2 +
                    "&cam3=" + cam3 +
                    "&cam4=" + cam4 +
                    "&cam5=" + cam5 +
                    "&cam6=" + cam6 +
                    "&cam7=" + cam7 +
                    "&cam8=" + cam8 +
                    "&cam9=" + cam9 +
                    "&cam10=" + cam10 +
                    "&cam11=" + cam11 +
                    "&cam12=" + cam12 +
                    "&cam13=" + cam13;

            //Registra só o endereço base, sem as credenciais
            Log.i("URL", urlServidor);

            //Baixa o arquivo compactado (.zip)
            if (Funcoes.downloadURL(ctx, envioURL, nomePadArq)) {

                // Points at nomePadArq inside the app's root folder on external storage, which is
                // where the download is expected.
                File zipFile = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/" + nomePadArq);
                File folder = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz));

                // Unpacks into the same root folder; if download or extraction fails, no table is
                // touched and aviso keeps the failure text.
                if (Funcoes.extrairZip(ctx, zipFile, folder)) {

                    // Reached only after a successful extraction, so a failed extraction leaves
                    // the zip in place.
                    if (zipFile.exists()) { //Deleta o conteudo compactado para nao usar mais memoria do celular
                        zipFile.delete();
                    }

                    // The archive is expected to contain a file named json.json.
                    arquivoJson = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/json.json");
                    if (arquivoJson.exists()) {
                        //Inicia a leitura do arquivo
                        BufferedReader leitor = new BufferedReader(new FileReader(arquivoJson));
                        try {
                            // Each line replaces objCompleto, so the file must carry the whole
                            // payload on its last line; a line that is not a JSON object throws
                            // and control goes to the catch block.
                            while ((lstrlinha = leitor.readLine()) != null) {
                                objCompleto = new JSONObject(lstrlinha);
                            }
                        } finally {
                            leitor.close();
                        }

                        // An ERROR object skips the whole rewrite; only a "versao" entry changes
                        // the notice, any other error keeps the default failure text.
                        if (objCompleto.has("ERROR")) {
                            JSONObject erro = objCompleto.getJSONObject("ERROR");
                            erroOcorrido = new String[erro.length()];
                            if (erro.has("versao")) {
                                erroOcorrido[0] = erro.getString("versao");
                                aviso = erroOcorrido[0];
                            }
                        } else {

                            // Read before the tables are rewritten; each result is pasted verbatim
                            // into an IN (...) list, e.g. "3,7" gives WHERE Codigo IN (3,7), and
                            // an empty string skips the flag update.
                            String filtHosp = Funcoes.verificaFiltroHospital(ctx);
                            String filtConv = Funcoes.verificaFiltroConvenio(ctx);

                            //Grava os campos nas tabelas selecionadas

                            //Forms para convenio
                            if (objCompleto.has("app_conv_form")) {
                                // Each block follows the same pattern: clear the table, then
                                // insert the JSON rows using the listed column names. A key
                                // missing from the JSON leaves its local table untouched.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_conv_form");
                                JSONArray app_conv_forms = objCompleto.getJSONArray("app_conv_form");
                                String[] cs_app_conv_forms = {"app_conv_form_id", "app_conv_form_convenio_id", "app_conv_form_formulario_id"};
                                ConexaoAndroid.insertJson(ctx, "app_conv_form", app_conv_forms, cs_app_conv_forms);
                            }
                            //Convenios
                            if (objCompleto.has("app_convenios")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_convenios");
                                JSONArray app_convenios = objCompleto.getJSONArray("app_convenios");
                                String[] cs_app_convenios = {"Codigo", "Desc_Conv", "Ativo", "app_convenios_pendencia"};
                                ConexaoAndroid.insertJson(ctx, "app_convenios", app_convenios, cs_app_convenios);

                                // Part_Filtro is not among the inserted columns, so the freshly
                                // inserted rows lack the flag and it has to be set again here.
                                if (!filtConv.equals(""))
                                    ConexaoAndroid.executaSqlLivre(ctx, "UPDATE app_convenios SET Part_Filtro = '1' WHERE Codigo IN (" + filtConv + ")");
                            }
                            //Formulários
                            if (objCompleto.has("app_formulario")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_formulario");
                                JSONArray app_formulario = objCompleto.getJSONArray("app_formulario");
                                String[] cs_app_formulario = {"app_formulario_id", "app_formulario_descricao", "app_formulario_campo", "app_formulario_tabela", "app_formulario_tipo", "app_formulario_ordem", "app_formulario_required"};
                                ConexaoAndroid.insertJson(ctx, "app_formulario", app_formulario, cs_app_formulario);
                            }
                            //Hospitais
                            if (objCompleto.has("app_hospitais")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_hospitais");
                                JSONArray app_hospitais = objCompleto.getJSONArray("app_hospitais");
                                String[] cs_app_hospitais = {"Codigo", "Descricao"};
                                ConexaoAndroid.insertJson(ctx, "app_hospitais", app_hospitais, cs_app_hospitais);

                                // Same reasoning as for convenios: the rewrite drops Part_Filtro,
                                // so filtered hospitals are flagged again.
                                if (!filtHosp.equals(""))
                                    ConexaoAndroid.executaSqlLivre(ctx, "UPDATE app_hospitais SET Part_Filtro = '1' WHERE Codigo IN (" + filtHosp + ")");
                            }
                            //Paciente
                            if (objCompleto.has("app_paciente")) {
                                // Only patients whose status_pac is 'V' or 'P' are removed; rows
                                // with any other status survive the refresh alongside the inserted
                                // ones.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_paciente WHERE status_pac IN ('V', 'P')");
                                JSONArray paciente = objCompleto.getJSONArray("app_paciente");
                                String[] cs_paciente = {"Cod_Mov", "Codigo", "Nome", "Convenio", "Hospital", "Auditor", "Data_entrada", "Carteirinha", "Senha", "Idade", "Sexo", "Diagnostico", "CID", "Tratamento",
                                        "Historico_Internacao", "Tratamento", "Acomodacao", "Exames", "Prescricao", "Hora_entrada", "Hora_saida", "Data_saida", "Leito", "Cod_Func", "Data_Cad", "Dt_nasc", "Parcial",
                                        "Data_Solicitacao", "Anomes", "Mot_alta", "Vis_SN", "Vis_fim", "N_Visitas", "N_Diarias", "N_apto", "N_enf", "N_uti", "Revisao", "ultima_revisao_func", "ultima_revisao_data",
                                        "ultima_revisao_hora", "Ind_outro", "status_pac", "Desospitalizacao", "Data_pedido_desospitalizacao", "Data_desospitalizacao", "Covid", "Evento_adverso", "Urgenciadas",
                                        "Complicacoes_cirurgicas", "Atencao_primaria_saude","Precisa_assistencia"};
                                ConexaoAndroid.insertJson(ctx, "app_paciente", paciente, cs_paciente);
                            }

                            //Diarias UTI
                            if (objCompleto.has("app_diarias_uti")) {
                                // Rows with NOVO = '1' are kept; under SQL rules a NULL NOVO makes
                                // NOT IN yield NULL, so those rows are kept as well.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_diarias_uti WHERE NOVO NOT IN ('1')");
                                JSONArray diarias_uti = objCompleto.getJSONArray("app_diarias_uti");
                                String[] cs_diarias_uti = {"COD_MOV", "COD_PAC", "DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI", "HORA_ALTA_UTI", "QTDE_DIAS"};
                                ConexaoAndroid.insertJson(ctx, "app_diarias_uti", diarias_uti, cs_diarias_uti);
                            }

                            //Exames evolução
                            if (objCompleto.has("app_evolucao")) {
                                // Same keep rule as app_diarias_uti: only rows whose NOVO is set
                                // and not '1' are replaced.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_evolucao WHERE NOVO NOT IN ('1')");
                                JSONArray exame_evolucao = objCompleto.getJSONArray("app_evolucao");
                                String[] cs_exame_evolucao = {"COD_PAC", "DATA_EVOLUCAO", "COD_EVOLUCAO", "DESC_EVOL", "CHAVE", "COD_FUNC", "DATA_VISITA", "DATA_CAD", "ANOMES"};
                                ConexaoAndroid.insertJson(ctx, "app_evolucao", exame_evolucao, cs_exame_evolucao);
                            }

                            //Exames especial
                            if (objCompleto.has("app_paciente_espec")) {
                                // Same NOVO keep rule as the two tables above.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_paciente_espec WHERE NOVO NOT IN ('1')");
                                JSONArray exame_especiais = objCompleto.getJSONArray("app_paciente_espec");
                                String[] cs_exame_especiais = {"COD_PAC", "ESPEC", "QTDE_DIAS"};
                                ConexaoAndroid.insertJson(ctx, "app_paciente_espec", exame_especiais, cs_exame_especiais);
                            }

                            //CID 10 Categorias
                            if (objCompleto.has("cid_10_categorias")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM cid_10_categorias");
                                JSONArray cid = objCompleto.getJSONArray("cid_10_categorias");
                                String[] cs_cid = {"CAT", "CLASSIF", "DESCRICAO", "DESCRABREV"};
                                ConexaoAndroid.insertJson(ctx, "cid_10_categorias", cid, cs_cid);
                            }

                            //Justificativa
                            if (objCompleto.has("app_justificativa")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_justificativa");
                                JSONArray justificativas = objCompleto.getJSONArray("app_justificativa");
                                String[] cs_justificativas = {"COD_JUST","JUSTIFICATIVA"};
                                ConexaoAndroid.insertJson(ctx, "app_justificativa", justificativas, cs_justificativas);
                            }

                            //Medicos
                            if (objCompleto.has("MEDICOS")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM MEDICOS");
                                JSONArray medicos = objCompleto.getJSONArray("MEDICOS");
                                String[] cs_medicos = {"ID","TRATAMENTO", "CRM"};
                                ConexaoAndroid.insertJson(ctx, "MEDICOS", medicos, cs_medicos);
                            }

                            //app_convenio_fechamento
                            if (objCompleto.has("app_convenio_fechamento")) {
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_convenio_fechamento");
                                JSONArray convenio_fechamento = objCompleto.getJSONArray("app_convenio_fechamento");
                                String[] cs_convenio_fechamento = {"app_convenio_fechamento_id","app_convenio_fechamento_codConvenio", "app_convenio_fechamento_formulario","app_convenio_fechamento_ps","app_convenio_fechamento_ps_lote"};
                                ConexaoAndroid.insertJson(ctx, "app_convenio_fechamento", convenio_fechamento, cs_convenio_fechamento);
                            }

                            //app_configuracoes
                            if (objCompleto.has("app_configuracoes")) {
                                // The configuration table is replaced in full, so every row it
                                // holds comes from this download.
                                ConexaoAndroid.executaDelete(ctx, "DELETE FROM app_configuracoes");
                                JSONArray configuracoes = objCompleto.getJSONArray("app_configuracoes");
                                String[] cs_configuracoes = {"app_conf_versao","app_conf_temp_sinc_dados", "app_conf_atualizacao"};
                                ConexaoAndroid.insertJson(ctx, "app_configuracoes", configuracoes, cs_configuracoes);
                            }

                            Log.i(LOG, "ATUALIZACAO REALIZADA COM SUCESSO");
                            // Set only after every present table was rewritten; an exception
                            // partway through leaves earlier tables already replaced and later
                            // ones untouched.
                            aviso = "Atualização concluida!";
                        }
                    }
                }
            }

        } catch (final Exception e) {
            // The exception is logged and reported through Funcoes.gravaEnviaErro; aviso keeps its
            // failure text because success is only set at the very end of the try.
            e.printStackTrace();
            Log.i(LOG, "ERRO NA ATUALIZAÇÃO DOS DADOS");
            Funcoes.gravaEnviaErro(ctx, "ERRO NA ATUALIZAÇÃO DOS DADOS", e);

        } finally {
            // The extracted JSON is removed on every path so stale data is never parsed by a later
            // run.
            if (arquivoJson != null && arquivoJson.exists())
                arquivoJson.delete();

            if (cs != null && !cs.isClosed())
                cs.close();

            // Called unconditionally, after the cursor is closed, so the database is released
            // whatever happened above.
            ConexaoAndroid.fechaBD();

            //Mandar notificação para o usuario saber se a atualização foi concluida ou o erro
            h.post(new Runnable() {
                public void run() {

                    String linhas[] = {aviso};
                    // The notification body is a single line holding the same message used as its
                    // title.
                    Notificacao.criaNotificacao(ctx, aviso, "AM - Auditores",linhas,Tela_Log_Export.class);
                    Toast.makeText(ctx, "Obrigado por aguardar, " + aviso, Toast.LENGTH_LONG).show();
                    // Dismissed last, after the user has been told the outcome.
                    progress.dismiss();

                }
            });
        }
    }
}
