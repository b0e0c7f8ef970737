// Stand-in for the pull-to-refresh widget library's list (vendor copy in com.iss.view.pulltorefresh),
// which can't be had: a PullToRefreshBase around a real ListView.
package com.iss.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		// The layout's id stays on this wrapper, where the callers look it up.
		listView.setId(android.R.id.list);
		// As in the library, the pull-down indicator rides in the list as a header row that can't be
		// selected, so a clicked row's position is one ahead of its adapter item (the callers allow for it).
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}
}
