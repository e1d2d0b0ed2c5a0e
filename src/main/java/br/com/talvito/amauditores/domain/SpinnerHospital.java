/*
 * Pairs the text values codHosp and descHosp, both private, stored as given by the setters and
 * returned unchanged.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerHospital {

    private String codHosp;
    private String descHosp;

    public String getCodHosp() {
        return codHosp;
    }

    public void setCodHosp(String codHosp) {
        this.codHosp = codHosp;
    }

    public String getDescHosp() {
        return descHosp;
    }

    public void setDescHosp(String descHosp) {
        this.descHosp = descHosp;
    }
}
