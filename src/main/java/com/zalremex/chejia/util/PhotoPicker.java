package com.zalremex.chejia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalremex.chejia.activity.PhotoPickActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Takes a photo with the camera or picks images from the album (PhotoPickActivity), scales each
 * to the max size into a cache file, makes a thumbnail and hands both paths to the listener. The
 * host forwards all its activity results to onActivityResult; results of other requests are
 * ignored.
 */
public class PhotoPicker {

	/** Request codes apart from the hosts' own. */
	static final int REQUEST_CAMERA = 201;
	static final int REQUEST_ALBUM = 202;

	private static final int THUMBNAIL_SIZE = 200;

	public interface ImageResultListener {
		void onImageResult(String imagePath, String thumbnailPath);
	}

	private Activity activity;
	private ImageResultListener listener;
	private int maxSize;
	private String cameraPath;
	private AlertDialog chooser;

	public PhotoPicker(Activity activity, ImageResultListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * Longest side in pixels of the delivered images; 0 delivers them unscaled.
	 */
	public void setMaxSize(int px) {
		this.maxSize = px;
	}

	/**
	 * Offers the camera or the album, where up to max images can be picked.
	 */
	public void showPicker(final int max) {
		dismissPicker();
		chooser = new AlertDialog.Builder(activity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickMultipleImages(max);
						}
					}
				}).create();
		chooser.show();
	}

	public void takePhoto() {
		File dir = activity.getExternalCacheDir();
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
		cameraPath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void pickMultipleImages(int max) {
		Intent intent = new Intent(activity, PhotoPickActivity.class);
		intent.putExtra("max", max);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (listener == null || resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			if (cameraPath != null && new File(cameraPath).exists()) {
				deliver(cameraPath);
			}
		} else if (requestCode == REQUEST_ALBUM && data != null) {
			ArrayList<String> images = data.getStringArrayListExtra("images");
			if (images != null) {
				for (String path : images) {
					deliver(path);
				}
			}
		}
	}

	private void deliver(String path) {
		String imagePath = path;
		if (maxSize > 0) {
			String scaled = scaleToFile(path, maxSize, "img_");
			if (scaled != null) {
				imagePath = scaled;
			}
		}
		String thumbnailPath = scaleToFile(path, THUMBNAIL_SIZE, "thumb_");
		listener.onImageResult(imagePath, thumbnailPath != null ? thumbnailPath : imagePath);
	}

	/**
	 * Writes the image, shrunk so that its longest side is at most size, as a JPEG cache file;
	 * null when the image cannot be read or written.
	 */
	private String scaleToFile(String path, int size, String prefix) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int longest = Math.max(options.outWidth, options.outHeight);
		if (longest <= 0) {
			return null;
		}
		int sample = 1;
		while (longest / (sample * 2) >= size) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = decode(path, options);
		if (bitmap == null) {
			return null;
		}
		int bitmapLongest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (bitmapLongest > size) {
			float scale = (float) size / bitmapLongest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
					Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File file = new File(activity.getCacheDir(), prefix + System.nanoTime() + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger.error("PhotoPicker: " + e.getMessage());
			return null;
		} finally {
			bitmap.recycle();
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void dismissPicker() {
		if (chooser != null && chooser.isShowing()) {
			chooser.dismiss();
		}
		chooser = null;
	}

	/**
	 * Drops the host and the listener; results arriving afterwards are ignored.
	 */
	public void release() {
		dismissPicker();
		listener = null;
		activity = null;
	}
}
