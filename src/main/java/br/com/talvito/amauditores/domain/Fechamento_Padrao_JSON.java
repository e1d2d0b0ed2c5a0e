/*
 * Holds one record whose glosa amount is split into vlGlosaMedica, vlGlosaEnf and vlGlosaNAceita,
 * alongside vlTotalCobrado, vlTotalGlosa and vlLiberado. As with the other records here, every
 * value goes into the constructor by position and is only stored and returned. Patient, date,
 * location and movement data stay as strings.
 */
package br.com.talvito.amauditores.domain;

public class Fechamento_Padrao_JSON {

    /**
     * These fields are package-private. All twelve are String, so arguments swapped in the
     * constructor call still compile.
     */
    String convenio, hospital, auditor, enfermagem, anomes,
            nPlanilha, dtFechamento, codPac, senhaPac, nomePac, dtEntrada, dtSaida;
    /**
     * Six boxed amounts, any of which may be null. vlTotalGlosa is stored as passed, not summed:
     * parts of 10.0, 5.0 and 2.0 with a total of 0.0 keep 0.0. Likewise vlLiberado equals
     * vlTotalCobrado minus vlTotalGlosa only if the caller made it so.
     */
    Double vlTotalCobrado, vlGlosaMedica, vlGlosaEnf, vlGlosaNAceita, vlTotalGlosa, vlLiberado;
    String codMovimentacao, tipoFechamento, latitude, longitude;

    /**
     * Three parameters use short names (glosaMedica, glosaEnf, glosaNa) that map to vlGlosaMedica,
     * vlGlosaEnf and vlGlosaNAceita. The six amounts follow the twelve strings in the order shown,
     * followed by the four trailing strings.
     */
    public Fechamento_Padrao_JSON(String convenio, String hospital, String auditor, String enfermagem,
                                  String anomes, String nPlanilha, String dtFechamento, String codPac,
                                  String senhaPac, String nomePac, String dtEntrada, String dtSaida,
                                  Double vlTotalCobrado, Double glosaMedica, Double glosaEnf, Double glosaNa,
                                  Double vlTotalGlosa, Double vlLiberado,String codMovimentacao,
                                  String tipoFechamento,String latitude,String longitude) {
        this.convenio = convenio;
        this.hospital = hospital;
        this.auditor = auditor;
        this.enfermagem = enfermagem;
        this.anomes = anomes;
        this.nPlanilha = nPlanilha;
        this.dtFechamento = dtFechamento;
        this.codPac = codPac;
        this.senhaPac = senhaPac;
        this.nomePac = nomePac;
        this.dtEntrada = dtEntrada;
        this.dtSaida = dtSaida;
        this.vlTotalCobrado = vlTotalCobrado;
        this.vlGlosaMedica = glosaMedica;
        this.vlGlosaEnf = glosaEnf;
        // glosaNa lands in vlGlosaNAceita; keep this pairing if parameters are renamed or
        // reordered.
        this.vlGlosaNAceita = glosaNa;
        this.vlTotalGlosa = vlTotalGlosa;
        this.vlLiberado = vlLiberado;
        this.codMovimentacao = codMovimentacao;
        this.tipoFechamento = tipoFechamento;
        this.latitude = latitude;
        this.longitude = longitude;
    }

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

    public String getCodMovimentacao() {
        return codMovimentacao;
    }

    public void setCodMovimentacao(String codMovimentacao) {
        this.codMovimentacao = codMovimentacao;
    }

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

    public Double getVlTotalCobrado() {
        return vlTotalCobrado;
    }

    public void setVlTotalCobrado(Double vlTotalCobrado) {
        this.vlTotalCobrado = vlTotalCobrado;
    }

    public Double getVlGlosaMedica() {
        return vlGlosaMedica;
    }

    /**
     * The setters for the three parts keep the constructor's short parameter names but write to
     * the vl-prefixed fields.
     */
    public void setVlGlosaMedica(Double glosaMedica) {
        this.vlGlosaMedica = glosaMedica;
    }

    public Double getVlGlosaEnf() {
        return vlGlosaEnf;
    }

    public void setVlGlosaEnf(Double glosaEnf) {
        this.vlGlosaEnf = glosaEnf;
    }

    public Double getVlGlosaNAceita() {
        return vlGlosaNAceita;
    }

    public void setVlGlosaNAceita(Double glosaNa) {
        this.vlGlosaNAceita = glosaNa;
    }

    /**
     * Returns only the stored total; changing a part through its setter leaves this value as it
     * was.
     */
    public Double getVlTotalGlosa() {
        return vlTotalGlosa;
    }

    public void setVlTotalGlosa(Double vlTotalGlosa) {
        this.vlTotalGlosa = vlTotalGlosa;
    }

    public Double getVlLiberado() {
        return vlLiberado;
    }

    public void setVlLiberado(Double vlLiberado) {
        this.vlLiberado = vlLiberado;
    }
}
