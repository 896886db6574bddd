/*
 * Shows a fixed four-row menu of favourite counts and opens the matching favourites screen when a
 * row is tapped. populate_list runs one count(*) query per category: three against the main
 * database and one against the separate current-affairs quiz database. It wraps each count in a
 * map keyed topic, total_articles, id, cat_code and context, and hands the list to
 * DetailedCurrentAffairsTopicListAdapter. The click handler reads cat_code back from the same
 * topic_data list to choose the target activity. onResume clears and rebuilds the list, so the
 * counts reflect favourites changed on other screens.
 */
package com.dravaza.dailyGK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.DetailedCurrentAffairsTopicListAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFavouriteList extends ActionBarActivity {
	/**
	 * Scratch reference reused while building rows; every row gets a fresh HashMap before it is
	 * added, so no two rows share a map.
	 */
	HashMap<String, String> map = null;
	/**
	 * Row data shared by the adapter and the click listener, so a list position indexes the same
	 * row in both.
	 */
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	String source = "";
	SharedPreferences sharepreference;
	DetailedCurrentAffairsTopicListAdapter list_adapter;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_topic_list);
		context = this;

		RelativeLayout rl_display_topic_list = (RelativeLayout) findViewById(R.id.rl_display_topic_list);
		rl_display_topic_list.setBackgroundColor(Color
				.parseColor("#1BA1E2"));

		LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
		layout.setVisibility(View.GONE);
		getSupportActionBar().setTitle("My Favourites");
		// Builds the list once here; onResume, which always follows onCreate, clears it and builds
		// it again.
		populate_list();
	}

	/**
	 * Counts are read fresh on every call and appended to topic_data, so callers must clear
	 * topic_data first or the four rows appear twice. Each call also sets a new adapter and click
	 * listener on the ListView.
	 */
	public void populate_list() {

		int toatal_questions = 0;
		int total_flash_card = 0;
		int total_ca_articles = 0;
		int total_ca_questions = 0;

		// fetch count of favourites
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,
				getResources().getString(R.string.database_name));
		SQLiteDatabase database = dbOpenHelper.openDataBase();

		String query = "Select count(*) as num  FROM ssc_gk where favourite = 1";
		Cursor friendCursor = database.rawQuery(query, null);

		// count(*) always returns exactly one row, so the loop body runs once and stores that
		// row's value, which is 0 when nothing is marked.
		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {

				toatal_questions = friendCursor.getInt(0);

			} while (friendCursor.moveToNext());
		}
		friendCursor.close();

		// Here the bare column is the condition, so any row whose is_favourite is non-zero is
		// counted, not only rows equal to 1.
		query = "Select count(*) as num  FROM cards where is_favourite";
		friendCursor = database.rawQuery(query, null);

		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {

				total_flash_card = friendCursor.getInt(0);

			} while (friendCursor.moveToNext());
		}
		friendCursor.close();

		query = "Select count(*) as num  FROM detailed_current_affairs_questions where is_favourite = 1";
		friendCursor = database.rawQuery(query, null);

		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {

				total_ca_articles = friendCursor.getInt(0);

			} while (friendCursor.moveToNext());
		}
		friendCursor.close();
		// quiz data
		String  ca_db_name = getResources().getString(
				R.string.ca_quiz_db_name);
		ExternalDbOpenHelper dbOpenHelper_c_a = new ExternalDbOpenHelper(this,
				ca_db_name);
		SQLiteDatabase database_for_ca = dbOpenHelper_c_a.openDataBase();
		query = "Select count(*) as num  FROM current_affairs_question where is_favourite = 1";
		friendCursor = database_for_ca.rawQuery(query, null);

		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {

				total_ca_questions = friendCursor.getInt(0);

			} while (friendCursor.moveToNext());
		}
		friendCursor.close();

		// The order of these four adds fixes list positions 0 to 3, while the id values 1 to 4 and
		// the cat_code strings are what the adapter and click handler read.
		map = new HashMap<String, String>();
		map.put("topic", "Favourite Question");
		map.put("total_articles", String.valueOf(toatal_questions));
		map.put("id", String.valueOf(1));
		map.put("cat_code", "question");
		map.put("context", "my_favourite");
		topic_data.add(map);

		map = new HashMap<String, String>();
		map.put("topic", "Favourite Cards");
		map.put("total_articles", String.valueOf(total_flash_card));
		map.put("id", String.valueOf(2));
		map.put("cat_code", "card");
		map.put("context", "my_favourite");
		topic_data.add(map);

		map = new HashMap<String, String>();
		map.put("topic", "Favourite C. A.");
		map.put("total_articles", String.valueOf(total_ca_articles));
		map.put("id", String.valueOf(3));
		map.put("cat_code", "ca_detail");
		map.put("context", "my_favourite");
		topic_data.add(map);

		map = new HashMap<String, String>();
		map.put("topic", "Favourite C. A. Quiz");
		map.put("total_articles", String.valueOf(total_ca_questions));
		map.put("id", String.valueOf(4));
		map.put("cat_code", "ca_quiz");
		map.put("context", "my_favourite");
		topic_data.add(map);

		listView = (ListView) findViewById(R.id.list);

		list_adapter = new DetailedCurrentAffairsTopicListAdapter(this,
				topic_data);
		listView.setAdapter(list_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// cat_code picks the target. For example, a tap on position 1 yields "card" and
				// opens CardsQuestion with topic "Favourite".
				String cat_code = topic_data.get(position).get("cat_code");

				Tracker t = ((GoogleAnalyticsApp) getApplication())
						.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
				// The screen name is the app name plus " My Favourite " plus cat_code, so each
				// category is reported as its own screen.
				t.setScreenName(getResources().getString(R.string.app_name)
						+ " My Favourite " + cat_code);
				t.send(new HitBuilders.AppViewBuilder().build());
				if (cat_code.equals("question")) {
					Intent i = new Intent(getApplicationContext(),
							DisplayQuestionQuestionsTab.class);
					i.putExtra("topic", "Favourite");
					// The numeric extras (0 here, cat_id -1 and type_id 2 below) are passed
					// unchanged for the target activities to interpret.
					i.putExtra("server_cat_id", 0);
					startActivity(i);
				}
				if (cat_code.equals("card")) {
					Intent i = new Intent(getApplicationContext(),
							CardsQuestion.class);
					i.putExtra("topic", "Favourite");
					i.putExtra("server_cat_id", 0);
					startActivity(i);
				}
				if (cat_code.equals("ca_detail")) {
					Intent i = new Intent(getApplicationContext(),
							DetailedCurrentAffairsArticlesList.class);
					i.putExtra("topic", "Favourite");
					i.putExtra("cat_id", -1);
					startActivity(i);
				}
				if (cat_code.equals("ca_quiz")) {
					Intent i = new Intent(getApplicationContext(),
							DailyCurrentAffairsQuestionsExtra.class);
					i.putExtra("type_id", 2);

					startActivity(i);
				}

			}

		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause(); // Always call the superclass method first
	}

	@Override
	protected void onResume() {
		super.onResume();

		// populate_list appends, so without this clear every resume would add another four rows.
		topic_data.clear();
		populate_list();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so Google Analytics records the span while the
		// activity is started.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
