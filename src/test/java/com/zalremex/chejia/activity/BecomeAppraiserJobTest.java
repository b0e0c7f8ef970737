/*
 * Drives the appraiser certification flow against the API and chat servers started by TestPhone.
 * It waits for the city appraiser count, picks an ID card image through the chooser dialog and an
 * album result, waits for the upload, then submits. Afterwards it checks the success screen that
 * was started, accreditation state 2 both in the session and from the server, and the jump to the
 * main tab with _TYPE 5. Finally it logs into chat, builds the main screen, has the servers
 * certify the user and waits for the status label to change.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The certification form shows the appraisers of my located city; I pick my ID card photo,
 * which is uploaded, submit, and land on the success screen with my application under review; once
 * accepted, the main screen shows me certified.
 */
@RunWith(RobolectricTestRunner.class)
public class BecomeAppraiserJobTest {

	@After
	public void stop() {
		// Runs even when the test fails; the test itself starts the servers.
		TestPhone.stopServers();
	}

	@Test
	public void idCardIsUploadedAndTheApplicationIsUnderReview() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000001", "secret1");
		AppraiserRegistActivity form = Robolectric.buildActivity(AppraiserRegistActivity.class).setup().get();
		TextView cityAppraisers = (TextView) form.findViewById(R.id.city_appr);
		// The count loads asynchronously; waitFor idles the main looper until the text is
		// non-empty.
		TestPhone.waitFor("city appraiser count", () -> cityAppraisers.getText().length() > 0);

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard.png");
		// A solid 80 by 50 PNG is written to the cache directory and returned as the album pick.
		Bitmap bitmap = Bitmap.createBitmap(80, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		form.findViewById(R.id.appr_regist_choiced_id_card).performClick();
		// Item 1 of the chooser dialog leads to the album screen, whose intent is then answered
		// with the file path under the images extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toAlbum = shadowOf(form).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getPath());
		shadowOf(form).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		// Waits for the field set from the upload result before pressing submit.
		TestPhone.waitFor("id card uploaded", () -> form.idCardPath != null);

		form.findViewById(R.id.appr_regist_next).performClick();
		// Submission runs asynchronously; the form finishing signals that it completed.
		TestPhone.waitFor("submitted", form::isFinishing);
		Intent next = shadowOf(form).getNextStartedActivity();
		assertEquals(AppraiserRegistSuccessResultActivity.class.getName(), next.getComponent().getClassName());
		// State 2 is checked in the saved session and in a fresh getMyInfo call, so local and
		// server copies must agree.
		assertEquals(2, SessionManager.getUserInfo().is_accred);
		assertEquals(2, NetLib.getInstance().getMyInfo().data.is_accred);

		AppraiserRegistSuccessResultActivity done = Robolectric.buildActivity(AppraiserRegistSuccessResultActivity.class, next).setup().get();
		done.findViewById(R.id.appr_regist_success_gomarket).performClick();
		Intent main = shadowOf(done).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(5, main.getIntExtra("_TYPE", 0));

		// The platform accepts it: the chat tells the app, which reads the user again and shows it on the main screen.
		TestPhone.logInToChat();
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		TextView state = (TextView) home.findViewById(R.id.slide_verify_state);
		// The value returned by the API server's certify is passed to the chat server's certify;
		// the home screen is built first so its label can be watched as the chat pushes the
		// change.
		TestPhone.chat.certify(TestPhone.api.certify("13800000001"));
		TestPhone.waitFor("shown certified", () -> "已认证".equals(state.getText().toString()));
	}
}
