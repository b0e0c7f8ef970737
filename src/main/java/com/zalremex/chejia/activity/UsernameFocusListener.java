/*
 * Focus listener for LoginActivity that enables the phone icon while the username field has focus
 * and disables it once focus leaves.
 */
package com.zalremex.chejia.activity;

import android.view.View;

class UsernameFocusListener implements View.OnFocusChangeListener {

    final LoginActivity activity;

    UsernameFocusListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.phoneIcon.setEnabled(true);
        } else {
            activity.phoneIcon.setEnabled(false);
        }
    }
}
