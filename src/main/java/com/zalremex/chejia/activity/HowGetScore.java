/*
 * Shows the points help page as a WebPageFragment, which initListeners places into R.id.container.
 * Back presses first go through the page's own history via goBack, and onFinish closes the screen
 * directly from a layout click.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.fragment.WebPageFragment;

/**
 * 怎样获取积分
 */
public class HowGetScore extends BaseActivity{

	private WebPageFragment webFragment;
	
	@Override
	public void initViews() {
		setContentView(R.layout.setting_how_get_score);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		
	}

	@Override
	public void initListeners() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
    	webFragment = WebPageFragment.newInstance("http://m.app.example/Integral");
    	// With a null tag, the fragment is reachable only through the webFragment field, which
    	// onBackPressed relies on.
    	tx.replace(R.id.container, webFragment, null).commit();
	}

	@Override
	public void loadData() {
		
	}

	@Override
	public void onViewClicked(int id) {
		
	}
	
	public void onFinish(View v){
		finish();
	}
	
    @Override
    public void onBackPressed() {
    	// The default back action runs only when goBack returns false; a true result
    	// keeps this screen open.
    	if(!webFragment.goBack()){
    		super.onBackPressed();
    	}
    }

}
