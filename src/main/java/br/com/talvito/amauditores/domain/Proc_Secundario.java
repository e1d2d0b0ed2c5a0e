/*
 * Plain holder for one integer id and four text values, stored and returned unchanged by paired
 * getters and setters.
 */
package br.com.talvito.amauditores.domain;

public class Proc_Secundario {
    /**
     * Only numeric field, so it defaults to 0 when never set; the rest default to null.
     */
    int idProcSec;
    String codProcSec;
    String cihProcSec;
    /**
     * Kept as text, so any quantity arrives unparsed and callers must convert it themselves.
     */
    String qtdProcSec;
    String hExtraProcSec;

    public int getIdProcSec() {
        return idProcSec;
    }

    public void setIdProcSec(int idProcSec) {
        this.idProcSec = idProcSec;
    }

    public String getCodProcSec() {
        return codProcSec;
    }

    public void setCodProcSec(String codProcSec) {
        this.codProcSec = codProcSec;
    }

    public String getCihProcSec() {
        return cihProcSec;
    }

    public void setCihProcSec(String cihProcSec) {
        this.cihProcSec = cihProcSec;
    }

    public String getQtdProcSec() {
        return qtdProcSec;
    }

    public void setQtdProcSec(String qtdProcSec) {
        this.qtdProcSec = qtdProcSec;
    }

    public String gethExtraProcSec() {
        return hExtraProcSec;
    }

    public void sethExtraProcSec(String hExtraProcSec) {
        this.hExtraProcSec = hExtraProcSec;
    }
}
