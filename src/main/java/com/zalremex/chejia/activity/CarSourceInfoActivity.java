/*
 * Shows a car source's web page by putting a WebPageFragment, built from the url of the
 * SubCarSourceBean in the "_EXTRA" extra, into R.id.container.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.SubCarSourceBean;
import com.zalremex.chejia.fragment.WebPageFragment;

public class CarSourceInfoActivity extends BaseActivity {
	private SubCarSourceBean subCarSource;

	@Override
	public void initViews() {
		setContentView(R.layout.car_source_info);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		subCarSource = (SubCarSourceBean) intent
				.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListeners() {
		// With no bean in the intent no fragment is added and the container stays empty.
		if(subCarSource!=null){
			getSupportFragmentManager().beginTransaction().replace(R.id.container, WebPageFragment.newInstance(subCarSource.url),null).commit();
		}
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onViewClicked(int viewId) {
	}
}
