/*
 * Gathers static helpers for an Android app: error reporting, date and number formatting,
 * Brazilian tax-ID check digits, file download, zip extraction and small SQLite lookups. Most
 * database helpers call ConexaoAndroid.executaSelect or executaIUD and then
 * ConexaoAndroid.fechaBD, so each lookup opens and releases the database itself. Failures inside
 * most helpers are caught and handed to gravaEnviaErro. That method posts a JSON report on a
 * background thread when a network is connected, or stores the report in the local log table
 * otherwise. gravaEnviaErro keeps its latest context and report parts in static fields, and
 * formatDataBdEx reports through that stored context.
 */
package br.com.talvito.amauditores.extras;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import br.com.talvito.amauditores.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.InputMismatchException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is static, so the five instance methods (formataData, enviarEmail, comparaDatas,
 * openFolder, geraID) need an instance only to be called.
 */
public class Funcoes {
	/**
	 * Set only by gravaEnviaErro and null until it first runs; the upload thread reads it when the
	 * thread runs.
	 */
	private static Context ctx = null;
	/**
	 * Parts of the latest error report, overwritten by each gravaEnviaErro call and shared by all
	 * callers and threads.
	 */
	private static String msgDesen = null, mensagemErro = null, memoria = null;

	//--------------GRAVA E ENVIA NO LOG-------------------------------------

	public static void gravalog(Context ctx, String log) {
		// Passes a fixed user label, the message and identifier "1" to ConexaoAndroid.executaIUD
		// with mode 0 and the condition conf_id = 1; columns and values pair by position. A
		// failure is only printed, never reported through gravaEnviaErro.
		try {
			ConexaoAndroid.executaIUD(ctx, 0, "log", 
					new String[]{"log_usuario","log_msg_desen", "log_identificador"},
					new String[]{"Fulano", log, "1"}, "conf_id = 1");
		}catch (Exception e) {
			e.printStackTrace();
			Log.i("ERRO SQL: ","");
		}
	}

	/**
	 * Builds a report from the stack trace, the Android API level and release, and a memory
	 * snapshot. When VerificaOnline is true the report is posted as JSON to the URL in
	 * R.string.URL_ERROR on a new thread; otherwise it is inserted into the local log table with
	 * identifier "0". One catch wraps everything, so nothing is thrown back to the caller.
	 */
	public static void gravaEnviaErro(Context context, String msg_desen, Exception erro){
		// Stored statically because the upload thread reads ctx later, when it runs.
		ctx = context;

		try{
			if(!erro.equals(null)){

				// Captures the whole stack trace as text; getMessage alone would lose the call
				// chain.
				StringWriter errors = new StringWriter();
				erro.printStackTrace(new PrintWriter(errors));
				
				String infosAparelho = "Cod API: "+Build.VERSION.SDK + " Versão Android: " + Build.VERSION.RELEASE;

				msgDesen = "Informações do Aparelho: "+infosAparelho+" "+msg_desen;

				ActivityManager actManager = (ActivityManager)ctx.getSystemService(ctx.ACTIVITY_SERVICE);
				int memoryClass = actManager.getMemoryClass(); // VALOR LIMITE DE MEMÓRIA POR APP
				ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
				actManager.getMemoryInfo(minfo); // CONSEGUIR INFOS DA MEMÓRIA
				Runtime runtime = Runtime.getRuntime(); // CONSEGUIR INFOS DE MEMÓRIA BASEADO NO JAVA RUNTIME
				// memoryClass is in megabytes per app and availMem and threshold are raw bytes,
				// while the four Runtime figures are divided by mReqBytesInMeg into whole
				// megabytes, e.g. 50331648 used bytes reads as 48.
				memoria = "Classe da Memória: "+memoryClass+"\n Proveito da Memória: "+minfo.availMem+ "\n Memória Baixa"+minfo.lowMemory+"\n Limiar"+minfo.threshold+"\n Memória Usada"+(runtime.totalMemory() - runtime.freeMemory()) / mReqBytesInMeg +"\n Memória Livew"+runtime.freeMemory() / mReqBytesInMeg+"\n Memória Total"+runtime.totalMemory() / mReqBytesInMeg+"\n Memória Maxima"+runtime.maxMemory() / mReqBytesInMeg;

				mensagemErro = errors.toString() + "\n MENSAGEM: " + erro.getMessage();
				// The choice between upload and local storage is made at the moment of the error;
				// this method never resends a stored row.
				if(VerificaOnline(ctx)){
					// The upload runs on its own thread because network access is not allowed on
					// the main thread. It sends the values of this call, copied here.
					final String msgEnv = msgDesen, mensagemEnv = mensagemErro, memoriaEnv = memoria;
					new Thread(){
						@Override
						public void run() {
							try{
								// These four keys form the report body; DataHora comes from
								// pegarDataHora(2,1), so it holds the day-first date plus the time
								// in the Brazil/East zone.
								JSONObject jsonEnv = new JSONObject();
								jsonEnv.put("DataHora", Funcoes.pegarDataHora(2,1));
								jsonEnv.put("Mensagem_Sistema", msgEnv);
								jsonEnv.put("Mensagem", mensagemEnv);
								jsonEnv.put("Memoria", memoriaEnv);
								DefaultHttpClient httpClient = new DefaultHttpClient();

								HttpPost post = new HttpPost(ctx.getString(R.string.URL_ERROR));

								StringEntity se = new StringEntity( Funcoes.converterJson(jsonEnv.toString()));  

								se.setContentType("application/json;charset=UTF-8");
								se.setContentEncoding(new BasicHeader("Content-Type","application/json;charset=UTF-8"));

								post.setEntity(se);

								// Runs synchronously on this worker thread; the response body is
								// only logged.
								HttpResponse response = httpClient.execute(post);

								InputStream is = response.getEntity().getContent();

								if (is != null) {
									Log.i("Retorno", convertInputStreamToString(is));
								}

							}catch(Exception e2){
								e2.printStackTrace();
								Log.i("Retorno", ""+e2.getStackTrace());
							}
						}
					}.start();
				}else{
					// Offline path: single quotes in the trace become double quotes before the
					// insert, and the memory text is appended to the error column.
					ConexaoAndroid.executaIUD(ctx, 0, "log", 
							new String[]{"log_usuario","log_msg_desen", "log_erro", "log_identificador"},
							new String[]{"Programador", msgDesen, mensagemErro.replace("'", "\"") + " Memoria"+ memoria, "0"}, null);
				}
			}
		}catch (Exception e) {
			e.getStackTrace();
		}
	}

