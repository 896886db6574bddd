/*
 * Shows the app's home list, one row per entry of ROWS, and opens the matching screen when a row
 * is tapped. It also logs a screen view, and in onDestroy it adds the seconds since onCreate to
 * today's row in the daily_time_spent table. The database handle opened in onCreate is kept in a
 * field for that write in onDestroy. Because the tapped position indexes straight back into ROWS,
 * the list must show the rows in ROWS order.
 */
package com.dravaza.dailyGK;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.MainPageCustomAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActivity extends ActionBarActivity {
	// each row: its title, the screen it opens and the "type" extra that screen reads (null: none)
	static final Object[][] ROWS = {
		{"Question Bank", DisplayTopicMode.class, "Question Bank"},
		{"Flash Cards", DisplayTopicMode.class, "Flash Cards"},
		{"General Awareness", DisplayTopicMode.class, "General Awareness"},
		{"Current Affairs Quiz", LiveNewsImpTabs.class, "current_affair"},
		{"Online Quiz", LiveNewsImpTabs.class, "online_quiz"},
		{"Detailed Current Affairs", DetailedCurrentAffairsTopic.class, null},
		{"News and Jobs", LiveNewsImpTabs.class, "news_alert"},
		{"My Favourite", MyFavouriteList.class, null},
		{"Useful Websites", OnlineResourcesList.class, null},
		{"Update Content", FetchOnlineData.class, null},
		{"My Account", MyAccount.class, null},
		{"Settings", Settings.class, null},
	};
	private SQLiteDatabase database;
	private long start_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_topic_list);
		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.GONE);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		database = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name)).openDataBase();
		start_time = System.currentTimeMillis();

		ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < ROWS.length; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("category", (String) ROWS[i][0]);
			map.put("context", "main_page");
			// row_id is the row's index in ROWS as a string, for example "3" for Current Affairs
			// Quiz.
			map.put("row_id", String.valueOf(i));
			topic_data.add(map);
		}
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new MainPageCustomAdapter(this, topic_data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position picks the ROWS entry directly: position 4 opens LiveNewsImpTabs
				// with type "online_quiz". Rows whose third cell is null start their screen with
				// no "type" extra.
				Intent i = new Intent(getApplicationContext(), (Class<?>) ROWS[position][1]);
				if (ROWS[position][2] != null)
					i.putExtra("type", (String) ROWS[position][2]);
				startActivity(i);
			}
		});

		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " Main Page");
		t.send(new HitBuilders.AppViewBuilder().build());
	}

	// the app's time of the day: from the home screen's start until the user leaves it, added to today's row
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Integer division drops the fraction, so 90,500 ms counts as 90 seconds.
		int seconds = (int) ((System.currentTimeMillis() - start_time) / 1000);
		// The date uses the device's default time zone. A session that crosses midnight is
		// credited in full to the day on which it ends.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Cursor c = database.rawQuery("SELECT id FROM daily_time_spent WHERE date = ?", new String[]{today});
		// When today already has a row, the first match gets the seconds added to it. Otherwise a
		// new row starts with this session's seconds.
		if (c.moveToFirst())
			database.execSQL("UPDATE daily_time_spent SET time_diffrence = time_diffrence + ? WHERE id = ?", new Object[]{seconds, c.getInt(0)});
		else
			database.execSQL("INSERT INTO daily_time_spent (time_diffrence, date) VALUES (?, ?)", new Object[]{seconds, today});
		c.close();
	}
}
