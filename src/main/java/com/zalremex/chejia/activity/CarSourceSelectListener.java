/*
 * When a car source is tapped in the grid, sends it as a chat message in IMChatActivity and then
 * closes the car source popup.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.adapter.CarSourceGridAdapter;
import com.zalremex.chejia.bean.CarSourceBean;

/**
 * 发送车源
 */
class CarSourceSelectListener implements CarSourceGridAdapter.SourceClickListener {

    final IMChatActivity activity;

    CarSourceSelectListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSourceClick(CarSourceBean source) {
        activity.sendCarSourceMessage(source);
        activity.dismissCarSourcePopup();
    }
}
