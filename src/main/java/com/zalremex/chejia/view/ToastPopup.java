/*
 * Shows short popup messages and keeps the session user's points up to date. The Activity
 * constructor inflates the toast layout at toast_w by toast_h. The (Activity, String) constructor
 * uses a bare 40dp TextView in a 50dp square. Showing queues message 0 on DismissHandler after a
 * delay, and removing pending 0 messages before queuing again restarts that wait. The static
 * helpers change the UserInfo from SessionManager, save it and broadcast a score update; some also
 * show a Toast with the change.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.UserInfo;
import com.zalremex.chejia.bean.UserScoreLevelBean;
import com.zalremex.chejia.util.Logger;
import com.zalremex.chejia.util.ScoreBroadcasts;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.util.SessionManager;

public class ToastPopup {
	private int width;
	private int height;
	PopupWindow popup;
	private Activity activity;
	private int squareSize;
	private TextView messageView;
	private ImageView iconView;
	/**
	 * Message 0 is the one the show methods queue and cancel.
	 */
	Handler handler = new DismissHandler(this);

	/**
	 * Leaves every field except handler unset.
	 */
	public ToastPopup() {

	}

	public ToastPopup(Activity act) {
		// 50dp in pixels, e.g. density 2.0 gives 100 px. It is used for the square size and the
		// vertical offset.
		squareSize = (int) (50 * ScreenInfo.density);
		View layout = LayoutInflater.from(act).inflate(R.layout.toast, null);
		messageView = (TextView) layout.findViewById(R.id.toast_msg);
		iconView = (ImageView) layout.findViewById(R.id.toast_icon);
		width = act.getResources().getDimensionPixelSize(R.dimen.toast_w);
		height = act.getResources().getDimensionPixelSize(R.dimen.toast_h);
		popup = new PopupWindow(layout, width, height, true);
		activity = act;
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable(
				act.getResources(), ""));
		popup.setFocusable(true);
		popup.setContentView(layout);
		popup.setOnDismissListener(new PopupDismissHandlerListener(this));
	}

	public ToastPopup(Activity act, String msg) {
		squareSize = (int) (50 * ScreenInfo.density);
		messageView = new TextView(act);
		messageView.setTextColor(act.getResources().getColor(
				R.color.car_item_text_h));
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
		messageView.setText(msg);
		popup = new PopupWindow(messageView, squareSize, squareSize, true);
		activity = act;
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(activity.getResources().getDrawable(
				R.drawable.empty));
		popup.setFocusable(true);
		popup.setContentView(messageView);
		popup.setOnDismissListener(new PopupDismissMessageListener(this));
	}

	public ToastPopup setMessage(String msg) {
		messageView.setText(msg);
		return this;
	}

	/**
	 * The top offset is (screen height - toast height) / 2 - squareSize. For example, (1920 - 200)
	 * / 2 - 100 = 760 px, which sits one square above centre.
	 */
	public void showFor(long delay) {
		popup.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, ((ScreenInfo.heightPixels - height) / 2 - squareSize));
		handler.sendEmptyMessageDelayed(0, delay);
	}

	public void show() {
		showFor(1500);
	}

	/**
	 * Letter hint of the side bars (text-only instance): the letter shows centred and goes after
	 * 500 ms, restarting the wait on each new letter.
	 */
	public void showLetter(String letter) {
		messageView.setText(letter);
		handler.removeMessages(0);
		if (!popup.isShowing()) {
			popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
		handler.sendEmptyMessageDelayed(0, 500);
	}

	public void updateMessage(String msg) {
		messageView.setText(msg);
		// Cancelling the pending 0 keeps the earlier timer from cutting the new text short.
		handler.removeMessages(0);
		show();
	}

	/**
	 * The popup is built and shown inside runOnUiThread, so callers may be on any thread.
	 */
	public static void showOnUiThread(final Activity activity, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastPopup toast = new ToastPopup(activity);
				toast.setMessage(msg).show();
			}
		});
	}

	/**
	 * A count of 0 shows nothing. A positive count gets a "+" and a negative one keeps its own
	 * minus. The toast sits a quarter of the display height from the top.
	 */
	public static void showYuanbaoToast(final Context context, int count) {
		if (count == 0) {
			return;
		}

		int y = ((WindowManager) context
				.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight() / 4;
		View layout = LayoutInflater.from(context).inflate(
				R.layout.toast_yuanbao, null);
		TextView sizeView = (TextView) layout
				.findViewById(R.id.toast_yuanbao_size);
		if (count > 0) {
			sizeView.setText("+" + count);
		} else {
			sizeView.setText("" + count);
		}

		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);
		toast.show();
	}

	/**
	 * The stored integral string is parsed, changed by count and clamped at 0, e.g. 30 - 50 gives
	 * 0; non-numeric text makes parseInt throw NumberFormatException. The toast shows the
	 * requested count, not the clamped change. Nothing happens without a session user.
	 */
	public static void addIntegral(final Context context, int count) {
		if (count == 0) {
			return;
		}
		UserInfo userInfo = SessionManager.getUserInfo();
		if (userInfo != null) {
			int integral = Integer.parseInt(userInfo.integral);
			integral += count;
			if (integral < 0) {
				integral = 0;
			}
			userInfo.integral = "" + integral;
			SessionManager.saveUserInfo(userInfo);
			showYuanbaoToast(context, count);
			ScoreBroadcasts.sendScoreUpdate(context);
		}
	}

	/**
	 * Same update as addIntegral, without the toast.
	 */
	public static void addIntegralSilently(final Context context, int count) {
		if (count == 0) {
			return;
		}
		UserInfo userInfo = SessionManager.getUserInfo();
		if (userInfo != null) {
			int integral = Integer.parseInt(userInfo.integral);
			integral += count;
			if (integral < 0) {
				integral = 0;
			}
			userInfo.integral = "" + integral;
			SessionManager.saveUserInfo(userInfo);
			ScoreBroadcasts.sendScoreUpdate(context);
		}
	}

	/**
	 * Server values replace both fields only when level and integral are both non-empty. count is
	 * used just for the toast, which a 0 skips.
	 */
	public static void updateUserLevel(final Context context, String level,
			String integral, int count) {
		UserInfo userInfo = SessionManager.getUserInfo();
		if (userInfo != null) {
			if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(integral)) {
				userInfo.setIntegral(integral);
				userInfo.setLevel(level);
				SessionManager.saveUserInfo(userInfo);
				showYuanbaoToast(context, count);
				ScoreBroadcasts.sendScoreUpdate(context);
			}
		}
	}

	/**
	 * Maps the bean's level, gold and add onto updateUserLevel's level, integral and count.
	 */
	public static void applyScoreLevel(final Context context,
			UserScoreLevelBean levelBean) {
		if (levelBean == null || context == null) {
			return;
		}
		updateUserLevel(context, levelBean.level, levelBean.gold,
				levelBean.add);
		Logger.error("更新级别，总分，加分" + levelBean.level + " " + levelBean.gold + " " + levelBean.add);
	}
	
	public static void updateUserLevelSilently(final Context context,
			String level, String integral) {

			UserInfo userInfo = SessionManager.getUserInfo();
			if (userInfo != null) {
				if (!TextUtils.isEmpty(level) && !TextUtils.isEmpty(integral)) {
					userInfo.setIntegral(integral);
					userInfo.setLevel(level);
					SessionManager.saveUserInfo(userInfo);
					ScoreBroadcasts.sendScoreUpdate(context);
				}
			}
			
			// Logged even when nothing was saved.
			Logger.error("更新级别，总分，加分" + level + " " + integral + " 0");
	}
}
