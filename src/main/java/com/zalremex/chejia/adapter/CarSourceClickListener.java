/*
 * Handles the call button of a car market row. A valid session dials the car's pn through the
 * adapter's context; otherwise the login screen is started.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;

class CarSourceClickListener implements View.OnClickListener {
    final CarMarketAdapter adapter;
    final CarSourceBean car;

    CarSourceClickListener(CarMarketAdapter adapter, CarSourceBean car) {
        this.adapter = adapter;
        this.car = car;
    }

    public void onClick(View view) {
        if(SessionManager.isUserValid()) {
            CommonUtils.dialPhone(this.adapter.context, this.car.pn);
        } else {
            CommonUtils.startLoginActivity(this.adapter.context);
        }
    }
}
