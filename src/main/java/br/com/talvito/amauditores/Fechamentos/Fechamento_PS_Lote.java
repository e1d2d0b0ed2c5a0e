/*
 * Collects one batch closing entry and saves it: hospital, nursing, specialty, batch number,
 * account count, entry and exit dates, and charged and disallowed amounts. Three pickers and the
 * money watchers write the chosen codes and amounts into instance fields, which the save button
 * reads after a chain of field checks. A valid save inserts a row into app_mov_reduzido_ps and one
 * into app_gera_numplanilha, appends a JSON file named after the batch number under external
 * storage, and closes with the batch number as the result. Leaving any other way keeps the
 * RESULT_CANCELED result set at the start of onCreate.
 */
package br.com.talvito.amauditores.Fechamentos;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import br.com.talvito.amauditores.R;
import br.com.talvito.amauditores.domain.Fechamento_PS_Lote_JSON;
import br.com.talvito.amauditores.domain.Lista_Justificativa;
import br.com.talvito.amauditores.domain.SpinnerEnfermagem;
import br.com.talvito.amauditores.domain.SpinnerEspecialidade;
import br.com.talvito.amauditores.domain.SpinnerHospital;
import br.com.talvito.amauditores.extras.ConexaoAndroid;
import br.com.talvito.amauditores.extras.Coordenadas;
import br.com.talvito.amauditores.extras.Funcoes;
import br.com.talvito.amauditores.extras.Mascara;
import br.com.talvito.amauditores.extras.MascaraMonetaria;

import com.google.gson.Gson;
import com.rengwuxian.materialedittext.MaterialEditText;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Screen state lives in instance fields shared between onCreate, the picker listeners,
 * realizaCalculo and the save handler, so the order in which onCreate sets them up matters.
 */
@SuppressWarnings({ "unused", "deprecation" })
public class Fechamento_PS_Lote extends AppCompatActivity {
	private static DatePickerDialog.OnDateSetListener data1;
	private static DatePickerDialog.OnDateSetListener data2;
	private static DatePickerDialog.OnDateSetListener dataEntrada;
	private static DatePickerDialog.OnDateSetListener dataSaida;
	private static TimePickerDialog.OnTimeSetListener hora1;
	private static TimePickerDialog.OnTimeSetListener hora2;
	private static Calendar dateAndTime = Calendar.getInstance();
	private static DateFormat fmtDateAndTime = DateFormat.getDateTimeInstance();

	// VARIAVES GERAIS
	private Cursor cs;
	private Toolbar mToolbar;
	// Kept as a field so the dialog's own Ok listener can reach and dismiss the instance that
	// realizaCalculo created.
	private MaterialDialog mMaterialDialog;
	private Context ctx;
	// Result intent: empty NUMEROPDF at first, replaced by one carrying the batch number only
	// after a full save.
	private Intent i;
	private Coordenadas coordenadas;
	private MaterialEditText edt_vlTotalCobrado, edt_vlTotalGlosa, edt_vlLiberado;
	// Written only by realizaCalculo, and only when the disallowed amount does not exceed the
	// charged one; the save reads whatever the last such pass left.
	private Double vlorCobrado, vlorGlosa, vlorLiberado;
	private MaterialSpinner spinConv, spinEspecialidade;
	private AutoCompleteTextView txtAutoHosp, spinEnfermagem;
	private Dialog dialogJustificativa;
	private ListView listJust;
	private final ArrayList<Lista_Justificativa> arrayJust = new ArrayList<Lista_Justificativa>();
	private final ArrayList<Lista_Justificativa> arrayListaJust = new ArrayList<Lista_Justificativa>();

