package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The picked photo is cropped to the frame, uploaded and set as the user's picture, which the
 * session and the server then hold; the crop screen hands the new picture's address back.
 */
@RunWith(RobolectricTestRunner.class)
public class CropHeaderJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void croppedHeaderIsUploadedAndBecomesTheUsersPicture() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13900000043", "secret43");
		java.io.File photo = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// as the personal centre starts it with the picked photo
		final CropHeaderActivity activity = Robolectric.buildActivity(CropHeaderActivity.class,
				new Intent().putExtra("p", photo.getAbsolutePath())).setup().get();
		android.view.ViewGroup root = (android.view.ViewGroup) activity.findViewById(R.id.crop).getParent();
		root.getChildAt(root.getChildCount() - 1).performClick();
		TestPhone.waitFor("the header upload", activity::isFinishing);

		String url = shadowOf(activity).getResultIntent().getAction();
		assertTrue(url, url.startsWith(TestPhone.api.baseUrl() + "/files/"));
		assertEquals(url, com.zalremex.chejia.util.SessionManager.getUserInfo().img);
		assertEquals(url, com.zalremex.chejia.net.NetLib.getInstance().getMyInfo().data.img);
	}
}
