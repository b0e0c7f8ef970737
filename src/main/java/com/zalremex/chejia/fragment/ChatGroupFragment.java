/*
 * loadData ties one adapter to both the list and the side bar, then asks for the groups of
 * groupType. onDataReceived sorts the reply by each group's upper-case pinyin initial so that each
 * letter's groups sit together, which the adapter's letter lookups rely on. Row taps go to
 * ChatGroupJoinListener. When the joinChatGroup reply arrives, the handler works on selectedGroup
 * rather than on the reply data: it marks that group, fetches its stored info and opens its chat.
 */
package com.zalremex.chejia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.AppConfig;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.IMChatActivity;
import com.zalremex.chejia.adapter.ListBaseAdapter;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.bean.ChatExtendsMsgBean;
import com.zalremex.chejia.bean.ChatGroup;
import com.zalremex.chejia.service.GroupInfoTask;
import com.zalremex.chejia.view.SideBar;
import com.zalremex.chejia.view.ToastPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Page of {@link com.zalremex.chejia.activity.ChatGroupTabActivity}: the chat groups of one type
 * (0 area, 1 interest) by initial letter, with a letter side bar. A joined group opens its chat;
 * another is joined first.
 */
public class ChatGroupFragment extends BaseFragment {

	/**
	 * Bundle key under which newInstance stores the group type.
	 */
	private static final String ARG_TYPE = "TYPE";

	/**
	 * Stays 0 when the fragment has no arguments.
	 */
	private int groupType;
	GroupAdapter adapter;
	ListView listView;
	/**
	 * The group a join was asked for. The joinChatGroup reply handler reads only this field, so it
	 * must be set before that request is sent.
	 */
	ChatGroup selectedGroup;
	ToastPopup hintView;
	private SideBar sideBar;

	/**
	 * Putting the type in the arguments bundle lets it survive when the system re-creates the
	 * fragment, which a constructor field would not.
	 */
	public static ChatGroupFragment newInstance(int type) {
		ChatGroupFragment fragment = new ChatGroupFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void parseArguments(Bundle savedInstanceState) {
		if (getArguments() != null) {
			groupType = getArguments().getInt(ARG_TYPE);
		}
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.chat_group_list);
	}

	@Override
	public void initListeners() {
		// loadData dereferences listView and sideBar, so both must be found here before loadData
		// runs.
		listView = (ListView) findView(R.id.chat_group_list);
		sideBar = (SideBar) findView(R.id.chat_group_sidebar);
	}

	@Override
	public void loadData() {
		hintView = new ToastPopup(getActivity(), "");
		adapter = new GroupAdapter(getActivity());
		// The adapter hands each tapped group to this listener, which gets this fragment.
		adapter.setOnGroupSelectedListener(new ChatGroupJoinListener(this));
		listView.setAdapter(adapter);
		// The side bar reads letters and positions from the same adapter as the list, so both work
		// from one item list.
		sideBar.setAdapter(adapter);
		sideBar.setOnTouchingLetterChangedListener(new ChatGroupSideBarListener(this));
		// The list request takes the group type.
		new FragmentNetTask(getActivity(), "getChatGroupList", false).execute("" + groupType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onDataReceived(BaseGsonBean data, String methodName) {
		if ("getChatGroupList".equals(methodName)) {
			// Unchecked cast: for this method the reply data is taken to be the group list. A null
			// list becomes an empty one, so the sort and the empty view still work.
			ArrayList<ChatGroup> groups = (ArrayList<ChatGroup>) data.data;
			if (groups == null) {
				groups = new ArrayList<ChatGroup>();
			}
			// Sorting by initial puts each letter's groups next to each other. Example: initials
			// B, A, B become A, B, B.
			Collections.sort(groups, new Comparator<ChatGroup>() {
				@Override
				public int compare(ChatGroup a, ChatGroup b) {
					return a.getInitialUpCasePinYin().compareTo(b.getInitialUpCasePinYin());
				}
			});
			adapter.setItems(groups, true);
			// noDataView can be null, hence the check. When present it shows only for an empty
			// list.
			if (noDataView != null) {
				noDataView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
			}
		} else if ("joinChatGroup".equals(methodName)) {
			// Without a selected group the join reply is ignored.
			if (selectedGroup != null) {
				selectedGroup.isg = 1;
				// the group's stored info (title count, invite and leave notices) for the new member
				new GroupInfoTask(getActivity(), selectedGroup.id + "").enqueue();
				openGroupChat(selectedGroup);
			}
		}
	}

	/**
	 * Opens the group's chat; a chat screen already open is brought back rather than stacked.
	 */
	void openGroupChat(ChatGroup group) {
		// The extra bean carries the id, name, image and type into the chat screen, alongside the
		// plain _ID and _NAME extras. The id is sent as a string in both.
		ChatExtendsMsgBean extend = new ChatExtendsMsgBean().setId(group.id + "").setGroupName(group.gname)
				.setImg(group.head_pic).setGroupType(group.type);
		Intent intent = new Intent(getActivity(), IMChatActivity.class);
		intent.putExtra("_ID", group.id + "");
		intent.putExtra("_NAME", group.gname);
		intent.putExtra("_EXTRA", extend);
		intent.putExtra(AppConfig.imageSuffix, group.head_pic);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Groups sorted by initial; the first group of each letter gives the side bar its letter.
	 */
	public static class GroupAdapter extends ListBaseAdapter implements SideBar.LetterProvider {

		/**
		 * Called with the row's group on each row tap.
		 */
		public interface OnGroupSelectedListener {
			void onGroupSelected(ChatGroup group);
		}

		/**
		 * Null until set; row taps are then ignored.
		 */
		private OnGroupSelectedListener groupListener;

		public GroupAdapter(Context context) {
			super(context);
		}

		public void setOnGroupSelectedListener(OnGroupSelectedListener listener) {
			groupListener = listener;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: only a null convertView is inflated, and image, name and click
			// listener are all set again below so that a reused row shows its new group.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.friend_list_item, null);
			}
			final ChatGroup group = (ChatGroup) getItem(position);
			ImageView image = (ImageView) convertView.findViewById(R.id.friend_list_item_header_img);
			TextView name = (TextView) convertView.findViewById(R.id.friend_list_item_name);
			imageLoader.displayImage(group.head_pic, image, displayOptions);
			name.setText(group.gname);
			// A new listener on each bind captures this row's group, so a reused view never
			// reports the group it showed before.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (groupListener != null) {
						groupListener.onGroupSelected(group);
					}
				}
			});
			return convertView;
		}

		/**
		 * First position of the letter's groups, or 0 when none starts with it.
		 */
		public int getPosition(String letter) {
			// Linear scan from the start, so the first match wins. Because the list is sorted,
			// that is the letter's first group. Example: initials A, B, B with letter B give 1.
			for (int i = 0; i < getCount(); i++) {
				if (((ChatGroup) getItem(i)).getInitialUpCasePinYin().equals(letter)) {
					return i;
				}
			}
			return 0;
		}

		@Override
		public String getLetter(int index) {
			// The letter is returned only where it differs from the row before, and index 0 always
			// gets its letter.
			String letter = ((ChatGroup) getItem(index)).getInitialUpCasePinYin();
			// Example: initials A, A, B give A, null, B for indexes 0, 1 and 2.
			if (index > 0 && ((ChatGroup) getItem(index - 1)).getInitialUpCasePinYin().equals(letter)) {
				return null;
			}
			return letter;
		}
	}
}
