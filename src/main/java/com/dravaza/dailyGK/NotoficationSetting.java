/*
 * Lists each row of the notification table with its on/off value and toggles that value when a row
 * is tapped. poplulate_list copies id, name and value into topic_data for
 * NotificationSettingAdapter. The click handler stores the tapped row in the is_visible, main_id
 * and category fields, and setVisibility reads those fields to write the flipped value back. The
 * list is then cleared and rebuilt from the database, and the database handle opened in onCreate
 * is shared by both methods.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.NotificationSettingAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is a list activity to display notification categories
 */
public class NotoficationSetting extends ActionBarActivity {
	HashMap<String, String> map = null;
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private SQLiteDatabase database;
	NotificationSettingAdapter list_adapter;
	String category;
	int is_visible;
	int main_id;
	Context context;
	LinearLayout layout;

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.display_topic_list);
		context = this;
		layout = (LinearLayout) findViewById(R.id.ll);
		layout.setVisibility(View.GONE);

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,
				getResources().getString(R.string.database_name));
		// Must be set before poplulate_list and setVisibility run, since both use this handle.
		database = dbOpenHelper.openDataBase();

		getSupportActionBar().setTitle("Change Visibility");
		poplulate_list();

	}

	private void poplulate_list() {

		String query1 = "select id,type,name,value from notification";

		// get notification settings list
		Cursor friendCursor1 = database.rawQuery(query1, null);

		friendCursor1.moveToFirst();

		if (!friendCursor1.isAfterLast()) {

			do {
				int id = friendCursor1.getInt(0);
				String name = friendCursor1.getString(2);		
				map = new HashMap<String, String>();
				map.put("category", name);
				// value is kept as text; the click handler parses it back to an int.
				map.put("is_visible", friendCursor1.getString(3));
				map.put("id", String.valueOf(id));
				topic_data.add(map);

			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();

		listView = (ListView) findViewById(R.id.list);

		list_adapter = new NotificationSettingAdapter(NotoficationSetting.this,
				topic_data);
		listView.setAdapter(list_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Integer.parseInt throws NumberFormatException on anything but integer text, so
				// every value in the notification table must be numeric.
				is_visible = Integer.parseInt(topic_data.get(position).get(
						"is_visible"));
				main_id = Integer.parseInt(topic_data.get(position).get("id"));
				category = topic_data.get(position).get("category");
				System.out.println(is_visible);
				// setVisibility reads is_visible, main_id and category, so all three must be
				// assigned before this call.
				setVisibility();
				// The clear is needed because poplulate_list appends; the reload re-reads value so
				// the tapped row shows its new state.
				topic_data.clear();
				poplulate_list();

			}

		});

	}

	private void setVisibility() {
		String query2;

		// Only 0 counts as off. Any other value, for example 2, is treated as on and written back
		// as 0.
		if (is_visible == 0) {

			query2 = "UPDATE notification set value = 1 where id = " + main_id;
			database.execSQL(query2);
			System.out.println(query2);
			Toast.makeText(this, category + " Notification ON",
					Toast.LENGTH_SHORT).show();
			is_visible = 1;

		} else {

			query2 = "UPDATE notification set value = 0 where id = " + main_id;
			database.execSQL(query2);
			Toast.makeText(this, category + "  Notification OFF",
					Toast.LENGTH_SHORT).show();
			is_visible = 0;
		}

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

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
		finish();
	}

}
