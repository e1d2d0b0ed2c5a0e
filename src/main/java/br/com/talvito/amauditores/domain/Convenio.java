/*
 * Holds a plain value record of a code, a name and an int conv_part_filtro, all set in the
 * constructor and changeable through setters. It has no logic or validation.
 */
package br.com.talvito.amauditores.domain;

public class Convenio {
	String conv_nome, conv_cod;
	int conv_part_filtro;
		
	/**
	 * Arguments come code first, then name, which is not the field declaration order.
	 */
	public Convenio(String conv_cod, String conv_nome, int conv_part_filtro) {
		this.conv_cod = conv_cod;
		this.conv_nome = conv_nome;
		this.conv_part_filtro = conv_part_filtro;
		}

	public String getConv_nome() {
		return conv_nome;
	}

	public void setConv_nome(String conv_nome) {
		this.conv_nome = conv_nome;
	}

	public String getConv_cod() {
		return conv_cod;
	}

	public void setConv_cod(String conv_cod) {
		this.conv_cod = conv_cod;
	}

	public int getConv_part_filtro() {
		return conv_part_filtro;
	}

	public void setConv_part_filtro(int conv_part_filtro) {
		this.conv_part_filtro = conv_part_filtro;
		}
}
