/*
 * Handles the estimate button in IMChatActivity's rate panel. If a saved estimate exists and the
 * input is unchanged, it resends that estimate; otherwise it validates the input and requests a
 * new estimate.
 */
package com.zalremex.chejia.activity;

import android.view.View;

/**
 * 预估价事件
 */
class RatePriceClickListener implements View.OnClickListener {

    final IMChatActivity activity;

    RatePriceClickListener(IMChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.ratePanel.savedRate != null && !activity.ratePanel.isRateChanged()) {
            // The start button is disabled before either send, so repeated taps don't send twice.
            activity.ratePanel.setStartEnabled(false);
            activity.sendRateMessage(activity.ratePanel.savedRate);// 重新预估价
        } else if (activity.ratePanel.validateInput()) {
            activity.ratePanel.setStartEnabled(false);
            // 预估价格
            activity.new AsyncRequestTask(activity.activity, "getRatePrice", false).execute(
                    activity.ratePanel.inputForm.selectedCarBrand.id, activity.ratePanel.inputForm.getMiles(),
                    "" + activity.ratePanel.inputForm.selectedCity.id,
                    activity.ratePanel.getDateText(), activity.chatId);
        }
    }
}
