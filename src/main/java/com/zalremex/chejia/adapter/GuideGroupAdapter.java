/*
 * Shows recommended groups as rows, each with a name and a check box tied to the group's
 * isSelected flag. Rows reuse the GroupHolder stored in the view tag. bindGroup sets visibility,
 * enabled state and selection on every bind, so recycled rows never carry over stale state.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.RecommedGroupBean;

public class GuideGroupAdapter extends ListBaseAdapter {

    public GuideGroupAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_group_item, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        RecommedGroupBean group = (RecommedGroupBean) getItem(position);
        bindGroup(holder, group);
        return convertView;
    }

    private void bindGroup(GroupHolder holder, RecommedGroupBean group) {
        // 非真实俱乐部的占位项只占位置，不显示
        if (group.isRealGroup) {
            // VISIBLE is set on every bind because a recycled row may have been hidden earlier
            // while it showed a placeholder.
            holder.rootView.setVisibility(View.VISIBLE);
            // The row is enabled only while its group is selected, and the name's selected state
            // follows the same flag.
            if (group.isSelected) {
                holder.rootView.setEnabled(true);
                holder.nameView.setSelected(true);
            } else {
                holder.rootView.setEnabled(false);
                holder.nameView.setSelected(false);
            }
            holder.stateBox.setChecked(group.isSelected);
            holder.nameView.setText(group.gname);
        } else {
            holder.rootView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the row view itself as rootView, so visibility and enabled state apply to the whole
     * row.
     */
    class GroupHolder {
        View rootView;
        TextView nameView;
        CheckBox stateBox;

        public GroupHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.group_name);
            stateBox = (CheckBox) v.findViewById(R.id.group_state);
            rootView = v;
        }

    }
}