	// INFORMACOES DO AUDITOR
	private String codAuditor, nomeAuditor;
	// VARIAVEL COM O CODIGO DO CONVENIO SELECIONADO
	private String convenioSelecionado = "";
	// VARIAVEL COM O CODIGO DO HOSPITAL SELECIONADO
	private String hospitalSelecionado = "";
	// VARIAVEL COM A ESPECIALIDADE SELECIONADA
	private String especialidadeSelecionada = "";
	// VARIAVEL COM A ENFERMAGEM SELECIONADA
	private String enfermagemSelecionada = "";
	// VARIAVEL COM A HOSPITAIS CADASTRADOS
	private String[] ITEMSHOSP = {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// infAuditor runs before the auditor field is filled and before any save, because both
		// read the values it loads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tela_fechamento_ps_lote);
		// The default result goes in first, so back, home or a failed save all report cancellation
		// with an empty NUMEROPDF.
		i = new Intent();
		i.putExtra("NUMEROPDF", "");
		setResult(RESULT_CANCELED, i);
		ctx = Fechamento_PS_Lote.this;
		coordenadas = new Coordenadas(ctx);
		mToolbar = findViewById(R.id.tb_main);
		mToolbar.setTitle("Fechamento PS (Lote)");
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		infAuditor();
		// RECEBER O CODIGO DO CONVENIO
		final int CONVENIOSELEC = getIntent().getExtras().getInt("CONVENIOSELEC");

		// CARREGAR DADOS DO CONVENIO
		EditText edt_Convenio = (MaterialEditText) findViewById(R.id.edt_Convenio);
		// The agreement code comes from the CONVENIOSELEC int extra; getInt yields 0 when the key
		// is absent, which would give the code "0".
		edt_Convenio.setText(String.valueOf(CONVENIOSELEC));
		convenioSelecionado = String.valueOf(CONVENIOSELEC);
		edt_Convenio.setEnabled(true);

		// CARREGAR SPINNER HOSPITAL
		montSpinHosp();
		// CARREGAR DADOS DO AUDITOR
		EditText edt_Auditor = (MaterialEditText) findViewById(R.id.edt_Auditor);
		edt_Auditor.setText(nomeAuditor);
		edt_Auditor.setEnabled(true);

		// CARREGAR SPINNER ENFERMAGEM
		montSpinEnf();

		// CARREGAR ANO E MES REFERENCIA ATUAL
		EditText edt_AnoMes = (MaterialEditText) findViewById(R.id.edt_AnoMes);
		// The reference year-month comes from Funcoes and is locked; the save copies it as-is into
		// the mes column and the JSON.
		edt_AnoMes.setText(Funcoes.pegaAnoMes(ctx));
		edt_AnoMes.setEnabled(false);

		// CAMPO OCULTO - CODIGO PLANILHA
		final EditText edt_N_Planilha = (MaterialEditText) findViewById(R.id.edt_N_Planilha);
		// The sheet-number field stays in the layout but is hidden; nothing in this screen reads
		// it.
		edt_N_Planilha.setVisibility(View.GONE);

		// DATA DO FECHAMENTO
		final EditText edt_Dt_Fechamento = (MaterialEditText) findViewById(R.id.edt_Dt_Fechamento);
		// Today's date is shown in display form; the save turns it back with formatDataBdEx mode 0
		// before storing it.
		edt_Dt_Fechamento.setText(Funcoes.formatDataBdEx(1, Funcoes.pegarDataHora(0, 0)));// DIA/MES/ANO
		edt_Dt_Fechamento.setEnabled(false);

		// CAPA LOTE
		final EditText edt_n_capa_lote = (MaterialEditText) findViewById(R.id.edt_n_capa_lote);
		// DATA LOTE
		final EditText edt_dataLote = (MaterialEditText) findViewById(R.id.edt_dataLote);
		// The batch date shows today and is locked; the save does not read this field.
		edt_dataLote.setText(Funcoes.formatDataBdEx(1, Funcoes.pegarDataHora(0, 0)));// DIA/MES/ANO
		edt_dataLote.setEnabled(false);

		// QTD CONTAS
		MaterialEditText edt_qtdContas = findViewById(R.id.edt_qtdContas);
		edt_qtdContas.setEnabled(true);

		// CARREGAR DATA INTERNACAO
		final EditText edt_datasEntrada = (MaterialEditText) findViewById(R.id.edt_datasEntrada);
		// The mask adds the slashes while the user types, so the save checks a value already in
		// the day/month/year pattern.
		edt_datasEntrada.addTextChangedListener(Mascara.insert("##/##/####", edt_datasEntrada));

		// CARREGAR DATA ALTA
		final EditText edt_datasSaida = (MaterialEditText) findViewById(R.id.edt_datasSaida);
		edt_datasSaida.addTextChangedListener(Mascara.insert("##/##/####", edt_datasSaida));

		// INSTANCIANDO O MONETARIO
		edt_vlTotalCobrado = findViewById(R.id.edt_vlTotalCobrado);
		// Two watchers on the same field: the money mask first, then the recalculation, so each
		// edit, including the mask's own rewrite, triggers realizaCalculo.
		edt_vlTotalCobrado.addTextChangedListener(new MascaraMonetaria(edt_vlTotalCobrado));
		edt_vlTotalCobrado.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recalculates the released amount on every change of the charged value.
				realizaCalculo();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// INSTANCIANDO O MONETARIO
		edt_vlTotalGlosa = findViewById(R.id.edt_vlTotalGlosa);
		edt_vlTotalGlosa.addTextChangedListener(new MascaraMonetaria(edt_vlTotalGlosa));
		edt_vlTotalGlosa.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A change to the disallowed amount also recalculates, so the released amount
				// follows both fields.
				realizaCalculo();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// INSTANCIANDO O MONETARIO
		edt_vlLiberado = findViewById(R.id.edt_vlLiberado);
		edt_vlLiberado.addTextChangedListener(new MascaraMonetaria(edt_vlLiberado));
		// Locked; only realizaCalculo writes the released amount here.
		edt_vlLiberado.setEnabled(false);

		// CARREGAR LISTA DE ESPECIALIDADE
		montSpinEspecialidade();

		// SALVAR DADOS
		Button btn_salvar = findViewById(R.id.btn_salvar);
		// The checks run in a fixed order; the first one that fails marks its field and takes
		// focus, and nothing is written until all pass.
		btn_salvar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// hospitalSelecionado is set only by the hospital validator, so text typed
					// without a matching list entry still counts as no hospital.
					if (hospitalSelecionado == "") {
						txtAutoHosp.setError("Selecione o Hospital!");
						txtAutoHosp.requestFocus();
					} else {
						if (edt_n_capa_lote.getText().toString().trim().equals("")) {
							edt_n_capa_lote.setError("Digite o número do lote!");
							edt_n_capa_lote.requestFocus();
						} else {
							if (edt_qtdContas.getText().toString().trim().equals("")) {
								edt_qtdContas.setError("Digite a quantidade!");
								edt_qtdContas.requestFocus();
							} else {
								if (edt_datasEntrada.getText().toString().trim().equals("")) {
									edt_datasEntrada.setError("Digite a Data!");
									edt_datasEntrada.requestFocus();
								} else {
									// A non-empty entry date must also pass Funcoes.validaDataHora
									// before the exit date is looked at.
									if (!edt_datasEntrada.getText().toString().trim().equals("")
											&& !Funcoes.validaDataHora(0,
													edt_datasEntrada.getText().toString().trim(), true)) {
										edt_datasEntrada.setError("Digite a Data valida!");
										edt_datasEntrada.requestFocus();
									} else {
										if (edt_datasSaida.getText().toString().trim().equals("")) {
											edt_datasSaida.setError("Digite a Data!");
											edt_datasSaida.requestFocus();
										} else {
											if (!edt_datasSaida.getText().toString().trim().equals("")
													&& !Funcoes.validaDataHora(0,
															edt_datasSaida.getText().toString().trim(), true)) {
												edt_datasSaida.setError("Digite a Data valida!");
												edt_datasSaida.requestFocus();
											} else {
												// Only the charged amount is required; an empty
												// disallowed amount is read as 0.00 by
												// realizaCalculo.
												if (edt_vlTotalCobrado.getText().toString().trim().equals("")) {
													edt_vlTotalCobrado.setError("Digite o valor Cobrado!");
													edt_vlTotalCobrado.requestFocus();
												} else {
													// SE O NUMERO DO LOTE AINDA NAO FOI CADASTRADO
													if (!Funcoes.verificaPlanilhaExiste(ctx,
															edt_n_capa_lote.getText().toString().trim())) {
														// Reached only when verificaPlanilhaExiste reports
														// the batch number as new; the movement code fetched
														// here links both inserted rows and the JSON record.
														final String CODMOVSOLL = Funcoes.pegaCodMovimentacao(ctx, 0);
														// Position 0 of the location goes to the latitude
														// column and position 1 to the longitude column, in
														// both the insert and the JSON.
														Double[] coordenada = coordenadas.getLocation();
														// NUMERO DO LOTE COM ASPAS ESCAPADAS PARA O SQL
														final String loteSql = edt_n_capa_lote.getText().toString()
																.trim().replace("'", "''");

														// IMPLANTAR DADOS NA ESTRUTURA DO BANCO DE DADOS
														final String sqlInsert = "INSERT INTO app_mov_reduzido_ps (Convenio, Hospital, Auditor, Data_entrada, mes, Data_saida, Valor_cobrado, Valor_glosa, Enfermagem, Data_Cad, PS, Planilha , Qtd_Contas, Cod_Mov, app_mov_reduzido_ps_latitude, app_mov_reduzido_ps_longitude, Esp) VALUES('"
																+ convenioSelecionado + "', '" + hospitalSelecionado
																+ "', '" + codAuditor + "', '"
																+ Funcoes.formatDataBdEx(0,
																		edt_datasEntrada.getText().toString().trim())
																+ "','" + edt_AnoMes.getText().toString().trim()
																+ "', '"
																+ Funcoes.formatDataBdEx(0,
																		edt_datasSaida.getText().toString().trim())
																+ "', '" + String.valueOf(vlorCobrado) + "', '"
																+ String.valueOf(vlorGlosa) + "', '"
																+ enfermagemSelecionada + "', '"
																+ Funcoes.formatDataBdEx(0,
																		edt_Dt_Fechamento.getText().toString().trim())
																+ "', '1', '" + loteSql
																+ "', '"
																+ Integer.parseInt(edt_qtdContas.getText().toString().trim())
																+ "', '" + CODMOVSOLL + "', '"
																+ coordenada[0].toString().trim() + "', '"
																+ coordenada[1].toString().trim() + "', '"
																+ especialidadeSelecionada + "')";
														// Dates are turned into database form with mode 0
														// and the PS column is fixed at '1'.
														// Integer.parseInt on a non-numeric count throws
														// before this call, so the handler below catches it
														// and nothing is inserted.
														ConexaoAndroid.executaSqlLivre(ctx, sqlInsert);
														Log.i("MONTAGEM" + i, sqlInsert);

														// INSERIR NUMERO PLANILHA GERADO
														final String SqlGeraNumPlanilha = "INSERT INTO app_gera_numplanilha(num_planilha, cod_mov, tab_banco, tipo_fechamento, data_gerado) VALUES('"
																+ loteSql + "', '"
																+ CODMOVSOLL
																+ "' ,'app_mov_reduzido_ps','6', '"
																+ Funcoes.formatDataBdEx(0,
																		edt_Dt_Fechamento.getText().toString().trim())
																+ "')";
														// Records the batch number against the same movement
														// code, the source table name and closing type '6',
														// the same type put in the JSON.
														ConexaoAndroid.executaSqlLivre(ctx, SqlGeraNumPlanilha);

														/*
														 * Variaveis para Gerar Arquivo Json
														 */
														List<Fechamento_PS_Lote_JSON> dadosJsonMontaLista = new ArrayList<Fechamento_PS_Lote_JSON>();
														// A single record in a list, so Gson writes a JSON
														// array; unlike the table insert, it also carries
														// the released amount.
														dadosJsonMontaLista
																.add(new Fechamento_PS_Lote_JSON(
																		convenioSelecionado, hospitalSelecionado,
																		codAuditor,
																		enfermagemSelecionada,
																		edt_AnoMes.getText().toString().trim(),
																		Funcoes.formatDataBdEx(0,
																				edt_Dt_Fechamento.getText().toString()
																						.trim()),
																		edt_n_capa_lote.getText().toString().trim(),
																		Integer.parseInt(edt_qtdContas.getText()
																				.toString().trim()),

																		Funcoes.formatDataBdEx(0,
																				edt_datasEntrada.getText().toString()
																						.trim()),
																		Funcoes.formatDataBdEx(0,
																				edt_datasSaida.getText().toString()
																						.trim()),
																		vlorCobrado, vlorGlosa, vlorLiberado,
																		especialidadeSelecionada, CODMOVSOLL, "6",
																		coordenada[0].toString().trim(),
																		coordenada[1].toString().trim()));
														Gson gson = new Gson();
														String dadosEmJsonGerados = gson.toJson(dadosJsonMontaLista);

														// The Gson output goes through
														// Funcoes.converterJson, and that result is what
														// gets written to disk.
														String Json = Funcoes
																.converterJson(dadosEmJsonGerados);
														// Folder path: external storage root, the app's root
														// directory name, Fechamentos, then the batch
														// number.
														File raizPasta = new File(Environment
																.getExternalStorageDirectory()
																+ "/"
																+ ctx.getString(R.string.diretorio_raiz)
																+ "/Fechamentos/" + edt_n_capa_lote.getText()
																		.toString().trim());
														// Creates every missing folder in the chain before
														// the file is opened.
														if (!raizPasta.exists())
															raizPasta.mkdirs();

														File arquivoJson = new File(raizPasta,
																edt_n_capa_lote.getText().toString().trim() + ".json");
														// The writer opens in append mode, so text already
														// in a file of the same name stays and the new JSON
														// follows it.
														FileWriter mFwritter = new FileWriter(arquivoJson, true);
														BufferedWriter mBufferedWriter = new BufferedWriter(mFwritter);
														try {
															mBufferedWriter.write(Json);
															mBufferedWriter.flush();
														} finally {
															// Closing in finally releases the file even when the
															// write throws; the exception still reaches the
															// outer catch.
															mBufferedWriter.close();
														}

														// Replaces the cancelled default so the caller
														// receives the saved batch number under NUMEROPDF
														// with RESULT_FIRST_USER.
														i = new Intent();
														i.putExtra("NUMEROPDF",
																edt_n_capa_lote.getText().toString().trim());
														setResult(RESULT_FIRST_USER, i);

														Toast toast = Toast.makeText(ctx,
																"Gravação realizada com Sucesso!", Toast.LENGTH_LONG);
														toast.show();
														finish();

													} else {
														// A batch number already on record only marks the
														// field; no row or file is written and the screen
														// stays open.
														edt_n_capa_lote.setError("N° do lote já cadastrado!");
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure in the chain, such as a bad count, a missing location or a file
					// error, ends up here. Rows inserted before the failure stay in the database,
					// and the screen closes with the result still cancelled.
					e.printStackTrace();
					Funcoes.gravaEnviaErro(ctx, "ERRO AO GRAVAR FECHAMENTO PS PADRÃO LOTE", e);
					Toast toast = Toast.makeText(ctx, "ATENÇÃO - Erro Inesperado na gravação do Fechamento!",
							Toast.LENGTH_LONG);
					toast.show();
					finish();
				}

			}
		});
	}

	// METODO PARA REALIZAR CALCULO ENTRE VALOR COBRADO E GLOSA
	private void realizaCalculo() {
		// Reads both money fields as text. Each drops its first two characters and then every
		// comma and dot, leaving digits in cents, and a dot goes back before the last two digits.
		// A text such as "R$ 1.234,56" becomes "123456" and then "1234.56". An empty field is
		// "000", which gives "0.00". Fewer than two digits left makes substring throw, and the
		// catch only reports it.
		try {
			String vlcobrado = "000", vlglosa = "000", vlCobradoFormat = "", vlGlosaFormat = "";
			if (!edt_vlTotalCobrado.getText().toString().equals("")) {
				vlcobrado = edt_vlTotalCobrado.getText().toString().substring(2).trim().replace(",", "").replace(".",
						"");
			}
			if (!edt_vlTotalGlosa.getText().toString().equals("")) {
				vlglosa = edt_vlTotalGlosa.getText().toString().substring(2).trim().replace(",", "").replace(".", "");
			}

			vlCobradoFormat = vlcobrado.substring(0, vlcobrado.length() - 2) + "."
					+ vlcobrado.substring(vlcobrado.length() - 2, vlcobrado.length());
			vlGlosaFormat = vlglosa.substring(0, vlglosa.length() - 2) + "."
					+ vlglosa.substring(vlglosa.length() - 2, vlglosa.length());

			Double vlglosaf = Double.parseDouble(vlGlosaFormat);
			Double vlCobrado = Double.parseDouble(vlCobradoFormat);
			// When the disallowed amount exceeds the charged one, the disallowed field is reset to
			// the charged text and a warning opens. That setText fires the disallowed watchers
			// again, and the stored amounts are left as they were on this pass.
			if (vlglosaf > vlCobrado) {
				edt_vlTotalGlosa.setText(vlCobradoFormat);
				mMaterialDialog = new MaterialDialog(
						new ContextThemeWrapper(Fechamento_PS_Lote.this, R.style.MyAlertDialog))
								.setTitle("AM - Auditores")
								.setMessage("O valor da Glosa não pode ser maior que o valor Cobrado!")
								.setPositiveButton("Ok", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mMaterialDialog.dismiss();
									}
								});
				mMaterialDialog.show();
			} else {
				// Example: charged 1234.56 and disallowed 200.00 store a released amount of
				// 1034.56, which Funcoes.formataValor mode 0 formats for the locked field.
				vlorCobrado = Double.parseDouble(vlCobradoFormat);
				vlorGlosa = Double.parseDouble(vlGlosaFormat);
				vlorLiberado = vlorCobrado - vlorGlosa;
				String liberado = Funcoes.formataValor(vlorLiberado, 0);
				edt_vlLiberado.setText(liberado);
			}
		} catch (Exception e) {
			// A parse failure is reported; the stored amounts and the released field keep their
			// previous values.
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "Erro calculo Glosa", e);
		}

	}

	// CARREGAR INFORMACAO DO AUDITOR LOGADO
	private void infAuditor() {
		// Reads only the first row of the login table; with no rows the auditor name and code stay
		// null, and the save would use them that way.
		try {
			String colunas[] = { "titulo", "codmedicos" };
			cs = ConexaoAndroid.executaSelect(ctx, "login", colunas, null, null, null, null);
			if (cs.getCount() > 0) {
				cs.moveToFirst();
				nomeAuditor = cs.getString(cs.getColumnIndex(colunas[0]));
				codAuditor = cs.getString(cs.getColumnIndex(colunas[1]));
			}
			// The shared cursor field is closed here, and the next loader opens a new query on it.
			cs.close();
		} catch (Exception e) {
			e.printStackTrace();
			Funcoes.gravaEnviaErro(ctx, "Carregar informacao", e);
		}
	}

	// CARREGAR AUTO LISTA DE HOSPITAIS
	private void montSpinHosp() {
		// INFORMAR AS CLASSES
		final List<SpinnerHospital> listHosp = new ArrayList<SpinnerHospital>();

		// ARRAY COM O NOME DAS COLUNAS DO BANCO
		String[] colunas = new String[] { "app_hospitais.Codigo", "app_hospitais.Descricao" };
		// The inner join on app_paciente limits the list to hospitals that some patient row points
		// to.
		String[] joins = new String[] { "INNER JOIN app_paciente ON app_paciente.Hospital = app_hospitais.Codigo " };
		// CONSULTAR HOSPITAIS NO BANCO LOCAL
		cs = ConexaoAndroid.executaSelect(ctx, "app_hospitais", colunas, joins, null, "app_hospitais.Codigo",
				"Descricao ASC");
		// The save's check reads txtAutoHosp; its adapter and its validator are set up only when
		// at least one hospital row comes back.
		txtAutoHosp = findViewById(R.id.txtHospitais);
		// Index 0 is a placeholder with code "0". A fresh cursor sits before its first row, so the
		// moveToNext loop reads every result row.
		if (cs.getCount() > 0) {
			SpinnerHospital hosp = new SpinnerHospital();
			hosp.setCodHosp("0");
			hosp.setDescHosp("Selecione o hospital");
			listHosp.add(hosp);
			while (cs.moveToNext()) {
				SpinnerHospital hosp2 = new SpinnerHospital();
				hosp2.setCodHosp(cs.getString(cs.getColumnIndex("Codigo")));
				hosp2.setDescHosp(cs.getString(cs.getColumnIndex("Descricao")));
				listHosp.add(hosp2);
			}

			// INSTANCIANDO A ARRAY LIST
			ITEMSHOSP = new String[listHosp.size()];
			for (int i = 0; i < listHosp.size(); i++) {
				ITEMSHOSP[i] = (listHosp.get(i).getCodHosp() + " - " + listHosp.get(i).getDescHosp());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_autocomplete, ITEMSHOSP);

			txtAutoHosp.setAdapter(adapter);
			// FUNCAO PARA ABRIR A LISTA COM FOCUS
			txtAutoHosp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						txtAutoHosp.showDropDown();
					}
				}
			});

