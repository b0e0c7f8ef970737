/*
 * Shows one car valuation, passed in as a RateResult, and lets the user share a sale offer for it.
 * The price starts at sharePrice and moves in steps of 0.1 with the plus and minus buttons, each
 * step sliding the TextSwitcher and popping a small label; startPriceEdit makes the price
 * typeable. Pictures are handled by AddPictureLayout. Each share first asks the server for a share
 * URL built from the car id, the price and the picture ids, then passes title, text and URL to the
 * Weixin, Sina or QQ share helper.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.bean.ShareUrl;
import com.zalremex.chejia.share.QqShare;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeixinShare;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.chejia.view.TouchEdit;
import com.zalremex.chejia.view.UploadImageView;

public class SellShareActivity extends BaseActivity {
	/**
	 * Equals 110; onActivityResult compares against this.requestCode because its own parameter has
	 * the same name.
	 */
	protected final int requestCode = 100 + 10;
	private RateResult rateResult;
	private ShareUrl shareUrl;
	private TextView minusText;
	private TextView plusText;
	private TextSwitcher priceSwitcher;
	private TranslateAnimation slideInUpAnim;
	private TranslateAnimation slideOutUpAnim;
	private TranslateAnimation slideOutDownAnim;
	private Animation slideInDownAnim;
	private TextView carNameText;
	private TextView rateDateText;
	protected UploadImageView uploadImage;
	private AddPictureLayout pictureLayout;
	private View retryLayout;
	private TextView retryText;
	private View retryButton;

	private TranslateAnimation popInAnim;
	/**
	 * Duration in milliseconds for the pop-in label and the four price slide animations.
	 */
	private final long animDuration = 300;
	AlphaAnimation popFadeAnim;
	private SinaShare sinaShare;

	@Override
	public void initViews() {
		setContentView(R.layout.share_sell);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
		rateResult = (RateResult) intent.getSerializableExtra(AppConfig.RATE_RESULT_EXTRA);
	}

	/**
	 * These are compile-time constants, which lets share() use them and channelWeixin + 12 as case
	 * labels; the Weixin friends code, 12, stays apart from 10 and 11.
	 */
	private final int channelWeixin = 0;
	private final int channelSina = 10;
	private final int channelQq = 11;
	/**
	 * Set by the share button tapped and read by share(), which may run later from onDataReceived.
	 */
	private int shareChannel;

	@Override
	public void initListeners() {
		carNameText = (TextView) findViewById(R.id.rate_result_name);
		rateDateText = (TextView) findViewById(R.id.rate_result_date_miles);
		priceSwitcher = (TextSwitcher) findViewById(R.id.share_price_text);
		minusText = (TextView) findViewById(R.id.share_1000_jian_text);
		minusText.setVisibility(View.INVISIBLE);
		plusText = (TextView) findViewById(R.id.share_1000_add_text);
		plusText.setVisibility(View.INVISIBLE);
		findViewById(R.id.share_1000_btn_add).setOnClickListener(this);
		findViewById(R.id.share_1000_jian).setOnClickListener(this);
		findViewById(R.id.share_weixin).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_weixin_friends).setOnClickListener(this);

		pictureLayout = (AddPictureLayout) findViewById(R.id.share_add_img);
		retryLayout = findViewById(R.id.share_sell_img_faild_layout);
		retryText = (TextView) findViewById(R.id.share_sell_img_faild_text);
		retryButton = findViewById(R.id.share_sell_img_faild_retry);
	}

	@Override
	public void loadData() {
		showRateResult();
		setupPictureLayout();
		setupLongClick();
	}

	private void showRateResult() {
		carNameText.setText(rateResult.car);
		// A null has_run makes trim throw; the catch leaves the date line unset, and the image and
		// price still load.
		try {
			rateDateText.setText("上牌时间:" + rateResult.shangpan_time + "\n" + rateResult.has_run.trim() + "万公里" + "|"
					+ rateResult.city);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Images are cached in memory and on disk, and the default drawable stands in while
		// loading, for an empty URI and on failure.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(com.zalremex.chechong.R.drawable.sub_default_img)
				.showImageForEmptyUri(com.zalremex.chechong.R.drawable.sub_default_img).showImageOnFail(com.zalremex.chechong.R.drawable.sub_default_img)
				.cacheOnDisk(true).build();
		imageLoader.displayImage(rateResult.photo, (ImageView) findViewById(R.id.rate_result_img), displayOptions);
		// Float text always has a decimal point, so a price of 12 shows as 12.0.
		price = rateResult.sharePrice;
		priceSwitcher.setText(price + "");
	}

	private void setupLongClick() {
		findViewById(R.id.share_sell_price_layout).setOnLongClickListener(new SellShareLongClickListener(this));
	}

	/**
	 * Current share price; in this class only increasePrice and decreasePrice change it, and it is
	 * sent as text with each URL request.
	 */
	float price = 0;

	private TextWatcher priceWatcher = new SellSharePriceWatcher(this);

	/**
	 * The TextSwitcher holds two TouchEdit children, the shown one and the one used for the next
	 * switch. Both are enabled and given the watcher so typing works whichever is displayed, and
	 * the cursor moves to the end of the shown text.
	 */
	protected void startPriceEdit() {
		TouchEdit currentEdit = (TouchEdit) priceSwitcher.getChildAt(0);
		TouchEdit nextEdit = (TouchEdit) priceSwitcher.getChildAt(1);
		enableEdit(currentEdit);
		enableEdit(nextEdit);
		priceSwitcher.requestFocus();
		EditText editText = (EditText) priceSwitcher.getChildAt(priceSwitcher.getDisplayedChild());
		editText.setSelection(editText.getText().toString().length());

	}

	private void enableEdit(EditText currentEdit) {
		currentEdit.setEnabled(true);
		currentEdit.setCursorVisible(true);
		currentEdit.addTextChangedListener(priceWatcher);
	}

	private void disableEdit() {
		TouchEdit currentEdit = (TouchEdit) priceSwitcher.getChildAt(0);
		currentEdit.setEnabled(false);
		TouchEdit nextEdit = (TouchEdit) priceSwitcher.getChildAt(1);
		nextEdit.setEnabled(false);
		currentEdit.setCursorVisible(false);
		nextEdit.setCursorVisible(false);
	}

	private void setupPictureLayout() {
		pictureLayout.setOnItemClick(new SellSharePictureListener(this));
		retryButton.setOnClickListener(this);
		pictureLayout.setup(this, rateResult.id, (new SellShareUploadListener(this)));
	}

	/**
	 * Always clears plusText's animation, whichever label is passed. Both animations are built
	 * anew on each call: the label slides in from the bottom over 300 ms, and the 500 ms fade from
	 * full to no opacity goes to listeners that receive the same view.
	 */
	public void showPopUp(final View view) {
		plusText.clearAnimation();
		popInAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self,
				com.zalremex.chechong.R.anim.slide_in_from_bottom);
		popInAnim.setDuration(animDuration);
		popInAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		popFadeAnim = new AlphaAnimation(1.0f, 0.0f);
		popFadeAnim.setDuration(500);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(popInAnim);
		popInAnim.setAnimationListener(new SellSharePopInListener(this, view));
		popFadeAnim.setAnimationListener(new SellSharePopFadeListener(this, view));
	}

	/**
	 * Reloads all four slide animations on every price step, each with the 300 ms duration and
	 * deceleration.
	 */
	private void initAnimations() {
		slideInUpAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self,
				com.zalremex.chechong.R.anim.slide_in_from_bottom);
		slideInUpAnim.setDuration(animDuration);
		slideInUpAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		slideOutDownAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self,
				com.zalremex.chechong.R.anim.slide_out_to_bottom);
		slideOutDownAnim.setDuration(animDuration);
		slideOutDownAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		slideOutUpAnim = (TranslateAnimation) AnimationUtils.loadAnimation(self,
				com.zalremex.chechong.R.anim.slide_out_to_top);
		slideOutUpAnim.setDuration(animDuration);
		slideOutUpAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
		slideInDownAnim = (TranslateAnimation) AnimationUtils
				.loadAnimation(self, com.zalremex.chechong.R.anim.slide_in_from_top);
		slideInDownAnim.setDuration(animDuration);
		slideInDownAnim.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.decelerate_interpolator));
	}

	@Override
	public void onViewClicked(int viewId) {
		// Every click disables both price fields, ending the editing that startPriceEdit enables.
		disableEdit();
		switch (viewId) {
		case R.id.share_weixin:
			shareChannel = channelWeixin;
			// False means a request is under way; share() then runs from onDataReceived.
			if (requestShareUrl()) {
				share();
			}
			break;
		case R.id.share_sina:
			shareChannel = channelSina;
			if (requestShareUrl()) {
				share();
			}
			break;
		case R.id.share_qq:
			shareChannel = channelQq;
			if (requestShareUrl()) {
				share();
			}
			break;
		case R.id.share_weixin_friends:
			shareChannel = channelWeixin + 12;
			if (requestShareUrl()) {
				share();
			}
			break;
		case R.id.share_1000_jian:
			// A price change makes the held URL stale, so the next share requests a new one.
			needRefreshUrl = true;
			decreasePrice();
			break;
		case R.id.share_1000_btn_add:
			needRefreshUrl = true;
			increasePrice();
			break;
		case R.id.share_sell_img_faild_retry:
			pictureLayout.retry();
			break;
		}
	}

	/**
	 * Runs only once shareUrl is set. Weixin and QQ get the URL appended to the text. Sina gets
	 * text and URL apart and uses the valuation photo, not the first picture. The second Weixin
	 * case passes false. Clearing shareUrl at the end means each later tap requests a new URL.
	 */
	private void share() {
		String ivUrl = getFirstImageUrl();
		String title = carNameText.getText().toString();
		String content = "我有一辆" + carNameText.getText() + "要卖，" + rateResult.shangpan_time + "上牌，行驶了" + rateResult.has_run
				+ "万公里。车的基本情况及价格见：";
		String url = shareUrl.url;
		switch (shareChannel) {
		case channelWeixin:
			WeixinShare.shareToWeixin(this, ivUrl, title, content + url, url);
			break;
		case channelWeixin + 12:
			WeixinShare.shareToWeixin(this, ivUrl, title, content + url, url, false);
			break;
		case channelSina:
			sinaShare = new SinaShare(this);
			sinaShare.share(title, content, rateResult.photo, url);
			break;
		case channelQq:
			QqShare.shareToQq(this, title, content + url, url, rateResult.photo);
			break;
		}
		shareUrl = null;
	}

	/**
	 * Prefers the layout's first picture and falls back to the valuation photo when that is null
	 * or empty.
	 */
	private String getFirstImageUrl() {
		String ivUrl = pictureLayout.getFirstImg();
		if (TextUtils.isEmpty(ivUrl)) {
			ivUrl = rateResult.photo;
		}
		return ivUrl;
	}

	private boolean needRefreshUrl;

	// Returns true when a current share URL is available; otherwise requests a new one and shares once it arrives.
	private boolean requestShareUrl() {
		// A request is needed when no URL is held, when the layout's laidOut flag is set, or after
		// a price step. It sends the rate id, the price as text and the picture ids joined by '|'.
		boolean ready = true;
		if (shareUrl == null || pictureLayout.laidOut || needRefreshUrl) {
			new BaseActivity.AsyncRequestTask(this, "getShareUrl")
					.execute(new String[] { rateResult.id, price + "", pictureLayout.joinImgIds("|") });
			ready = false;
		}
		return ready;
	}

	@Override
	public void onDataReceived(BaseGsonBean resultBean, String methodName) {
		if ("getShareUrl".equals(methodName)) {
			// Clears both staleness flags, stores the URL and shares at once through the channel
			// saved when the button was tapped.
			needRefreshUrl = false;
			pictureLayout.laidOut = false;
			shareUrl = (ShareUrl) resultBean.data;
			Logger.debug(shareUrl.url);
			ToastPopup.addIntegralSilently(self, shareUrl.integral);
			share();
		}
	}

	private void increasePrice() {
		initAnimations();
		showPopUp(plusText);
		// Adds 0.1 and rounds to two decimals; the +0.5 keeps float error from truncating a cent
		// away. Example: 12.3 gives about 1240.0, plus 0.5 is 1240.5, cut to 1240, so 12.4.
		price = (float) (int) ((price + 0.1f) * 100 + 0.5) / 100;
		priceSwitcher.setInAnimation(slideInUpAnim);
		priceSwitcher.setOutAnimation(slideOutUpAnim);
		priceSwitcher.setText(price + "");
	}

	private void decreasePrice() {
		initAnimations();
		priceSwitcher.setInAnimation(slideInDownAnim);
		priceSwitcher.setOutAnimation(slideOutDownAnim);
		// The step and its minus popup are skipped when price - 0.1, computed in double, is not
		// above zero. Example: 5.0 gives 490.5, cut to 490, so 4.9.
		if (price - 0.1 > 0) {
			showPopUp(minusText);
			price = (float) (int) ((price - 0.1f) * 100 + 0.5f) / 100;
			priceSwitcher.setText(price + "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Sina helper gets the result first, with any exception caught so the picture layout
		// still receives it.
		try {
			if (sinaShare != null) {
				sinaShare.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityResult(requestCode, resultCode, data);
		pictureLayout.onActivityResult(requestCode, resultCode, data);
		// An OK result for request 110 removes uploadImage from the layout; this class never
		// assigns that field itself.
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			pictureLayout.delete(uploadImage);
		}
	}

	@Override
	protected void onDestroy() {
		// pictureLayout stays null until initListeners runs, hence the checks here and in onPause.
		if (pictureLayout != null) {
			pictureLayout.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pictureLayout != null) {
			pictureLayout.stopPicker();
		}
	}

}
