package br.com.talvito.amauditores;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import servidor.ServidorSincro;

/** Tests that run the app against the sync server's stand-in, on a device that grants what the app asks. */
public abstract class ComServidor {

    protected ServidorSincro servidor;

    @Before
    public void preparaServidor() throws Exception {
        Apoio.preparaAparelho(RuntimeEnvironment.getApplication());
        servidor = Apoio.iniciaServidor();
    }

    @After
    public void encerraServidor() {
        servidor.para();
    }
}
