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
 * Suppresses the warnings from ProgressDialog, THEME_HOLO_LIGHT and Resources.getDrawable.
 */
@SuppressWarnings("deprecation")
public class Fechamento_PS_PDF {

	// Inicializa Variaveis
	private static Context ctx;
	private static Cursor cs;
	private static int codDist = 0, exibiConfDist = 0, codVende = 0;
	private static String numLote = "", descConv = "",	descHosp = "", codAuditor = "", nomeAuditor = "", dt_Entrada = "", mes = "", senha = "",codPac = "", nomePac = "",	dtSaida = "", vlCobrado = "", vlGlosa = "", codFunc = "", codMovPac = "", enfermagem = "",dtCad = "", ps = "", esp = "", planilha= "", emailCli="", enfermagemNome= "";
	private static boolean[] checados;
	private static boolean gerado = false;
	private static Dialog telaEmail; 
	private static EditText edtemailCli;
	private static Document document;
	private static ProgressDialog mprogressDialog;
	private static File camPDF;
	private static Handler mhandler;
	private static String ITEMJUST [];
	private static Double vlorCobrado = 0.0, vlorGlosa = 0.0, vlorSobra = 0.0;
	private static Configuracoes configuracoes;
	
	// Declaração de FONTES!
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
	private static Font dados = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.NORMAL, BaseColor.BLACK);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD);
	private static Font catFontRoda = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.BOLD);

	/**
	 * Starts generation on a worker thread and returns true at once. The real outcome is
	 * logged and shown through onCreateDialog once the handler runs.
	 */
	public static boolean gerarFechamento(Context context, String numLoteAud) {

		ctx = context;
		configuracoes = new Configuracoes(ctx);
		
		numLote = numLoteAud.trim();
		gerado = false;

		mhandler = new Handler();
		mprogressDialog = new ProgressDialog(ctx, AlertDialog.THEME_HOLO_LIGHT);
		// Not cancelable, so the spinner stays until the finally block posts its dismissal.
		mprogressDialog.setCancelable(false);
		mprogressDialog.setTitle("Gerando PDF do Fechamento!");
		mprogressDialog.setMessage("Aguarde um momento porfavor!");
		mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mprogressDialog.show();

		// All state is static, so a second call before this one finishes replaces the document,
		// the fields and the progress dialog it uses.
		new Thread() {
			@Override
			public void run() {
				try {

					// Montagem da URL da Pasta
					File direto= new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"+numLote);

					// Cria a Pasta caso a mesma n Exita
					if(!direto.exists())
						direto.mkdirs();
					
					// Monta a URL do Arquivo PDF
					camPDF = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"+numLote+"/"+numLote+".pdf");

					// Cria um Objeto PDF
					document = new Document();

					//Cria Stream do Arquivo aberto em modo escrita
					PdfWriter.getInstance(document, new FileOutputStream(camPDF));

					//Abre o Documento para Edição!
					document.open();
					
					//Preenche Variaveis com Informações do Fechamento
					pegaInf();

					//Adiciona Meta Dados no Arquivo PDF
					addMetaData();

					//Adiciona Cabeçalho
					addCabecalho();

					//Adiciona o Corpo do Pedido
					addCorpo();
					
					//Adiciona Justificativas
					addJustificativa();

					//Adiciona o Rodapé
					addRodape();

					//Seta true a auxiliar para controlar mensagem de sucesso
					gerado = true;

				} catch (Exception e) {
					e.printStackTrace();
					Funcoes.gravaEnviaErro(ctx, "MONTAGEM PDF", e);
				} finally {

					//Encerrar Procedimentos de Finalização da Geração do Arquivo PDF
					mhandler.post(new Runnable() {
						@Override
						public void run() {
							//Fecha Documento. A document that failed before any content has no
							// pages, and closing it throws: that run is a failure.
							try {
								document.close();
							} catch (Exception e) {
								gerado = false;
							}

							//Encerra a Progress bar com a mensagem de retorno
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

		return true;
	}
	
	private static void pegaInf(){

		// Seta as colunas e tabelas a serem selecionadas!
		String [] TABELA = new String[] {	"InfpdfPS_view" },

				LISTA_CAMPOS = new String [] { 

				"Desc_Conv",
				"Descricao",
				"Auditor",
				"titulo",
				"Data_entrada",
				"mes",
				"Senha",
				"Codigo",
				"Nome",
				"Data_saida", 
				"Valor_cobrado",
				"Valor_glosa",
				"Cod_Func",
				"Cod_Mov",
				"Enfermagem",
				"Data_Cad",
				"Planilha", 
				"PS", 
				"Esp", 
				"JUSTIFICATIVA",
				"TRATAMENTO"};


		// Aspas simples duplicadas para não quebrar o literal SQL
		String WHERE = "Planilha = '"+numLote.replace("'", "''")+"'";

		cs = ConexaoAndroid.executaSelect(ctx, TABELA[0], LISTA_CAMPOS, null, WHERE, null, null);

		// Each row overwrites the header and patient fields, so the PDF shows the last matching
		// row. ITEMJUST gets one slot per row. With no rows they would still hold the previous
		// lote's values, so the run fails.
		if(cs.getCount()>0){
			ITEMJUST = new String[cs.getCount()];
			int cont = 0;
			while(cs.moveToNext()){
				
				descConv 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[0]));
				descHosp		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[1]));
				codAuditor 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[2]));
				nomeAuditor      = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[3]));
				dt_Entrada 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[4]));
				mes 			 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[5]));
				senha 			 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[6]));
				codPac 			 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[7]));
				nomePac			 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[8]));
				dtSaida 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[9]));  
				vlCobrado 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[10]));
				vlGlosa 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[11]));
				codFunc 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[12]));
				codMovPac 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[13]));
				enfermagem 		 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[14]));
				dtCad 	         = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[15]));
				planilha  	     = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[16]));
				ps  	     	 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[17]));
				esp  	     	 = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[18]));
				enfermagemNome  = cs.getString(cs.getColumnIndex(LISTA_CAMPOS[20]));
				
				ITEMJUST[cont] = Funcoes.isNullOrBlank(cs.getString(cs.getColumnIndex(LISTA_CAMPOS[19]))) ? "": cs.getString(cs.getColumnIndex(LISTA_CAMPOS[19]));				
				cont ++;
				
				// A null or non-numeric value throws here. The exception is caught in run, so
				// gerado is not set by this call and the remaining sections are skipped.
				vlorCobrado = Double.parseDouble(vlCobrado);
				vlorGlosa   = Double.parseDouble(vlGlosa);
				vlorSobra   = vlorCobrado - vlorGlosa;				
				
			}
		} else {
			cs.close();
			throw new IllegalStateException("Planilha sem dados: " + numLote);
		}
		
		cs.close();
		
	}


	// Seta Caracteristicas do arquivo PDF
	private static void addMetaData() {
		// Sets A4, the title, subject, keywords, creator and author of the file.
		document.setPageSize(PageSize.A4);
		document.addTitle("Fechamento");
		document.addSubject("PDF Fechamento");
		document.addKeywords("www.empresa.example");
		document.addCreator("Empresa Exemplo");
		document.addAuthor("Empresa Exemplo");
	}

	// Adiciona Logo marca e cabeçalho com informações do PDF
	private static void addCabecalho() throws DocumentException, MalformedURLException, IOException {


		//Coleta Imagem
		Bitmap logo = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.logo)).getBitmap();

		//CRIA STREAM DE DADOS
		ByteArrayOutputStream blob = new ByteArrayOutputStream();
		
		/** TAMANHOS DA IMAGEM */
		int larg = 90;
		int alt = 90;
		int width = logo.getWidth();
	    int height = logo.getHeight();
	    
	    int largNov = width;
	    int altNov = height;
	    
	    // Fits the logo into a 90x90 box and keeps its aspect ratio, with integer division
	    // truncating. For example, 180x120 becomes 90x60 and 120x180 becomes 60x90. A square logo
	    // stays 90x90.
	    if (width > height) {
	        largNov = larg;
	        altNov = height * larg / width;
	        alt = altNov;
	    } else if (height > width) {
	    	altNov = alt;
	    	largNov = width * alt / height;
	        larg = largNov;
	    }
	    
		Bitmap logoReduzido = Bitmap.createScaledBitmap(logo, larg, alt, false); 
		
		//Transforma Bitmap em Byte
		logoReduzido.compress(Bitmap.CompressFormat.PNG, 100, blob);
		// The PNG bytes feed iText directly, so no temporary image file is written.
		Image logoImageret = Image.getInstance(blob.toByteArray());
		logoImageret.setAlignment(Image.ALIGN_CENTER);
		
		// adiciona a Imagem no documento PDF
		document.add(logoImageret);

		//Cria Paragrafo do Cabeçalho do Arquivo
		Paragraph preface = new Paragraph();

		// Adiciona um titulo para o Cabeçalho
		preface.add(new Phrase("FECHAMENTO PRONTO SOCORRO (PADRÃO) - "+planilha, catFont));

		// Seta a Orientação da Fonte
		preface.setAlignment(Element.ALIGN_CENTER);
		// The negative first-line indent cancels the left indent, so the first line starts at the
		// margin and wrapped lines sit 18pt in.
		preface.setIndentationLeft(18f);
		preface.setFirstLineIndent(-18f);

		//Insere o Paragrafo com o Titulo no Arquivo PDF
		document.add(preface);

		//Cria Paragrafo com as informações do Fechamento
		Paragraph paragraph = new Paragraph();

		//Adiciona Espaçamentos
		addEmptyLine(paragraph, 2);

		//Adiciona informação a ser exibida
		paragraph.add(new Paragraph("Convênio: "+descConv, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Hospital: "+descHosp, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Auditor: "+codAuditor+" - "+nomeAuditor, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Enfermagem: "+enfermagem+" - "+enfermagemNome, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Data/Fechamento: "+Funcoes.formatDataBdEx(1, dtCad), dados));
		addEmptyLine(paragraph, 0);

		//Insere Paragrafo no documento
		document.add(paragraph);

	}

	// Adiciona o Corpo do Arquivo PDF
	private static void addCorpo() throws DocumentException {

		// Cria o Paragrafo!
		Paragraph paragraph = new Paragraph();

		// Seta a Orientação da Fonte	
		paragraph.setAlignment(Element.ALIGN_CENTER);
		// Same hanging indent as the title: the first line is at the margin and wrapped lines are
		// 18pt in.
		paragraph.setIndentationLeft(18f);
		paragraph.setFirstLineIndent(-18f);

		//Adiciona Linhas em branco
		addEmptyLine(paragraph, 1);

		//Adiciona Titulo
		paragraph.add(new Paragraph("Informações do Paciente:", catFont));
		addEmptyLine(paragraph, 1);

		//Adiciona Conteudo
		paragraph.add(new Paragraph("Código: "+codPac+"                   Senha:"+senha, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Nome: "+nomePac, dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Data Entrada: "+Funcoes.formatDataBdEx(1, dt_Entrada)+"                   Data Saida:"+Funcoes.formatDataBdEx(1, dtSaida), dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Vl.Cobrado: "+Funcoes.formataValor(vlorCobrado, 0)+"                   Vl.Glosa: "+Funcoes.formataValor(vlorGlosa, 0), dados));
		addEmptyLine(paragraph, 0);
		paragraph.add(new Paragraph("Vl.Liberado: "+Funcoes.formataValor(vlorSobra, 0), dados));

		// Salva no Arquivo
		document.add(paragraph);

	}

	// Adiciona todas as Justificativas do Arquivo PDF
	private static void addJustificativa() throws DocumentException {
		
		// Any exception in this section is printed and swallowed, so the footer is still added
		// after a failed justification table.
		try {

			if(ITEMJUST.length>0){
				
				Paragraph paragraph = new Paragraph();

				addEmptyLine(paragraph, 1);
				paragraph.add(new Paragraph("JUSTIFICATIVAS", catFont));
				addEmptyLine(paragraph, 1);

				document.add(paragraph);

				//Cria a tabela de Justificativas
				PdfPTable tabJustificativas = new PdfPTable(1);

				tabJustificativas.setWidthPercentage(100); // Width 100%
				tabJustificativas.setHorizontalAlignment(Element.ALIGN_CENTER);
				float[] columnWidths = new float[] {1f};
				tabJustificativas.setWidths(columnWidths);

				// Adiciona Titulos das Colunas
				PdfPCell c1;
				c1 = new PdfPCell(new Phrase("Descrição"));
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				tabJustificativas.addCell(c1);

				if(ITEMJUST != null && ITEMJUST.length >0)
					for(int counte = 0; counte<ITEMJUST.length; counte++ ){
						// Only entries other than "" and a single space become table rows.
						if(ITEMJUST[counte]!=null && !ITEMJUST[counte].equals("") ){
							if(!ITEMJUST[counte].equals(" "))
								tabJustificativas.addCell(""+ITEMJUST[counte]);
						}
					}

				//Adiciona a Tabela no documento
				document.add(tabJustificativas);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// Adiciona o Rodape
	private static void addRodape() throws DocumentException {
		//Cria Paragrafo para Assinatura
		Paragraph tabs = new Paragraph();

		//Preenche com quebras de linha
		addEmptyLine(tabs, 2);

		//Adiciona o titulo da Autorização
		tabs.add(new Paragraph("Autorizado:", catFont));

		//Preenche com quebras de linha
		addEmptyLine(tabs, 2);

		//Adiciona a linha de Assinatura do Hospital
		tabs.add(new Paragraph("_____________________________", catFont));
		// Hospital name from the last row read by pegaInf.
		tabs.add(new Paragraph(descHosp, catFontRoda));

		//Preenche com quebras de linha
		addEmptyLine(tabs, 2);

		//Adiciona a linha de Assinatura do Auditor
		tabs.add(new Paragraph("_____________________________", catFont));
		// The CRM comes from the app settings, not from the fechamento rows.
		tabs.add(new Paragraph(nomeAuditor+" CRM - "+configuracoes.getCrmMedico()+" - Medico Associado", catFontRoda));
		
		//Preenche com quebras de linha
		addEmptyLine(tabs, 0);
		
		//Adiciona o nome da Empresa
		tabs.add(new Paragraph("Empresa Exemplo - Consultoria", catFontRoda));

		//Adiciona o Paragrafo no documento
		document.add(tabs);

	}

	/**
	 * Builds the dialog where the user types a destination address. It uses checados from the
	 * choice dialog, so it assumes onCreateDialog(1) ran first.
	 */
	private static void montaDialogos(){

		telaEmail= new Dialog(ctx);
		telaEmail.setContentView(R.layout.tela_email_cliente);
		telaEmail.setTitle("ENVIO DO PDF!");
		telaEmail.setCancelable(true);

		edtemailCli = telaEmail.findViewById(R.id.edt_email_cli);

		ImageButton voltar = telaEmail.findViewById(R.id.bt_Resp_Voltar);
		ImageButton confirmar = telaEmail.findViewById(R.id.bt_Resp_Ok);

		confirmar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(Funcoes.validaEmail(edtemailCli.getText().toString())){

					// When the registered option was also checked, both addresses are sent, joined
					// with ';'.
					if(checados[0])
						enviarEmail(edtemailCli.getText().toString()+";"+emailCli);
					else
						enviarEmail(edtemailCli.getText().toString());

					// Both buttons clear emailCli once the typing dialog is left.
					emailCli = "";
					telaEmail.dismiss();
				}else{
					edtemailCli.setError("E-mail Inválido!");					
				}

			}
		});

		voltar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				emailCli = "";
				telaEmail.dismiss();
				// Going back returns to the delivery choice instead of closing the flow.
				onCreateDialog(1);
			}
		});



		telaEmail.show();


	}
	/**
	 * Zero or a negative count adds nothing, which is why the calls with 0 leave the paragraph
	 * unchanged.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}

	// Cria Caixas de Alerta
	public static Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT).setCancelable(false).setTitle("Atenção - Erro!")
					.setMessage("Não foi possível gerar o PDF deste Pedido!")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { 
						}
					}).show();
			break;
		case 1:
			AlertDialog alerta;
			AlertDialog.Builder builder;

			CharSequence itens[] = new CharSequence[]{"E-mail Cadastrado", "Novo E-mail"};
			// A new array each time, so both options start unchecked whenever the dialog is shown
			// again.
			checados = new boolean[2];

			builder = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
			builder.setCancelable(false);
			builder.setTitle("Arquivo PDF gerado com Sucesso!\nSelecione a opção desejada para o envio do arquivo.");
			builder.setMultiChoiceItems(itens, checados, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int indice, boolean marcado) {
					checados[indice] = marcado;
				}
			});

			builder.setPositiveButton("Confirmar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// With nothing checked the choice dialog is reopened, and with only the
					// registered option an empty address reopens it too. Any selection that
					// includes the new address opens the typing dialog.
					if(!checados[0] && !checados[1]){
						Toast.makeText(ctx, "Favor selecionar uma opção!", Toast.LENGTH_SHORT).show();
						onCreateDialog(1);					
					}else if(checados[0] && !checados[1]){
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

			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(ctx, "Arquivo não enviado", Toast.LENGTH_SHORT).show();
				}
			});

			alerta = builder.create();
			alerta.show();
			break;

		}
		return dialog;
	}

	private static void enviarEmail(String emailDestino) {

		try {

			// Must match the path written in gerarFechamento, since it reads the PDF of the
			// current numLote.
			File imprimePDF = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/Fechamentos/"+numLote+"/"+numLote+".pdf");

			// Seta informações para o Envio do E-mail!
			Intent intent = new Intent(Intent.ACTION_SEND);
			// The PDF travels as EXTRA_STREAM, while the type is text/plain.
			intent.setType("text/plain");

			intent.putExtra(Intent.EXTRA_SUBJECT, "Relatório de Fechamento");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailDestino});
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://"+ imprimePDF.toString()));

			intent.putExtra(Intent.EXTRA_TEXT, "Empresa Exemplo\nArquivo de Fechamento gerado a partir do sistema móvel Android.");

			// Chama a Activity!
			ctx.startActivity(Intent.createChooser(intent, "Enviar Fechamento...."));

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
