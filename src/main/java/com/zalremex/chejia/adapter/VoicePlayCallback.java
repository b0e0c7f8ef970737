/*
 * Keeps a voice message's playingSpeeker flag and the row's speaker animation in step with the
 * player. Start and progress set the flag and start the animation; stop clears the flag and stops
 * the animation.
 */
package com.zalremex.chejia.adapter;

import android.view.View;

import com.gauss.speex.encode.VoicePlayListener;

class VoicePlayCallback implements VoicePlayListener {
    final VoiceClickListener parent;

    VoicePlayCallback(VoiceClickListener parent) {
        this.parent = parent;
    }

    public void onProgress(long position, long duration, View view) {
        // A progress report with a null view leaves the flag and animation unchanged.
        if(view != null) {
            this.parent.message.playingSpeeker = true;
            this.parent.adapter.startVoiceAnim(this.parent.holder);
        }

    }

    public void onStop(long position, long duration, View view) {
        this.parent.message.playingSpeeker = false;
        this.parent.adapter.stopVoiceAnim(this.parent.holder);
    }

    public void onStart(View view) {
        this.parent.message.playingSpeeker = true;
        this.parent.adapter.startVoiceAnim(this.parent.holder);
    }
}
