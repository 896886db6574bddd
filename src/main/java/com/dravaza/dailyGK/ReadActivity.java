/*
 * Shows a web page full screen in a WebView. The action bar title comes from the intent's "name"
 * extra and the page from its "url" extra. The screen is reported to analytics on create, start
 * and stop.
 */
package com.dravaza.dailyGK;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class ReadActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView wv_site = new WebView(this);
		setContentView(wv_site);

		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " Read Website");
		t.send(new HitBuilders.AppViewBuilder().build());

		// The intent must carry extras. If getExtras() returns null, this line throws
		// NullPointerException.
		getSupportActionBar().setTitle(getIntent().getExtras().getString("name"));

		wv_site.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links the user follows load inside this WebView instead of
		// being handed to a browser.
		wv_site.setWebViewClient(new WebViewClient());
		wv_site.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
