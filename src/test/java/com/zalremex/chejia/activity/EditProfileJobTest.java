/*
 * Drives the personal centre after a fresh login against the test servers, in three steps that
 * share one session. First it waits for the located city to be saved and checks that the screen,
 * the session and the server agree on it. Then it opens the name screen, saves a new name and
 * hands the result back so the centre shows it. Last it writes a small PNG, picks it through the
 * album choice and checks that the centre starts the crop screen with its path. Results between
 * screens are handed over with receiveResult.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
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
 * My personal center takes the located city, I change my name on its name screen, and a head
 * image picked from the album goes to the crop screen (its upload is CropHeaderJobTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void cityAndNameAreSavedAndThePickedHeadImageGoesToCrop() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13800000001", "secret1");
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		TextView city = (TextView) center.findViewById(R.id.per_center_city);
		// The city is located and saved asynchronously, so the test polls until the session holds
		// a non-zero city id.
		TestPhone.waitFor("located city saved", () -> SessionManager.getUserInfo().city_id != 0);
		assertEquals(SessionManager.getUserInfo().city_name, city.getText().toString());
		assertEquals(SessionManager.getUserInfo().city_id, NetLib.getInstance().getMyInfo().data.city_id);

		center.findViewById(R.id.per_center_name_layout).performClick();
		Intent toName = shadowOf(center).getNextStartedActivity();
		ResetNameActivity rename = Robolectric.buildActivity(ResetNameActivity.class, toName).setup().get();
		// The name screen opens prefilled with the name the centre shows.
		assertEquals(((TextView) center.findViewById(R.id.per_center_name)).getText().toString(),
				((EditText) rename.findViewById(R.id.resetname_name)).getText().toString());
		((EditText) rename.findViewById(R.id.resetname_name)).setText("张三");
		rename.findViewById(R.id.resetname_save).performClick();
		// The name screen finishes only after the save, so its finishing marks the point at which
		// the server has the new name.
		TestPhone.waitFor("name saved", rename::isFinishing);
		// With null data, the centre cannot take the new name from the result intent.
		shadowOf(center).receiveResult(toName, Activity.RESULT_OK, null);
		assertEquals("张三", ((TextView) center.findViewById(R.id.per_center_name)).getText().toString());
		assertEquals("张三", NetLib.getInstance().getMyInfo().data.name);

		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 64 by 64 red PNG is written to the cache so its path can be handed over as if it had
		// been picked.
		Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		center.findViewById(R.id.per_center_img_layout).performClick();
		// In this flow, index 1 of the head image dialog leads to the album, whose started intent
		// is answered below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent toAlbum = shadowOf(center).getNextStartedActivity();
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(picture.getPath());
		// The album answers with an "images" string list, and the path is passed on from it.
		shadowOf(center).receiveResult(toAlbum, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		Intent toCrop = shadowOf(center).getNextStartedActivity();
		assertEquals(CropHeaderActivity.class.getName(), toCrop.getComponent().getClassName());
		// The crop screen gets the path under "p", the same extra CropHeaderJobTest starts it
		// with.
		assertEquals(picture.getPath(), toCrop.getStringExtra("p"));
	}
}