	/**
	 * Reads line by line; readLine drops line breaks, so "a\nb" comes back as "ab". The stream is
	 * closed only after a full read, and on IOException the text read so far is returned.
	 */
	public static  String convertInputStreamToString(InputStream inputStream) {
		BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
		String linha = "";
		StringBuilder sb = new StringBuilder();
		try {
			while ((linha = bufferedReader.readLine()) != null) {
				sb.append(linha);
			}
			inputStream.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();

	}

	public static String converterJson(String convertString){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < convertString.length(); i++) {
			char ch = convertString.charAt(i);
			if (ch >= 32 && ch <= 126) {
				sb.append(ch);
			  } else {
			    sb.append("\\u");
				String hex = Integer.toHexString(convertString.charAt(i) & 0xFFFF);
				// Left-pads the hex to four digits, so "e7" gets two leading zeros.
				for (int j = 0; j < 4 - hex.length(); j++) {
					sb.append("0"); 
				}
				sb.append(hex.toLowerCase());
			}
		}
		return new String(sb);
	}

	/**
	 * tipo 0 gives the date, 1 the time, and 2 both joined by a space; tipoData 0 writes the date
	 * year-first with dashes and 1 writes it day-first with slashes. Each piece is built from
	 * Calendar fields in Brazil/East and then parsed and reformatted through its pattern, which
	 * pads single digits, e.g. 9:5:7 becomes 09:05:07. Any other tipo returns null, and tipo 0
	 * with another tipoData fails inside the try and also returns null.
	 */
	public static String pegarDataHora(int tipo, int tipoData){
		String data = null;
		SimpleDateFormat sdf = null;
		try{
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Brazil/East"));
			int ano = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so one is added.
			int mes = cal.get(Calendar.MONTH)+1;
			int dia = cal.get(Calendar.DAY_OF_MONTH);
			int hora = cal.get(Calendar.HOUR_OF_DAY);
			int minuto = cal.get(Calendar.MINUTE);
			int segundo = cal.get(Calendar.SECOND);
			switch (tipo) {
			case 0:
				if(tipoData==0){
					data = String.valueOf(ano+"-"+mes+"-"+ dia);
					sdf = new SimpleDateFormat("yyyy-mm-dd");
				}else if(tipoData==1){
					data = String.valueOf(dia+"/"+mes+"/"+ano);
					sdf = new SimpleDateFormat("dd/mm/yyyy");
				}

				break;
			case 1:
				data = String.valueOf(hora+":"+minuto+":"+segundo);
				sdf = new SimpleDateFormat("HH:mm:ss");
				break;
			case 2:
				// If tipoData is neither 0 nor 1, the date part stays empty and the result starts
				// with a space.
				String tDatas = "";
				if(tipoData==0){
					data = String.valueOf(ano+"-"+mes+"-"+ dia);
					sdf = new SimpleDateFormat("yyyy-mm-dd");
					tDatas = sdf.format(sdf.parse(data));
				}else if(tipoData==1){
					data = String.valueOf(dia+"/"+mes+"/"+ano);
					sdf = new SimpleDateFormat("dd/mm/yyyy");
					tDatas = sdf.format(sdf.parse(data));
				}
				String tHoras = "";
				data = String.valueOf(hora+":"+minuto+":"+segundo);
				sdf = new SimpleDateFormat("HH:mm:ss");
				tHoras = sdf.format(sdf.parse(data));
				data = tDatas+" "+tHoras;
				break;
			default:
				break;
			}

			// Case 2 already reformatted its pieces, so only cases 0 and 1 get the round trip
			// here.
			if (tipo == 0 || tipo == 1) {
				data = sdf.format(sdf.parse(data));
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Splits at the first and last dash, e.g. "2024-3-5" gives 2024, 3 and 5, and rebuilds the
	 * date day-first through the pattern's round trip, giving "05/03/2024". Text without two
	 * dash-separated numbers throws NumberFormatException or StringIndexOutOfBoundsException to
	 * the caller.
	 */
	public String formataData(String dt){
		int ano = Integer.parseInt(dt.substring(0,dt.indexOf("-")));
		int mes = Integer.parseInt(dt.substring(dt.indexOf("-")+1,dt.lastIndexOf("-")));
		int dia = Integer.parseInt(dt.substring(dt.lastIndexOf("-")+1));

		SimpleDateFormat date_format = new SimpleDateFormat("dd/mm/yyyy");
		String data = "" + dia + "/" + mes + "/" + ano;
		Date date = null;
		try
		{
			date = date_format.parse(data);
		} catch(java.text.ParseException e) {}
		return date_format.format(date);
	}

	/**
	 * True when the Wi-Fi or the mobile network reports connected; only these two types are
	 * checked, and any exception while querying them yields false.
	 */
	public static boolean VerificaOnline(Context ctx) {
		ConnectivityManager cm;
		boolean online = false;
		try
		{
			cm = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			cm.getActiveNetworkInfo();
			if ((cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
					|| (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()))
			{
				online = true;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return online;
	}

	//-----------------FIM --------------------------------------------

	public void enviarEmail(Context ctx, String emails, String assunto, String mensagem, String anexo){
		// The subject gets today's date through formataData(pegarDataHora(0,0)), and a non-blank
		// anexo attaches that file name from a fixed folder on external storage. A null anexo
		// throws inside the try and is reported through gravaEnviaErro.
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);        
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, assunto+" "+formataData(pegarDataHora(0,0)));
			sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emails});
			if(!anexo.trim().equals("")){
				Uri uri = Uri.parse("file://" +  Environment.getExternalStorageDirectory()+"/easytecnofv/"+anexo);
				sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
			sendIntent.putExtra(Intent.EXTRA_TEXT,"EasyTecnoFV \n"+mensagem);
			ctx.startActivity(Intent.createChooser(sendIntent, "Enviar Email...."));
		} catch (Exception e) {
			e.printStackTrace();
			gravaEnviaErro(ctx, "Enviar Email:", e);
		}
	}

	//------------------------------------ FORMATAR VALORES --------------------------------------------------

	public static String formataValor(Double vlr_full, int pais){
		// pais 0 formats as Brazilian real currency, and any other value uses the locale built
		// from "us","US". The value passes through toString and Double.valueOf unchanged; a null
		// vlr_full throws NullPointerException to the caller.
		String valor = vlr_full.toString();
		NumberFormat num_format = null;

		if(pais == 0){//Brasil
			num_format = NumberFormat.getCurrencyInstance(new Locale("pt","BR"));
		}else{//US
			num_format = NumberFormat.getCurrencyInstance(new Locale("us","US"));
		}

		return num_format.format(Double.valueOf(valor));
	}

	// retorna true caso válido
	// retorna false caso inválido
	public static boolean validaEmail(String email) {
		Pattern p = Pattern.compile("^[A-Za-z0-9](([_\\.\\-]?[a-zA-Z0-9]+)*)@([A-Za-z0-9]+)(([\\.\\-]?[a-zA-Z0-9]+)*)\\.([A-Za-z]{2,})$");
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * Hashes the text's bytes in the platform default charset and writes the 128-bit digest as 32
	 * lowercase hex digits; %032x keeps the leading zeros that BigInteger would drop. Any
	 * exception returns an empty string, so the declared NoSuchAlgorithmException never reaches
	 * callers.
	 */
	public static String md5(final String texto) throws NoSuchAlgorithmException {
		String hash = "";
		try{
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(texto.getBytes());

			final byte messageDigest[] = digest.digest();

			// Criar Hex String
			hash = String.format("%032x", new BigInteger(1, messageDigest));
		}catch(Exception e){}
		return hash;

	}

	/**
	 * Compares today's date from pegarDataHora(0,0) with dtDocumento, both parsed as yyyy-MM-dd.
	 * It returns 1 when today is later, 2 when earlier and 3 on the same day, while 0 means a
	 * parse failed. The three checks are independent, but at most one can hold for two dates.
	 */
	public int comparaDatas(String dtDocumento){
		int comparaData = 0;
		//Pegar data do Sistema
		String dtAtual = pegarDataHora(0,0);
		//Cria o padrão para exibição da data
		SimpleDateFormat formatador = new SimpleDateFormat("yyyy-MM-dd");
		try{
			//Data atual
			Date dataAtual = new Date(formatador.parse(dtAtual).getTime());

			//Data informada
			Date dataDocumento = new Date(formatador.parse(dtDocumento).getTime());

			//Usa o método after() para saber se uma data é depois da outra
			if (dataAtual.after(dataDocumento)) {
				System.out.println("Data: " + dtAtual + " é posterior à " + dtDocumento);
				comparaData = 1;
			}

			//Usa o método before() para saber se uma data é antes da outra
			if (dataAtual.before(dataDocumento)) {
				System.out.println("Data: " + dtAtual + " é inferior à " + dtDocumento);
				comparaData = 2;
			}

			//Usa o método equals() para saber se uma data é igual outra
			if (dataAtual.equals(dataDocumento)) {
				System.out.println("Data: " + dtAtual + " é igual à " + dtDocumento);
				comparaData = 3;
			}
		}catch(ParseException ex){
			ex.printStackTrace();
		}
		return comparaData;
	}

	/**
	 * Strips dots, dashes and slashes, then rejects fourteen equal digits and any length other
	 * than 14. Weights 2 to 9 repeat from the right; the sum modulo 11 gives r, and the digit is 0
	 * when r is 0 or 1, else 11 - r. For 11.222.333/0001-81 the first sum is 102, so r = 3 and the
	 * digit is 8; the second sum is 120, so r = 10 and the digit is 1.
	 */
	public static boolean validaCNPJ(String value){

		String cnpj = value.replace(".", "").replace("-", "").replace("/", "");

		if(
				cnpj.equals("00000000000000") ||
				cnpj.equals("11111111111111") ||
				cnpj.equals("22222222222222") ||
				cnpj.equals("33333333333333") ||
				cnpj.equals("44444444444444") ||
				cnpj.equals("55555555555555") ||
				cnpj.equals("66666666666666") ||
				cnpj.equals("77777777777777") ||
				cnpj.equals("88888888888888") ||
				cnpj.equals("99999999999999") ||
				(cnpj.length() != 14)) {
			return(false);
		}

		// Soma os digitos e divide pelo modulo 11
		char dig13, dig14;
		int sm, i, r, num, peso;

		try{
			sm = 0;
			peso = 2;
			// Walks the first 12 digits right to left, and the weight wraps from 9 back to 2.
			for (i = 11; i >= 0; i--) {
				// converte o i-ésimo caractere do CNPJ em um número:
				// por exemplo, transforma o caractere '0' no inteiro 0
				// (48 eh a posição de '0' na tabela ASCII)
				num = (int)(cnpj.charAt(i) - 48);
				sm = sm + (num * peso);
				peso = peso + 1;
				if (peso == 10)
					peso = 2;
			}

			r = sm % 11;
			if ((r == 0) || (r == 1))
				dig13 = '0';
			else dig13 = (char)((11-r) + 48);


			sm = 0;
			peso = 2;
			// The second pass covers 13 digits, the given 13th included, with the weights
			// restarted at 2.
			for (i = 12; i >= 0; i--) {
				num = (int)(cnpj.charAt(i)- 48);
				sm = sm + (num * peso);
				peso = peso + 1;
				if (peso == 10)
					peso = 2;
			}

			r = sm % 11;
			if ((r == 0) || (r == 1))
				dig14 = '0';
			else dig14 = (char)((11-r) + 48);


			// Verifica se os dígitos calculados conferem com os dígitos informados.
			if ((dig13 == cnpj.charAt(12)) && (dig14 == cnpj.charAt(13)))
				return(true);
			else return(false);

		}catch (InputMismatchException erro) {
			return(false);
		}
	}

	/**
	 * Strips the same separators, then rejects eleven equal digits, the sequence 12345678909 and
	 * any length but 11. The first check digit weights the first nine digits from 10 down to 2,
	 * and the second weights ten digits from 11 down to 2. Each digit is 11 - (sum mod 11), with
	 * 10 and 11 becoming 0. For 111.444.777-35 the sums are 162 and 204, giving 3 and 5.
	 */
	public static boolean validaCPF(String value){

		String cpf = value.replace(".", "").replace("-", "").replace("/", "");

		if(
				cpf.equals("00000000000")||
				cpf.equals("11111111111")||
				cpf.equals("22222222222")||
				cpf.equals("33333333333")||
				cpf.equals("44444444444")||
				cpf.equals("55555555555")||
				cpf.equals("66666666666")||
				cpf.equals("77777777777")||
				cpf.equals("88888888888")||
				cpf.equals("99999999999")||
				cpf.equals("12345678909")||
				(cpf.length() != 11)) {
			return(false);
		}

		char dig10, dig11;
		int sm, i, r, num, peso;

		try{
			sm = 0;
			peso = 10;
			for (i=0; i<9; i++) {
				num = (int)(cpf.charAt(i) - 48);
				sm = sm + (num * peso);
				peso = peso - 1;
			}

			// e.g. a sum of 162 gives 162 mod 11 = 8, so r = 3.
			r = 11 - (sm % 11);
			if ((r == 10) || (r == 11))
				dig10 = '0';
			else dig10 = (char)(r + 48);

			sm = 0;
			peso = 11;
			for(i=0; i<10; i++) {
				num = (int)(cpf.charAt(i) - 48);
				sm = sm + (num * peso);
				peso = peso - 1;
			}

			r = 11 - (sm % 11);
			if ((r == 10) || (r == 11))
				dig11 = '0';
			else dig11 = (char)(r + 48);

			if ((dig10 == cpf.charAt(9)) && (dig11 == cpf.charAt(10)))
				return(true);
			else return(false);

		}catch (InputMismatchException erro) {
			return(false);
		}
	}

	/**
	 * Copies the app database file to a fixed backup path on external storage on a new thread, in
	 * 1024-byte chunks, and returns before the copy ends. ctx must be an Activity, because the
	 * success toast is posted with runOnUiThread. A failure, such as a missing destination folder,
	 * is reported through gravaEnviaErro instead.
	 */
	public static void backup(final Context ctx){
		Thread tBackup = new Thread(){
			@Override
			public void run() {
				try {
					File banco = new File("/data/data/br.com.talvito.amauditores/databases/amauditores.db");
					FileInputStream fis = new FileInputStream(banco);
					OutputStream fos = new FileOutputStream("/mnt/sdcard/AM-Auditores/Arquivos Backup/amauditores.db");

					byte[] buffer = new byte[1024];
					int length = 0; 
					// read returns -1 at end of file, which ends the loop.
					while((length = fis.read(buffer)) > 0){
						fos.write(buffer, 0, length);
					}

					fos.flush();  
					fos.close();  
					fis.close(); 

					Log.i("BACKUP", "OK");
					((Activity)ctx).runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(ctx, "Backup realizado com sucesso!", Toast.LENGTH_LONG).show();
						}
					});
				}catch(Exception e) {
					e.printStackTrace();
					gravaEnviaErro(ctx, "ERRO BACKUP", e);
					Log.i("BACKUP", "ERRO");
				}
			}
		};
		tBackup.start();
	}

