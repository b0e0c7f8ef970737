/*
 * Runnable that loads the owner's provinces into the wheel, selects the first one and refreshes
 * its cities. It then shows the city picker at the top of the activity window.
 */
package com.zalremex.chejia.util;

import android.view.Gravity;

class PickerShowTask implements Runnable {

    final LoadCitiesThread thread;

    PickerShowTask(LoadCitiesThread loadcitiesthread) {
        thread = loadcitiesthread;
    }

    @Override
	public void run() {
        thread.owner.provinceWheel.setViewAdapter(thread.owner.new CityWheelAdapter(thread.owner.getActivity(), thread.owner.provinces));
        thread.owner.provinceWheel.setCurrentItem(0);
        thread.owner.refreshCities(0);
        thread.owner.cityPicker.showAtLocation(thread.owner.getActivity().getWindow().getDecorView(), Gravity.TOP, 0, thread.owner.getPickerHeight());
    }
}
