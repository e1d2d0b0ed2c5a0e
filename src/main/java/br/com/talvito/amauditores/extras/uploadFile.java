/*
 * Uploads a named zip file from the app's external-storage folder to the sync server as a
 * multipart POST, then tidies up local files according to the result. The server URL is the
 * homologation or production resource, chosen by the developer-mode preference. The request body
 * is streamed in chunks, and the whole text response is read back. Only a 200 status with a body
 * of exactly "1" counts as success. On success the finally block moves the zip to the backup
 * folder, deletes that closing's image folder and marks its row with enviar = 2. On any other
 * outcome it deletes the zip.
 */
package br.com.talvito.amauditores.extras;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import br.com.talvito.amauditores.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class uploadFile {

    /**
     * local_arquivo is a file name inside the "Arquivos Zip" folder. Exceptions in the try block
     * are caught and reported, not rethrown, so the declared IOException can only reach the caller
     * from the cleanup in finally.
     */
    public static void uploadFile(Context mctx, String local_arquivo) throws IOException {
        HttpURLConnection connection = null;
        DataOutputStream outputStream;

        String urlServer;
        String twoHyphens;
        String Tag="uploadFile";
        int bytesRead;

        // These start at "0" and 0, so if the upload fails or never starts, the finally block
        // takes its delete branch.
        String responseFromServer = "0";
        int serverResponseCode = 0;

        File sourceFile = null;
        FileInputStream fileInputStream = null;
        try {

            // Developer mode is on only when the stored preference equals "1".
            boolean isDesenvolvedor = new SharedPreferencesConfig(mctx).getMODO_DESENVOLVEDOR().equals("1");

            // var servidor
            if (isDesenvolvedor) {
                urlServer = mctx.getString(R.string.URL_SINCRO_HOM); //HOMOLOGAÇÃO
            } else {
                urlServer = mctx.getString(R.string.URL_SINCRO_PROD); //PRODUCAO
            }

            sourceFile = new File(Environment.getExternalStorageDirectory() + "/AM-Auditores/Arquivos Zip/" + local_arquivo);
            String sourceFileUri = sourceFile.toString();
            String fileName = sourceFile.getName().toString();


            String upLoadServerUri;
            // The action parameter is concatenated straight onto the configured server URL with no
            // separator added.
            upLoadServerUri = urlServer+"acao=4";
            String lineEnd = "\r\n";
            // Each part opens with "--" + boundary + CRLF and the body closes with "--*****--" +
            // CRLF. The boundary must match the one declared in Content-Type.
            String boundary = "*****";
            twoHyphens = "--";
            int bytesAvailable;
            int bufferSize;
            byte[] buffer;
            // Caps each chunk read from the file at 1 MiB.
            int maxBufferSize = 1024 * 1024;
            // A missing file is only logged and no request is sent. The response code stays 0, so
            // finally goes to its else branch.
            if (!sourceFile.isFile()) {
                Log.e("uploadFile", "Source File not exist :" + sourceFileUri+fileName);
            } else {
                fileInputStream = new FileInputStream(sourceFile);
                URL url = new URL(upLoadServerUri);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                connection.setRequestProperty("uploaded_file", fileName);
                outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                // The body is a single form part named uploaded_file that carries the file name.
                outputStream.writeBytes("Content-Disposition: form-data; name=uploaded_file;filename="+fileName + lineEnd);
                outputStream.writeBytes(lineEnd);
                // Chunk size is the bytes available, capped at 1 MiB. For a 2.5 MiB file the reads
                // are 1 MiB, 1 MiB and 0.5 MiB. Then available() gives 0, a zero-length read
                // returns 0 and the loop stops.
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);


                while (bytesRead > 0) {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }
                // A CRLF ends the file data before the closing boundary.
                outputStream.writeBytes(lineEnd);
                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                // getResponseCode completes the request and blocks until the server answers.
                serverResponseCode = connection.getResponseCode();
                String serverResponseMessage = connection.getResponseMessage();

                Log.i(Tag, "HTTP Response is : " + serverResponseMessage + ": " + serverResponseCode);

                // A 200 here is only logged. The move-to-backup decision also requires the body to
                // equal "1".
                if(serverResponseCode == 200){
                    Log.i(Tag, "Realizado com Sucesso!");
                }

                //LÊ A STRING RETORNADA PELO SERVIDOR
                BufferedReader bf = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                StringBuilder sBuilder = new StringBuilder();

                // Lines are joined without separators, so a body of "1" followed by a newline
                // still compares equal to "1".
                while ((line = bf.readLine()) != null) {
                    sBuilder.append(line);
                }

                fileInputStream.close();
                outputStream.flush();
                outputStream.close();
                responseFromServer = sBuilder.toString();

                Log.i("RESPOSTA DO SITE", responseFromServer);
            }



        } catch (Exception e) {

            e.printStackTrace();

            // Errors are recorded under the label "UPLOAD", and execution continues into finally.
            Funcoes.gravaEnviaErro(mctx, "UPLOAD", e);

        }finally{

            //MOVE ARQUIVO PARA A PASTA DE BACKUP APÓS DAR OK LA NO SERVIDOR.
            if (serverResponseCode == 200 && responseFromServer.equals("1")) {

                // MOVE ARQUIVO
                if (sourceFile.exists()) {
                    // If renameTo returns false, the zip stays where it is and neither the folder
                    // cleanup nor the database update runs.
                    File filePasta = new File(Environment.getExternalStorageDirectory() + "/AM-Auditores/Arquivos Backup");
                    if(sourceFile.renameTo(new File(filePasta, sourceFile.getName()))){
                        Log.i("ARQUIVO", "ARQUIVO MOVIDO PARA BACKUP!");

                        // DELETA ARQUIVO
                        sourceFile.delete();

                        Log.i("ARQUIVO", "ARQUIVO REMOVIDO DO ARQUIVOS ZIP!");



                        // The planilha number is the text between the last '-' and the first '.'.
                        // For example, "abc-123.zip" yields "123".
                        String num_planilha = local_arquivo.substring(local_arquivo.lastIndexOf("-")+1, local_arquivo.indexOf("."));

                        // File.delete cannot remove a non-empty directory, so the files inside are
                        // deleted first. Only direct files are removed, so a nested subfolder
                        // would keep dirApp in place.
                        File dirApp = new File(Environment.getExternalStorageDirectory() + "/AM-Auditores/Fechamentos/" + num_planilha);
                        //VERIFICAR SE O ARQUIVO JÁ EXISTE
                        if (dirApp.exists()) {
                            File[] files;
                            if (dirApp.isDirectory()) {
                                // DELETA AS IMAGENS
                                files = dirApp.listFiles();
                                for (File file : files) {
                                    file.delete();
                                }
                            }
                            // DELETA PASTAS
                            dirApp.delete();
                            Log.i("ARQUIVO", "ARQUIVO FECHAMENTO DELETADO!");
                        }


                        // ESCAPA AS ASPAS DO NOME VINDO DO ARQUIVO
                        ConexaoAndroid.executaSqlLivre(mctx, "UPDATE app_gera_numplanilha SET enviar = 2 WHERE num_planilha = '" + num_planilha.replace("'", "''") + "'");

                        // The row now has enviar = 2, the value List_LogExportFec_Fragment filters
                        // on.
                        Log.i("ARQUIVO", "UPDATE REALIZADO COM SUCESSO!");


                    }
                }

            } else {
                // A non-200 status, a body other than "1" or a caught exception all delete the zip
                // instead of keeping it.
                if (sourceFile.exists()) {
                    sourceFile.delete();
                }
            }

            // On the success path the stream was already closed. Closing a FileInputStream again
            // has no effect.
            if (fileInputStream != null) fileInputStream.close();
            // Releases the HTTP connection whether or not the request succeeded.
            if (connection != null) connection.disconnect();
        }

    }

}
