/*
 * Shows the job menu overlay, which behaves like the buy-and-sell one: two options, plus a third
 * when the intent's "_TYPE" is positive. After the window attaches, the option views slide up into
 * place one by one. Back, or a tap on the background, slides them upward out of sight, and the
 * activity finishes when the last has left. The first two options open JobSourceReleaseActivity
 * with "_TYPE" 0 or 1. The third clears the stack back to MainTabActivity with "_TYPE" 291.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.ScreenInfo;

public class ChooseJobActivity extends BaseActivity {

	protected TranslateAnimation baseAnim;
	TranslateAnimation fadeAnim;

	private View backgroundView;
	View buyView, sellView, apprView;
	private TranslateAnimation slideInAnim;
	private TranslateAnimation slideOutAnim;
	/**
	 * Both offsets come from loadData and are shared by every slide, so they must be set before
	 * the first delayed slide runs.
	 */
	float slideEndY;
	int slideStartY;
	Interpolator interpolator;
	/**
	 * Any value above 0 shows the third option and includes it in both slide sequences; without
	 * the extra it is 0.
	 */
	private int entryType;

	public void initViews() {
		setContentView(R.layout.job_choose);
	}

	public void onIntentLoaded(Intent intent) {
		entryType = intent.getIntExtra("_TYPE", 0);
	}
	
	public void initListeners() {
		backgroundView = findViewById(R.id.bg);
		backgroundView.setOnClickListener(this);

		buyView = findViewById(R.id.buy);
		// INVISIBLE leaves room for each view in the layout until its slide-in ends.
		buyView.setVisibility(View.INVISIBLE);
		sellView = findViewById(R.id.sell);
		sellView.setVisibility(View.INVISIBLE);
		apprView = findViewById(R.id.appr);
		// GONE, unlike INVISIBLE, takes the unused third option out of the layout so no blank
		// space remains.
		if (entryType > 0) {
			apprView.setVisibility(View.INVISIBLE);
		} else {
			apprView.setVisibility(View.GONE);
		}
		findViewById(R.id.buy_btn).setOnClickListener(this);
		findViewById(R.id.sell_btn).setOnClickListener(this);
		findViewById(R.id.appr_btn).setOnClickListener(this);
	}
	
	public void loadData() {
		// Slide-in starts half the screen height plus 80 dp below the laid-out position and ends
		// at it; slide-out ends 100 dp above it. For example, a 1280 px screen at density 2 gives
		// a start of 800 px and a slide-out end of -200 px.
		slideStartY = (int) ((ScreenInfo.heightPixels / 2) + 80.0F * ScreenInfo.density);
		slideEndY = -100.0F * ScreenInfo.density;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starting here ensures the option views have been looked up before any slide is
		// scheduled.
		startAnimations();
	}

	private void startAnimations() {
		// Slides are staggered at 300, 400 and 500 ms, and each lasts 400 ms, so the views arrive
		// one after another.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				slideInView(sellView);
			}
		}, 300);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				slideInView(buyView);
			}
		}, 400);
		if (entryType > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					slideInView(apprView);
				}
			}, 500);
		}
	}

	/**
	 * Back slides the views out, in the same order and 100 ms apart; the overlay closes when the
	 * last one is out.
	 */
	@Override
	public void onBackPressed() {
		// Without a call to super, back only starts the slide-outs; the activity ends from the
		// last slide-out's end callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				slideOutView(sellView);
			}
		}, 100);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				slideOutView(buyView);
			}
		}, 200);
		if (entryType > 0) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					slideOutView(apprView);
				}
			}, 300);
		}
	}

	protected void slideOutView(final View view) {
		// Cancels any slide-in still running, so the slide-out begins from the view's laid-out
		// place.
		view.clearAnimation();
		// Slides from the view's place to slideEndY above it, and fill-after holds it there.
		slideOutAnim = new TranslateAnimation(0, 0, 0, slideEndY);
		slideOutAnim.setDuration(400);
		slideOutAnim.setFillAfter(true);
		interpolator = AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		slideOutAnim.setInterpolator(interpolator);
		slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.INVISIBLE);
				// The activity finishes only when the final view leaves: the third one if
				// entryType is above 0, otherwise the buy view. For example, with entryType 1 the
				// third view starts leaving at 300 ms and the activity finishes at about 700 ms.
				if (view == (entryType > 0 ? apprView : buyView)) {
					finish();
				}
			}
		});
		view.startAnimation(slideOutAnim);
	}

	void slideInView(final View view) {
		// Begins slideStartY pixels below the final place and settles at offset 0.
		slideInAnim = new TranslateAnimation(0, 0, slideStartY, 0);
		slideInAnim.setDuration(400);
		slideInAnim.setFillAfter(true);
		interpolator = AnimationUtils.loadInterpolator(this,
				android.R.anim.accelerate_decelerate_interpolator);
		slideInAnim.setInterpolator(interpolator);
		slideInAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only after arriving does the view become VISIBLE.
				view.setVisibility(View.VISIBLE);
			}
		});
		view.startAnimation(slideInAnim);
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.bg:
			// Tapping the background dismisses the menu the same way back does.
			dismiss();
			break;
		case R.id.buy_btn:
			// The option screens open above this overlay and leave it running.
			Intent buy = new Intent(this, JobSourceReleaseActivity.class);
			buy.putExtra("_TYPE", 0);
			startActivity(buy);
			break;
		case R.id.sell_btn:
			Intent sell = new Intent(this, JobSourceReleaseActivity.class);
			sell.putExtra("_TYPE", 1);
			startActivity(sell);
			break;
		case R.id.appr_btn:
			// Finishes all other activities first. CLEAR_TOP then drops any activities above an
			// existing MainTabActivity before it is given "_TYPE" 291.
			ActivityStack.getInstance().finishOthers(
					MainTabActivity.class.getName());
			Intent quote = new Intent(this, MainTabActivity.class);
			quote.putExtra("_TYPE", 291);
			quote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(quote);
			break;
		}
	}

	private void dismiss() {
		onBackPressed();
	}

	Animation.AnimationListener animationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};

}
