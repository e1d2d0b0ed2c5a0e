/*
 * Wraps a single private text value that its setter stores and its getter returns unchanged.
 */
package br.com.talvito.amauditores.domain;

public class SpinnerEspecialidade {

    private String descEspecialidade;

    public String getDescEspecialidade() {
        return descEspecialidade;
    }

    public void setDescEspecialidade(String descEspecialidade) {
        this.descEspecialidade = descEspecialidade;
    }
}
