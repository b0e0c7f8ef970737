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
        // An earlier result whose inputs are unchanged is resent with no new request. Otherwise,
        // only valid input starts a fresh estimate.
        if (activity.ratePanel.lastResult != null && !activity.ratePanel.isModified()) {
            // Submit is disabled before sending in both branches. Invalid input leaves it
            // unchanged.
            activity.ratePanel.setSubmitEnabled(false);
            IMChatActivity.sendRateMessage(activity, activity.ratePanel.lastResult);// 重新预估价
        } else if (activity.ratePanel.isInputValid()) {
            activity.ratePanel.setSubmitEnabled(false);
            // 预估价格
            activity.new AsyncRequestTask(activity.activity, "getRatePrice", false).execute(
                    activity.ratePanel.rateInfo.carModel.id, activity.ratePanel.getMileage(),
                    "" + activity.ratePanel.rateInfo.city.id,
                    activity.ratePanel.rateInfo.getRegisterDate(), activity.chatId);
        }
    }
}
