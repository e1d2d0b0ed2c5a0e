package br.com.talvito.amauditores.Telas;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.adapters.TabsListExportAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Log de exportação, aberta pela notificação do sincronismo: aba VISITAS (log_exportado) e aba
 * FECHAMENTOS (planilhas enviadas, enviar = 2).
 */
public class Tela_Log_Export extends AppCompatActivity {

    private Context ctx;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As linhas das listas usam SimpleDraweeView; a tela pode ser aberta pela notificação
        // sem passar pela MainActivity
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        setContentView(R.layout.tela_log_export);
        ctx = this;

        mToolbar = findViewById(R.id.tb_main);
        mToolbar.setTitle("Log de Exportação");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Abas; o botão R.id.fab é ligado pelos próprios fragmentos (setFloatingActionButton)
        ViewPager mViewPager = findViewById(R.id.vp_tabs);
        mViewPager.setAdapter(new TabsListExportAdapter(getSupportFragmentManager(), ctx));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
