/*
 * Shows the signed-in user's invitation code and lets the user share a registration link through
 * WeChat, QQ or Weibo helpers. loadData reads the session user, closes the screen when there is no
 * user or no code, and otherwise fills the code view and builds shareUrl from the user id and
 * code. Each share button reuses that URL with the same title and text.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.share.QqShare;
import com.zalremex.chejia.share.SinaShare;
import com.zalremex.chejia.share.WeixinShare;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.SessionManager;

public class InvitationCodeActivity extends BaseActivity {
	private UserInfo userInfo;
	private TextView codeText;
	private String shareUrl;
	/**
	 * Set only when the Sina button is pressed, so onActivityResult forwards results only after a
	 * Sina share has started.
	 */
	private SinaShare shareHelper;

	@Override
	public void initViews() {
		setContentView(R.layout.invitation_code_activity);
	}

	@Override
	public void onIntentLoaded(Intent intent) {
	}

	@Override
	public void initListeners() {
		findViewById(R.id.back).setOnClickListener(this);
		// codeText must be bound here because loadData writes the invitation code into it.
		codeText = (TextView) findViewById(R.id.invitation_code);
		findView(R.id.share_weixin).setOnClickListener(this);
		findView(R.id.share_qq).setOnClickListener(this);
		findView(R.id.share_sina).setOnClickListener(this);
		findView(R.id.share_weixin_friends).setOnClickListener(this);
		
	}

	@Override
	public void loadData() {
		userInfo = SessionManager.getUserInfo();
		if (userInfo == null || TextUtils.isEmpty(userInfo.inv_code)) {
			finish();
		} else {
			codeText.setText(userInfo.inv_code);
			// Every share case sends this URL, so it is only non-null once a code has been loaded.
			shareUrl="http://m.carapp.example/Share/register/uid/" +userInfo.getId()+"/code/"+userInfo.inv_code;
			Logger.debug(shareUrl);
		}
	}

	@Override
	public void onViewClicked(int viewId) {
		switch (viewId) {
		case R.id.back:
			finish();
			break;
		case R.id.share_weixin:
			WeixinShare.shareToWeixin(self,
					null, "下载注册得话费啦！别问我是谁，我不是雷锋~",
					"车虫助手-二手车估价、找二手车、车商群聊、还能赚元宝换话费！", shareUrl);
			break;
		case R.id.share_sina:
			shareHelper = new SinaShare(self);
			shareHelper.share("下载注册得话费啦！别问我是谁，我不是雷锋~",
					"车虫助手-二手车估价、找二手车、车商群聊、还能赚元宝换话费！", null, shareUrl);
			break;
		case R.id.share_qq:
			QqShare.shareToQq(self,
					"下载注册得话费啦！别问我是谁，我不是雷锋~",
					"车虫助手-二手车估价、找二手车、车商群聊、还能赚元宝换话费！", shareUrl, null);
			break;
		case R.id.share_weixin_friends:
			// Same call as the share_weixin case, except for the extra trailing false argument.
			WeixinShare.shareToWeixin(self,
					null, "下载注册得话费啦！别问我是谁，我不是雷锋~",
					"车虫助手-二手车估价、找二手车、车商群聊、还能赚元宝换话费！", shareUrl, false);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results arriving before any Sina share are passed only to the superclass.
		if (shareHelper != null) {
			shareHelper.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
