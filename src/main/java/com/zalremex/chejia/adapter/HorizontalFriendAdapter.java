/*
 * Shows a horizontal row of FriendInfo avatars, each loaded through the shared image loader with
 * rounded corners. No holder is cached, so the image view is looked up on every bind.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.util.ScreenInfo;

public class HorizontalFriendAdapter extends ListBaseAdapter {

	public HorizontalFriendAdapter(Context context) {
		super(context);
		// Corner radius is 50dp in pixels rounded up, e.g. density 2 gives 100, with a 2-pixel
		// margin. Loading, failed and empty-URI images show the default header.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.person_default_header).showImageOnFail(R.drawable.person_default_header)
				.showImageForEmptyUri(R.drawable.person_default_header).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(50.0F * ScreenInfo.density), 2)).build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.chat_group_invitation_horizontal_list_item, null);
		}
		FriendInfo info = (FriendInfo) getItem(position);
		imageLoader.displayImage(info.photo, (ImageView) view.findViewById(R.id.img), displayOptions);
		return view;
	}

}
