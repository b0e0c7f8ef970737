/*
 * Drives the two animations of a RateLoadingTask dialog by reposting messages to itself: what 0
 * swaps the image to the next of thirty drawables looked up by name, and what 10 cycles the
 * trailing dots of the text every 300 ms. It reads and writes the owning task's frameIndex, views
 * and handler fields.
 */
package com.zalremex.chejia.net.task;

import android.os.Handler;
import android.os.Message;

import com.zalremex.chejia.util.Logger;

class LoadingHandler extends Handler {
    private int dotCount;
    final RateLoadingTask outerTask;

    LoadingHandler(RateLoadingTask task) {
        super();
        outerTask = task;
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg.what == 0) {
            outerTask.frameIndex++;
            // Frames run upward to 30 and then wrap to 1; a name with no matching drawable gives
            // id 0.
            if(outerTask.frameIndex > 30) {
                outerTask.frameIndex = 1;
            }

            Logger.debug("r" + outerTask.frameIndex);
            int resId = outerTask.activity.getResources().getIdentifier("r" + outerTask.frameIndex, "drawable", outerTask.activity.getPackageName());
            try {
                outerTask.imageView.setImageResource(resId);
                // Zero delay reposts the next frame as soon as the looper is free; after an
                // OutOfMemoryError no repost happens, so the image stops changing.
                outerTask.handler.sendEmptyMessageDelayed(0, 0);
            } catch(OutOfMemoryError e) {
                e.printStackTrace();
            }

        } else if(msg.what == 10) {
            dotCount++;
            // dotCount % 3 gives 0 to 2 extra dots after the base ".", so the text shows one, two,
            // then three dots in turn.
            outerTask.textView.setText(outerTask.loadingText + appendDots(dotCount % 3, "."));
            outerTask.handler.sendEmptyMessageDelayed(10, 300);
        }
    }


    private String appendDots(int count, String base) {
        if(count > 0) {
            return appendDots(count - 1, base + ".");
        }
        return base;
    }

}
