/*
 * Keeps the app's local SQLite database behind static helpers. Each helper opens the file through
 * a Context, builds SQL text from table, column and clause strings, and runs it. On an exception
 * it logs the error and passes it to Funcoes.gravaEnviaErro instead of rethrowing. criaBd manages
 * the schema: when the version stored in the file differs from DATABASE_VERSION, it deletes the
 * file and rebuilds the tables, unique indexes and the InfpdfPS_view view through
 * criaBancoDeDados, executaCreate and executaUNIQUE. Reads go through executaSelect, which returns
 * a live Cursor; writes go through executaIUD, the free-SQL helpers and insertJson. Every helper
 * that opens the database stores the handle in the shared static field banco, and fechaBD closes
 * whatever banco holds at that moment.
 */
package br.com.talvito.amauditores.extras;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.util.Log;

import br.com.talvito.amauditores.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends Activity, which makes MODE_PRIVATE, a Context constant, usable here without
 * qualification. Apart from executaDropTabela, every member is static, so executaDropTabela is the
 * only method that needs an instance of this class.
 */
public class ConexaoAndroid extends Activity {
    /**
     * Written into the SQLite header by criaBd only after a successful rebuild. A stored version
     * that is lower or higher than this value makes criaBd delete the file and rebuild it, so
     * local rows do not survive a change of this number.
     */
    private static int DATABASE_VERSION = 32;
    /**
     * File name shared by every openOrCreateDatabase and deleteDatabase call in this class. All
     * helpers therefore read and write the same file in the app's private databases directory.
     */
    private static String DATABASE_NAME = "amauditores.db";
    /**
     * Used only as the DEFAULT text of app_conf_versao when app_configuracoes is created. It is
     * fixed into that table's definition at creation time, so a new value reaches an installed
     * database only after criaBd rebuilds it.
     */
    private static String VERSION_APK = "1.0.50";
    /**
     * Holds the handle most recently opened by any helper. Each helper reassigns it before use, so
     * a finally block or fechaBD closes whichever handle it refers to at that moment, not
     * necessarily the one its caller opened.
     */
    private static SQLiteDatabase banco = null;



