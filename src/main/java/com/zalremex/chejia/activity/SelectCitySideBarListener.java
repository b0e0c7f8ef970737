/*
 * Scrolls the city list to the row the activity's letterIndex map gives for a touched side-bar
 * letter, then shows the letter.
 */
package com.zalremex.chejia.activity;

import com.zalremex.chejia.view.SideBar;

/**
 * Side-bar letter-selected listener anonymous type from {@link SelectCityActivity}.
 */
class SelectCitySideBarListener implements SideBar.OnTouchingLetterChangedListener {

    final SelectCityActivity activity;

    SelectCitySideBarListener(SelectCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchingLetterChanged(String s, int itemPosition) {
        if (s != null && s.length() > 0) {
            Integer position = activity.letterIndex.get(s);
            // A letter missing from letterIndex does nothing, and the letter is not shown either.
            if (position != null) {
                activity.cityList.setSelection(position);
                activity.loadingDialog.showLetter(s);
            }
        }
    }
}
