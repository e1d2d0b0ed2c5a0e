/*
 * Plain holder for five text values and one integer code, set and read through matching getters
 * and setters that store values as given.
 */
package br.com.talvito.amauditores.domain;

public class Lista_fechamento {

    String listDescricao;
    /**
     * An int, unlike the other fields, so an unset code reads as 0 rather than null.
     */
    int listCod;
    String Planilha;
    String tipoFechamento;
    /**
     * Stored as given text; nothing here parses or checks it as a date.
     */
    String dataGerado;
    String codMov;

    public String getCodMov() {
        return codMov;
    }

    public void setCodMov(String codMov) {
        this.codMov = codMov;
    }

    public String getDataGerado() {
        return dataGerado;
    }

    public void setDataGerado(String dataGerado) {
        this.dataGerado = dataGerado;
    }

    public String getTipoFechamento() {
        return tipoFechamento;
    }

    public void setTipoFechamento(String tipoFechamento) {
        this.tipoFechamento = tipoFechamento;
    }

    public String getPlanilha() {
        return Planilha;
    }

    public void setPlanilha(String planilha) {
        Planilha = planilha;
    }

    public String getListDescricao() {
        return listDescricao;
    }

    public void setListDescricao(String listDescricao) {
        this.listDescricao = listDescricao;
    }

    public int getListCod() {
        return listCod;
    }

    public void setListCod(int listCod) {
        this.listCod = listCod;
    }
}
