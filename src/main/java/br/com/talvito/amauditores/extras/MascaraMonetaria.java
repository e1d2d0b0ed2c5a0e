package br.com.talvito.amauditores.extras;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Máscara de valor em reais: os dígitos digitados são centavos e o campo mostra "R$" seguido do
 * valor com "." nos milhares e "," nos decimais ("5" vira "R$0,05"). Um campo sem dígitos fica vazio.
 */
public class MascaraMonetaria implements TextWatcher {

    private final EditText campo;
    private boolean atualizando = false;

    public MascaraMonetaria(EditText campo) {
        this.campo = campo;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Formata já aqui, e não em afterTextChanged: os observadores registrados depois desta máscara
     * leem o campo em onTextChanged e esperam o texto formatado.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (atualizando) {
            return;
        }
        String digitos = s.toString().replaceAll("[^0-9]", "");
        String formatado = "";
        if (!digitos.isEmpty()) {
            DecimalFormatSymbols simbolos = new DecimalFormatSymbols();
            simbolos.setDecimalSeparator(',');
            simbolos.setGroupingSeparator('.');
            formatado = "R$" + new DecimalFormat("#,##0.00", simbolos).format(new BigDecimal(new BigInteger(digitos), 2));
        }
        if (!formatado.equals(s.toString())) {
            atualizando = true;
            campo.setText(formatado);
            campo.setSelection(formatado.length());
            atualizando = false;
        }
    }
}
