/*
 * Reads the city list off the UI thread, then hands wheel setup and showing to
 * CityPopupShowRunnable through runOnUiThread.
 */
package com.zalremex.chejia.view;

/**
 * 子线程加载城市列表,完成后在主线程显示选择弹窗.
 */
class CityDataLoadThread extends Thread {
    final CityPickerPopup owner;

    CityDataLoadThread(CityPickerPopup popup) {
        this.owner = popup;
    }

    public void run() {
        owner.loadCities();
        owner.activity.runOnUiThread(new CityPopupShowRunnable(this));
    }
}
