/*
 * Lists every question of one played quiz list with the correct answer, the user's answer or
 * "Skipped", and the description. onCreate picks the database from the "type" extra and reads the
 * list's rows in local_id order into maps. It closes the cursor and database and binds the maps to
 * a SimpleAdapter. option() turns a stored answer code into "(X) text" using the options of the
 * same cursor row.
 */
package com.dravaza.dailyGK;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DailyCurrentAffairsResultAnswers extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_topic_list);

		String DB_NAME = getResources().getString(R.string.ca_quiz_db_name);
		// Any type other than "online_quiz" reads the current-affairs quiz database; a missing
		// "type" extra throws here.
		if (getIntent().getExtras().getString("type").equals("online_quiz"))
			DB_NAME = getResources().getString(R.string.online_quiz_db_name);
		int server_cat_id = getIntent().getExtras().getInt("list_server_id");
		String list_type = getIntent().getExtras().getString("list_type");

		SQLiteDatabase database = new ExternalDbOpenHelper(this, DB_NAME).openDataBase();
		String query = "Select local_id,question,option_a,option_b,option_c,option_d,ans,user_ans,attampted,description from current_affairs_question where (list_server_id = ? and list_type = ?) ORDER BY local_id ASC";
		Cursor friendCursor = database.rawQuery(query, new String[]{String.valueOf(server_cat_id), list_type});
		ArrayList<HashMap<String, String>> answers = new ArrayList<HashMap<String, String>>();
		while (friendCursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("question", friendCursor.getInt(0) + ". " + friendCursor.getString(1));
			map.put("ans", "Correct answer: " + option(friendCursor, friendCursor.getString(6)));
			// Only attampted equal to 1 counts as answered; any other value shows "Skipped"
			// whatever user_ans holds.
			map.put("user_ans", "Your answer: " + (friendCursor.getInt(8) == 1 ? option(friendCursor, friendCursor.getString(7)) : "Skipped"));
			map.put("description", friendCursor.getString(9));
			answers.add(map);
		}
		friendCursor.close();
		database.close();

		ListView list = (ListView) findViewById(R.id.list);
		// The row layout's date and owner views are reused to hold the correct answer and the
		// user's answer.
		list.setAdapter(new SimpleAdapter(this, answers, R.layout.current_affairs_subjective_row,
				new String[]{"question", "description", "ans", "user_ans"},
				new int[]{R.id.cf_heading, R.id.cf_description, R.id.cf_date, R.id.cf_owner}));
	}

	// "(A)".."(D)" with the text of that option
	private String option(Cursor c, String ans) {
		// Only a three-character code whose middle letter is A to D maps to an option. "(C)" gives
		// index 2, so column 4 (option_c) is appended. Any other value, null included, is returned
		// as it is.
		int i = ans == null || ans.length() != 3 ? -1 : "ABCD".indexOf(ans.charAt(1));
		return i < 0 ? ans : ans + " " + c.getString(2 + i);
	}

	@Override
	public void onBackPressed() {
		try {
			// getParent() is null when this screen is not hosted in a tab; the exception is
			// swallowed and the screen still finishes.
			this.getParent().onBackPressed();
		} catch (Exception ex) {

		}

		finish();
	}
}
