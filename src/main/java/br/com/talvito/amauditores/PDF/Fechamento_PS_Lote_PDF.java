/*
 * Builds a PDF closing report for one emergency-room lote from the local database, then offers to
 * e-mail it. gerarFechamento shows a spinner and, on a worker thread, opens the Document, lets
 * pegaInf copy the lote's row into static fields, and has addCabecalho, addCorpo and addRodape
 * read those fields to write header, body and signature block in that order. The Handler posts
 * back to the calling thread to close the document and open the result dialog, whose choices lead
 * through montaDialogos to enviarEmail. All state is static and shared, so a second call made
 * while a run is in progress overwrites fields the first run still reads.
 */
package br.com.talvito.amauditores.PDF;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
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
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

public class Fechamento_PS_Lote_PDF {

    /**
     * Held statically so the worker thread, the posted Runnable and the dialog listeners can all
     * reach resources, dialogs and startActivity after gerarFechamento has returned.
     */
    private static Context ctx;

    private static Configuracoes configuracoes;

    private static ProgressDialog mprogressDialog;

    private static Handler mhandler;

    /**
     * Set by the worker; enviarEmail rebuilds the same path from numLote instead of reading this
     * field.
     */
    private static File camPDF;

    /**
     * Created on the worker thread but closed on the Handler's thread inside the posted Runnable.
     */
    private static Document document;
    private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
    private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
    private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);
    private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);

    private static Cursor cs;

    private static String numLote = "";
    private static String descConv = "";
    private static String descHosp = "";
    private static String codAuditor = "";
    private static String nomeAuditor = "";
    private static String dt_Entrada = "";
    private static String mes = "";
    private static String senha = "";
    private static String codPac = "";
    private static String nomePac = "";
    private static String dtSaida = "";
    private static String vlCobrado = "";
    private static String vlGlosa = "";
    private static String enfermagem = "";
    private static String dtCad = "";
    private static String esp = "";
    private static String planilha = "";

    private static String emailCli = "";

    /**
     * The option checked in dialog 1: index 0 is the registered address, index 1 a newly typed
     * one.
     */
    private static String[] ITEMJUST;

    private static Dialog telaEmail;
    private static EditText edtemailCli;
    private static boolean[] checados;

    private static String codConvenio = "";
    private static String codHospital = "";
    private static String qtdContas = "";
    private static String descEnfermagem = "";

    private static String descMedico = "";

    /**
     * Reset at the start of each run and set true only after every add step has finished, so any
     * exception leaves it false.
     */
    private static boolean gerado = false;

    private static Double vlorCobrado = 0.0;
    private static Double vlorGlosa = 0.0;
    /**
     * Liberated amount, cobrado minus glosa: 1500.0 charged with 200.0 disallowed gives 1300.0.
     */
    private static Double vlorSobra = 0.0;

    /**
     * Always returns true at once; the PDF is built on a background thread. Success or failure is
     * logged and shown through onCreateDialog. The file goes to <external
     * storage>/<diretorio_raiz>/Fechamentos/<lote>/<lote>.pdf.
     */
    public static boolean gerarFechamento( Context context, String lote ) {
        ctx = context;
        configuracoes = new Configuracoes(ctx);
        numLote = lote.trim();
        gerado = false;
        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one (normally the UI thread); the result dialogs are then
        // shown on that thread.
        mhandler = new Handler();
        mprogressDialog = new ProgressDialog(ctx, AlertDialog.THEME_HOLO_LIGHT);
        mprogressDialog.setCancelable(false);
        mprogressDialog.setTitle("Gerando PDF do Fechamento!");
        mprogressDialog.setMessage("Aguarde um momento porfavor!");
        mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mprogressDialog.show();
        new Thread() {
            public void run() {
                try {
                    File storagePath = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/" + numLote);
                    // mkdirs' result is not checked; if the folder cannot be made, the
                    // FileOutputStream below throws and the run is reported as a failure.
                    if (!storagePath.exists()) {
                        storagePath.mkdirs();
                    }
                    camPDF = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/"
                            + numLote + "/" + numLote  + ".pdf");

                    document = new Document();

                    // The writer must be attached before open() so that everything added
                    // afterwards is written to camPDF.
                    PdfWriter.getInstance(document, new FileOutputStream(camPDF));
                    document.open();
                    // Must run before the add steps, which print the fields it fills; when it
                    // throws, nothing has been added to the document.
                    pegaInf();
                    addMetaData();
                    addCabecalho();
                    addCorpo();
                    addRodape();
                    gerado = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF", e);
                } finally {
                    // Posted from finally so the spinner is always dismissed and a result dialog
                    // always appears, whether the run succeeded or failed.
                    mhandler.post(new Runnable() {
                        public void run() {
                            // A document that failed before any content has no pages, and closing
                            // it throws: that run is a failure.
                            try {
                                document.close();
                            } catch (Exception e) {
                                gerado = false;
                            }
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
        return true;
    }

    private static void pegaInf() {
        // Order matters: the loop below reads each column through its index in this array, and the
        // names must match result columns of the base table or the joined ones.
        String[] campos = new String[]{"Convenio","Hospital","Auditor","Enfermagem",
                "mes","Data_Cad","Planilha","Qtd_Contas","Data_entrada","Data_saida",
                "Valor_cobrado","Valor_glosa","Esp", "Desc_Conv","Descricao",
                "TRATAMENTO", "titulo"};
        String[] joins = new String[]{"LEFT JOIN app_convenios ON app_mov_reduzido_ps.Convenio = app_convenios.Codigo ",
                "LEFT JOIN app_hospitais ON app_mov_reduzido_ps.Hospital = app_hospitais.Codigo ",
                "LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido_ps.Enfermagem ",
                "LEFT JOIN login ON app_mov_reduzido_ps.Auditor = login.codmedicos"};
        // sqlEscapeString wraps the lote in quotes and escapes embedded quotes, so it is compared
        // as a single SQL literal.
        String where = "Planilha = " + DatabaseUtils.sqlEscapeString(numLote);
        cs = ConexaoAndroid.executaSelect(ctx, "app_mov_reduzido_ps", campos,joins, where, null, null);
        // Every row overwrites the same static fields, so only the last row of the lote reaches
        // the PDF. With no rows the fields would still hold an earlier call's values, so the run
        // fails.
        if (cs.getCount() > 0) {
            while( cs.moveToNext()) {
                codConvenio = cs.getString(cs.getColumnIndex(campos[0]));
                codHospital = cs.getString(cs.getColumnIndex(campos[1]));
                codAuditor = cs.getString(cs.getColumnIndex(campos[2]));
                enfermagem = cs.getString(cs.getColumnIndex(campos[3]));
                mes = cs.getString(cs.getColumnIndex(campos[4]));
                dtCad = cs.getString(cs.getColumnIndex(campos[5]));
                planilha = cs.getString(cs.getColumnIndex(campos[6]));
                qtdContas = cs.getString(cs.getColumnIndex(campos[7]));
                dt_Entrada = cs.getString(cs.getColumnIndex(campos[8]));
                dtSaida = cs.getString(cs.getColumnIndex(campos[9]));
                vlCobrado = cs.getString(cs.getColumnIndex(campos[10]));
                vlGlosa = cs.getString(cs.getColumnIndex(campos[11]));
                esp = cs.getString(cs.getColumnIndex(campos[12]));
                descConv = cs.getString(cs.getColumnIndex(campos[13]));
                descHosp = cs.getString(cs.getColumnIndex(campos[14]));
                descEnfermagem = cs.getString(cs.getColumnIndex(campos[15]));
                nomeAuditor = cs.getString(cs.getColumnIndex(campos[16]));
                // Non-numeric text throws NumberFormatException, and a null column throws
                // NullPointerException; either one reaches the worker's catch and the run ends in
                // the error dialog.
                vlorCobrado = Double.parseDouble(vlCobrado);
                vlorGlosa = Double.parseDouble(vlGlosa);
                vlorSobra = vlorCobrado - vlorGlosa;
            }
        } else {
            cs.close();
            throw new IllegalStateException("Planilha sem dados: " + numLote);
        }
        cs.close();
    }

    private static void addMetaData() {
        // Title, subject, keywords, creator and author are written into the PDF's document
        // information rather than into the page content.
        document.setPageSize(PageSize.A4);
        document.addTitle("Fechamento");
        document.addSubject("PDF Fechamento");
        document.addKeywords( "www.exemplo-consultoria.example");
        document.addCreator( "Exemplo Consultoria");
        document.addAuthor("Exemplo Consultoria");
    }

    private static void addCabecalho() throws DocumentException, MalformedURLException, IOException {
        Bitmap bitmap = ((BitmapDrawable)ctx.getResources().getDrawable(R.drawable.logo)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // scale the logo to fit within 90x90, keeping its aspect ratio
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int auxWidth = 90;
        int auxHeight = 90;
        // Worked examples: a 300x150 logo takes the first branch, giving height 90*150/300 = 45,
        // so 90x45; a 150x300 logo gives width 45, so 45x90; a square logo stays 90x90. Integer
        // division truncates.
        if(width > height)
            auxHeight = (auxHeight * height)/width;
        else
            auxWidth = (auxWidth * width)/height;
        bitmap = Bitmap.createScaledBitmap(bitmap, auxWidth, auxHeight, false);
        // The bitmap is re-encoded as PNG bytes because iText's Image.getInstance takes a byte
        // array here; PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        Image imgWeb = Image.getInstance(stream.toByteArray());

        imgWeb.setAlignment(Image.MIDDLE);

        document.add(imgWeb);

        Paragraph titulo = new Paragraph();
        titulo.add(new Phrase("FECHAMENTO PRONTO SOCORRO (LOTE) - " + planilha, catFont));
        titulo.setAlignment(Paragraph.ALIGN_CENTER);
        // Together with the negative first-line indent this makes a hanging indent: the first line
        // starts at the margin and any wrapped lines are indented 18 points.
        titulo.setIndentationLeft(18);
        titulo.setFirstLineIndent(-18);
        document.add(titulo);

        Paragraph dado = new Paragraph();
        // Two blank lines separate the title from the data block; the calls with 0 that follow add
        // nothing, so the data lines sit directly under one another.
        addEmptyLine(dado, 2);
        dado.add(new Paragraph("Convênio: " + codConvenio + " " + descConv, dados));
        addEmptyLine(dado, 0);
        dado.add(new Paragraph("Hospital: " + codHospital + " " + descHosp, dados));
        addEmptyLine(dado, 0);
        dado.add(new Paragraph("Auditor: " + codAuditor + " - " + nomeAuditor, dados));
        addEmptyLine(dado, 0);
        dado.add(new Paragraph("Enfermagem: " + enfermagem  + " " + descEnfermagem, dados));
        addEmptyLine(dado, 0);
        dado.add(new Paragraph("Data/Fechamento: "  + Funcoes.formatDataBdEx(1, dtCad), dados));
        addEmptyLine(dado, 0);
        document.add(dado);
    }

    private static void addCorpo() throws DocumentException {

        Paragraph conteudo = new Paragraph();

        conteudo.setAlignment(Paragraph.ALIGN_CENTER);
        conteudo.setIndentationLeft(18);
        conteudo.setFirstLineIndent(-18);

        addEmptyLine(conteudo, 1);
        conteudo.add(new Paragraph("Informações do Fechamento:", catFont));
        addEmptyLine(conteudo, 1);
        // planilha and dtCad come from the last row read by pegaInf, not from the lote argument
        // itself.
        conteudo.add(new Paragraph("N° Lote: " + planilha, dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Data Lote: " + Funcoes.formatDataBdEx(1, dtCad), dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Quantidade de Contas: " + qtdContas, dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Data Entrada: " + Funcoes.formatDataBdEx(1, dt_Entrada)+ "                   Data Saida:" + Funcoes.formatDataBdEx(1, dtSaida), dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Vl.Cobrado: " + Funcoes.formataValor(vlorCobrado,0) + "                   Vl.Glosa: " + Funcoes.formataValor(vlorGlosa,0), dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Vl.Liberado: " + Funcoes.formataValor(vlorSobra, 0), dados));
        addEmptyLine(conteudo, 0);
        conteudo.add(new Paragraph("Especialidade: " + esp, dados));

        document.add(conteudo);
    }

    private static void addRodape() throws DocumentException {
        Paragraph rodape = new Paragraph();
        addEmptyLine(rodape, 2);
        rodape.add(new Paragraph("Autorizado:", catFont));
        addEmptyLine(rodape, 2);
        rodape.add(new Paragraph("_____________________________", catFont));
        rodape.add(new Paragraph(descHosp, catFontRoda));

        addEmptyLine(rodape, 2);
        rodape.add(new Paragraph("_____________________________", catFont));
        // The auditor's name comes from the query, but the CRM comes from the device's
        // Configuracoes, not from the lote's row.
        rodape.add(new Paragraph(nomeAuditor + " CRM - " + configuracoes.getCrmMedico() + " - Medico Associado", catFontRoda));

        addEmptyLine(rodape, 0);
        rodape.add(new Paragraph("Exemplo Consultoria", catFontRoda));

        document.add(rodape);
    }

    /**
     * Builds the dialog for a typed address; Voltar discards it and reopens the choice dialog, and
     * OK sends only when Funcoes.validaEmail accepts the text.
     */
    private static void montaDialogos() {
        telaEmail = new Dialog(ctx);
        telaEmail.setContentView(R.layout.tela_email_cliente);
        telaEmail.setTitle("ENVIO DO PDF!");
        telaEmail.setCancelable(true);

        edtemailCli = telaEmail.findViewById(R.id.edt_email_cli);
        ImageButton btnOk = telaEmail.findViewById(R.id.bt_Resp_Ok);
        ImageButton btnVoltar = telaEmail.findViewById(R.id.bt_Resp_Voltar);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Funcoes.validaEmail(edtemailCli.getText().toString())) {
                    // When "E-mail Cadastrado" was also checked, both addresses are joined with
                    // ";" into one string, which enviarEmail passes as a single recipient entry.
                    if (checados[0]) {
                        enviarEmail(edtemailCli.getText().toString() + ";" + emailCli);
                    } else {
                        enviarEmail(edtemailCli.getText().toString());
                    }
                    // Cleared after sending, so a later choice of "E-mail Cadastrado" finds no
                    // address.
                    emailCli = "";
                    telaEmail.dismiss();
                } else {
                    edtemailCli.setError("E-mail Inválido!");
                }
            }
        });
        btnVoltar.setOnClickListener(new View.OnClickListener() {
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
     * Adds one paragraph holding a single space for each requested blank line; zero or a negative
     * count adds nothing.
     */
    private static void addEmptyLine(Paragraph paragraph, int number) {
        for (int i = 0; i < number; i++) {
            paragraph.add(new Paragraph(" "));
        }
    }

    /**
     * Id 0 shows the error alert and returns it; id 1 shows the send-option dialog and returns
     * null, as do other ids. Invalid choices call onCreateDialog(1) again, which builds a fresh
     * dialog.
     */
    public static Dialog onCreateDialog(int id) {
        AlertDialog.Builder build  = null;
        switch (id) {
            case 0:
                build =  new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
                build.setCancelable(false);
                build.setTitle("Atenção - Erro!");
                build.setMessage("Não foi possível gerar o PDF deste Pedido!")
                        .setPositiveButton( "Ok", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                return build.show();
            case 1:

                CharSequence[] item = {"E-mail Cadastrado", "Novo E-mail" };

                // A fresh all-false array each time, so a reopened dialog starts with nothing
                // checked; it gives the initial check states, and the listener copies each change
                // into it.
                checados = new boolean[2];

                build = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
                build.setCancelable(false);
                build.setTitle("Arquivo PDF gerado com Sucesso!\nSelecione a opção desejada para o envio do arquivo.")
                        .setMultiChoiceItems(item, checados, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checados[which] = isChecked;
                            }
                        })
                        .setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Neither option checked: warn and reopen. Only the registered
                                // address: send when it is not blank, otherwise warn and reopen.
                                // Either case with "Novo E-mail" checked goes to montaDialogos,
                                // which adds the registered address itself when index 0 is set.
                                if (!checados[0] && !checados[1]) {
                                    Toast.makeText(ctx, "Favor selecionar uma opção!", Toast.LENGTH_SHORT).show();
                                    onCreateDialog(1);
                                } else if (checados[0] && !checados[1]) {
                                    if (emailCli.trim().equals("")) {
                                        Toast.makeText(ctx, "Nenhum E-mail cadastrado!", Toast.LENGTH_SHORT).show();
                                        onCreateDialog(1);
                                    } else {
                                        enviarEmail(emailCli);
                                    }

                                } else if (checados[1] && !checados[0]) {
                                    montaDialogos();
                                } else {
                                    montaDialogos();
                                }
                            }
                        })
                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(ctx, "Arquivo não enviado", Toast.LENGTH_SHORT).show();
                            }
                        });

                build.create().show();
                return null;
            default:
                break;
        }
        return null;
    }

    /**
     * The path is rebuilt from numLote, so calling this after another gerarFechamento has started
     * attaches that other lote's file.
     */
    private static void enviarEmail(String email) {
        try {
            File camPdf = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/" + numLote + "/" + numLote + ".pdf");
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Relatório de Fechamento");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + camPdf.toString()));
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Exemplo Consultoria\nArquivo de Fechamento gerado a partir do sistema móvel Android.");
            // The chooser lets the user pick the sending app; any exception while building or
            // starting the intent only prints a stack trace, so the user gets no message.
            ctx.startActivity(Intent.createChooser(emailIntent, "Enviar Fechamento...."));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
