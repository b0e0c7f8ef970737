/*
 * Second step of the detailed appraisal: one RateStepFragment per damage category read through
 * AppDbUtils sits in a ViewPager with a TabPageIndicator. The next and back buttons move one page,
 * within bounds. Submit joins the damage ids chosen on all pages into rateParam, then sends the
 * "detailRate" request. The response's DetailResultBean opens RateDetailResultActivity for request
 * 110 and passes the car name along. The guide screen RateDetailSchetch opens from its button, and
 * also on attach when the settings ask for it.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.adapter.DamageTitleAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.CarDamageBean;
import com.zalremex.chejia.bean.DetailResultBean;
import com.zalremex.chejia.bean.RateDetailParam;
import com.zalremex.chejia.fragment.RateStepFragment;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.view.TabPageIndicator;

import java.util.ArrayList;

public class RateDetailStepsActivity extends BaseActivity {

	private RateDetailParam rateParam;
	private StepsPagerAdapter pagerAdapter;
	ArrayList<CarDamageBean> damageItems;
	ViewFlipper flipper;

	private ViewPager pager;
	private TabPageIndicator indicator;
	private String carName;

	/**
	 * Indexed like damageItems; the pager adapter keeps each entry pointing at the fragment
	 * actually attached.
	 */
	private ArrayList<RateStepFragment> stepFragments = new ArrayList<RateStepFragment>();

	@Override
	public void initViews() {
		setContentView(R.layout.rate_detail_steps);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		rateParam = (RateDetailParam) intent.getSerializableExtra("_EXTRA");
		carName = intent.getStringExtra(AppConfig.RATE_RESULT_EXTRA);
	}

	@Override
	public void initListeners() {
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		findViewById(R.id.rate_detail_schetch).setOnClickListener(
				RateDetailStepsActivity.this);
	}

	@Override
	public void loadData() {
		setupSteps();
	}

	private void setupSteps() {
		damageItems = AppDbUtils.getDamageTitles();
		setupPager();
		indicator
				.setOnSelectListener(new RateDetailStepTabListener(
						RateDetailStepsActivity.this));
		indicator.setViewPager(pager);
		indicator.setAdapter(new DamageTitleAdapter(self, damageItems));
		indicator.setOnPageChangeListener(new RateDetailStepPageListener(
				RateDetailStepsActivity.this));
	}

	public void onNext(View view) {
		// Stops at the last category, so next does nothing on the final page.
		if (pager.getCurrentItem() < damageItems.size() - 1) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		}
	}

	public void onBackStep(View view) {
		// Stops at the first page, so back does nothing there.
		if (pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		}
	}

	public void onSubmit(View view) {
		// Ids must be collected before the request is built, because rateParam.damage_id is one of
		// its arguments.
		collectDamageIds();
		(new AsyncRequestTask(self, "detailRate", true)).execute(rateParam.rate_id,
				rateParam.insure_date, rateParam.inspec_date,
				rateParam.price,rateParam.damage_id);
	}

	@Override
	public void onDataReceived(BaseGsonBean gsonBean, String requestName) {
		// The response is cast to DetailResultBean without checking requestName; "detailRate" is
		// the only request this page sends.
		super.onDataReceived(gsonBean, requestName);
		DetailResultBean detailBean = (DetailResultBean) gsonBean.data;
		Intent intent = new Intent(RateDetailStepsActivity.this,
				RateDetailResultActivity.class);
		intent.putExtra("_EXTRA", detailBean);
		intent.putExtra(AppConfig.RATE_RESULT_EXTRA, carName);
		startActivityForResult(intent, 110);
	}

	// 拼接各步骤选中的损伤 id，去掉末尾的逗号
	private void collectDamageIds() {
		StringBuilder damageBuilder = new StringBuilder();
		for (RateStepFragment step : stepFragments) {
			String id = step.getSelectedDamageIds();
			damageBuilder.append(id);
		}
		// Removes the last comma: steps returning "3,5,", "" and "8," join to "3,5,8,", that comma
		// is at index 5, and the stored result is "3,5,8". With nothing selected, the empty string
		// is stored; a comma at index 0 is kept.
		if (damageBuilder.length() > 0) {
			int index = damageBuilder.lastIndexOf(",");
			if (index > 0) {
				rateParam.damage_id = damageBuilder.subSequence(0, index)
						.toString();
				return;
			}
		}
		rateParam.damage_id = damageBuilder.toString();
	}

	private void setupPager() {
		// The offscreen limit equals the page count, so every step fragment stays alive and keeps
		// its selections while paging.
		pager.setOffscreenPageLimit(damageItems.size());
		for (int i = 0; i < damageItems.size(); i++) {
			RateStepFragment fragment = RateStepFragment
					.newInstance(damageItems.get(i).id);
			stepFragments.add(fragment);
		}
		pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.rate_detail_schetch:
			startActivity(new Intent(RateDetailStepsActivity.this,
					RateDetailSchetch.class));
			break;
		}
	}

	public class StepsPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

		public StepsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return stepFragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager can hand back a restored fragment instead of
			// the one created in setupPager; storing it keeps collectDamageIds reading the
			// fragments on screen.
			RateStepFragment fragment = (RateStepFragment) super.instantiateItem(container, position);
			stepFragments.set(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return stepFragments.size();
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Posted instead of started directly, so the guide opens once the current attach callback
		// has finished.
		if (settings.shouldShowRateGuide()) {
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					startActivity(new Intent(RateDetailStepsActivity.this,
							RateDetailSchetch.class));
				}
			});
		}
	}
}
