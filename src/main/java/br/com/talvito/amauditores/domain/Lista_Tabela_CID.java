package br.com.talvito.amauditores.domain;

/**
 * Um CID (código e descrição) das doenças de base e dos diagnósticos secundários do PDF do CESP.
 */
public class Lista_Tabela_CID {
    private String codCID;
    private String descricaoCID;

    public String getCodCID() {
        return codCID;
    }

    public void setCodCID(String codCID) {
        this.codCID = codCID;
    }

    public String getDescricaoCID() {
        return descricaoCID;
    }

    public void setDescricaoCID(String descricaoCID) {
        this.descricaoCID = descricaoCID;
    }
}
