/*
 * Binds chat summaries (ChatUnread) into list rows: getView reuses or inflates a row, and a
 * ChatItemHolder cached in the row's tag fills in the name, time, last message, unread badge,
 * avatar and group label. Avatars load through the shared image loader with rounded corners. When
 * the adapter is built with clickable true, tapping an avatar opens a group detail screen for
 * group chats, or one of two friend screens chosen by the friend's isAccred flag.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.activity.ApprCenterActivity;
import com.zalremex.chejia.activity.BusinessDataActivity;
import com.zalremex.chejia.activity.ChatGroupDetailActivity;
import com.zalremex.chejia.bean.ChatUnread;
import com.zalremex.chejia.util.AppDbUtils;
import com.zalremex.chejia.util.DateFormatter;
import com.zalremex.chejia.util.ScreenInfo;

import java.util.ArrayList;

public class ChatListAdapter extends ListBaseAdapter {

	boolean clickable = false;

	public ChatListAdapter(Context context, ArrayList<ChatUnread> chatUnreads, boolean clickable) {
		super(context, chatUnreads);
		this.clickable = clickable;
		// Corner radius is 35dp converted to pixels and rounded up, e.g. density 2 gives 70
		// pixels, and 2 is the margin in pixels. Loading, failed and empty-URI images all fall
		// back to the default header.
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.person_default_header).showImageOnFail(R.drawable.person_default_header)
				.showImageForEmptyUri(R.drawable.person_default_header).displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(35.0F * ScreenInfo.density), 2)).build();
	}

	public class ChatItemHolder {

		private TextView nameText;
		private TextView timeText;
		private TextView lastMsgText;
		private TextView newMsgText;
		private TextView groupTypeText;
		private ImageView avatarImage;

		public ChatItemHolder(View convertView) {
			nameText = (TextView) convertView.findViewById(R.id.chat_list_name);
			timeText = (TextView) convertView.findViewById(R.id.chat_list_time);
			lastMsgText = (TextView) convertView.findViewById(R.id.chat_list_content);
			newMsgText = (TextView) convertView.findViewById(R.id.newMsg);
			avatarImage = (ImageView) convertView.findViewById(R.id.rate_online_img);
			groupTypeText = (TextView) convertView.findViewById(R.id.chat_group_type);
		}

		public void bind(final ChatUnread unread) {
			nameText.setText(unread.name);
			timeText.setText(DateFormatter.formatTimestamp(unread.time));
			lastMsgText.setText(unread.last_msg);
			// A count of zero or less hides the badge, and INVISIBLE rather than GONE keeps its
			// space in the row. Counts above 99 are capped, so 150 shows "99+".
			if (unread.count > 0) {
				newMsgText.setVisibility(View.VISIBLE);
				if (unread.count > 99) {
					newMsgText.setText("99+");
				} else {
					newMsgText.setText(unread.count + "");
				}
			} else {
				newMsgText.setVisibility(View.INVISIBLE);
			}
			// Null or empty image URLs skip the loader and show the library default head directly.
			if (!TextUtils.isEmpty(unread.user_img)) {
				imageLoader.displayImage(unread.user_img, avatarImage, displayOptions);
			} else {
				avatarImage.setImageResource(R.drawable.lib_default_head);
			}
			if (unread.isGroupType()) {
				groupTypeText.setVisibility(View.VISIBLE);
				groupTypeText.setText(unread.getGroupTypeText());
			} else {
				groupTypeText.setVisibility(View.GONE);
			}
			// A new listener is set on every bind so that it captures this row's ChatUnread, which
			// means a recycled row never opens the chat it showed before.
			avatarImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (clickable && !unread.isSystemMsg()) {
						if (unread.isGroupType()) {
							Intent intent = ChatGroupDetailActivity.newIntent(context, unread.friendId, unread.getExtend().groupName);
							context.startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.putExtra("_FRIEND_ID", unread.friendId);
							// The friend is looked up by id and its isAccred result picks the
							// target screen. Both screens receive the id as the "_FRIEND_ID"
							// extra.
							if (AppDbUtils.getFriendById(unread.friendId).isAccred()) {
								intent.setClass(context, ApprCenterActivity.class);
							} else {
								intent.setClass(context, BusinessDataActivity.class);
							}
							context.startActivity(intent);
						}
					}
				}
			});

		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ChatItemHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.chat_list_item, null);
			holder = new ChatItemHolder(view);
			view.setTag(holder);
		} else {
			holder = (ChatItemHolder) view.getTag();
		}

		final ChatUnread unread = (ChatUnread) getItem(position);
		holder.bind(unread);
		return view;
	}

}