    /**
     * Método para criar Banco de Dados utilizado em metodos staticos
     *
     * @param contexto - Activity que o metodo esta sendo chamado
     *                 Esse método é utilizado para autualizar o banco e apagar os dados caso exista nova versão.
     */
    @SuppressWarnings("static-access")
    public static boolean criaBd(Context contexto, Boolean deletar) {
        // Stays false unless the version check passes or the rebuild succeeds. deletar must be
        // non-null, because comparing the Boolean with true unboxes it.
        boolean status = false;
        try {
            // DATABASE_VERSION é a versão do banco de dados, deve ser atualizada sempre que houver alguma alteração no banco de dados
            if (deletar == true) {
                // Forced wipe requested by the caller. It runs before the version check, so the
                // reopened file below starts empty with version 0 and always takes the rebuild
                // branch.
                contexto.deleteDatabase(DATABASE_NAME);
            }
            // Opens the file, creating it if absent, only so that its stored version can be read.
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
            // disableWriteAheadLogging exists only from API 16 (JELLY_BEAN). The guard keeps older
            // devices from calling a method they do not have; on newer ones this connection runs
            // with SQLite's rollback journal instead of write-ahead logging.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                banco.disableWriteAheadLogging();
            }
            // A brand-new file reports version 0, so a first install takes this branch just like
            // an upgrade or downgrade. For example, a stored 31 against 32 means delete and
            // rebuild; a stored 32 skips straight to status = true.
            if (banco.getVersion() != DATABASE_VERSION) {
                // Deletes the file that was just opened, so every row from the older schema is
                // discarded rather than migrated.
                contexto.deleteDatabase(DATABASE_NAME);
                // Reopens the now empty file so that the rebuild has a database to work on.
                banco = contexto.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
                // criaBancoDeDados returns false only when an exception escapes its own body. A
                // CREATE that fails inside executaCreate or executaUNIQUE is caught and reported
                // there, and still counts as success here.
                if (criaBancoDeDados(contexto) == true) {
                    // Reopened because criaBancoDeDados and its helpers replace banco with their
                    // own handles, the last one from InfpdfPS_view. The version is then stamped
                    // through a fresh handle.
                    banco = contexto.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
                    // Set only after the rebuild reported success. After a failed rebuild the file
                    // keeps version 0, so the next criaBd call deletes and rebuilds it again.
                    banco.setVersion(DATABASE_VERSION);
                } else {
                    // Returns false from inside the try; the finally block still runs and closes
                    // banco first.
                    return status;
                }
            }
            // Reached either when the stored version already matched or when the rebuild succeeded
            // and the version was stamped.
            status = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Writes the exception message to logcat under the Mensagem tag, next to the stack
            // trace printed above.
            Log.i("Mensagem: ", ex.getMessage());
            // Passes the failure on with a database label. criaBd then returns false, because
            // status was not yet set to true.
            Funcoes.gravaEnviaErro(contexto, "BANCO DE DADOS: ", ex);
        } finally {
            // Closes whichever handle banco holds at this point. After a rebuild, that is the one
            // opened just before setVersion.
            banco.close();
        }
        return status;
    }

    /**
     * Metodo utilizado para consultar dados no banco de dados
     *
     * @param context
     * @param tabela  - Nome da tabela onde as informações serão selecionadas
     * @param colunas - Nome das colunas que serão selecionadas
     * @param juncoes - Junções (JOIN) da consulta, pode ser nulo
     * @param where   - Condição WHERE do SQL, pode ser nulo
     * @param grupo   - GROUP BY do sql, pode ser nulo
     * @param ordem   - ORDER BY do sql, pode ser nulo
     * @return Cursor
     */
    @SuppressWarnings("static-access")
    public static Cursor executaSelect(Context context, String tabela, String[] colunas, String[] juncoes, String where,
                                       String grupo, String ordem) {
        // colunas_txt collects the column list. sql stays visible to the catch block so that the
        // failing text can be reported.
        String colunas_txt = "", sql = "";
        // rawQuery receives no bind arguments, so any values in where, grupo or ordem must be
        // written into that text as literal SQL.
        String[] valores = new String[0];
        String juncao_txt = "";
        // Stays null when building or running the query throws, so callers receive null instead of
        // a Cursor in that case.
        Cursor allRows = null;

        String clausulaWhere = "", clausulaGrupo = "", clausulaOrdem = "";

        try {
            // This handle is not closed here, because the returned Cursor reads through it. It
            // stays in banco until another helper reassigns the field or fechaBD closes it.
            banco = context.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
            // CLAUSULAS SELECT
            for (int i = 0; i < colunas.length; i++) {
                // Each column is followed by a comma and a space; the trailing pair is cut later.
                // For example, {"Codigo", "Nome"} becomes "Codigo, Nome, " and then "Codigo,
                // Nome".
                colunas_txt += colunas[i] + ", ";
            }

            // juncoes is optional. Each entry is a complete JOIN clause, and the entries are
            // joined with single spaces in the order given.
            if (juncoes != null) {
                for (int i = 0; i < juncoes.length; i++) {
                    // Entries are emitted verbatim, so an entry such as "LEFT JOIN app_hospitais
                    // ON ..." must carry its own JOIN keyword and ON condition.
                    juncao_txt += juncoes[i] + " ";
                }
            }

            /* Clausulas WHERE, GRUP e ORDER BY */
            if (where == null) {
                // A null where, grupo or ordem drops that clause entirely. A non-null one is
                // appended verbatim after its keyword, so it must be valid SQL as written.
                clausulaWhere = "";
            } else {
                clausulaWhere = " WHERE " + where;
            }

            if (grupo == null) {
                clausulaGrupo = "";
            } else {
                clausulaGrupo = " GROUP BY " + grupo;
            }

            if (ordem == null) {
                clausulaOrdem = "";
            } else {
                clausulaOrdem = " ORDER BY " + ordem;
            }
            // Cuts the trailing ", ". An empty colunas array leaves a zero-length string, so
            // substring(0, -2) throws; the catch reports it and the method returns null.
            colunas_txt = colunas_txt.substring(0, colunas_txt.length() - 2);

            // Extra spaces between the clauses are harmless to SQLite. Example: tabela
            // "app_paciente", colunas {"Codigo", "Nome"}, where "Hospital = 3" and ordem "Nome"
            // give "SELECT Codigo, Nome FROM app_paciente   WHERE Hospital = 3   ORDER BY Nome".
            sql = "SELECT " + colunas_txt + " FROM " + tabela + " " + juncao_txt + " " + clausulaWhere + " "
                    + clausulaGrupo + " " + clausulaOrdem;

            // Logs the exact statement text before it runs.
            Log.i("Consulta SQL", sql);

            // The Cursor is returned unread. The caller owns it and must close it when done.
            allRows = banco.rawQuery(sql, valores);
        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(context, "SELECT: " + sql, ex);
        }
        // Either an open Cursor or null. Callers must check for null before moving the cursor.
        return allRows;
    }

    /**
     * Metodo utilizado apara inserir, deletar e fazer o update de um determinado dado no banco de dados
     *
     * @param contexto Context da Activity que manipulará o banco de dados, não pode ser nulo
     * @param tipo     Informe 0 para Insert, 1 para Update e 2 para Delete.
     * @param tabela   Deve ser inserido o nome da Tabela em que será feita a troca de dados
     * @param colunas  Array de Colunas que receberá dados
     * @param valores  Array que contem todos os valores dos dados que serão inseridos no banco de dados
     * @param where    Se for um update ou delete ... Selecione a condição CASO INSERT COLOQUE NULL
     * @return true ou false
     */
    @SuppressWarnings("static-access")
    public static boolean executaIUD(Context contexto, int tipo, String tabela, String[] colunas, String[] valores,
                                     String where) {
        // These strings accumulate the column list and the placeholder list of the statement that
        // is built for the chosen tipo.
        String colunas_txt = "", valores_txt = "";
        String clausulaWhere = "";
        String cmd_sql = "";
        // Left empty for DELETE, so bindAllArgsAsStrings binds nothing and the statement must not
        // contain placeholders.
        String[] argumentos = new String[0];
        long result = 0;
        // Starts true; each failure path below sets it to false.
        boolean status = true;
        SQLiteStatement Stm = null;
        try {
            // tipo selects the statement: 0 builds an INSERT, 1 an UPDATE, 2 a DELETE. Any other
            // value builds no SQL text.
            if (tipo == 0) { // INSERT
                // One bind argument per column. valores must have at least as many entries as
                // colunas, or the loop throws ArrayIndexOutOfBoundsException and the call returns
                // false.
                argumentos = new String[colunas.length];
                for (int i = 0; i < colunas.length; i++) {
                    colunas_txt += colunas[i] + ", ";
                    // Valores passados como parametros para evitar injeção de SQL
                    valores_txt += "UPPER(?), ";
                    // Insert values are uppercased in Java and again by UPPER in SQL. A null entry
                    // throws here, and the insert is reported as failed.
                    argumentos[i] = valores[i].toUpperCase();

                }
                // Both lists lose their trailing ", ". An empty colunas array makes substring
                // throw, and the call returns false.
                colunas_txt = colunas_txt.substring(0, colunas_txt.length() - 2);
                valores_txt = valores_txt.substring(0, valores_txt.length() - 2);

                // Example: colunas {"Nome", "Leito"} with valores {"ana", "12"} give "INSERT INTO
                // t (Nome, Leito) VALUES(UPPER(?), UPPER(?))" bound to "ANA" and "12".
                cmd_sql = "INSERT INTO " + tabela + " (" + colunas_txt + ") VALUES(" + valores_txt + ")";

            } else if (tipo == 1) { // UPDATE

                argumentos = new String[colunas.length];
                for (int i = 0; i < colunas.length; i++) {

                    // Each column becomes "col = UPPER(?)". Update values are not uppercased in
                    // Java, so UPPER in SQL is the only conversion applied to them.
                    colunas_txt += colunas[i] + " = UPPER(?), ";
                    // String.valueOf turns a null entry into the text "null", which UPPER then
                    // stores as "NULL" text rather than SQL NULL.
                    argumentos[i] = String.valueOf(valores[i]);

                }

                // With a null where the UPDATE has no WHERE clause and changes every row of the
                // table.
                if (where == null) {
                    clausulaWhere = "";
                } else {
                    clausulaWhere = " WHERE " + where;
                }

                colunas_txt = colunas_txt.substring(0, colunas_txt.length() - 2);

                // Example: colunas {"Leito"} and where "Codigo = '-5'" give "UPDATE app_paciente
                // SET Leito = UPPER(?) WHERE Codigo = '-5'".
                cmd_sql = "UPDATE " + tabela + " SET " + colunas_txt + clausulaWhere;

            } else if (tipo == 2) { // DELETE

                // colunas and valores are ignored for DELETE. A null where becomes the text "WHERE
                // null", which matches no rows.
                cmd_sql = "DELETE FROM " + tabela + " WHERE " + where;
            }

            // The database is opened only after the statement text is built. A failure while
            // building the SQL therefore never opens a handle in this call.
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // A syntax error in the built text, or an unknown table or column, throws here, and
            // the catch reports it together with the SQL text.
            Stm = banco.compileStatement(cmd_sql);
            // Binds argumentos to placeholders 1..n in array order. The count must equal the
            // number of "?" marks in cmd_sql.
            Stm.bindAllArgsAsStrings(argumentos);
            Log.i("Mensagem: ", cmd_sql);
            if (tipo == 0) { // IF INSERT

                result = 0;
                // executeInsert returns the new rowid, or -1 when no row was added, for example
                // when an ON CONFLICT IGNORE constraint skips it.
                result = Stm.executeInsert();

                if (result == -1) {
                    status = false;
                }
            } else if (tipo == 1 || tipo == 2) { // IF UPDATE OR DELETE
                result = 0;
                // executeUpdateDelete returns the number of rows changed. An UPDATE or DELETE that
                // matches nothing returns 0 and still leaves status true.
                result = Stm.executeUpdateDelete();
                if (result == -1) {
                    status = false;
                }
            } else {
                // For a tipo outside 0..2 no SQL text was built, so the result is false, either
                // here or through the catch when compiling the empty text fails.
                status = false;
            }
        } catch (Exception ex) {
            status = false;
            ex.printStackTrace();
            Log.i("Mensagem: ", ex.getMessage() + cmd_sql);
            // The report puts the statement text on its own line after the label, so the failing
            // SQL can be seen in full.
            Funcoes.gravaEnviaErro(contexto, "IUD LOG: " + "\n" + cmd_sql, ex);
        } finally {
            // Closes the handle this call opened, on success and on failure alike.
            banco.close();
        }
        return status;
    }

    /**
     * Drops the named table inside a transaction. The IF EXISTS clause makes a missing table a
     * no-op rather than an error.
     */
    public void executaDropTabela(Context contexto, String tabela) {
        try {
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
            // The transaction exists so that endTransaction below commits only when
            // setTransactionSuccessful was reached.
            banco.beginTransaction();
            // Drop a tabela caso a mesma exista.
            String sql = "DROP TABLE IF EXISTS " + tabela;
            // The table name is concatenated, not bound, because SQLite does not accept
            // identifiers as bind parameters.
            SQLiteStatement statement = banco.compileStatement(sql);
            statement.execute();
            banco.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(contexto, "DROP DA TABELA: " + tabela, ex);
        } finally {
            // Commits when setTransactionSuccessful ran; otherwise rolls the transaction back.
            banco.endTransaction();
            banco.close();
        }
    }

    /**
     * Metodo utilizado para executar um comando DELETE completo no banco de dados
     *
     * @param contexto Context da Activity que manipulará o banco de dados, não pode ser nulo
     * @param sql      string do Comando DELETE
     */
    @SuppressWarnings("static-access")
    public static void executaDelete(Context contexto, String sql) {
        // Runs a complete DELETE text supplied by the caller. No count of deleted rows is
        // returned, and failures are only reported.
        SQLiteStatement Stm;

        try {
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // Wraps the statement in a transaction that is committed only when execute() returns
            // normally.
            banco.beginTransaction();
            Stm = banco.compileStatement(sql);
            // execute() runs the statement and discards its result, so the caller cannot tell how
            // many rows were removed.
            Stm.execute();
            banco.setTransactionSuccessful();
            // Logged only after a successful run, so a missing log line here points to the catch
            // path.
            Log.i("DELETE", sql);
        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(contexto, "DELETE DA TABELA: " + sql, ex);
        } finally {
            // Rolls back unless setTransactionSuccessful was reached, then closes the handle.
            banco.endTransaction();
            banco.close();
        }
    }

    /**
     * Metodo utilizado apara inserir, update e delete um determinado dado no banco de dados com uma string completa
     *
     * @param contexto Context da Activity que manipulará o banco de dados, não pode ser nulo
     * @param sql      string do Comando INSERT, UPDATE OU DELETE
     */
    @SuppressWarnings("static-access")
    public static void executaSqlLivre(Context contexto, String sql) {

        try {
            // Accepts any single statement text. There is no placeholder binding, so values must
            // already be written into sql.
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            banco.beginTransaction();
            SQLiteStatement Stm = banco.compileStatement(sql);
            // Logged before execution, so the statement text appears in logcat even when it then
            // fails.
            Log.i("SQL LIVRE", sql);
            Stm.execute();
            // Marks the work for commit; endTransaction in the finally block applies it, or rolls
            // back when this line was skipped.
            banco.setTransactionSuccessful();

        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(contexto, "executaSqlLivre: " + sql, ex);
        } finally {
            banco.endTransaction();
            banco.close();
        }
    }

    /**
     * Runs the statements of sql in array order inside one transaction. Either all of them are
     * committed, or, if one throws, the rollback in endTransaction discards the ones already run.
     * The method returns true only when the loop completed.
     */
    @SuppressWarnings("static-access")
    public static boolean executaSqlLivreMult(Context contexto, String[] sql) {
        // Set to true only after the last statement has run and the transaction is marked
        // successful.
        boolean resbt = false;
        try {
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            banco.beginTransaction();


            // Array order is execution order, so later statements see the effects of earlier ones.
            // An empty array commits an empty transaction and returns true.
            for (int i = 0; i < sql.length; i++) {
                // Each element is compiled on its own, so every entry must hold exactly one
                // statement.
                SQLiteStatement Stm = banco.compileStatement(sql[i]);

                Stm.execute();
            }
            banco.setTransactionSuccessful();
            resbt = true;

        } catch (Exception ex) {
            ex.printStackTrace();
            resbt = false;
            Funcoes.gravaEnviaErro(contexto, "executaSqlLivreMult: " + sql, ex);
        } finally {
            // Commits or rolls back according to whether setTransactionSuccessful ran, then closes
            // the handle before resbt is returned.
            banco.endTransaction();
            banco.close();

            return resbt;
        }

    }

    /**
     * Método com todo o script para criar o banco de dados local
     *
     * @return true quando o script é executado sem exceção
     */
    @SuppressWarnings("unused")
    private static boolean criaBancoDeDados(Context contexto) {
        // Builds the whole schema through executaCreate and executaUNIQUE, then the view. It
        // returns true when no exception escapes this body; failures of individual CREATE
        // statements are caught and reported inside those helpers and do not change the result.
        boolean lVeio = false;
        try {
            // A single autoincrement key column. ON CONFLICT ROLLBACK makes a key conflict roll
            // back the transaction that attempted the insert.
            executaCreate(contexto, contexto.getString(R.string.tab_contador),
                    "[" + contexto.getString(R.string.contador_id) + "] INTEGER PRIMARY KEY ON CONFLICT ROLLBACK AUTOINCREMENT");


            // log_datahora defaults to the device's local date and time through
            // DATETIME('now','localtime'). With NOT NULL ON CONFLICT IGNORE, an insert that
            // supplies NULL for those columns is skipped without an error.
            executaCreate(contexto, contexto.getString(R.string.tab_log), "[" + contexto.getString(R.string.log_id)
                    + "] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, " + "["
                    + contexto.getString(R.string.log_datahora)
                    + "] TEXT NOT NULL ON CONFLICT IGNORE DEFAULT (DATETIME('now','localtime')), " + "["
                    + contexto.getString(R.string.log_usuario) + "] VARCHAR, "
                    + "[" + contexto.getString(R.string.log_msg_desen) + "] VARCHAR, " + "["
                    + contexto.getString(R.string.log_erro) + "] VARCHAR, " + "[" + contexto.getString(R.string.log_identificador)
                    + "] TINYINT(1) NOT NULL ON CONFLICT IGNORE DEFAULT 0");

            // MySQL-style type names such as VARCHAR(50) and TINYINT(1) are accepted by SQLite and
            // mapped to TEXT and INTEGER affinity; the lengths are not enforced.
            executaCreate(contexto, contexto.getString(R.string.tab_login), "[" + contexto.getString(R.string.login_cd_usuario) + "] INTEGER DEFAULT 0, " + "["
                    + contexto.getString(R.string.login_nm_usuario) + "] VARCHAR(50), " + "["
                    + contexto.getString(R.string.login_titulo) + "] VARCHAR(50) , " + "["
                    + contexto.getString(R.string.login_ds_senha) + "] VARCHAR(50), " + "["
                    + contexto.getString(R.string.login_codmedicos) + "] INTEGER, " + "["
                    + contexto.getString(R.string.login_nivel) + "] TINYINT(1) NOT NULL DEFAULT '0', " + "["
                    + contexto.getString(R.string.login_logado)
                    + "] TINYINT(1) NOT NULL ON CONFLICT IGNORE DEFAULT 0");
            // The unique index means a second login row with the same user code fails. executaIUD
            // then returns false, and insertJson rolls back its whole batch.
            ConexaoAndroid.executaUNIQUE(contexto, "camp_unicos_login", contexto.getString(R.string.tab_login), contexto.getString(R.string.login_cd_usuario));

            executaCreate(contexto, contexto.getString(R.string.tab_app_hospitais), "[" + contexto.getString(R.string.app_hospitais_Codigo) + "] INTEGER DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_hospitais_Descricao) + "] VARCHAR(50), " + "["
                    + contexto.getString(R.string.app_hospitais_Part_Filtro) + "] TINYINT(1) DEFAULT 0");
            // A duplicate hospital code is rejected by this index, so a repeated load of the same
            // codes fails rather than duplicating rows.
            ConexaoAndroid.executaUNIQUE(contexto, "camp_unicos_hospitais", contexto.getString(R.string.tab_app_hospitais), contexto.getString(R.string.app_hospitais_Codigo));

            executaCreate(contexto, contexto.getString(R.string.tab_app_convenios), "[" + contexto.getString(R.string.app_convenios_Codigo) + "] INTEGER DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_convenios_Desc_Conv) + "] VARCHAR(50), " + "["
                    + contexto.getString(R.string.app_convenios_Ativo) + "] TINYINT(1) DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_convenios_Part_Filtro) + "] TINYINT(1) DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_convenios_pendencia) + "] INTEGER DEFAULT 0");
            // A duplicate insurer code is rejected in the same way as the hospital code above.
            ConexaoAndroid.executaUNIQUE(contexto, "camp_unicos_convenios", contexto.getString(R.string.tab_app_convenios), contexto.getString(R.string.app_convenios_Codigo));

            // The patient table has no key and no unique index, so rows with the same code can
            // coexist. status_pac defaults to 'V', and the three mediumtext columns get TEXT
            // affinity.
            executaCreate(contexto, contexto.getString(R.string.tab_app_paciente), "[" + contexto.getString(R.string.app_paciente_Cod_Mov) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Codigo) + "] varchar(255) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Nome) + "] varchar(60)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Convenio) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Hospital) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Auditor) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Data_entrada) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Carteirinha) + "] varchar(30)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Senha) + "] varchar(20)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Idade) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Sexo) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Diagnostico) + "] varchar(150)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_CID) + "] varchar(10)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Tratamento) + "] varchar(150)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Historico_Internacao) + "] mediumtext , " + "["
                    + contexto.getString(R.string.app_paciente_Acomodacao) + "] varchar(12)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Exames) + "] mediumtext , " + "["
                    + contexto.getString(R.string.app_paciente_Prescricao) + "] mediumtext , " + "["
                    + contexto.getString(R.string.app_paciente_Hora_entrada) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Hora_saida) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Data_saida) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Leito) + "] varchar(10)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Cod_Func) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Data_Cad) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Dt_nasc) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Parcial) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Data_Solicitacao) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Anomes) + "] varchar(4)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Mot_alta) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Vis_SN) + "] TINYINT(1) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Vis_fim) + "] TINYINT(1) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_N_Visitas) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_N_Diarias) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_N_apto) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_N_enf) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_N_uti) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Revisao) + "] TINYINT(1) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_ultima_revisao_func) + "] int(11) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_ultima_revisao_data) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_ultima_revisao_hora) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_Ind_outro) + "] tinyint(1) DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_status_pac) + "] CHAR(2) DEFAULT 'V', " + "["
                    + contexto.getString(R.string.app_paciente_status_alta_pac_sinc) + "] tinyint(1) DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_paciente_status_alta_pac) + "] TINYINT(1) DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_paciente_desospitalizacao) + "] TINYINT(1) DEFAULT 0, " + "["
                    + contexto.getString(R.string.app_paciente_data_pedido_desospitalizacao) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_data_desospitalizacao) + "] TEXT DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_covid) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_evento_adverso) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_urgenciadas) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_complicacoes_cirurgicas) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_atencao_primaria_saude) + "] varchar(1)  DEFAULT NULL, " + "["
                    + contexto.getString(R.string.app_paciente_precisa_assistencia) + "] varchar(1)  DEFAULT NULL"
            );

            // An autoincrement id plus two integer ids. A NULL in either id column makes the
            // insert be skipped because of ON CONFLICT IGNORE.
            executaCreate(contexto, contexto.getString(R.string.tab_app_conv_form),
                    "[" + contexto.getString(R.string.app_conv_form_id)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, "
                            + "[" + contexto.getString(R.string.app_conv_form_convenio_id)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE DEFAULT 0, " + "["
                            + contexto.getString(R.string.app_conv_form_formulario_id)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE DEFAULT 0"

            );

            // Descriptive text columns are NOT NULL ON CONFLICT IGNORE, so a row missing any of
            // them is dropped without an error instead of failing the batch.
            executaCreate(contexto, contexto.getString(R.string.tab_app_formulario),
                    "[" + contexto.getString(R.string.app_formulario_id)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, "
                            + "[" + contexto.getString(R.string.app_formulario_descricao)
                            + "] VARCHAR NOT NULL ON CONFLICT IGNORE , " + "["
                            + contexto.getString(R.string.app_formulario_campo)
                            + "] VARCHAR NOT NULL ON CONFLICT IGNORE , " + "["
                            + contexto.getString(R.string.app_formulario_tabela)
                            + "] VARCHAR NOT NULL ON CONFLICT IGNORE , " + "["
                            + contexto.getString(R.string.app_formulario_tipo)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE DEFAULT 0, " + "["
                            + contexto.getString(R.string.app_formulario_required)
                            + "] TINYINT(1) NOT NULL ON CONFLICT IGNORE DEFAULT 0, " + "["
                            + contexto.getString(R.string.app_formulario_ordem)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE DEFAULT 0"

            );

            // The latitude and longitude columns are text defaulting to '0.0', and NOVO defaults
            // to 0. All other NOT NULL columns have no conflict clause, so a missing value aborts
            // the insert.
            executaCreate(contexto, contexto.getString(R.string.tab_app_evolucao),
                    "[" + contexto.getString(R.string.app_evolucao_COD_PAC)
                            + "] VARCHAR(50) NOT NULL, " + "["
                            + contexto.getString(R.string.app_evolucao_DATA_EVOLUCAO)
                            + "] TEXT NOT NULL, " + "[" + contexto.getString(R.string.app_evolucao_COD_EVOLUCAO)
                            + "] VARCHAR(50) , " + "[" + contexto.getString(R.string.app_evolucao_DESC_EVOL)
                            + "] TEXT NOT NULL, " + "[" + contexto.getString(R.string.app_evolucao_CHAVE)
                            + "] INTEGER , " + "[" + contexto.getString(R.string.app_evolucao_COD_FUNC)
                            + "] INTEGER NOT NULL, " + "["
                            + contexto.getString(R.string.app_evolucao_DATA_VISITA)
                            + "] TEXT NOT NULL, " + "[" + contexto.getString(R.string.app_evolucao_DATA_CAD)
                            + "] TEXT NOT NULL, " + "[" + contexto.getString(R.string.app_evolucao_ANOMES)
                            + "] VARCHAR NOT NULL, "
                            + "[" + contexto.getString(R.string.app_evolucao_latitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_evolucao_longitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_evolucao_NOVO)
                            + "] TINYINT(1) NOT NULL DEFAULT 0"

            );

            // Only the patient code, the admission date and QTDE_DIAS are required; the discharge
            // date and time may stay NULL.
            executaCreate(contexto, contexto.getString(R.string.tab_app_diarias_uti),
                    "["
                            + contexto.getString(R.string.app_diarias_uti_COD_MOV)
                            + "] INTEGER , "
                            + "[" + contexto.getString(R.string.app_diarias_uti_COD_PAC)
                            + "] VARCHAR(50) NOT NULL, "
                            + "["
                            + contexto.getString(R.string.app_diarias_uti_DATA_INT_UTI)
                            + "] TEXT NOT NULL, " + "["
                            + contexto.getString(R.string.app_diarias_uti_HORA_INT_UTI)
                            + "] TEXT , " + "["
                            + contexto.getString(R.string.app_diarias_uti_DATA_ALTA_UTI)
                            + "] TEXT , " + "["
                            + contexto.getString(R.string.app_diarias_uti_HORA_ALTA_UTI)
                            + "] TEXT , " + "["
                            + contexto.getString(R.string.app_diarias_uti_QTDE_DIAS)
                            + "] INTEGER NOT NULL, "
                            + "[" + contexto.getString(R.string.app_diarias_uti_latitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_diarias_uti_longitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_diarias_uti_NOVO)
                            + "] TINYINT(1) NOT NULL DEFAULT 0"

            );

            // Same location and NOVO columns as the evolution table, keyed informally by patient
            // code and specialty; no uniqueness is enforced.
            executaCreate(contexto, contexto.getString(R.string.tab_app_paciente_espec),
                    "["
                            + contexto.getString(R.string.app_paciente_espec_COD_PAC)
                            + "] VARCHAR(50) NOT NULL, " + "["
                            + contexto.getString(R.string.app_paciente_espec_ESPEC)
                            + "] VARCHAR(50) NOT NULL, "
                            + "[" + contexto.getString(R.string.app_paciente_espec_QTDE_DIAS)
                            + "] INTEGER NOT NULL, "
                            + "[" + contexto.getString(R.string.app_paciente_espec_latitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_paciente_espec_longitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_paciente_espec_NOVO)
                            + "] TINYINT(1) NOT NULL DEFAULT 0"
            );

            // CAT is a text primary key with ON CONFLICT IGNORE, so inserting a category code that
            // already exists skips the row instead of raising an error.
            executaCreate(contexto, contexto.getString(R.string.tab_cid_10_categorias), "[" + contexto.getString(R.string.cid_10_categorias_CAT) + "] VARCHAR(255) NOT NULL ON CONFLICT IGNORE PRIMARY KEY, "
                    + "[" + contexto.getString(R.string.cid_10_categorias_CLASSIF) + "] VARCHAR(255), "
                    + "[" + contexto.getString(R.string.cid_10_categorias_DESCRICAO) + "] VARCHAR(255) NOT NULL, "
                    + "[" + contexto.getString(R.string.cid_10_categorias_DESCRABREV) + "] VARCHAR(255) NOT NULL"
            );
            // A composite unique index over the category code and its description.
            executaUNIQUE(contexto, "chaves_unicas_cid_10_categorias", contexto.getString(R.string.tab_cid_10_categorias),
                    contexto.getString(R.string.cid_10_categorias_CAT) + ", " + contexto.getString(R.string.cid_10_categorias_DESCRICAO));

            // The medical staff table. Its only constraint is the unique pair added below.
            executaCreate(contexto, contexto.getString(R.string.tab_MEDICOS),
                    "["
                            + contexto.getString(R.string.app_MEDICOS_ID)
                            + "] INTEGER NOT NULL DEFAULT 0, "
                            + "["
                            + contexto.getString(R.string.app_MEDICOS_TRATAMENTO)
                            + "] VARCHAR(50) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_MEDICOS_CRM)
                            + "] VARCHAR(10) DEFAULT NULL"
            );

            // Unique over the pair (TRATAMENTO, CRM). SQLite treats NULLs as distinct in unique
            // indexes, so rows whose CRM is NULL never collide.
            executaUNIQUE(contexto, "chaves_unicas_Medicos", contexto.getString(R.string.tab_MEDICOS),
                    contexto.getString(R.string.app_MEDICOS_TRATAMENTO) + ", " + contexto.getString(R.string.app_MEDICOS_CRM));

            // The DOUBLE columns get REAL affinity. Novo defaults to 1 and Qtd_Contas to 0;
            // location columns default to the text '0.0'.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_reduzido_ps),
                    "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Convenio)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Hospital)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Auditor)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Data_entrada)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_mes)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Senha)
                            + "] VARCHAR(20) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Codigo)
                            + "] VARCHAR(20) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Nome)
                            + "] VARCHAR(70) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Data_saida)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Valor_cobrado)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Valor_glosa)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Cod_Func)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Cod_Mov)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Enfermagem)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Data_Cad)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Planilha)
                            + "] VARCHAR(10) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_PS)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Esp)
                            + "] VARCHAR(2) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Novo)
                            + "] TINYINT(1) DEFAULT 1, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_Qtd_Contas)
                            + "] INTEGER DEFAULT 0, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_latitude)
                            + "] VARCHAR(50) DEFAULT '0.0', "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_ps_longitude)
                            + "] VARCHAR(50) DEFAULT '0.0'");

            // Unique on Planilha alone; rows whose Planilha is NULL do not collide with each
            // other.
            executaUNIQUE(contexto, "chaves_unicas_red_ps", contexto.getString(R.string.tab_app_mov_reduzido_ps),
                    contexto.getString(R.string.app_mov_reduzido_ps_Planilha));

            // Links a movement to a justification code, with ID distinguishing entries within one
            // movement.
            executaCreate(contexto, contexto.getString(R.string.tab_app_just_mov),
                    "["
                            + contexto.getString(R.string.app_just_mov_COD_JUST)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_just_mov_COD_MOV)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_just_mov_ID)
                            + "] INTEGER DEFAULT NULL"
            );

            // The pair (COD_MOV, ID) must be unique, so the same entry cannot be attached twice to
            // one movement.
            executaUNIQUE(contexto, "chaves_unicas_just_mov", contexto.getString(R.string.tab_app_just_mov),
                    contexto.getString(R.string.app_just_mov_COD_MOV) + ", " + contexto.getString(R.string.app_just_mov_ID));

            // A lookup of justification codes and their text, with no uniqueness enforced.
            executaCreate(contexto, contexto.getString(R.string.tab_app_justificativa),
                    "["
                            + contexto.getString(R.string.app_justificativa_COD_JUST)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_justificativa_JUSTIFICATIVA)
                            + "] VARCHAR(255) DEFAULT NULL"
            );

            // Mirrors the PS movement table with extra glosa split, status and day-count columns.
            // NOVO defaults to 1.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_reduzido),
                    "[" + contexto.getString(R.string.app_mov_reduzido_Convenio) + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Hospital)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Auditor)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Data_entrada)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_mes)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Senha)
                            + "] VARCHAR(20) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_RN)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Codigo)
                            + "] VARCHAR(20) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Nome)
                            + "] VARCHAR(70) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Data_saida)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Valor_cobrado)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Valor_glosa)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_gl_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_gl_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_gl_pend)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Cod_Func)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Enf_Ativo)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Cod_Mov)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Enfermagem)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Data_Cad)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Planilha)
                            + "] VARCHAR(10) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Pre_existente)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Tipo_parcial)
                            + "] TINYINT(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Leito)
                            + "] TINYINT(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Tratamento)
                            + "] TINYINT(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Internacao)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Conferir)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Liberado)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_reduzido_Prorrogado)
                            + "] INTEGER DEFAULT NULL, "
                            + "[" + contexto.getString(R.string.app_mov_reduzido_latitude) + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_mov_reduzido_longitude) + "] VARCHAR(50) DEFAULT '0.0', "
                            + "[" + contexto.getString(R.string.app_mov_reduzido_NOVO) + "] TINYINT(1) DEFAULT 1"
            );

            // Holds value and glosa amounts per category for a movement as REAL columns. No index
            // ties a row to Cod_mov, so nothing enforces one row per movement.
            executaCreate(contexto, contexto.getString(R.string.tab_app_compl_mov_red),
                    "["
                            + contexto.getString(R.string.app_compl_mov_red_Cod_mov)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Diaria)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Taxas)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Gases)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Hon)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_SADT)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_Mat)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Diaria)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Taxas)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Gases)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Hon)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_SADT)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Mat)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Idade)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Sexo)
                            + "] VARCHAR(2) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diagnostico)
                            + "] VARCHAR(255) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_Apto)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_Enf)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_UTI)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_SemiUTI)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_Isol)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_Bercario)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Diaria_Neo)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Especialidade)
                            + "] VARCHAR(50) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_CID)
                            + "] VARCHAR(5) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_UTI)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Diaria_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Taxas_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Gases_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Hon_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_SADT_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Med_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Mat_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Diaria_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Taxas_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Gases_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Hon_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_SADT_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Med_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Mat_div)
                            + "] DOUBLE DEFAULT NULL, "

                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Diaria_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Taxas_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Gases_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Hon_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_SADT_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Med_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Mat_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Diaria_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Taxas_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Gases_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Hon_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_SADT_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Med_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Glosa_Mat_enf_div)
                            + "] DOUBLE DEFAULT NULL, "

                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_valor_glosa_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_valor_glosa_enf)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_valor_glosa_enf_div)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_Valor_glosa_med)
                            + "] DOUBLE DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_compl_mov_red_DT_NASC)
                            + "] TEXT DEFAULT NULL"
            );

            // One or more sub-records per movement: discharge condition, procedures, CIDs and
            // newborn counts. EXTRA, RN_VIVO and RN_MORTO default to 0.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_sub),
                    "["
                            + contexto.getString(R.string.app_mov_sub_COD_MOV)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_ID)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_COND_ALTA)
                            + "] VARCHAR DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_QTDE_DIARIAS)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_QTDE_DIARIAS_UTI)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_OBS)
                            + "] VARCHAR DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_PROC_PRINC)
                            + "] VARCHAR DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_CIH_PRINC)
                            + "] VARCHAR DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_QTDE_CIH)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_EXTRA)
                            + "] TINYINT(1) DEFAULT 0, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_CID_PRINC)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_DESCR_CID)
                            + "] VARCHAR(100) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_CID_ALTA)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_DESCR_CID_ALTA)
                            + "] VARCHAR(100) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_DATA_VISITA)
                            + "] TEXT DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_OBSERVACAO)
                            + "] VARCHAR DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_N_CONTR)
                            + "] VARCHAR(14) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_RN_VIVO)
                            + "] TINYINT(1) DEFAULT 0, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_RN_MORTO)
                            + "] TINYINT(1) DEFAULT 0, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_QTDE_VIVO)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_sub_QTDE_MORTO)
                            + "] INTEGER DEFAULT NULL"
            );

            // Secondary diagnoses per movement, each identified by ID.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_diagsec),
                    "["
                            + contexto.getString(R.string.app_mov_diagsec_COD_MOV)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_diagsec_CID_SEC)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_diagsec_D_CID_SEC)
                            + "] VARCHAR(150) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_diagsec_ID)
                            + "] INTEGER DEFAULT NULL"

            );

            // Underlying-disease CID entries per movement.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_doebase),
                    "["
                            + contexto.getString(R.string.app_mov_doebase_COD_MOV)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_doebase_CID_BASE)
                            + "] VARCHAR(4) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_doebase_D_CID_BASE)
                            + "] VARCHAR(150) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_doebase_ID)
                            + "] INTEGER DEFAULT NULL"
            );

            // Secondary procedures per movement with their quantities.
            executaCreate(contexto, contexto.getString(R.string.tab_app_mov_prsec),
                    "["
                            + contexto.getString(R.string.app_mov_prsec_COD_MOV)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_prsec_PROC_SECUND)
                            + "] VARCHAR(8) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_prsec_CIH_SEC)
                            + "] VARCHAR(6) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_prsec_QTDE_CIH_S)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_prsec_EXTRA_S)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_mov_prsec_ID)
                            + "] INTEGER DEFAULT NULL"

            );

            // Per-insurer closing flags stored as TINYINT(1) columns that default to NULL.
            executaCreate(contexto, contexto.getString(R.string.tab_app_convenio_fechamento),
                    "["
                            + contexto.getString(R.string.app_convenio_fechamento_id)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_convenio_fechamento_codConvenio)
                            + "] INTEGER DEFAULT NULL, "
                            + "["
                            + contexto.getString(R.string.app_convenio_fechamento_formulario)
                            + "] TINYINT(1) DEFAULT NULL, "
                            + "["
                            +contexto.getString(R.string.app_convenio_fechamento_ps)+"] "
                            +"TINYINT(1) DEFAULT NULL, "
                            +"["
                            +contexto.getString(R.string.app_convenio_fechamento_ps_lote)+"] TINYINT(1) DEFAULT NULL"
            );

            // Table and column names here are literals rather than resources. The ID column
            // auto-increments, and enviar and tipo_fechamento default to 0.
            executaCreate(contexto, "app_gera_numplanilha",
                    "[ID] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, "
                            + "[num_planilha] VARCHAR(160) DEFAULT NULL, "
                            + "[cod_mov] VARCHAR(160) DEFAULT NULL, "
                            + "[tab_banco] VARCHAR(60) DEFAULT NULL, [tipo_fechamento] TINYINT(1) DEFAULT 0, "
                            + "[data_gerado] VARCHAR(60) DEFAULT NULL, "
                            + "[enviar] TINYINT(1) DEFAULT 0"
            );
            // num_planilha must be unique, so recording the same planilha number twice fails.
            executaUNIQUE(contexto, "chaves_unicas_numplanilha", "app_gera_numplanilha", "num_planilha");

            // VERSION_APK is wrapped in single quotes inside the DDL, so it must not itself
            // contain a quote character.
            executaCreate(contexto, "app_configuracoes",
                    "[app_conf_id] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, "
                            + "[app_conf_versao] VARCHAR DEFAULT '" + VERSION_APK + "'" + ", "
                            + "[app_conf_temp_sinc_dados] INTEGER DEFAULT 20, "
                            + "[app_conf_atualizacao] TEXT DEFAULT NULL"
            );

            // The text columns default to the empty string rather than NULL, and datahora defaults
            // to the local time of the insert.
            executaCreate(contexto, contexto.getString(R.string.tab_log_exportado),
                    "[" + contexto.getString(R.string.log_exportado_id)
                            + "] INTEGER NOT NULL ON CONFLICT IGNORE PRIMARY KEY ON CONFLICT IGNORE AUTOINCREMENT, " + "["
                            + contexto.getString(R.string.log_exportado_datahora)
                            + "] TEXT NOT NULL ON CONFLICT IGNORE DEFAULT (DATETIME('now','localtime')), "
                            + "[" + contexto.getString(R.string.log_exportado_operacao) + "] VARCHAR(160) DEFAULT '', " + "["
                            + contexto.getString(R.string.log_exportado_hospital) + "] VARCHAR(160) DEFAULT '', " + "["
                            + contexto.getString(R.string.log_exportado_codpac) + "] VARCHAR(160) DEFAULT '', " + "["
                            + contexto.getString(R.string.log_exportado_nomepac) + "] VARCHAR(160) DEFAULT '', " + "["
                            + contexto.getString(R.string.log_exportado_descricao) + "] VARCHAR(160) DEFAULT '', " + "["
                            + contexto.getString(R.string.log_exportado_status) + "] VARCHAR(160) DEFAULT ''");

            // Set before the view is built. InfpdfPS_view catches its own failures, so a problem
            // with the view does not change the returned value.
            lVeio = true;

            // Built after the tables it joins have been created above.
            InfpdfPS_view(contexto);
        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(contexto, "CRIAR TABELAS:", ex);
            // Reached only when an exception escapes this body, for example a failed getString
            // lookup.
            lVeio = false;
        }
        return lVeio;
    }

    /**
     * Drops and recreates InfpdfPS_view inside one transaction. If the CREATE fails, the rollback
     * also undoes the DROP, and the previous view survives. The handle is left open in banco.
     */
    public static void InfpdfPS_view(Context context) {
        // Remove a view caso a mesma exista.
        try {
            banco = context.openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);
            banco.beginTransaction();
            // The drop lets CREATE VIEW, which has no IF NOT EXISTS, succeed when the view already
            // exists.
            banco.compileStatement("DROP VIEW IF EXISTS InfpdfPS_view").execute();

            // Each PS movement yields one row per matching justification. Because every join is a
            // LEFT JOIN, a movement without matches keeps NULLs, and one with two justifications
            // appears twice. Staff rows match on CRM = Enfermagem; login rows match on Auditor =
            // codmedicos.
            banco.compileStatement("CREATE VIEW InfpdfPS_view AS SELECT app_convenios.Desc_Conv, app_hospitais.Descricao, app_mov_reduzido_ps.Auditor, " +
                    "login.titulo, app_mov_reduzido_ps.Data_entrada, app_mov_reduzido_ps.mes, app_mov_reduzido_ps.Senha, app_mov_reduzido_ps.Codigo, " +
                    "app_mov_reduzido_ps.Nome, app_mov_reduzido_ps.Data_saida, app_mov_reduzido_ps.Valor_cobrado, app_mov_reduzido_ps.Valor_glosa, " +
                    "app_mov_reduzido_ps.Cod_Func, app_mov_reduzido_ps.Cod_Mov, app_mov_reduzido_ps.Enfermagem, MEDICOS.TRATAMENTO, " +
                    "app_mov_reduzido_ps.Data_Cad, app_mov_reduzido_ps.PS,app_mov_reduzido_ps.Esp,app_mov_reduzido_ps.Planilha, " +
                    "app_justificativa.JUSTIFICATIVA FROM app_mov_reduzido_ps LEFT JOIN app_just_mov ON app_mov_reduzido_ps.Cod_Mov = app_just_mov.COD_MOV " +
                    "LEFT JOIN app_justificativa ON app_just_mov.COD_JUST = app_justificativa.COD_JUST " +
                    "LEFT JOIN app_convenios ON app_mov_reduzido_ps.Convenio = app_convenios.Codigo " +
                    "LEFT JOIN app_hospitais ON app_mov_reduzido_ps.Hospital = app_hospitais.Codigo " +
                    "LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido_ps.Enfermagem " +
                    "LEFT JOIN login ON app_mov_reduzido_ps.Auditor = login.codmedicos").execute();
            // Commits the drop and the create together when endTransaction runs.
            banco.setTransactionSuccessful();
            Log.i("VIEW", "VIEW CRIADA COM SUCESSO!!!");
        } catch (Exception ex) {
            ex.printStackTrace();
            // Logs a fixed error marker besides the report below, so a failure shows up under the
            // VIEW tag as well.
            Log.i("VIEW", "ERRO AO CRIAR A VIEW!!!");
            Funcoes.gravaEnviaErro(context, "CRIAÇÃO DA VIEW InfpdfPS_view: ", ex);
        } finally {
            // Without a prior setTransactionSuccessful, this rolls back the DROP too.
            banco.endTransaction();

        }
    }

    /**
     * Runs "CREATE TABLE IF NOT EXISTS tab (colunas)". Because of IF NOT EXISTS, an existing table
     * keeps its old columns, so a changed definition takes effect only after criaBd deletes the
     * file following a DATABASE_VERSION change.
     */
    public static void executaCreate(Context contexto, String tab, String colunas) {
        String sql;
        try {
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            banco.beginTransaction();
            // Example: tab "t" and colunas "[a] INTEGER" give "CREATE TABLE IF NOT EXISTS t ([a]
            // INTEGER)". The square brackets quote column names in SQLite.
            sql = "CREATE TABLE IF NOT EXISTS " + tab + " (" + colunas + ")";
            Log.i("CRIANDO BANCO: ", sql);
            SQLiteStatement statement = banco.compileStatement(sql);
            statement.execute();
            banco.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            // The failing SQL is not included in the report; the log line above shows which table
            // was being created.
            Funcoes.gravaEnviaErro(contexto, "CRIAÇÂO DO BANCO: ", ex);
        } finally {
            // Ends the transaction but leaves the handle open in banco, where the next helper
            // reassigns it.
            banco.endTransaction();
        }
    }

    /**
     * Creates a unique index over colunas, a comma-separated list. If existing rows already hold
     * duplicates the creation fails and is reported; an index name that already exists is left
     * unchanged, even if its columns differ.
     */
    public static void executaUNIQUE(Context context, String index, String tab, String colunas) {
        String sql;
        try {
            banco = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            banco.beginTransaction();
            // Example: ("camp_unicos_login", "login", "cd_usuario") gives "CREATE UNIQUE INDEX IF
            // NOT EXISTS camp_unicos_login ON login (cd_usuario);".
            sql = "CREATE UNIQUE INDEX IF NOT EXISTS " + index + " ON " + tab + " (" + colunas + ");";

            SQLiteStatement statement = banco.compileStatement(sql);
            statement.execute();
            banco.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
            Funcoes.gravaEnviaErro(context, "CRIAÇÂO DO BANCO: ", ex);
        } finally {
            banco.endTransaction();
        }
    }

    /**
     * Returns a negative patient code, or 0 when a code could not be produced. Callers must treat
     * 0 as a failure.
     */
    public static long executaInsertCodPacRetID(Context contexto) {
        String[] valores = new String[0];
        long result = 0;
        SQLiteStatement Stm;
        try {
            banco = contexto.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            banco.beginTransaction();
            // Gera um novo ID no contador; ele é retornado negativado caso ainda não exista paciente com esse código.
            Stm = banco.compileStatement("INSERT INTO app_contador VALUES(NULL);");
            result = 0;

            // executeInsert returns the new rowid, so each call advances the counter by at least
            // one.
            if ((result = Stm.executeInsert()) > 0) {


                // Codigo is compared as text with a leading minus. Counter value 17 checks for
                // Codigo '-17'; with no match the method returns -17, and with a match it returns
                // 0.
                Cursor cursor = banco.rawQuery("SELECT * FROM app_paciente WHERE Codigo = '" + "-" + result + "'",
                        valores);
                // CASO NÃO EXISTA UM CODIGO, RETORNARÁ O MESMO NEGATIVADO
                if (cursor.getCount() > 0) {
                    // EXISTE
                    result = 0;
                } else {
                    // NÃO EXISTE
                    result = Integer.parseInt(("-" + result).trim());
                }
            } else {
                // OCORREU UM ERRO
                result = 0;
            }
        } catch (Exception e) {
            // A rowid beyond int range makes Integer.parseInt throw NumberFormatException, which
            // lands here and yields 0.
            result = 0;
            e.printStackTrace();
            Funcoes.gravaEnviaErro(contexto, "GERAR CODIGO NEGATIVO: ", e);
        } catch (Throwable e) {
            // Errors as well as exceptions end up returning 0. This path is not reported.
            result = 0;
        } finally {
            // Marked successful on every path, so the counter row is committed even when 0 is
            // returned, and the next call tries the following number.
            banco.setTransactionSuccessful();
            banco.endTransaction();
            // Closes through fechaBD, which closes banco only while it is open.
            ConexaoAndroid.fechaBD();
        }
        return result;
    }

    /**
     * Insere os registros de um json na tabela informada.
     *
     * @param jsonArray   - json to insert
     * @param nomeTabela  - Insert into table
     * @param nomeCampos  - into columns
     */
    public static void insertJson(Context context, String nomeTabela, JSONArray jsonArray, String[] nomeCampos) {
        // sql and jsonObj sit outside the try so that the report can name the statement and the
        // record that failed.
        String sql = "";
        JSONObject jsonObj = null;
        try {
            // (1) get a writable database.
            banco = context.openOrCreateDatabase(DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
            // One transaction covers the whole array. Rows are committed together, and an
            // exception on any record rolls back all rows of this call.
            banco.beginTransaction();

            String colunas_txt = "", valores_txt = "";
            // One "?" per field. Example: {"Codigo", "Descricao"} gives "INSERT INTO t (Codigo,
            // Descricao) VALUES (?, ?)"; an empty array makes substring throw before anything is
            // inserted.
            for (int i = 0; i < nomeCampos.length; i++) {
                colunas_txt += nomeCampos[i] + ", ";
                valores_txt += "?, ";
            }

            sql = "INSERT INTO " + nomeTabela + " (" + colunas_txt.substring(0, colunas_txt.length() - 2) + ") "
                    + "VALUES (" + valores_txt.substring(0, valores_txt.length() - 2) + ")";
            // Compiled once and reused for every record, with only the bindings changed.
            SQLiteStatement insert = banco.compileStatement(sql);

            // (2) iterate over the array and insert into the database
            for (int i = 0; i < jsonArray.length(); i++) {
                // Clears the previous record's values so that nothing carries over between rows.
                insert.clearBindings();

                // Throws JSONException when an element is not an object, which aborts and rolls
                // back the batch.
                jsonObj = jsonArray.getJSONObject(i);

                // (3) campos listados mantêm o valor original, os demais são gravados em maiúsculas
                for (int k = 0; k < nomeCampos.length; k++) {

                    // String switch matching is case-sensitive. Only these four exact names keep
                    // their original case; every other field falls to the default branch and is
                    // uppercased.
                    switch (nomeCampos[k]) {
                        case "app_formulario_tabela":
                            // getString throws when the key is missing from the record. A field
                            // listed in nomeCampos must therefore exist in every object, or the
                            // whole batch is rolled back.
                            insert.bindString(k + 1, jsonObj.getString(nomeCampos[k]));
                            break;
                        case "app_formulario_campo":
                            insert.bindString(k + 1, jsonObj.getString(nomeCampos[k]));
                            break;
                        case "nm_usuario":
                            insert.bindString(k + 1, jsonObj.getString(nomeCampos[k]));
                            break;
                        case "ds_senha":
                            insert.bindString(k + 1, jsonObj.getString(nomeCampos[k]));
                            break;

                        default:
                            // Example: "ana" is bound as "ANA". Values are always bound as text,
                            // and INTEGER-affinity columns convert well-formed numeric text such
                            // as "12" to a number.
                            insert.bindString(k + 1, jsonObj.getString(nomeCampos[k]).toUpperCase());
                            break;
                    }

                }

                // Returns the new rowid, or -1 when the row was not added, for example when an ON
                // CONFLICT IGNORE constraint skipped it.
                long idInsert = insert.executeInsert();

                if (idInsert <= 1) {
                    // Logs the skipped record under the ERRO tag without stopping the loop; the
                    // remaining rows are still inserted.
                    Log.i("ERRO", "Registro " + jsonObj.toString());
                }

            } // END - for.
            // Prepare for final commit...
            banco.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Exception:", e);
            // String.valueOf keeps the message valid when jsonObj is still null because the
            // failure happened before the first record was read.
            Funcoes.gravaEnviaErro(context, "ERRO: " + sql + " VALORES " + String.valueOf(jsonObj), e);

        } finally {
            // Commits only if setTransactionSuccessful was reached after the last record, then
            // closes the handle.
            banco.endTransaction();
            banco.close();
        }
    }

    /**
     * Closes the handle currently held in banco; the isOpen check makes a second call harmless
     * once it is closed.
     */
    public static void fechaBD() {
        if (banco.isOpen()) {
            banco.close();
        }
    }
}
