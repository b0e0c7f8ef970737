// Stand-in for the Speex voice helper's voice file manager (shipped shrunk as
// com.gauss.speex.encode.b_2): there is no voice server to fetch from; stopping ends playback.
package com.gauss.speex.encode;

import android.content.Context;

public class b_2 {

	private static b_2 instance;

	/** Init. */
	public static synchronized void a(Context context, i listener) {
		if (instance == null) {
			instance = new b_2();
		}
	}

	/** The instance. */
	public static synchronized b_2 a() {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	/** Fetches a voice file ahead of playing; local files need nothing. */
	public void a(String path) {
	}

	/** Stops playback. */
	public void b() {
		VoicePlayer.getInstance().stop();
	}
}
