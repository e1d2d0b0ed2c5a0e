/*
 * Holds codIdCampo, codTipoDado, descricaoCampo, tabelaCampo, campoTabela and campoObrigatorio,
 * all set together by the constructor in that order.
 */
package br.com.talvito.amauditores.domain;

public class Info {

    /**
     * The fields are public, so callers can read or overwrite them directly; the getters and
     * setters are a second route to the same values.
     */
    public int codIdCampo;
    public int codTipoDado;
    public String descricaoCampo;
    public String tabelaCampo;
    public String campoTabela;
    /**
     * An int rather than a boolean, and any integer is accepted, so callers must agree on which
     * values mean required.
     */
    public int campoObrigatorio;

    /**
     * Ints and Strings alternate, so swapping a code with a text fails to compile. The adjacent
     * String pair tabelaCampo and campoTabela, with their mirrored names, can be swapped silently.
     */
    public Info(int codIdCampo, int codTipoDado, String descricaoCampo, String tabelaCampo, String campoTabela, int campoObrigatorio) {
        this.codIdCampo = codIdCampo;
        this.codTipoDado = codTipoDado;
        this.descricaoCampo = descricaoCampo;
        this.tabelaCampo = tabelaCampo;
        this.campoTabela = campoTabela;
        this.campoObrigatorio = campoObrigatorio;
    }

    public int getCampoObrigatorio() {
        return campoObrigatorio;
    }

    public void setCampoObrigatorio(int campoObrigatorio) {
        this.campoObrigatorio = campoObrigatorio;
    }

    public String getTabelaCampo() {
        return tabelaCampo;
    }

    public void setTabelaCampo(String tabelaCampo) {
        this.tabelaCampo = tabelaCampo;
    }

    public String getCampoTabela() {
        return campoTabela;
    }

    public void setCampoTabela(String campoTabela) {
        this.campoTabela = campoTabela;
    }

    public int getCodIdCampo() {
        return codIdCampo;
    }

    public void setCodIdCampo(int codIdCampo) {
        this.codIdCampo = codIdCampo;
    }

    public int getCodTipoDado() {
        return codTipoDado;
    }

    public void setCodTipoDado(int codTipoDado) {
        this.codTipoDado = codTipoDado;
    }

    public String getDescricaoCampo() {
        return descricaoCampo;
    }

    public void setDescricaoCampo(String descricaoCampo) {
        this.descricaoCampo = descricaoCampo;
    }

}
