// Stand-in for the Speex voice helper's playback listener (com.gauss.speex.encode.VoicePlayListener).
package com.gauss.speex.encode;

import android.view.View;

public interface VoicePlayListener {
	void onStart(View view);

	void onProgress(long position, long duration, View view);

	void onStop(long position, long duration, View view);
}
