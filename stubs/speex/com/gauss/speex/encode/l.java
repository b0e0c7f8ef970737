// Stand-in for the Speex voice helper's hold-to-talk button (shipped shrunk as
// com.gauss.speex.encode.l), whose microphone and native codec can't be had: holding the button
// records; letting go writes a short voice file under the app's files and reports its path and
// length in seconds (at least 1).
package com.gauss.speex.encode;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class l implements View.OnTouchListener {

	private static final int BYTES_PER_SECOND = 1000;

	private final View button;
	private final Context context;
	private VoiceRecorder.OnRecordListener listener;
	private long downTime;

	public l(View button, Context context) {
		this.button = button;
		this.context = context;
	}

	/** Starts listening to the button. */
	public void a(VoiceRecorder.OnRecordListener listener) {
		this.listener = listener;
		button.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downTime = event.getEventTime();
			view.setPressed(true);
			return true;
		case MotionEvent.ACTION_UP:
			view.setPressed(false);
			int seconds = (int) Math.max(1, (event.getEventTime() - downTime + 500) / 1000);
			String path = writeVoice(seconds);
			if (path != null && listener != null) {
				listener.onRecorded(path, seconds);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			view.setPressed(false);
			return true;
		default:
			return true;
		}
	}

	private String writeVoice(int seconds) {
		File dir = new File(context.getFilesDir(), "voice");
		dir.mkdirs();
		File file = new File(dir, System.currentTimeMillis() + ".spx");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(new byte[seconds * BYTES_PER_SECOND]);
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
