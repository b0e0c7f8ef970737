/*
 * Personal settings screen. It places a SettingsFragment in settings_container and offers two
 * handlers, one opening FadebackActivity and one opening HowGetScore.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.SettingsFragment;

/**
 * 个人设置
 */
public class SettingsActivity extends BaseActivity {

	@Override
	public void initViews() {
		setContentView(R.layout.settings);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
	}

	@Override
	public void loadData() {

	}

	@Override
	public void onViewClicked(int id) {

	}

	/**
	 * Takes a View so it matches the android:onClick handler signature; getscore follows the same
	 * pattern.
	 */
	public void fadeback(View view) {
		startActivity(new Intent(this, FadebackActivity.class));
	}

	public void getscore(View view) {
		startActivity(new Intent(this, HowGetScore.class));
	}
}
