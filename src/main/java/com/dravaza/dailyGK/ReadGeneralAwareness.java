/*
 * Shows one stored article, chosen by the server_id extra, as a heading plus an HTML page in a
 * WebView, and marks it read. Everything happens in onCreate. It hides the parts of the shared
 * article layout this screen does not use. It then reads the article's row and builds the page
 * with the saved background colour and text zoom. A missing row leaves the page empty and shows a
 * toast.
 */
package com.dravaza.dailyGK;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

public class ReadGeneralAwareness extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_current_affairs_article_display);

		Bundle b = getIntent().getExtras();
		int server_id = b.getInt("server_id");
		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		// The "source" extra is part of the screen name, so each caller's readers are counted
		// under their own name.
		t.setScreenName(getResources().getString(R.string.app_name) + " " + b.getString("source") + " Read Article");
		t.send(new HitBuilders.AppViewBuilder().build());
		getSupportActionBar().setTitle(b.getString("subject"));

		// only the heading and the article of the shared article layout are used here
		((View) findViewById(R.id.b_back_button).getParent()).setVisibility(View.GONE);
		WebView main_article = (WebView) findViewById(R.id.main_article);
		ViewGroup content = (ViewGroup) main_article.getParent();
		// Every sibling of the WebView is hidden, so only the heading outside this container and
		// the article remain.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) != main_article) {
				content.getChildAt(i).setVisibility(View.GONE);
			}
		}

		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		// 20 is used when no size has been saved.
		int current_font_size = sharepreference.getInt("detail_CA_font_size", 20);
		String color_code = sharepreference.getString("color_code", "#ffffff");

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		SQLiteDatabase database = dbOpenHelper.openDataBase();
		Cursor c = database.rawQuery("SELECT subtopic,description,source FROM theory WHERE server_id = " + server_id, null);
		if (c.moveToFirst()) {
			TextView tv_heading = (TextView) findViewById(R.id.tv_heading);
			tv_heading.setText(c.getString(0));
			// A null or empty source adds nothing; otherwise a "Source :" line follows the
			// article.
			String source = c.getString(2) == null || c.getString(2).length() == 0 ? "" : "<br>Source :" + c.getString(2);
			// The saved colour goes straight into the page's CSS background, with the text forced
			// to black.
			String article_string = "<body style=\"background-color:" + color_code + ";line-height:1.5;color:#000000\">"
					+ "<div style=\"padding:10px;text-align: justify;\">" + c.getString(1) + source + "</div></body>";
			main_article.getSettings().setDefaultTextEncodingName("utf-8");
			// Text zoom is a percentage, so the default size 20 gives 120%.
			main_article.getSettings().setTextZoom(current_font_size * 6);
			main_article.loadDataWithBaseURL(null, article_string, "text/html", "utf-8", null);
			// Marked read only when the article exists and has been loaded.
			database.execSQL("UPDATE theory SET is_read = 1 WHERE server_id = " + server_id);
		} else {
			Toast.makeText(this, "No article is available to display", Toast.LENGTH_SHORT).show();
		}
		c.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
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
