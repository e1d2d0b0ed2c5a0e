package br.com.talvito.amauditores.domain;

/**
 * Fechamento detalhado com divergência (tipo 2) gravado no arquivo JSON da planilha. Cada grupo
 * (diárias, taxas, gases, honorários, SADT, medicamentos, materiais) tem o valor apresentado, as
 * glosas médica, médica div., enfermagem e enfermagem div. e o total de glosas. Só guarda os
 * valores; os nomes seguem Fechamento_CESP_JSON e Fechamento_Detalhado_Diarias_JSON.
 */
public class Fechamento_Detalhado_Divergencia_JSON {

    String convenio, hospital, auditor, enfermagem, anomes, nPlanilha, dtFechamento, codPac,
            recenNasc, senhaPac, nomePac, diagnostico, especialidade, idade, sexo, dtEntrada, dtSaida,
            acomo_apto, acomo_enferm, acomo_uti, tipo_internacao, tipo_tratamento, analise;
    // Apresentado e glosa médica por grupo, e os totais.
    Double diApre, taxApre, gasApre, honoApre, sadtApre, medApre, mateApre,
            diGlosaMed, taxGlosaMed, gasGlosaMed, honoGlosaMed, sadtGlosaMed, medGlosaMed, mateGlosaMed,
            vlrTotApre, vlrTotGlosa, vlrTotLiberado;
    String codMovimentacao, tipoFechamento;
    // Glosa médica div., enfermagem e enfermagem div. por grupo.
    Double diGlosaMedDiv, taxGlosaMedDiv, gasGlosaMedDiv, honoGlosaMedDiv, sadtGlosaMedDiv, medGlosaMedDiv, mateGlosaMedDiv,
            diGlosaEnf, taxGlosaEnf, gasGlosaEnf, honoGlosaEnf, sadtGlosaEnf, medGlosaEnf, mateGlosaEnf,
            diGlosaEnfDiv, taxGlosaEnfDiv, gasGlosaEnfDiv, honoGlosaEnfDiv, sadtGlosaEnfDiv, medGlosaEnfDiv, mateGlosaEnfDiv;
    // Totais de cada tipo de glosa e total de glosas de cada grupo.
    Double vlrTotGlosaMed, vlrTotGlosaMedDiv, vlrTotGlosaEnf, vlrTotGlosaEnfDiv,
            diGlosaTotal, taxGlosaTotal, gasGlosaTotal, honoGlosaTotal, sadtGlosaTotal, medGlosaTotal, mateGlosaTotal;
    String latitude, longitude;

