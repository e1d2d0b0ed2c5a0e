/*
 * Generates a closing-report PDF for one lot number and then offers to send it by e-mail.
 * gerarFechamento shows a progress dialog and starts a worker thread. That thread opens an iText
 * Document on a file under external storage and calls pegaInf to load the lot's rows into static
 * fields and three de-duplicated lists. It then writes the metadata, header, body tables and
 * signature block through addMetaData, addCabecalho, addCorpo and addRodape, in that order. When
 * the worker ends, a Runnable posted through the Handler closes the document on the calling thread
 * and opens onCreateDialog with 1 on success or 0 on failure. Dialog 1 reaches enviarEmail either
 * directly or through the typed-address form of montaDialogos, and enviarEmail rebuilds the same
 * file path to attach it to an e-mail chooser.
 */
package br.com.talvito.amauditores.PDF;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Configuracoes;
import br.com.talvito.amauditores.domain.Lista_Tabela_CID;
import br.com.talvito.amauditores.domain.Proc_Secundario;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

/**
 * Builds the closing report PDF for one lot. All state is static: the context, the document, the
 * cursor and every field read from the query are shared across calls, so only one generation
 * should run at a time. The three lists are final and are emptied at the start of each call, so
 * they hold only the current lot's entries.
 */
public class Fechamento_CESP_PDF
{
    /**
     * Stored by gerarFechamento and read later by the worker, the dialogs and enviarEmail, so it
     * stays in use after the worker finishes, until the next call replaces it.
     */
    private static Context ctx;
    /**
     * Created anew on each call from ctx; only addRodape reads it, for the CRM printed under the
     * auditor's name.
     */
    private static Configuracoes configuracoes;
    /**
     * Path of the file the worker writes; enviarEmail builds an equal path from numLote on its
     * own, so a change to the folder layout has to be made in both places.
     */
    private static File camPDF;
    /**
     * Address field inside telaEmail, looked up each time montaDialogos builds the form.
     */
    private static EditText edtemailCli;
    /**
     * Bound to the thread that called gerarFechamento; the worker posts its final Runnable through
     * it, so dismissing the progress dialog and opening the result dialogs happen on that thread
     * rather than on the worker.
     */
    private static Handler mhandler;
    /**
     * Shown before the worker starts and dismissed only by the posted Runnable.
     */
    private static ProgressDialog mprogressDialog;
    /**
     * Form built by montaDialogos for typing a new address; either of its two buttons can dismiss
     * it.
     */
    private static Dialog telaEmail;

