/*
 * ServidorSincro: a stand-in for the AM - Auditores sync server, which can't be had here.
 *
 * It is not the real server and copies none of it: it is a small replacement written from what
 * the app sends and reads (Tela_Login, Import_atualizacao, Fechamento_Visitas, uploadFile,
 * Funcoes.gravaEnviaErro). Every answer is computed from its data file (table name -> array of
 * rows, the rows as the app imports them) and from what it receives; what it receives is kept in
 * memory only (the data file is never written back).
 *
 *   /sincro?acao=1&t=..&tm=..&l=..&s=..&v=..&tab=..   GET: ZIP with json.json (one line)
 *   /sincro?acao=2                                    POST JSON array from Fechamento_Visitas
 *   /sincro?acao=4                                    POST multipart, field uploaded_file
 *   /hom/sincro?...                                   the same (homologation URL), same data
 *   /erro                                             POST JSON error report
 *
 * JDK only, so it runs alone with Java 17's single-file launch:
 *   java stubs/server/servidor/ServidorSincro.java [port=8765] [data file=stubs/server/dados.json]
 * System properties: servidor.recebidos (upload folder, default java.io.tmpdir/servidor-recebidos),
 * servidor.chave (key of the tm token, default the app's chave_verifica "amaud-sincro-chave").
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServidorSincro {

    /** Table numbers of the `tab` parameter (0..13) -> table name. */
    static final String[] TABELAS = {"app_conv_form", "app_convenios", "app_formulario", "app_hospitais",
            "app_paciente", "login", "app_diarias_uti", "app_evolucao", "app_paciente_espec", "cid_10_categorias",
            "app_justificativa", "MEDICOS", "app_convenio_fechamento", "app_configuracoes"};

    /** The keys the app's importer reads for each table (Tela_Login.importJson, Import_atualizacao). */
    static final Map<String, String[]> CAMPOS = new LinkedHashMap<>();
    static {
        CAMPOS.put("app_conv_form", new String[]{"app_conv_form_id", "app_conv_form_convenio_id", "app_conv_form_formulario_id"});
        CAMPOS.put("app_convenios", new String[]{"Codigo", "Desc_Conv", "Ativo", "app_convenios_pendencia"});
        CAMPOS.put("app_formulario", new String[]{"app_formulario_id", "app_formulario_descricao", "app_formulario_campo",
                "app_formulario_tabela", "app_formulario_tipo", "app_formulario_ordem", "app_formulario_required"});
        CAMPOS.put("app_hospitais", new String[]{"Codigo", "Descricao"});
        CAMPOS.put("app_paciente", new String[]{"Cod_Mov", "Codigo", "Nome", "Convenio", "Hospital", "Auditor", "Data_entrada",
                "Carteirinha", "Senha", "Idade", "Sexo", "Diagnostico", "CID", "Tratamento", "Historico_Internacao", "Acomodacao",
                "Exames", "Prescricao", "Hora_entrada", "Hora_saida", "Data_saida", "Leito", "Cod_Func", "Data_Cad", "Dt_nasc",
                "Parcial", "Data_Solicitacao", "Anomes", "Mot_alta", "Vis_SN", "Vis_fim", "N_Visitas", "N_Diarias", "N_apto",
                "N_enf", "N_uti", "Revisao", "ultima_revisao_func", "ultima_revisao_data", "ultima_revisao_hora", "Ind_outro",
                "status_pac", "Desospitalizacao", "Data_pedido_desospitalizacao", "Data_desospitalizacao", "Covid",
                "Evento_adverso", "Urgenciadas", "Complicacoes_cirurgicas", "Atencao_primaria_saude", "Precisa_assistencia"});
        CAMPOS.put("login", new String[]{"cd_usuario", "nm_usuario", "ds_senha", "nivel", "titulo", "codmedicos"});
        CAMPOS.put("app_diarias_uti", new String[]{"COD_MOV", "COD_PAC", "DATA_INT_UTI", "HORA_INT_UTI", "DATA_ALTA_UTI",
                "HORA_ALTA_UTI", "QTDE_DIAS"});
        CAMPOS.put("app_evolucao", new String[]{"COD_PAC", "DATA_EVOLUCAO", "COD_EVOLUCAO", "DESC_EVOL", "CHAVE", "COD_FUNC",
                "DATA_VISITA", "DATA_CAD", "ANOMES"});
        CAMPOS.put("app_paciente_espec", new String[]{"COD_PAC", "ESPEC", "QTDE_DIAS"});
        CAMPOS.put("cid_10_categorias", new String[]{"CAT", "CLASSIF", "DESCRICAO", "DESCRABREV"});
        CAMPOS.put("app_justificativa", new String[]{"COD_JUST", "JUSTIFICATIVA"});
        CAMPOS.put("MEDICOS", new String[]{"ID", "TRATAMENTO", "CRM"});
        CAMPOS.put("app_convenio_fechamento", new String[]{"app_convenio_fechamento_id", "app_convenio_fechamento_codConvenio",
                "app_convenio_fechamento_formulario", "app_convenio_fechamento_ps", "app_convenio_fechamento_ps_lote"});
        CAMPOS.put("app_configuracoes", new String[]{"app_conf_versao", "app_conf_temp_sinc_dados", "app_conf_atualizacao"});
    }

    static final DateTimeFormatter DATA_HORA = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Map<String, List<Map<String, String>>> tabelas = new LinkedHashMap<>();
    /** Negative codes of patients created on a device -> the positive code given here. */
    private final Map<String, String> codigosNovos = new HashMap<>();
    private final List<String> erros = new ArrayList<>();
    private final List<String> arquivos = new ArrayList<>();
    private final List<String> envios = new ArrayList<>();
    private final String chave = System.getProperty("servidor.chave", "amaud-sincro-chave");
    private final File recebidos = new File(System.getProperty("servidor.recebidos",
            System.getProperty("java.io.tmpdir") + File.separator + "servidor-recebidos"));
    private HttpServer http;
    private ExecutorService executor;

    // ------------------------------------------------------------------ start / stop / API

    public static ServidorSincro inicia(int porta, File dados) throws IOException {
        ServidorSincro s = new ServidorSincro();
        s.carrega(dados);
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        s.http.createContext("/sincro", s::sincro);
        s.http.createContext("/hom/sincro", s::sincro);
        s.http.createContext("/erro", s::erro);
        s.executor = Executors.newFixedThreadPool(4);
        s.http.setExecutor(s.executor);
        s.http.start();
        return s;
    }

    public void para() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int porta() { return http.getAddress().getPort(); }

    public File pastaRecebidos() { return recebidos; }

    /** Error reports received on /erro, as the JSON text that arrived. */
    public synchronized List<String> erros() { return new ArrayList<>(erros); }

    /** Names of the files stored by acao=4, in arrival order. */
    public synchronized List<String> arquivosRecebidos() { return new ArrayList<>(arquivos); }

    /** The bodies received by acao=2 (accepted or not), in arrival order. */
    public synchronized List<String> enviosVisitas() { return new ArrayList<>(envios); }

    /** A copy of a table's rows as they stand now. */
    public synchronized List<Map<String, String>> tabela(String nome) {
        List<Map<String, String>> copia = new ArrayList<>();
        for (Map<String, String> l : tabelas.getOrDefault(nome, List.of())) copia.add(new LinkedHashMap<>(l));
        return copia;
    }

    /** Adds a row (missing keys become "") and marks the data as changed, for a later refresh. */
    public synchronized void adiciona(String tabela, Map<String, String> linha) {
        tabelas.computeIfAbsent(tabela, k -> new ArrayList<>()).add(projeta(tabela, new LinkedHashMap<>(linha)));
        if (!tabela.equals("app_configuracoes")) marcaAlteracao();
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File dados = new File(args.length > 1 ? args[1] : "stubs/server/dados.json");
        ServidorSincro s = inicia(porta, dados);
        Runtime.getRuntime().addShutdownHook(new Thread(s::para));
        System.out.println("ServidorSincro em http://127.0.0.1:" + s.porta() + "/sincro? (dados: " + dados
                + ", recebidos: " + s.recebidos + ")");
    }

    // ------------------------------------------------------------------ data

    private void carrega(File dados) throws IOException {
        Object raiz = new Json(Files.readString(dados.toPath(), StandardCharsets.UTF_8)).valor();
        if (!(raiz instanceof Map)) throw new IOException(dados + ": esperado um objeto tabela -> linhas");
        for (String t : CAMPOS.keySet()) tabelas.put(t, new ArrayList<>());
        for (Map.Entry<?, ?> e : ((Map<?, ?>) raiz).entrySet()) {
            if (!(e.getValue() instanceof List)) continue;
            List<Map<String, String>> linhas = tabelas.computeIfAbsent((String) e.getKey(), k -> new ArrayList<>());
            for (Object o : (List<?>) e.getValue()) if (o instanceof Map) linhas.add(projeta((String) e.getKey(), comoTexto((Map<?, ?>) o)));
        }
    }

    /** Keeps exactly the importer's keys for a known table, every value a string ("" if missing). */
    private static Map<String, String> projeta(String tabela, Map<String, String> linha) {
        String[] campos = CAMPOS.get(tabela);
        if (campos == null) return linha;
        Map<String, String> r = new LinkedHashMap<>();
        for (String c : campos) r.put(c, linha.getOrDefault(c, "") == null ? "" : linha.getOrDefault(c, ""));
        return r;
    }

    private static Map<String, String> comoTexto(Map<?, ?> o) {
        Map<String, String> r = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : o.entrySet()) r.put(String.valueOf(e.getKey()), texto(e.getValue()));
        return r;
    }

    static String texto(Object v) {
        if (v == null) return "";
        if (v instanceof BigDecimal) return ((BigDecimal) v).toPlainString();
        return String.valueOf(v);
    }

    private Map<String, String> configuracao() {
        List<Map<String, String>> c = tabelas.computeIfAbsent("app_configuracoes", k -> new ArrayList<>());
        if (c.isEmpty()) c.add(projeta("app_configuracoes", new LinkedHashMap<>(Map.of("app_conf_versao", "1.0.50",
                "app_conf_temp_sinc_dados", "20", "app_conf_atualizacao", LocalDateTime.now().format(DATA_HORA)))));
        return c.get(0);
    }

    /** Moves app_conf_atualizacao forward (strictly, even twice in one second). */
    private void marcaAlteracao() {
        Map<String, String> conf = configuracao();
        LocalDateTime agora = LocalDateTime.now().withNano(0);
        try {
            LocalDateTime atual = LocalDateTime.parse(conf.get("app_conf_atualizacao"), DATA_HORA);
            if (!agora.isAfter(atual)) agora = atual.plusSeconds(1);
        } catch (Exception ignorada) { /* unreadable value: use now */ }
        conf.put("app_conf_atualizacao", agora.format(DATA_HORA));
    }

    private Map<String, String> usuario(String loginClaro, String loginMd5, String senhaMd5) {
        for (Map<String, String> u : tabelas.getOrDefault("login", List.of())) {
            boolean login = loginClaro != null ? loginClaro.equals(u.get("nm_usuario")) : md5(u.get("nm_usuario")).equals(loginMd5);
            if (login && md5(u.get("ds_senha")).equals(senhaMd5)) return u;
        }
        return null;
    }

    private Map<String, String> paciente(String codigo) {
        for (Map<String, String> p : tabelas.get("app_paciente")) if (p.get("Codigo").equals(codigo)) return p;
        return null;
    }

    /** Discharged patients (AP, D) stay in the data but are not sent: the app keeps its own row. */
    private static boolean emAberto(Map<String, String> p) {
        String s = p.get("status_pac");
        return !s.equals("AP") && !s.equals("D");
    }

    private int maiorNumero(String tabela, String campo) {
        int maior = 0;
        for (Map<String, String> l : tabelas.get(tabela)) {
            try { maior = Math.max(maior, Integer.parseInt(l.get(campo).trim())); } catch (NumberFormatException ignorada) { }
        }
        return maior;
    }

    // ------------------------------------------------------------------ HTTP

    private void sincro(HttpExchange ex) throws IOException {
        try {
            Map<String, String> q = parametros(ex.getRequestURI().getRawQuery());
            String acao = q.getOrDefault("acao", "");
            switch (acao) {
                case "1": responde(ex, 200, "application/zip", zip(acao1(q))); break;
                case "2": responde(ex, 200, "application/json; charset=UTF-8", acao2(corpo(ex)).getBytes(StandardCharsets.UTF_8)); break;
                case "4": responde(ex, 200, "text/plain; charset=UTF-8", acao4(ex).getBytes(StandardCharsets.UTF_8)); break;
                default: responde(ex, 400, "text/plain; charset=UTF-8", ("acao desconhecida: " + acao).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            responde(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void erro(HttpExchange ex) throws IOException {
        String json = new String(corpo(ex), StandardCharsets.UTF_8);
        String resumo = json;
        try {
            Map<?, ?> m = (Map<?, ?>) new Json(json).valor();
            resumo = texto(m.get("DataHora")) + " " + texto(m.get("Mensagem_Sistema"));
        } catch (Exception ignorada) { /* kept as it came */ }
        synchronized (this) { erros.add(json); }
        resumo = resumo.replaceAll("\\s+", " ");
        System.out.println("[erro] " + resumo.substring(0, Math.min(160, resumo.length())));
        responde(ex, 200, "text/plain; charset=UTF-8", "1".getBytes(StandardCharsets.UTF_8));
    }

    /** acao=1: the tables asked in `tab`, for the user whose hashes match; else {}. */
    synchronized Map<String, Object> acao1(Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        String t = q.get("t"), tm = q.get("tm");
        Map<String, String> u = (t == null || tm == null || !md5(chave + t).equals(tm)) ? null
                : usuario(null, q.get("l"), q.get("s"));
        if (u == null) {
            System.out.println("[sincro] acao=1 recusada (token ou credenciais)");
            return r;
        }
        Set<String> servidos = new HashSet<>();
        for (Map<String, String> p : tabelas.get("app_paciente")) if (emAberto(p)) servidos.add(p.get("Codigo"));
        for (String n : q.getOrDefault("tab", "").split(",")) {
            int i;
            try { i = Integer.parseInt(n.trim()); } catch (NumberFormatException e) { continue; }
            if (i < 0 || i >= TABELAS.length) continue;
            String nome = TABELAS[i];
            List<Map<String, String>> linhas = new ArrayList<>();
            for (Map<String, String> l : tabelas.get(nome)) {
                if (nome.equals("login") && l != u) continue;
                if (nome.equals("app_paciente") && !emAberto(l)) continue;
                if (l.containsKey("COD_PAC") && !servidos.contains(l.get("COD_PAC"))) continue;
                linhas.add(projeta(nome, l));
            }
            r.put(nome, linhas);
        }
        String versao = configuracao().get("app_conf_versao");
        if (!versao.equals(q.get("v")))
            r.put("ERROR", Map.of("versao", "Versão " + q.get("v") + " desatualizada: atualize o aplicativo para a versão " + versao + "."));
        System.out.println("[sincro] acao=1 usuario=" + u.get("nm_usuario") + " tab=" + q.get("tab"));
        return r;
    }

    /**
     * acao=2: stores the visits and patients sent by Fechamento_Visitas and answers what it stored.
     * PACIENTE.OK holds every Codigo received (ints): the app turns a positive one back to 'V' and a
     * negative one (a patient made on the device) to 'AP' + status_pac_sinc 1, i.e. hidden; that
     * patient is stored here under a new positive Codigo (its evolutions, UTI, specialists and
     * discharge follow it) and comes back as 'V' in the next acao=1. PACIENTE.OKAP: the Codigos
     * received with status_pac 'AP' (app sets 'D'). CONFIGURACAO.ATUALIZA is "1" when the app's
     * dtAtualiza differs from app_conf_atualizacao, which moves on every change of the data (this
     * post included, so the app's chained refresh fetches the new codes), else "0".
     */
    synchronized String acao2(byte[] corpo) {
        String texto = new String(corpo, StandardCharsets.UTF_8);
        envios.add(texto);
        Map<String, Object> partes = new LinkedHashMap<>();
        try {
            for (Object o : (List<?>) new Json(texto).valor()) if (o instanceof Map) for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) partes.put((String) e.getKey(), e.getValue());
        } catch (Exception e) {
            System.out.println("[sincro] acao=2 corpo ilegível: " + e.getMessage());
            return "{}";
        }
        Map<String, String> inf = primeiro(partes.get("InfTec"));
        Map<String, String> u = inf == null || !md5("chw" + inf.get("timeMile")).equals(inf.get("md5Exp")) ? null
                : usuario(inf.get("loginAud"), null, inf.get("senhaAud"));
        if (u == null) {
            System.out.println("[sincro] acao=2 recusada (token ou credenciais)");
            return "{}";
        }
        boolean mudou = false;
        List<Object> pacOk = new ArrayList<>(), pacOkAp = new ArrayList<>();
        for (Map<String, String> p : linhas(partes.get("PACIENTES"))) {
            String cod = p.getOrDefault("Codigo", "").trim();
            int n;
            try { n = Integer.parseInt(cod); } catch (NumberFormatException e) { continue; }
            boolean alta = "AP".equals(p.get("status_pac"));
            String destino = n < 0 ? codigosNovos.computeIfAbsent(cod, k -> String.valueOf(Math.max(1000, maiorNumero("app_paciente", "Codigo")) + 1)) : cod;
            Map<String, String> linha = projeta("app_paciente", p);
            linha.put("Codigo", destino);
            linha.put("status_pac", alta ? "AP" : "V");
            Map<String, String> existente = paciente(destino);
            if (existente == null) {
                if (linha.get("Cod_Mov").isEmpty() || linha.get("Cod_Mov").startsWith("-"))
                    linha.put("Cod_Mov", String.valueOf(Math.max(5000, maiorNumero("app_paciente", "Cod_Mov")) + 1));
                tabelas.get("app_paciente").add(linha);
            } else {
                linha.put("Cod_Mov", existente.get("Cod_Mov").isEmpty() ? linha.get("Cod_Mov") : existente.get("Cod_Mov"));
                existente.putAll(linha);
            }
            pacOk.add(n);
            if (alta) pacOkAp.add(n);
            mudou = true;
        }
        Set<String> evolOk = guarda(partes.get("EVOLUCAO"), "app_evolucao", "DATA_CAD", "DESC_EVOL");
        Set<String> utiOk = guarda(partes.get("UTI"), "app_diarias_uti", "DATA_INT_UTI", null);
        Set<String> espOk = guarda(partes.get("ESPECIALISTA"), "app_paciente_espec", "ESPEC", null);
        Set<String> apOk = new LinkedHashSet<>();
        for (Map<String, String> a : linhas(partes.get("AP"))) {
            String cod = a.getOrDefault("Codigo", "");
            Map<String, String> p = paciente(codigosNovos.getOrDefault(cod, cod));
            if (p == null) continue;
            for (String c : new String[]{"Data_saida", "Hora_saida", "Mot_alta"}) p.put(c, a.getOrDefault(c, ""));
            p.put("status_pac", "AP");
            apOk.add(cod);
        }
        if (mudou || !evolOk.isEmpty() || !utiOk.isEmpty() || !espOk.isEmpty() || !apOk.isEmpty()) marcaAlteracao();
        String atualiza = configuracao().get("app_conf_atualizacao").equals(inf.get("dtAtualiza")) ? "0" : "1";

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("EVOLUCAO", Map.of("OK", new ArrayList<>(evolOk)));
        r.put("UTI", Map.of("OK", new ArrayList<>(utiOk)));
        r.put("ESPECIALIDADE", Map.of("OK", new ArrayList<>(espOk)));
        r.put("PACIENTE", new TreeMap<>(Map.of("OK", pacOk, "OKAP", pacOkAp)));
        r.put("AP", Map.of("OK", new ArrayList<>(apOk)));
        r.put("CONFIGURACAO", Map.of("ATUALIZA", atualiza));
        System.out.println("[sincro] acao=2 usuario=" + u.get("nm_usuario") + " pacientes=" + pacOk.size() + " evolucao="
                + evolOk.size() + " uti=" + utiOk.size() + " especialista=" + espOk.size() + " altas=" + apOk.size() + " atualiza=" + atualiza);
        return Json.escreve(r);
    }

    /** Stores rows of one kind (replacing the row with the same COD_PAC + key); returns the COD_PACs as received. */
    private Set<String> guarda(Object recebido, String tabela, String chave1, String chave2) {
        Set<String> ok = new LinkedHashSet<>();
        List<Map<String, String>> destino = tabelas.get(tabela);
        for (Map<String, String> l : linhas(recebido)) {
            String cod = l.getOrDefault("COD_PAC", "");
            if (cod.isEmpty()) continue;
            Map<String, String> linha = projeta(tabela, l);
            linha.put("COD_PAC", codigosNovos.getOrDefault(cod, cod));
            Map<String, String> p = paciente(linha.get("COD_PAC"));
            if (linha.containsKey("COD_MOV") && (linha.get("COD_MOV").isEmpty() || linha.get("COD_MOV").equals("0")) && p != null)
                linha.put("COD_MOV", p.get("Cod_Mov"));
            for (String c : new String[]{"COD_EVOLUCAO", "CHAVE"})
                if (linha.containsKey(c) && (linha.get(c).isEmpty() || linha.get(c).equals("0")))
                    linha.put(c, String.valueOf(maiorNumero(tabela, c) + 1));
            destino.removeIf(x -> x.get("COD_PAC").equals(linha.get("COD_PAC")) && x.get(chave1).equals(linha.get(chave1))
                    && (chave2 == null || x.get(chave2).equals(linha.get(chave2))));
            destino.add(linha);
            ok.add(cod);
        }
        return ok;
    }

    /** acao=4: stores the multipart field uploaded_file under the `recebidos` folder; "1" when stored. */
    private String acao4(HttpExchange ex) throws IOException {
        String tipo = ex.getRequestHeaders().getFirst("Content-Type");
        String fronteira = tipo == null ? null : atributo(tipo, "boundary");
        byte[] corpo = corpo(ex);
        if (fronteira == null) return "0";
        byte[] marca = ("--" + fronteira).getBytes(StandardCharsets.ISO_8859_1);
        byte[] fimCab = {'\r', '\n', '\r', '\n'};
        int i = indice(corpo, marca, 0);
        while (i >= 0) {
            int inicioCab = i + marca.length;
            if (inicioCab + 1 < corpo.length && corpo[inicioCab] == '-' && corpo[inicioCab + 1] == '-') break;
            int fim = indice(corpo, fimCab, inicioCab);
            if (fim < 0) break;
            String cab = new String(corpo, inicioCab, fim - inicioCab, StandardCharsets.UTF_8);
            int proxima = indice(corpo, marca, fim + 4);
            if (proxima < 0) break;
            int fimDados = proxima;
            if (fimDados >= 2 && corpo[fimDados - 2] == '\r' && corpo[fimDados - 1] == '\n') fimDados -= 2;
            String disp = null;
            for (String linha : cab.split("\r\n")) if (linha.toLowerCase().startsWith("content-disposition:")) disp = linha;
            if (disp != null && "uploaded_file".equals(atributo(disp, "name"))) {
                String nome = nomeSeguro(atributo(disp, "filename"));
                recebidos.mkdirs();
                Files.write(new File(recebidos, nome).toPath(), Arrays.copyOfRange(corpo, fim + 4, Math.max(fim + 4, fimDados)));
                synchronized (this) { arquivos.add(nome); }
                System.out.println("[sincro] acao=4 arquivo=" + nome + " (" + (fimDados - fim - 4) + " bytes) em " + recebidos);
                return "1";
            }
            i = proxima;
        }
        return "0";
    }

    // ------------------------------------------------------------------ helpers

    private static Map<String, String> primeiro(Object o) { return linhas(o).isEmpty() ? null : linhas(o).get(0); }

    private static List<Map<String, String>> linhas(Object o) {
        List<Map<String, String>> r = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) if (x instanceof Map) r.add(comoTexto((Map<?, ?>) x));
        return r;
    }

    /** Value of `nome=` in a header (quoted or not; separators ';' or ','). */
    static String atributo(String cabecalho, String nome) {
        for (String parte : cabecalho.split("[;,]")) {
            String p = parte.trim();
            int eq = p.indexOf('=');
            if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase(nome)) {
                String v = p.substring(eq + 1).trim();
                return v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private static String nomeSeguro(String nome) {
        if (nome == null || nome.isBlank()) return "upload-" + System.currentTimeMillis() + ".bin";
        String n = nome.substring(Math.max(nome.lastIndexOf('/'), nome.lastIndexOf('\\')) + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return n.isEmpty() || n.matches("\\.+") ? "upload-" + System.currentTimeMillis() + ".bin" : n;
    }

    private static int indice(byte[] dados, byte[] alvo, int de) {
        externo:
        for (int i = Math.max(0, de); i <= dados.length - alvo.length; i++) {
            for (int j = 0; j < alvo.length; j++) if (dados[i + j] != alvo[j]) continue externo;
            return i;
        }
        return -1;
    }

    /** Query parameters, not decoded (the app encodes nothing). */
    static Map<String, String> parametros(String query) {
        Map<String, String> r = new LinkedHashMap<>();
        if (query == null) return r;
        for (String par : query.split("&")) {
            int eq = par.indexOf('=');
            if (eq > 0) r.put(par.substring(0, eq), par.substring(eq + 1));
            else if (!par.isEmpty()) r.put(par, "");
        }
        return r;
    }

    private static byte[] corpo(HttpExchange ex) throws IOException { return ex.getRequestBody().readAllBytes(); }

    private static void responde(HttpExchange ex, int codigo, String tipo, byte[] corpo) throws IOException {
        ex.getResponseHeaders().set("Content-Type", tipo);
        ex.sendResponseHeaders(codigo, corpo.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(corpo); }
    }

    /** A ZIP holding one entry, json.json: the object written on one line. */
    static byte[] zip(Map<String, Object> conteudo) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            z.putNextEntry(new ZipEntry("json.json"));
            z.write(Json.escreve(conteudo).getBytes(StandardCharsets.UTF_8));
            z.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** As Funcoes.md5: 32 lowercase hex digits of the MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        if (s == null) return "";
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Minimal JSON: objects -> LinkedHashMap, arrays -> ArrayList, numbers -> BigDecimal. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) { this.s = s; }

        Object valor() {
            Object v = ler();
            espacos();
            if (i < s.length()) throw erro("texto após o fim");
            return v;
        }

        private Object ler() {
            espacos();
            if (i >= s.length()) throw erro("fim inesperado");
            char c = s.charAt(i);
            if (c == '{' || c == '[') {
                Map<String, Object> m = new LinkedHashMap<>();
                List<Object> l = new ArrayList<>();
                char fim = c == '{' ? '}' : ']';
                i++;
                espacos();
                if (s.charAt(i) == fim) { i++; return c == '{' ? m : l; }
                while (true) {
                    espacos();
                    if (c == '{') {
                        String k = cadeia();
                        espacos();
                        espera(':');
                        m.put(k, ler());
                    } else l.add(ler());
                    espacos();
                    if (s.charAt(i) == ',') { i++; continue; }
                    espera(fim);
                    return c == '{' ? m : l;
                }
            }
            if (c == '"') return cadeia();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int ini = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            if (ini == i) throw erro("valor inválido");
            return new BigDecimal(s.substring(ini, i));
        }

        private String cadeia() {
            espera('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return sb.toString();
                if (c != '\\') { sb.append(c); continue; }
                char e = s.charAt(i++);
                int k = "ntrbf".indexOf(e);
                if (k >= 0) sb.append("\n\t\r\b\f".charAt(k));
                else if (e == 'u') { sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                else sb.append(e);
            }
        }

        private void espacos() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        private void espera(char c) {
            if (i >= s.length() || s.charAt(i++) != c) throw erro("esperado '" + c + "'");
        }

        private IllegalArgumentException erro(String msg) { return new IllegalArgumentException("JSON: " + msg + " na posição " + i); }

        /** Writes on one line, non-ASCII as \\uXXXX (so the bytes are plain ASCII). */
        static String escreve(Object v) {
            StringBuilder sb = new StringBuilder();
            if (v == null) sb.append("null");
            else if (v instanceof Map) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) j.add(escreve(String.valueOf(e.getKey())) + ":" + escreve(e.getValue()));
                sb.append(j);
            } else if (v instanceof Collection) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                for (Object o : (Collection<?>) v) j.add(escreve(o));
                sb.append(j);
            } else if (v instanceof BigDecimal) sb.append(((BigDecimal) v).toPlainString());
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else {
                sb.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') sb.append('\\').append(c);
                    else if (c >= 32 && c <= 126) sb.append(c);
                    else sb.append(String.format("\\u%04x", (int) c));
                }
                sb.append('"');
            }
            return sb.toString();
        }
    }
}
