/*
 * Dismisses the owning HelpTipUtil when the view it is attached to is clicked.
 */
package com.zalremex.chejia.util;

import android.view.View;

class HelpTipClickListener implements View.OnClickListener {
	HelpTipClickListener(HelpTipUtil tips) {
		this.tipUtil = tips;
	}

	final HelpTipUtil tipUtil;

	@Override
	public void onClick(View v) {
		tipUtil.dismiss();
	}
}
