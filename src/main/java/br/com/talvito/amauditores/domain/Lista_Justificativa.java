/*
 * Holds a justification code and description that are set only through setters; codJust starts at
 * 0 and descJust at null.
 */
package br.com.talvito.amauditores.domain;

public class Lista_Justificativa {

    private int codJust;
    private String descJust;

    public int getCodJust() {
        return codJust;
    }

    public void setCodJust(int codJust) {
        this.codJust = codJust;
    }

    public String getDescJust() {
        return descJust;
    }

    public void setDescJust(String descJust) {
        this.descJust = descJust;
    }

}
