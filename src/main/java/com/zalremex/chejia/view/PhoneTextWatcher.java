package com.zalremex.chejia.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Phone filter of PhoneEditText and of the register screens' phone fields; the owner is not read.
 */
public class PhoneTextWatcher implements TextWatcher {
    final Object phoneEditText;

    public PhoneTextWatcher(Object phoneEditText) {
        this.phoneEditText = phoneEditText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    /**
     * The first digit must be 1, and the text is cut to 11 digits.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        try{
            long phone = Long.parseLong(editable.toString());
            // For example, typing 5 into an empty field removes it, while 1 stays.
            if (editable.length() == 1 && phone != 1){
                editable.delete(0, 1);
            }else if (editable.length() > 11 ){
                editable.delete(11, editable.length());
            } 
        } catch (Exception e){
            e.printStackTrace();
            // Text that does not parse as a long, including an empty field, is reduced to its
            // digits, cut to 11.
            String string = editable.toString().replaceAll("[^\\d]", "");
            if (string.length() > 11) {
                string = string.substring(0, 11);
            }
            if (!string.equals(editable.toString())) {
                editable.clear();
                editable.append(string);
            }
        }
    }
}
