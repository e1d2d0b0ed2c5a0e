/*
 * Holds codTratamento and descTratamento as private text values with one getter and setter each;
 * nothing here validates, trims or converts them, so callers get back exactly what was set.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerTratamento {

    private String codTratamento;
    private String descTratamento;

    public String getCodTratamento() {
        return codTratamento;
    }

    public void setCodTratamento(String codTratamento) {
        this.codTratamento = codTratamento;
    }

    public String getDescTratamento() {
        return descTratamento;
    }

    public void setDescTratamento(String descTratamento) {
        this.descTratamento = descTratamento;
    }
}
