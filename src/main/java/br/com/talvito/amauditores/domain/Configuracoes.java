/*
 * Loads the app's stored settings and the logged-in physician's CRM from the local database once,
 * in the constructor, and also carries fixed option lists for forms. Callers build it with a
 * Context and then read values through the getters. The setters only replace fields and write
 * nothing back to the database.
 */
package br.com.talvito.amauditores.domain;

import android.content.Context;
import android.database.Cursor;

import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Funcoes;

public class Configuracoes {
	/**
	 * These fields keep their defaults (0 and null) when the settings query returns no rows or
	 * throws.
	 */
	int temp_sinc_dados;
	String atualizacao, versaoSistema, crmMedico;
	
	/**
	 * Each option list starts with an empty entry at index 0, so real choices begin at index 1;
	 * for example, opcTratamento[1] is "CLÍNICO".
	 */
	String[] opcTratamento = {"", "CLÍNICO", "CIRÚRGICO", "OUTROS"};
	String[] opcAcomodacoes = {"", "APARTAMENTO", "ENFERMARIA", "ISOLAMENTO", "ISOLAMENTO UTI", "UTI", "SEMI UTI", "BERÇÁRIO", "BERÇÁRIO PATOLÓGICO"};
	String[] opcLeito = {"", "APARTAMENTO", "ERFERMARIA", "UTI", "AMBULATÓRIO"};
	String[] opcMotAlta = {"", "MELHORADA", "ÓBITO", "À PEDIDO", "TRANSFERIDO", "EVADIU"};
		
	public Configuracoes(Context contexto) {		
		try {
			// The last column is aliased, so its value must later be looked up by the alias medic,
			// not by this full expression.
			String[] colunas = new String[]{"app_conf_temp_sinc_dados", "app_conf_atualizacao", "app_conf_versao", "MEDICOS.CRM AS medic"};
			
			String[] tabelaLog = new String[]{"LEFT JOIN login", "LEFT JOIN MEDICOS ON MEDICOS.ID = login.codmedicos"};
			Cursor dados = ConexaoAndroid.executaSelect(contexto, "app_configuracoes", colunas, tabelaLog, null, null, null);
			
			if (dados.getCount() > 0) {
				// Only the first row is read, and any further rows are ignored.
				dados.moveToFirst();
				
				setTemp_sinc_dados(dados.getInt(dados.getColumnIndex(colunas[0])));
				setAtualizacao(dados.getString(dados.getColumnIndex(colunas[1])));
				setVersaoSistema(dados.getString(dados.getColumnIndex(colunas[2])));
				setCrmMedico(dados.getString(dados.getColumnIndex("medic")));
				}
			// The cursor's values are copied into fields before the connection is closed.
			dados.close();
			ConexaoAndroid.fechaBD();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported through gravaEnviaErro with a fixed label and are not
			// rethrown, so the object is still built with whatever fields were already set.
			Funcoes.gravaEnviaErro(contexto, "PEGAR CONFIGURAÇÔES PARA O SISTEMA", e);
			}
		}

	public String[] getOpcMotAlta() {
		return opcMotAlta;
	}

	public void setOpcMotAlta(String[] opcMotAlta) {
		this.opcMotAlta = opcMotAlta;
	}

	public String[] getOpcLeito() {
		return opcLeito;
	}

	public void setOpcLeito(String[] opcLeito) {
		this.opcLeito = opcLeito;
	}

	public String[] getOpcAcomodacoes() {
		return opcAcomodacoes;
	}

	public void setOpcAcomodacoes(String[] opcAcomodacoes) {
		this.opcAcomodacoes = opcAcomodacoes;
	}

	public String[] getOpcTratamento() {
		return opcTratamento;
	}

	public void setOpcTratamento(String[] opcTratamento) {
		this.opcTratamento = opcTratamento;
	}

	public String getCrmMedico() {
		return crmMedico;
	}

	public void setCrmMedico(String crmMedico) {
		this.crmMedico = crmMedico;
	}	
	
	public String getVersaoSistema() {
		return versaoSistema;
	}

	public void setVersaoSistema(String versaoSistema) {
		this.versaoSistema = versaoSistema;
	}

	public int getTemp_sinc_dados() {
		return temp_sinc_dados;
	}
	
	public void setTemp_sinc_dados(int temp_sinc_dados) {
		this.temp_sinc_dados = temp_sinc_dados;
	}
	
	public String getAtualizacao() {
		return atualizacao;
	}
	
	public void setAtualizacao(String atualizacao) {
		this.atualizacao = atualizacao;
	}
}