			// AutoCompleteTextView runs this check when the field loses focus. On a miss it
			// replaces the text with fixText's empty string and clears hospitalSelecionado.
			txtAutoHosp.setValidator(new AutoCompleteTextView.Validator() {
				@Override
				public boolean isValid(CharSequence text) {

					// binarySearch needs a sorted array, so the items are sorted before each
					// search.
					Arrays.sort(ITEMSHOSP);
					if (Arrays.binarySearch(ITEMSHOSP, text.toString()) > 0) {
						// Keeps the text before " -". For "12 - Some Hospital", indexOf("-") is 3,
						// so substring(0, 2) stores "12".
						hospitalSelecionado = text.toString().trim().substring(0,
								text.toString().trim().indexOf("-") - 1);
						return true;
					} else {
						hospitalSelecionado = "";
						return false;
					}
				}

				@Override
				public CharSequence fixText(CharSequence invalidText) {
					return "";
				}
			});
		}
		cs.close();
	}

	// CARREGAR AUTO LISTA DE ENFERMAGEM
	private void montSpinEnf() {
		// INFORMAR AS CLASSES
		final List<SpinnerEnfermagem> listEnf = new ArrayList<SpinnerEnfermagem>();
		// AUTO COMPLETE ENFERMAGEM
		spinEnfermagem = findViewById(R.id.spinEnfermagem);

		// ARRAY COM O NOME DAS COLUNAS DO BANCO
		String[] colunas = new String[] { "ID", "TRATAMENTO", "CRM" };
		// CONSULTAR ENFERMAGEM NO BANCO LOCAL
		cs = ConexaoAndroid.executaSelect(ctx, "MEDICOS", colunas, null, "TRATAMENTO LIKE '%ENF%'", null,
				"TRATAMENTO ASC");
		// Nursing entries are MEDICOS rows whose TRATAMENTO contains ENF, listed as "CRM -
		// treatment" after a placeholder with an empty CRM.
		if (cs.getCount() > 0) {
			SpinnerEnfermagem enfermagem = new SpinnerEnfermagem();
			enfermagem.setIdEnf("0");
			enfermagem.setTratamentoEnf("Selecione enfermagem");
			enfermagem.setCrmEnf("");
			listEnf.add(enfermagem);
			while (cs.moveToNext()) {
				SpinnerEnfermagem enfer = new SpinnerEnfermagem();
				enfer.setIdEnf(cs.getString(cs.getColumnIndex(colunas[0])));
				enfer.setTratamentoEnf(cs.getString(cs.getColumnIndex(colunas[1])));
				enfer.setCrmEnf(cs.getString(cs.getColumnIndex(colunas[2])));
				listEnf.add(enfer);
			}

			// INSTANCIANDO A ARRAY LIST
			final String[] ITEMSENFERMAGEM = new String[listEnf.size()];
			for (int i = 0; i < listEnf.size(); i++) {
				ITEMSENFERMAGEM[i] = (listEnf.get(i).getCrmEnf() + " - " + listEnf.get(i).getTratamentoEnf());
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_autocomplete,
					ITEMSENFERMAGEM);

			spinEnfermagem.setAdapter(adapter);
			// FUNCAO PARA ABRIR A LISTA COM FOCUS
			spinEnfermagem.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						spinEnfermagem.showDropDown();
					}
				}
			});

			// Same check as the hospital field. A match stores the CRM part in
			// enfermagemSelecionada, and the save does not require one, so it can go out empty.
			spinEnfermagem.setValidator(new AutoCompleteTextView.Validator() {
				@Override
				public boolean isValid(CharSequence text) {

					Arrays.sort(ITEMSENFERMAGEM);
					if (Arrays.binarySearch(ITEMSENFERMAGEM, text.toString()) > 0) {
						enfermagemSelecionada = text.toString().trim().substring(0,
								text.toString().trim().indexOf("-") - 1);
						return true;
					} else {
						enfermagemSelecionada = "";
						return false;
					}
				}

				@Override
				public CharSequence fixText(CharSequence invalidText) {
					return "";
				}
			});
		}
		cs.close();
	}

	// METODO PARA CARREGAR STRING COMO ESPECIALIDADE
	private void montSpinEspecialidade() {
		// INFORMAR AS CLASSES
		final List<SpinnerEspecialidade> listEspecialidade = new ArrayList<SpinnerEspecialidade>();
		// SPINNER ESPECIALIDADE
		spinEspecialidade = findViewById(R.id.spinEspecialidade);

		// ARRAY COM O NOME DAS COLUNAS DO BANCO
		String[] colunas = new String[] { "ESPEC" };
		// CONSULTAR ESPECIALIDADES NO BANCO LOCAL
		cs = ConexaoAndroid.executaSelect(ctx, "app_paciente_espec", colunas, null, null, "ESPEC", "ESPEC ASC");
		// No placeholder here, so adapter positions line up one-to-one with listEspecialidade,
		// which the listener relies on.
		if (cs.getCount() > 0) {

			// Every ESPEC row becomes one entry, in the query's ascending order.
			while (cs.moveToNext()) {
				SpinnerEspecialidade especialidade = new SpinnerEspecialidade();
				especialidade.setDescEspecialidade(cs.getString(cs.getColumnIndex(colunas[0])));
				listEspecialidade.add(especialidade);
			}

			// INSTANCIANDO A ARRAY LIST
			String[] ITEMSESPECIALIDADE = new String[listEspecialidade.size()];
			for (int i = 0; i < listEspecialidade.size(); i++) {
				ITEMSESPECIALIDADE[i] = (listEspecialidade.get(i).getDescEspecialidade());
			}

			ArrayAdapter<String> adapterEspecialidade = new ArrayAdapter<String>(this, R.layout.spinner_item_custon,
					ITEMSESPECIALIDADE);
			adapterEspecialidade.setDropDownViewResource(R.layout.spinner_dropdow_custon);
			spinEspecialidade.setAdapter(adapterEspecialidade);
			// DA VALOR AO SPINNER DE ESPECIALIDADE
			spinEspecialidade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				// Maps the chosen position back to the specialty text; until something is chosen,
				// especialidadeSelecionada stays empty and is saved that way.
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// VERIFICAR SE A POSICAO NO SPINNER FOI SELECIONADO
					if (position >= 0)
						especialidadeSelecionada = listEspecialidade.get(position).getDescEspecialidade().toString()
								.trim();
					else
						especialidadeSelecionada = "";
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}

		cs.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the rounded toolbar background is set again
		// each time on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mToolbar.setBackgroundResource(R.drawable.toolbar_rounded_corners);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar.
		getMenuInflater().inflate(R.menu.menu_fechamentos, menu);
		// Returning true makes the inflated menu show in the toolbar.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up closes the screen; if no save happened, the caller gets the cancelled default. Every
		// item returns true, including ones not handled here.
		case android.R.id.home:
			finish();
			break;
		}
		return true;
	}

}
