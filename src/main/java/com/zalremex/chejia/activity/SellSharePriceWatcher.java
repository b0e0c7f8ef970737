/*
 * Limits the price field to at most four integer digits and two decimals, and copies accepted
 * input into activity.price. Input past these limits is replaced by the last accepted price.
 */
package com.zalremex.chejia.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text change listener on {@link SellShareActivity}'s price input.
 */
class SellSharePriceWatcher implements TextWatcher {

    final SellShareActivity activity;

    SellSharePriceWatcher(SellShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // An empty field becomes 0. Appending from inside afterTextChanged runs this watcher
            // again on the new text.
            if (editable.length() == 0) {
                editable.append("0");
            } else if (".".equals(editable.toString())) {
                editable.clear();
            } else if (editable.toString().startsWith("0") && (editable.length() == 2) && !editable.toString().equals("0.")) {
                editable.delete(editable.length() - 1, editable.length());
            } else {
                String[] contents = editable.toString().split("\\.");
                // For example, 12345 has five integer digits and 1.234 has three decimals, and
                // both reset to the stored price.
                if (contents.length == 1) {
                    if (contents[0].length() > 4) {
                        formatPriceInput(editable);
                        return;
                    }
                } else if (contents.length == 2) {
                    if (contents[0].length() > 4) {
                        formatPriceInput(editable);
                        return;
                    } else if (contents[1].length() > 2) {
                        formatPriceInput(editable);
                        return;
                    }
                }

                // price changes only for input within the limits. Text that is not a number
                // throws here and is left as typed by the empty catch.
                activity.price = (float) Double.parseDouble(editable.toString());
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the last accepted price back as float text, for example 12.5 for 12.5. Text from an
     * accepted price stays within the digit limits.
     */
    private void formatPriceInput(Editable editable) {
        editable.clear();
        editable.append(activity.price + "");
    }
}
