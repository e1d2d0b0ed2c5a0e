/*
 * Holds one record as twenty values passed by position to the constructor, then read or replaced
 * through per-field getters and setters. Nothing is computed, parsed or checked: dates,
 * coordinates and codes stay as the strings given, and the three amounts are kept exactly as
 * supplied.
 */
package br.com.talvito.amauditores.domain;

public class Fechamento_PS_JSON {

    /**
     * These fields are package-private, so classes in the same package can read and write them
     * without the accessors. All twelve are String, so the constructor cannot catch two of them
     * passed in swapped order.
     */
    String convenio, hospital, auditor, enfermagem, anomes,
            nPlanilha, dtFechamento, codPac, senhaPac, nomePac, dtEntrada, dtSaida;
    /**
     * Boxed Double, so each may be null. vlLiberado is not derived from vlCobrado and vlGlosa:
     * cobrado 100.0 with glosa 30.0 keeps whatever liberado was passed, not 70.0.
     */
    Double vlCobrado, vlGlosa, vlLiberado;
    /**
     * The constructor and setter keep the caller's array reference. Later edits to that array show
     * up here, and getJustificativa hands out that same array.
     */
    String[] justificativa;
    String codMovimentacao, tipoFechamento, latitude, longitude;

    /**
     * Argument order is fixed: the twelve strings, then the three amounts, the justificativa
     * array, and finally codMovimentacao, tipoFechamento, latitude and longitude. Every value is
     * stored as given, nulls included.
     */
    public Fechamento_PS_JSON(String convenio, String hospital, String auditor, String enfermagem, String anomes,
                              String nPlanilha, String dtFechamento, String codPac, String senhaPac, String nomePac,
                              String dtEntrada, String dtSaida, Double vlCobrado, Double vlGlosa, Double vlLiberado,
                              String[] justificativa,String codMovimentacao,String tipoFechamento,
                              String latitude,String longitude) {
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
        this.vlCobrado = vlCobrado;
        this.vlGlosa = vlGlosa;
        this.vlLiberado = vlLiberado;
        this.justificativa = justificativa;
        this.codMovimentacao = codMovimentacao;
        this.tipoFechamento = tipoFechamento;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Coordinates are plain strings; no numeric format or range is enforced.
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

    public String getTipoFechamento() {
        return tipoFechamento;
    }

    public void setTipoFechamento(String tipoFechamento) {
        this.tipoFechamento = tipoFechamento;
    }

    public String getCodMovimentacao() {
        return codMovimentacao;
    }

    public void setCodMovimentacao(String codMovimentacao) {
        this.codMovimentacao = codMovimentacao;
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
     * The accessor keeps the field's lowercase n, so it is getnPlanilha rather than getNPlanilha.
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

    public Double getVlCobrado() {
        return vlCobrado;
    }

    public void setVlCobrado(Double vlCobrado) {
        this.vlCobrado = vlCobrado;
    }

    public Double getVlGlosa() {
        return vlGlosa;
    }

    public void setVlGlosa(Double vlGlosa) {
        this.vlGlosa = vlGlosa;
    }

    public Double getVlLiberado() {
        return vlLiberado;
    }

    public void setVlLiberado(Double vlLiberado) {
        this.vlLiberado = vlLiberado;
    }

    public String[] getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String[] justificativa) {
        this.justificativa = justificativa;
    }
}
