/*
 * On click, starts the car database update with the url and version held in the response bean's
 * CarDBUpdate data, using the host activity of SettingsFragment.CarDbUpdateTask.
 */
package com.zalremex.chejia.fragment;

import android.view.View;

import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDBUpdate;
import com.zalremex.chejia.util.CarLibUpdater;

class UpdateClickListener implements View.OnClickListener {

	final SettingsFragment.CarDbUpdateTask owner;
	final BaseGsonBean bean;

	UpdateClickListener(SettingsFragment.CarDbUpdateTask o, BaseGsonBean d) {
		this.owner = o;
		this.bean = d;

	}

	@Override
	public void onClick(View v) {
		// bean.data must be a CarDBUpdate; the final true is passed as given to CarLibUpdater.
		CarLibUpdater.startCarLibUpdate(owner.hostActivity, ((CarDBUpdate) bean.data).url,
				((CarDBUpdate) bean.data).version, true);
	}

}
