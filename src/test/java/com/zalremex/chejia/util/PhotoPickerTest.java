/*
 * Creates a PhotoPicker on a plain activity, asks for up to two images, and reads the intent it
 * starts for a result. It then writes a red 400 by 200 JPEG into the cache and feeds its path back
 * through onActivityResult, first under a foreign request code and then under the code the picker
 * used. Finally it decodes only the bounds of the file it gets back. Native graphics mode makes
 * Bitmap compress and decode produce real files with real sizes.
 */
package com.zalremex.chejia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zalremex.chejia.activity.PhotoPickActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Picking from the album: the picker opens PhotoPickActivity with the limit, ignores results of
 * the host's own requests, and hands each picked image back scaled to the max size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {

	/**
	 * Both stay null until the listener runs, which the null check after the foreign request code
	 * relies on.
	 */
	String imagePath;
	String thumbnailPath;

	@Test
	public void albumPickOpensPhotoPickActivityAndReturnsTheScaledImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoPicker picker = new PhotoPicker(activity, new PhotoPicker.ImageResultListener() {
			@Override
			public void onImageResult(String image, String thumbnail) {
				imagePath = image;
				thumbnailPath = thumbnail;
			}
		});
		// 64 bounds the longest side, so the 400 by 200 source keeps its 2:1 ratio and comes back
		// as 64 by 32.
		picker.setMaxSize(64);
		picker.pickMultipleImages(2);
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PhotoPickActivity.class.getName(), started.intent.getComponent().getClassName());
		// The limit reaches PhotoPickActivity as the int extra "max"; 0 is only the default used
		// when the extra is absent.
		assertEquals(2, started.intent.getIntExtra("max", 0));

		File source = new File(activity.getCacheDir(), "picked.jpg");
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(source);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ArrayList<String> images = new ArrayList<String>();
		images.add(source.getAbsolutePath());
		// Picked paths travel under the "images" string-list extra.
		Intent result = new Intent().putStringArrayListExtra("images", images);

		// Request code 10 is not the picker's own, so the result is ignored and the listener is
		// not called.
		picker.onActivityResult(10, Activity.RESULT_OK, result);
		assertNull(imagePath);

		picker.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without loading the pixels.
		options.inJustDecodeBounds = true;
		FileInputStream in = new FileInputStream(imagePath);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		assertEquals(64, options.outWidth);
		assertEquals(32, options.outHeight);
		// A thumbnail file is written as well, and its path is passed alongside the image path.
		assertEquals(true, new File(thumbnailPath).exists());
	}
}
