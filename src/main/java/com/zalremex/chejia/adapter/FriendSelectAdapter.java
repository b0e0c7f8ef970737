/*
 * Feeds a pinned-section friend picker. buildSectionedList turns a FriendInfo list into FriendItem
 * rows with a letter label before each run of friends that share an initial, and getView draws
 * friend or label rows by view type. Label rows are pinned by the list, and their letters reach a
 * side bar through getLetter and findPositionForSection. Taps on a friend row flip its checked
 * flag through ToggleClickListener, taps on its avatar go to AvatarClickListener, and both report
 * to the registered SelectionListeners.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.bean.FriendInfo;
import com.zalremex.chejia.util.ScreenInfo;
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Rows are FriendItem entries of two kinds. isFriend true renders as a friend row (view
 * type 0) and false as a letter label row (view type 1).
 */
public class FriendSelectAdapter extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter, SideBar.LetterProvider {

	public static interface SelectionListener {
		/**
		 * onImageClick is true for avatar taps and false for row taps. selected and selectable
		 * carry the item's checked and enabled flags.
		 */
		public void onSelectionChanged(FriendInfo info, boolean onImageClick, boolean selected, boolean selectable);
	}

	List<SelectionListener> listeners = new ArrayList<SelectionListener>();

	public FriendSelectAdapter(Context context) {
		super(context);
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.person_default_header).showImageOnFail(R.drawable.person_default_header)
				.delayBeforeLoading((int) (80.0F * ScreenInfo.density)).build();
	}

	/**
	 * One shared instance of each listener serves all rows, and each finds its row through the
	 * FriendHolder tag and that holder's position field.
	 */
	private View.OnClickListener itemClickListener = new ToggleClickListener(this);
	private View.OnClickListener avatarClickListener = new AvatarClickListener(this);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		switch (getItemViewType(position)) {
			case 0 :
				view = bindFriendView(position, convertView);
				break;
			case 1 :
				view = bindLabelView(position, convertView);
				break;
			default :
				break;
		}

		return view;
	}

	private View bindLabelView(int position, View convertView) {
		View view = convertView;
		LabelHolder holder;
		FriendItem item = (FriendItem) items.get(position);
		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.lable, null);
			holder = new LabelHolder();
			view.setTag(holder);
			holder.label = (TextView) view.findViewById(R.id.text);
		} else {
			// A recycled view tagged with a different holder type is not reused; a fresh label
			// view replaces it.
			if (view.getTag() instanceof LabelHolder) {
				holder = (LabelHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.lable, null);
				holder = new LabelHolder();
				view.setTag(holder);
				holder.label = (TextView) view.findViewById(R.id.text);
			}
		}
		holder.label.setText(item.sectionKey.toUpperCase() + "");
		return view;
	}

	private class LabelHolder {
		TextView label;
	}

	private View bindFriendView(int position, View convertView) {
		View view = convertView;
		FriendHolder holder;

		if (view == null || view.getTag() == null) {
			view = inflater.inflate(R.layout.chat_group_invitation_select_friend_item, null);
			holder = new FriendHolder();
			view.setTag(holder);
			holder.headerImage = (ImageView) view.findViewById(R.id.friend_list_item_header_img);
			holder.nameText = (TextView) view.findViewById(R.id.friend_list_item_name);
			holder.checkBox = (CheckBox) view.findViewById(R.id.select_state);
		} else {
			if (view.getTag() instanceof FriendHolder) {
				holder = (FriendHolder) view.getTag();
			} else {
				view = inflater.inflate(R.layout.chat_group_invitation_select_friend_item, null);
				holder = new FriendHolder();
				view.setTag(holder);
				holder.headerImage = (ImageView) view.findViewById(R.id.friend_list_item_header_img);
				holder.nameText = (TextView) view.findViewById(R.id.friend_list_item_name);
				holder.checkBox = (CheckBox) view.findViewById(R.id.select_state);
			}
		}

		FriendInfo info = ((FriendItem) items.get(position)).info;
		imageLoader.displayImage(info.photo, holder.headerImage, displayOptions);
		holder.nameText.setText(info.name + "");
		// The stored position, together with the holder tag on both the row and its avatar, lets
		// the shared click listeners find this row's FriendItem.
		holder.position = position;
		holder.headerImage.setTag(holder);
		view.setOnClickListener(itemClickListener);
		holder.headerImage.setOnClickListener(avatarClickListener);
		FriendItem item = (FriendItem) items.get(position);
		// Both states are set so that a recycled checkbox never keeps the previous row's mark. The
		// enabled flag governs only the checkbox.
		if (item.checked){
			holder.checkBox.setChecked(true);
		}else{
			holder.checkBox.setChecked(false);
		}
		holder.checkBox.setEnabled(item.enabled);
		return view;
	}

	class FriendHolder {
		CheckBox checkBox;
		ImageView headerImage;
		TextView nameText;
		int position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return ((FriendItem) items.get(position)).isFriend ? 0 : 1;
	}

	@Override
	public void setItems(ArrayList items, boolean isClear) {
		super.setItems(items, isClear);
	}

	/**
	 * Expects the list ordered by initial, because a label is inserted whenever a friend's initial
	 * differs from the last item's key; an unordered list gets repeated labels. For example, Amy,
	 * Ann, Bob gives label A, Amy, Ann, label B, Bob. Null or empty input gives an empty list.
	 */
	public static ArrayList<FriendItem> buildSectionedList(ArrayList<FriendInfo> list) {
		if (list == null || list.isEmpty()) {
			return new ArrayList<FriendItem>();
		}

		ArrayList<FriendItem> newList = new ArrayList<FriendItem>();
		for (FriendInfo person : list) {
			if (newList.isEmpty()) {
				addSectionItem(newList, person, false);
				addSectionItem(newList, person, true);
			} else {
				if (newList.get(newList.size() - 1).sectionKey.equals(person.getInitialUpCasePinYin())) {
					addSectionItem(newList, person, true);
				} else {
					addSectionItem(newList, person, false);
					addSectionItem(newList, person, true);
				}
			}
		}
		return newList;
	}

	private static void addSectionItem(ArrayList<FriendItem> newList, FriendInfo person, boolean isFriend) {
		FriendItem item = new FriendItem();
		// Label items also carry the friend that opened their section, along with that friend's
		// key.
		item.sectionKey = person.getInitialUpCasePinYin();
		item.isFriend = isFriend;
		item.info = person;
		item.checked = false;
		newList.add(item);
	}

	public static class FriendItem {
		public FriendInfo info;
		public String sectionKey;
		public boolean isFriend = true;
		public boolean checked = false;
		public boolean enabled = true;
	}

	// 字母标签行（类型 1）固定显示
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		if (viewType == 1) {
			return true;
		}
		return false;
	}

	public void addListener(SelectionListener sl) {
		this.listeners.add(sl);
	}

	/**
	 * Returns the index of the first item whose key matches, which is the section's label row, or
	 * the item count when no key matches.
	 */
	public int findPositionForSection(String section) {
		Iterator iterator = items.iterator();
		int i = 0;
		while (iterator.hasNext() && !((FriendItem) iterator.next()).sectionKey.equals(section)) {
			i++;
		}
		return i;
	}

	@Override
	public String getLetter(int position) {
		FriendItem item = (FriendItem) items.get(position);
		if (!item.isFriend) {
			return item.sectionKey;
		}
		return null;
	}

}
