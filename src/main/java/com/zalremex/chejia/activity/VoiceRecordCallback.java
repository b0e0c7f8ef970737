/*
 * Sends a finished voice recording from IMChatActivity as a local voice message, passing the file
 * path and a path|duration string.
 */
package com.zalremex.chejia.activity;

/**
 * 语音回调
 */
class VoiceRecordCallback implements com.gauss.speex.encode.VoiceRecorder.OnRecordListener {

    final IMChatActivity activity;

    VoiceRecordCallback(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRecorded(String savePath, int duration) {
        activity.sendLocalVoice(savePath, savePath + "|" + duration);
    }
}
