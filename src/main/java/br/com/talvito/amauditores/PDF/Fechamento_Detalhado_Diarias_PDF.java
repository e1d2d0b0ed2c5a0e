/*
 * Builds a PDF closing report for one batch (planilha) from the local database and then lets the
 * user send it by e-mail. gerarFechamento stores the context and batch number in static fields,
 * shows a spinner and starts a worker thread. That thread creates the batch folder and PDF file,
 * runs pegaInf to load the query result into static fields, and then writes metadata, header, body
 * and footer in that order. Its finally block posts back through mhandler to close the document
 * and open dialog 1 (send options) or dialog 0 (error). Dialog 1 leads either straight to
 * enviarEmail or through montaDialogos to it. All state is static, so a new call overwrites
 * whatever an earlier call left behind.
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

@SuppressWarnings("deprecation")
public class Fechamento_Detalhado_Diarias_PDF {
	/**
	 * Set by gerarFechamento and used for resources, dialogs and toasts, so every other method
	 * needs that call to have run first.
	 */
	private static Context ctx;
	/**
	 * Created inside gerarFechamento, so posted work runs on the looper of the thread that called
	 * it, which is where the dialogs get shown.
	 */
	private static Handler mhandler;
	private static ProgressDialog mprogressDialog;
	/**
	 * Opened and filled on the worker thread, then closed inside the runnable posted to mhandler.
	 */
	private static Document document;
	/**
	 * Bold 12 pt for titles; catFontRoda is bold 10 pt for the footer signature lines; dados is
	 * plain black 10 pt for body text.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12,
			Font.BOLD);
	private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.BOLD);
	private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.NORMAL, BaseColor.BLACK);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,
			Font.BOLD);
	private static String numLote = "";// recebe o numero do lote a ser
										// trabalhado
	private static Cursor cs;
	/**
	 * Filled row by row by pegaInf and read by the header, body and footer builders. emailCli is
	 * the registered address used by the "E-mail Cadastrado" option, and a blank value counts as
	 * none.
	 */
	private static String descConv = "", descHosp = "", codAuditor = "",
			nomeAuditor = "", dt_Entrada = "", mes = "", senha = "",
			codPac = "", nomePac = "", dtSaida = "", codFunc = "",
			codMovPac = "", enfermagem = "", dtCad = "", planilha = "",
			emailCli = "", enfermagemNome = "", codConv = "", codHosp = "",
			recemNasc = "", enf_Ativo = "", preExistente = "",
			tipoParcial = "", leito = "", tratamento = "", internacao = "",
			conferir = "", liberado = "", prorrogado = "", diagnostico = "",
            Especialidade = "", Sexo = "", Diaria_Apto = "", Diaria_Enf = "", Idade = "";
	/**
	 * vlorSobra is derived in pegaInf as vlorCobrado minus vlorGlosa and is printed as the
	 * released value.
	 */
	private static Double vlorCobrado = 0.0, vlorGlosa = 0.0, vlorSobra = 0.0,
			vlGlosaMed = 0.0, vlGlosaEnf = 0.0, vlGlosaNAceita = 0.0;
	private static File camPDF;
	private static Configuracoes configuracoes;
	private static Dialog telaEmail;
	private static EditText edtemailCli;
	/**
	 * Checked state of the two send options: index 0 is the registered address, index 1 a new one.
	 * It is rebuilt each time dialog 1 opens, so earlier choices do not carry over.
	 */
	private static boolean[] checados;
	/**
	 * Written on the worker thread and read in the posted runnable, which can also reset it when
	 * close fails.
	 */
	private static boolean gerado = false;
	private static String[] ITEMJUST;
	private static String Diaria_UTI;
	/**
	 * Presented and glosa amounts for each category, one table row per pair in addCorpo.
	 */
	private static Double Valor_Diaria = 0.0,Valor_Taxas = 0.0, Valor_Gases = 0.0,
    Valor_Hon = 0.0, Valor_SADT = 0.0, Valor_Med = 0.0, Valor_Mat = 0.0,
    Glosa_Diaria = 0.0, Glosa_Taxas = 0.0, Glosa_Gases = 0.0, Glosa_Hon = 0.0,
    Glosa_SADT = 0.0, Glosa_Med = 0.0, Glosa_Mat;

	/**
	 * Builds the closing PDF for one batch on a background thread and returns at once. It always
	 * returns true; success or failure, read from gerado, is logged and shown
	 * through onCreateDialog.
	 */
	public static boolean gerarFechamento(Context ctx, String numLote) {
		Fechamento_Detalhado_Diarias_PDF.ctx = ctx;
		configuracoes = new Configuracoes(ctx);
		// Trimmed because the same value goes into the SQL condition and both path segments, e.g.
		// " 12 " becomes ".../Fechamentos/12/12.pdf".
		Fechamento_Detalhado_Diarias_PDF.numLote = numLote.trim();
		// Reset so that a success from an earlier call cannot make this run report success.
		gerado = false;
		mhandler = new Handler();
		mprogressDialog = new ProgressDialog(ctx,
				AlertDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the spinner stays up until the posted runnable dismisses it.
		mprogressDialog.setCancelable(false);
		mprogressDialog.setTitle("Gerando PDF do Fechamento!");
		mprogressDialog.setMessage("Aguarde um momento porfavor!");
		mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mprogressDialog.show();
		// File and PDF work happen off the calling thread, and all UI work goes back through
		// mhandler.
		new Thread() {
			public void run() {
				try {
					// One folder per batch. If it cannot be created, the FileOutputStream below
					// throws and the run ends in the catch block.
					File mediaStorageDir = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ ctx.getString(R.string.diretorio_raiz)
									+ "/" + "Fechamentos" + "/"
									+ Fechamento_Detalhado_Diarias_PDF.numLote);
					if (!mediaStorageDir.exists()) {
						mediaStorageDir.mkdirs();
					}
					// enviarEmail rebuilds this same path from numLote, so the two must stay in
					// step.
					camPDF = new File(
							Environment.getExternalStorageDirectory() + "/"
									+ ctx.getString(R.string.diretorio_raiz)
									+ "/" + "Fechamentos" + "/"
									+ Fechamento_Detalhado_Diarias_PDF.numLote + "/"
									+ Fechamento_Detalhado_Diarias_PDF.numLote + ".pdf");
					document = new Document();
					// The writer has to be attached before open so that everything added
					// afterwards reaches the file.
					PdfWriter.getInstance(document, new FileOutputStream(
							camPDF));
					document.open();
					// Runs first because every section below reads the fields it fills. A batch
					// with no rows throws here, so gerado stays false.
					pegaInf();
					addMetaData();
					addCabecalho();
					addCorpo();
					addRodape();
					// Set only after all sections were added without an exception.
					gerado = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are logged under the tag "MONTAGEM PDF" and then reported to the
					// user by dialog 0 in the finally block.
					Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF", e);
				} finally {
					// Runs after both success and failure, so the spinner is always dismissed and
					// one of the two dialogs is always shown.
					mhandler.post(new Runnable() {
						public void run() {
							// A document that failed before any content has no pages, and closing it
							// throws: that run is a failure.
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
			};
		}.start();
		// Returns as soon as the thread starts, before the file exists.
		return true;
	}

	private static void pegaInf() {
		// The loop reads each column through its position in this array, so inserting or removing
		// a name shifts every later colunas[n] index.
		String[] colunas = { "Convenio", "Hospital", "Auditor", "Data_entrada",
				"mes", "Senha", "RN", "app_mov_reduzido.Codigo", "Nome",
				"Data_saida", "Valor_cobrado", "Valor_glosa", "gl_med",
				"gl_enf", "gl_pend", "Cod_Func", "Enf_Ativo",
				"app_mov_reduzido.Cod_Mov", "Enfermagem", "Data_Cad",
				"Planilha", "Pre_existente", "Tipo_parcial", "Leito",
				"app_mov_reduzido.Tratamento", "Internacao", "Conferir",
				"Liberado", "Prorrogado", "Desc_Conv", "Descricao",
				"MEDICOS.TRATAMENTO", "titulo", "Diagnostico",
                "Especialidade", "Sexo", "Diaria_Apto", "Diaria_Enf",
                "Diaria_UTI", "Valor_Diaria", "Valor_Taxas", "Valor_Gases",
                "Valor_Hon", "Valor_SADT", "Valor_Med", "Valor_Mat",
                "Glosa_Diaria", "Glosa_Taxas", "Glosa_Gases", "Glosa_Hon",
                "Glosa_SADT", "Glosa_Med", "Glosa_Mat", "Idade"};
		// LEFT JOINs keep the batch rows even when no convenio, hospital, nurse, login or
		// complement row matches. Those columns then come back null.
		String[] joins = {
				"LEFT JOIN app_convenios ON app_mov_reduzido.Convenio = app_convenios.Codigo ",
				"LEFT JOIN app_hospitais ON app_mov_reduzido.Hospital = app_hospitais.Codigo ",
				"LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido.Enfermagem ",
				"LEFT JOIN login ON app_mov_reduzido.Auditor = login.codmedicos ",
				"LEFT JOIN app_compl_mov_red ON app_compl_mov_red.Cod_mov = app_mov_reduzido.Cod_Mov"};
		// sqlEscapeString quotes the batch number and doubles any single quote, e.g. 12 becomes
		// '12', so it is compared as text.
		String condicao = "Planilha = " + DatabaseUtils.sqlEscapeString(numLote);
		cs = ConexaoAndroid.executaSelect(ctx, "app_mov_reduzido", colunas,
				joins, condicao, null, null);
		if (cs.getCount() > 0) {
			// Every row overwrites the same static fields, so with several rows only the last
			// row's values reach the PDF. With no rows the fields would still hold an earlier
			// call's values, so the run fails.
			while (cs.moveToNext()) {
				codConv = cs.getString(cs.getColumnIndex(colunas[0]));
				codHosp = cs.getString(cs.getColumnIndex(colunas[1]));
				codAuditor = cs.getString(cs.getColumnIndex(colunas[2]));
				dt_Entrada = cs.getString(cs.getColumnIndex(colunas[3]));
				mes = cs.getString(cs.getColumnIndex(colunas[4]));
				senha = cs.getString(cs.getColumnIndex(colunas[5]));
				recemNasc = cs.getString(cs.getColumnIndex(colunas[6]));
				codPac = cs.getString(cs.getColumnIndex(colunas[7]));
				nomePac = cs.getString(cs.getColumnIndex(colunas[8]));
				dtSaida = cs.getString(cs.getColumnIndex(colunas[9]));
				vlorCobrado = cs.getDouble(cs.getColumnIndex(colunas[10]));
				vlorGlosa = cs.getDouble(cs.getColumnIndex(colunas[11]));
				vlGlosaMed = cs.getDouble(cs.getColumnIndex(colunas[12]));
				vlGlosaEnf = cs.getDouble(cs.getColumnIndex(colunas[13]));
				vlGlosaNAceita = cs.getDouble(cs.getColumnIndex(colunas[14]));
				codFunc = cs.getString(cs.getColumnIndex(colunas[15]));
				enf_Ativo = cs.getString(cs.getColumnIndex(colunas[16]));
				codMovPac = cs.getString(cs.getColumnIndex(colunas[17]));
				enfermagem = cs.getString(cs.getColumnIndex(colunas[18]));
				dtCad = cs.getString(cs.getColumnIndex(colunas[19]));
				planilha = cs.getString(cs.getColumnIndex(colunas[20]));
				preExistente = cs.getString(cs.getColumnIndex(colunas[21]));
				tipoParcial = cs.getString(cs.getColumnIndex(colunas[22]));
				leito = cs.getString(cs.getColumnIndex(colunas[23]));
				tratamento = cs.getString(cs.getColumnIndex(colunas[24]));
				internacao = cs.getString(cs.getColumnIndex(colunas[25]));
				conferir = cs.getString(cs.getColumnIndex(colunas[26]));
				liberado = cs.getString(cs.getColumnIndex(colunas[27]));
				prorrogado = cs.getString(cs.getColumnIndex(colunas[28]));
				descConv = cs.getString(cs.getColumnIndex(colunas[29]));
				descHosp = cs.getString(cs.getColumnIndex(colunas[30]));
				enfermagemNome = cs.getString(cs.getColumnIndex(colunas[31]));
				nomeAuditor = cs.getString(cs.getColumnIndex(colunas[32]));
				// Computed per row from the two totals, e.g. 1000.0 charged minus 250.0 glosa
				// gives 750.0, shown as "Valor Liberado".
				vlorSobra = vlorCobrado - vlorGlosa;
				diagnostico = cs.getString(cs.getColumnIndex(colunas[33]));
                Especialidade = cs.getString(cs.getColumnIndex(colunas[34]));
                Sexo = cs.getString(cs.getColumnIndex(colunas[35]));
                Diaria_Apto = cs.getString(cs.getColumnIndex(colunas[36]));
                Diaria_Enf = cs.getString(cs.getColumnIndex(colunas[37]));
                Diaria_UTI = cs.getString(cs.getColumnIndex(colunas[38]));
                Valor_Diaria = cs.getDouble(cs.getColumnIndex(colunas[39]));
                Valor_Taxas = cs.getDouble(cs.getColumnIndex(colunas[40]));
                Valor_Gases = cs.getDouble(cs.getColumnIndex(colunas[41]));
                Valor_Hon = cs.getDouble(cs.getColumnIndex(colunas[42]));
                Valor_SADT = cs.getDouble(cs.getColumnIndex(colunas[43]));
                Valor_Med = cs.getDouble(cs.getColumnIndex(colunas[44]));
                Valor_Mat = cs.getDouble(cs.getColumnIndex(colunas[45]));
                Glosa_Diaria = cs.getDouble(cs.getColumnIndex(colunas[46]));
                Glosa_Taxas = cs.getDouble(cs.getColumnIndex(colunas[47]));
                Glosa_Gases = cs.getDouble(cs.getColumnIndex(colunas[48]));
                Glosa_Hon = cs.getDouble(cs.getColumnIndex(colunas[49]));
                Glosa_SADT = cs.getDouble(cs.getColumnIndex(colunas[50]));
                Glosa_Med = cs.getDouble(cs.getColumnIndex(colunas[51]));
                Glosa_Mat = cs.getDouble(cs.getColumnIndex(colunas[52]));
                Idade = cs.getString(cs.getColumnIndex(colunas[53]));
			}
		} else {
			cs.close();
			// Thrown after the cursor is closed and caught by the worker thread in
			// gerarFechamento, which then shows dialog 0.
			throw new IllegalStateException("Planilha sem dados: " + numLote);
		}
		cs.close();
	}

	private static void addMetaData() {
		// A4 pages, with title, subject, keywords, creator and author written into the PDF
		// properties.
		document.setPageSize(PageSize.A4);
		document.addTitle("Fechamento");
		document.addSubject("PDF Fechamento");
		document.addKeywords("www.empresa.example");
		document.addCreator("Empresa Exemplo");
		document.addAuthor("Empresa Exemplo");
	}

	private static void addCabecalho() throws DocumentException,
			MalformedURLException, IOException {
		// The cast requires the logo drawable to be a BitmapDrawable; any other type throws and
		// fails the whole run.
		Bitmap bitmap = ((BitmapDrawable) ctx.getResources().getDrawable(
				R.drawable.logo)).getBitmap();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		int height, width;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		// Scales the longer side to 90 and the other side in proportion with integer division,
		// e.g. 300x150 gives 90x45 and 100x300 gives 30x90.
		if (width > height) {
			height = height * 90 / width;
			width = 90;
		} else if (height > width) {
			width = width * 90 / height;
			height = 90;
		} else {
			width = 90;
			height = 90;
		}
		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes iText
		// receives.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		Image image = Image.getInstance(stream.toByteArray());
		image.setAlignment(Element.ALIGN_CENTER);
		document.add(image);
		Paragraph preface = new Paragraph();
		preface.add(new Phrase("FECHAMENTO (DETALHADO DIARIAS) - " + planilha,
				catFont));
		preface.setAlignment(Element.ALIGN_CENTER);
		// With an 18 pt left indent and a -18 pt first-line indent, the first line starts at the
		// margin and wrapped lines start 18 pt in.
		preface.setIndentationLeft(18.0F);
		preface.setFirstLineIndent(-18.0F);
		document.add(preface);
		// This local Paragraph hides the static Font of the same name, which is why the font is
		// reached through the class name.
		Paragraph dados = new Paragraph();
		addEmptyLine(dados, 2);
		dados.add(new Paragraph("Convênio: " + codConv + " - " + descConv,
				Fechamento_Detalhado_Diarias_PDF.dados));
		// A count of 0 adds no blank line, so each field line follows the previous one directly.
		addEmptyLine(dados, 0);
		dados.add(new Paragraph("Hospital: " + codHosp + " - " + descHosp,
				Fechamento_Detalhado_Diarias_PDF.dados));
		addEmptyLine(dados, 0);
		dados.add(new Paragraph("Auditor: " + codAuditor + " - " + nomeAuditor,
				Fechamento_Detalhado_Diarias_PDF.dados));
		addEmptyLine(dados, 0);
		dados.add(new Paragraph("Enfermagem: " + enfermagem + " - "
				+ enfermagemNome, Fechamento_Detalhado_Diarias_PDF.dados));
		addEmptyLine(dados, 0);
		// dtCad from the database is reformatted through Funcoes.formatDataBdEx with mode 1, as
		// are the entry and exit dates in the body.
		dados.add(new Paragraph("Data/Fechamento: "
				+ Funcoes.formatDataBdEx(1, dtCad), Fechamento_Detalhado_Diarias_PDF.dados));
		addEmptyLine(dados, 0);
		document.add(dados);
	}

	private static void addCorpo() throws DocumentException {
		Paragraph ParagPaciente = new Paragraph();
		ParagPaciente.setAlignment(Element.ALIGN_CENTER);
		ParagPaciente.setIndentationLeft(18.0F);
		ParagPaciente.setFirstLineIndent(-18.0F);
		addEmptyLine(ParagPaciente, 1);
		ParagPaciente.add(new Paragraph("Informações do Paciente:",
				catFont));
		addEmptyLine(ParagPaciente, 1);
		// Runs of spaces place several fields on one line, since no tab stops or table are used
		// here.
		ParagPaciente.add(new Paragraph(
				"Senha:" + senha + "                   " + "Matricula: "
						+ codPac + "                       RN:" + recemNasc,
				dados));
		addEmptyLine(ParagPaciente, 0);
		ParagPaciente.add(new Paragraph("Nome: " + nomePac,
				dados));
		addEmptyLine(ParagPaciente, 0);
		ParagPaciente.add(new Paragraph("Diagnóstico: " + diagnostico +
                "                " +
                "Especialidade: " + Especialidade,
                dados));
		addEmptyLine(ParagPaciente, 0);
        ParagPaciente.add(new Paragraph("Idade: " + Idade +
                "                " +
                "Sexo: " + Sexo,
                dados));

        addEmptyLine(ParagPaciente, 0);
		// The day count is taken from the already formatted entry and exit dates, so it depends on
		// formatDataBdEx mode 1 producing what verQtdDiasEntreDatas expects.
		ParagPaciente.add(new Paragraph("Data Entrada: "
				+ Funcoes.formatDataBdEx(1, dt_Entrada) +
                "                   "
				+ "Data Saida:" + Funcoes.formatDataBdEx(1, dtSaida) +
				"                   Diárias: " + Funcoes.verQtdDiasEntreDatas(ctx, Funcoes.formatDataBdEx(1, dt_Entrada), Funcoes.formatDataBdEx(1, dtSaida)),
                dados));
		addEmptyLine(ParagPaciente, 1);
		ParagPaciente.add(new Paragraph("Acomodação :", catFont));
		addEmptyLine(ParagPaciente, 0);
		ParagPaciente.add(new Paragraph("Apartamento: " + Diaria_Apto + "                   Enfermagem:" + Diaria_Enf +
                "                   UTI: " + Diaria_UTI,
                dados));
		addEmptyLine(ParagPaciente, 0);
        // Type and treatment text both come from the tratamento column; Análise comes from
        // preExistente.
        String temp_tratamento = Funcoes.verificaTratamento(ctx, tratamento);
        String temp_tipoInt = Funcoes.verificaTipo(ctx, tratamento);
        String temp_tipoPreExistente = Funcoes.verificaPreExistente(ctx, preExistente);
        ParagPaciente.add(new Paragraph("Internação: " + temp_tratamento +
                "              Tipo: " + temp_tipoInt +
                "              Análise: " + temp_tipoPreExistente,
                dados));
        addEmptyLine(ParagPaciente, 2);
		document.add(ParagPaciente);
		// Three equal columns across the full page width: category label, presented amount and
		// glosa.
		PdfPTable table = new PdfPTable(3);
		table.setWidthPercentage(100);
		table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
		float[] columnWidths = new float[] { 0.33f, 0.33f, 0.33f };
		table.setWidths(columnWidths);
		// An empty top-left cell keeps the two header titles above the amount columns.
		PdfPCell cel = new PdfPCell(new Phrase(""));
		cel.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		table.addCell(cel);
		PdfPCell celApresentado = new PdfPCell(new Phrase("Vl.Apresentado"));
		celApresentado.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		table.addCell(celApresentado);
		PdfPCell celGlosa = new PdfPCell(new Phrase("Glosa"));
		celGlosa.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
		table.addCell(celGlosa);
		// Each category adds exactly three cells (label, presented, glosa), so the cells fill the
		// table row by row.
		table.addCell("Diárias");
		table.addCell("" + Funcoes.formataValor(Valor_Diaria, 0));
		table.addCell("" + Funcoes.formataValor(Glosa_Diaria, 0));
        table.addCell("Taxas");
        table.addCell("" + Funcoes.formataValor(Valor_Taxas, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_Taxas, 0));
        table.addCell("Gases");
        table.addCell("" + Funcoes.formataValor(Valor_Gases, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_Gases, 0));
        table.addCell("Honorários");
        table.addCell("" + Funcoes.formataValor(Valor_Hon, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_Hon, 0));
        table.addCell("SADT");
        table.addCell("" + Funcoes.formataValor(Valor_SADT, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_SADT, 0));
        table.addCell("Medicamentos");
        table.addCell("" + Funcoes.formataValor(Valor_Med, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_Med, 0));
        table.addCell("Materiais");
        table.addCell("" + Funcoes.formataValor(Valor_Mat, 0));
        table.addCell("" + Funcoes.formataValor(Glosa_Mat, 0));
		// Totals come straight from the Valor_cobrado and Valor_glosa columns and are not summed
		// from the category rows above.
		table.addCell("Totais");
		table.addCell("" + Funcoes.formataValor(vlorCobrado, 0));
		table.addCell("" + Funcoes.formataValor(vlorGlosa, 0));
        // The middle cell is left blank so the released amount lines up under the glosa column.
        table.addCell("Valor Liberado");
        table.addCell("");
        table.addCell("" + Funcoes.formataValor(vlorSobra, 0));
		document.add(table);
	}

	/**
	 * Two signature blocks, the hospital first and then the auditor, whose CRM comes from the
	 * Configuracoes built in gerarFechamento.
	 */
	private static void addRodape() throws DocumentException {
		Paragraph rodape = new Paragraph();
		addEmptyLine(rodape, 2);
		rodape.add(new Paragraph("Autorizado:", catFont));
		addEmptyLine(rodape, 2);
		rodape.add(new Paragraph(
				"_____________________________", catFont));
		rodape.add(new Paragraph(descHosp,
				catFontRoda));
		addEmptyLine(rodape, 2);
		rodape.add(new Paragraph(
				"_____________________________", catFont));
		rodape.add(new Paragraph(nomeAuditor + " CRM - "
				+ configuracoes.getCrmMedico() + " - " + "Medico Associado",
				catFontRoda));
        addEmptyLine(rodape, 0);
		rodape.add(new Paragraph("Empresa Exemplo",
				catFontRoda));
		document.add(rodape);
	}

	private static void montaDialogos() {
		// A new dialog is built each time it is called, so the typed address never carries over
		// from an earlier opening.
		telaEmail = new Dialog(ctx);
		telaEmail.setContentView(R.layout.tela_email_cliente);
		telaEmail.setTitle("ENVIO DO PDF!");
		telaEmail.setCancelable(true);
		edtemailCli = telaEmail.findViewById(R.id.edt_email_cli);
		ImageButton btnOk = (ImageButton) telaEmail
				.findViewById(R.id.bt_Resp_Ok);
		ImageButton btnNao = (ImageButton) telaEmail
				.findViewById(R.id.bt_Resp_Voltar);
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An invalid address sets an error on the field and leaves the dialog open.
				if (Funcoes.validaEmail(edtemailCli.getText().toString())) {
					if (checados[0]) {
						enviarEmail(edtemailCli.getText().toString() + ";"
								+ emailCli);
						// Cleared after sending, so a later "E-mail Cadastrado" choice finds no
						// address and asks again.
						emailCli = "";
					} else {
						enviarEmail(edtemailCli.getText().toString());
						emailCli = "";
					}
					telaEmail.dismiss();
				} else {
					edtemailCli.setError("E-mail Inválido!");
				}
			}
		});
		// Cancelar.
		btnNao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				emailCli = "";
				telaEmail.dismiss();
				// Going back reopens the send options rather than leaving the user with no way to
				// send the file.
				onCreateDialog(1);
			}
		});
		telaEmail.show();
	}

	// METODO PARA QUEBRAR LINHA.
	private static void addEmptyLine(Paragraph paragraph, int number) {
		// Each iteration adds one paragraph holding a single space, which renders as one blank
		// line; 0 adds nothing.
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	/**
	 * Id 0 shows the error alert, id 1 shows the send options, and any other id shows nothing and
	 * returns null.
	 */
	public static Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			// Only this case returns the dialog it shows; case 1 breaks and falls through to
			// return null.
			return new AlertDialog.Builder(ctx,
					AlertDialog.THEME_HOLO_LIGHT)
					.setCancelable(false)
					.setTitle("Atenção - Erro!")
					.setMessage("Não foi possível gerar o PDF deste Pedido!")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								// No action is needed here because the button press itself closes
								// the alert.
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
		case 1:
			final CharSequence[] opcoes_email = { "E-mail Cadastrado",
					"Novo E-mail" };
			checados = new boolean[opcoes_email.length];
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			builder.setCancelable(false);
			builder.setTitle("Arquivo PDF gerado com Sucesso!\n"
					+ "Selecione a opção desejada para o envio do arquivo.");
			builder.setMultiChoiceItems(opcoes_email, checados,
					new DialogInterface.OnMultiChoiceClickListener() {
						public void onClick(DialogInterface dialog, int which,
								boolean isChecked) {
							checados[which] = isChecked;// Guarda o estado da
														// opção marcada.
						}
					});
			// The builder closes the dialog when a button is pressed, so the invalid choices below
			// reopen it through a fresh onCreateDialog(1) call.
			builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (!checados[0] && !checados[1]) {
						Toast.makeText(ctx, "Favor selecionar uma opção!",
								Toast.LENGTH_SHORT).show();
						onCreateDialog(1);
					} else if (checados[0] && !checados[1]) {
						// A blank registered address cannot be used, so the options are shown
						// again.
						if (emailCli.trim().equals("")) {
							Toast.makeText(ctx, "Nenhum E-mail cadastrado!",
									Toast.LENGTH_SHORT).show();
							onCreateDialog(1);
						} else {
							enviarEmail(emailCli);
						}
					} else if (checados[1] && !checados[0]) {
						// Both the "new only" and "both" choices go through the address dialog,
						// which adds emailCli when option 0 is ticked.
						montaDialogos();
					} else if(checados[0] && checados[1]){
                        montaDialogos();
                    }
				}
			});
			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling only shows a toast; the PDF stays in the batch folder on storage.
					Toast.makeText(ctx, "Arquivo não enviado",
							Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			break;
		}
		return dialog;
	}

	// EMAIL
	private static void enviarEmail(String email) {
		try {
			// Rebuilt from numLote instead of read from camPDF, so it points at the file of the
			// most recent gerarFechamento call.
			File arquivoPDF = new File(
					Environment.getExternalStorageDirectory() + "/"
							+ ctx.getString(R.string.diretorio_raiz) + "/"
							+ "Fechamentos" + "/" + numLote + "/" + numLote
							+ ".pdf");
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"Relatório de Fechamento");
			i.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { email });
			i.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.parse("file://" + arquivoPDF.toString()));
			i.putExtra(android.content.Intent.EXTRA_TEXT,
					"Empresa Exemplo\n"
							+ "Arquivo de Fechamento gerado a partir do sistema móvel Android.");
			// The chooser lets the user pick which app sends the message.
			ctx.startActivity(Intent.createChooser(i, "Enviar Fechamento...."));
		} catch (Exception e) {
			// Errors are only printed, so the user gets no message if no app can handle the send.
			e.printStackTrace();
		}

	}
}
