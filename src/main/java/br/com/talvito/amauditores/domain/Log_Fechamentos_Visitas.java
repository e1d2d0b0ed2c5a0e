/*
 * Plain holder for six text values, each stored and returned unchanged by its getter and setter,
 * with only the default constructor.
 */
package br.com.talvito.amauditores.domain;

public class Log_Fechamentos_Visitas {
    /**
     * Package-private fields: code in this package may set them directly, so the setters are not
     * the only way values change; unset fields are null.
     */
    String codPac;
    String descPac;
    /**
     * Kept as plain text with no date parsing.
     */
    String dataGerado;
    String tipoFechamento;
    String Planilha;
    String tipoVisita;

    public String getTipoVisita() {
        return tipoVisita;
    }

    public void setTipoVisita(String tipoVisita) {
        this.tipoVisita = tipoVisita;
    }

    public String getPlanilha() {
        return Planilha;
    }

    public void setPlanilha(String planilha) {
        Planilha = planilha;
    }

    public String getTipoFechamento() {
        return tipoFechamento;
    }

    public void setTipoFechamento(String tipoFechamento) {
        this.tipoFechamento = tipoFechamento;
    }

    public String getDataGerado() {
        return dataGerado;
    }

    public void setDataGerado(String dataGerado) {
        this.dataGerado = dataGerado;
    }

    public String getCodPac() {
        return codPac;
    }

    public void setCodPac(String codPac) {
        this.codPac = codPac;
    }

    public String getDescPac() {
        return descPac;
    }

    public void setDescPac(String descPac) {
        this.descPac = descPac;
    }
}
