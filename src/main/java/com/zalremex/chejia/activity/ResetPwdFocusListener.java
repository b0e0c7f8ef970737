package com.zalremex.chejia.activity;

import android.app.Activity;
import android.view.View;

/**
 * Focus changed listener on {@link ResetPwdActivity}, {@link RegisterActivity} and
 * {@link RegisterInviteCodeActivity}; the given view is only enabled while the watched view has
 * focus.
 */
class ResetPwdFocusListener implements View.OnFocusChangeListener {

    final Activity activity;
    final View view;

    ResetPwdFocusListener(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The given view follows the watched view's focus: enabled on gaining it, disabled on
        // losing it.
        view.setEnabled(hasFocus);
    }
}