	// FUNCAO PARA GERAR UM ARQUIVO.TXT DE TEXTO POR URL (WEB SERVICE, SITE, ETC.)
	public static boolean gravaArquivoDeURL(Context ctx, String urlTXT, String nomeTXT){
		// Writes the body of urlTXT to nomeTXT under the app's root folder on external storage,
		// replacing any older copy, and copies one byte per read call. The root folder must
		// already exist. On an exception the partial file is deleted, the error is reported and
		// false is returned.
		File fileApaga = null;
		try {
			fileApaga = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/"+nomeTXT);
			if (fileApaga.exists()) {
				fileApaga.delete();
			}

			File dir = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz));
			InputStream input = new URL(urlTXT).openStream();
			FileOutputStream output = new FileOutputStream(dir + "/" + nomeTXT);
			while (true) {
				int c = input.read();
				if (c == -1) {
					break;
				}
				output.write(c);        
			}

			output.close();
			input.close();
			return true;
		} catch (final Exception e) {
			if (fileApaga.exists()) {
				fileApaga.delete();
			}
			Funcoes.gravaEnviaErro(ctx, "Arquivo de URL", e);
			return false;
		}
	}

	// FUNCAO PARA GERAR UM ARQUIVO.ZIP POR URL (WEB SERVICE, SITE, ETC.)
	public static Boolean downloadURL(Context ctx, String url, String fileName){
		// Uses the same target folder as gravaArquivoDeURL, but collects the whole response in a
		// ByteArrayBuffer in memory and writes it in one call, so memory use grows with the file
		// size. A failure is only logged, not reported through gravaEnviaErro, and gives false.
		try{
			int count;
			URL endereco = new URL(url);
			File fileApaga = new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz)+"/"+fileName);
			if (fileApaga.exists()) {
				fileApaga.delete();
			}

			long startTime = System.currentTimeMillis();
			Log.d("ImageManager", "download begining");
			Log.d("ImageManager", "download url:" + endereco);
			Log.d("ImageManager", "downloaded file name:" + fileName);

			InputStream inputStream = endereco.openConnection().getInputStream();

			BufferedInputStream bufInStream = new BufferedInputStream(inputStream);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			while ((count = bufInStream.read()) != -1) {
				baf.append((byte) count);
			}

			FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory()+"/"+ctx.getString(R.string.diretorio_raiz), fileName));
			fos.write(baf.toByteArray());
			fos.close();
			Log.d("ImageManager", "download ready in"
					+ ((System.currentTimeMillis() - startTime) / 1000)
					+ " sec");

			return true;
		}catch (Exception ex) {
			ex.printStackTrace();
			Log.i("MSG AM", String.valueOf(ex.getMessage()));
			return false;
		}
	}

	public static boolean isEmpty(final String s) {
        // Also treats the literal text "null" or "NULL" as empty after trimming, so " null " is
        // empty while "Null" is not; isNullOrBlank accepts those texts as filled.
        return s == null || s.trim().equals("")|| s.trim().equals("null")|| s.trim().equals("NULL");
	}

	/**
	 * Extracts every entry of arquivoZIP below diretorioDestino, creating the folder and parent
	 * folders as needed. Each entry's canonical path must equal or lie under the destination's, so
	 * a name like "../x.txt" stops extraction with a ZipException. Errors inside are reported and
	 * give false, and files already written stay. Only closing the ZipFile in finally can throw to
	 * the caller.
	 */
	public static boolean extrairZip(Context ctx, final File arquivoZIP, final File diretorioDestino) throws ZipException, IOException {
		byte[] buffer = new byte[1024];
		boolean extraiu = false;
		ZipFile zipFile = null;
		try {
			if (!diretorioDestino.exists()) {
				 diretorioDestino.mkdirs();
			}

			// mkdirs can fail without throwing, so the folder is checked again; a plain file at
			// that path also stops here.
			if (!(diretorioDestino.exists() && diretorioDestino.isDirectory())) {
				 throw new IOException("Informe um diretório válido");}
				zipFile = new ZipFile(arquivoZIP);
				// Canonical form resolves ".." and symbolic links, so the prefix test below
				// compares real locations.
				String destinoCanonico = diretorioDestino.getCanonicalPath();

				Enumeration entries = zipFile.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = (ZipEntry)entries.nextElement();
					File file = new File(diretorioDestino, entry.getName());
					String caminhoCanonico = file.getCanonicalPath();
					// Adding the separator keeps a sibling such as "dest2" from passing as inside
					// "dest".
					if (!caminhoCanonico.equals(destinoCanonico)
							&& !caminhoCanonico.startsWith(destinoCanonico + File.separator)) {
						throw new ZipException("Entrada do zip fora do diretório de destino: " + entry.getName());
					}

					if (entry.isDirectory()) {
						 file.mkdirs();
						 continue;
					}

					// An entry can arrive without its folder entries, so parent folders are
					// created on demand.
					if (!file.getParentFile().exists()) {
						 file.getParentFile().mkdirs();
					}

					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					if (in != null) {
						int len;
						while ((len = in.read(buffer)) > 0) {
							 out.write(buffer, 0, len);
						}
					} else{
						throw new ZipException("Erro ao ler a entrada do zip: " + entry.getName());
					}

					if (in != null) {
						 in.close();
					}
					out.close();
				}
				extraiu = true;

		}catch(Exception ex) {
				ex.printStackTrace();
				gravaEnviaErro(ctx, "Deszipar Arquivo", ex);
		}finally {
				if (zipFile != null) {
					zipFile.close();}
				}
		return extraiu;
	}

	/**
	 * Finds a marker like "__w-100-300-600__" and replaces the whole marker with "w" plus the
	 * first listed width of at least minWidth, or the last width when none is that large. For
	 * example, minWidth 250 turns "a__w-100-300-600__.jpg" into "aw300.jpg". Without a marker the
	 * string comes back unchanged.
	 */
	public static String getUrlCustom(String image, int minWidth) {
		String patternQuery = "__w-((?:-?\\d+)+)__";

		// Create a Pattern object
		Pattern r = Pattern.compile(patternQuery);

		// Now create matcher object.
		Matcher m = r.matcher(image);

		int largura = 0;
		        if(m.find()) {
		            String[] sizes = m.group(1).split("-");
		            for (String m_size : sizes) {
		                largura = Integer.parseInt(m_size);
		                if (largura >= minWidth) break;

		            }
		// A non-positive chosen width falls back to the last listed value.
		if (largura > 0) {
					image = m.replaceFirst("w" + largura);
				} else {//caso a largura encontrada não seja positiva, pega a última
		image = m.replaceFirst("w" + sizes[sizes.length - 1]);
				}
			}
		
		return image;
	}

	/**
	 * Returns "AND" when both the hospital and the convenio tables have a row with Part_Filtro =
	 * 1, "OR" when only one does, "TUDO" when neither does, and "" when a query fails. The
	 * database is closed after each query.
	 */
	public static String verificaFiltro(Context ctx){
		String sql = "";
		try{
			Cursor cursor_filtro = ConexaoAndroid.executaSelect(ctx, "app_hospitais", 
					new String[]{"app_hospitais.Part_Filtro"}, null,"app_hospitais.Part_Filtro = 1", null, null);
			boolean filtroHosp = false;
			if(cursor_filtro.getCount() > 0){
				filtroHosp = true;
			}
			cursor_filtro.close();
			ConexaoAndroid.fechaBD();

			cursor_filtro = ConexaoAndroid.executaSelect(ctx, "app_convenios", 
					new String[]{"app_convenios.Part_Filtro"}, null,"app_convenios.Part_Filtro = 1", null, null);
			boolean filtroConv = false;
			if(cursor_filtro.getCount() > 0){
				filtroConv = true;
			}
			cursor_filtro.close();
			ConexaoAndroid.fechaBD();

			if(filtroHosp && filtroConv){
				sql = "AND";
			}else if(filtroHosp || filtroConv){
				sql = "OR";
			}else if(!filtroHosp && !filtroConv){
				sql = "TUDO";
			}

		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "VerificaFiltro",e);
		}
		return sql;
	}

	/**
	 * Joins the Codigo of every hospital row with Part_Filtro = '1' into a comma-separated list
	 * such as "3, 7"; the result is "" when there are none or on error. fechaBD in finally runs on
	 * every path.
	 */
	public static String verificaFiltroHospital(Context context) {
		String filtroHosp = "";
		try {
			String tabela = "app_hospitais";
			String[] colunas = {"Codigo", "app_hospitais.Part_Filtro"};

			Cursor cursor_filtro = ConexaoAndroid.executaSelect(context, tabela, colunas,
					null, "app_hospitais.Part_Filtro = '1'", null, null);
			if (cursor_filtro.getCount() > 0) {
				while (cursor_filtro.moveToNext()) {
					filtroHosp += cursor_filtro.getString(cursor_filtro.getColumnIndex(colunas[0]))+", ";
				}
			}
			cursor_filtro.close();

			if(filtroHosp.length() > 0){
				// Drops the trailing ", " left by the loop.
				filtroHosp = filtroHosp.substring(0, filtroHosp.length()-2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			gravaEnviaErro(context, "verificaFiltroHospital", e);
			filtroHosp = "";
		}finally{
			ConexaoAndroid.fechaBD();
		}
		return filtroHosp;
	}

	/**
	 * Works like verificaFiltroHospital, but reads app_convenios.
	 */
	public static String verificaFiltroConvenio(Context context) {
		String filtroConv = "";
		try {
			String tabela = "app_convenios";
			String[] colunas = {"Codigo", "app_convenios.Part_Filtro"};

			Cursor cursor_filtro = ConexaoAndroid.executaSelect(context, tabela, colunas,
					null, "app_convenios.Part_Filtro = '1'", null, null);
			if (cursor_filtro != null && cursor_filtro.getCount() > 0) {
				while (cursor_filtro.moveToNext()) {
					filtroConv += cursor_filtro.getString(cursor_filtro.getColumnIndex(colunas[0]))+", ";
				}
			}
			cursor_filtro.close();

			if(filtroConv.length() > 0){
				filtroConv = filtroConv.substring(0, filtroConv.length()-2);
			}

		} catch (Exception e) {
			e.printStackTrace();
			gravaEnviaErro(context, "verificaFiltroConvenio", e);
			filtroConv = "";
		}finally{
			ConexaoAndroid.fechaBD();
		}
		return filtroConv;
	}

	/**
	 * tipo 0 turns display dates into database order, so "05/03/2024 10:00" becomes "2024-03-05
	 * 10:00". Bare digits such as "05032024" first get slashes after the second and fourth
	 * characters. tipo 1 turns "2024-03-05 08:30:00" into "05/03/2024 08:30:00" and drops a time
	 * of "00:00:00", and the final trim removes the space left behind. Blank input, other tipo
	 * values and other shapes give "". Errors go through the static ctx that gravaEnviaErro sets.
	 */
	public static String formatDataBdEx(int tipo,String txtData){
		String formatData = "";
		try{
			if(!isNullOrBlank(txtData)){
				if(tipo==0){
					//----------------- BANCO
					if(txtData.contains(" ")){//Acompanhada de hora
						String partes[] = txtData.split(" ");
						if(partes[0].contains("/")){
							String[] val = String.valueOf(partes[0]).trim().split("/");
							formatData = val[2]+"-"+ val[1]+"-"+ val[0] + " "+partes[1];
						}
					}else{
						if(txtData.contains("/")){
							String val[] = txtData.split("/");
							formatData = val[2]+"-"+ val[1]+"-"+ val[0];
						}else{
							for(int i = 0; i < txtData.length(); i++){
								if (i == 1){
									formatData+=String.valueOf(txtData.charAt(i))+"/";
								}else if(i == 3){
									formatData+=String.valueOf(txtData.charAt(i))+"/";
								}else{
									formatData+=String.valueOf(txtData.charAt(i));
								}
							}
							String val[] = formatData.split("/");
							formatData = val[2]+"-"+ val[1]+"-"+ val[0];
						}
					}
				}else if(tipo==1){
					//----------------- EXIBICAO
					if(txtData.contains(" ")){
						String partes[] = txtData.split(" ");
						if(partes[0].contains("-")){
							String[] val = String.valueOf(partes[0]).split("-");
							formatData = val[2]+"/"+ val[1]+"/"+ val[0] +" "+ (!partes[1].toString().equals("00:00:00") && !partes[1].toString().equals("") ?  partes[1].toString() : "");
						}
					}else{
						if(txtData.contains("-")){
							String val[] = txtData.split("-");
							formatData = val[2]+"/"+ val[1]+"/"+ val[0];
						}
					}
				}
			}

		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "FORMATAR DATA BANCO E EXIBICAO", e);
		}
		return formatData.trim();
	}

	/**
	 * Returns the last two digits of the current year plus the zero-padded month in Brazil/East,
	 * e.g. March 2024 gives "2403".
	 */
	public static String pegaAnoMes(Context ctx) {
		String anoMes = "";
		try {
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Brazil/East"));
			int ano = cal.get(Calendar.YEAR); //retorna a representação do ano em número decimal
			int mes = cal.get(Calendar.MONTH)+1; //retorna a representação  numérica do mês
			cal.get(Calendar.DAY_OF_MONTH); //retorna o número decimal do dia

			String Smes = String.valueOf(mes);
			if(mes <= 9){
				Smes = "0"+String.valueOf(mes);
			}
			// substring(2) keeps the last two digits of a four-digit year.
			anoMes = String.valueOf(ano).substring(2) + Smes;
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "ANOMES", e);
		}
		return anoMes;
	}

	public static boolean verificaPlanilhaExiste(Context context, String num) {
		Cursor cursor_planilha = null;
		boolean temPlanilha = false;
		try {
			// Quotes in num are doubled, the SQL way of writing a quote inside a literal, before
			// the value is embedded in the condition.
			cursor_planilha = ConexaoAndroid.executaSelect(context, "app_gera_numplanilha",
					new String[]{"num_planilha"}, null, "num_planilha = '" + String.valueOf(num).replace("'", "''") + "'",
					null, null);
			if (cursor_planilha.getCount() > 0) {
				temPlanilha = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(context, "VERIFICAPLANILHAEXISTE", e);
		}finally{
			if (cursor_planilha != null) cursor_planilha.close();
			ConexaoAndroid.fechaBD();
		}
		return temPlanilha;
	}

	/**
	 * New codes count downward from -1. The query takes the lowest Cod_Mov below '0' and subtracts
	 * one, so -4 yields "-5", and an empty result yields "-1". tipoFicha 0 reads
	 * app_mov_reduzido_ps, and any other value reads app_mov_reduzido. On error the result is "".
	 */
	public static String pegaCodMovimentacao(Context ctx, int tipoFicha) {
		String sequencial = "";
		Cursor cs = null;
		try {
			String tabela;
			if(tipoFicha==0){
				tabela = "app_mov_reduzido_ps";
			}else{
				tabela = "app_mov_reduzido";
			}

			String[] colunas={"Cod_Mov"};
			cs = ConexaoAndroid.executaSelect(ctx, tabela, colunas, null, "Cod_Mov < '0'", null,"Cod_Mov ASC limit 1");
			if(cs.getCount() > 0){
				cs.moveToFirst();
				// The cursor text is parsed to int before the subtraction, so "-4" becomes -5.
				sequencial = String.valueOf(Integer.parseInt(cs.getString(cs.getColumnIndex(colunas[0])))-1);
			}else{
				sequencial = "-1";
			}
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "VERIFICAPLANILHAEXISTE", e);
		}finally{
			if (cs != null) cs.close();
			ConexaoAndroid.fechaBD();
		}
		return sequencial;
	}

	/**
	 * True when app_paciente has a row with that Codigo; a failure gives false.
	 */
	public static boolean verCodPacienteExiste(Context ctx, String cdPac) {
		Boolean temPaciente = false;
		Cursor cursor_paciente = null;
		try {
			cursor_paciente = ConexaoAndroid.executaSelect(ctx, "app_paciente",
					new String[]{"Codigo"}, null, "Codigo = '" + String.valueOf(cdPac).replace("'", "''") + "'",
					null, null);
			if (cursor_paciente.getCount() > 0) {
				temPaciente = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "VERIFICA CODIGO PACIENTE EXISTE", e);
		}finally{
			if (cursor_paciente != null) cursor_paciente.close();
			ConexaoAndroid.fechaBD();
		}
		return temPaciente;
	}

	/**
	 * Works like pegaCodMovimentacao for patients. The SQL computes Codigo - 1 for the lowest
	 * negative code, with ORDER BY and LIMIT carried inside the condition string. The result is -1
	 * when there is no negative code and null when the query fails.
	 */
	public static String pegaCodigoNovo(Context ctx) {
		String sequencial = null;
		Cursor cursor_paciente = null;
		try {
			cursor_paciente = ConexaoAndroid.executaSelect(ctx, "app_paciente",
					new String[]{"app_paciente.Codigo - 1 AS codigoGerado"}, null, "app_paciente.Codigo < 0 " +
							"ORDER BY app_paciente.Codigo ASC LIMIT 1",
					null, null);
			String codigo = "-1";
			if (cursor_paciente.getCount() > 0) {
				cursor_paciente.moveToFirst();
				// An empty computed value keeps the default "-1".
				if (!cursor_paciente.getString(cursor_paciente.getColumnIndex("codigoGerado")).equals("")) {
					codigo = cursor_paciente.getString(cursor_paciente.getColumnIndex("codigoGerado"));
				}
			}
			sequencial = codigo;
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "VERIFICA CODIGO PACIENTE EXISTE", e);
		}finally{
			if (cursor_paciente != null) cursor_paciente.close();
			ConexaoAndroid.fechaBD();
		}
		return sequencial;
	}

	/**
	 * Opens a chooser for picking a CSV item, pointing at a fixed folder on external storage.
	 */
	public void openFolder(Context ctx) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		Uri myUri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/myFolder/");
		intent.setDataAndType(myUri, "text/csv");
		ctx.startActivity(Intent.createChooser(intent, "Open folder"));
	}

	/**
	 * Bytes in one mebibyte (1024 × 1024), used to turn Runtime figures into megabytes.
	 */
	private static final long mReqBytesInMeg = 1048576;

	/**
	 * Logs the same memory figures that gravaEnviaErro collects, one line each, under one tag.
	 */
	public static void logMemoryInfo(Context context) {
		// RAM
		ActivityManager actManager = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
		int memoryClass = actManager.getMemoryClass();

		ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(minfo);
		Log.i("TESTE DE MEMORIA","\n------------ RAM -------------");
		Log.i("TESTE DE MEMORIA", "mem class: "+memoryClass);
		Log.i("TESTE DE MEMORIA", "mem avail: "+minfo.availMem);
		Log.i("TESTE DE MEMORIA", "low mem:   "+minfo.lowMemory);
		Log.i("TESTE DE MEMORIA", "threshold: "+minfo.threshold);
		// internal java memory stats
		Runtime rt = Runtime.getRuntime();
		Log.i("TESTE DE MEMORIA", "Used Memory:  " + (rt.totalMemory() - rt.freeMemory()) / mReqBytesInMeg);
		Log.i("TESTE DE MEMORIA", "Free Memory:  " + rt.freeMemory() / mReqBytesInMeg);
		Log.i("TESTE DE MEMORIA", "Total Memory: " + rt.totalMemory() / mReqBytesInMeg);
		Log.i("TESTE DE MEMORIA", "Max Memory:   " + rt.maxMemory() / mReqBytesInMeg);
	}

	/**
	 * Maps bed codes "1" to "4" to labels, and anything else gives "". A null leito makes the
	 * switch throw; that is reported and also gives "".
	 */
	public static String verificaLeito(final Context ctx, String leito){
		String retorno = "";
		try{
			switch (leito) {
			case "1":
				retorno = "Apartamento";
				break;
			case "2":
				retorno = "Enfermaria";
				break;
			case "3":
				retorno = "UTI";
				break;
			case "4":
				retorno = "Ambulatório";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaLeito", e);
		}
		return retorno;
	}

	/**
	 * Maps "1" to "3" to clinical-case labels and anything else to ""; a null input is reported
	 * and gives "".
	 */
	public static String verificaInternacao(final Context ctx, String casoClinico){
		String retorno = "";
		try{
			switch (casoClinico) {
			case "1":
				retorno = "Clinico";
				break;
			case "2":
				retorno = "Cirurgico";
				break;
			case "3":
				retorno = "Outros";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaLeito",e);
		}
		return retorno;
	}

	/**
	 * Uses the same mapping as verificaInternacao, except that the surgical label carries an
	 * accent.
	 */
	public static String verificaTratamento(final Context ctx, String casoClinico){
		String retorno = "";
		try{
			switch (casoClinico) {
			case "1":
				retorno = "Clinico";
				break;
			case "2":
				retorno = "Cirúrgico";
				break;
			case "3":
				retorno = "Outros";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaTratamento", e);
		}
		return retorno;
	}

	/**
	 * "1" and "2" map to the two admission types; anything else, or a reported null, gives "".
	 */
	public static String verificaTipo(final Context ctx, String tipoInt){
		String retorno = "";
		try{
			switch (tipoInt) {
			case "1":
				retorno = "Eletivo";
				break;
			case "2":
				retorno = "Urgência";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaTratamento", e);
		}
		return retorno;
	}

	/**
	 * Maps discharge codes "1" to "7" to labels; other codes give "".
	 */
	public static String verificaCondAlta(final Context ctx, String condAlt){
		String retorno = "";
		try{
			switch (condAlt) {
			case "1":
				retorno = "Curado";
				break;
			case "2":
				retorno = "Melhorado";
				break;
			case "3":
				retorno = "Óbito";
				break;
			case "4":
				retorno = "A Pedido";
				break;
			case "5":
				retorno = "Transferido";
				break;
			case "6":
				retorno = "Conta Parcial";
				break;
			case "7":
				retorno = "Home Care";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaCondAlta", e);
		}
		return retorno;
	}

	/**
	 * "1" and "2" map to the before and after labels; anything else gives "".
	 */
	public static String verificaPreExistente(final Context ctx, String preExiste){
		String retorno = "";
		try{
			switch (preExiste) {
			case "1":
				retorno = "Pré";
				break;
			case "2":
				retorno = "Pós";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "verificaPreExistente", e);
		}
		return retorno;
	}

	/**
	 * Counts whole days from dt1 to dt2, both read as dd/MM/yyyy. A date without "/" is read as
	 * ddMMyyyy and gets slashes before its third and fifth characters, so "05032024" becomes
	 * "05/03/2024". The result is negative when dt2 is earlier, and 0 after a reported parse
	 * failure.
	 */
	public static long verQtdDiasEntreDatas(Context ctx, String dt1, String dt2){
		long qtdDias=0;

		if(!dt1.contains("/")){
			String dt = "";
			int cont = 2;
			for(int i = 0; i < dt1.length(); i++){
				// cont moves from 2 to 4 and then to 6, where it stops, so exactly two slashes are
				// inserted.
				if (i == cont){
					if(cont <= 4){
						dt+="/"+dt1.charAt(i);
						cont+=2;
					}else{
						dt+=dt1.charAt(i);
					}
				}else{
					dt+=dt1.charAt(i);
				}
			}
			dt1 = dt;
		}

		if(!dt2.contains("/")){
			String dt = "";
			int cont = 2;
			for(int i = 0; i < dt2.length(); i++){
				if (i == cont){
					if(cont <= 4){
						dt+="/"+dt2.charAt(i);
						cont+=2;
					}else{
						dt+=dt2.charAt(i);
					}
				}else{
					dt+=dt2.charAt(i);
				}
			}
			dt2 = dt;
		}

		try {
			DateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
			Date dataI = formato.parse(dt1);
			Date dataF = formato.parse(dt2);

			long unDia = 86400000;

			// The extra hour keeps a span shortened by a daylight-saving change from truncating to
			// one day less; 01/03 to 05/03 gives (4 days + 1 h) / 1 day = 4.
			qtdDias = (dataF.getTime() - dataI.getTime() + 3600000) / unDia;
		} catch (Exception e) {
			e.printStackTrace();
			gravaEnviaErro(ctx, "DIFERENCA ENTRE DIAS", e);
		}
		return qtdDias;
	}

	/**
	 * Maps numeric codes 0 to 6 to closing-type labels; other numbers give "", and non-numeric
	 * text is reported and gives "".
	 */
	public static String tipoFechamento(Context ctx, String tipo){
		String tp_Fech = "";
		try{
			switch (Integer.parseInt(tipo)) {
			case 0:
				tp_Fech = "Fechamento PADRÃO";
				break;
			case 1:
				tp_Fech = "FECHAMENTO DETALHADO DIARIAS";
				break;
			case 2:
				tp_Fech = "FECHAMENTO DETALHADO DIVERGÊNCIA";
				break;
			case 3:
				tp_Fech = "FECHAMENTO CESP";
				break;
			case 4:
				tp_Fech = "FECHAMENTO PS PADRÃO";
				break;
			case 5:
				tp_Fech = "FECHAMENTO PS PADRÃO JUSTIFICATIVA";
				break;
			case 6:
				tp_Fech = "FECHAMENTO PS PADRÃO LOTE";
				break;
			default:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "Tipo Fechamento", e);
		}
		return tp_Fech;
	}

	// GERAR ID ÚNICO NESTA VERSÃO
	public String geraID(Context ctx){
		// The identifier is the current time in epoch milliseconds, so two calls in the same
		// millisecond return the same text.
		String identificador = "";
		try{
			long tempo = new java.util.Date().getTime();
			identificador = String.valueOf(tempo);
		}catch(Exception e){
			e.printStackTrace();
			gravaEnviaErro(ctx, "GERAR ID", e);
		}
		return identificador;
	}

	// Validador de JSON
	public static boolean validaJson(String json_str){
		// Accepts text that parses as a JSON object or, failing that, as an array; "{}" and "[1]"
		// pass, while "abc" fails.
		try{
			new JSONObject(json_str);
		}catch (JSONException ex1){
			try{
				new JSONArray(json_str);
			}catch (JSONException ex2){
				return false;
			}
		}
		return true;
	}

	public static boolean isNullOrBlank(String param) {
		// Unlike isEmpty, the text "null" counts as filled.
		if (param == null || param.trim().equals("")) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the patient's first joined row has a non-blank diagnosis, evolution text and
	 * entry date. The LEFT JOIN keeps patients without evolutions, whose evolution column is null
	 * and so gives false. With several evolutions, only the first row is checked. A missing
	 * patient or an error also gives false.
	 */
	public static boolean verificaSePodeDarAlta(Context ctx, String codPaci) {
		Cursor cursor_paciente = null;
		Boolean temPaciente = false;
		try {
			cursor_paciente = ConexaoAndroid.executaSelect(ctx, "app_paciente", new String[]{
					"app_paciente.Nome AS nomePac", 
					"app_paciente.Diagnostico AS diagPac", 
					"app_evolucao.DESC_EVOL AS evolPac",
					"app_paciente.Data_entrada AS dataEntrada"}, 
					new String[]{"LEFT JOIN app_evolucao ON app_evolucao.COD_PAC = app_paciente.Codigo"}, 
					"app_paciente.Codigo = '"+String.valueOf(codPaci).replace("'", "''")+"'", null, null);

			if (cursor_paciente.getCount() > 0) {
				cursor_paciente.moveToFirst();
				String diagPac = cursor_paciente.getString(cursor_paciente.getColumnIndex("diagPac"));
				String evolPac = cursor_paciente.getString(cursor_paciente.getColumnIndex("evolPac"));
				String dataEntrada = cursor_paciente.getString(cursor_paciente.getColumnIndex("dataEntrada"));
				if(isNullOrBlank(diagPac) || isNullOrBlank(evolPac) || isNullOrBlank(dataEntrada)){
					temPaciente = false;
				}else{
					temPaciente = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "GERAR ID", e);
		}finally{
			if (cursor_paciente != null) cursor_paciente.close();
			ConexaoAndroid.fechaBD();
		}
		return temPaciente;
	}

	/**
	 * '-' is accepted as a separator. Hours above 24, minutes above 59 and parts that are not
	 * numbers fail, so "24:00" passes and "08::00" fails. An empty value, or one without a
	 * separator, returns true.
	 */
	public static boolean verificaHora(Context ctx, String hora) {
		Boolean resultado = true;
		try {
			if (!hora.equals("")) {
				String horario = hora.replace("-", ":");

				if(horario.contains(":")){
					String[] partes = horario.split(":");
					int horas = Integer.parseInt(partes[0]);
					if (horas > 24){
						resultado = false;
					}
					// A time with nothing after the separator, such as "08:", has no minute part,
					// so this lookup throws and the result is false.
					int min = Integer.parseInt(partes[1]);
					if (min > 59){
						resultado = false;
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "GERAR ID", e);
			resultado = false;
		}
		return resultado;
	}

	/**
	 * Empty text is valid; otherwise text of up to 10 characters must parse strictly as
	 * dd/MM/yyyy, so "31/02/2024" fails. Longer text is invalid without parsing, and a null dt
	 * gives false through the catch.
	 */
	public static boolean verificaData(Context ctx, String dt) {
		Boolean resultado = true;
		try {
			if (!dt.equals("")) {
				boolean dataValida = false;
				if (dt.length() > 0 && dt.length() <= 10) {
					dataValida = true;
					SimpleDateFormat formatador = new SimpleDateFormat("dd/MM/yyyy");
					formatador.setLenient(false);
					formatador.parse(dt);
				}else{
					dataValida = false;//data com tamanho invalido
				}
				if (!dataValida) {
					resultado = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultado = false;
		}
		return resultado;
	}

	/**
	 * Sets all five list-refresh flags in the Atualizacoes_Listas preferences to atua; commit
	 * writes them synchronously before returning.
	 */
	public static void atualizaAsListas(Context ctx, Boolean atua) {
		try{
			SharedPreferences sharedAtualizacoes = ctx.getSharedPreferences("Atualizacoes_Listas", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorAtualizacoes = sharedAtualizacoes.edit();

			editorAtualizacoes.putBoolean("atualizaListaPadrao", atua);
			editorAtualizacoes.putBoolean("atualizaListaInternacao", atua);
			editorAtualizacoes.putBoolean("atualizaListaUltVisita", atua);
			editorAtualizacoes.putBoolean("atualizaListaPendencia", atua);
			editorAtualizacoes.putBoolean("atualizaListaPreCadastro", atua);

			editorAtualizacoes.commit();

		}catch(Exception e){
			e.printStackTrace();
			Log.i("atualizaAsListas",e.getMessage());
		}
	}

	/**
	 * Pads day and month to two digits and prefixes a two-digit year with "20", so (24, 3, 5)
	 * gives "05/03/2024". Years of other lengths are kept as given, and if anything throws the
	 * result falls back to today's date.
	 */
	public static String verificaDiaMesAnoDig(int anos,int mes, int dia) {
		String anoDig = "";
		try {

			String diaS = String.valueOf(dia);
			if(dia<=9){
				diaS = "0"+dia;
			}
			String mesS = String.valueOf(mes);
			if(mes<=9){
				mesS = "0"+mes;
			}
			anoDig = String.valueOf(anos);
			if(anoDig.length()==2){
				anoDig = "20"+anos;
			}
			anoDig = diaS+"/"+mesS+"/"+anoDig;

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("verificaDiaMesAnoDig", e.getMessage());
			anoDig = Funcoes.pegarDataHora(0, 1);
		}
		return anoDig;
	}

	/**
	 * disparo 1 checks only the shape of a time: exactly three colon-separated parts of two
	 * characters each. disparo 0 parses dd/MM/yyyy and disparo 2 parses dd/MM/yyyy HH:mm:ss, both
	 * strictly. Any other disparo, or a failed parse, returns false. When obrigatorio is false,
	 * blank text is valid.
	 */
	public static boolean validaDataHora(int disparo, String dataHora,Boolean obrigatorio) {
		try {
			// campo opcional e vazio e considerado valido
			if(!obrigatorio && dataHora.trim().equals("")){
				return true;
			}
			if(disparo==1){
				if(dataHora.contains(":")){
					String[] partes = dataHora.split(":");
					if(partes.length==3){
						for (String parte : partes) {
							if(parte.length()!=2){
								return false;
							}
						}
						return true;
					}
				}
				return false;
			}
			DateFormat formatoData = null;
			if(disparo==0){
				formatoData = new SimpleDateFormat("dd/MM/yyyy");
			}else{
				if(disparo==1){
					formatoData = new SimpleDateFormat("HH:mm:ss");
				}else if(disparo==2){
					formatoData = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				}
			}
			// Strict mode rejects out-of-range fields such as day 32 instead of rolling them into
			// the next month.
			formatoData.setLenient(false);
			formatoData.parse(dataHora);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
