/*
 * Shows one stored news item. The intent's "id" extra selects a row of imp_news, and the row's
 * title and date fill two text views while its body goes to a WebView. The action bar title comes
 * from the "title" extra instead.
 */
package com.dravaza.dailyGK;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

public class ReadNewsActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_news_display);

		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " Read News");
		t.send(new HitBuilders.AppViewBuilder().build());

		getSupportActionBar().setTitle(getIntent().getExtras().getString("title"));

		SQLiteDatabase database = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name)).openDataBase();
		Cursor c = database.rawQuery("SELECT news_title, date, article, news_link, is_browser FROM imp_news WHERE id = ?",
				new String[] { String.valueOf(getIntent().getExtras().getInt("id")) });
		WebView wv_news = (WebView) findViewById(R.id.wv_news);
		wv_news.setWebViewClient(new WebViewClient());
		// When no row matches, the title, the date and the WebView all stay empty.
		if (c.moveToFirst()) {
			((TextView) findViewById(R.id.tv_news_title)).setText(c.getString(0));
			((TextView) findViewById(R.id.tv_news_date)).setText(c.getString(1));
			// When is_browser is 1, the stored news_link loads as a live page with JavaScript on.
			// Any other value renders the stored article HTML with no base URL, so relative links
			// inside it have nothing to resolve against.
			if (c.getInt(4) == 1) {
				wv_news.getSettings().setJavaScriptEnabled(true);
				wv_news.loadUrl(c.getString(3));
			} else
				wv_news.loadDataWithBaseURL(null, c.getString(2), "text/html", "utf-8", null);
		}
		c.close();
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
