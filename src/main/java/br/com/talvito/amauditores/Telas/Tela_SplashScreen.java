/*
 * Runs the startup check. A background thread prepares the database through ConexaoAndroid.criaBd
 * and then waits one second, and its finally block posts the rest of the work to the main thread
 * through a Handler. On the main thread, success creates the storage folders, installs a launcher
 * shortcut once, reads the logado flag from the login table and opens MainActivity or Tela_Login.
 * Failure shows a red error text and finishes. The worker thread only writes criado, which the
 * posted code reads, while the cs cursor is shared by that posted code and onDestroy, both of
 * which close it and the database.
 */
package br.com.talvito.amauditores.Telas;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import java.io.File;

public class Tela_SplashScreen extends Activity {

    // Referencia o Handler:
    private Handler mhandler = new Handler();
    /**
     * Cursor over the login table. It is a field rather than a local so that both the posted
     * runnable's finally block and onDestroy can close it, and it stays null when database
     * creation failed.
     */
    private Cursor cs;
    private Context ctx;
    /**
     * Holds the database creation result, written by the worker thread and read only in the
     * runnable it posts afterwards. It stays false if criaBd throws, which sends control to the
     * error branch.
     */
    private boolean criado = false;
    private TextView textLoadBanco;
    private File pasta;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tela_splashscreen);
        ctx = this;
        textLoadBanco = findViewById(R.id.textLoadBanco);

        // Tempo de espera para exibir a Tela:
        final int INTERVALO = 1000;

        // Thread para a tela:
        new Thread() {
            public void run() {
                try {
                    // The one-second sleep runs after criaBd, so the splash lasts as long as
                    // database creation plus a second.
                    criado = ConexaoAndroid.criaBd(ctx, false);
                    sleep(INTERVALO);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Errors are logged and reported but not rethrown, so the finally block below
                    // still posts the navigation step.
                    Funcoes.gravaEnviaErro(Tela_SplashScreen.this, "Criar Diretório: ", e);
                } finally {
                    // Despacha o código para a thread principal:
                    mhandler.post(new Runnable() {
                        // This runs on the main thread because mhandler was created along with the
                        // activity on that thread; views and startActivity are touched only here.
                        public void run() {
                            try {

                                if (criado) {
                                    criarDiretorio();
                                    addShortcut();
                                    String[] campos = {"logado"};
                                    // Requests only the logado column of table login, with no
                                    // filter, grouping or ordering.
                                    cs = ConexaoAndroid.executaSelect(ctx, "login", campos, null, null, null,
                                            null);

                                    // Only the first row decides. Any logado above zero, e.g. 1,
                                    // logs success and opens MainActivity, while logado 0 or an
                                    // empty table opens Tela_Login.
                                    if (cs.getCount() > 0) {
                                        cs.moveToFirst();
                                        if (cs.getInt(cs.getColumnIndex("logado")) > 0) {
                                            Funcoes.gravalog(ctx, ctx.getString(R.string.logado_sucesso));
                                            startActivity(new Intent(Tela_SplashScreen.this, MainActivity.class));
                                        } else {
                                            startActivity(new Intent(Tela_SplashScreen.this, Tela_Login.class));
                                        }

                                    } else {
                                        startActivity(new Intent(Tela_SplashScreen.this, Tela_Login.class));
                                    }

                                    // The cursor and database are released before finish() ends
                                    // the splash. The finally block repeats both calls so they
                                    // also run when an exception cuts this branch short.
                                    cs.close();
                                    ConexaoAndroid.fechaBD();
                                    finish();

                                } else {
                                    textLoadBanco.setText("ERRO AO GERAR O BANCO DE DADOS!");
                                    textLoadBanco.setTextColor(Color.RED);
                                    textLoadBanco.setTextSize(20);
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                Funcoes.gravaEnviaErro(ctx, "ERRO Login: ", e);
                            } finally {
                                // cs is still null when criado was false, hence the check.
                                if (cs != null)
                                    cs.close();
                                ConexaoAndroid.fechaBD();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    public void addShortcut() {

        // The isAppInstalled flag in the default preferences limits the shortcut broadcast to the
        // first successful start; later starts skip the whole block.
        SharedPreferences prfs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean isAppInstalled = prfs.getBoolean("isAppInstalled", false);

        if (!isAppInstalled) {
            // The shortcut relaunches this splash activity with ACTION_MAIN, so tapping it repeats
            // the database and login check.
            Intent shortcutIntent = new Intent(getApplicationContext(), Tela_SplashScreen.class);

            shortcutIntent.setAction(Intent.ACTION_MAIN);
            Intent addIntent = new Intent();
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "AM - Auditores");
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.logo));
            // Uses the launcher broadcast action for installing shortcuts. The flag below is saved
            // after sending, whether or not a launcher acted on the broadcast.
            addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(addIntent);

            SharedPreferences.Editor editor = prfs.edit();
            editor.putBoolean("isAppInstalled", true);
            editor.commit();
        }
    }

    private void criarDiretorio() {

        try {

            // Each folder is created only while external storage reports mounted, and the state is
            // read again before every folder.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                // The root folder is named by the diretorio_raiz string resource, and mkdirs also
                // creates any missing parent folders.
                pasta = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz));
                if (!pasta.exists()) {
                    pasta.mkdirs();
                }
            }

            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                // Fechamentos, Arquivos Zip and Arquivos Backup sit under the root folder, and
                // pasta ends up pointing at the last one.
                pasta = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos");
                if (!pasta.exists()) {
                    pasta.mkdirs();
                }
            }

            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                pasta = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Arquivos Zip");
                if (!pasta.exists()) {
                    pasta.mkdirs();
                }

            }

            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                pasta = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Arquivos Backup");
                if (!pasta.exists()) {
                    pasta.mkdirs();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "Criar Diretório: ", e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor only if it is still open, since the posted runnable may already have
        // closed it, and then releases the database.
        if (cs != null && !cs.isClosed())
            cs.close();
        ConexaoAndroid.fechaBD();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releases of the call and search keys are consumed by returning true. Other keys return
        // false, so the activity reports them as not handled.
        if (keyCode == KeyEvent.KEYCODE_CALL || keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }
}
