package br.com.talvito.amauditores.fragments;

/**
 * Pre-registered patients (status P): the list of Pac_UltVisita_Fragment built with
 * montagemListaPac type 4.
 */
public class Pac_Pre_Cadastro extends Pac_UltVisita_Fragment {

    public Pac_Pre_Cadastro() {
        super(4, "atualizaListaPreCadastro", "Pac_Pre_Cadastro");
    }
}
