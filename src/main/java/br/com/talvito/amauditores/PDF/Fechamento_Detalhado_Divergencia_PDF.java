/*
 * Builds a PDF closing report for one lot and then offers to send it by e-mail. gerarFechamento
 * shows a spinner and starts a worker thread, which reads the lot's row from the local database
 * (pegaInf) into static fields. The same thread then writes metadata, a header with the logo,
 * patient data, a seven-column value table and a signature footer, using iText, to <external
 * storage>/<diretorio_raiz>/Fechamentos/<lot>/<lot>.pdf. A Runnable posted to the caller's Handler
 * closes the document and shows either an error alert or a send-options dialog. All state is
 * static and shared, so a second call while one is still running replaces the context, lot and
 * document of the first.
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
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Configuracoes;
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

/**
 * Stateless from outside: every member is static, and the only public entry points are
 * gerarFechamento and onCreateDialog.
 */
public class Fechamento_Detalhado_Divergencia_PDF {
	
	/**
	 * 12-point bold, used for the report title and the section headings.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
            Font.BOLD);
    /**
     * 10-point bold, used for the footer's signature captions and the "Valor Liberado" line under
     * the table.
     */
    private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10,
            Font.BOLD);
    
    /**
     * 10-point normal black, used for every data line in the header and the patient section.
     */
    private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10,
            Font.NORMAL,BaseColor.BLACK);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,
            Font.BOLD);
	
    /**
     * Trimmed lot number; it is the SQL filter value, the folder name and the file name, and
     * enviarEmail rebuilds the path from it.
     */
    private static String numLote  = "";
    private static String descConv = "";
    private static String descHosp = "";
    private static String codAuditor = "";
    private static String nomeAuditor = "";
    /**
     * Text fields filled by pegaInf from the last matching row and printed by addCabecalho,
     * addCorpo and addRodape; they keep the previous run's values until pegaInf overwrites them.
     */
    private static String dt_Entrada = "", mes = "", senha = "", codPac = "", nomePac = "", dtSaida = "",
    		              codFunc = "", codMovPac = "", enfermagem = "", dtCad = "", planilha = "", emailCli = "",
    		              enfermagemNome = "",codConv = "",codHosp = "",recemNasc = "", enf_Ativo = "", preExistente = "", 
    		              tipoParcial = "", leito = "", tratamento = "", internacao = "", conferir = "", liberado = "", 
    		              prorrogado = "", diagnostico = "",Especialidade = "",Sexo = "",Diaria_Apto = "",Diaria_Enf="", 
    		              Diaria_UTI,Idade = "";
    /**
     * Lot totals from the row; vlorSobra is not read from the database but derived in pegaInf as
     * vlorCobrado minus vlorGlosa.
     */
    private static Double vlorCobrado = 0.00,vlorGlosa = 0.00,vlorSobra = 0.00,vlGlosaMed = 0.00,vlGlosaEnf = 0.00,vlGlosaNAceita = 0.00;
    /**
     * Outcome flag: cleared at the start of each run, set only after addRodape returns, and
     * cleared again if closing the document throws; the posted Runnable picks the dialog from it.
     */
    private static boolean gerado = false;

    /**
     * Presented value per category, shown in the "Vl.Apresentado" column, in row order diárias,
     * taxas, gases, honorários, SADT, medicamentos, materiais.
     */
    private static Double Valor_Diaria = 0.00,Valor_Taxas = 0.00,Valor_Gases= 0.00,Valor_Hon= 0.00,Valor_SADT= 0.00,Valor_Med= 0.00,Valor_Mat= 0.00;
    /**
     * Per-category values read from the Glosa_*_med columns and shown under "Glosa Méd.".
     */
    private static Double Glosa_Diaria = 0.00,Glosa_Taxas = 0.00,Glosa_Gases= 0.00,Glosa_Hon= 0.00,Glosa_SADT= 0.00,Glosa_Med= 0.00,Glosa_Mat;
    /**
     * Per-category values from the Glosa_*_div columns, shown under "Glosa Méd.Div".
     */
    private static Double Glosa_Diaria_div = 0.00,Glosa_Taxas_div = 0.00,Glosa_Gases_div= 0.00,Glosa_Hon_div= 0.00,Glosa_SADT_div= 0.00,Glosa_Med_div= 0.00,Glosa_Mat_div = 0.00;
    /**
     * Per-category values from the Glosa_*_enf columns, shown under "Glosa Enf".
     */
    private static Double Glosa_Diaria_enf = 0.00,Glosa_Taxas_enf = 0.00,Glosa_Gases_enf= 0.00,Glosa_Hon_enf= 0.00,Glosa_SADT_enf= 0.00,Glosa_Med_enf= 0.00,Glosa_Mat_enf = 0.00;
    /**
     * Per-category values from the Glosa_*_enf_div columns, shown under "Glosa Enf.Div".
     */
    private static Double Glosa_Diaria_enf_div = 0.00,Glosa_Taxas_enf_div = 0.00,Glosa_Gases_enf_div= 0.00,Glosa_Hon_enf_div= 0.00,Glosa_SADT_enf_div= 0.00,Glosa_Med_enf_div= 0.00,Glosa_Mat_enf_div = 0.00;
    /**
     * Column totals for the four glosa columns, printed in the "Totais" row.
     */
    private static Double Valor_glosa_med = 0.00, valor_glosa_div = 0.00, valor_glosa_enf = 0.00, valor_glosa_enf_div;
    /**
     * Read from the Glosa_Diaria through Glosa_Mat columns, in that order, and printed in the
     * "Total Glosas" column of the seven category rows.
     */
    private static Double vlrglosa1,vlrglosa2,vlrglosa3,vlrglosa4,vlrglosa5,vlrglosa6,vlrglosa7;

    /**
     * Caller's context; it is used for resources, the database query, dialogs, toasts and starting
     * the chooser activity.
     */
    private static Context ctx;
    private static File camPDF;
    private static Cursor cs;
    /**
     * Opened and filled on the worker thread, but closed only inside the Runnable posted to
     * mhandler.
     */
    private static Document document;
    /**
     * Created on the thread that calls gerarFechamento, so that thread needs a Looper; the final
     * close and the dialogs run there.
     */
    private static Handler mhandler;
    /**
     * Supplies the CRM printed beside the auditor's name in the footer.
     */
    private static Configuracoes configuracoes;
    private static ProgressDialog mprogressDialog;


    /**
     * Returns at once after starting the worker; a null vnumLote throws from trim() before the
     * spinner appears. The spinner cannot be cancelled and is dismissed only by the posted
     * Runnable.
     */
    public static boolean gerarFechamento(Context vctx, String vnumLote){

        ctx = vctx;
        configuracoes = new Configuracoes(ctx);
        numLote = vnumLote.trim();
        gerado = false;
        mhandler = new Handler();
        mprogressDialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
        mprogressDialog.setCancelable(false);
        mprogressDialog.setTitle("Gerando PDF do Fechamento!");
        mprogressDialog.setMessage("Aguarde um momento porfavor!");
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mprogressDialog.show();

        // Builds the PDF off the UI thread; closing and dismissing happen back on the handler
        new Thread() {
            public void run() {
                try {

                    // For lot "123" the folder is <external
                    // storage>/<diretorio_raiz>/Fechamentos/123 and the file below is 123.pdf
                    // inside it; it is created when absent so the FileOutputStream can open the
                    // file.
                    File pastaLote = new File(Environment.getExternalStorageDirectory()+ "/" + ctx.getString(R.string.diretorio_raiz) +
                            "/Fechamentos/"+numLote);
                    if (!pastaLote.exists()) {
                        pastaLote.mkdirs();
                    }

                    camPDF = new File(Environment.getExternalStorageDirectory()+ "/" + ctx.getString(R.string.diretorio_raiz) +
                            "/Fechamentos/"+numLote+"/"+numLote+".pdf");

                    // The writer must be bound to the document before open(), or nothing would be
                    // written to camPDF.
                    document = new Document();
                    PdfWriter.getInstance(document, new FileOutputStream(camPDF));
                    document.open();
                    // pegaInf must run before the add* steps because they only print the static
                    // fields it fills; when it throws, nothing is added to the page and the run
                    // ends as a failure.
                    pegaInf();
                    addMetaData();
                    addCabecalho();
                    addCorpo();
                    addRodape();


                    // Reached only when every step above finished without an exception.
                    gerado = true;

                } catch (Exception e) {

                    // The failure is printed and passed to Funcoes.gravaEnviaErro under the tag
                    // "MONTAGEM PDF"; gerado stays false, so the error dialog follows.
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF",e);

                } finally {

                    // Posting keeps document.close(), the spinner and the dialogs off the worker
                    // thread and on the Handler's thread.
                    mhandler.post(new Runnable() {
                        public void run() {

                            // A document that failed before any content has no pages, and closing
                            // it throws: that run is a failure.
                            try {
                                document.close();
                            } catch (Exception e) {
                                gerado = false;
                            }
                            // The spinner is dismissed before either dialog opens, whatever the
                            // outcome.
                            mprogressDialog.dismiss();

                            if (gerado) {
                                Log.i("PDF:", "GERADO COM SUCESSO!");
                                onCreateDialog(1);
                            } else {
                                Log.i("PDF:", "ERRO AO GERAR PDF!");
                                onCreateDialog(0);
                            }
                        }
                    });

                }

            }
        }.start();

        // This returns true as soon as the worker thread starts, before any page is written.
        // Whether generation worked is logged and shown, from gerado, when the posted Runnable runs.
        return true;

    }

    /**
     * Runs one select on app_mov_reduzido, filtered by the lot, with five left joins, and copies
     * each column into the matching static field; any failure is logged under "CAPTURA DOS DADOS"
     * and rethrown, so it is also logged by the caller's catch.
     */
    private static void pegaInf() {
        try {

            // The reads below take columns by position in this array (diaria[0] to diaria[85], 86
            // entries), so inserting or reordering a name shifts every field after it onto the
            // wrong column.
            String[] diaria= {
                    "Convenio","Hospital","Auditor","Data_entrada","mes","Senha","RN","app_mov_reduzido.Codigo","Nome","Data_saida",
                    "Valor_cobrado","Valor_glosa","gl_med","gl_enf","gl_pend","Cod_Func",
                    "Enf_Ativo","app_mov_reduzido.Cod_Mov","Enfermagem","Data_Cad","Planilha","Pre_existente",
                    "Tipo_parcial",
                    "Leito",
                    "app_mov_reduzido.Tratamento",
                    "Internacao",
                    "Conferir",
                    "Liberado",
                    "Prorrogado",
                    "Desc_Conv",
                    "Descricao",
                    "MEDICOS.TRATAMENTO",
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
                    "Glosa_Diaria_med",
                    "Glosa_Taxas_med",
                    "Glosa_Gases_med",
                    "Glosa_Hon_med",
                    "Glosa_SADT_med",
                    "Glosa_Med_med",
                    "Glosa_Mat_med",
                    "Glosa_Diaria_div",
                    "Glosa_Taxas_div",
                    "Glosa_Gases_div",
                    "Glosa_Hon_div",
                    "Glosa_SADT_div",
                    "Glosa_Med_div",
                    "Glosa_Mat_div",
                    "Glosa_Diaria_enf",
                    "Glosa_Taxas_enf",
                    "Glosa_Gases_enf",
                    "Glosa_Hon_enf",
                    "Glosa_SADT_enf",
                    "Glosa_Med_enf",
                    "Glosa_Mat_enf",
                    "Glosa_Diaria_enf_div",
                    "Glosa_Taxas_enf_div",
                    "Glosa_Gases_enf_div",
                    "Glosa_Hon_enf_div",
                    "Glosa_SADT_enf_div",
                    "Glosa_Med_enf_div",
                    "Glosa_Mat_enf_div",
                    "Valor_glosa_med",
                    "valor_glosa_div",
                    "valor_glosa_enf",
                    "valor_glosa_enf_div",
                    "Glosa_Diaria",
                    "Glosa_Taxas",
                    "Glosa_Gases",
                    "Glosa_Hon",
                    "Glosa_SADT",
                    "Glosa_Med",
                    "Glosa_Mat",
                    "Idade"
            };

            // Left joins keep the movement row even when no convênio, hospital, MEDICOS, login or
            // complement row matches; those columns then come back null, and string concatenation
            // in the PDF prints them as "null".
            String[] joins= {
                    "LEFT JOIN app_convenios ON app_mov_reduzido.Convenio = app_convenios.Codigo ",
                    "LEFT JOIN app_hospitais ON app_mov_reduzido.Hospital = app_hospitais.Codigo ",
                    "LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido.Enfermagem ",
                    "LEFT JOIN login ON app_mov_reduzido.Auditor = login.codmedicos ",
                    "LEFT JOIN app_compl_mov_red ON app_compl_mov_red.Cod_mov = app_mov_reduzido.Cod_Mov"
            };

            // Quotes are doubled so the lot number stays inside the SQL literal
            String selApp_mov_red = "Planilha = '"+numLote.replace("'", "''")+"'";

            // The cursor is owned here and closed on both paths below.
            cs = ConexaoAndroid.executaSelect(ctx,"app_mov_reduzido",diaria,joins,selApp_mov_red,null,null);
            if (cs.getCount() > 0){

                // Each matching row overwrites the same static fields, so when a lot has several
                // rows the PDF shows only the last one. When no row matches, the fields would still
                // hold an earlier lot's values, so the run fails.
                while (cs.moveToNext()){

                    codConv = cs.getString(cs.getColumnIndex(diaria[0]));
                    codHosp = cs.getString(cs.getColumnIndex(diaria[1]));
                    codAuditor = cs.getString(cs.getColumnIndex(diaria[2]));
                    dt_Entrada = cs.getString(cs.getColumnIndex(diaria[3]));
                    mes = cs.getString(cs.getColumnIndex(diaria[4]));
                    senha = cs.getString(cs.getColumnIndex(diaria[5]));
                    recemNasc = cs.getString(cs.getColumnIndex(diaria[6]));
                    codPac = cs.getString(cs.getColumnIndex(diaria[7]));
                    nomePac = cs.getString(cs.getColumnIndex(diaria[8]));
                    dtSaida = cs.getString(cs.getColumnIndex(diaria[9]));
                    vlorCobrado = cs.getDouble(cs.getColumnIndex(diaria[10]));
                    vlorGlosa = cs.getDouble(cs.getColumnIndex(diaria[11]));
                    vlGlosaMed = cs.getDouble(cs.getColumnIndex(diaria[12]));
                    vlGlosaEnf = cs.getDouble(cs.getColumnIndex(diaria[13]));
                    vlGlosaNAceita = cs.getDouble(cs.getColumnIndex(diaria[14]));
                    codFunc = cs.getString(cs.getColumnIndex(diaria[15]));
                    enf_Ativo = cs.getString(cs.getColumnIndex(diaria[16]));
                    codMovPac = cs.getString(cs.getColumnIndex(diaria[17]));
                    enfermagem = cs.getString(cs.getColumnIndex(diaria[18]));
                    dtCad = cs.getString(cs.getColumnIndex(diaria[19]));
                    planilha = cs.getString(cs.getColumnIndex(diaria[20]));
                    preExistente = cs.getString(cs.getColumnIndex(diaria[21]));
                    tipoParcial = cs.getString(cs.getColumnIndex(diaria[22]));
                    leito = cs.getString(cs.getColumnIndex(diaria[23]));
                    tratamento = cs.getString(cs.getColumnIndex(diaria[24]));
                    internacao = cs.getString(cs.getColumnIndex(diaria[25]));
                    conferir = cs.getString(cs.getColumnIndex(diaria[26]));
                    liberado = cs.getString(cs.getColumnIndex(diaria[27]));
                    prorrogado = cs.getString(cs.getColumnIndex(diaria[28]));
                    descConv = cs.getString(cs.getColumnIndex(diaria[29]));
                    descHosp = cs.getString(cs.getColumnIndex(diaria[30]));
                    enfermagemNome = cs.getString(cs.getColumnIndex(diaria[31]));
                    nomeAuditor = cs.getString(cs.getColumnIndex(diaria[32]));
                    // Worked example: cobrado 1000.00 and glosa 250.00 give a vlorSobra of 750.00,
                    // printed both in the table's last row and in the line under it.
                    vlorSobra = vlorCobrado - vlorGlosa;
                    diagnostico = cs.getString(cs.getColumnIndex(diaria[33]));
                    Especialidade = cs.getString(cs.getColumnIndex(diaria[34]));
                    Sexo = cs.getString(cs.getColumnIndex(diaria[35]));
                    Diaria_Apto = cs.getString(cs.getColumnIndex(diaria[36]));
                    Diaria_Enf = cs.getString(cs.getColumnIndex(diaria[37]));
                    Diaria_UTI = cs.getString(cs.getColumnIndex(diaria[38]));
                    Valor_Diaria = cs.getDouble(cs.getColumnIndex(diaria[39]));
                    Valor_Taxas = cs.getDouble(cs.getColumnIndex(diaria[40]));
                    Valor_Gases= cs.getDouble(cs.getColumnIndex(diaria[41]));
                    Valor_Hon= cs.getDouble(cs.getColumnIndex(diaria[42]));
                    Valor_SADT= cs.getDouble(cs.getColumnIndex(diaria[43]));
                    Valor_Med= cs.getDouble(cs.getColumnIndex(diaria[44]));
                    Valor_Mat= cs.getDouble(cs.getColumnIndex(diaria[45]));
                    Glosa_Diaria = cs.getDouble(cs.getColumnIndex(diaria[46]));
                    Glosa_Taxas = cs.getDouble(cs.getColumnIndex(diaria[47]));
                    Glosa_Gases= cs.getDouble(cs.getColumnIndex(diaria[48]));
                    Glosa_Hon= cs.getDouble(cs.getColumnIndex(diaria[49]));
                    Glosa_SADT= cs.getDouble(cs.getColumnIndex(diaria[50]));
                    Glosa_Med= cs.getDouble(cs.getColumnIndex(diaria[51]));
                    Glosa_Mat = cs.getDouble(cs.getColumnIndex(diaria[52]));
                    Glosa_Diaria_div = cs.getDouble(cs.getColumnIndex(diaria[53]));
                    Glosa_Taxas_div = cs.getDouble(cs.getColumnIndex(diaria[54]));
                    Glosa_Gases_div= cs.getDouble(cs.getColumnIndex(diaria[55]));
                    Glosa_Hon_div= cs.getDouble(cs.getColumnIndex(diaria[56]));
                    Glosa_SADT_div= cs.getDouble(cs.getColumnIndex(diaria[57]));
                    Glosa_Med_div= cs.getDouble(cs.getColumnIndex(diaria[58]));
                    Glosa_Mat_div = cs.getDouble(cs.getColumnIndex(diaria[59]));
                    Glosa_Diaria_enf = cs.getDouble(cs.getColumnIndex(diaria[60]));
                    Glosa_Taxas_enf = cs.getDouble(cs.getColumnIndex(diaria[61]));
                    Glosa_Gases_enf= cs.getDouble(cs.getColumnIndex(diaria[62]));
                    Glosa_Hon_enf= cs.getDouble(cs.getColumnIndex(diaria[63]));
                    Glosa_SADT_enf= cs.getDouble(cs.getColumnIndex(diaria[64]));
                    Glosa_Med_enf= cs.getDouble(cs.getColumnIndex(diaria[65]));
                    Glosa_Mat_enf = cs.getDouble(cs.getColumnIndex(diaria[66]));
                    Glosa_Diaria_enf_div = cs.getDouble(cs.getColumnIndex(diaria[67]));
                    Glosa_Taxas_enf_div = cs.getDouble(cs.getColumnIndex(diaria[68]));
                    // The *_enf_div block takes diaria[67] to diaria[73], right after the *_enf
                    // block at 60 to 66.
                    Glosa_Gases_enf_div= cs.getDouble(cs.getColumnIndex(diaria[69]));
                    Glosa_Hon_enf_div= cs.getDouble(cs.getColumnIndex(diaria[70]));
                    Glosa_SADT_enf_div= cs.getDouble(cs.getColumnIndex(diaria[71]));
                    Glosa_Med_enf_div= cs.getDouble(cs.getColumnIndex(diaria[72]));
                    Glosa_Mat_enf_div = cs.getDouble(cs.getColumnIndex(diaria[73]));
                    Valor_glosa_med = cs.getDouble(cs.getColumnIndex(diaria[74]));
                    valor_glosa_div = cs.getDouble(cs.getColumnIndex(diaria[75]));
                    valor_glosa_enf = cs.getDouble(cs.getColumnIndex(diaria[76]));
                    valor_glosa_enf_div = cs.getDouble(cs.getColumnIndex(diaria[77]));
                    // Positions 78 to 84 feed vlrglosa1 to vlrglosa7, which keep the same category
                    // order as the table rows.
                    vlrglosa1 = cs.getDouble(cs.getColumnIndex(diaria[78]));
                    vlrglosa2 = cs.getDouble(cs.getColumnIndex(diaria[79]));
                    vlrglosa3 = cs.getDouble(cs.getColumnIndex(diaria[80]));
                    vlrglosa4 = cs.getDouble(cs.getColumnIndex(diaria[81]));
                    vlrglosa5 = cs.getDouble(cs.getColumnIndex(diaria[82]));
                    vlrglosa6 = cs.getDouble(cs.getColumnIndex(diaria[83]));
                    vlrglosa7 = cs.getDouble(cs.getColumnIndex(diaria[84]));
                    Idade = cs.getString(cs.getColumnIndex(diaria[85]));

                }

            } else {
                // Closed before throwing, since the close at the end of the try is skipped on this
                // path.
                cs.close();
                throw new IllegalStateException("Planilha sem dados: " + numLote);
            }

            cs.close();

        } catch (Exception e) {
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx, "CAPTURA DOS DADOS",e);
            // Without the lot's data no PDF is made.
            throw e;
        }

    }

    /**
     * Sets A4 and the document-information entries: title, subject, keywords, creator and author.
     */
    private static void addMetaData() {

        document.setPageSize(PageSize.A4);
        document.addTitle("Fechamento");
        document.addSubject("PDF Fechamento");
        document.addKeywords("www.empresa-exemplo.example");
        document.addCreator("Empresa Exemplo");
        document.addAuthor("Empresa Exemplo");

    }

    /**
     * Draws the logo, the title with the lot's planilha value, and the convênio, hospital,
     * auditor, enfermagem and closing-date lines, each as "code - description".
     */
    private static void addCabecalho() throws DocumentException, MalformedURLException, IOException {

        // The cast needs R.drawable.logo to be a bitmap drawable; any other drawable type throws
        // ClassCastException, which fails the run.
        Bitmap bitmap = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.logo)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int largura = bitmap.getWidth();
        int altura = bitmap.getHeight();
        int novaLargura = 90;
        int novaAltura = 90;
        // Fits the logo into a 90 by 90 box while keeping its aspect ratio: 300x150 gives 90x45,
        // and 100x200 gives 45x90, with integer division truncating.
        if (largura > altura){
            novaAltura = (altura * novaLargura) / largura;
        }else {
            novaLargura = (largura * novaAltura) / altura;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap, novaLargura, novaAltura, false);
        // PNG is lossless, so the quality value 100 has no effect; the bytes are only a carrier
        // for Image.getInstance.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        Image imgLogo = Image.getInstance(stream.toByteArray());

        imgLogo.setAlignment(Element.ALIGN_CENTER);
        document.add(imgLogo);

        Paragraph paragraph1 = new Paragraph();

        paragraph1.add(new Phrase("FECHAMENTO (DETALHADO DIVERGÊNCIA) - "+planilha, catFont));

        paragraph1.setAlignment(Element.ALIGN_CENTER);
        // Hanging indent: the first line starts at the margin and wrapped lines sit 18 points in.
        paragraph1.setIndentationLeft(18);
        paragraph1.setFirstLineIndent(-18);

        document.add(paragraph1);
        Paragraph paragraph2 = new Paragraph();
        addEmptyLine(paragraph2, 2);

        paragraph2.add(new Paragraph("Convênio: "+codConv+" - "+descConv, dados));
        // With number 0 the loop in addEmptyLine never runs, so this and the other zero calls add
        // nothing; each data line is its own Paragraph, so it starts on a new line anyway.
        addEmptyLine(paragraph2, 0);
        paragraph2.add(new Paragraph("Hospital: "+codHosp+" - "+descHosp, dados));
        addEmptyLine(paragraph2, 0);
        paragraph2.add(new Paragraph("Auditor: "+codAuditor+" - "+nomeAuditor, dados));
        addEmptyLine(paragraph2, 0);
        paragraph2.add(new Paragraph("Enfermagem: "+enfermagem+" - "+enfermagemNome, dados));
        addEmptyLine(paragraph2, 0);
        paragraph2.add(new Paragraph("Data/Fechamento: "+Funcoes.formatDataBdEx(1,dtCad), dados));

        addEmptyLine(paragraph2, 0);

        document.add(paragraph2);

    }

    /**
     * Writes the patient section, then the seven-column value table, then a bold "Valor Liberado"
     * line; it reads only fields filled by pegaInf.
     */
    private static void addCorpo() throws DocumentException {

        Paragraph p2 = new Paragraph();
        p2.setAlignment(Element.ALIGN_CENTER);
        p2.setIndentationLeft(18);
        p2.setFirstLineIndent(-18);

        addEmptyLine(p2, 1);
        p2.add(new Paragraph("Informações do Paciente:", catFont));
        addEmptyLine(p2, 1);
        p2.add(new Paragraph("Senha:"+senha +"                   Matricula: "+codPac+"                       RN:"+recemNasc, dados));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Nome: "+nomePac, dados));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Diagnóstico: "+diagnostico, dados));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Especialidade: "+Especialidade, dados));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Idade: "+Idade+"                Sexo: "+Sexo, dados));
        addEmptyLine(p2, 0);
        // Both dates go through the same formatDataBdEx(1, ...) call before
        // Funcoes.verQtdDiasEntreDatas computes the "Diárias" count from them.
        p2.add(new Paragraph("Data Entrada: "+Funcoes.formatDataBdEx(1,dt_Entrada)+
                "                   Data Saida:"+Funcoes.formatDataBdEx(1,dtSaida)+"                   Diárias: "+
                Funcoes.verQtdDiasEntreDatas(ctx, Funcoes.formatDataBdEx(1, dt_Entrada), Funcoes.formatDataBdEx(1, dtSaida))
                ,dados));
        addEmptyLine(p2, 1);
        p2.add(new Paragraph("Liberado: "+liberado+"                Prorrogado: "+prorrogado, dados));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Acomodação :", catFont));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Apartamento: "+Diaria_Apto+"                   Enfermagem:"+Diaria_Enf+"                   UTI: "+Diaria_UTI, dados));
        addEmptyLine(p2, 0);

        // Both the internação label and the tipo label are derived from the same tratamento code;
        // the análise label comes from preExistente.
        String tratamentoNome = Funcoes.verificaTratamento(ctx, tratamento);
        String tipoNome = Funcoes.verificaTipo(ctx, tratamento);
        String analise = Funcoes.verificaPreExistente(ctx,preExistente);
        p2.add(new Paragraph("Internação: "+tratamentoNome+"              Tipo: "+tipoNome+"              Análise: "+analise, dados));
        addEmptyLine(p2, 2);
        document.add(p2);

        // One label column plus six value columns, so every row takes exactly seven addCell calls,
        // and cells wrap to a new row after each seventh.
        PdfPTable table = new PdfPTable(7);
        table.setWidthPercentage(100);
        table.setHorizontalAlignment(Element.ALIGN_CENTER);
        // Widths are relative, so seven equal entries give each column one seventh of the full
        // page width.
        float[] larguras = {0.14f,0.14f,0.14f,0.14f,0.14f,0.14f,0.14f};
        table.setWidths(larguras);

        // The blank top-left header cell sits above the row labels.
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Vl.Apresentado"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);

        cell = new PdfPCell(new Phrase("Glosa Méd."));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(new Phrase("Glosa Méd.Div"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(new Phrase("Glosa Enf"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(new Phrase("Glosa Enf.Div"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        cell = new PdfPCell(new Phrase("Total Glosas"));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);


        // Each category row keeps the header order: label, presented, Glosa Méd., Méd.Div, Enf,
        // Enf.Div, and the total from vlrglosaN.
        table.addCell("Diárias");
        table.addCell(""+Funcoes.formataValor(Valor_Diaria, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Diaria, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Diaria_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Diaria_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Diaria_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa1, 0));
        table.addCell("Taxas");
        table.addCell(""+Funcoes.formataValor(Valor_Taxas, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Taxas, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Taxas_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Taxas_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Taxas_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa2, 0));
        table.addCell("Gases");
        table.addCell(""+Funcoes.formataValor(Valor_Gases, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Gases, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Gases_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Gases_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Gases_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa3, 0));
        table.addCell("Honorários");
        table.addCell(""+Funcoes.formataValor(Valor_Hon, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Hon, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Hon_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Hon_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Hon_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa4, 0));
        table.addCell("SADT");
        table.addCell(""+Funcoes.formataValor(Valor_SADT, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_SADT, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_SADT_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_SADT_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_SADT_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa5, 0));
        table.addCell("Medicamentos");
        table.addCell(""+Funcoes.formataValor(Valor_Med, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Med, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Med_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Med_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Med_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa6, 0));
        table.addCell("Materiais");
        table.addCell(""+Funcoes.formataValor(Valor_Mat, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Mat, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Mat_div, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Mat_enf, 0));
        table.addCell(""+Funcoes.formataValor(Glosa_Mat_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlrglosa7, 0));
        // In the totals row, vlorCobrado sits under the presented column and vlorGlosa under
        // "Total Glosas".
        table.addCell("Totais");
        table.addCell(""+Funcoes.formataValor(vlorCobrado, 0));
        table.addCell(""+Funcoes.formataValor(Valor_glosa_med, 0));
        table.addCell(""+Funcoes.formataValor(valor_glosa_div, 0));
        table.addCell(""+Funcoes.formataValor(valor_glosa_enf, 0));
        table.addCell(""+Funcoes.formataValor(valor_glosa_enf_div, 0));
        table.addCell(""+Funcoes.formataValor(vlorGlosa, 0));
        // This row has only three cells (label, blank, liberated value), so completeRow below pads
        // the other four.
        table.addCell("Valor Liberado");
        table.addCell("");
        table.addCell(""+Funcoes.formataValor(vlorSobra, 0));
        // Fills the rest of the row with empty cells; an incomplete last row is not rendered.
        table.completeRow();

        document.add(table);

        Paragraph paragraphLiberado = new Paragraph();

        addEmptyLine(paragraphLiberado, 1);
        paragraphLiberado.add(new Paragraph("Valor Liberado: "+Funcoes.formataValor(vlorSobra, 0), catFontRoda));
        addEmptyLine(paragraphLiberado, 0);

        document.add(paragraphLiberado);

    }

    /**
     * Signature block: a line with the hospital description under it, then a line with the auditor
     * name and the CRM from configuracoes.
     */
    private static void addRodape() throws DocumentException {

        Paragraph p2 = new Paragraph();

        addEmptyLine(p2, 2);
        p2.add(new Paragraph("Autorizado:", catFont));
        addEmptyLine(p2, 2);
        p2.add(new Paragraph("_____________________________", catFont));
        p2.add(new Paragraph(descHosp, catFontRoda));
        addEmptyLine(p2, 2);
        p2.add(new Paragraph("_____________________________", catFont));
        p2.add(new Paragraph(nomeAuditor+" CRM - "+configuracoes.getCrmMedico() +" - Medico Associado",catFontRoda));
        addEmptyLine(p2, 0);
        p2.add(new Paragraph("Empresa Exemplo", catFontRoda));

        document.add(p2);

    }

    /**
     * E-mail entry dialog, rebuilt on each montaDialogos call.
     */
    private static Dialog telaEmail;

    /**
     * Shows the address-entry dialog. OK accepts only an address that passes Funcoes.validaEmail,
     * otherwise it marks the field and stays open. Voltar closes it and reopens the send-options
     * dialog.
     */
    private static void montaDialogos(){

        telaEmail = new Dialog(ctx);
        telaEmail.setContentView(R.layout.tela_email_cliente);
        telaEmail.setTitle("ENVIO DO PDF!");
        telaEmail.setCancelable(true);

        edtemailCli   = telaEmail.findViewById(R.id.edt_email_cli);

        ImageButton btOk = telaEmail.findViewById(R.id.bt_Resp_Ok);
        ImageButton btVoltar = telaEmail.findViewById(R.id.bt_Resp_Voltar);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Funcoes.validaEmail(edtemailCli.getText().toString())){
                    // When "E-mail Cadastrado" was also ticked, the typed and stored addresses are
                    // joined with ";" into one string, which enviarEmail passes as a single
                    // recipient entry.
                    if(checados[0]){
                        enviarEmail(edtemailCli.getText().toString()+";"+emailCli);
                    }else{
                        enviarEmail(edtemailCli.getText().toString());
                    }
                    // The stored address is cleared both after sending and on Voltar.
                    emailCli = "";
                    telaEmail.dismiss();
                }else{
                    edtemailCli.setError("E-mail Inválido!");
                }
            }
        });

        btVoltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailCli = "";
                telaEmail.dismiss();
                onCreateDialog(1);
            }
        });

        telaEmail.show();

    }

    /**
     * Each " " paragraph adds one blank line; a number of zero or less adds none.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Set in montaDialogos and read by its OK listener.
     */
    private static EditText edtemailCli;
    /**
     * Reallocated on every case-1 call, so reopening the options dialog shows both boxes unticked;
     * written by the multi-choice listener and read by Confirmar and by montaDialogos.
     */
    private static boolean[] checados ;

    /**
     * Id 0 shows and returns the error alert; id 1 shows the send-options dialog and returns null;
     * any other id shows nothing and returns null. It is re-entered from the button handlers to
     * show the options again.
     */
    public static Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:

                AlertDialog alert = new AlertDialog.Builder(ctx,AlertDialog.THEME_HOLO_LIGHT)
                        .setCancelable(false)
                        .setTitle("Atenção - Erro!")
                        .setMessage("Não foi possível gerar o PDF deste Pedido!")
                        .setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {

                                    }
                                }).show();

                return alert;

            case 1:

                final CharSequence[] items = {"E-mail Cadastrado", "Novo E-mail"};
                checados = new boolean[items.length];

                AlertDialog.Builder builderExport = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);

                builderExport.setCancelable(false);
                builderExport.setTitle("Arquivo PDF gerado com Sucesso!\nSelecione a opção desejada para o envio do arquivo.");
                builderExport.setMultiChoiceItems(items, checados, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                        int which, boolean isChecked) {
                        checados[which] = isChecked;
                    }
                });

                builderExport.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                        @SuppressWarnings("unused") int which) {
                        // The dialog closes on Confirmar, so with nothing ticked the toast is
                        // shown and a fresh options dialog is opened.
                        if(!checados[0] && !checados[1]){

                            Toast.makeText(ctx,"Favor selecionar uma opção!",Toast.LENGTH_SHORT).show();
                            onCreateDialog(1);

                        }else if(checados[0] && !checados[1]){

                            // Stored address only, but empty: the toast is shown and the choice is
                            // asked again instead of sending to a blank recipient.
                            if(emailCli.trim().equals("")){
                                Toast.makeText(ctx, "Nenhum E-mail cadastrado!", Toast.LENGTH_SHORT).show();
                                onCreateDialog(1);
                            }else{
                                enviarEmail(emailCli);
                            }

                        }else if(checados[1] && !checados[0]) {
                            // "Novo E-mail" alone and both boxes ticked both open the entry
                            // dialog; in the second case its OK handler adds the stored address.
                            montaDialogos();
                        }else{
                            montaDialogos();
                        }
                    }
                });

                builderExport.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(@SuppressWarnings("unused") DialogInterface dialog,
                                        @SuppressWarnings("unused") int which) {
                        // Cancelling only shows a toast; the PDF stays on disk under the lot
                        // folder.
                        Toast.makeText(ctx,"Arquivo não enviado",Toast.LENGTH_SHORT).show();

                    }
                });

                AlertDialog alertExport = builderExport.create();
                alertExport.show();
                break;

        }
        return null;
    }

    @SuppressWarnings(value = { "PMD.AvoidFileStream", "PMD.ConsecutiveLiteralAppends"})
    private static void enviarEmail(String vlEmail) {

        try {

            File filePDF = new File(Environment.getExternalStorageDirectory()+"/" + ctx.getString(R.string.diretorio_raiz) +
                    "/Fechamentos/"+numLote+"/"+numLote+".pdf");

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

            emailIntent.setType("text/plain");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Relatório de Fechamento");
            // EXTRA_EMAIL takes a String array; the whole vlEmail string, including any ";"-joined
            // pair, is its one element.
            emailIntent.putExtra(Intent.EXTRA_EMAIL ,new String[]{vlEmail});
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + filePDF.toString()));
            String textoEmail = "Empresa Exemplo\n";
            textoEmail = textoEmail + "Arquivo de Fechamento gerado a partir do sistema móvel Android.";
            emailIntent.putExtra(Intent.EXTRA_TEXT, textoEmail);
            // The chooser lets the user pick any app that handles ACTION_SEND, not only an e-mail
            // client.
            ctx.startActivity(Intent.createChooser(emailIntent, "Enviar Fechamento...."));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
