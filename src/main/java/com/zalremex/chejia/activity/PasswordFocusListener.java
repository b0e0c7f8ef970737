/*
 * Focus listener for LoginActivity that enables the password icon while the password field has
 * focus and disables it once focus leaves.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    PasswordFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.pwdIcon.setEnabled(true);
        } else {
            activity.pwdIcon.setEnabled(false);
        }
    }
}
