/*
 * Wraps a fixed-width PopupWindow that holds the rating form, whose fields RateTabHelper manages.
 * Callers must call setRateAndAnchor, optionally with a prior RateResult, before startFadeIn or
 * dismissPopup, because both touch anchorView. fillRate and isRateChanged both go through
 * validateInput. It shows a toast and fails on any empty field, or on a mileage that is not a
 * positive number.
 */
package com.zalremex.chejia.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.RateResult;
import com.zalremex.chejia.util.RateTabHelper;

/**
 * 聊天页面里的评价表单.
 */
public class ChatRatePopup {

    PopupWindow popupWindow;
    View anchorView;
    private Activity activity;
    private LayoutInflater inflater;

    public RateTabHelper inputForm;
    private View contentView;

    private View startButton;
    private View startProgress;
    public RateResult savedRate;

    public ChatRatePopup(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        contentView = inflater.inflate(R.layout.chat_pop, null);
        popupWindow = new PopupWindow(contentView, activity.getResources().getDimensionPixelSize(R.dimen.chat_pop_w), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(R.style.menu_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.empty));

        inputForm = new RateTabHelper(contentView, activity, false);

        startButton = contentView.findViewById(R.id.chat_start);
        startProgress = contentView.findViewById(R.id.chat_start_prg);
    }

    public void showPopup() {
        // Posting onto the decor view defers ChatPopupShowRunnable until the activity's message
        // queue reaches it, instead of running it inside the caller.
        final View parent = this.activity.getWindow().getDecorView();
        parent.post(new ChatPopupShowRunnable(this, parent));
    }

    protected void startFadeIn() {
        anchorView.setVisibility(View.VISIBLE);
        // The anchor reappears at half opacity and reaches full opacity over 300 ms.
        AlphaAnimation anim = new AlphaAnimation(0.5f, 1.0f);
        anim.setDuration(300);
        anchorView.startAnimation(anim);
    }

    public void setStartClickListener(View.OnClickListener listener) {
        startButton.setOnClickListener(listener);
    }

    public void dismissPopup() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The anchor is hidden together with the popup, which undoes startFadeIn.
        if (anchorView.getVisibility() == View.VISIBLE) {
            anchorView.setVisibility(View.GONE);
        }
    }

    public void setDismissListener(final PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(new ChatPopupDismissListener(this, listener));
    }

    /**
     * 设置锚点视图,若传入已有结果则填入表单.
     */
    public void setRateAndAnchor(RateResult rate, View anchor) {
        anchorView = anchor;
        if (rate != null) {
            // Only a non-null rate replaces savedRate and refills the form; passing null keeps the
            // previous baseline that isRateChanged compares against.
            savedRate = rate;
            inputForm.fillFrom(rate);
        }
    }

    /**
     * @param rate The RateResult obj to fill.
     * @return null if validation did not pass, a filled RateResult if validation passed.
     */
    public RateResult fillRate(RateResult rate) {
        if (!validateInput()) {
            return null;
        } else {
            // The passed object is filled in place and returned, so callers can pass an existing
            // instance.
            inputForm.fillResult(rate);
        }
        return rate;
    }

    /**
     * 验证用,验证输入的车型是否完整有效.
     *
     * @return true if complete/valid, false otherwise.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(inputForm.carBrandText.getText()) || TextUtils.isEmpty(inputForm.cityText.getText()) ||
                TextUtils.isEmpty(inputForm.dateText.getText()) || TextUtils.isEmpty(inputForm.getMiles())) {
            ToastPopup.showOnUiThread(activity, "请输入完整信息呦~");
            return false;
        } else {
            try {
                // Mileage must parse as a float above zero. "12.5" passes, "0" fails this check,
                // and "abc" throws NumberFormatException, which is caught below; each failure
                // shows the same toast.
                if (Float.parseFloat(inputForm.getMiles()) <= 0.0f) {
                    ToastPopup.showOnUiThread(activity, "亲~，输入正确的行使里程");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastPopup.showOnUiThread(activity, "亲~，输入正确的行使里程");
                return false;
            }
            return true;
        }
    }

    public void setStartEnabled(boolean enabled) {
        startButton.setEnabled(enabled);
        startButton.setClickable(enabled);
        // Disabling also shows startProgress and enabling hides it, so the two always change
        // together.
        if (enabled) {
            startProgress.setVisibility(View.GONE);
        } else {
            startProgress.setVisibility(View.VISIBLE);
        }
    }

    public boolean isRateChanged() {
        RateResult rate = fillRate(new RateResult());
        // Input that fails validation counts as changed, and the validation toast is shown as a
        // side effect of this check.
        return rate == null || !rate.equals(savedRate);
    }

    public String getDateText() {
        // Each 年 and 月 becomes '/', so text of the form a年b月 comes back as a/b/.
        return inputForm.dateText.getText().toString().replace("年", "/").replace("月", "/");
    }
}
