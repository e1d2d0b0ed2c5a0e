package br.com.talvito.amauditores.domain;

/**
 * Um CID escolhido na tabela de categorias: código e descrição. Serve tanto para as doenças de
 * base quanto para os diagnósticos secundários. Só idCid é int e vale 0 até ser definido.
 */
public class Diagnostico_Doencas {
    int idCid;
    String codCid;
    String descCid;

    public int getIdCid() {
        return idCid;
    }

    public void setIdCid(int idCid) {
        this.idCid = idCid;
    }

    public String getCodCid() {
        return codCid;
    }

    public void setCodCid(String codCid) {
        this.codCid = codCid;
    }

    public String getDescCid() {
        return descCid;
    }

    public void setDescCid(String descCid) {
        this.descCid = descCid;
    }
}
