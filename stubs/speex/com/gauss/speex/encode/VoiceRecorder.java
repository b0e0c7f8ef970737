// Stand-in for the Speex voice helper's recorder types (com.gauss.speex.encode.VoiceRecorder).
package com.gauss.speex.encode;

public class VoiceRecorder {

	public interface OnRecordListener {
		void onRecorded(String path, int seconds);
	}
}
