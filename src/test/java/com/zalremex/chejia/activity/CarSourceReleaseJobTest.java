/*
 * Publishes a for-sale post. The form opens with _TYPE 1 and must prefill the logged-in phone; the
 * grid's last cell opens a chooser whose item 1 starts PhotoPickActivity for a result, and the
 * returned file uploads at once. After the text is typed and sent, the test waits for the screen
 * to finish, counts the local release broadcast and reads the market back through NetLib to check
 * text, city and photo URL.
 */
package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.BaseList;
import com.zalremex.chejia.bean.CarSourceBean;
import com.zalremex.chejia.net.NetLib;
import com.zalremex.chejia.view.AddPictureLayout;
import com.zalremex.chejia.view.UploadImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * A logged-in user adds a photo from the album to a for-sale post (it uploads at once), types the text and
 * sends it; the post reaches the market with the photo and the located city, the market is told to refresh and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CarSourceReleaseJobTest {

	@After
	public void stop() {
		TestPhone.stopServers();
	}

	@Test
	public void postsTheTextWithTheUploadedPhotoAndTheLocatedCity() throws Exception {
		TestPhone.startServers();
		TestPhone.registerAndLogIn("13900000011", "secret11");
		// A one-element array lets the anonymous receiver increment a count the test can read;
		// exactly one broadcast is expected.
		final int[] released = new int[1];
		// Registered before the activity is built so no broadcast from the send is missed.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				released[0]++;
			}
		}, new IntentFilter("com.zalremex.ACTION_RELEASE_SUCCESS"));

		final CarSourceReleaseActivity activity = Robolectric.buildActivity(CarSourceReleaseActivity.class,
				new Intent().putExtra("_TYPE", 1)).setup().get();
		assertEquals("13900000011", ((EditText) activity.findViewById(R.id.car_release_phone_text)).getText().toString());

		AddPictureLayout grid = (AddPictureLayout) activity.findViewById(R.id.car_release_grid);
		// The grid's last child is the add cell; the picked photo lands at index 0, where the
		// upload view is read below.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		// Clicks item 1 of the chooser's list.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPickActivity.class.getName(), pick.getComponent().getClassName());
		File photo = new File(activity.getCacheDir(), "album.jpg");
		// A blank 640 by 480 JPEG in the cache directory is returned as the album selection.
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getAbsolutePath());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", picked));
		final UploadImageView image = (UploadImageView) grid.getChildAt(0);
		// getRemoteImgUrl becomes non-null once the upload finishes; the same URL must later
		// appear in the post.
		TestPhone.waitFor("the photo upload", () -> image.getRemoteImgUrl() != null);

		((EditText) activity.findViewById(R.id.car_release_des)).setText("出售大众帕萨特 2016年 6万公里");
		activity.findViewById(R.id.release_send).performClick();
		TestPhone.waitFor("the post", () -> {
			// idleFor advances the looper clock 100 ms per pass, so work the activity posts with a
			// delay also runs; plain idle runs only tasks already due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return activity.isFinishing();
		});
		assertEquals(1, released[0]);

		// Reads the market with stype 1, empty keyword and area, and last_id 0; the new post is
		// expected first in the list.
		BaseGsonBean<BaseList<CarSourceBean>> market = NetLib.getInstance().getCarSource("1", "", "", "0", "0");
		CarSourceBean post = market.data.list.get(0);
		assertEquals("出售大众帕萨特 2016年 6万公里", post.des);
		// Checks the post against the expected located city.
		assertEquals("北京", post.user_city);
		assertEquals(image.getRemoteImgUrl(), post.car_imgs.get(0));
	}
}
