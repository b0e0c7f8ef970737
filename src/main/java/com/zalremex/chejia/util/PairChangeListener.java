package com.zalremex.chejia.util;

import com.zalremex.chejia.view.CarDatePicker.OnDateSelectedListener;

class PairChangeListener implements OnDateSelectedListener {
    final RateTabHelper helper;
    PairChangeListener(RateTabHelper helper) {
        this.helper=helper;
    }

    @Override
    public void onDateSelected(final int pYear, int pMonth) {
        helper.selectedYear=pYear;
        helper.lastDate=pYear+"/"+pMonth;

        helper.dateText.setText(pYear+"年"+pMonth+"月");
    }
}
