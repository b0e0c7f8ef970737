/*
 * Keeps a miles field to at most two integer digits and two decimals, with no leading zero before
 * a digit and no lone dot.
 */
package com.zalremex.chejia.view;

import android.text.Editable;
import android.text.TextWatcher;

class MilesTextWatcher implements TextWatcher {
    final MilesEditText milesEditText;

    MilesTextWatcher(MilesEditText milesEditText) {
        this.milesEditText = milesEditText;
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
                s.delete(s.length() - 1, s.length());
        } else {
            // Extra characters are cut from the end, whichever one was typed: "123" becomes "12"
            // and "1.234" becomes "1.23"; each delete runs this watcher again.
            String[] str = s.toString().split("\\.");
            if (str.length >= 1) {
                if (str[0].length() > 2)
                    s.delete(s.length() - 1, s.length());
                if (str.length ==  2) {
                    if (str[1].length() > 2 && s.length() > 0)
                        s.delete(s.length() - 1, s.length());
                }
            }
        }
    }
}
