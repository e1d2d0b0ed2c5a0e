/*
 * Holds a name, a code and an integer filter marker, all set together in the constructor and
 * exposed through accessors.
 */
package br.com.talvito.amauditores.domain;

public class Hospitais {

    String hosp_nome;
    String hosp_codigo;
    /**
     * An int with no range check.
     */
    int hosp_part_filtro;

    public Hospitais(String hosp_nome,String hosp_codigo,int hosp_part_filtro){
        this.hosp_nome = hosp_nome;
        this.hosp_codigo = hosp_codigo;
        this.hosp_part_filtro = hosp_part_filtro;
    }

    /**
     * The name accessors are lowercase, gethosp_nome and sethosp_nome, unlike the capitalised
     * accessors for the other two fields.
     */
    public String gethosp_nome() {
        return hosp_nome;
    }

    public void sethosp_nome(String hosp_nome) {
        this.hosp_nome = hosp_nome;
    }

    public String getHosp_codigo() {
        return hosp_codigo;
    }

    public void setHosp_codigo(String hosp_codigo) {
        this.hosp_codigo = hosp_codigo;
    }

    public int getHosp_part_filtro() {
        return hosp_part_filtro;
    }

    public void setHosp_part_filtro(int hosp_part_filtro) {
        this.hosp_part_filtro = hosp_part_filtro;
    }

}
