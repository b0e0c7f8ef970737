/*
 * Keeps a price field to at most four integer digits and two decimals, rejecting a lone dot and a
 * leading zero before a digit.
 */
package com.zalremex.chejia.view;

import android.text.Editable;
import android.text.TextWatcher;

class PriceTextWatcher implements TextWatcher {
    final PiceEditText piceEditText;

    PriceTextWatcher(PiceEditText piceEditText) {
        this.piceEditText = piceEditText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (".".equals(s.toString())) {
            s.clear();
        } else if (s.toString().startsWith("0")  && s.length() == 2 && !s.toString().equals("0.")) {
                // "07" becomes "0"; "0." stays so a fraction can follow.
                s.delete(s.length() - 1, s.length());
        }else {
            // Overlong input loses its last character, and this watcher runs again on that change:
            // "12345" becomes "1234", "3.456" becomes "3.45".
            String[] str = s.toString().split("\\.");
            if (str.length >= 1) {
                if (str[0].length() > 4)
                    s.delete(s.length() - 1, s.length());
                if (str.length ==  2 && str[1].length() > 2)
                    s.delete(s.length() - 1, s.length());
            }
        }
    }
}
