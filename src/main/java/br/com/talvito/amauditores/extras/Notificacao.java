package br.com.talvito.amauditores.extras;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import br.com.talvito.amauditores.R;

/**
 * Notificações do aplicativo (fim do sincronismo de visitas, fim da atualização dos dados).
 * Não mexe em views, então pode ser chamada da thread da tela ou de uma thread de trabalho.
 */
public class Notificacao {

    private static final String CANAL_ID = "amauditores_sincronismo";
    private static final String CANAL_NOME = "Sincronismo";

    /**
     * Mostra uma notificação que, ao ser tocada, abre a tela informada.
     *
     * @param ctx    contexto de quem chama (activity ou aplicação)
     * @param texto  texto da notificação fechada
     * @param titulo título
     * @param linhas linhas mostradas quando a notificação é expandida (pode ser nulo)
     * @param tela   activity aberta pelo toque
     */
    public static void criaNotificacao(Context ctx, String texto, String titulo, String[] linhas, Class<?> tela) {
        try {
            Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;

            // Canal exigido a partir do Android 8 (API 26); criar de novo um canal existente não faz nada
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationChannel canal = new NotificationChannel(CANAL_ID, CANAL_NOME, NotificationManager.IMPORTANCE_DEFAULT);
                nm.createNotificationChannel(canal);
            }

            // Toque abre a tela numa tarefa nova (não há activity de origem quando vem de uma thread)
            Intent it = new Intent(app, tela);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            PendingIntent pi = PendingIntent.getActivity(app, 0, it, flags);

            // Linhas da notificação expandida
            NotificationCompat.InboxStyle estilo = new NotificationCompat.InboxStyle();
            estilo.setBigContentTitle(titulo);
            if (linhas != null) {
                for (String linha : linhas) {
                    estilo.addLine(linha);
                }
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CANAL_ID)
                    .setSmallIcon(R.drawable.logo)
                    .setContentTitle(titulo)
                    .setContentText(texto)
                    .setTicker(texto)
                    .setStyle(estilo)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Um id por texto: avisos diferentes (sincronismo, atualização) ficam lado a lado,
            // o mesmo aviso repetido substitui o anterior
            NotificationManagerCompat.from(app).notify(texto != null ? texto.hashCode() : 0, builder.build());
        } catch (Exception e) {
            // Sem notificação (ex.: permissão negada); quem chama segue normalmente
            e.printStackTrace();
            Log.i("NOTIFICACAO", "ERRO AO CRIAR NOTIFICAÇÃO");
            Funcoes.gravaEnviaErro(ctx, "CRIAR NOTIFICAÇÃO", e);
        }
    }
}
