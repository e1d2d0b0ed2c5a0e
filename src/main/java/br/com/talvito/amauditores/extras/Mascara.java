/*
 * Keeps an EditText formatted against a mask while the user types. unmask strips the separators .
 * - / ( : ), and insert returns a TextWatcher that rebuilds the text from those stripped
 * characters, copying literal mask characters at non-'#' positions only while the text grows.
 */
package br.com.talvito.amauditores.extras;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class Mascara {
    /**
     * Spaces and other characters stay, e.g. "(11)1234-5678" becomes "1112345678".
     */
    public static String unmask(final String s) {
        return s.replaceAll("[.]", "").replaceAll("[-]", "")
                .replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[:]", "").replaceAll("[)]", "");
    }

    public static TextWatcher insert(final String mask, final EditText ediTxt) {
        return new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            @Override
            public void afterTextChanged(Editable s) { }

            // setText below fires onTextChanged again; this flag makes that nested call only
            // record old and return.
            boolean isUpdating;
            String old = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String str = Mascara.unmask(s.toString());
                String mascara = "";
                if (isUpdating) {
                    old = str;
                    isUpdating = false;
                    return;
                }
                int i = 0;
                for (char m : mask.toCharArray()) {
                    // While deleting, literals are skipped: with mask "##/##" and old "1234",
                    // typing down to "12/3" gives "123", while growing from "12" to "123" gives
                    // "12/3".
                    if (m != '#' && str.length() > old.length()) {
                        mascara += m;
                        continue;
                    }
                    // charAt throws once the input runs out, which ends the loop early.
                    try {
                        mascara += str.charAt(i);
                    } catch (Exception e) {
                        break;
                    }
                    i++;
                }
                isUpdating = true;
                ediTxt.setText(mascara);
                // Keeps the cursor at the end of the rebuilt text.
                ediTxt.setSelection(mascara.length());
            }
        };
    }
}
