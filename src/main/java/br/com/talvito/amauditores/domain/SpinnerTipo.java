/*
 * Pairs valorTipo with descTipo as private text values; the setters keep whatever they are given,
 * including null or empty strings.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerTipo {

    private String valorTipo;
    private String descTipo;

    public String getValorTipo() {
        return valorTipo;
    }

    public void setValorTipo(String valorTipo) {
        this.valorTipo = valorTipo;
    }

    public String getDescTipo() {
        return descTipo;
    }

    public void setDescTipo(String descTipo) {
        this.descTipo = descTipo;
    }
}
