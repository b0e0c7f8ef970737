/*
 * Send button of the photo picker: one right-aligned TextView with id photo_pick_send, whose label
 * shows the selected count over the maximum. setMaxNum and setSelectedCount each store their value
 * and then call update, which rewrites the label and enables the button only while the count is
 * positive.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalremex.chechong.R;

/**
 * The send button of the photo picker screens: shows "发送(n/max)", is disabled while nothing is
 * selected, and its clicks carry the id photo_pick_send.
 */
public class PhotoSendView extends LinearLayout {

	private final TextView sendButton;
	private int maxNum;
	private int count;

	public PhotoSendView(Context context) {
		this(context, null);
	}

	public PhotoSendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		sendButton = new TextView(context);
		sendButton.setId(R.id.photo_pick_send);
		sendButton.setGravity(Gravity.CENTER);
		// 10 dp on the sides and half that on top and bottom, e.g. 20 px and 10 px at density 2.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		sendButton.setPadding(padding, padding / 2, padding, padding / 2);
		addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// Before any setter runs, both values are 0, so the label reads 发送(0/0) and the button is
		// disabled.
		update();
	}

	public void setOnsendListener(OnClickListener listener) {
		sendButton.setOnClickListener(listener);
	}

	public void setMaxNum(int maxNum) {
		this.maxNum = maxNum;
		update();
	}

	public void setSelectedCount(int count) {
		this.count = count;
		update();
	}

	private void update() {
		sendButton.setText("发送(" + count + "/" + maxNum + ")");
		// E.g. a count of 2 with a maximum of 9 shows 发送(2/9) and enables the button; a count of 0
		// disables it.
		sendButton.setEnabled(count > 0);
	}
}
