/*
 * Shows the signed-in user's profile from SessionManager and lets the user edit it. Text fields
 * are edited in separate screens started for a result. On RESULT_OK the profile is reread from the
 * session, and the matching field and the missing-field tips are refreshed. The city comes from a
 * picker popup or, when none is stored, a location lookup; requestCityUpdate starts an updateCity
 * request, and its reply writes the city back into the session. Once the user is verified, the
 * head image and name can no longer be changed here.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.chat.ChatManager;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.PhotoPicker;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.CityPickerPopup;

import java.util.ArrayList;

public class PersonalCenterActivity extends BaseActivity {

	private ImageView headerImg;
	private PhotoPicker photoPicker;
	UserInfo userInfo;
	private TextView nameText;
	private TextView phoneText;
	private TextView cityText;
	private TextView tagsText;
	private TextView summaryText;
	private TextView careerText;
	private String headerPath;
	private View headerArrow;
	private View nameArrow;
	private View nameTip;
	private View phoneTip;
	private View goodAtTip;
	private View introTip;
	private View headImgTip;
	private CityPickerPopup cityPicker;
	/**
	 * Current city and candidate city; hasNewCity picks which of the pair the updateCity reply
	 * stores.
	 */
	int cityId;
	int newCityId;
	String cityName;
	String newCityName;
	private AsyncRequestTask updateCityTask;
	boolean hasNewCity = false;

	@Override
	public void initViews() {
		setContentView(R.layout.personal_center);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		headerImg = (ImageView) findViewById(R.id.header_img);
		findViewById(R.id.per_center_img_layout).setOnClickListener(this);
		nameText = (TextView) findViewById(R.id.per_center_name);
		findViewById(R.id.per_center_name_layout).setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.per_center_phone);
		findViewById(R.id.per_center_phone_layout).setOnClickListener(this);
		findViewById(R.id.per_center_city_layout).setOnClickListener(this);
		tagsText = (TextView) findViewById(R.id.per_center_tags);
		findViewById(R.id.per_center_expert_layout).setOnClickListener(this);
		findViewById(R.id.per_center_reset_summary).setOnClickListener(this);
		summaryText = findTextView(R.id.per_center_summary);
		cityText = findTextView(R.id.per_center_city);
		findView(R.id.per_center_reset_career).setOnClickListener(this);
		careerText = findTextView(R.id.per_center_career);
		headerArrow = findViewById(R.id.per_center_header_arrow);
		nameArrow = findViewById(R.id.per_center_name_arrow);
		nameTip = findViewById(R.id.per_center_tip_name);
		phoneTip = findViewById(R.id.per_center_tip_phone);
		goodAtTip = findViewById(R.id.per_center_tip_good_at);
		introTip = findViewById(R.id.per_center_tip_introduct);
		headImgTip = findViewById(R.id.per_center_tip_head_img);

		cityPicker = new CityPickerPopup(this);
		cityPicker.setOnCityPickedListener(new PersonalCenterCityListener(this));

		findViewById(R.id.header_img_cover).setOnClickListener(this);
	}

	/**
	 * Cancels any earlier city request so only the latest one is pending; the id goes to the task
	 * as a string, and localCache is passed through unchanged.
	 */
	void requestCityUpdate(int id, boolean localCache) {
		if (updateCityTask != null)
			updateCityTask.cancel(true);
		updateCityTask = new AsyncRequestTask(this, "updateCity", localCache);
		updateCityTask
				.execute(new String[] { "" + id });
	}

	@Override
	public void onDataReceived(BaseGsonBean data, String reqType) {
		super.onDataReceived(data, reqType);
		if ("updateCity".equals(reqType)) {
			// The flag decides whether the reply confirms the candidate city or restores the
			// current one; either way, the label and the saved profile are updated together.
			if (hasNewCity) {
				cityText.setText(newCityName);
				saveCity(newCityName, newCityId);
			} else {
				cityText.setText(cityName);
				saveCity(cityName, cityId);
			}
		}
	}

	private void saveCity(String name, int id) {
		// Writes into the shared userInfo and persists the whole object, not just the two city
		// fields.
		userInfo.city_id = id;
		userInfo.city_name = name;
		SessionManager.saveUserInfo(userInfo);
	}

	@Override
	public void loadData() {
		userInfo = SessionManager.getUserInfo();
		// Without a stored user the screen cannot work: the app is exited, a relogin dialog is
		// shown and the rest is skipped, so later code can rely on userInfo being set.
		if (userInfo != null) {
			imageLoader.displayImage(userInfo.img, headerImg, displayOptions);
			nameText.setText(displayName());
			phoneText.setText(userInfo.getPn());
			tagsText.setText(userInfo.good_at);
			summaryText.setText(userInfo.intro);
			careerText.setText(userInfo.operate);
		} else {
			SessionManager.exitApp(this);
			ChatManager.getInstance().showReloginDialog(
					getApplicationContext());
			return;
		}

		if (userInfo != null && userInfo.isVerified()) {
			// INVISIBLE keeps the arrows' space in the row while showing that these fields are
			// fixed.
			headerArrow.setVisibility(View.INVISIBLE);
			nameArrow.setVisibility(View.INVISIBLE);
		}
		// The city label is set only for a nonzero id with a non-empty name; otherwise it is left
		// as it is.
		if (userInfo.city_id != 0 && !TextUtils.isEmpty(userInfo.city_name))
			cityText.setText(userInfo.city_name);

		refreshTips();

		locateIfNoCity();
	}

	private void locateIfNoCity() {
		// A city id of 0 means no city is stored, so a location lookup is started with the given
		// timeout.
		if (userInfo.city_id == 0)
			LocationUtil.locateWithTimeout(PersonalCenterActivity.this,
					new PersonalCenterLocationListener(
							PersonalCenterActivity.this), 600000L);
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.per_center_img_layout:
			//实名认证过后用户不能改头像
			if (!userInfo.isVerified())
				showImageChooser();
			break;
		case R.id.header_img_cover:
			// Opens the current head image full screen as a one-item list.
			Intent intent = new Intent(self,	TouchGalleryActivity.class);
			ArrayList<String> list = new ArrayList<String>();
			list.add(userInfo.getImg());
			intent.putStringArrayListExtra("list", list);
			self.startActivity(intent);
			break;
		case R.id.per_center_name_layout:
			//实名认证过后用户不能改名字
			if (!userInfo.isVerified()) {
				intent = new Intent(this, ResetNameActivity.class);
				intent.putExtra("_EXTRA", displayName());
				// Each request code must match its branch in onActivityResult: 10 for the name, 30
				// for good_at, 110 for intro and 40 for operate.
				startActivityForResult(intent, 10);
			}
			break;
		case R.id.per_center_city_layout:
			showCityPicker();
			break;
		case R.id.per_center_expert_layout:
			intent = new Intent(this, ResetExpertActivity.class);
			intent.putExtra("_EXTRA", userInfo.good_at);
			startActivityForResult(intent, 30);
			break;
		case R.id.per_center_reset_summary:
			intent = new Intent(this, ResetSummaryActivity.class);
			intent.putExtra("_EXTRA", userInfo.intro);
			startActivityForResult(intent, 110);
			break;
		case R.id.per_center_reset_career:
			intent = new Intent(this, ResetCareerActivity.class);
			intent.putExtra("_EXTRA", userInfo.operate);
			startActivityForResult(intent, 40);
			break;
		}
	}

	private void showCityPicker() {
		cityPicker.loadAndShow();
	}

	private String displayName() {
		// Falls back to the phone number when no name is set, so an empty name shows the number
		// instead.
		return TextUtils.isEmpty(userInfo.getName()) ? userInfo.getPn() : userInfo.getName();
	}

	private void showImageChooser() {
		photoPicker = new PhotoPicker(this,
				new PersonalCenterCropListener(this));
		// A new picker is created on each tap, and the field is replaced, so later results are
		// forwarded to the most recent picker.
		photoPicker.showPicker(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker receives every result first, without filtering by request code here.
		if (photoPicker != null)
			photoPicker.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The profile is reread from the session before one label is updated from it.
			userInfo = SessionManager.getUserInfo();
			if (requestCode == 10)
				nameText.setText(userInfo.getName());
			else if (requestCode == 110)
				summaryText.setText(userInfo.intro);
			else if (requestCode == 120) {
				if (data != null) {
					// For code 120 the image path travels in the intent's action string, not in an
					// extra.
					headerPath = data.getAction();
					imageLoader.displayImage(
							headerPath, headerImg,	displayOptions);
				}
			} else if (requestCode == 30)
				tagsText.setText(userInfo.good_at);
			else if (requestCode == 40)
				careerText.setText(userInfo.operate);
			// Tips are recomputed after every successful result, whichever field changed.
			refreshTips();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the picker only if one was ever created.
		if (photoPicker != null)
			photoPicker.dismissPicker();
	}

	private void refreshTips() {
		// Each tip is visible only while its field is empty, or while the head image is a system
		// one; INVISIBLE keeps the row layout stable.
		if (TextUtils.isEmpty(userInfo.getName()))
			nameTip.setVisibility(View.VISIBLE);
		else
			nameTip.setVisibility(View.INVISIBLE);

		if (TextUtils.isEmpty(userInfo.getPn()))
			phoneTip.setVisibility(View.VISIBLE);
		else
			phoneTip.setVisibility(View.INVISIBLE);

		if (TextUtils.isEmpty(userInfo.good_at))
			goodAtTip.setVisibility(View.VISIBLE);
		else
			goodAtTip.setVisibility(View.INVISIBLE);

		if (TextUtils.isEmpty(userInfo.intro))
			introTip.setVisibility(View.VISIBLE);
		else
			introTip.setVisibility(View.INVISIBLE);

		if (UserInfo.isSystemHeadImg(userInfo.img))
			headImgTip.setVisibility(View.VISIBLE);
		else
			headImgTip.setVisibility(View.INVISIBLE);
	}
}
