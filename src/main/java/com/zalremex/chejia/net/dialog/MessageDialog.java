/*
 * Dialog built from the chemidlg layout with a title, a message and ok/cancel views. The layout
 * holds two message views, msg and msg1; the constructor picks one, hides the other, and
 * setMessage writes to whichever was picked. Cancel dismisses by default until setCancelButton
 * replaces its listener, and setOkButton wires the ok view.
 */
package com.zalremex.chejia.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;

public class MessageDialog extends Dialog {

	private TextView msgView;
	private TextView titleView;
	private boolean msgOnly = false;

	public MessageDialog(Context context) {
		super(context, R.style.UpdateDialog);
		setContentView(R.layout.chemidlg);
		// The one-argument form always takes the default layout: the scrolling, height-capped msg
		// view.
		initMessageLayout();
	}
	/**
	 * @param msgOnly 为 true 时用 msg1 显示信息并隐藏 msg
	 */
	public MessageDialog(Context context, boolean msgOnly) {
		super(context, R.style.UpdateDialog);
		setContentView(R.layout.chemidlg);
		if(msgOnly) {
			initMsg1Layout();
		} else {
			initMessageLayout();
		}
	}
	
	private void initMessageLayout() {
		this.titleView = (TextView)findViewById(R.id.title);
		this.msgView = (TextView)findViewById(R.id.msg);
		msgView.setVisibility(View.VISIBLE);
		findViewById(R.id.msg1).setVisibility(View.GONE);
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Caps height at screen height minus 180 times density, e.g. 1920 px at density 3 gives
		// 1920 - 540 = 1380 px; longer text scrolls through the movement method above.
		msgView.setMaxHeight((int) (ScreenInfo.heightPixels - 180*ScreenInfo.density));
		findViewById(R.id.cancel).setOnClickListener(new DismissClickListener(this));
	}
	
	/**
	 * Unlike the default layout, msg1 gets no height cap and its visibility is left as the layout
	 * defines it.
	 */
	private void initMsg1Layout() {
		this.titleView = (TextView)findViewById(R.id.title);
		this.msgView = (TextView)findViewById(R.id.msg1);
		findViewById(R.id.msg).setVisibility(View.GONE);
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		findViewById(R.id.cancel).setOnClickListener(new DismissCancelClickListener(this));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setMessage(String message) {
		msgView.setText(message);
	}
	
	public void setOkButton(String text, View.OnClickListener listener) {
		TextView okview = (TextView) findViewById(R.id.ok);
		// A null text keeps the label from the layout; the listener is wrapped in a
		// DialogClickWrapper bound to this dialog.
		if(text != null)
			okview.setText(text);
		okview.setOnClickListener(new DialogClickWrapper(this, listener));
	}
	
	public void setCancelButton(String text, View.OnClickListener listener) {
		TextView cancelView = (TextView) findViewById(R.id.cancel);
		if(text != null)
			cancelView.setText(text);
		// Replaces the dismiss listener installed at setup on the same view; what a click does
		// then depends on DialogClickWrapper.
		cancelView.setOnClickListener(new DialogClickWrapper(this, listener));
	}
}
