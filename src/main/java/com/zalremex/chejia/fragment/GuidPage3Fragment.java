package com.zalremex.chejia.fragment;

import android.os.Bundle;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.GuidPagesActivity;

/**
 * Last guide page: its start button leaves the guide, into the app (main or login) unless the guide
 * was opened from the settings.
 */
public class GuidPage3Fragment extends BaseFragment {

	/** Argument key: true when the guide was opened from the settings. */
	public static String ARG_FROM_SETTING = "FROM_SETTING";

	private boolean fromSetting;

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		if (getArguments() != null) {
			fromSetting = getArguments().getBoolean(ARG_FROM_SETTING, false);
		}
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.guid_page3);
	}

	@Override
	public void initListeners() {
		findView(R.id.guid_page3_view).setOnClickListener(this);
	}

	@Override
	public void loadData() {
	}

	@Override
	public void onClick(View v) {
		GuidPagesActivity activity = (GuidPagesActivity) getActivity();
		if (!fromSetting) {
			activity.openMainOrLogin();
		}
		activity.finish();
	}
}
