package br.com.talvito.amauditores;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.talvito.amauditores.Telas.MainActivity;
import br.com.talvito.amauditores.Telas.Tela_Convenios;
import br.com.talvito.amauditores.Telas.Tela_Hospitais;
import br.com.talvito.amauditores.extras.ConexaoAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The patient lists of the main screen and the hospital and convênio filters. */
@RunWith(RobolectricTestRunner.class)
public class ListasTest extends ComServidor {

    /** Names shown by one tab, top to bottom. */
    static List<String> nomes(MainActivity main, int aba) {
        RecyclerView rv = Apoio.lista(main, aba);
        List<String> nomes = new ArrayList<>();
        // Iterates the RecyclerView's attached child views rather than its adapter, so only rows
        // that have been laid out are counted.
        for (int i = 0; i < rv.getChildCount(); i++) {
            nomes.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_model)).getText().toString());
        }
        return nomes;
    }

    /** Opens a filter screen from the main menu. */
    private static <T extends android.app.Activity> T abreFiltro(MainActivity main, int item, Class<T> tela) throws Exception {
        // The menu click is routed through the shadow, and the intent it started is passed to
        // Apoio.abre to build the filter screen.
        shadowOf(main).clickMenuItem(item);
        return Apoio.abre(tela, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void abasMostramOsPacientesNasSuasOrdens() throws Exception {
        MainActivity main = Apoio.entra().get();

        // Tab 0 lists the three patients alphabetically; tabs 1 and 2 hold the same three in other
        // orders.
        assertEquals(Arrays.asList("ANA BEATRIZ SOUZA", "JOSÉ CARLOS PEREIRA", "MARIA APARECIDA DA SILVA"), nomes(main, 0));
        assertEquals(Arrays.asList("JOSÉ CARLOS PEREIRA", "MARIA APARECIDA DA SILVA", "ANA BEATRIZ SOUZA"), nomes(main, 1));
        assertEquals(Arrays.asList("MARIA APARECIDA DA SILVA", "JOSÉ CARLOS PEREIRA", "ANA BEATRIZ SOUZA"), nomes(main, 2));
        // For the pendências tab only membership is checked: JOSÉ is pending and ANA is not.
        List<String> pendencias = nomes(main, 3);
        assertTrue(pendencias.contains("JOSÉ CARLOS PEREIRA"));
        assertFalse(pendencias.contains("ANA BEATRIZ SOUZA"));
        // Tab 4 holds two patients who appear in none of the other tabs.
        assertEquals(Arrays.asList("LÚCIA FERNANDES", "PEDRO HENRIQUE ALVES"), nomes(main, 4));

        // Opening row 1 of tab 4 shows that patient's record, whose tv_model carries the same name
        // as the list.
        assertEquals("PEDRO HENRIQUE ALVES", ((TextView) Apoio.abrePaciente(main, 4, 1).findViewById(R.id.tv_model)).getText().toString());
    }

    @Test
    public void filtrosEstreitamAsListasELimparRestaura() throws Exception {
        ActivityController<MainActivity> controle = Apoio.entra();
        MainActivity main = controle.get();
        // JOSÉ, of the second hospital, was discharged: no filter may bring him back.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_paciente SET status_pac = 'AP' WHERE Codigo = '1002'");

        Tela_Hospitais hospitais = abreFiltro(main, R.id.action_hospitais, Tela_Hospitais.class);
        ListView lista = hospitais.findViewById(android.R.id.list);
        // Adapter item 1 is the second hospital, the one JOSÉ belongs to.
        assertEquals("HOSPITAL SÃO LUCAS", lista.getAdapter().getItem(1));
        lista.setItemChecked(1, true);
        hospitais.findViewById(R.id.btnchek).performClick();
        // Confirming the choice closes the filter screen.
        assertTrue(hospitais.isFinishing());
        // The main screen is paused and resumed so its tabs are read again with the filter
        // applied.
        controle.pause().resume();
        assertEquals(Arrays.asList("ANA BEATRIZ SOUZA"), nomes(main, 0));
        // The pendências tab empties because its only listed patient from this hospital, JOSÉ, is
        // now discharged.
        assertEquals(new ArrayList<String>(), nomes(main, 3));

        hospitais = abreFiltro(main, R.id.action_hospitais, Tela_Hospitais.class);
        shadowOf(hospitais).clickMenuItem(R.id.limp_filtro);
        // Clearing the filter asks for confirmation, answered with the "Sim" button.
        Apoio.tocaNoDialogo("Sim");
        assertTrue(hospitais.isFinishing());
        controle.pause().resume();
        // With the filter cleared, tab 0 shows both remaining patients, while the discharged JOSÉ
        // stays out.
        assertEquals(Arrays.asList("ANA BEATRIZ SOUZA", "MARIA APARECIDA DA SILVA"), nomes(main, 0));

        Tela_Convenios convenios = abreFiltro(main, R.id.action_convenios, Tela_Convenios.class);
        lista = convenios.findViewById(android.R.id.list);
        // The convênio filter also picks its second entry, and after the resume only MARIA is left
        // in tab 0.
        assertEquals("UNIMED CENTRAL", lista.getAdapter().getItem(1));
        lista.setItemChecked(1, true);
        convenios.findViewById(R.id.btnchek).performClick();
        controle.pause().resume();
        assertEquals(Arrays.asList("MARIA APARECIDA DA SILVA"), nomes(main, 0));
    }

    @Test
    public void pendenciaSemLimiteNaoLevaOsDiasDoPacienteAnterior() throws Exception {
        MainActivity main = Apoio.entra().get();
        // MARIA's convênio sets no limit, so she is listed, after JOSÉ whose days are counted.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_convenios SET app_convenios_pendencia = 0 WHERE Codigo = '2'");
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_paciente SET Convenio = '2' WHERE Codigo = '1001'");

        // JOSÉ comes first and MARIA after him, even though her convênio sets no limit.
        assertEquals(Arrays.asList("JOSÉ CARLOS PEREIRA", "MARIA APARECIDA DA SILVA"), nomes(main, 3));
        // MARIA's row reports zero days instead of the count computed for JOSÉ in the row above.
        assertEquals("Qtd/Dias sem visitas: 0", ((TextView) Apoio.lista(main, 3).getChildAt(1).findViewById(R.id.pendencia)).getText().toString());
    }

    @Test
    public void pendenciasComDataDeVisitaInvalidaAbremVazias() throws Exception {
        MainActivity main = Apoio.entra().get();
        // Stores JOSÉ's visit date as day-first text with a time; with it, the pendências tab
        // opens with no rows.
        ConexaoAndroid.executaSqlLivre(main, "UPDATE app_evolucao SET DATA_VISITA = '10/12/2026 15:00:00' WHERE COD_PAC = '1002'");

        assertEquals(new ArrayList<String>(), nomes(main, 3));
    }
}
