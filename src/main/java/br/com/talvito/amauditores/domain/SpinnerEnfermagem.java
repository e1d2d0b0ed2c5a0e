/*
 * Holds idEnf, tratamentoEnf and crmEnf as private text values, each read and written only through
 * its own getter and setter with no checks.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerEnfermagem {

    /**
     * Kept as a String, not a number, so ids compare as text.
     */
    private String idEnf;
    private String tratamentoEnf;
    private String crmEnf;

    public String getIdEnf() {
        return idEnf;
    }

    public void setIdEnf(String idEnf) {
        this.idEnf = idEnf;
    }

    public String getTratamentoEnf() {
        return tratamentoEnf;
    }

    public void setTratamentoEnf(String tratamentoEnf) {
        this.tratamentoEnf = tratamentoEnf;
    }

    public String getCrmEnf() {
        return crmEnf;
    }

    public void setCrmEnf(String crmEnf) {
        this.crmEnf = crmEnf;
    }
}
