/*
 * Holds codRN and descRN as private text, each stored by its setter and returned by its getter
 * unchanged.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerRN {

    private String codRN;
    private String descRN;

    public String getCodRN() {
        return codRN;
    }

    public void setCodRN(String codRN) {
        this.codRN = codRN;
    }

    public String getDescRN() {
        return descRN;
    }

    public void setDescRN(String descRN) {
        this.descRN = descRN;
    }
}
