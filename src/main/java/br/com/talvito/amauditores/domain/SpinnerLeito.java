/*
 * Pairs the private text values codLeito and descLeito; setters store them as given and getters
 * return them, with null until set.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerLeito {

    private String codLeito;
    private String descLeito;

    public String getCodLeito() {
        return codLeito;
    }

    public void setCodLeito(String codLeito) {
        this.codLeito = codLeito;
    }

    public String getDescLeito() {
        return descLeito;
    }

    public void setDescLeito(String descLeito) {
        this.descLeito = descLeito;
    }
}
