/*
 * Shows a web page in a WebView with a progress bar. The URL and a clear-cache flag come from the
 * factory arguments, are saved in onSaveInstanceState and are restored in onCreate. loadData sets
 * up the view and loads the URL. PageWebViewClient sends tel: links to the dialer, an invite link
 * to JobCenterActivity, and other links into the same view, while PageChromeClient moves the
 * progress bar.
 */
package com.zalremex.chejia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zalremex.logging.DebugLog;
import com.zalremex.chechong.R;
import com.zalremex.chejia.BaseFragment;
import com.zalremex.chejia.activity.JobCenterActivity;
import com.zalremex.chejia.util.CommonUtils;

public class WebPageFragment extends BaseFragment {
	private ProgressBar progressBar;
	private WebView webView;

	private String url;
	/**
	 * Off by default; when true, the WebView's cache is cleared before loading.
	 */
	private boolean cleanCache = false;

	public static WebPageFragment newInstance(String url, boolean clean) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putBoolean("clean", clean);
		fragment.setArguments(bundle);
		// Fields are filled straight from the arguments, so they are set before any lifecycle
		// callback; parseArguments stays empty.
		fragment.readArguments();
		return fragment;
	}

	public static WebPageFragment newInstance(String url) {
		WebPageFragment fragment = new WebPageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		// Same result as newInstance(url, false).
		bundle.putBoolean("clean", false);
		fragment.setArguments(bundle);
		fragment.readArguments();
		return fragment;
	}

	private void readArguments() {
		String url = getArguments().getString("url");
		// A missing "clean" reads as false.
		boolean clean = getArguments().getBoolean("clean", false);
		DebugLog.debug(url);
		this.url = url;
		this.cleanCache = clean;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state overrides the arguments; the flag's key here is "is_clean_cache", not the
		// "clean" used in the arguments.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url");
			cleanCache = savedInstanceState.getBoolean("is_clean_cache");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
		outState.putBoolean("is_clean_cache", cleanCache);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initViews() {
		setLayoutId(R.layout.webpage);
	}

	@Override
	public void parseArguments(Bundle bundle) {
	}

	@Override
	public void initListeners() {
		// Views are looked up here, and loadData depends on webView already being set.
		progressBar = (ProgressBar) findView(R.id.progress);
		webView = (WebView) findView(R.id.web);
	}

	@Override
	public void loadData() {
		configWebView();
		// Settings and clients are applied first, so the first page already uses them.
		webView.loadUrl(url);

	}

	private void configWebView() {
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		// setAllowContentAccess is called only on API levels above 11.
		if (Build.VERSION.SDK_INT > 11) {
			s.setAllowContentAccess(true);
		}
		s.setBuiltInZoomControls(false);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new PageChromeClient());
		// The true argument also removes cached files on disk, not only memory.
		if (cleanCache) webView.clearCache(true);
	}

	/**
	 * Navigates back in the web history if possible.
	 *
	 * @return true if the web view went back
	 */
	public boolean goBack() {
		// Before the views exist webView is null, and false is returned.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	public class PageWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			DebugLog.debug(url);
			// For example, "tel:12345" dials "12345".
			if (url.startsWith("tel:")) {
				CommonUtils.dialPhone(getActivity(), url.substring("tel:".length()));
			} else if ("app://invite".equals(url)) {
				WebPageFragment.this.startActivity(new Intent(getActivity(), JobCenterActivity.class));
			} else if (url.startsWith("bytedance")) {
				// let the system handle this scheme
				return false;
			} else {
				// Loading here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Shown at each page start and hidden again in onPageFinished.
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			progressBar.setVisibility(View.GONE);
		}
	}

	public class PageChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// A reported 50 is shown as 80; ProgressBar clamps anything past its maximum.
			super.onProgressChanged(view, newProgress);
			// offset so the bar shows some progress right away
			progressBar.setProgress(newProgress + 30);
		}
	}

}
