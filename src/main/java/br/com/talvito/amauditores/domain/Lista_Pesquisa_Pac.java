/*
 * Plain holder for seven text values, Codigo through Cod_Mov, each read and written through its
 * own getter and setter pair with no checks or conversion.
 */
package br.com.talvito.amauditores.domain;

public class Lista_Pesquisa_Pac {

    /**
     * These fields have no access modifier, so other classes in this package can read or assign
     * them directly without the setters; all start as null.
     */
    String Codigo;
    String Senha;
    String Nome;
    /**
     * Dates are kept as raw strings; no format is enforced here.
     */
    String Data_entrada;
    String Data_saida;
    String Cod_Func;
    String Cod_Mov;

    public String getCodigo() {
        return Codigo;
    }

    public void setCodigo(String codigo) {
        Codigo = codigo;
    }

    public String getSenha() {
        return Senha;
    }

    public void setSenha(String senha) {
        Senha = senha;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public String getData_entrada() {
        return Data_entrada;
    }

    public void setData_entrada(String data_entrada) {
        Data_entrada = data_entrada;
    }

    public String getData_saida() {
        return Data_saida;
    }

    public void setData_saida(String data_saida) {
        Data_saida = data_saida;
    }

    public String getCod_Func() {
        return Cod_Func;
    }

    public void setCod_Func(String cod_Func) {
        Cod_Func = cod_Func;
    }

    public String getCod_Mov() {
        return Cod_Mov;
    }

    public void setCod_Mov(String cod_Mov) {
        Cod_Mov = cod_Mov;
    }
}
