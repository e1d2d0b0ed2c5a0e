/*
 * Pairs a stored value with its description text, valorSexo and descSexo, both private and null
 * until their setters run.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerSexo {

    private String valorSexo;
    private String descSexo;

    public String getValorSexo() {
        return valorSexo;
    }

    public void setValorSexo(String valorSexo) {
        this.valorSexo = valorSexo;
    }

    public String getDescSexo() {
        return descSexo;
    }

    public void setDescSexo(String descSexo) {
        this.descSexo = descSexo;
    }
}
