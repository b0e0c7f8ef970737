/*
 * Shows an about page by placing a WebPageFragment into the about_us_webview container, loading a
 * fixed URL with IApplication.analyticsTag appended. The layout set in initViews must already be
 * in place when initListeners runs the transaction, because the container id comes from that
 * layout. onDataReceived renders the HTML content of an AboutUs result in a web view.
 */
package com.zalremex.chejia.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseActivity;
import com.zalremex.chejia.IApplication;
import com.zalremex.chejia.bean.AboutUs;
import com.zalremex.chejia.bean.BaseGsonBean;
import com.zalremex.chejia.fragment.WebPageFragment;

public class AboutUsActivity extends BaseActivity {

	private WebView webView;

	@Override
	public void initViews() {
		setContentView(R.layout.about_us);
	}

	@Override
	public void onIntentLoaded(Intent arg) {
	}

	@Override
	public void initListeners() {
		// Replaces whatever fragment the container holds, with no back-stack entry and a null tag;
		// commit schedules the change rather than applying it at once.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.about_us_webview,
						WebPageFragment
								.newInstance("http://m.carapp.example/helpaboutus/index"
										+ IApplication.analyticsTag),
						null).commit();

	}

	@Override
	public void loadData() {
	}

	@Override
	public void onViewClicked(int id) {
	}

	@Override
	public void onDataReceived(BaseGsonBean baseGson, String requestTag) {
		super.onDataReceived(baseGson, requestTag);
		// Any exception here is caught and printed, including a ClassCastException when data is
		// not an AboutUs.
		try {
			AboutUs about = (AboutUs) baseGson.data;
			webView.loadDataWithBaseURL("", about.content, "text/html", "utf-8", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