    /**
     * Argumentos na ordem da chamada em Fechamento_Detalhado_Divergencia: 23 String, 17 Double,
     * 2 String, 32 Double, 2 String. Tratamento vai para tipo_internacao e tipo para
     * tipo_tratamento, como no CESP.
     */
    public Fechamento_Detalhado_Divergencia_JSON(String convenio, String hospital, String auditor, String enfermagem,
                                                 String anomes, String nPlanilha, String dtFechamento, String codPac,
                                                 String recenNasc, String senhaPac, String nomePac, String diagnostico,
                                                 String especialidade, String idade, String sexo, String dtEntrada,
                                                 String dtSaida, String acomo_apto, String acomo_enferm, String acomo_uti,
                                                 String tratamento, String tipo, String analise,
                                                 Double diApre, Double taxApre, Double gasApre, Double honoApre,
                                                 Double sadtApre, Double medApre, Double mateApre,
                                                 Double diGlosaMed, Double taxGlosaMed, Double gasGlosaMed, Double honoGlosaMed,
                                                 Double sadtGlosaMed, Double medGlosaMed, Double mateGlosaMed,
                                                 Double vlrTotApre, Double vlrTotGlosa, Double vlrTotLiberado,
                                                 String codMovimentacao, String tipoFechamento,
                                                 Double diGlosaMedDiv, Double taxGlosaMedDiv, Double gasGlosaMedDiv, Double honoGlosaMedDiv,
                                                 Double sadtGlosaMedDiv, Double medGlosaMedDiv, Double mateGlosaMedDiv,
                                                 Double diGlosaEnf, Double taxGlosaEnf, Double gasGlosaEnf, Double honoGlosaEnf,
                                                 Double sadtGlosaEnf, Double medGlosaEnf, Double mateGlosaEnf,
                                                 Double diGlosaEnfDiv, Double taxGlosaEnfDiv, Double gasGlosaEnfDiv, Double honoGlosaEnfDiv,
                                                 Double sadtGlosaEnfDiv, Double medGlosaEnfDiv, Double mateGlosaEnfDiv,
                                                 Double vlrTotGlosaMed, Double vlrTotGlosaMedDiv, Double vlrTotGlosaEnf, Double vlrTotGlosaEnfDiv,
                                                 Double diGlosaTotal, Double taxGlosaTotal, Double gasGlosaTotal, Double honoGlosaTotal,
                                                 Double sadtGlosaTotal, Double medGlosaTotal, Double mateGlosaTotal,
                                                 String latitude, String longitude) {
        this.convenio = convenio;
        this.hospital = hospital;
        this.auditor = auditor;
        this.enfermagem = enfermagem;
        this.anomes = anomes;
        this.nPlanilha = nPlanilha;
        this.dtFechamento = dtFechamento;
        this.codPac = codPac;
        this.recenNasc = recenNasc;
        this.senhaPac = senhaPac;
        this.nomePac = nomePac;
        this.diagnostico = diagnostico;
        this.especialidade = especialidade;
        this.idade = idade;
        this.sexo = sexo;
        this.dtEntrada = dtEntrada;
        this.dtSaida = dtSaida;
        this.acomo_apto = acomo_apto;
        this.acomo_enferm = acomo_enferm;
        this.acomo_uti = acomo_uti;
        this.tipo_internacao = tratamento;
        this.tipo_tratamento = tipo;
        this.analise = analise;
        this.diApre = diApre;
        this.taxApre = taxApre;
        this.gasApre = gasApre;
        this.honoApre = honoApre;
        this.sadtApre = sadtApre;
        this.medApre = medApre;
        this.mateApre = mateApre;
        this.diGlosaMed = diGlosaMed;
        this.taxGlosaMed = taxGlosaMed;
        this.gasGlosaMed = gasGlosaMed;
        this.honoGlosaMed = honoGlosaMed;
        this.sadtGlosaMed = sadtGlosaMed;
        this.medGlosaMed = medGlosaMed;
        this.mateGlosaMed = mateGlosaMed;
        this.vlrTotApre = vlrTotApre;
        this.vlrTotGlosa = vlrTotGlosa;
        this.vlrTotLiberado = vlrTotLiberado;
        this.codMovimentacao = codMovimentacao;
        this.tipoFechamento = tipoFechamento;
        this.diGlosaMedDiv = diGlosaMedDiv;
        this.taxGlosaMedDiv = taxGlosaMedDiv;
        this.gasGlosaMedDiv = gasGlosaMedDiv;
        this.honoGlosaMedDiv = honoGlosaMedDiv;
        this.sadtGlosaMedDiv = sadtGlosaMedDiv;
        this.medGlosaMedDiv = medGlosaMedDiv;
        this.mateGlosaMedDiv = mateGlosaMedDiv;
        this.diGlosaEnf = diGlosaEnf;
        this.taxGlosaEnf = taxGlosaEnf;
        this.gasGlosaEnf = gasGlosaEnf;
        this.honoGlosaEnf = honoGlosaEnf;
        this.sadtGlosaEnf = sadtGlosaEnf;
        this.medGlosaEnf = medGlosaEnf;
        this.mateGlosaEnf = mateGlosaEnf;
        this.diGlosaEnfDiv = diGlosaEnfDiv;
        this.taxGlosaEnfDiv = taxGlosaEnfDiv;
        this.gasGlosaEnfDiv = gasGlosaEnfDiv;
        this.honoGlosaEnfDiv = honoGlosaEnfDiv;
        this.sadtGlosaEnfDiv = sadtGlosaEnfDiv;
        this.medGlosaEnfDiv = medGlosaEnfDiv;
        this.mateGlosaEnfDiv = mateGlosaEnfDiv;
        this.vlrTotGlosaMed = vlrTotGlosaMed;
        this.vlrTotGlosaMedDiv = vlrTotGlosaMedDiv;
        this.vlrTotGlosaEnf = vlrTotGlosaEnf;
        this.vlrTotGlosaEnfDiv = vlrTotGlosaEnfDiv;
        this.diGlosaTotal = diGlosaTotal;
        this.taxGlosaTotal = taxGlosaTotal;
        this.gasGlosaTotal = gasGlosaTotal;
        this.honoGlosaTotal = honoGlosaTotal;
        this.sadtGlosaTotal = sadtGlosaTotal;
        this.medGlosaTotal = medGlosaTotal;
        this.mateGlosaTotal = mateGlosaTotal;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
