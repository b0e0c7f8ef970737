/*
 * Handles the call button of one car-source row: with a valid session it dials the bean's pn
 * number, otherwise it opens login. CarMarketAdapter2 creates a new instance at each bind, so it
 * holds the bean that row currently shows.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;

class HeaderClickListener implements View.OnClickListener {

	final CarSourceBean bean;
	final CarMarketAdapter2 outer;
	
	HeaderClickListener(CarMarketAdapter2 outer, CarSourceBean bean) {
		this.outer = outer;
		this.bean = bean;
	}
	
	@Override
	public void onClick(View v) {
		if(SessionManager.isUserValid()) {
			CommonUtils.dialPhone(outer.context, bean.pn);
		} else {
			CommonUtils.startLoginActivity(outer.context);
		}
	}

}
