/*
 * Opens the profile screen of the poster of a car-source post when the avatar or name is tapped,
 * passing the poster's uid as _FRIEND_ID. Without a valid session it opens login instead, and
 * tapping a post whose uid equals the current user's does nothing.
 */
package com.zalremex.chejia.adapter;

import android.content.Intent;
import android.view.View;

import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.util.CommonUtils;
import com.zalremex.chejia.util.SessionManager;

class SourceItemClickListener implements View.OnClickListener {

	final CarMarketAdapter2 outer;
	
	SourceItemClickListener(CarMarketAdapter2 outer) {
		this.outer = outer;
	}
	
	@Override
	public void onClick(View v) {
		CarSourceBean bean = (CarSourceBean) v.getTag();
		if(SessionManager.isUserValid()) {
			if(!SessionManager.getUserIdText().equals(bean.uid)) {
				// An is_seller value of "2" opens ApprCenterActivity; any other value opens
				// BusinessDataActivity.
				if("2".equals(bean.is_seller)) {
					Intent intent = new Intent(outer.context, ApprCenterActivity.class);
					intent.putExtra("_FRIEND_ID", bean.uid);
					outer.context.startActivity(intent);
				} else {
					Intent intent = new Intent(outer.context, BusinessDataActivity.class);
					intent.putExtra("_FRIEND_ID", bean.uid);
					outer.context.startActivity(intent);
				}
			}
		} else {
			CommonUtils.startLoginActivity(outer.context);
		}
	}

}
