package com.zalremex.chejia.slidemenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;

/**
 * A BaseActivity with a SlidingMenu: setBehindContentView gives the menu, the content view set
 * with setContentView slides over it. Subclasses implement the hooks below, which BaseActivity's
 * own hooks call.
 */
public abstract class SlidingFragmentActivity extends BaseActivity {

	private SlidingMenu slidingMenu;
	private boolean menuAttached;

	/**
	 * Created on first use, so setBehindContentView works from initViews, which BaseActivity
	 * calls inside onCreate.
	 */
	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResId) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResId, null));
	}

	/**
	 * Moves the content view into the sliding menu once onCreate has set both.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (!menuAttached && slidingMenu != null) {
			menuAttached = true;
			ViewGroup content = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
			ViewGroup above = slidingMenu.getAboveView();
			while (content.getChildCount() > 0) {
				View child = content.getChildAt(0);
				content.removeViewAt(0);
				above.addView(child);
			}
			content.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/**
	 * Also finds the views of the menu before it is attached to the window.
	 */
	@Override
	public <T extends View> T findViewById(int id) {
		T view = super.findViewById(id);
		if (view == null && slidingMenu != null && !menuAttached) {
			view = slidingMenu.findViewById(id);
		}
		return view;
	}

	/** Back closes an open menu. */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu != null && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent(true);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		onIntentReceived(intent);
	}

	@Override
	public void initListeners() {
		initViewsAndTabs();
	}

	@Override
	public void loadData() {
		initData();
	}

	@Override
	public void onViewClicked(int id) {
		handleViewClick(id);
	}

	@Override
	public void onDataReceived(BaseGsonBean result, String methodName) {
		onTaskSuccess(result, methodName);
	}

	@Override
	public boolean interceptResponse(String methodName, BaseGsonBean result) {
		return onTaskError(methodName, result);
	}

	public abstract void onIntentReceived(Intent intent);

	public abstract void initViewsAndTabs();

	public abstract void initData();

	public abstract void handleViewClick(int resId);

	public void onTaskSuccess(BaseGsonBean response, String tag) {
	}

	/**
	 * Sees every result, null and failed ones included; true stops it from reaching
	 * onTaskSuccess.
	 */
	public boolean onTaskError(String tag, BaseGsonBean result) {
		return false;
	}
}
