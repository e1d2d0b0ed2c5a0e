/*
 * Holds the data of one closing record as plain mutable fields: patient and admission details,
 * diagnoses, procedures, newborn counts, location and a set of monetary amounts. There is no
 * declared constructor and no logic, so callers create it empty, fill it through setters and read
 * it back through getters. Nothing is validated or derived, and every value, each total included,
 * is stored exactly as given. Fields are package-private, so code in the same package can also
 * read or write them without the accessors.
 */
package br.com.talvito.amauditores.domain;

public class Fechamento_CESP_JSON {
	/**
	 * All text fields, dates and counts included, are Strings and start as null; no format such as
	 * a date pattern or numeric content is checked here.
	 */
	String auditor, enfermagem, codPac, senhaPac, nomePac, dtEntrada, dtSaida, nPlanilha, convenio, hospital, dtFechamento,
	anomes, diagnostico, observacoes, tipoFechamento, cond_alta, codMovimentacao, tipo_internacao, especialidade, tipo_tratamento, 
	acomo_apto, acomo_enferm, acomo_uti, sexo, idade, recenNasc, qtd_diarias, Qtd_diarias_uti, cod_proc_principal, cih_proc, 
	hora_extra_proc, qtd_proc, rn_vivo, rn_vivo_qtd, rn_morto, rn_morto_qtd, diag_princ_inter_cid, diag_princ_inter_desc,
	diag_princ_alta_cid, diag_princ_alta_desc, latitude, longitude, numControlePrest;
	/**
	 * Amounts are boxed Double, so each one starts as null rather than 0.0, and unboxing an unset
	 * one into a double throws NullPointerException.
	 */
	Double gasApre, medApre, mateApre, vlrTotApre, diApre, sadtApre, gasGlosa, medGlosa, mateGlosa, vlrTotGlosa, diGlosa,
	sadtGlosa, vlrTotLiberado, honoApre, taxApre, honoGlosa, taxGlosa;
	/**
	 * Arrays are stored by reference: the getters return the same array the setter received, so
	 * changes a caller makes to it are seen by this object.
	 */
	String[] diag_doenca_base, diag_secundario;
	/**
	 * The class fixes no row count or row length for this two-dimensional array; both depend on
	 * whoever fills it.
	 */
	String [][] proc_secundario;
	
	/**
	 * Like every accessor below, this returns or replaces the field with no copying or checks.
	 */
	public String getNumControlePrest() {
        return numControlePrest;
    }

    public void setNumControlePrest(String numControlePrest) {
        this.numControlePrest = numControlePrest;
    }

	/**
	 * Coordinates are kept as text, so no numeric range is enforced for latitude or longitude.
	 */
	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String[][] getProc_secundario() {
		return proc_secundario;
	}

	/**
	 * Passing null clears the procedures, and the getter then returns null, so readers must check
	 * it before indexing.
	 */
	public void setProc_secundario(String[][] proc_secundario) {
		this.proc_secundario = proc_secundario;
	}

	public String[] getDiag_doenca_base() {
		return diag_doenca_base;
	}

	public void setDiag_doenca_base(String[] diag_doenca_base) {
		this.diag_doenca_base = diag_doenca_base;
	}

	public String[] getDiag_secundario() {
		return diag_secundario;
	}

	public void setDiag_secundario(String[] diag_secundario) {
		this.diag_secundario = diag_secundario;
	}

	/**
	 * Admission and discharge diagnoses are each split into a code field and a description field.
	 * These are set independently, and this class does not keep them consistent.
	 */
	public String getDiag_princ_inter_cid() {
		return diag_princ_inter_cid;
	}

	public void setDiag_princ_inter_cid(String diag_princ_inter_cid) {
		this.diag_princ_inter_cid = diag_princ_inter_cid;
	}

	public String getDiag_princ_inter_desc() {
		return diag_princ_inter_desc;
	}

	public void setDiag_princ_inter_desc(String diag_princ_inter_desc) {
		this.diag_princ_inter_desc = diag_princ_inter_desc;
	}

	public String getDiag_princ_alta_cid() {
		return diag_princ_alta_cid;
	}

	public void setDiag_princ_alta_cid(String diag_princ_alta_cid) {
		this.diag_princ_alta_cid = diag_princ_alta_cid;
	}

	public String getDiag_princ_alta_desc() {
		return diag_princ_alta_desc;
	}

	public void setDiag_princ_alta_desc(String diag_princ_alta_desc) {
		this.diag_princ_alta_desc = diag_princ_alta_desc;
	}

	/**
	 * Newborn flags and their quantities are separate Strings. Nothing here ties a quantity to its
	 * flag, so a quantity can be set while the flag is empty or null.
	 */
	public String getRn_morto() {
		return rn_morto;
	}

	public void setRn_morto(String rn_morto) {
		this.rn_morto = rn_morto;
	}

	public String getRn_morto_qtd() {
		return rn_morto_qtd;
	}

