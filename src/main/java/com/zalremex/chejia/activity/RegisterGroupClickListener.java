package com.zalremex.chejia.activity;

import android.view.View;
import android.widget.AdapterView;

import com.zalremex.chejia.bean.RecommedGroupBean;

/**
 * Toggles a recommended group of {@link RegisterGuidAddGroupActivity}; the placeholder cells are
 * not groups and do not toggle.
 */
class RegisterGroupClickListener implements AdapterView.OnItemClickListener {

    final RegisterGuidAddGroupActivity activity;

    RegisterGroupClickListener(RegisterGuidAddGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommedGroupBean group = activity.groups.get(position);
        if (group.isRealGroup) {
            group.isSelected = !group.isSelected;
            activity.groupAdapter.notifyDataSetChanged();
        }
    }
}
