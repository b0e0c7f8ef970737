/*
 * Renders a list that mixes letter section headers and group members, for a pinned-section list
 * with a side letter bar. Each entry is a ChatGroupUserInfo, and isLetter() picks view type 1 (a
 * pinned header) or type 0 (a member row); getView dispatches on that type. Member rows load
 * head_photo through the shared imageLoader, using rounded-corner options built in the
 * constructor. Header rows show the entry's pinyin. The side bar asks getLetter for header text,
 * and findPositionByPinyin maps a letter back to a list position.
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
import com.zalremex.chejia.view.PinnedSectionListView;
import com.zalremex.chejia.view.SideBar;

public class ChatGroupUserAdapter extends ListBaseAdapter implements
        PinnedSectionListView.PinnedSectionAdapter, SideBar.LetterProvider {

    public ChatGroupUserAdapter(Context context) {
        super(context);

        // Corners are rounded to ceil(35 * density) px with a 2 px margin, and loading waits 80 *
        // density ms. At density 2.0 that is a 70 px radius and a 160 ms delay. The default header
        // drawable shows while an image loads and when loading fails.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.person_default_header)
                .showImageOnFail(R.drawable.person_default_header)
                .delayBeforeLoading((int) (80 * ScreenInfo.density))
                .displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) Math.ceil(35 * ScreenInfo.density), 2)).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
        case 0:
            convertView = getUserView(position, convertView);
            break;
        case 1:
            convertView = getSectionView(position, convertView);
            break;
        // getItemViewType only yields 0 or 1, so this branch returns convertView as it was given.
        default:
            break;
        }
        return convertView;
    }

    private View getSectionView(int position, View convertView) {
        ChatGroupUserInfo entry = (ChatGroupUserInfo) items.get(position);
        LetterViewHolder holder = null;
        // A recycled view is reused only when its tag is a LetterViewHolder. An untagged view, or
        // one tagged with a member holder, is replaced by a freshly inflated label layout.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.lable, null);
            holder = new LetterViewHolder();
            convertView.setTag(holder);
            holder.label = (TextView) convertView.findViewById(R.id.text);
        } else {
            if (convertView.getTag() instanceof LetterViewHolder) {
                holder = (LetterViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.lable, null);
                holder = new LetterViewHolder();
                convertView.setTag(holder);
                holder.label = (TextView) convertView.findViewById(R.id.text);
            }
        }
        // Concatenating with an empty string turns a null pinyin into the text "null" instead of
        // throwing.
        holder.label.setText(entry.pinyin + "");
        return convertView;
    }

    private View getUserView(int position, View convertView) {
        UserViewHolder holder = null;
        // This uses the same reuse rule as the section view: only a view tagged with a
        // UserViewHolder is kept, and any other view is replaced by a new friend_list_item layout.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.friend_list_item, null);
            holder = new UserViewHolder();
            convertView.setTag(holder);
            holder.headerImage = (ImageView) convertView
                    .findViewById(R.id.friend_list_item_header_img);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.friend_list_item_name);
        } else {
            if (convertView.getTag() instanceof UserViewHolder) {
                holder = (UserViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.friend_list_item, null);
                holder = new UserViewHolder();
                convertView.setTag(holder);
                holder.headerImage = (ImageView) convertView
                        .findViewById(R.id.friend_list_item_header_img);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.friend_list_item_name);
            }
        }
        ChatGroupUserInfo user = (ChatGroupUserInfo) items.get(position);
        imageLoader.displayImage(user.head_photo, holder.headerImage,
                displayOptions);
        holder.nameText.setText(user.name + "");
        // Storing the position and tagging the image with the holder lets code that reads the
        // image's tag recover which row it belongs to.
        holder.position = position;
        holder.headerImage.setTag(holder);
        return convertView;
    }

    private class UserViewHolder {
        int position;
        ImageView headerImage;
        TextView nameText;
    }

    private class LetterViewHolder {
        TextView label;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Letter entries map to type 1, which isItemViewTypePinned treats as the pinned section
        // type.
        return ((ChatGroupUserInfo) items.get(position)).isLetter() ? 1 : 0;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * Scans linearly and stops at the first entry whose pinyin equals key. If nothing matches, it
     * returns items.size(), one past the last index. For example, entries [A, x, B] with key "B"
     * return 2.
     */
    public int findPositionByPinyin(String key) {
        int position = 0;
        for (Object obj : items) {
            ChatGroupUserInfo item = (ChatGroupUserInfo) obj;
            if (item.pinyin.equals(key)) {
                break;
            }
            position++;
        }
        return position;
    }

    @Override
    public String getLetter(int position) {
        ChatGroupUserInfo item = (ChatGroupUserInfo) items.get(position);
        return item.isLetter() ? item.pinyin : null;
    }
}