	public void setRn_morto_qtd(String rn_morto_qtd) {
		this.rn_morto_qtd = rn_morto_qtd;
	}

	public String getRn_vivo() {
		return rn_vivo;
	}

	public void setRn_vivo(String rn_vivo) {
		this.rn_vivo = rn_vivo;
	}

	public String getRn_vivo_qtd() {
		return rn_vivo_qtd;
	}

	public void setRn_vivo_qtd(String rn_vivo_qtd) {
		this.rn_vivo_qtd = rn_vivo_qtd;
	}

	public String getHora_extra_proc() {
		return hora_extra_proc;
	}

	public void setHora_extra_proc(String hora_extra_proc) {
		this.hora_extra_proc = hora_extra_proc;
	}

	public String getQtd_proc() {
		return qtd_proc;
	}

	public void setQtd_proc(String qtd_proc) {
		this.qtd_proc = qtd_proc;
	}

	public String getCih_proc() {
		return cih_proc;
	}

	public void setCih_proc(String cih_proc) {
		this.cih_proc = cih_proc;
	}

	public String getCod_proc_principal() {
		return cod_proc_principal;
	}

	public void setCod_proc_principal(String cod_proc_principal) {
		this.cod_proc_principal = cod_proc_principal;
	}

	/**
	 * Both day counts are Strings, so any arithmetic on them needs a parse first, which fails for
	 * null or non-numeric text.
	 */
	public String getQtd_diarias() {
		return qtd_diarias;
	}

	public void setQtd_diarias(String qtd_diarias) {
		this.qtd_diarias = qtd_diarias;
	}

	/**
	 * The backing field starts with a capital Q, so the getter and setter names do not match it
	 * exactly.
	 */
	public String getQtd_diarias_uti() {
		return Qtd_diarias_uti;
	}

	public void setQtd_diarias_uti(String qtd_diarias_uti) {
		// No this. prefix is needed because the parameter differs from the field only in letter
		// case, which Java treats as a different name.
		Qtd_diarias_uti = qtd_diarias_uti;
	}

	public String getObservacoes() {
		return observacoes;
	}

	public void setObservacoes(String observacoes) {
		this.observacoes = observacoes;
	}

	public String getCond_alta() {
		return cond_alta;
	}

	public void setCond_alta(String cond_alta) {
		this.cond_alta = cond_alta;
	}

	public String getAcomo_apto() {
		return acomo_apto;
	}

	public void setAcomo_apto(String acomo_apto) {
		this.acomo_apto = acomo_apto;
	}

	public String getAcomo_enferm() {
		return acomo_enferm;
	}

	public void setAcomo_enferm(String acomo_enferm) {
		this.acomo_enferm = acomo_enferm;
	}

	public String getAcomo_uti() {
		return acomo_uti;
	}

	public void setAcomo_uti(String acomo_uti) {
		this.acomo_uti = acomo_uti;
	}

	public String getTipo_tratamento() {
		return tipo_tratamento;
	}

	public void setTipo_tratamento(String tipo_tratamento) {
		this.tipo_tratamento = tipo_tratamento;
	}

	public String getTipo_internacao() {
		return tipo_internacao;
	}

	public void setTipo_internacao(String tipo_internacao) {
		this.tipo_internacao = tipo_internacao;
	}

	public String getDiagnostico() {
		return diagnostico;
	}

	public void setDiagnostico(String diagnostico) {
		this.diagnostico = diagnostico;
	}

	public String getEspecialidade() {
		return especialidade;
	}

	public void setEspecialidade(String especialidade) {
		this.especialidade = especialidade;
	}

	public String getSexo() {
		return sexo;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}

	public String getIdade() {
		return idade;
	}

	public void setIdade(String idade) {
		this.idade = idade;
	}

	public String getRecenNasc() {
		return recenNasc;
	}

	public void setRecenNasc(String recenNasc) {
		this.recenNasc = recenNasc;
	}

	public String getCodMovimentacao() {
		return codMovimentacao;
	}

	public void setCodMovimentacao(String codMovimentacao) {
		this.codMovimentacao = codMovimentacao;
	}

	/**
	 * This is free text, and no list of allowed closing types is enforced.
	 */
	public String getTipoFechamento() {
		return tipoFechamento;
	}

	public void setTipoFechamento(String tipoFechamento) {
		this.tipoFechamento = tipoFechamento;
	}

	public String getConvenio() {
		return convenio;
	}

