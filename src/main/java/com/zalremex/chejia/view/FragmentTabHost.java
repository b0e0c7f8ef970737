/*
 * Runs a tab strip whose pages are fragments shown in a separate container. setup must come before
 * addTab, because addTab uses its context and fragment manager. onAttachedToWindow takes over
 * fragments the manager already holds under the tab tags. It then detaches all but the current
 * tab's fragment and shows the current tab. Tab changes go through switchTab, which detaches the
 * previous fragment and then attaches the new one, or creates it.
 */
package com.zalremex.chejia.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * TabHost whose tabs are fragments: each tab's fragment is created from its class when the tab is
 * first shown, and attached into the container while its tab is current, detached otherwise.
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	/**
	 * The tab whose fragment is attached now, or null.
	 */
	private TabInfo lastTab;
	/**
	 * True only between onAttachedToWindow and onDetachedFromWindow, so tab changes before
	 * attachment are left to onAttachedToWindow.
	 */
	private boolean attached;

	static final class TabInfo {
		final String tag;
		final Class<?> fragmentClass;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
			this.tag = tag;
			this.fragmentClass = fragmentClass;
			this.args = args;
		}
	}

	/** Tabs show their fragments in the container, so the TabHost's own content is empty. */
	static class EmptyTabFactory implements TabHost.TabContentFactory {
		private final Context context;

		EmptyTabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View view = new View(context);
			view.setMinimumWidth(0);
			view.setMinimumHeight(0);
			return view;
		}
	}

	public FragmentTabHost(Context context) {
		super(context, null);
	}

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		// TabHost.setup looks up android.R.id.tabs, so it must exist before super.setup runs.
		ensureTabWidget(context);
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	/**
	 * TabHost.setup needs a TabWidget and a tab content frame; the layout may leave them out.
	 */
	private void ensureTabWidget(Context context) {
		if (findViewById(android.R.id.tabs) == null) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setVisibility(View.GONE);
			// A gone 0×0 layout, so the added widgets take no space.
			addView(layout, new FrameLayout.LayoutParams(0, 0));
			TabWidget tabWidget = new TabWidget(context);
			tabWidget.setId(android.R.id.tabs);
			layout.addView(tabWidget, new LinearLayout.LayoutParams(0, 0));
			if (findViewById(android.R.id.tabcontent) == null) {
				FrameLayout tabContent = new FrameLayout(context);
				tabContent.setId(android.R.id.tabcontent);
				layout.addView(tabContent, new LinearLayout.LayoutParams(0, 0));
			}
		}
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new EmptyTabFactory(context));
		String tag = tabSpec.getTag();
		TabInfo info = new TabInfo(tag, fragmentClass, args);
		if (attached) {
			// a fragment restored from a saved state is detached until its tab shows
			info.fragment = fragmentManager.findFragmentByTag(tag);
			if (info.fragment != null && !info.fragment.isDetached()) {
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.detach(info.fragment);
				ft.commit();
			}
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		String currentTag = getCurrentTabTag();
		FragmentTransaction ft = null;
		for (TabInfo tab : tabs) {
			tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
			if (tab.fragment != null && !tab.fragment.isDetached()) {
				// The current tab's fragment stays attached and becomes lastTab, so switchTab
				// below will not add it a second time.
				if (tab.tag.equals(currentTag)) {
					lastTab = tab;
				} else {
					if (ft == null) {
						ft = fragmentManager.beginTransaction();
					}
					ft.detach(tab.fragment);
				}
			}
		}
		attached = true;
		// Detaches and the current tab's attach go into one transaction. switchTab returns ft
		// unchanged (possibly null) when the current tab is already lastTab.
		ft = switchTab(currentTag, ft);
		if (ft != null) {
			ft.commit();
			// Runs the transaction at once, so the fragments are in place when attachment
			// finishes.
			fragmentManager.executePendingTransactions();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onTabChanged(String tabId) {
		if (attached) {
			FragmentTransaction ft = switchTab(tabId, null);
			if (ft != null) {
				ft.commit();
			}
		}
	}

	private FragmentTransaction switchTab(String tabId, FragmentTransaction ft) {
		TabInfo newTab = null;
		// No break here, so with duplicate tags the last matching tab wins.
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		// An unknown tag or the tab already shown changes nothing.
		if (newTab == null || lastTab == newTab) {
			return ft;
		}
		if (ft == null) {
			ft = fragmentManager.beginTransaction();
		}
		if (lastTab != null && lastTab.fragment != null) {
			ft.detach(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			// It is added under the tab's tag, so findFragmentByTag in addTab and
			// onAttachedToWindow finds it after a restore.
			newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.attach(newTab.fragment);
		}
		lastTab = newTab;
		return ft;
	}
}
