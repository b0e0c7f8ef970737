/*
 * Handles the update dialog's cancel button: for a forced update (forceUpdate 1) it calls
 * logoutAll(true) on the shared ActivityStack, and for any other value it does nothing.
 */
package com.zalremex.chejia.net.task;

import android.view.View;

import com.zalremex.chejia.util.ActivityStack;

class UpdateCancelClickListener implements View.OnClickListener {
    final UpdateCheckTask owner;
    final int forceUpdate;


    UpdateCancelClickListener(UpdateCheckTask task, int must) {
        owner = task;
        forceUpdate = must;
    }

    @Override
    public void onClick(View v) {
        if(forceUpdate == 1) {
            ActivityStack.getInstance().logoutAll(true);
        }
    }
}
