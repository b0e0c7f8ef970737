/*
 * Dialog built from update_dlg with a scrolling title and message, an ok view, and a cancel view
 * inside a wrapper. Cancel dismisses by default; setOkListener and setCancelListener wrap caller
 * listeners in DialogClickWrapper, the latter replacing that default, and hideCancelWrapper
 * removes the whole cancel area.
 */
package com.zalremex.chejia.net.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.util.ScreenInfo;

public class UpdateDialog extends Dialog {

	private TextView msgView;
	private TextView titleView;
	private View cancelWrapperView;
	private TextView cancelView;

	public UpdateDialog(Context context) {
		super(context, R.style.UpdateDialog);
		setContentView(R.layout.update_dlg);
		initViews();
	}
	
	private void initViews() {
		this.titleView = (TextView)findViewById(R.id.title);
		this.msgView = (TextView)findViewById(R.id.msg);
		msgView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Caps height at screen height minus 180 times density, e.g. 1920 px at density 3 gives
		// 1380 px; longer text scrolls.
		msgView.setMaxHeight((int) (ScreenInfo.heightPixels - 180*ScreenInfo.density));
		cancelView = (TextView)findViewById(R.id.cancel);
		// The wrapper, not only the button, is kept so hideCancelWrapper can remove the whole
		// cancel area.
		cancelWrapperView = findViewById(R.id.cancle_wrapper);
		// Default dismiss listener on the cancel view; setCancelListener later replaces it because
		// it targets the same view.
		findViewById(R.id.cancel).setOnClickListener(new UpdateDismissClickListener(this));
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
	
	public void setMessage(String message) {
		msgView.setText(message);
	}
	
	public void hideCancelWrapper() {
		cancelWrapperView.setVisibility(View.GONE);
	}
	
	public void setOkListener(View.OnClickListener listener) {
		findViewById(R.id.ok).setOnClickListener(new DialogClickWrapper(this, listener));
	}
	
	public void setCancelListener(View.OnClickListener listener) {
		cancelView.setOnClickListener(new DialogClickWrapper(this, listener));
	}
}
