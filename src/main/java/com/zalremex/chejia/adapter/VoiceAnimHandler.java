/*
 * Animates the speaker icon of the voice row being played, sharing playingHolder and voiceFrame
 * with the adapter. A message whose Bundle carries a holder under key K makes that holder the
 * playing row; later messages without one reuse the stored holder. Each tick picks the left or
 * right image set by isComMsg, advances the frame and schedules the next tick.
 */
package com.zalremex.chejia.adapter;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chechong.R;

import java.io.Serializable;

// Cycles the speaker frames every 300 ms while what == 10; any other message shows the idle frame.
class VoiceAnimHandler extends Handler {

	final ChatMessageAdapter adapter;
	@Override
	public void handleMessage(Message msg) {
		Serializable s = msg.getData().getSerializable("K");

		if (s != null) {
			// In the shown code, only startVoiceAnim's message carries a holder. The delayed ticks
			// and the -1 stop message are empty, so the last holder is kept.
			adapter.playingHolder = (ChatMessageAdapter.ViewHolder) s;
		}

		if(adapter.playingHolder!=null)
		{
			if (msg.what == 10)
			{
				// Frames 0, 1 and 2 map to images 1, 2 and 3. For example, after four ticks
				// voiceFrame is 4, and 4 % 3 = 1 shows image 2.
				switch (adapter.voiceFrame % 3) {
				case 0:
					if(adapter.playingHolder.isComMsg)
					{
						adapter.playingHolder.voiceSpeaker
								.setImageResource(R.drawable.voice_left_1);
					}
					else
					{
						adapter.playingHolder.voiceSpeaker
						.setImageResource(R.drawable.voice_right_1);
					}

					break;
				case 1:
					if(adapter.playingHolder.isComMsg)
					{
						adapter.playingHolder.voiceSpeaker
								.setImageResource(R.drawable.voice_left_2);
					}
					else
					{
						adapter.playingHolder.voiceSpeaker
						.setImageResource(R.drawable.voice_right_2);
					}
					
					break;
				case 2:
					if(adapter.playingHolder.isComMsg)
					{
						adapter.playingHolder.voiceSpeaker
								.setImageResource(R.drawable.voice_left_3);
					}
					else
					{
						adapter.playingHolder.voiceSpeaker
						.setImageResource(R.drawable.voice_right_3);
					}
					
					break;
				}
	
				adapter.voiceFrame++;
	
				// Re-posts itself; stopVoiceAnim's removeMessages(10) is what ends this loop.
				adapter.voiceHandler.sendEmptyMessageDelayed(10, 300);
			}
			else
			{
				if(adapter.playingHolder.isComMsg)
				{
					adapter.playingHolder.voiceSpeaker
							.setImageResource(R.drawable.voice_left_4);
				}
				else
				{
					adapter.playingHolder.voiceSpeaker
					.setImageResource(R.drawable.voice_right_4);
				}
			}
		}
	}

	
	VoiceAnimHandler(ChatMessageAdapter chatMessageAdapter) {
		this.adapter = chatMessageAdapter;
	}

}
