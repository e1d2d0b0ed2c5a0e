package br.com.talvito.amauditores.domain;

/**
 * Fechamento detalhado de diárias (tipo 1) gravado no arquivo JSON da planilha. Só guarda os
 * valores; os nomes dos campos seguem os de Fechamento_CESP_JSON, que é o formato lido do outro
 * lado.
 */
public class Fechamento_Detalhado_Diarias_JSON {

    String convenio, hospital, auditor, enfermagem, anomes, nPlanilha, dtFechamento, codPac,
            recenNasc, senhaPac, nomePac, diagnostico, especialidade, idade, sexo, dtEntrada, dtSaida,
            acomo_apto, acomo_enferm, acomo_uti, tipo_internacao, tipo_tratamento, analise;
    // Valores apresentados e glosados por grupo e os totais, em reais.
    Double diApre, taxApre, gasApre, honoApre, sadtApre, medApre, mateApre,
            diGlosa, taxGlosa, gasGlosa, honoGlosa, sadtGlosa, medGlosa, mateGlosa,
            vlrTotApre, vlrTotGlosa, vlrTotLiberado;
    String codMovimentacao, tipoFechamento, latitude, longitude;

    /**
     * Argumentos na ordem da chamada em Fechamento_Detalhado_Diarias. Tratamento vai para
     * tipo_internacao e tipo para tipo_tratamento, como no CESP.
     */
    public Fechamento_Detalhado_Diarias_JSON(String convenio, String hospital, String auditor, String enfermagem,
                                             String anomes, String nPlanilha, String dtFechamento, String codPac,
                                             String recenNasc, String senhaPac, String nomePac, String diagnostico,
                                             String especialidade, String idade, String sexo, String dtEntrada,
                                             String dtSaida, String acomo_apto, String acomo_enferm, String acomo_uti,
                                             String tratamento, String tipo, String analise,
                                             Double diApre, Double taxApre, Double gasApre, Double honoApre,
                                             Double sadtApre, Double medApre, Double mateApre,
                                             Double diGlosa, Double taxGlosa, Double gasGlosa, Double honoGlosa,
                                             Double sadtGlosa, Double medGlosa, Double mateGlosa,
                                             Double vlrTotApre, Double vlrTotGlosa, Double vlrTotLiberado,
                                             String codMovimentacao, String tipoFechamento,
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
        this.diGlosa = diGlosa;
        this.taxGlosa = taxGlosa;
        this.gasGlosa = gasGlosa;
        this.honoGlosa = honoGlosa;
        this.sadtGlosa = sadtGlosa;
        this.medGlosa = medGlosa;
        this.mateGlosa = mateGlosa;
        this.vlrTotApre = vlrTotApre;
        this.vlrTotGlosa = vlrTotGlosa;
        this.vlrTotLiberado = vlrTotLiberado;
        this.codMovimentacao = codMovimentacao;
        this.tipoFechamento = tipoFechamento;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
