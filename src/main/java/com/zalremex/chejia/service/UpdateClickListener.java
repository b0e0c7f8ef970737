/*
 * OK button handler for the update dialog that ResourceHandler builds. It starts the car library
 * update with the service as context, the version's u as the URL and its c as the version.
 */
package com.zalremex.chejia.service;

import android.view.View;

import com.zalremex.chejia.bean.CheKuVersion;
import com.zalremex.chejia.util.CarLibUpdater;

class UpdateClickListener implements View.OnClickListener {

    final ResourceHandler handler;
    final CheKuVersion version;
    UpdateClickListener(ResourceHandler  _handler,CheKuVersion _version){
        handler = _handler;
        version = _version;
    }

    @Override
    public void onClick(View v) {
        CarLibUpdater.startCarLibUpdate(handler.service,version.u,version.c,false);
    }
}
