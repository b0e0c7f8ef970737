package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user sees his invitation code and shares it: WeChat (session and timeline) takes the share,
 * QQ and a Weibo sign-in answer cancelled and nothing shows; with a stored Weibo token the post editor opens
 * with the text and the invitation link.
 */
@RunWith(RobolectricTestRunner.class)
public class InvitationCodeJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void shareMyInvitationCode() throws Exception {
		TestPhone.startServers();
		UserInfo me = TestPhone.registerAndLogIn("13800000036", "secret36");
		InvitationCodeActivity page = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
		assertEquals(me.inv_code, ((TextView) page.findViewById(R.id.invitation_code)).getText().toString());

		page.findViewById(R.id.share_weixin).performClick();
		page.findViewById(R.id.share_weixin_friends).performClick();
		page.findViewById(R.id.share_qq).performClick();
		page.findViewById(R.id.share_sina).performClick();
		Thread.sleep(200); // the share threads
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		assertFalse(page.isFinishing());

		page.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit().putString("uid", "1")
				.putString("access_token", "token").putLong("expires_in", System.currentTimeMillis() + 3600000L).commit();
		page.findViewById(R.id.share_sina).performClick();
		PopupWindow editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		String text = ((EditText) editor.getContentView().findViewById(R.id.sina_edit)).getText().toString();
		assertEquals(true, text.endsWith("/uid/" + me.getId() + "/code/" + me.inv_code));
	}
}
