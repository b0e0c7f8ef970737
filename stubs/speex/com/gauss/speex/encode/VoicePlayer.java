// Stand-in for the Speex voice helper's player (com.gauss.speex.encode.VoicePlayer), whose native
// codec can't be had: playing reports start, then stop after a moment, on the main looper. A new
// play or stop ends the one under way first.
package com.gauss.speex.encode;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class VoicePlayer {

	private static final long PLAY_MILLIS = 1000L;
	private static VoicePlayer instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Runnable pendingStop;

	public static synchronized VoicePlayer getInstance() {
		if (instance == null) {
			instance = new VoicePlayer();
		}
		return instance;
	}

	public void play(String path, final View view, final VoicePlayListener listener) {
		stop();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(view);
			}
		});
		pendingStop = new Runnable() {
			@Override
			public void run() {
				pendingStop = null;
				listener.onStop(PLAY_MILLIS, PLAY_MILLIS, view);
			}
		};
		handler.postDelayed(pendingStop, PLAY_MILLIS);
	}

	void stop() {
		Runnable stop = pendingStop;
		if (stop != null) {
			handler.removeCallbacks(stop);
			handler.post(stop);
		}
	}
}
