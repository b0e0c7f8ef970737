/*
 * Success listener that runs the parent's onSuccess, then stores the given update marker in
 * AppPreferences and records that an update check has been done.
 */
package com.zalremex.chejia.bean;

import com.zalremex.chejia.util.AppPreferences;

public class DownLoadCheKuSuccess extends OnSuccessListener {
    private static final long serialVersionUID = -710666247068618200L;
    private String checkUpdate;

    public DownLoadCheKuSuccess(String checkUpdate) {
        this.checkUpdate = checkUpdate;
    }

    @Override
    public void onSuccess() {
        // The parent's behaviour runs before the preferences are written.
        super.onSuccess();
        AppPreferences.existingInstance().setCheckUpdate(checkUpdate);
        AppPreferences.existingInstance().setHasCheckUpdate(true);
    }
}
