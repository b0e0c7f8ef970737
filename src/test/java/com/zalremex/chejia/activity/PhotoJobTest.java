package com.zalremex.chejia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalremex.chechong.R;
import com.zalremex.chejia.TestPhone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The album grid lists the phone's photos, lets the user tick up to the caller's limit and sends the ticked
 * paths back; the photo viewer opened on a failed upload offers retry, which hands the photo back to retry.
 * (The header crop is in CropHeaderJobTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {

	static final String[] PHOTOS = { "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg" };

	/** The phone's media store, holding three photos. */
	public static class Media extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (projection != null && projection.length == 1 && projection[0].startsWith("count")) {
				MatrixCursor count = new MatrixCursor(projection);
				count.addRow(new Object[] { PHOTOS.length });
				return count;
			}
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (int i = 0; i < PHOTOS.length; i++) cursor.addRow(new Object[] { i + 1, PHOTOS[i] });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void albumGridSendsTheTickedPhotosUpToTheLimit() throws Exception {
		Robolectric.setupContentProvider(Media.class, "media");
		// as PhotoPicker.pickMultipleImages starts it
		PhotoPickActivity activity = Robolectric.buildActivity(PhotoPickActivity.class,
				new Intent().putExtra("max", 2)).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.photo_pick_grid);
		TestPhone.waitFor("the album photos", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);

		assertTrue(tick(grid, 0));
		assertTrue(tick(grid, 2));
		assertFalse(tick(grid, 1)); // a third photo is over the limit
		activity.findViewById(R.id.photo_pick_send).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		ArrayList<String> images = shadow.getResultIntent().getStringArrayListExtra("images");
		assertEquals(Arrays.asList(PHOTOS[0], PHOTOS[2]), new ArrayList<String>(new java.util.TreeSet<String>(images)));
	}

	@Test
	public void viewerOfAFailedUploadHandsThePhotoBackForRetry() {
		// as the release screen opens a photo whose upload failed
		TouchGalleryActivity activity = Robolectric.buildActivity(TouchGalleryActivity.class,
				new Intent().putExtra("URL", "/data/cache/img_1.jpg").putExtra("f", true)).setup().get();
		View retry = activity.findViewById(R.id.retry);
		assertEquals(View.VISIBLE, retry.getVisibility());
		retry.performClick();

		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("/data/cache/img_1.jpg", shadowOf(activity).getResultIntent().getAction());
	}

	/** Taps the tick area of the grid cell and says whether the photo is ticked afterwards. */
	private static boolean tick(GridView grid, int position) {
		ListAdapter adapter = grid.getAdapter();
		View cell = adapter.getView(position, null, grid);
		cell.findViewById(R.id.photo_item_check_zone).performClick();
		return ((CheckBox) cell.findViewById(R.id.photo_item_check)).isChecked();
	}
}
