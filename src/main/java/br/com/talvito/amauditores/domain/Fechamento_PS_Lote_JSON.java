/*
 * Holds one record built around nLote and qtdContas, with entry and exit dates, three amounts,
 * especialidade, and the same movement and location strings as the per-account record. Values
 * arrive by position in the constructor and are only stored and returned, with no calculation or
 * validation.
 */
package br.com.talvito.amauditores.domain;

public class Fechamento_PS_Lote_JSON {

    /**
     * These fields are package-private and open to direct access from the package. Dates and codes
     * stay as strings, in whatever format the caller supplies.
     */
    String convenio, hospital, auditor, enfermagem, anomes, dtFechamento,
            nLote, dtEntrada, dtSaida, especialidade;
    /**
     * Primitive int, so unlike the boxed amounts it can never be null. No check ties it to the
     * amounts or rejects negatives.
     */
    int qtdContas;
    /**
     * Each amount may be null, and none is computed from the others.
     */
    Double vlCobrado, vlGlosa, vlLiberado;
    String codMovimentacao, tipoFechamento, latitude, longitude;

    /**
     * The order differs from Fechamento_PS_JSON: dtFechamento comes before nLote, qtdContas sits
     * between nLote and dtEntrada, and especialidade follows the amounts. Copying a call from the
     * other class can therefore misplace String values without a compile error.
     */
    public Fechamento_PS_Lote_JSON(String convenio, String hospital, String auditor, String enfermagem, String anomes,
                                   String dtFechamento, String nLote, int qtdContas, String dtEntrada, String dtSaida,
                                   Double vlCobrado,Double vlGlosa, Double vlLiberado, String especialidade,String codMovimentacao,
                                   String tipoFechamento,String latitude,String longitude) {
        this.convenio = convenio;
        this.hospital = hospital;
        this.auditor = auditor;
        this.enfermagem = enfermagem;
        this.anomes = anomes;
        this.dtFechamento = dtFechamento;
        this.nLote = nLote;
        this.qtdContas = qtdContas;
        this.dtEntrada = dtEntrada;
        this.dtSaida = dtSaida;
        this.vlCobrado = vlCobrado;
        this.vlGlosa = vlGlosa;
        this.vlLiberado = vlLiberado;
        this.especialidade = especialidade;
        this.codMovimentacao = codMovimentacao;
        this.tipoFechamento = tipoFechamento;
        // latitude and longitude are the last two arguments and are stored unparsed.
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

    public String getDtFechamento() {
        return dtFechamento;
    }

    public void setDtFechamento(String dtFechamento) {
        this.dtFechamento = dtFechamento;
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

    /**
     * The accessor names keep the field's lowercase n, as getnLote and setnLote.
     */
    public String getnLote() {
        return nLote;
    }

    public void setnLote(String nLote) {
        this.nLote = nLote;
    }

    public String getEspecialidade() {
        return especialidade;
    }

    public void setEspecialidade(String especialidade) {
        this.especialidade = especialidade;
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

    public int getQtdContas() {
        return qtdContas;
    }

    public void setQtdContas(int qtdContas) {
        this.qtdContas = qtdContas;
    }
}
