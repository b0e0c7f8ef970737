/*
 * Shows one subscription in detail. A header holds the name, price range, budget and photo, and a
 * ViewPager holds two SubSourceListFragment pages (kinds 0 and 1), kept in step with a RadioGroup
 * through SubscribeDetailCheckListener and SubscribeDetailPageListener. The filter handler opens
 * SubscribeAddActivity to edit the subscription. An OK result replaces the subscription, rebuilds
 * the header, pages and adapter, and marks the screen changed so that back reports RESULT_OK to
 * its own caller.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.SubscribleBean;
import com.zalremex.chejia.fragment.SubSourceListFragment;

import java.util.ArrayList;

public class SubscribeDetailActivity extends BaseActivity {
	private ImageView image;
	private TextView nameText;
	private TextView priceText;

	private SubscribleBean subscribe;
	private TextView budgetText;

	@Override
	public void initViews() {
		setContentView(R.layout.subscribe_detail);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
		subscribe = (SubscribleBean) intent.getSerializableExtra("_EXTRA");
	}

	@Override
	public void initListeners() {
		tabGroup = (RadioGroup) findViewById(R.id.sub_detail_check);

		image = (ImageView) findViewById(R.id.sub_item_img);
		nameText = (TextView) findViewById(R.id.sub_item_name);
		priceText = (TextView) findViewById(R.id.sub_item_price);
		pager = (ViewPager) findViewById(R.id.pager);
		budgetText = (TextView) findViewById(R.id.sub_item_budget);
	}

	@Override
	public void loadData() {
		nameText.setText(subscribe.name);

		// A range shows only when both ends exist, differ and the top is not "0". For example,
		// "10" and "15" give "10 ~ 15 万", while "12" and "12" give the no-price text.
		if (subscribe.min_price != null && subscribe.max_price != null && !subscribe.min_price.equals(subscribe.max_price)
				&& !"0".equals(subscribe.max_price)) {
			priceText.setText(subscribe.min_price + " ~ " + subscribe.max_price + " 万");
		} else {
			priceText.setText("暂无价格");
		}
		// price is the budget in 万; 0 or below is shown as unlimited.
		if (subscribe.price > 0) {
			budgetText.setText("预算:" + subscribe.price + "万");
		} else {
			budgetText.setText("预算:不限");
		}
		imageLoader.displayImage(subscribe.photo, image, displayOptions);
		createFragments();

		pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		tabGroup.setOnCheckedChangeListener(new SubscribeDetailCheckListener(this));

		// The left tab is checked at start.
		tabGroup.check(R.id.sub_detail_chekleft);

		pager.setOnPageChangeListener(new SubscribeDetailPageListener(this));
	}

	@Override
	public void onViewClicked(int id) {

	}

	/**
	 * Runs on every loadData, so a refresh after editing builds a new list with fresh fragments
	 * for the new adapter.
	 */
	private void createFragments() {
		fragments = new ArrayList<Fragment>();
		fragments.add(SubSourceListFragment.newInstance(0, subscribe.id));
		fragments.add(SubSourceListFragment.newInstance(1, subscribe.id));
	}

	public void filter(View view) {
		Intent intent = new Intent(this, SubscribeAddActivity.class);
		intent.putExtra("_EXTRA", subscribe);
		startActivityForResult(intent, 10);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK && requestCode == 10) {
			changed = true;
			// The result intent carries the updated subscription under _EXTRA, the same key the
			// launch intent uses, so onIntentLoaded can read it directly before the screen is
			// rebuilt.
			onIntentLoaded(intent);
			loadData();
		}
	}

	private boolean changed;

	/**
	 * Always finishes; RESULT_OK is set only after an edit came back OK.
	 */
	@Override
	public void onBackPressed() {
		if (changed) {
			setResult(RESULT_OK);
		}
		finish();
	}

	RadioGroup tabGroup;
	ViewPager pager;
	private DetailPagerAdapter pagerAdapter;

	private ArrayList<Fragment> fragments;

	/**
	 * Serves pages straight from the fragments list, so that list must be built before the adapter
	 * is set.
	 */
	public class DetailPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

		public DetailPagerAdapter(android.support.v4.app.FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}
}
