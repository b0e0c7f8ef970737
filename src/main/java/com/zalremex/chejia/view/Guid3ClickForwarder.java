/*
 * Hands every click to Guid3View's onClickListener, which is read at click time, and does nothing
 * while that listener is null.
 */
package com.zalremex.chejia.view;

import android.view.View;

class Guid3ClickForwarder implements View.OnClickListener {

	final Guid3View owner;

	Guid3ClickForwarder(Guid3View guid3view) {
		super();
		owner = guid3view;
	}

	public void onClick(View view) {
		if (owner.onClickListener != null)
			owner.onClickListener.onClick(view);
	}
}
