/*
 * Turns a list of friends into a flat list of two row kinds: a letter label before each run of
 * friends with the same initial, followed by one row per friend. Label rows are the pinned
 * sections of PinnedSectionListView, and SideBar reads their letters through getLetter.
 * findPositionOfLetter maps a side-bar letter back to a row. Friend rows get shared click
 * listeners for the row and the avatar, plus a new long-press delete listener on each bind.
 */
package com.zalremex.chejia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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

public class FriendListAdapter2 extends ListBaseAdapter implements PinnedSectionListView.PinnedSectionAdapter, SideBar.LetterProvider {
	public interface OnFriendSelectListener {
		void onFriendSelected(FriendInfo friend, boolean isSelected);
	}
	
	public static interface OnLetterSelectListener {
	    void onLetterSelected(String letter);

	    /** A friend's row was long-pressed and its deletion confirmed. */
	    void onDeleteFriend(String friendId);
	}

	/**
	 * Listeners are appended without a duplicate check, so adding the same listener twice makes it
	 * run twice.
	 */
	List<OnFriendSelectListener> friendSelectListeners = new ArrayList<FriendListAdapter2.OnFriendSelectListener>();
	
	public FriendListAdapter2(Context context) {
		super(context);
		// The load delay is 80 times the screen density in milliseconds (at density 2.0 that is
		// 160 ms). The avatar corner radius is ceil(35 × density) pixels with a 2-pixel margin (70
		// px at density 2.0).
		displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
  	      .showImageOnLoading(R.drawable.person_default_header)
  	      .showImageOnFail(R.drawable.person_default_header)
  	      .delayBeforeLoading((int) (80 * ScreenInfo.density))
  	      .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(35 * ScreenInfo.density), 2))
  	      .build();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch(getItemViewType(position)){
		case 0:
			return bindFriendView(position, convertView);
		case 1:
			return bindLabelView(position, convertView);
		}
		// Unreachable while getItemViewType only returns 0 or 1.
		return convertView;
	}
	
	private View bindLabelView(int position, View convertView) {
		FriendItem item = (FriendItem) items.get(position);
		
		View view = null;
		LabelHolder holder = null;
		// A recycled view is reused only if its tag is a LabelHolder; a friend row offered for
		// recycling is ignored and a new label view is inflated.
		if (convertView != null && convertView.getTag() != null) {
			if (convertView.getTag() instanceof LabelHolder) {
				holder = (LabelHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.lable, null);
				holder = new LabelHolder();
				view.setTag(holder);
				holder.label = (TextView) view.findViewById(R.id.text);
			}
		} else {
			view = inflater.inflate(R.layout.lable, null);
			holder = new LabelHolder();
			view.setTag(holder);
			holder.label = (TextView) view.findViewById(R.id.text);
		}
		// toUpperCase runs again even though the letter already comes from getInitialUpCasePinYin.
		holder.label.setText("" + item.letter.toUpperCase());
		
		return view;
	}
	
	private View bindFriendView(int position, View convertView) {
		View view = null;
		FriendHolder holder = null;
		if (convertView != null && convertView.getTag() != null) {
			if (convertView.getTag() instanceof FriendHolder) {
				holder = (FriendHolder) convertView.getTag();
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.friend_list_item, null);
				holder = new FriendHolder();
				view.setTag(holder);
				holder.avatar = (ImageView) view.findViewById(R.id.friend_list_item_header_img);
				holder.nameView = (TextView) view.findViewById(R.id.friend_list_item_name);
			}
		}
		else {
			view = inflater.inflate(R.layout.friend_list_item, null);
			holder = new FriendHolder();
			view.setTag(holder);
			holder.avatar = (ImageView) view.findViewById(R.id.friend_list_item_header_img);
			holder.nameView = (TextView) view.findViewById(R.id.friend_list_item_name);
		}
		FriendInfo friend = ((FriendItem) items.get(position)).friend;
		imageLoader.displayImage(friend.photo, holder.avatar, displayOptions);
		holder.nameView.setText(friend.name + "");
		// The holder is stored as the avatar's tag and records its row position, so the shared
		// avatar listener can tell which row was tapped.
		holder.position = position;
		holder.avatar.setTag(holder);
		view.setOnClickListener(rowClickListener);
		holder.avatar.setOnClickListener(avatarClickListener);
		view.setOnLongClickListener(new FriendDeleteListener2(this, friend));
		
		return view;
	}

	OnLetterSelectListener letterListener;

	public void setLetterListener(OnLetterSelectListener selectListener) {
		letterListener = selectListener;
	}
	
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		FriendItem item = ((FriendItem) items.get(position));
		// isFriend is true for friend rows and false for label rows, as buildItems sets them.
		return item.isFriend ? 0 : 1;
	}

	@Override
	public void setItems(ArrayList items, boolean isRefresh) {
		// The raw list is expected to hold FriendInfo objects; it is replaced by the built list of
		// label and friend rows before the base class stores it.
		super.setItems(buildItems(items), isRefresh);
	}

	/**
	 * The input must be grouped by initial letter, because each friend is compared only with the
	 * letter of the last added row. For example, A1, A2, B1 becomes [label A, A1, A2, label B,
	 * B1], while A1, B1, A2 would produce a second A label. Null or empty input gives an empty
	 * list, never null.
	 */
	private ArrayList<FriendItem> buildItems(ArrayList<FriendInfo> items) {
		ArrayList<FriendItem> all = null;
		if(items != null && !items.isEmpty()){
			all = new ArrayList<FriendItem>();
			for(FriendInfo fi : items){
				if(all.isEmpty()){
					addItem(all, fi, false);
					addItem(all, fi, true);
				}
				else if(all.get(all.size() - 1).letter.equals(fi.getInitialUpCasePinYin())){
					addItem(all, fi, true);
				}
				else{
					addItem(all, fi, false);
					addItem(all, fi, true);
				}
			}
		}
		else{
			all = new ArrayList<FriendItem>();
		}
		return all;
	}

	/**
	 * The label row and the friend row for the same friend share its FriendInfo; only isFriend
	 * tells them apart.
	 */
	private void addItem(ArrayList<FriendItem> list, FriendInfo friend, boolean isFriend) {
		FriendItem item = new FriendItem();
		item.letter = friend.getInitialUpCasePinYin();
		item.isFriend = isFriend;
		item.friend = friend;
		list.add(item);
	}
	
	public class FriendItem {
		public boolean isFriend = true;
		public String letter;
		public FriendInfo friend;
	}
	
	private class LabelHolder {
		TextView label;
	}
	
	class FriendHolder {
		int position;
		ImageView avatar;
		TextView nameView;
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return viewType == 1;
	}
	
	/**
	 * Created at declaration, before the constructor body runs, so both are ready before any
	 * getView; one instance of each is shared by every row.
	 */
	private View.OnClickListener rowClickListener = new ChoiceDeselectListener(this);
	private View.OnClickListener avatarClickListener = new ChoiceSelectListener(this);
	
	public void addFriendSelectListener(OnFriendSelectListener listener){
		friendSelectListeners.add(listener);
	}

	// Returns the index of the first item with the given letter, or the item count if none matches
	public int findPositionOfLetter(String letter) {
		Iterator iterator = items.iterator();
		int pos = 0;
		// next() is called inside the condition, so pos counts rows skipped before the match. Each
		// label comes before its friends, so the match is the label row: in [label A, A1, label B]
		// the letter "B" gives 2.
		while (iterator.hasNext() && !((FriendItem) iterator.next()).letter.equals(letter)) {
			++pos;
		}
		
		return pos;
	}
	
	@Override
	public String getLetter(int index) {
		FriendItem item = (FriendItem) items.get(index);
		// Friend rows return null and label rows return their letter, so only section headers
		// provide letters to the SideBar.
		return item.isFriend ? null : item.letter;
	}
	
}
