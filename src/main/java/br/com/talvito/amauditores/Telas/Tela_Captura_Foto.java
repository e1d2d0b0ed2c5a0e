/*
 * Lets the user pick a planilha, has the camera app write a full-size photo into a temporary file
 * named after it, previews that photo, and on save stores a downscaled JPEG under
 * Fechamentos/<planilha>/ and marks the planilha as sent. The fields pastaTemp, nomefoto and
 * imageFile are shared by the capture button, the preview in onActivityResult, the picker dialog
 * and the save button. nomefoto is saved in onSaveInstanceState, so the preview can still find the
 * file if the activity is recreated while the camera is open. Save expects a capture for the same
 * planilha first; otherwise it throws and shows the error toast.
 */
package br.com.talvito.amauditores.Telas;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Lista_fechamento;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

import com.dd.processbutton.iml.ActionProcessButton;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Tela_Captura_Foto extends AppCompatActivity {

    private Toolbar mToolbar;
    /**
     * pastaTemp is the root folder where the camera writes the full-size temporary file;
     * pastaCriada is the per-planilha destination of the scaled copy.
     */
    private File imageFile, pastaTemp,pastaCriada;
    private ImageView imageFoto;
    private Bitmap myBitmap,decoded;
    private Context ctx;
    private MaterialEditText edt_Planilha;
    private String nomefoto;
    /**
     * Becomes true only at the end of a successful save; the finally block reads it to choose
     * between the success toast plus finish and the error toast.
     */
    private boolean imgSalva =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.tela_captura_foto);
        ctx =this;
        
        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Capturar Imagem");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edt_Planilha = findViewById(R.id.edt_Planilha);
        // Disabled, so the number only arrives through the picker dialog's setText.
        edt_Planilha.setEnabled(false);

        // Recreated while the camera was open: the photo's file comes back from the saved state.
        if (savedInstanceState != null && savedInstanceState.getString("nomefoto") != null) {
            nomefoto = savedInstanceState.getString("nomefoto");
            pastaTemp = new File(Environment.getExternalStorageDirectory() + "/" + ctx.getString(R.string.diretorio_raiz));
            imageFile = new File(pastaTemp, nomefoto);
        }

        ImageButton imgPesquisa = findViewById(R.id.imgPesquisa);
        imgPesquisa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                montaPesquisaFech();
            }
        });

        ImageButton imageButton = findViewById(R.id.imageButton);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The photo file name is built from the planilha number, so capture is refused
                // while the field is empty.
                if(!edt_Planilha.getText().toString().equals("")){
                    pastaTemp = new File(Environment.getExternalStorageDirectory() + "/" +
                            ctx.getString(R.string.diretorio_raiz));
                    nomefoto=edt_Planilha.getText().toString()+".jpg";
                    imageFile = new File(pastaTemp,nomefoto);
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT makes the camera app write the full-resolution image to
                    // imageFile instead of returning only a small thumbnail in the result.
                    i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                    // Request code 19 is matched in onActivityResult to trigger the preview.
                    startActivityForResult(i, 19);
                }else{
                    edt_Planilha.setError("Digite o N° da Planilha!");
                }
            }
        });
        
        ActionProcessButton btnchek = findViewById(R.id.btnchek);
        btnchek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!edt_Planilha.getText().toString().equals("")) {

                        pastaCriada = new File(Environment.getExternalStorageDirectory() + "/" +
                                ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/"+edt_Planilha.getText().toString());
                        // mkdirs also creates the intermediate Fechamentos folder on the first
                        // save.
                        if (!pastaCriada.exists()) {pastaCriada.mkdirs();}
                        File f = new File(Environment.getExternalStorageDirectory() + "/" +
                                ctx.getString(R.string.diretorio_raiz) + "/Fechamentos/"+edt_Planilha.getText().toString()+"/"+nomefoto);
                        Log.i("SALVAR FOTO: ", f.toString());

                        // Decodes the temporary photo at full resolution; if it is missing,
                        // decodeFile returns null, getHeight throws, and control lands in the
                        // catch with imgSalva false.
                        myBitmap = BitmapFactory.decodeFile(pastaTemp.getAbsolutePath() + "/" + nomefoto);

                        int nh = 0;
                        int nw = 0;

                        int altura = myBitmap.getHeight();
                        int largura = myBitmap.getWidth();

                        // Scale so the larger side becomes 800 px, keeping the aspect ratio
                        if (largura > altura) {

                            nw = 800;
                            // Example: a 4000x3000 photo gives nw 800 and nh 800*3000/4000 = 600;
                            // a 3000x4000 photo takes the else branch and gives 600x800; a square
                            // photo also goes to else, giving 800x800; integer division truncates.
                            nh = (nw * altura) / largura;

                        } else {

                            nh = 800;
                            nw = (largura * nh) / altura;

                        }

                        // Part of the compression
                        decoded = Bitmap.createScaledBitmap(myBitmap, nw, nh, false);
                        // An earlier photo with the same file name is overwritten.
                        OutputStream fOut = new FileOutputStream(f.toString());

                        // You can directly use the JPEG or PNG format
                        decoded.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                        fOut.flush();
                        fOut.close();

                        // Frees the full-size bitmap; only the scaled copy stays referenced.
                        myBitmap.recycle();

                        // The original is deleted only after the scaled copy is written, so a
                        // failure earlier keeps it for another attempt.
                        File fExt = new File(pastaTemp.getAbsolutePath() + "/" + nomefoto);
                        if (fExt.exists()) {
                            fExt.delete();
                        }

                        // Setting enviar = 1 removes the planilha from the picker, which lists
                        // only enviar = 0; doubling single quotes keeps the typed value inside the
                        // SQL string literal.
                        ConexaoAndroid.executaSqlLivre(ctx,"UPDATE app_gera_numplanilha SET enviar = 1 WHERE num_planilha = '"+
                                edt_Planilha.getText().toString().replace("'", "''") + "'");

                        imgSalva=true;
                    } else {
                        edt_Planilha.setError("Digite o N° da Planilha!");
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    Funcoes.gravaEnviaErro(ctx, "btnchek Tirar Foto", e);
                    imgSalva = false;
                }finally {
                    // Also reached after the empty-field branch, where imgSalva is still false, so
                    // the error toast appears along with the field error.
                    if(imgSalva){
                        Toast.makeText(ctx, "Imagem salva com sucesso!", Toast.LENGTH_LONG).show();
                        finish();
                    }else{
                        Toast.makeText(ctx, "Erro ao gravar imagem, tente novamente!", Toast.LENGTH_LONG).show();

                    }
                }
            }
        });
        
    }

    /**
     * Runs after every return from the camera, whatever the result code, so a cancelled capture
     * leads to the not-found toast.
     */
    private void carregaImg() {
        try {
            imageFoto = findViewById(R.id.imageFoto);

            if (!imageFile.exists()) {
                Toast.makeText(ctx, "Imagem não Enontrada!", Toast.LENGTH_LONG).show();
            } else {
                // Decodes at full resolution for the preview; the save step decodes the file again
                // on its own.
                myBitmap = BitmapFactory.decodeFile(pastaTemp.getAbsolutePath() + "/" + nomefoto);
                imageFoto.setImageBitmap(myBitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx,"CARREGAR IMG",e);
        }

    }


    /**
     * Builds a dialog listing every planilha with enviar = 0, labelled with a name from one of the
     * two joined tables; choosing one fills edt_Planilha and nomefoto.
     */
    private void montaPesquisaFech(){
        try{
            setTheme(R.style.AlertDialogCustom);
            final Dialog dialogListaFech = new Dialog(ctx);
            dialogListaFech.setContentView(R.layout.menu_dialog);
            dialogListaFech.setTitle("Selecione o Fechamento");
            dialogListaFech.setCancelable(true);

            final EditText pesqPac = dialogListaFech.findViewById(R.id.pesqPac);
            // The shared dialog layout's search field and icon are hidden because this list has no
            // filter.
            pesqPac.setVisibility(View.GONE);
            final ImageView imgBusca = dialogListaFech.findViewById(R.id.imgBusca);
            imgBusca.setVisibility(View.GONE);

            final ListView lst_MenuDialog = dialogListaFech.findViewById(R.id.lst_MenuDialog);

            final ArrayList<Lista_fechamento> arListMenu = new ArrayList<>();

            Lista_fechamento listMenu;

            String[]campos ={"num_planilha","app_mov_reduzido.Nome","app_mov_reduzido_ps.Nome"};
            String[] joins={
                    "LEFT JOIN app_mov_reduzido" +
                            " ON app_gera_numplanilha.num_planilha = app_mov_reduzido.Planilha",
                    "LEFT JOIN app_mov_reduzido_ps" +
                            " ON app_gera_numplanilha.num_planilha = app_mov_reduzido_ps.Planilha"};
            // The LEFT JOINs keep planilhas that have no row in either table; their Nome columns
            // come back null.
            Cursor cs = ConexaoAndroid.executaSelect(ctx,"app_gera_numplanilha",campos,joins,
                    "enviar = 0",null,"num_planilha ASC");
            // With no pending planilha the dialog is never shown, only a toast.
            if(cs.getCount() > 0){
                while (cs.moveToNext()) {
                    listMenu = new Lista_fechamento();
                    listMenu.setPlanilha(cs.getString(cs.getColumnIndex(campos[0])));

                    // Both Nome columns answer getColumnIndex with the first one, so they are read
                    // by their place in campos.
                    int indexNome = 1;
                    // Falls back to the second table's Nome when the first is null; if both are
                    // null, the label reads "null" after string concatenation.
                    if(cs.getString(indexNome) == null){
                        indexNome = 2;
                    }
                    listMenu.setListDescricao(cs.getString(indexNome));
                    arListMenu.add(listMenu);
                }

                // menuItens keeps arListMenu's order, so a clicked position indexes straight into
                // arListMenu.
                String[] menuItens = new String[arListMenu.size()];

                for (int i = 0; i < arListMenu.size(); i++) {
                    menuItens[i] = arListMenu.get(i).getPlanilha() + " - " +
                            arListMenu.get(i).getListDescricao();
                }
                ArrayAdapter<String> adp = new ArrayAdapter<String>(ctx,
                        android.R.layout.simple_list_item_1, menuItens);

                lst_MenuDialog.setAdapter(adp);

                lst_MenuDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Appending "" turns the planilha value into a String for setText.
                        edt_Planilha.setText(arListMenu.get(position).getPlanilha()+"");
                        // Save reads the camera's file named after the planilha now chosen, so a
                        // photo taken for another planilha is not stored under this one.
                        nomefoto = edt_Planilha.getText().toString()+".jpg";
                        dialogListaFech.dismiss();
                    }
                });
                dialogListaFech.show();

            }else{
                Toast.makeText(ctx, "Não há nenhum fechamento disponível", Toast.LENGTH_LONG).show();
            }



        }catch (Exception e){
            e.printStackTrace();
            Funcoes.gravaEnviaErro(ctx,"montaPesquisaFech",e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            // Preview runs for request 19 whatever the resultCode.
            case 19:
                carregaImg();
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rounded toolbar background is applied only from Lollipop on.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_login, menu);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes the screen; every item is reported as handled.
        if (id == android.R.id.home){finish();}

        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate rebuilds pastaTemp and imageFile from this name when the activity is recreated.
        outState.putString("nomefoto", nomefoto);
    }
}
