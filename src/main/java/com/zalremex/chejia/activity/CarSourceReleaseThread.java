package com.zalremex.chejia.activity;

/**
 * Thread started from {@link CarSourceReleaseActivity} that loads the provinces, then fills the
 * picker on the UI thread.
 */
class CarSourceReleaseThread extends Thread {

    final CarSourceReleaseActivity activity;

    CarSourceReleaseThread(CarSourceReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Loading runs on this background thread. The views are touched only afterwards, on the UI
        // thread.
        activity.loadProvinces();
        activity.runOnUiThread(new CarSourceAdapterRunnable(this));
    }
}
