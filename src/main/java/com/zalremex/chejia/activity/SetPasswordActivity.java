/*
 * Final step of registration or password reset. It shows the phone number passed in from the
 * previous screen, takes a new password, and sends it hashed with the phone number and
 * verification code. The _TYPE extra picks the request: 1, which is also the default, registers
 * and anything else resets. The request tag comes back in onDataReceived, which either saves the
 * new session and opens RegisterGuidAddGroupActivity, or returns to login with the phone number
 * filled in. A location lookup also starts in loadData.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.im.service.MessageService;
import com.zalremex.chejia.net.codec.HashUtil;
import com.zalremex.chejia.util.ActivityStack;
import com.zalremex.chejia.util.LocationUtil;
import com.zalremex.chejia.util.SessionManager;
import com.zalremex.chejia.view.ToastPopup;
import com.zalremex.socket.ConnectionState;

public class SetPasswordActivity extends BaseActivity {

	private String phone;
	private String code;
	private int type;
	private TextView phoneText;
	String areaId = "0";
	private EditText passwordInput;
	private String inviteCode;

	@Override
	public void initViews() {
		setContentView(R.layout.set_pwd);

	}

	@Override
	public void onIntentLoaded(Intent intent) {
		phone = intent.getStringExtra("_EXTRA");
		code = intent.getStringExtra("code");
		type = intent.getIntExtra("_TYPE", 1);
		inviteCode = intent.getStringExtra("EXTRA_INVITE");
	}

	@Override
	public void initListeners() {
		phoneText = (TextView) findViewById(R.id.register_phone_num);
		passwordInput = (EditText) findViewById(R.id.set_pwd_input);
		findViewById(R.id.set_pwd_submit).setOnClickListener(this);
	}

	@Override
	public void loadData() {
		phoneText.setText(phone);
		// The timeout is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. phoneText must already be
		// bound by initListeners, or the first line throws.
		LocationUtil.locateWithTimeout(self, new SetPasswordLocationListener(this), 24 * 60 * 60 * 1000);
	}

	@Override
	public void onViewClicked(int id) {
		switch (id) {
		case R.id.set_pwd_submit:
			submit();
			break;
		}
	}

	/**
	 * Checks run in order: empty text, then fewer than 6 characters (a 5-character entry such as
	 * "abc12" only gets a toast), then the request. Only the register call also sends areaId and
	 * inviteCode.
	 */
	private void submit() {
		password = passwordInput.getText().toString();
		if (TextUtils.isEmpty(password)) {
			showToast("请输入密码");
		} else if (password.length() < 6) {
			showToast("至少输入6位密码");
		} else if (type == 1) {
			new AsyncRequestTask(this, "register", true).execute(phone, HashUtil.encrypt(password), code, areaId,
					inviteCode);
		} else {
			new AsyncRequestTask(this, "resetPwd", true).execute(phone, HashUtil.encrypt(password), code);
		}
	}

	/**
	 * Set in submit and read again when the register reply arrives, so it can be stored on the
	 * saved user.
	 */
	private String password;

	@Override
	public void onDataReceived(BaseGsonBean bean, String tag) {
		if ("register".equals(tag)) {
			// Any exception in this block is caught and dropped, for example a failed cast or a
			// non-numeric integral. The later steps, including the move to the guide screen, then
			// do not run.
			try {
				UserInfo userInfo = (UserInfo) bean.data;
				userInfo.pwd = password;
				SessionManager.saveUserInfo(userInfo);
				ToastPopup.showYuanbaoToast(this, Integer.parseInt(userInfo.integral));
				ConnectionState.reset();
				MessageService.startIfLoggedIn(self);
				goToRegisterGuide();
			} catch (Exception e) {
			}
		} else if ("resetPwd".equals(tag)) {
			showToast("密码修改成功");
			goToLogin();
		}

	}

	/**
	 * Calls finishAll on the activity stack first, then opens login with the phone number under
	 * _EXTRA so it can be prefilled.
	 */
	private void goToLogin() {
		ActivityStack.getInstance().finishAll();
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("_EXTRA", phone);
		startActivity(intent);
	}

	private void goToRegisterGuide() {
		ActivityStack.getInstance().finishAll();
		Intent intent = new Intent();
		intent.setClass(this, RegisterGuidAddGroupActivity.class);
		startActivity(intent);
	}

}
