/*
 * Calls UpdateCheckTask.showUpdateDialog directly from inside a set-up Robolectric activity and
 * reads the newest dialog through ShadowDialog. It then clicks the dialog's ok view and inspects
 * the activity that click starts through the activity's shadow. The same task is called twice, so
 * the second assertion reads whichever dialog was shown last.
 */
package com.zalremex.chejia.net.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.activity.FadebackActivity;
import com.zalremex.chejia.activity.ProgressActivity;
import com.zalremex.chejia.service.download.DownloadRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * When a newer version exists (the stand-in never has one): the dialog names it, "ok" starts the download
 * screen for its address; a forced update offers no cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogJobTest {

	@Test
	public void newerVersionOffersTheDownload() {
		Activity activity = Robolectric.buildActivity(FadebackActivity.class).setup().get();
		UpdateCheckTask task = new UpdateCheckTask(activity, true);
		task.showUpdateDialog(activity, "127.0.0.1:8/app.apk", "", 0, "2.1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("检测到最新版本2.1", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancle_wrapper).getVisibility());
		dialog.findViewById(R.id.ok).performClick();
		// The ok click starts the download screen from the host activity, so its shadow records
		// the intent.
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(ProgressActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8/app.apk", ((DownloadRequest) download.getSerializableExtra("_EXTRA")).getUrl());

		// The third argument 1 hides the cancel wrapper, and this address already has its scheme.
		// The empty version text is not checked.
		task.showUpdateDialog(activity, "http://127.0.0.1:8/app.apk", "", 1, "");
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.cancle_wrapper).getVisibility());
	}
}