	public void setConvenio(String convenio) {
		this.convenio = convenio;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getAuditor() {
		return auditor;
	}

	public void setAuditor(String auditor) {
		this.auditor = auditor;
	}

	public String getEnfermagem() {
		return enfermagem;
	}

	public void setEnfermagem(String enfermagem) {
		this.enfermagem = enfermagem;
	}

	public String getAnomes() {
		return anomes;
	}

	public void setAnomes(String anomes) {
		this.anomes = anomes;
	}

	/**
	 * The accessor pair keeps the field's lower-case n, giving getnPlanilha and setnPlanilha.
	 */
	public String getnPlanilha() {
		return nPlanilha;
	}

	public void setnPlanilha(String nPlanilha) {
		this.nPlanilha = nPlanilha;
	}

	public String getDtFechamento() {
		return dtFechamento;
	}

	public void setDtFechamento(String dtFechamento) {
		this.dtFechamento = dtFechamento;
	}

	public String getCodPac() {
		return codPac;
	}

	public void setCodPac(String codPac) {
		this.codPac = codPac;
	}

	public String getSenhaPac() {
		return senhaPac;
	}

	public void setSenhaPac(String senhaPac) {
		this.senhaPac = senhaPac;
	}

	public String getNomePac() {
		return nomePac;
	}

	public void setNomePac(String nomePac) {
		this.nomePac = nomePac;
	}

	/**
	 * Entry and exit dates are independent Strings, and nothing checks that exit follows entry.
	 */
	public String getDtEntrada() {
		return dtEntrada;
	}

	public void setDtEntrada(String dtEntrada) {
		this.dtEntrada = dtEntrada;
	}

	public String getDtSaida() {
		return dtSaida;
	}

	public void setDtSaida(String dtSaida) {
		this.dtSaida = dtSaida;
	}

	/**
	 * Each Apre amount has a Glosa field with the same prefix. The class stores both sides but
	 * never subtracts one from the other.
	 */
	public Double getDiApre() {
		return diApre;
	}

	public void setDiApre(Double diApre) {
		this.diApre = diApre;
	}

	public Double getTaxApre() {
		return taxApre;
	}

	public void setTaxApre(Double taxApre) {
		this.taxApre = taxApre;
	}

	public Double getGasApre() {
		return gasApre;
	}

	public void setGasApre(Double gasApre) {
		this.gasApre = gasApre;
	}

	public Double getHonoApre() {
		return honoApre;
	}

	public void setHonoApre(Double honoApre) {
		this.honoApre = honoApre;
	}

	public Double getSadtApre() {
		return sadtApre;
	}

	public void setSadtApre(Double sadtApre) {
		this.sadtApre = sadtApre;
	}

	public Double getMedApre() {
		return medApre;
	}

	public void setMedApre(Double medApre) {
		this.medApre = medApre;
	}

	public Double getMateApre() {
		return mateApre;
	}

	public void setMateApre(Double mateApre) {
		this.mateApre = mateApre;
	}

	/**
	 * Setting a Glosa amount does not update vlrTotGlosa or vlrTotLiberado, so callers must set
	 * the totals themselves.
	 */
	public Double getDiGlosa() {
		return diGlosa;
	}

	public void setDiGlosa(Double diGlosa) {
		this.diGlosa = diGlosa;
	}

	public Double getTaxGlosa() {
		return taxGlosa;
	}

	public void setTaxGlosa(Double taxGlosa) {
		this.taxGlosa = taxGlosa;
	}

	public Double getGasGlosa() {
		return gasGlosa;
	}

	public void setGasGlosa(Double gasGlosa) {
		this.gasGlosa = gasGlosa;
	}

	public Double getHonoGlosa() {
		return honoGlosa;
	}

	public void setHonoGlosa(Double honoGlosa) {
		this.honoGlosa = honoGlosa;
	}

	public Double getSadtGlosa() {
		return sadtGlosa;
	}

	public void setSadtGlosa(Double sadtGlosa) {
		this.sadtGlosa = sadtGlosa;
	}

	public Double getMedGlosa() {
		return medGlosa;
	}

	public void setMedGlosa(Double medGlosa) {
		this.medGlosa = medGlosa;
	}

	public Double getMateGlosa() {
		return mateGlosa;
	}

	public void setMateGlosa(Double mateGlosa) {
		this.mateGlosa = mateGlosa;
	}

	/**
	 * For example, with gasApre 100.0 and medApre 50.0 set, vlrTotApre still stays null until
	 * setVlrTotApre is called.
	 */
	public Double getVlrTotApre() {
		return vlrTotApre;
	}

	public void setVlrTotApre(Double vlrTotApre) {
		this.vlrTotApre = vlrTotApre;
	}

	public Double getVlrTotGlosa() {
		return vlrTotGlosa;
	}

	public void setVlrTotGlosa(Double vlrTotGlosa) {
		this.vlrTotGlosa = vlrTotGlosa;
	}

	/**
	 * This value is not computed from vlrTotApre and vlrTotGlosa; setting those to 300.0 and 50.0
	 * still leaves it null.
	 */
	public Double getVlrTotLiberado() {
		return vlrTotLiberado;
	}

	/**
	 * The setter accepts null, which restores the unset state the field had after construction.
	 */
	public void setVlrTotLiberado(Double vlrTotLiberado) {
		this.vlrTotLiberado = vlrTotLiberado;
	}
}
