/*
 * Runs the startAnim of one of Guid1View's six step views, chosen by message codes 1 to 6, and
 * ignores any other code. Its handleMessage runs on the Looper of the thread that created it.
 */
package com.zalremex.chejia.view;

import android.os.Handler;
import android.os.Message;

class Guid1ViewHandler extends Handler {

	final Guid1View outer;

	Guid1ViewHandler(Guid1View view) {
		super();
		outer = view;
	}

	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1:
			outer.stepView1.startAnim();
			break;
		case 2:
			outer.stepView2.startAnim();
			break;
		case 3:
			outer.stepView3.startAnim();
			break;
		case 4:
			outer.stepView4.startAnim();
			break;
		case 5:
			outer.stepView5.startAnim();
			break;
		case 6:
			outer.stepView6.startAnim();
			break;
		default:
			break;
		}
	}
}
