/*
 * Pairs a code with a description text; each private field is set and read only through its own
 * accessor pair.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerConvenio {

    private String codConv;
    private String descConv;

    public String getCodConv() {
        return codConv;
    }

    public void setCodConv(String codConv) {
        this.codConv = codConv;
    }

    public String getDescConv() {
        return descConv;
    }

    public void setDescConv(String descConv) {
        this.descConv = descConv;
    }
}
