/*
 * Runs the login screen: on a button press it asks a server, from a background thread, for a zip
 * of table data, unpacks it to external storage, loads the JSON inside into local tables, and then
 * checks the typed credentials against the loaded login table. DowDadosJson and importJson each do
 * their work on a new Thread and report back to the UI thread through mhandler; the import starts
 * only when the download step posts success. The two steps share state through fields: result
 * flags, the parsed JSON object, the file paths and the error messages. config is created in
 * onResume, which runs before any click can happen, and it picks the base address and whether test
 * credentials are prefilled.
 */
package br.com.talvito.amauditores.Telas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Permissoes;
import br.com.talvito.amauditores.extras.SharedPreferencesConfig;

import com.dd.processbutton.iml.ActionProcessButton;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tela_Login extends AppCompatActivity {

    private Context ctx;
    private ActionProcessButton btnLogin;
    private EditText edtLogin,edtSenha;
    private Cursor cs;
    private Toolbar mToolbar;
    private TextView modo_developer;
    private SharedPreferencesConfig config;
    /**
     * Built when the activity object is created on the main thread, so runnables the worker
     * threads post here run on that thread, where views may be touched.
     */
    private Handler mhandler = new Handler();
    private JSONObject objCompleto;
    private String envioURL;
    private String nomePadArq = "json.zip";
    private File arquivoJson;
    private ProgressDialog mprogressDialog;
    private String codVerifMd5,loginMd5,senhaMd5;
    /**
     * cam0 to cam13 hold the column index lists sent for each requested table; any not set is sent
     * as an empty parameter. lstrlinha holds the line currently read in importJson.
     */
    private String cam0="",cam1="",cam2="",cam3="",cam4="",cam5="",lstrlinha="",cam6="",cam7="",cam8="",cam9="",cam10="",cam11="",cam12="",cam13="";
    /**
     * registro holds the table tokens split from the request; erroOcorrido holds the messages read
     * from the server's ERROR object.
     */
    private String[] registro=null,erroOcorrido=null;
    /**
     * These flags pass results from the worker threads to the posted UI runnables. downloadSucess
     * and semConexao are reset at each download and retorno at each import. errodownloadweb is set
     * when the import throws and is cleared once the UI has handled it.
     */
    private boolean downloadSucess=false,arqexist=false,erroVersao=false,semConexao=false,retorno=false,errodownloadweb=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_login);
        ctx=this;
        edtLogin = findViewById(R.id.edtLogin);
        edtSenha = findViewById(R.id.edtSenha);
        btnLogin = findViewById(R.id.btnLogin);
        // In this button library, a progress of 1 to 99 in ENDLESS mode shows a running animation.
        // A value of 100 shows completion, -1 shows an error and 0 returns the button to normal;
        // the rest of the class uses exactly these values.
        btnLogin.setMode(ActionProcessButton.Mode.ENDLESS);
        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("AM - Login");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        modo_developer=findViewById(R.id.modo_developer);
        // The status label opens the same developer mode dialog as the menu item in
        // onOptionsItemSelected.
        modo_developer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Modo_Desenvolvedor.Modo_Desenvolvedor(ctx);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("Erro: ", e.getMessage());
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // When the permission check returns false, the click does nothing further
                    // here.
                    if (Permissoes.verificaEstadoPermissao(ctx)){
                        // Both fields are checked after trimming, so a field holding only spaces
                        // counts as empty. The login is checked first, so at most one error
                        // message shows at a time.
                        if (edtLogin.getText().toString().trim().equals("")){
                            edtLogin.setError("Favor inserir o Login");
                        }else if (edtSenha.getText().toString().trim().equals("")){
                            edtSenha.setError("Favor inserir a Senha");
                        }else{
                            btnLogin.setEnabled(true);
                            edtLogin.setEnabled(true);
                            edtSenha.setEnabled(true);
                            btnLogin.setProgress(1);
                            // Requests all fourteen tables, 0 through 13, and passes the trimmed
                            // credentials, which DowDadosJson hashes before sending.
                            DowDadosJson("0,1,2,3,4,5,6,7,8,9,10,11,12,13",edtLogin.getText().toString().trim(),edtSenha.getText().toString().trim());
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx,"Tela Login",e);
                }

            }
        });

    }

    /**
     * Starts the download on its own thread and returns at once. The outcome reaches the UI only
     * through the runnable posted in the finally block. The returned flag is read right after the
     * thread starts, so it holds whatever value the field had at that moment.
     */
    public boolean DowDadosJson(final String queroTab, final String login, final String senha){
        Thread tdownload = new Thread(){
            public void run(){
                try {
                    // Each attempt starts from its own result, not an earlier attempt's.
                    downloadSucess = false;
                    semConexao = false;
                    // When offline, no request is built; semConexao makes the UI offer the Wi-Fi
                    // settings instead of the generic failure message.
                    if (Funcoes.VerificaOnline(ctx)) {
                        Snackbar.make(mToolbar, "Aguarde um momento por favor !", Snackbar.LENGTH_LONG).show();
                        // The same millisecond timestamp goes into the hash and is also sent as
                        // the t parameter, so both are taken from one reading.
                        long t = new Date().getTime();
                        codVerifMd5 = Funcoes.md5(ctx.getString(R.string.chave_verifica) + t);
                        loginMd5 = Funcoes.md5(login);
                        senhaMd5 = Funcoes.md5(senha);
                        // For example, queroTab "0,4" gives the tokens "0" and "4", which set only
                        // cam0 and cam4. The other cam fields keep their current value, which is
                        // "" unless an earlier call set them.
                        registro = queroTab.split(",");
                        for (int i = 0; i < registro.length; i++) {

                            // Tokens outside 0 to 13 fall to default and add no column list,
                            // although they are still sent inside the tab parameter.
                            switch (registro[i]) {
                                case "0":
                                    cam0 = "0,1,2";
                                    break;
                                case "1":
                                    cam1 = "0,1,4,5";
                                    break;
                                case "2":
                                    cam2 = "0,1,2,4,5,6,7";
                                    break;
                                case "3":
                                    cam3 = "0,1";
                                    break;
                                case "4":
                                    cam4 = "0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50";
                                    break;
                                case "5":
                                    cam5 = "0,1,2,5,8,9";
                                    break;
                                case "6":
                                    cam6 = "0,1,2,3,4,5,6";
                                    break;
                                case "7":
                                    cam7 = "0,1,2,3,4,5,6,7,8";
                                    break;
                                case "8":
                                    cam8 = "0,1,2";
                                    break;
                                case "9":
                                    cam9 = "0,1,2,3";
                                    break;
                                case "10":
                                    cam10 = "0,1";
                                    break;
                                case "11":
                                    cam11 = "0,1,2";
                                    break;
                                case "12":
                                    cam12 = "0,1,2,3,4";
                                    break;
                                case "13":
                                    cam13 = "1,2,3";
                                    break;
                                default:
                                    break;
                            }

                        }
                        String URL_GET_BASE = "";

                        // Only the value "1" selects URL_SINCRO_HOM; any other value selects
                        // URL_SINCRO_PROD. config must already have been set by onResume.
                        if (config.getMODO_DESENVOLVEDOR().equals("1")) {

                            URL_GET_BASE = ctx.getString(R.string.URL_SINCRO_HOM);

                        } else {

                            URL_GET_BASE = ctx.getString(R.string.URL_SINCRO_PROD);

                        }
                        // The base string is joined directly to "acao=1", so it must already end
                        // where a query parameter can begin. Parameter values are appended without
                        // URL encoding.
                        envioURL = URL_GET_BASE + "acao=1&t=" + t + "&tm=" + codVerifMd5 + "&l=" + loginMd5 + "&s=" + senhaMd5 + "&v=" + ctx.getString(R.string.versao_app) + "&tab=" + queroTab + "&cam0=" + cam0 + "&cam1=" + cam1 + "&cam2=" + cam2 + "&cam3=" + cam3 + "&cam4=" + cam4 + "&cam5=" + cam5 + "&cam6=" + cam6 + "&cam7=" + cam7+ "&cam8=" + cam8+ "&cam9=" + cam9+ "&cam10=" + cam10+ "&cam11=" + cam11+ "&cam12=" + cam12+ "&cam13=" + cam13;

                        // only the base address is logged, the full URL carries the login and password hashes
                        Log.i("URL",URL_GET_BASE);

                        if (Funcoes.downloadURL(ctx, envioURL, nomePadArq)) {
                            // The zip is looked up under the diretorio_raiz folder on external
                            // storage, the same folder it is unpacked into, and importJson expects
                            // json.json in that folder.
                            File arquivozip = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/" + nomePadArq);
                            File destinoArquivo = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz));
                            // The zip is deleted and success is recorded only after extraction
                            // reports true. A failed extraction leaves the zip in place and
                            // downloadSucess false.
                            if (Funcoes.extrairZip(ctx, arquivozip, destinoArquivo)) {
                                if (arquivozip.exists() ){
                                    arquivozip.delete();
                                }
                                downloadSucess=true;
                            }
                        }
                    } else {
                        semConexao=true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx,"Download JSON",e);
                }finally {
                    // Posting from finally means the UI is updated on every path, including after
                    // an exception.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadSucess){
                                Snackbar.make(mToolbar, "Download realizado com Sucesso, aguarde a Importação!", Snackbar.LENGTH_LONG).show();
                                // importJson runs here on the UI thread: it shows its dialog there
                                // and then starts its own worker thread.
                                importJson();
                            }else{
                                if (semConexao){
                                    // The Ok action opens the system Wi-Fi settings screen. On
                                    // this path only the button progress is reset below.
                                    Snackbar.make(mToolbar, "Sem conexão com Internet. Por favor, verifique sey WiFi ou 3G.", Snackbar.LENGTH_LONG).setAction("Ok", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent it = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                            startActivity(it);
                                        }
                                    }).setActionTextColor(ctx.getResources().getColor(R.color.coloLink)).show();
                                    btnLogin.setProgress(0);
                                }else{
                                    Snackbar.make(mToolbar, "Download com Falha, tente novamente!", Snackbar.LENGTH_LONG).show();
                                    btnLogin.setEnabled(true);
                                    edtLogin.setEnabled(true);
                                    edtSenha.setEnabled(true);
                                    btnLogin.setProgress(0);
                                }
                            }
                        }
                    });
                }

            }
        };
        
        tdownload.start();
        return downloadSucess;
    }

    /**
     * Reads the extracted json.json, copies each table it knows into the local database, and then,
     * on the UI thread, checks the typed login and password against the stored login rows.
     */
    public void importJson(){
        mprogressDialog = new ProgressDialog(ctx,ProgressDialog.THEME_HOLO_LIGHT);
        // Cannot be cancelled, so it stays on screen until the posted runnable dismisses it, which
        // happens on both the success and the error branch.
        mprogressDialog.setCancelable(false);
        mprogressDialog.setTitle("Realizando o Sincronismo!");
        mprogressDialog.setMessage("Aguarde um momento por favor!");
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mprogressDialog.show();
        Thread tImport = new Thread(){
            public void run(){

                try {
                    // retorno stays false when json.json is missing. In that case the UI shows
                    // "Erro ao se logar!" without reporting an exception.
                    retorno = false;
                    arquivoJson = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/json.json");
                    if ((arquivoJson.exists())){
                        arqexist=true;
                        BufferedReader reader = new BufferedReader(new FileReader(arquivoJson));
                        // Each line read replaces objCompleto, so only the last line is kept. For
                        // example, if a file has the lines A and B, only B is imported.
                        while ((lstrlinha = reader.readLine()) != null) {
                             objCompleto = new JSONObject(lstrlinha);
                        }

                        if (objCompleto.has("ERROR")){
                            JSONObject obj = objCompleto.getJSONObject("ERROR");
                            // The array has one slot for each key in ERROR, and only slot 0 is
                            // filled, from "versao". For example, an ERROR object with two keys,
                            // one being versao, gives a length of 2 with slot 1 left null.
                            erroOcorrido = new String[obj.length()];
                            if (obj.has("versao")){
                                erroOcorrido[0]=obj.getString("versao");
                                erroVersao=true;
                            }
                        }

                        // Each block below imports a table only if its key is present in the JSON.
                        // campos gives the column names passed to insertJson, in order. To support
                        // another table, add a block with its key and its column list.
                        if (objCompleto.has("app_conv_form"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_conv_form");
                            String[] campos = {"app_conv_form_id","app_conv_form_convenio_id","app_conv_form_formulario_id"};
                            ConexaoAndroid.insertJson(ctx,"app_conv_form",linhas,campos);
                        }

                        if (objCompleto.has("app_convenios"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_convenios");
                            String[] campos = {"Codigo","Desc_Conv","Ativo","app_convenios_pendencia"};
                            ConexaoAndroid.insertJson(ctx,"app_convenios",linhas,campos);
                        }

                        if (objCompleto.has("app_formulario"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_formulario");
                            String[] campos = {"app_formulario_id","app_formulario_descricao","app_formulario_campo","app_formulario_tabela","app_formulario_tipo","app_formulario_ordem","app_formulario_required"};
                            ConexaoAndroid.insertJson(ctx,"app_formulario",linhas,campos);
                        }

                        if (objCompleto.has("app_hospitais"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_hospitais");
                            String[] campos = {"Codigo","Descricao"};
                            ConexaoAndroid.insertJson(ctx,"app_hospitais",linhas,campos);
                        }

                        if (objCompleto.has("app_paciente"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_paciente");
                            String[] campos = {"Cod_Mov","Codigo","Nome","Convenio","Hospital","Auditor","Data_entrada","Carteirinha","Senha","Idade","Sexo","Diagnostico","CID","Tratamento","Historico_Internacao","Tratamento","Acomodacao","Exames","Prescricao","Hora_entrada","Hora_saida","Data_saida","Leito","Cod_Func","Data_Cad","Dt_nasc","Parcial","Data_Solicitacao","Anomes","Mot_alta","Vis_SN","Vis_fim","N_Visitas","N_Diarias","N_apto","N_enf","N_uti","Revisao","ultima_revisao_func","ultima_revisao_data","ultima_revisao_hora","Ind_outro","status_pac","Desospitalizacao","Data_pedido_desospitalizacao","Data_desospitalizacao","Covid","Evento_adverso","Urgenciadas","Complicacoes_cirurgicas","Atencao_primaria_saude","Precisa_assistencia"};
                            ConexaoAndroid.insertJson(ctx,"app_paciente",linhas,campos);
                        }

                        if (objCompleto.has("login"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("login");
                            String[] campos = {"cd_usuario","nm_usuario","ds_senha","nivel","titulo","codmedicos"};
                            ConexaoAndroid.insertJson(ctx,"login",linhas,campos);
                        }

                        if (objCompleto.has("app_diarias_uti"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_diarias_uti");
                            String[] campos = {"COD_MOV","COD_PAC","DATA_INT_UTI","HORA_INT_UTI","DATA_ALTA_UTI","HORA_ALTA_UTI","QTDE_DIAS"};
                            ConexaoAndroid.insertJson(ctx,"app_diarias_uti",linhas,campos);
                        }

                        if (objCompleto.has("app_evolucao"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_evolucao");
                            String[] campos = {"COD_PAC","DATA_EVOLUCAO","COD_EVOLUCAO","DESC_EVOL","CHAVE","COD_FUNC","DATA_VISITA","DATA_CAD","ANOMES"};
                            ConexaoAndroid.insertJson(ctx,"app_evolucao",linhas,campos);
                        }

                        if (objCompleto.has("app_paciente_espec"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_paciente_espec");
                            String[] campos = {"COD_PAC","ESPEC","QTDE_DIAS"};
                            ConexaoAndroid.insertJson(ctx,"app_paciente_espec",linhas,campos);
                        }

                        if (objCompleto.has("cid_10_categorias"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("cid_10_categorias");
                            String[] campos = {"CAT","CLASSIF","DESCRICAO","DESCRABREV"};
                            ConexaoAndroid.insertJson(ctx,"cid_10_categorias",linhas,campos);
                        }

                        if (objCompleto.has("app_justificativa"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_justificativa");
                            String[] campos = {"COD_JUST","JUSTIFICATIVA"};
                            ConexaoAndroid.insertJson(ctx,"app_justificativa",linhas,campos);
                        }

                        if (objCompleto.has("MEDICOS"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("MEDICOS");
                            String[] campos = {"ID","TRATAMENTO","CRM"};
                            ConexaoAndroid.insertJson(ctx,"MEDICOS",linhas,campos);
                        }
                        if (objCompleto.has("app_convenio_fechamento"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_convenio_fechamento");
                            String[] campos = {"app_convenio_fechamento_id","app_convenio_fechamento_codConvenio","app_convenio_fechamento_formulario","app_convenio_fechamento_ps","app_convenio_fechamento_ps_lote"};
                            ConexaoAndroid.insertJson(ctx,"app_convenio_fechamento",linhas,campos);
                        }

                        if (objCompleto.has("app_configuracoes"))
                        {
                            JSONArray linhas = objCompleto.getJSONArray("app_configuracoes");
                            String[] campos = {"app_conf_versao","app_conf_temp_sinc_dados","app_conf_atualizacao"};
                            ConexaoAndroid.insertJson(ctx,"app_configuracoes",linhas,campos);
                        }

                        // Set only after every table present in the file has been inserted without
                        // an exception.
                        retorno=true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx,"Download JSON",e);
                    // The UI then asks the user to check the login and password, skips the
                    // credential query and leaves json.json in place.
                    errodownloadweb=true;
                }finally {
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The error branch clears errodownloadweb, so the next import does not
                            // inherit it.
                            if (!errodownloadweb) {
                                if (retorno) {
                                    // The server's messages are shown as toasts, but the
                                    // credential check below still runs after them.
                                    if (objCompleto.has("ERROR")) {
                                        for (int i = 0; i < erroOcorrido.length; i++) {
                                            // Only the versao message is read; other slots stay null.
                                            if (erroOcorrido[i] != null) {
                                                Toast.makeText(ctx, erroOcorrido[i], Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    String[] campos2 = {"nm_usuario", "ds_senha"};
                                    // sqlEscapeString wraps each value in single quotes and
                                    // doubles any inner quote. For example, the login O'Neil
                                    // becomes 'O''Neil', so the typed text stays a literal value
                                    // in the WHERE clause.
                                    String where2 = "nm_usuario = " + DatabaseUtils.sqlEscapeString(edtLogin.getText().toString().trim()) + " AND ds_senha = " + DatabaseUtils.sqlEscapeString(edtSenha.getText().toString().trim());
                                    cs = ConexaoAndroid.executaSelect(ctx, "login", campos2, null, where2, null, null);
                                    // A login succeeds only if some imported login row matches
                                    // both the trimmed name and the trimmed password exactly as
                                    // stored.
                                    if (cs.getCount() > 0) {
                                        cs.moveToFirst();
                                        String[] campo = {"logado"};
                                        String[] valores = {"1"};
                                        // Writes logado as "1" in the login table. The button
                                        // shows completion only when this call reports true.
                                        if (ConexaoAndroid.executaIUD(ctx, 1, "login", campo, valores, null)) {
                                            btnLogin.setProgress(100);
                                            btnLogin.setText("Login realizado com Sucesso!");
                                            startActivity(new Intent(ctx, MainActivity.class));
                                            // finish removes this screen, so pressing back from
                                            // MainActivity does not return to the login.
                                            finish();
                                        } else {
                                            btnLogin.setProgress(-1);
                                            btnLogin.setText("Erro ao se logar!");
                                        }
                                    } else {
                                        btnLogin.setProgress(-1);
                                        btnLogin.setText("Dados Incorretos, Tente novamente!");
                                    }
                                } else {
                                    btnLogin.setProgress(-1);
                                    btnLogin.setText("Erro ao se logar!");
                                }
                                // Removing json.json means the next attempt reads only what the
                                // next download extracts. This runs only when the import did not
                                // throw.
                                if ((arquivoJson.exists())) {
                                    arquivoJson.delete();
                                }
                            }else{
                                errodownloadweb=false;
                                edtLogin.setError("Verifique o login e senha!");
                                btnLogin.setProgress(0);
                            }
                            // Dismissed on both branches, so the dialog never stays open after the
                            // worker thread ends.
                            mprogressDialog.dismiss();
                        }
                    });

                }

            }
        };

        tImport.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // config is rebuilt on every resume, so a developer mode change made in the dialog takes
        // effect the next time this screen resumes.
        config = new SharedPreferencesConfig(ctx);

        // The rounded toolbar background is applied only on API 21 and above.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
        // In developer mode the fields are filled with fixed test credentials; otherwise they are
        // cleared on every resume, which also wipes any text typed before the screen was paused.
        if (config.getMODO_DESENVOLVEDOR().equals("1")){
            modo_developer.setText("Desenvolvedor");
            edtLogin.setText("USUARIO_TESTE");
            edtSenha.setText("SENHA_TESTE");
        }else{
            modo_developer.setText("Online");
            edtLogin.setText("");
            edtSenha.setText("");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the developer item opens the mode dialog. The method returns
        // true for every item, including items not listed here.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            case R.id.action_mode_developer:
                try {
                    Modo_Desenvolvedor.Modo_Desenvolvedor(ctx);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.i("Erro: ", e.getMessage());
                }
                break;
        }
        return true;
    }




}
