/*
 * Passes each check change of the platform RadioGroup to the package RadioGroup's userListener,
 * which must be set, then has that group check the same id.
 */
package com.zalremex.chejia.view;

class RadioGroupCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    final RadioGroup group;

    RadioGroupCheckListener(RadioGroup radioGroup) {
        this.group = radioGroup;
    }

    @Override
    public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
        this.group.userListener.onCheckedChanged(group, checkedId);
        this.group.check(checkedId);
    }
}
