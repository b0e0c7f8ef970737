/*
 * Plays a voice message through the shared VoicePlayer. Playback shows on this row's speaker view,
 * and start, progress and stop are reported to a VoicePlayCallback built around this listener.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.zalremex.chejia.bean.ChatMessageBean;
import com.gauss.speex.encode.VoicePlayer;

class VoiceClickListener implements View.OnClickListener {
    final ChatMessageAdapter adapter;
    final ChatMessageBean message;
    final String voiceUrl;
    final ChatMessageAdapter.ViewHolder holder;

    VoiceClickListener(ChatMessageAdapter adapter, ChatMessageBean message, String voiceUrl, ChatMessageAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.message = message;
        this.voiceUrl = voiceUrl;
        this.holder = holder;
    }

    public void onClick(View view) {
        // The URL given at bind time is the default source, used when isComMsg() is true or no
        // local path is set.
        String path = this.voiceUrl;
        // Own messages play from the local file when one exists
        if(!this.message.isComMsg() && this.message.getLocalPath() != null) {
            path = this.message.getLocalPath();
        }
        VoicePlayer.getInstance().play(path, this.holder.voiceSpeaker, new VoicePlayCallback(this));
    }
}
