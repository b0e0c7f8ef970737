/*
 * Attaches a MilesTextWatcher to itself in each of its three constructors, so the watcher is
 * present whether the view is built in code or inflated from a layout.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that keeps its input in shape with a MilesTextWatcher.
 */
public class MilesEditText extends EditText {

	public MilesEditText(Context context) {
		super(context);
		addTextChangedListener(new MilesTextWatcher(this));
	}

	public MilesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new MilesTextWatcher(this));
	}

	public MilesEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addTextChangedListener(new MilesTextWatcher(this));
	}
}
