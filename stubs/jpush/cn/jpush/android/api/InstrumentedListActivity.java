// Stand-in for the push SDK's list activity base (cn.jpush.android.api.InstrumentedListActivity).
package cn.jpush.android.api;

import android.app.ListActivity;

public class InstrumentedListActivity extends ListActivity {
}
