/*
 * Draws a group's members as avatar cells from MemberItem entries of three kinds: a member with
 * avatar and name, an add button with only the add image, and an empty placeholder that shows
 * nothing and ignores taps. The adapter itself handles avatar clicks and passes the tapped
 * MemberItem to the OnMemberActionListener set through setMemberActionListener.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.ChatGroupUserInfo;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.ArrayList;

public class GroupMemberAdapter extends ListBaseAdapter implements View.OnClickListener {

	private OnMemberActionListener memberActionListener;

	public interface OnMemberActionListener {
		public void onMemberClick(MemberItem item);
	}

	public GroupMemberAdapter(Context context, ArrayList items) {
		super(context, items);
	}

	/**
	 * Corner radius is 60dp in pixels rounded up, e.g. density 3 gives 180, with a 2-pixel margin.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions avatarOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.person_default_header)
			.showImageOnFail(R.drawable.person_default_header).showImageForEmptyUri(R.drawable.person_default_header).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(60.0F * ScreenInfo.density), 2))
			.build();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		MemberHolder holder;
		if (view != null) {
			holder = (MemberHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.chat_group_deatil_people_item, null);
			holder = new MemberHolder();
			view.setTag(holder);
			holder.avatarImage = (ImageView) view.findViewById(R.id.chat_group_detail_item_header_img);
			holder.nameText = (TextView) view.findViewById(R.id.chat_group_detail_item_name);
		}
		MemberItem item = (MemberItem) getItem(position);
		// isMember is checked before isAddButton, so an item with both flags is drawn as a member.
		if (item.isMember) {
			holder.avatarImage.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.VISIBLE);
			imageLoader.displayImage(item.info.head_photo, holder.avatarImage, avatarOptions);
			holder.nameText.setText(item.info.name);
			holder.avatarImage.setClickable(true);
			holder.avatarImage.setOnClickListener(this);
			// The MemberItem goes in the avatar's tag so that onClick can read it back.
			holder.avatarImage.setTag(item);
		} else if (item.isAddButton) {
			holder.avatarImage.setVisibility(View.VISIBLE);
			holder.avatarImage.setImageResource(R.drawable.btn_add);
			// INVISIBLE keeps the name's space, so the add cell keeps the same size as the member
			// cells.
			holder.nameText.setVisibility(View.INVISIBLE);
			holder.avatarImage.setClickable(true);
			holder.avatarImage.setOnClickListener(this);
			holder.avatarImage.setTag(item);
		} else {
			holder.avatarImage.setVisibility(View.INVISIBLE);
			holder.nameText.setVisibility(View.INVISIBLE);
			// The listener is removed so that a recycled avatar that last served as a member or
			// the add button stops reporting taps.
			holder.avatarImage.setOnClickListener(null);
			holder.avatarImage.setClickable(false);
		}
		return view;
	}

	static class MemberHolder {
		public TextView nameText;
		public ImageView avatarImage;
	}

	public static class MemberItem {
		public ChatGroupUserInfo info;
		public boolean isMember = false;
		public boolean isAddButton = false;
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored until a listener has been set.
		if (memberActionListener != null) {
			memberActionListener.onMemberClick((MemberItem) v.getTag());
		}

	}

	public void setMemberActionListener(OnMemberActionListener l) {
		this.memberActionListener = l;
	}

}
