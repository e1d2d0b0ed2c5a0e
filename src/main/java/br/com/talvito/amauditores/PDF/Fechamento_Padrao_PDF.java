/*
 * Generates a PDF closing report for one lot and then offers to send it by e-mail. gerarFechamento
 * shows a spinner and, on a background thread, creates the folder and file, reads the lot's data
 * from the local database into static fields (pegaInf), then writes metadata, header, body and
 * footer in that order, since each section prints those fields. Its finally block posts back
 * through a Handler to close the document and show either the error alert or the sending options
 * from onCreateDialog. All state is static and shared by the worker thread, the dialogs and the
 * e-mail step, so the code expects one generation at a time.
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
import android.graphics.drawable.Drawable;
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
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Holds every value of a run in static fields: pegaInf writes them on the worker thread, the add*
 * methods read them, and the dialogs later read ctx, numLote, emailCli and checados after the run
 * ends.
 */
public class Fechamento_Padrao_PDF {
	private static File camPDF;
	private static Context ctx;
	private static Document document;
	private static Handler mhandler;
	private static ProgressDialog mprogressDialog;
	private static Cursor cs;
	private static Configuracoes configuracoes;
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
	private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
	private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL, BaseColor.BLACK);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);
	private static String numLote = "", descConv = "", descHosp = "", codAuditor = "", nomeAuditor = "";
	private static String dt_Entrada = "", mes = "", senha = "", codPac = "", nomePac = "";
	private static String dtSaida = "", codFunc = "", codMovPac = "", enfermagem = "";
	private static String dtCad = "", planilha = "", emailCli = "", enfermagemNome = "";
	private static String codConv = "", codHosp = "", recemNasc = "", enf_Ativo = "", preExistente = "";
	private static String tipoParcial = "", leito = "", tratamento = "", internacao = "";
	private static String conferir = "", liberado = "", prorrogado = "";
	private static boolean gerado = false;
	/**
	 * Money values read from the query, except vlorSobra, which pegaInf derives as cobrado minus
	 * glosa.
	 */
	private static Double vlorCobrado = 0.0D, vlorGlosa = 0.0D, vlorSobra = 0.0D, vlGlosaMed = 0.0D, vlGlosaEnf = 0.0D, vlGlosaNAceita = 0.0D;
	private static Dialog telaEmail;
	private static EditText edtemailCli;
	/**
	 * One flag per option of the sending dialog: index 0 is the registered address and index 1 a
	 * new one. The array is replaced each time that dialog is built.
	 */
	private static boolean[] checados;
	private static String[] ITEMJUST;

	/**
	 * Método: gerarFechamento
	 * @param ctx - Contexto da aplicação
	 * @param lote - Numero do Lote
	 * @return true
	 */
	public static boolean gerarFechamento(Context ctx, String lote) {
		Fechamento_Padrao_PDF.ctx = ctx;
		configuracoes = new Configuracoes(Fechamento_Padrao_PDF.ctx);
		numLote = lote.trim();
		gerado = false;
		// The no-argument Handler binds to the calling thread's Looper, so this method must be
		// called from a thread that has one, such as the UI thread, where the result dialogs are
		// then shown.
		mhandler = new Handler();
		mprogressDialog = new ProgressDialog(Fechamento_Padrao_PDF.ctx, AlertDialog.THEME_HOLO_LIGHT);
		// Not cancelable: the spinner stays until the posted runnable dismisses it, whether the
		// run succeeded or failed.
		mprogressDialog.setCancelable(false);
		mprogressDialog.setTitle("Gerando PDF do Fechamento!");
		mprogressDialog.setMessage("Aguarde um momento porfavor!");
		mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mprogressDialog.show();
		new Thread() {
			public void run() {
				try {
					File arq = new File(Environment.getExternalStorageDirectory()
							+ "/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/" + numLote);
					// Creates the whole folder chain for the lot. The PDF lives at
					// root/Fechamentos/lot/lot.pdf, the same path enviarEmail rebuilds later.
					if (!arq.exists()) arq.mkdirs();

					camPDF = new File(Environment.getExternalStorageDirectory() + "/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"
							+ numLote + "/" + numLote + ".pdf");
					document = new Document();
					// The writer must be attached before open(). An unwritable path throws here,
					// and the run is then reported as failed.
					PdfWriter.getInstance(document, new FileOutputStream(camPDF));
					document.open();
					// Order matters: pegaInf fills the fields the later sections print, and it
					// throws when the lot has no rows, so no content is written.
					pegaInf();
					addMetaData();
					addCabecalho();
					addCorpo();
					addRodape();
					// Set only when every step finished; the close in the posted runnable can
					// still clear it.
					gerado = true;
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are logged and reported through Funcoes but not rethrown, so the
					// finally block still posts the result.
					Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF", e);
				} finally {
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
							if(gerado){
								Log.i("PDF:", "GERADO COM SUCESSO!");
								onCreateDialog(1);
							}else{
								Log.i("PDF:", "ERRO AO GERAR PDF!");
								onCreateDialog(0);
							}
						}
					});
				}
			}
		}.start();
		// Returns at once, before the PDF is written; success or failure is logged and shown
		// through onCreateDialog when the runnable runs.
		return true;
	}
	
	/**
	 * Método: pegaInf
	 * Função: Popula as variaveis com dados do BD
	 * 
	 */
	private static void pegaInf() {
		// Columns are listed in index order, and the lookups below use campos[i] directly, so a
		// column's position must match its lookup. The three aliased columns are read by their
		// alias, because the cursor names a column by its alias, not by the qualified expression.
		String[] campos = new String[]{"Convenio", "Hospital", "Auditor", "Data_entrada", "mes", "Senha", "RN", 
							"app_mov_reduzido.Codigo AS _CODIGO", "Nome", "Data_saida", "Valor_cobrado", 
							"Valor_glosa", "gl_med", "gl_enf", 
							"gl_pend", "Cod_Func", "Enf_Ativo", "Cod_Mov", "Enfermagem", "Data_Cad",
							"Planilha", "Pre_existente", "Tipo_parcial", "Leito", "app_mov_reduzido.Tratamento AS _TRATAMENTO",
							"Internacao", "Conferir", "Liberado", "Prorrogado", "Desc_Conv", "Descricao",
							"MEDICOS.TRATAMENTO AS _MED_TRATAMENTO", "titulo"};
		// LEFT JOINs keep the movement row even when the convenio, hospital, doctor or login has
		// no match. In that case those description columns are null.
		String[] tabelasRel = new String[]{"LEFT JOIN app_convenios ON app_mov_reduzido.Convenio = app_convenios.Codigo ",
				"LEFT JOIN app_hospitais ON app_mov_reduzido.Hospital = app_hospitais.Codigo ",
				"LEFT JOIN MEDICOS ON MEDICOS.CRM = app_mov_reduzido.Enfermagem ",
				"LEFT JOIN login ON app_mov_reduzido.Auditor = login.codmedicos"};
		// sqlEscapeString wraps the lot in quotes and doubles any inner quote, so the value is
		// compared as a text literal.
		String condicao = "Planilha = "+ DatabaseUtils.sqlEscapeString(numLote);
		cs = ConexaoAndroid.executaSelect(ctx, "app_mov_reduzido", campos, tabelasRel, condicao, null, null);
		// With no matching rows the fields would still hold the last lot's values, so the run fails.
		if (cs.getCount()>0) {
			// Every matching row is read in turn, so with several rows the fields end up holding
			// the last row's values.
			while (cs.moveToNext()) {
				codConv = cs.getString(cs.getColumnIndex(campos[0]));
				codHosp = cs.getString(cs.getColumnIndex(campos[1]));
				codAuditor = cs.getString(cs.getColumnIndex(campos[2]));
				dt_Entrada = cs.getString(cs.getColumnIndex(campos[3]));
				mes = cs.getString(cs.getColumnIndex(campos[4]));
				senha = cs.getString(cs.getColumnIndex(campos[5]));
				recemNasc = cs.getString(cs.getColumnIndex(campos[6]));
				codPac = cs.getString(cs.getColumnIndex("_CODIGO"));
				nomePac = cs.getString(cs.getColumnIndex(campos[8]));
				dtSaida = cs.getString(cs.getColumnIndex(campos[9]));
				vlorCobrado = cs.getDouble(cs.getColumnIndex(campos[10]));				
				vlorGlosa = cs.getDouble(cs.getColumnIndex(campos[11]));
				vlGlosaMed = cs.getDouble(cs.getColumnIndex(campos[12]));
				vlGlosaEnf = cs.getDouble(cs.getColumnIndex(campos[13]));
				vlGlosaNAceita = cs.getDouble(cs.getColumnIndex(campos[14]));
				codFunc = cs.getString(cs.getColumnIndex(campos[15]));
				enf_Ativo = cs.getString(cs.getColumnIndex(campos[16]));
				codMovPac = cs.getString(cs.getColumnIndex(campos[17]));
				enfermagem = cs.getString(cs.getColumnIndex(campos[18]));
				dtCad = cs.getString(cs.getColumnIndex(campos[19]));
				planilha = cs.getString(cs.getColumnIndex(campos[20]));
				preExistente = cs.getString(cs.getColumnIndex(campos[21]));
				tipoParcial = cs.getString(cs.getColumnIndex(campos[22]));
				leito = cs.getString(cs.getColumnIndex(campos[23]));
				tratamento = cs.getString(cs.getColumnIndex("_TRATAMENTO"));
				internacao = cs.getString(cs.getColumnIndex(campos[25]));
				conferir = cs.getString(cs.getColumnIndex(campos[26]));
				liberado = cs.getString(cs.getColumnIndex(campos[27]));
				prorrogado = cs.getString(cs.getColumnIndex(campos[28]));
				descConv = cs.getString(cs.getColumnIndex(campos[29]));
				descHosp = cs.getString(cs.getColumnIndex(campos[30]));
				enfermagemNome = cs.getString(cs.getColumnIndex("_MED_TRATAMENTO"));
				nomeAuditor = cs.getString(cs.getColumnIndex(campos[32]));
				// Example: cobrado 1500.00 and glosa 300.00 give 1200.00, which addCorpo prints as
				// Vl.Liberado.
				vlorSobra = vlorCobrado - vlorGlosa;
		
			}
		} else {
			// Closed before throwing so the cursor is not left open. The exception reaches the
			// catch in gerarFechamento.
			cs.close();
			throw new IllegalStateException("Planilha sem dados: " + numLote);
		}
		cs.close();
	}

	/**
	 * Método: addMetaData
	 * Função: Coloca os metadados do Arquivo PDF.
	 * 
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
	 * Método: addCabecalho
	 * Função: Adiciona o cabecalho com o logo da Empresa
	 * 
	 * @throws DocumentException
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private static void addCabecalho()
			throws DocumentException, MalformedURLException, IOException {
		
		Drawable dr = ctx.getResources().getDrawable(R.drawable.logo);
		Bitmap bitmap = ((BitmapDrawable) dr).getBitmap();
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		
		// nW is the target length in pixels of the logo's longer side; the shorter side is scaled
		// to keep the aspect ratio.
		int nH, nL, nW = 90;
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();

		// Example: a 300x200 logo becomes 90x60 (90*200/300) and a 200x400 one becomes 45x90.
		// Integer division truncates, and a square logo takes the else branch, giving 90x90.
		if (bmpWidth > bmpHeight) {
			nL = nW;
			nH = (nL * bmpHeight) / bmpWidth;
		} else {
			nH = nW;
			nL = (nH * bmpWidth) / bmpHeight;
		}
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, nL, nH, false);
		// PNG is lossless, so the quality value has no effect. The PNG bytes are what iText
		// receives as the image.
		thumb.compress(Bitmap.CompressFormat.PNG, 100, blob);
		
		Image imgLogo = Image.getInstance(blob.toByteArray());
		imgLogo.setAlignment(Image.MIDDLE);
		document.add(imgLogo);
		
		Paragraph preface = new Paragraph();
		preface.add(new Phrase("FECHAMENTO (PADRÃO) - " + planilha,
				catFont));
		preface.setAlignment(Element.ALIGN_CENTER);
		// A left indent of 18 with a first-line indent of -18 makes a hanging indent: the first
		// line starts at the margin and wrapped lines start 18 points in.
		preface.setIndentationLeft(18);
		preface.setFirstLineIndent(-18);
		document.add(preface);

		Paragraph impresso = new Paragraph();
		addEmptyLine(impresso, 2);
		impresso.add(new Paragraph(
				"Convênio: " + descConv,
				dados));
		addEmptyLine(impresso, 0);
		impresso.add(new Paragraph(
				"Hospital: " + codHosp + " - " + descHosp, dados));
		addEmptyLine(impresso, 0);
		impresso.add(new Paragraph(
				"Auditor: " + codAuditor + " - " + nomeAuditor, dados));
		addEmptyLine(impresso, 0);
		impresso.add(new Paragraph("Enfermagem: " + enfermagem + " - " + enfermagemNome,
                        dados));
		addEmptyLine(impresso, 0);
		impresso.add(new Paragraph("Data/Fechamento: " + Funcoes.formatDataBdEx(1,dtCad),
                        dados));
		addEmptyLine(impresso, 0);
		document.add(impresso);
	}

	/**
	 * Método: addCorpo
	 * Função: Adiciona os dados do paciente e as informações de cobrado, glosa, etc
	 * 
	 * @throws DocumentException
	 */
	private static void addCorpo() throws DocumentException {
		Paragraph saida = new Paragraph();
		saida.setAlignment(Element.ALIGN_CENTER);
		saida.setIndentationLeft(18);
		saida.setFirstLineIndent(-18);
		addEmptyLine(saida, 1);
		saida.add(new Paragraph("Informações do Paciente:", catFont));
		addEmptyLine(saida, 1);
		saida.add(new Paragraph(
				"Código: " + codPac + 
				"                   Senha:" + senha +
				"                       RN:" + recemNasc, dados
				));
		addEmptyLine(saida, 0);
		saida.add(new Paragraph("Nome: "	+ nomePac, dados));
		addEmptyLine(saida, 0);
		// The stored codes for bed, treatment and pre-existing analysis are passed through these
		// Funcoes lookups, and the returned text is printed in place of the codes.
		String descLeito = Funcoes.verificaLeito(ctx, leito);
		String descTratamento = Funcoes.verificaTratamento(ctx, tratamento);
		String descPreExistente = Funcoes.verificaPreExistente(ctx, preExistente);
		saida.add(new Paragraph("Leito: "+descLeito+"              Tratamento: "+
				descTratamento+"              Análise: "+
				descPreExistente, dados));
		addEmptyLine(saida, 0);
		saida.add(new Paragraph(
				"Data Entrada: "+Funcoes.formatDataBdEx(1, dt_Entrada)+
				"                   Data Saida:"+
				Funcoes.formatDataBdEx(1, dtSaida), dados));
		addEmptyLine(saida, 0);
		// Money lines print the values as read, except Vl.Liberado, which uses vlorSobra computed
		// in pegaInf.
		saida.add(new Paragraph(
				"Vl.Cobrado: "+Funcoes.formataValor(vlorCobrado, 0),
				dados));
		addEmptyLine(saida, 0);
		saida.add(new Paragraph(
				"Vl.Glosa Médica: "+Funcoes.formataValor(vlGlosaMed, 0)+
				"         Vl.Glosa Enfermagem: "+Funcoes.formataValor(vlGlosaEnf, 0)+
				"         Vl.Glosa Ñ Aceita: "+Funcoes.formataValor(vlGlosaNAceita, 0), dados));
		addEmptyLine(saida, 0);
		saida.add(new Paragraph(
				"Vl.Total Glosa: "+Funcoes.formataValor(vlorGlosa, 0),
				dados));
		addEmptyLine(saida, 0);
		saida.add(new Paragraph(
				"Vl.Liberado: "+Funcoes.formataValor(vlorSobra, 0),
				dados));
		document.add(saida);
	}

	/**
	 * Método: addRodape
	 * Função: Coloca a assinatura do Medico associado, 
	 * autorizando o fechamento. 
	 * @throws DocumentException
	 */
	private static void addRodape() throws DocumentException {
		// Two signature lines: the hospital's first, then the associated doctor's. The doctor's
		// CRM comes from Configuracoes, not from the lot's row.
		Paragraph roda = new Paragraph();
		addEmptyLine(roda, 2);
		roda.add(new Paragraph("Autorizado:", catFont));
		addEmptyLine(roda, 2);
		roda.add(new Paragraph("_____________________________", catFont));
		roda.add(new Paragraph(
				descHosp,
				catFontRoda));
		addEmptyLine(roda, 2);
		roda.add(new Paragraph("_____________________________", catFont));
		roda.add(new Paragraph(
				nomeAuditor + " CRM - "+configuracoes.getCrmMedico()+" - Medico Associado",
				catFontRoda));
		addEmptyLine(roda, 0);
		roda.add(new Paragraph("Empresa Exemplo Ltda", catFontRoda));
		document.add(roda);
	}
	
	/**
	 * Método: montaDialogos
	 * Função: Monta o Dialogo para informa o email manual   
	 */
	private static void montaDialogos() {
		// Built anew on each call, which comes from Confirm in the sending options when the
		// new-address option is checked.
		telaEmail = new Dialog(ctx);
		telaEmail.setContentView(R.layout.tela_email_cliente);
		telaEmail.setTitle("ENVIO DO PDF!");
		telaEmail.setCancelable(true);
		edtemailCli = telaEmail.findViewById(R.id.edt_email_cli);
		ImageButton btOk = telaEmail.findViewById(R.id.bt_Resp_Ok);
		ImageButton btVoltar = telaEmail.findViewById(R.id.bt_Resp_Voltar);

		btOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a valid address sends and closes the dialog; otherwise the field shows an
				// error and the dialog stays open.
				if(Funcoes.validaEmail(edtemailCli.getText().toString())){
					// When the registered option was also checked, both addresses are joined with
					// a semicolon into one string, typed first, then registered.
					if(checados[0]){
						enviarEmail(edtemailCli.getText().toString()+";"+emailCli);
					}else{
						enviarEmail(edtemailCli.getText().toString());
					}
					// emailCli is cleared both after sending and after going back.
					emailCli = "";
					telaEmail.dismiss();
				}else{
					edtemailCli.setError("E-mail Inválido!");
				}
			}
		});

		btVoltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				emailCli = "";
				telaEmail.dismiss();
				// Going back reopens the sending options, which resets both checkboxes.
				onCreateDialog(1);
			}
		});
		telaEmail.show();
	}

	/**
	 * Método: addEmptyLine
	 * Função: Muda a linha do arquivo
	 * 
	 * @param paragraph
	 * @param quantidade
	 */
	private static void addEmptyLine(Paragraph paragraph, int quantidade) {
		// Each empty line is a Paragraph holding a single space; a count of zero or less adds
		// nothing.
		for (int i = 0; i < quantidade; i++)
			paragraph.add(new Paragraph(" "));
	}

	/**
	 * With 0 it shows the error alert and returns it. With 1 it shows the sending options and
	 * returns null. Any other value shows nothing and returns null.
	 */
	public static Dialog onCreateDialog(int i) {
		switch (i) {
		case 0:
			// CRIA O DIALOGO DE ALERTA
			Dialog erroPDF = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false)
					.setTitle("Atenção - Erro!")
					.setMessage("Não foi possível gerar o PDF deste Pedido!")
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).show();
			return erroPDF;
		case 1:
			// CRIA O DIALOGO COM A OPÇÃO DE ENVIO DO PDF
			CharSequence[] opcao = {"E-mail Cadastrado", "Novo E-mail"};
			// A fresh array each time, so a reopened dialog starts with nothing checked. The
			// listener writes into this same array, and Confirm reads it.
			checados = new boolean[2];
			AlertDialog.Builder seleOp = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			seleOp.setCancelable(false);
			seleOp.setTitle("Arquivo PDF gerado com Sucesso!\nSelecione a opção desejada para o envio do arquivo.");
			seleOp.setMultiChoiceItems(opcao, checados, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checados[which] = isChecked;
				}

			});
			seleOp.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Nothing checked: warn and reopen, since the dialog has already closed when
					// Confirm was pressed.
					if (!checados[0] && !checados[1]) {
						Toast.makeText(ctx, "Favor selecionar uma opção!", Toast.LENGTH_SHORT).show();
						onCreateDialog(1);
					}else if(checados[0] && !checados[1]){
						// Registered only: a blank registered address is refused and the options
						// reopen; otherwise the PDF is sent to that address.
						if(emailCli.trim().equals("")){
							Toast.makeText(ctx, "Nenhum E-mail cadastrado!", Toast.LENGTH_SHORT).show();
							onCreateDialog(1);
						}else{
							enviarEmail(emailCli);
						}
					}else if(checados[1] && !checados[0]){
						montaDialogos();
					}else{
						montaDialogos();
					}
				}

			});
			// Cancel only informs the user; the PDF stays on disk.
			seleOp.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					Toast.makeText(ctx, "Arquivo não enviado",	Toast.LENGTH_SHORT).show();
				}
			});
			AlertDialog opPd = seleOp.create();
			opPd.show();
			break;
		}
		return null;
	}
	
	/**
	 * Método: enviarEmail
	 * Função:  Envia o E-mail com o arquivo PDF
	 * anexado, direcionado ao endereço informado.
	 * 
	 * @param email
	 */
	private static void enviarEmail(String email) {
		try {
			// Rebuilds the path that gerarFechamento wrote to, using the current numLote.
			File arquivo = new File(Environment.getExternalStorageDirectory()
					+ "/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/" + numLote+"/"+numLote+".pdf");
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
	        	sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Relatório de Fechamento");
			// EXTRA_EMAIL takes an array; a semicolon-joined string from montaDialogos is passed
			// as a single entry.
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {email});
            sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse("file://"+arquivo.toString())); 
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Empresa Exemplo\nArquivo de Fechamento gerado a partir do sistema móvel Android."); 
			// The chooser lets the user pick the sending app. Any exception here is only printed,
			// not shown to the user.
			ctx.startActivity(Intent.createChooser(sendIntent,"Enviar Fechamento...."));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