    /**
     * numLote holds the trimmed lot number, which selects the rows through the Planilha column and
     * names both the folder and the PDF file.
     */
    private static String numLote = "",descConv = "";
    private static String descHosp = "", codAuditor = "";
    private static String nomeAuditor = "", dt_Entrada = "";
    private static String mes = "", senha = "", codPac = "", nomePac = "", dtSaida = "";
    private static String codFunc = "", codMovPac = "", enfermagem= "", dtCad= "", planilha = "";
    /**
     * Read as the registered address by both dialogs and set back to empty after each send from
     * the form and on its back button; while empty, choosing only "E-mail Cadastrado" shows a
     * toast and reopens dialog 1.
     */
    private static String emailCli = "", enfermagemNome= "", codConv = "", codHosp = "";
    private static String recemNasc = "", enf_Ativo = "", preExistente = "", tipoParcial = "";
    private static String leito = "", tratamento = "", internacao = "", conferir = "";
    private static String liberado = "", prorrogado = "", diagnostico = "", Especialidade = "";
    private static String Sexo = "", Diaria_Apto = "", Diaria_Enf = "", Diaria_UTI;
    /**
     * Cursor for the single query; pegaInf opens it and closes it on both the empty and the
     * non-empty path.
     */
    private static Cursor cs;
    /**
     * Cleared at the start of each call and set only after every writing step returns; the posted
     * Runnable reads it to pick dialog 1 or dialog 0.
     */
    private static boolean gerado = false;
    /**
     * catFont is used for the title, section headings and signature lines, catFontRoda for the
     * names under the signature lines, and dados for the data lines.
     */
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,Font.BOLD);
    private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD);
    private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);

    /**
     * Charged and disallowed totals read from the lot row; pegaInf derives vlorSobra as
     * vlorCobrado minus vlorGlosa, and it is printed as the released value.
     */
    private static Double vlorCobrado = 0.0, vlorGlosa = 0.0, vlorSobra = 0.0, vlGlosaMed = 0.0, vlGlosaEnf = 0.0, vlGlosaNAceita = 0.0;

    private static String Idade="", COND_ALTA, QTDE_DIARIAS, QTDE_DIARIAS_UTI, OBS, PROC_PRINC;
    private static String CIH_PRINC, QTDE_CIH, EXTRA, CID_PRINC, DESCR_CID, CID_ALTA, DESCR_CID_ALTA;
    private static String DATA_VISITA, OBSERVACAO, N_CONTR, RN_VIVO, RN_MORTO, QTDE_VIVO, QTDE_MORTO;
    private static String PROC_SECUND, CIH_SEC, QTDE_CIH_S, EXTRA_S, CID_BASE, D_CID_BASE, CID_SEC, D_CID_SEC;
    private static String[] ITEMJUST;

    /**
     * Presented amounts and the matching disallowed amounts for seven categories; tabelaValores
     * prints one row per pair, with the Valor_ field in the middle column and the Glosa_ field in
     * the right one.
     */
    private static Double Valor_Diaria = 0.0, Valor_Taxas = 0.0, Valor_Gases = 0.0, Valor_Hon = 0.0, Valor_SADT = 0.0, Valor_Med = 0.0, Valor_Mat = 0.0;
    private static Double Glosa_Diaria = 0.0, Glosa_Taxas = 0.0, Glosa_Gases = 0.0, Glosa_Hon = 0.0, Glosa_SADT = 0.0, Glosa_Med = 0.0, Glosa_Mat;

    /**
     * Secondary procedures of the lot, one per distinct code, kept in the order in which each code
     * first appears in the cursor.
     */
    private final static ArrayList<Proc_Secundario> arrayProcSec = new ArrayList<>();
    /**
     * Base-disease CIDs, one per distinct code; the description kept is the one from the first row
     * with that code.
     */
    private final static ArrayList<Lista_Tabela_CID> arrayMovDoebase = new ArrayList<>();
    /**
     * Secondary-diagnosis CIDs, filled by the same first-occurrence rule as arrayMovDoebase.
     */
    private final static ArrayList<Lista_Tabela_CID> arrayMovDiagsec = new ArrayList<>();

    /**
     * Checked state of the two send options in dialog 1: index 0 is the registered address and
     * index 1 a new address. A new array is made each time that dialog is built, so it reopens
     * with both options unchecked. montaDialogos reads index 0 to decide whether to add the
     * registered address.
     */
    private static boolean checados[] = null;
    /**
     * Shared by the worker, which opens and fills it, and by the posted Runnable, which closes it;
     * every add method writes into it.
     */
    private static Document document;



    /**
     * Returns true as soon as the worker thread starts, before any PDF content is written. Success
     * or failure is logged and shown (onCreateDialog 1 or 0), and failures are also reported through gravaEnviaErro. Must be
     * called on a thread with a Looper, because the Handler and the ProgressDialog are created
     * here.
     */
    public static boolean gerarFechamento(Context ctx_, String numLote_)
    {
        // Assigned first because Configuracoes, the dialogs and the worker all read the static
        // field rather than the parameter.
        ctx = ctx_;
        configuracoes = new Configuracoes(ctx);
        // Trimming makes the query, the folder and the file name agree, so " 42 " and "42" select
        // and write the same lot. A null numLote_ throws a NullPointerException here, before any
        // dialog appears.
        numLote = numLote_.trim();
        // Reset so that a success from an earlier call cannot make a failed run show the success
        // dialog.
        gerado = false;
        arrayProcSec.clear();
        arrayMovDoebase.clear();
        arrayMovDiagsec.clear();

        // The no-argument Handler attaches to this thread's Looper, which is why the javadoc
        // requires a Looper thread; the Runnable posted below runs on that thread's queue.
        mhandler = new Handler();
        mprogressDialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
        // Not cancelable, so the user cannot dismiss it while the worker is still writing; the
        // posted Runnable is the only place that closes it.
        mprogressDialog.setCancelable(false);
        mprogressDialog.setTitle("Gerando PDF do Fechamento!");
        mprogressDialog.setMessage("Aguarde um momento porfavor!");
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mprogressDialog.show();

        // The query and the file writing run on this thread, so the caller's thread stays free to
        // draw the progress dialog.
        new Thread()
        {
            public void run()
            {
                try
                {
                    // The folder is the external storage root, then the diretorio_raiz string,
                    // then Fechamentos, then the lot; mkdirs also creates any missing parent
                    // folders. If the folder cannot be made, the FileOutputStream below throws and
                    // the catch reports it.
                    File diretorioPDFs = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/" + numLote);
                    if (!diretorioPDFs.exists()) {diretorioPDFs.mkdirs();}// se não existir a pasta, crie

                    // The file is named after the lot, and FileOutputStream truncates an existing
                    // file, so generating the same lot again replaces the earlier PDF.
                    camPDF = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/" + numLote + "/" + numLote + ".pdf");

                    document = new Document();
                    // The writer must be attached before open, since it is the writer that turns
                    // added elements into the file's bytes.
                    PdfWriter.getInstance(document, new FileOutputStream(camPDF));
                    document.open();
                    // pegaInf has to run before the add methods because they read the fields it
                    // fills. For a lot with no rows it throws, so nothing is written and the run
                    // ends as a failure.
                    pegaInf();
                    addMetaData();
                    addCabecalho();
                    addCorpo();
                    addRodape();

                    // Reached only when every step above returned without throwing.
                    gerado = true;
                } catch (Exception ex)
                {
                    ex.printStackTrace();
                    // The error is recorded under the label "MONTAGEM PDF"; gerado stays false, so
                    // the posted Runnable shows dialog 0.
                    Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF", ex);
                }
                finally
                {
                    // Posting from finally means the progress dialog is dismissed and a result
                    // dialog opened after a failure as well as after a success.
                    mhandler.post(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                mprogressDialog.dismiss();
                                // Closing finishes the PDF file; it happens here, after the worker
                                // has stopped adding content and before the send dialog can attach
                                // the file.
                                document.close();
                                // Dialog 1 offers to send the file; dialog 0 reports the error.
                                if (gerado) { Log.i("PDF:","GERADO COM SUCESSO!" ); onCreateDialog(1);} else { Log.i("PDF:", "ERRO AO GERAR PDF!"); onCreateDialog(0);}
                            }
                            catch (Exception e)
                            {
                                // An exception from dismiss or close also ends in dialog 0, even
                                // when gerado was already true, for instance if the file cannot be
                                // finished.
                                e.printStackTrace();
                                Log.i("PDF:","ERRO AO GERAR PDF!");
                                onCreateDialog(0);
                            }
                        }
                    });
                }
            }
        }.start();
        // Returns before the PDF exists; the outcome is only reported through the dialogs.
        return true;
    }

    /**
     * Runs one joined query for the lot and copies each row into the static fields and the three
     * lists; the add methods then print from these fields, not from the cursor.
     */
    private static void pegaInf()
    {
        //Armazena o dados que compõe o cabeçalho
        String []colunasMov1 = new String[]{
                "Convenio",
                "Hospital",
                "Auditor",
                "Data_entrada",
                "mes",
                "Senha",
                "RN",
                "app_mov_reduzido.Codigo AS _CODIGO",
                "Nome",
                "Data_saida",
                "Valor_cobrado",
                "Valor_glosa",
                "gl_med",
                "gl_enf",
                "gl_pend",
                "Cod_Func",
                "Enf_Ativo",
                "app_mov_reduzido.Cod_Mov AS _COD_MOV",
                "Enfermagem",
                "Data_Cad",
                "Planilha",
                "Pre_existente",
                "Tipo_parcial",
                "Leito",
                "app_mov_reduzido.Tratamento AS _TRATAMENTO",
                "Internacao",
                "Conferir",
                "Liberado",
                "Prorrogado",
                "Desc_Conv",
                "Descricao",
                "MEDICOS.TRATAMENTO AS _ENFERMAGEM",
                "titulo",
                "Diagnostico",
                "Especialidade",
                "Sexo",
                "Diaria_Apto",
                "Diaria_Enf",
                "Diaria_UTI",
                "Valor_Diaria",
                "Valor_Taxas",
                "Valor_Gases",
                "Valor_Hon",
                "Valor_SADT",
                "Valor_Med",
                "Valor_Mat",
                "Glosa_Diaria",
                "Glosa_Taxas",
                "Glosa_Gases",
                "Glosa_Hon",
                "Glosa_SADT",
                "Glosa_Med",
                "Glosa_Mat",
                "Idade",
                "COND_ALTA",
                "QTDE_DIARIAS",
                "QTDE_DIARIAS_UTI",
                "OBS",
                "PROC_PRINC",
                "CIH_PRINC",
                "QTDE_CIH",
                "EXTRA",
                "CID_PRINC",
                "DESCR_CID",
                "CID_ALTA",
                "DESCR_CID_ALTA",
                "DATA_VISITA",
                "OBSERVACAO",
                "N_CONTR",
                "RN_VIVO",
                "RN_MORTO",
                "QTDE_VIVO",
                "QTDE_MORTO",
                "PROC_SECUND",
                "CIH_SEC",
                "QTDE_CIH_S",
                "EXTRA_S",
                "CID_BASE",
                "D_CID_BASE",
                "CID_SEC",
                "D_CID_SEC"};
        // The LEFT JOIN to login takes the auditor's own row (Auditor holds login.codmedicos). The
        // last five joins each add one row per matching detail record, so one lot can return many
        // rows that share the same header data.
        String []joins = new String[]{
                "LEFT JOIN app_convenios ON app_mov_reduzido.Convenio = app_convenios.Codigo ",
                "LEFT JOIN app_hospitais ON app_mov_reduzido.Hospital = app_hospitais.Codigo ",
                "LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido.Enfermagem ",
                "LEFT JOIN login ON app_mov_reduzido.Auditor = login.codmedicos ",
                "LEFT JOIN app_compl_mov_red ON app_compl_mov_red.Cod_mov = app_mov_reduzido.Cod_Mov ",
                "LEFT JOIN app_mov_sub ON app_mov_sub.COD_MOV = app_mov_reduzido.Cod_Mov ",
                "LEFT JOIN app_mov_prsec ON app_mov_prsec.COD_MOV = app_mov_reduzido.Cod_Mov ",
                "LEFT JOIN app_mov_doebase ON app_mov_doebase.COD_MOV = app_mov_reduzido.Cod_Mov ",
                "LEFT JOIN app_mov_diagsec ON app_mov_diagsec.COD_MOV = app_mov_reduzido.Cod_Mov"};
        // Aspas simples duplicadas para o literal SQL
        String whereMov = "Planilha = '"+ numLote.replace("'", "''") + "'";
        // executaSelect receives the base table, column list, join clauses and where text; the
        // cursor it returns is closed further down in both branches.
        cs = ConexaoAndroid.executaSelect(ctx,"app_mov_reduzido",colunasMov1,joins,whereMov,null,null);

        // Checking the count first routes an empty lot to the else branch; moveToNext starts
        // before the first row, so the loop visits each row exactly once.
        if (cs.getCount() > 0)
        {
            // Every scalar field is overwritten on each row, so the header, patient data and value
            // table show the values from the last row the cursor returns. Only the three lists
            // gather data from all rows. With no rows, every field would still hold an earlier
            // call's value, so the run fails.
            while (cs.moveToNext())
            {
                // Plain names are taken from colunasMov1 by array index, so inserting or
                // reordering an entry in that array shifts every index used below.
                codConv = cs.getString(cs.getColumnIndex(colunasMov1[0]));//"Convenio"
                codHosp = cs.getString(cs.getColumnIndex(colunasMov1[1]));//"Hospital"
                codAuditor = cs.getString(cs.getColumnIndex(colunasMov1[2]));//"Auditor"
                dt_Entrada = cs.getString(cs.getColumnIndex(colunasMov1[3]));//"Data_entrada"
                mes = cs.getString(cs.getColumnIndex(colunasMov1[4]));//"mes"
                senha = cs.getString(cs.getColumnIndex(colunasMov1[5]));//"Senha"
                recemNasc = cs.getString(cs.getColumnIndex(colunasMov1[6]));//"RN"
                // Aliased columns are looked up by the alias, since the cursor names the column
                // _CODIGO rather than the whole "… AS _CODIGO" text at index 7; the same holds for
                // _COD_MOV, _TRATAMENTO and _ENFERMAGEM.
                codPac = cs.getString(cs.getColumnIndex("_CODIGO"));//"Codigo AS _CODIGO"
                nomePac = cs.getString(cs.getColumnIndex(colunasMov1[8]));//"Nome"
                dtSaida = cs.getString(cs.getColumnIndex(colunasMov1[9]));//"Data_saida"
                vlorCobrado = cs.getDouble(cs.getColumnIndex(colunasMov1[10]));//"Valor_cobrado"
                vlorGlosa = cs.getDouble(cs.getColumnIndex(colunasMov1[11]));//"Valor_glosa"
                vlGlosaMed = cs.getDouble(cs.getColumnIndex(colunasMov1[12]));//"gl_med"
                vlGlosaEnf = cs.getDouble(cs.getColumnIndex(colunasMov1[13]));//"gl_enf"
                vlGlosaNAceita = cs.getDouble(cs.getColumnIndex(colunasMov1[14]));//"gl_pend"
                codFunc = cs.getString(cs.getColumnIndex(colunasMov1[15]));//"Cod_Func"
                enf_Ativo = cs.getString(cs.getColumnIndex(colunasMov1[16]));//"Enf_Ativo"
                codMovPac = cs.getString(cs.getColumnIndex("_COD_MOV"));//"Cod_Mov AS _COD_MOV"
                enfermagem = cs.getString(cs.getColumnIndex(colunasMov1[18]));//"Enfermagem"
                dtCad = cs.getString(cs.getColumnIndex(colunasMov1[19]));//"Data_Cad"
                planilha = cs.getString(cs.getColumnIndex(colunasMov1[20]));//"Planilha"
                preExistente = cs.getString(cs.getColumnIndex(colunasMov1[21]));//"Pre_existente"
                tipoParcial = cs.getString(cs.getColumnIndex(colunasMov1[22]));//"Tipo_parcial"
                leito = cs.getString(cs.getColumnIndex(colunasMov1[23]));//"Leito"
                tratamento = cs.getString(cs.getColumnIndex("_TRATAMENTO"));//"Tratamento AS _TRATAMENTO"
                internacao = cs.getString(cs.getColumnIndex(colunasMov1[25]));//"Internacao"
                conferir = cs.getString(cs.getColumnIndex(colunasMov1[26]));//"Conferir"
                liberado = cs.getString(cs.getColumnIndex(colunasMov1[27]));//"Liberado"
                prorrogado = cs.getString(cs.getColumnIndex(colunasMov1[28]));//"Prorrogado"
                descConv = cs.getString(cs.getColumnIndex(colunasMov1[29]));//"Desc_Conv"
                descHosp = cs.getString(cs.getColumnIndex(colunasMov1[30]));//"Descricao"
                enfermagemNome = cs.getString(cs.getColumnIndex("_ENFERMAGEM"));//"TRATAMENTO AS _ENFERMAGEM"
                // titulo comes from the login row joined on Auditor and is printed as the
                // auditor's name in the header and the signature block.
                nomeAuditor = cs.getString(cs.getColumnIndex(colunasMov1[32]));//"titulo"

                // Derived for each row, so the last row decides it; for example, 1500.00 charged
                // and 200.00 disallowed give 1300.00, shown on the "Valor Liberado" line.
                vlorSobra = vlorCobrado - vlorGlosa;

                //Armazena as informações da tela de complemnetação tabelas MOV_SUB e COMPL_MOV_RED
                diagnostico = cs.getString(cs.getColumnIndex(colunasMov1[33]));//Diagnostico
                Especialidade = cs.getString(cs.getColumnIndex(colunasMov1[34]));//Especialidade
                Sexo = cs.getString(cs.getColumnIndex(colunasMov1[35]));//Sexo

                Diaria_Apto = cs.getString(cs.getColumnIndex(colunasMov1[36]));//Diaria_Apto
                Diaria_Enf = cs.getString(cs.getColumnIndex(colunasMov1[37]));//Diaria_Enf
                Diaria_UTI = cs.getString(cs.getColumnIndex(colunasMov1[38]));//Diaria_UTI

                //Armazena os valores e glosas informados, para preencher a tabela de valores
                Valor_Diaria = cs.getDouble(cs.getColumnIndex(colunasMov1[39]));//Valor_Diaria
                Valor_Taxas = cs.getDouble(cs.getColumnIndex(colunasMov1[40]));//Valor_Taxas
                Valor_Gases = cs.getDouble(cs.getColumnIndex(colunasMov1[41]));//Valor_Gases
                Valor_Hon = cs.getDouble(cs.getColumnIndex(colunasMov1[42]));//Valor_Hon
                Valor_SADT = cs.getDouble(cs.getColumnIndex(colunasMov1[43]));//Valor_SADT
                Valor_Med = cs.getDouble(cs.getColumnIndex(colunasMov1[44]));//Valor_Med
                Valor_Mat = cs.getDouble(cs.getColumnIndex(colunasMov1[45]));//Valor_Mat

                Glosa_Diaria = cs.getDouble(cs.getColumnIndex(colunasMov1[46]));//Glosa_Diaria
                Glosa_Taxas = cs.getDouble(cs.getColumnIndex(colunasMov1[47]));//Glosa_Taxas
                Glosa_Gases = cs.getDouble(cs.getColumnIndex(colunasMov1[48]));//Glosa_Gases
                Glosa_Hon = cs.getDouble(cs.getColumnIndex(colunasMov1[49]));//Glosa_Hon
                Glosa_SADT = cs.getDouble(cs.getColumnIndex(colunasMov1[50]));//Glosa_SADT
                Glosa_Med = cs.getDouble(cs.getColumnIndex(colunasMov1[51]));//Glosa_Med
                Glosa_Mat = cs.getDouble(cs.getColumnIndex(colunasMov1[52]));//Glosa_Mat
                Idade = cs.getString(cs.getColumnIndex(colunasMov1[53]));//Idade

                COND_ALTA = cs.getString(cs.getColumnIndex(colunasMov1[54]));//COND_ALTA
                QTDE_DIARIAS = cs.getString(cs.getColumnIndex(colunasMov1[55]));//QTDE_DIARIAS
                QTDE_DIARIAS_UTI = cs.getString(cs.getColumnIndex(colunasMov1[56]));//QTDE_DIARIAS_UTI
                OBS = cs.getString(cs.getColumnIndex(colunasMov1[57]));//OBS
                PROC_PRINC = cs.getString(cs.getColumnIndex(colunasMov1[58]));//PROC_PRINC

                CIH_PRINC = cs.getString(cs.getColumnIndex(colunasMov1[59]));//CIH_PRINC
                QTDE_CIH = cs.getString(cs.getColumnIndex(colunasMov1[60]));//QTDE_CIH
                EXTRA = cs.getString(cs.getColumnIndex(colunasMov1[61]));//EXTRA
                CID_PRINC = cs.getString(cs.getColumnIndex(colunasMov1[62]));//CID_PRINC
                DESCR_CID = cs.getString(cs.getColumnIndex(colunasMov1[63]));//DESCR_CID
                CID_ALTA = cs.getString(cs.getColumnIndex(colunasMov1[64]));//CID_ALTA
                DESCR_CID_ALTA = cs.getString(cs.getColumnIndex(colunasMov1[65]));//DESCR_CID_ALTA

                DATA_VISITA = cs.getString(cs.getColumnIndex(colunasMov1[66]));//DATA_VISITA
                OBSERVACAO = cs.getString(cs.getColumnIndex(colunasMov1[67]));//OBSERVACAO
                N_CONTR = cs.getString(cs.getColumnIndex(colunasMov1[68]));//N_CONTR

                RN_VIVO = cs.getString(cs.getColumnIndex(colunasMov1[69]));//RN_VIVO
                RN_MORTO = cs.getString(cs.getColumnIndex(colunasMov1[70]));//RN_MORTO
                QTDE_VIVO = cs.getString(cs.getColumnIndex(colunasMov1[71]));//QTDE_VIVO
                QTDE_MORTO = cs.getString(cs.getColumnIndex(colunasMov1[72]));//QTDE_MORTO

                //Armazena os procedimentos secundários (Se houver algum)
                PROC_SECUND = cs.getString(cs.getColumnIndex(colunasMov1[73]));//PROC_SECUND
                CIH_SEC = cs.getString(cs.getColumnIndex(colunasMov1[74]));//CIH_SEC
                QTDE_CIH_S = cs.getString(cs.getColumnIndex(colunasMov1[75]));//QTDE_CIH_S
                EXTRA_S = cs.getString(cs.getColumnIndex(colunasMov1[76]));//EXTRA_S

                // enc records whether the current row's code is already in a list; it is reset
                // before each of the three searches.
                boolean enc = false;

                //Verifica Procedimento Secundário
                if (arrayProcSec.size() > 0)
                {
                    for (int i = 0; i < arrayProcSec.size(); i++)
                    {
                        // Only the code is compared; the CIH, quantity and extra hours of a later
                        // duplicate are ignored, so the first row with each code supplies them.
                        if (TextUtils.equals(arrayProcSec.get(i).getCodProcSec(), PROC_SECUND))
                        {
                            enc = true;
                            break;
                        } else
                        {
                            enc = false;
                        }
                    }
                    if (enc == false)
                    {
                        Proc_Secundario procSec = new Proc_Secundario();
                        procSec.setCodProcSec(PROC_SECUND);
                        procSec.setCihProcSec(CIH_SEC);
                        procSec.setQtdProcSec(QTDE_CIH_S);
                        procSec.sethExtraProcSec(EXTRA_S);
                        arrayProcSec.add(procSec);
                    }
                } else {
                    // An empty list has nothing to compare against, so the first row's procedure
                    // goes straight in.
                    Proc_Secundario procSec = new Proc_Secundario();
                    procSec.setCodProcSec(PROC_SECUND);
                    procSec.setCihProcSec(CIH_SEC);
                    procSec.setQtdProcSec(QTDE_CIH_S);
                    procSec.sethExtraProcSec(EXTRA_S);
                    arrayProcSec.add(procSec);
                }

                //Armazena as doenças de base do paciente
                enc = false;
                // The base-disease columns go through the same first-occurrence rule, compared by
                // CID code only.
                CID_BASE = cs.getString(cs.getColumnIndex(colunasMov1[77]));//CID_BASE
                D_CID_BASE = cs.getString(cs.getColumnIndex(colunasMov1[78]));//D_CID_BASE

                //Verifica se a doença de base já está inserida
                if (arrayMovDoebase.size() > 0)
                {
                    for (int i = 0; i < arrayMovDoebase.size(); i++)
                    {
                        if (TextUtils.equals(arrayMovDoebase.get(i).getCodCID(), CID_BASE))
                        {
                            enc = true;
                            break;
                        } else
                        {
                            enc = false;
                        }
                    }
                    if (enc == false)
                    {
                        Lista_Tabela_CID movDoebase = new Lista_Tabela_CID();
                        movDoebase.setCodCID(CID_BASE);
                        movDoebase.setDescricaoCID(D_CID_BASE);
                        arrayMovDoebase.add(movDoebase);
                    }
                } else
                {
                    Lista_Tabela_CID movDoebase = new Lista_Tabela_CID();
                    movDoebase.setCodCID(CID_BASE);
                    movDoebase.setDescricaoCID(D_CID_BASE);
                    arrayMovDoebase.add(movDoebase);
                }

                //Armazena Diagnósticosecundários
                enc = false;
                // The same search runs again for the secondary diagnoses, against arrayMovDiagsec.
                CID_SEC = cs.getString(cs.getColumnIndex(colunasMov1[79]));//CID_SEC
                D_CID_SEC = cs.getString(cs.getColumnIndex(colunasMov1[80]));//D_CID_SEC

                if (arrayMovDiagsec.size() > 0) {
                    for (int i = 0; i < arrayMovDiagsec.size(); i++)
                    {
                        if (TextUtils.equals(arrayMovDiagsec.get(i).getCodCID(), CID_SEC))
                        {
                            enc = true;
                            break;
                        } else
                        {
                            enc = false;
                        }
                    }
                    if (enc == false)
                    {
                        Lista_Tabela_CID movDiagsec = new Lista_Tabela_CID();
                        movDiagsec.setCodCID(CID_SEC);
                        movDiagsec.setDescricaoCID(D_CID_SEC);
                        arrayMovDiagsec.add(movDiagsec);
                    }
                } else
                {
                    Lista_Tabela_CID movDiagsec = new Lista_Tabela_CID();
                    movDiagsec.setCodCID(CID_SEC);
                    movDiagsec.setDescricaoCID(D_CID_SEC);
                    arrayMovDiagsec.add(movDiagsec);
                }
            }
        } else {
            // Closed before the throw so the empty path does not leave the cursor open; the
            // exception reaches the worker's catch, which records it and leads to dialog 0.
            cs.close();
            throw new IllegalStateException("Planilha sem dados: " + numLote);
        }
        // Closed once every row has been copied; the add methods need only the fields and lists.
        cs.close();
    }

    // iTextpdf
    private static void addMetaData()
    {
        // Sets A4 and fills the title, subject, keywords, creator and author properties of the
        // PDF.
        document.setPageSize(PageSize.A4);//Tipo de documento
        document.addTitle("Fechamento");
        document.addSubject("PDF Fechamento");
        document.addKeywords("www.empresaexemplo.example");
        document.addCreator("Empresa Exemplo");
        document.addAuthor("Empresa Exemplo");

    }

    private static void addCabecalho() throws DocumentException, MalformedURLException, IOException
    {
            // The logo resource is cast to BitmapDrawable, so it must be a bitmap image; any other
            // drawable type throws ClassCastException, which ends the run as a failure.
            Bitmap bmp = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.logo)).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            int largura_atual = bmp.getWidth();
            int altura_atual = bmp.getHeight();

            // The logo is fitted into 90 by 90 keeping its proportions: the longer side becomes 90
            // and the other is scaled with integer division. A 300×150 logo becomes 90×45, a
            // 150×300 one becomes 45×90, and a square one becomes 90×90 through the else branch.
            int largura_borda = 90;
            int altura_borda = 90;

            if (largura_atual > altura_atual)
            {
                altura_borda = altura_atual * largura_borda / largura_atual;
            } else
            {
                largura_borda = largura_atual * altura_borda / altura_atual;
            }
            // filter false selects nearest-neighbour sampling; the result is encoded as PNG, for
            // which the quality value 100 has no effect, and iText reads the bytes back as an
            // Image.
            bmp = Bitmap.createScaledBitmap(bmp, largura_borda, altura_borda, false);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image img = Image.getInstance(stream.toByteArray());

            img.setAlignment(Image.ALIGN_CENTER);
            document.add(img);
            Paragraph preface = new Paragraph();
            // The title shows the Planilha value read from the last row rather than the numLote
            // parameter.
            preface.add(new Phrase("FECHAMENTO (CESP) - " + planilha, catFont));
            preface.setAlignment(Element.ALIGN_CENTER);
            // A left indent of 18 with a first-line indent of -18 gives a hanging indent: the
            // first line starts at the margin and wrapped lines start 18 points in.
            preface.setIndentationLeft(18);
            preface.setFirstLineIndent(-18);
            document.add(preface);
            Paragraph paragraph = new Paragraph();
            // addEmptyLine with 0 adds nothing; each nested Paragraph already starts on its own
            // line, so those calls leave the spacing unchanged.
            addEmptyLine(paragraph, 2);
            paragraph.add(new Paragraph("Convênio: " + codConv + " - " + descConv, dados));
            addEmptyLine(paragraph, 0);
            paragraph.add(new Paragraph("Hospital: " + codHosp + " - " + descHosp, dados));
            addEmptyLine(paragraph, 0);
            paragraph.add(new Paragraph("Auditor: " + codAuditor + " - " + nomeAuditor, dados));
            addEmptyLine(paragraph, 0);
            paragraph.add(new Paragraph("Enfermagem: " + enfermagem + " - " + enfermagemNome, dados));
            addEmptyLine(paragraph, 0);
            // The fill date comes from Data_Cad and goes through Funcoes.formatDataBdEx with first
            // argument 1, like the dates in addCorpo.
            paragraph.add(new Paragraph("Data/Fechamento: " + Funcoes.formatDataBdEx(1, dtCad), dados));
            addEmptyLine(paragraph, 0);
            document.add(paragraph);


    }

    /**
     * Writes the patient, stay and coding sections and the four tables. The text is split across
     * corpo, corpo1, corpo2 and corpo3 because each paragraph has to be added to the document
     * before the table that follows its heading.
     */
    private static void addCorpo() throws DocumentException
    {
        Paragraph corpo = new Paragraph();
        corpo.setAlignment(Element.ALIGN_CENTER);
        corpo.setIndentationLeft(18);
        corpo.setFirstLineIndent(-18);
        addEmptyLine(corpo, 1);

        corpo.add(new Paragraph("Informações do Paciente:", catFont));
        addEmptyLine(corpo, 1);

        // Fields share one line, separated by runs of spaces; a long value wraps and pushes the
        // rest onto the next line.
        corpo.add(new Paragraph("Senha:" + senha + "                   Matricula: " + codPac +
                "                       RN:" + recemNasc + "                       Sexo:" + Sexo
                + "                       Idade:" + Idade, dados));
        addEmptyLine(corpo, 0);

        corpo.add(new Paragraph("Nome: " + nomePac + "          N°Contr.Prest: " + N_CONTR , dados));
        addEmptyLine(corpo, 0);

        // The stay length comes from Funcoes.verQtdDiasEntreDatas, given the entry and exit dates
        // in the same formatted form that is printed beside it.
        corpo.add(new Paragraph("Data Internação: " + Funcoes.formatDataBdEx(1, dt_Entrada) +
                "                   Data Alta:" + Funcoes.formatDataBdEx(1, dtSaida)  + "                   Diárias: " +
                        Funcoes.verQtdDiasEntreDatas(ctx, Funcoes.formatDataBdEx(1, dt_Entrada),
                        Funcoes.formatDataBdEx(1, dtSaida)), dados));
        addEmptyLine(corpo, 1);

        corpo.add(new Paragraph("Especialidade: " + Especialidade + "                Diagnóstico: " + diagnostico, dados));
        addEmptyLine(corpo, 0);
        // The raw code from the query is passed through the lookup.
        String internacao_ = Funcoes.verificaTratamento(ctx,internacao);
        String tratamento_ = Funcoes.verificaTipo(ctx,tratamento);
        corpo.add(new Paragraph("Tipo Internação: " + internacao_ + "              Tipo Tratamento: " + tratamento_, dados));
        addEmptyLine(corpo, 1);

        corpo.add(new Paragraph("Acomodação :" , catFont));
        addEmptyLine(corpo, 0);
        // The three accommodation values are printed as read, without formatting.
        corpo.add(new Paragraph("Apartamento: " + Diaria_Apto + "                   Enfermagem: " + Diaria_Enf +
                "                   UTI: " + Diaria_UTI, dados));
        addEmptyLine(corpo, 0);

        // The discharge condition code is converted with verificaCondAlta before printing.
        String cond_Alta = Funcoes.verificaCondAlta(ctx,COND_ALTA);
        corpo.add(new Paragraph("Condição Alta: " + cond_Alta + "                   Qtd Diárias: " + QTDE_DIARIAS +
                "                   Qtd Diárias UTI: " + QTDE_DIARIAS_UTI, dados));
        addEmptyLine(corpo, 0);

        corpo.add(new Paragraph("Observações: " + OBS, catFont));
        addEmptyLine(corpo, 0);

        // "0".equals keeps a null from throwing. RN.Vivo shows NÃO only when RN_VIVO is exactly
        // "0", and RN.Morto shows SIM whenever RN_MORTO is not "0"; so RN_VIVO "0" with RN_MORTO
        // null prints NÃO and SIM.
        String rn_v = "SIM" ; if("0".equals(RN_VIVO)) {rn_v = "NÃO";}
        String rn_m = "NÃO" ; if(!"0".equals(RN_MORTO)) {rn_m = "SIM";}
        corpo.add(new Paragraph("RN.Vivo: " + rn_v + "         Qtd: " +QTDE_VIVO+
                "         RN.Morto: " + rn_m + "         Qtd: " + QTDE_MORTO, dados));
        addEmptyLine(corpo, 0);

        corpo.add(new Paragraph("Cod.Proc.Principal: " + PROC_PRINC + "         CIH Proc: " + CIH_PRINC +
                "         Qtd: " +QTDE_CIH+
                "         H.Extra: " + EXTRA, dados));
        addEmptyLine(corpo, 1);

        // This heading is the last line of corpo; the secondary-procedure table from
        // tabelaMov_PRSEC follows it directly.
        corpo.add(new Paragraph("Diagnóstico Proc Principal:" , catFont));
        addEmptyLine(corpo, 1);
        // corpo must go into the document here, before tabelaMov_PRSEC runs, or the table would
        // appear above this text.
        document.add(corpo);

        //Monta a tabela MOV_PRSEC
        tabelaMov_PRSEC();

        // corpo1 repeats the centred, hanging-indent settings of corpo, since each Paragraph
        // carries its own.
        Paragraph corpo1 = new Paragraph();
        corpo1.setAlignment(Element.ALIGN_CENTER);
        corpo1.setIndentationLeft(18);
        corpo1.setFirstLineIndent(-18);

        corpo1.add(new Paragraph("Diagnóstico Principal de Internação:" , catFont));
        addEmptyLine(corpo1, 0);
        corpo1.add(new Paragraph("CID: "+ CID_PRINC + "         Descrição: " + DESCR_CID , dados));
        addEmptyLine(corpo1, 0);

        corpo1.add(new Paragraph("Diagnóstico de Alta:" , catFont));
        addEmptyLine(corpo1, 0);
        corpo1.add(new Paragraph("CID: "+ CID_ALTA + "         Descrição: " + DESCR_CID_ALTA , dados));
        addEmptyLine(corpo1, 1);

        corpo1.add(new Paragraph("Diagnóstico de Doença de Base:" , catFont));
        addEmptyLine(corpo1, 1);
        // Added before tabelaDoencaBase runs, so the table appears under the base-disease heading.
        document.add(corpo1);

        //Monta a tabela MOV_DOEBASE
        tabelaDoencaBase();

        Paragraph corpo2 = new Paragraph();
        corpo2.setAlignment(Element.ALIGN_CENTER);
        corpo2.setIndentationLeft(18);
        corpo2.setFirstLineIndent(-18);
        corpo2.add(new Paragraph("Diagnóstico Secundário:" , catFont));
        addEmptyLine(corpo2, 1);
        // Added before tabelaDiagSecundario, for the same ordering reason.
        document.add(corpo2);

        //Monta a tabela MOV_DIAGSEC
        tabelaDiagSecundario();

        Paragraph corpo3 = new Paragraph();
        corpo3.setAlignment(Element.ALIGN_CENTER);
        corpo3.setIndentationLeft(18);
        corpo3.setFirstLineIndent(-18);
        // The empty paragraph plus one blank line separates the last CID table from the values
        // heading.
        corpo3.add(new Paragraph("" , catFont));
        addEmptyLine(corpo3, 1);
        corpo3.add(new Paragraph("Valores:" , catFont));
        addEmptyLine(corpo3, 1);
        // After this, tabelaValores ends the body with the values table.
        document.add(corpo3);

        //Monta a tabela de Valores
        tabelaValores();
    }

    /**
     * Builds a four-column table: a header row, then four cells for each entry of arrayProcSec.
     * Cells fill left to right and wrap after the fourth, so each entry must add exactly four
     * cells to keep the columns aligned; an empty list leaves only the header row.
     */
    private static void tabelaMov_PRSEC() throws DocumentException
    {
        //Cria e formata a tabela
        PdfPTable table = new PdfPTable(4);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Widths are relative, so four equal values split the full width into quarters.
        float[] columnWidths = new float[]{0.25f, 0.25f, 0.25f, 0.25f};
        table.setWidths(columnWidths);

        //Cria o titulo de cada coluna
        PdfPCell c1 = new PdfPCell(new Phrase("Proc.Secundário"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);
        c1 = new PdfPCell(new Phrase("CIH.Proc"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);
        c1 = new PdfPCell(new Phrase("Qtd"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);
        c1 = new PdfPCell(new Phrase("H.Extra"));
        c1.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c1);

        //Preenche as células da tabela
        for(int i = 0; i < arrayProcSec.size(); i++) {
            // addCell with a String uses the table's default cell, unlike the header cells built
            // above with centred alignment.
            table.addCell(arrayProcSec.get(i).getCodProcSec());
            table.addCell(arrayProcSec.get(i).getCihProcSec());
            table.addCell(arrayProcSec.get(i).getQtdProcSec());
            table.addCell(arrayProcSec.get(i).gethExtraProcSec());
        }
        //Adiciona a tabela no documento
        document.add(table);
    }

    /**
     * Two-column table of the lot's base-disease CIDs: the header first, then the code and
     * description for each entry of arrayMovDoebase.
     */
    private static void tabelaDoencaBase() throws DocumentException
    {
        //Cria e formata a tabela
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Relative widths give the code a quarter of the width and the description three quarters.
        float[] columnWidths = new float[]{0.25f, 0.75f};
        table.setWidths(columnWidths);

        //Cria o titulo de cada coluna
        PdfPCell c2 = new PdfPCell(new Phrase("CID"));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c2);
        c2 = new PdfPCell(new Phrase("Descrição"));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c2);

        //Preenche as células da tabela
        for(int i = 0; i < arrayMovDoebase.size(); i++) {
            table.addCell(arrayMovDoebase.get(i).getCodCID());
            table.addCell(arrayMovDoebase.get(i).getDescricaoCID());
        }

        //Adiciona a tabela no documento
        document.add(table);
    }

    /**
     * Same layout as tabelaDoencaBase, filled from arrayMovDiagsec.
     */
    private static void tabelaDiagSecundario() throws DocumentException
    {
        //Cria e formata a tabela
        PdfPTable table = new PdfPTable(2);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        float[] columnWidths = new float[]{0.25f, 0.75f};
        table.setWidths(columnWidths);

        //Cria o titulo de cada coluna
        PdfPCell c3 = new PdfPCell(new Phrase("CID"));
        c3.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c3);
        c3 = new PdfPCell(new Phrase("Descrição"));
        c3.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c3);

        //Preenche as células da tabela
        for(int i = 0; i < arrayMovDiagsec.size(); i++) {
            table.addCell(arrayMovDiagsec.get(i).getCodCID());
            table.addCell(arrayMovDiagsec.get(i).getDescricaoCID());
        }

        //Adiciona a tabela no documento
        document.add(table);
    }

    /**
     * Three-column table: an unlabelled first header cell above the row names, then one row per
     * cost category, a totals row and the released-value row.
     */
    private static void tabelaValores() throws DocumentException
    {
        //Cria e formata a tabela
        PdfPTable table = new PdfPTable(3);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        // The three widths are equal, so each column gets a third even though they sum to 0.99.
        float[] columnWidths = new float[]{0.33f, 0.33f, 0.33f};
        table.setWidths(columnWidths);

        //Cria o titulo de cada coluna
        PdfPCell c2 = new PdfPCell(new Phrase(""));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c2);
        c2 = new PdfPCell(new Phrase("Vl.Apresentado"));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c2);
        c2 = new PdfPCell(new Phrase("Glosa"));
        c2.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(c2);

        //Preenche as células da tabela
        table.addCell("Diárias");
        // Each category row holds its name, the presented amount and the disallowed amount, both
        // formatted by Funcoes.formataValor with second argument 0.
        table.addCell(""+ Funcoes.formataValor(Valor_Diaria,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Diaria,0));

        table.addCell("Taxas");
        table.addCell(""+ Funcoes.formataValor(Valor_Taxas,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Taxas,0));

        table.addCell("Gases");
        table.addCell(""+ Funcoes.formataValor(Valor_Gases,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Gases,0));

        table.addCell("Honorários");
        table.addCell(""+ Funcoes.formataValor(Valor_Hon,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Hon,0));

        table.addCell("SADT");
        table.addCell(""+ Funcoes.formataValor(Valor_SADT,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_SADT,0));

        table.addCell("Medicamentos");
        table.addCell(""+ Funcoes.formataValor(Valor_Med,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Med,0));

        table.addCell("Materiais");
        table.addCell(""+ Funcoes.formataValor(Valor_Mat,0));
        table.addCell(""+ Funcoes.formataValor(Glosa_Mat,0));

        table.addCell("Totais");
        // The totals are Valor_cobrado and Valor_glosa from the movement row, not a sum of the
        // seven rows above, so they show whatever those two columns hold.
        table.addCell(""+ Funcoes.formataValor(vlorCobrado,0));
        table.addCell(""+ Funcoes.formataValor(vlorGlosa,0));

        table.addCell("Valor Liberado");
        // The middle cell stays empty, so the released value, vlorSobra, sits in the Glosa column.
        table.addCell("");
        table.addCell(""+ Funcoes.formataValor(vlorSobra,0));

        //Adiciona a tabela no documento
        document.add(table);
    }

    /**
     * Signature block: the hospital name goes under the first line and the auditor under the
     * second, with the CRM taken from configuracoes rather than from the lot's rows.
     */
    private static void addRodape() throws DocumentException
    {
        Paragraph paragraph = new Paragraph();
        addEmptyLine(paragraph, 2);
        paragraph.add(new Paragraph("Autorizado:", catFont));
        addEmptyLine(paragraph, 2);
        paragraph.add(new Paragraph("_____________________________", catFont));
        paragraph.add(new Paragraph(descHosp, catFontRoda));
        addEmptyLine(paragraph, 2);
        paragraph.add(new Paragraph("_____________________________", catFont));
        paragraph.add(new Paragraph(nomeAuditor +" CRM - " + configuracoes.getCrmMedico() +" - Medico Associado", catFontRoda));
        addEmptyLine(paragraph, 0);
        paragraph.add(new Paragraph("Empresa Exemplo de Revisão Clínica", catFontRoda));
        document.add(paragraph);
    }

    // Gera o Dialog para exibicao
    public static Dialog onCreateDialog(int idDialog)
    {
        switch (idDialog) {
            case 0:
                AlertDialog alerta = new AlertDialog.Builder(ctx, ProgressDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setTitle("Atenção - Erro!")
                        .setMessage("Não foi possível gerar o PDF deste Pedido!")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                        {
                            // The handler is empty; the positive button closes the dialog by
                            // itself.
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        }).show();
                return alerta;
            case 1:
                // Dialog 1 offers the registered address, a new address, or both.
                final CharSequence[] itens = {"E-mail Cadastrado", "Novo E-mail"};
                checados = new boolean[2];

                AlertDialog.Builder mbuilder = new AlertDialog.Builder(ctx, ProgressDialog.THEME_HOLO_LIGHT);
                mbuilder.setCancelable(false);
                mbuilder.setTitle("Arquivo PDF gerado com Sucesso!\nSelecione a opção desejada para o envio do arquivo.");
                // The listener copies each toggle into checados, which Confirmar reads; the same
                // array gives the initial unchecked state.
                mbuilder.setMultiChoiceItems(itens, checados, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked)
                    {
                        checados[which] = isChecked;
                    }
                });
                mbuilder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        // On Confirmar, nothing checked shows a toast and reopens the dialog. Only
                        // the registered option sends to emailCli if it is not blank. The
                        // new-address option, alone or with the other, opens montaDialogos.
                        if (checados[0] == false && checados[1] == false)
                        {
                            Toast.makeText(ctx, "Favor selecionar uma opção!",
                                    Toast.LENGTH_SHORT).show();
                            // The dialog is already closed after the button press, so it is
                            // rebuilt to let the user choose again.
                            onCreateDialog(1);
                        } else if (checados[0] == true && checados[1] == false)
                        {
                            if (emailCli.trim().equals(""))
                            {
                                Toast.makeText(ctx, "Nenhum E-mail cadastrado!",
                                        Toast.LENGTH_SHORT).show();
                                onCreateDialog(1);
                            } else
                            {
                                enviarEmail(emailCli);
                            }
                        } else if (checados[1] == true && checados[0] == false)
                        {
                            montaDialogos();
                        } else
                        {
                            montaDialogos();
                        }
                    }
                });

                // Cancelling only shows a toast; the PDF stays on disk.
                mbuilder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        Toast.makeText(ctx, "Arquivo não enviado",
                                Toast.LENGTH_SHORT).show();
                    }
                });

                // Built and shown here; this case then falls through to return null.
                AlertDialog mensagem = mbuilder.create();
                mensagem.show();

                break;
        }
        return null;
    }

    /**
     * Opens a form for a new address from layout tela_email_cliente, which must contain
     * edt_email_cli, bt_Resp_Ok and bt_Resp_Voltar for the lookups below.
     */
    private static void montaDialogos()
    {
        telaEmail = new Dialog(ctx);
        telaEmail.setContentView(R.layout.tela_email_cliente);
        telaEmail.setTitle("ENVIO DO PDF!");
        // Cancelable, so the back key closes the form without sending and without reopening dialog
        // 1.
        telaEmail.setCancelable(true);

        edtemailCli = telaEmail.findViewById(R.id.edt_email_cli);
        ImageButton btnOk = telaEmail.findViewById(R.id.bt_Resp_Ok);
        ImageButton btnVolta = telaEmail.findViewById(R.id.bt_Resp_Voltar);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // An address rejected by Funcoes.validaEmail sets an error on the field and leaves
                // the form open for correction.
                if (Funcoes.validaEmail(edtemailCli.getText().toString()))
                {
                    if (checados[0] == true)
                    {
                        // With both options checked, the two addresses are joined into one string,
                        // so a typed T and a registered R give "T;R" as the single recipient
                        // entry.
                        enviarEmail(edtemailCli.getText().toString() + ";" + emailCli);
                    } else
                    {
                        enviarEmail(edtemailCli.getText().toString());
                    }
                    // The registered address is cleared after each send from this form.
                    emailCli = "";
                    telaEmail.dismiss();
                } else
                {
                    edtemailCli.setError("E-mail Inválido!");
                }
            }
        });

        btnVolta.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Going back discards the form, clears the registered address and returns to
                // dialog 1.
                emailCli = "";
                telaEmail.dismiss();
                onCreateDialog(1);
            }
        });

        telaEmail.show();
    }

    /**
     * Builds a send intent with the lot's PDF attached and opens a chooser. The path is rebuilt
     * from numLote, so it points at the file the last gerarFechamento call wrote. Exceptions are
     * printed and otherwise ignored.
     */
    private static void enviarEmail(String email)
    {
        try
        {
            File camArq = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/" + numLote + "/" + numLote +".pdf");
            Intent mailer = new Intent(Intent.ACTION_SEND);
            mailer.setType("text/plain");
            String assunto = "Relatório de Fechamento";

            mailer.putExtra(Intent.EXTRA_SUBJECT, assunto);
            // EXTRA_EMAIL takes an array; here it holds one string, which may be the joined "T;R"
            // form from montaDialogos.
            mailer.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            mailer.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + camArq.toString()));
            mailer.putExtra(Intent.EXTRA_TEXT, "Empresa Exemplo" +
                    "\nArquivo de Fechamento gerado a partir do sistema móvel Android.");
            // The chooser lets the user pick the sending app each time instead of using a stored
            // default.
            ctx.startActivity(Intent.createChooser(mailer, "Enviar Fechamento...."));

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Adds number paragraphs each holding a single space, giving one blank line apiece; 0 or a
     * negative number adds none.
     */
    private static void addEmptyLine(Paragraph paragraph, int number)
    {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }
}
