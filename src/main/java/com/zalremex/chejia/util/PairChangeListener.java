/*
 * Date-picker callback that records the chosen year and a year/month key on RateTabHelper and
 * shows the date.
 */
package com.zalremex.chejia.util;

import com.zalremex.chejia.view.CarDatePicker.OnDateSelectedListener;

class PairChangeListener implements OnDateSelectedListener {
    final RateTabHelper helper;
    PairChangeListener(RateTabHelper helper) {
        this.helper=helper;
    }

    @Override
    public void onDateSelected(final int year, int month) {
        helper.selectedYear=year;
        // The month is not zero-padded, so month 3 becomes "/3".
        helper.lastDate=year+"/"+month;

        helper.dateText.setText(year+"年"+month+"月");
    }
}
