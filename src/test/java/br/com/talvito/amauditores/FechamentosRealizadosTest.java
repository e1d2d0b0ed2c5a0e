/*
 * Robolectric tests of the closings-done screen and the photo screen, each starting from a
 * logged-in main screen. Closings are first saved through the Padrão form with
 * FechamentosTest.salvaPadrao. The screens are then opened from the menu, and their recorded
 * intents are built into activities by hand. The test plays the camera: it writes a JPEG at the
 * path the app put in EXTRA_OUTPUT and delivers RESULT_OK. Midia, registered under the MediaStore
 * authority, answers the app's media call. The checks look at files under AM-Auditores/Fechamentos
 * and at rows in app_gera_numplanilha and app_mov_reduzido.
 */
package br.com.talvito.amauditores;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Captura_Foto;
import br.com.talvito.amauditores.Telas.Tela_Fechamento_Realizado;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Closings done: their list, Gerar PDF and Excluir; and the photo of a closing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FechamentosRealizadosTest extends ComServidor {

    private MainActivity main;

    @Before
    public void entra() throws Exception {
        // JUnit runs ComServidor's @Before first, so permissions and the sync server are ready
        // before the login runs.
        main = Apoio.entra().get();
    }

    /**
     * Robolectric only records the started intent. getNextStartedActivity takes it, and Apoio.abre
     * creates the screen from it.
     */
    private <T extends Activity> T abrePeloMenu(int item, Class<T> tela) {
        shadowOf(main).clickMenuItem(item);
        return Apoio.abre(tela, shadowOf(main).getNextStartedActivity());
    }

    /** Taps a row of the closings list and picks an option of the dialog it opens. */
    private static void escolhe(Tela_Fechamento_Realizado tela, int linha, int opcao) {
        ListView lista = tela.findViewById(R.id.lista_fechamentos);
        shadowOf(lista).performItemClick(linha);
        AlertDialog opcoes = ShadowAlertDialog.getLatestAlertDialog();
        // The option index picks from the dialog that the row tap opened. Idling afterwards runs
        // whatever the option posted to the main thread.
        shadowOf(opcoes).clickOnItem(opcao);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listaGeraOPdfEExcluiUmFechamento() throws Exception {
        FechamentosTest.salvaPadrao(main, "7101");
        FechamentosTest.salvaPadrao(main, "7102");
        Tela_Fechamento_Realizado tela = abrePeloMenu(R.id.action_fechamentos_realizados, Tela_Fechamento_Realizado.class);
        ListView lista = tela.findViewById(R.id.lista_fechamentos);
        // Both saved closings are listed.
        assertEquals(2, lista.getAdapter().getCount());

        // Row 1, option 0 (Gerar PDF). The PDF check below shows that row 1 is 7101, so the list
        // shows the later closing first.
        escolhe(tela, 1, 0);
        // The PDF is made off the main thread. Either dialog title ends the wait, so a failure
        // shows up in the PDF check rather than as a timeout.
        Apoio.espera(() -> FechamentosTest.tituloDoDialogo().startsWith("Arquivo PDF") || FechamentosTest.tituloDoDialogo().startsWith("Atenção"));
        assertTrue(Apoio.textoDoPdf("7101").contains("MARIA APARECIDA DA SILVA"));

        // Row 0 (7102), option 1 (Excluir), confirmed with SIM.
        escolhe(tela, 0, 1);
        Apoio.tocaNoDialogo("SIM");
        // Deleting removes the planilha row and its movement row, keeps the other closing's rows,
        // and refreshes the list to one entry.
        assertEquals(0, Apoio.conta("app_gera_numplanilha", "num_planilha = '7102'"));
        assertEquals(0, Apoio.conta("app_mov_reduzido", "Planilha = '7102'"));
        assertEquals(1, Apoio.conta("app_mov_reduzido", "Planilha = '7101'"));
        assertEquals(1, lista.getAdapter().getCount());
    }

    /**
     * The device's media scanner, which turns the file the app hands the camera into a media
     * address; here it hands the same file back.
     */
    public static class Midia extends ContentProvider {
        /**
         * Whatever path the app passes as arg comes back under EXTRA_STREAM as a file Uri. The
         * other provider methods do nothing.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle resposta = new Bundle();
            resposta.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return resposta;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so calls to it go through.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void fotoTiradaFicaNaPastaDoFechamento() throws Exception {
        // The provider is registered per test, before the photo screen opens and calls it.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        FechamentosTest.salvaPadrao(main, "7103");
        Tela_Captura_Foto tela = abrePeloMenu(R.id.action_foto, Tela_Captura_Foto.class);
        // With only 7103 saved, row 0 of the planilha dialog is 7103, as the next assertion
        // confirms.
        escolhePlanilha(tela, 0);
        assertEquals("7103", ((TextView) tela.findViewById(R.id.edt_Planilha)).getText().toString());

        // The host plays the camera: a picture written where the app asked, and RESULT_OK.
        Intent camera = fotografa(tela);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Delivers the camera's result to the screen's onActivityResult, as if the user had taken
        // the picture.
        shadowOf(tela).receiveResult(camera, Activity.RESULT_OK, null);

        // btnchek saves the photo. The screen finishes, and the picture lands as <planilha>.jpg in
        // that closing's folder with the planilha row marked enviar = 1.
        tela.findViewById(R.id.btnchek).performClick();
        assertTrue(tela.isFinishing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AM-Auditores/Fechamentos/7103/7103.jpg").isFile());
        assertEquals(1, Apoio.conta("app_gera_numplanilha", "num_planilha = '7103' AND enviar = 1"));
    }

    /** Picks a planilha in the photo screen's dialog. */
    private static void escolhePlanilha(Tela_Captura_Foto tela, int linha) {
        tela.findViewById(R.id.imgPesquisa).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lst_MenuDialog)).performItemClick(linha);
    }

    /** Taps the camera button and, as the host's camera, writes a picture where the app asked. */
    private static Intent fotografa(Tela_Captura_Foto tela) throws Exception {
        // The camera intent is taken from the recorded activity-for-result starts. EXTRA_OUTPUT
        // holds the Uri whose path the app expects the picture at.
        tela.findViewById(R.id.imageButton).performClick();
        Intent camera = shadowOf(tela).getNextStartedActivityForResult().intent;
        Bitmap imagem = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        imagem.eraseColor(Color.BLUE);
        // try-with-resources closes the stream before the intent is returned, so the JPEG is
        // complete when the app reads it.
        try (FileOutputStream saida = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            imagem.compress(Bitmap.CompressFormat.JPEG, 90, saida);
        }
        return camera;
    }

    @Test
    public void fotoDeUmaPlanilhaNaoVaiParaOutraEscolhidaDepois() throws Exception {
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        FechamentosTest.salvaPadrao(main, "7104");
        FechamentosTest.salvaPadrao(main, "7105");
        Tela_Captura_Foto tela = abrePeloMenu(R.id.action_foto, Tela_Captura_Foto.class);
        escolhePlanilha(tela, 0);
        // The photo is taken while the first planilha (row 0) is chosen. The second planilha is
        // then picked before saving.
        shadowOf(tela).receiveResult(fotografa(tela), Activity.RESULT_OK, null);
        escolhePlanilha(tela, 1);
        assertEquals("7105", ((TextView) tela.findViewById(R.id.edt_Planilha)).getText().toString());

        tela.findViewById(R.id.btnchek).performClick();
        // The earlier photo must not be saved into 7105's folder. No row at all may be marked for
        // sending.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "AM-Auditores/Fechamentos/7105/7104.jpg").exists());
        assertEquals(0, Apoio.conta("app_gera_numplanilha", "enviar = 1"));
    }

    @Test
    public void fotoSeSalvaComATelaRecriadaDuranteACamera() throws Exception {
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
        FechamentosTest.salvaPadrao(main, "7106");
        shadowOf(main).clickMenuItem(R.id.action_foto);
        // The controller is kept so that recreate can be called while the camera is "open".
        ActivityController<Tela_Captura_Foto> controle = Robolectric.buildActivity(Tela_Captura_Foto.class, shadowOf(main).getNextStartedActivity()).setup();
        escolhePlanilha(controle.get(), 0);
        Intent camera = fotografa(controle.get());

        // Destroys and rebuilds the screen, as a configuration change during the camera would. The
        // result then goes to the new instance, which must still know the planilha and the photo
        // path for the save below to succeed.
        controle.recreate();
        shadowOf(controle.get()).receiveResult(camera, Activity.RESULT_OK, null);
        controle.get().findViewById(R.id.btnchek).performClick();
        assertTrue(controle.get().isFinishing());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "AM-Auditores/Fechamentos/7106/7106.jpg").isFile());
        assertEquals(1, Apoio.conta("app_gera_numplanilha", "num_planilha = '7106' AND enviar = 1"));
    }
}
