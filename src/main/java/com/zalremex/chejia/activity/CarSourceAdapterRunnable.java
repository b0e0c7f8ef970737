package com.zalremex.chejia.activity;

import android.view.Gravity;

/**
 * Runnable from {@link CarSourceReleaseThread} of {@link CarSourceReleaseActivity} that sets the
 * province wheel's adapter, loads the first province's cities and shows the picker.
 */
class CarSourceAdapterRunnable implements Runnable {

    final CarSourceReleaseThread thread;

    CarSourceAdapterRunnable(CarSourceReleaseThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.provinceWheel.setViewAdapter(thread.activity.new CityWheelAdapter(thread.activity.self,
                thread.activity.provinceList));
        // Selecting province 0 and loading its cities keeps the two wheels consistent before the
        // picker appears.
        thread.activity.provinceWheel.setCurrentItem(0);

        thread.activity.loadCities(0);

        // Shown last, once both wheels are filled.
        thread.activity.cityPicker.showAtLocation(thread.activity.getWindow().getDecorView(), Gravity.TOP, 0,
                thread.activity.getPickerHeight());
    }
}
