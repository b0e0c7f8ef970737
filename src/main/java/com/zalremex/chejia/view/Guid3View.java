/*
 * Last guide page: once inflation finishes it gives its child with id start a Guid3ClickForwarder.
 * setOnClickListener is overridden to store the listener rather than attach it to the page.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.zalremex.chechong.R;

/**
 * Last guide page: its start button (id start) reports clicks to onClickListener.
 */
public class Guid3View extends FrameLayout {

	View.OnClickListener onClickListener;

	public Guid3View(Context context) {
		super(context);
	}

	public Guid3View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View start = findViewById(R.id.start);
		// A layout without a start child gets no forwarder.
		if (start != null) {
			start.setOnClickListener(new Guid3ClickForwarder(this));
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}
}
