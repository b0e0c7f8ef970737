// Stand-in for the push SDK's rich-push screen (cn.jpush.android.ui.PushActivity): no pushes
// arrive, so it has nothing to show and closes.
package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;

public class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
