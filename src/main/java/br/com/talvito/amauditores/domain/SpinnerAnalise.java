/*
 * Pairs a code with its description text, both private and reachable only through the getters and
 * setters, which store values unchanged.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerAnalise {

    private String codAnalise;
    private String descAnalise;

    public String getCodAnalise() {
        return codAnalise;
    }

    public void setCodAnalise(String codAnalise) {
        this.codAnalise = codAnalise;
    }

    public String getDescAnalise() {
        return descAnalise;
    }

    public void setDescAnalise(String descAnalise) {
        this.descAnalise = descAnalise;
    }
}
