/*
 * Shows a list of useful websites kept in the local imp_websites table and opens a tapped site in
 * ReadActivity. It also lets the user refresh that table from a server or suggest a new site to
 * it. populate_list reads the table, sorted by name, into topic_data for NewsPapercustomAdapter.
 * The refresh menu item runs GetDataFromServer, which replaces every row with the server's JSON
 * list off the main thread and then rebuilds the list. The add item opens a dialog whose text
 * PostWebsiteToServer posts in the background; both server calls send the app's package name read
 * in onCreate, and both start only after haveNetworkConnection reports a link.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;
import com.dravaza.dailyGK.helper.NewsPapercustomAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineResourcesList extends ActionBarActivity {
	HashMap<String, String> map = null;
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	private ListView listView;
	private SQLiteDatabase database;
	NewsPapercustomAdapter list_adapter;
	private Context context;
	private LinearLayout layout;
	/**
	 * Stays empty if the package lookup fails; it is sent with both server requests.
	 */
	String app_package = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.display_topic_list);
		context = this;
		// history tracking
		Tracker t = ((GoogleAnalyticsApp) getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name)
				+ "  Online Resources  page");
		t.send(new HitBuilders.AppViewBuilder().build());


		getSupportActionBar().setTitle("Useful Websites");
		listView = (ListView) findViewById(R.id.list);

		layout = (LinearLayout) findViewById(R.id.ll);
		layout.setVisibility(View.GONE);

		try {
			// Looks up this app's own package info. On NameNotFoundException, app_package stays ""
			// and requests still go out with that empty value.
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			app_package = pInfo.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,
				getResources().getString(R.string.database_name));
		// Opened once and kept for populate_list and the background refresh.
		database = dbOpenHelper.openDataBase();
		populate_list();

	}

	/**
	 * Appends to topic_data, so callers clear it first. Each call also installs a new adapter and
	 * click listener.
	 */
	public void populate_list() {

		// Sorting by name fixes row order, so a list position maps to the same entry in topic_data
		// for the click handler.
		String query1 = "SELECT  id,url ,name  FROM imp_websites  ORDER BY name ASC";

		// get topic
		Cursor friendCursor1 = database.rawQuery(query1, null);

		friendCursor1.moveToFirst();

		if (!friendCursor1.isAfterLast()) {

			do {
				int id = friendCursor1.getInt(0);
				String title = friendCursor1.getString(2);
				// Column 1 is url and column 2 is name, following the order of the SELECT.
				String url = friendCursor1.getString(1);

				map = new HashMap<String, String>();
				map.put("url", url);
				map.put("category", title);
				map.put("id", String.valueOf(id));
				topic_data.add(map);

			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();

		listView = (ListView) findViewById(R.id.list);

		list_adapter = new NewsPapercustomAdapter(OnlineResourcesList.this,
				topic_data);
		listView.setAdapter(list_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String url = topic_data.get(position).get("url");
				String name = topic_data.get(position).get("category");
				Intent intent = new Intent(
						getApplicationContext(),
						com.dravaza.dailyGK.ReadActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("name", name);
				startActivity(intent);
			}

		});

	}

	/**
	 * Returns true when any network reported as WIFI or MOBILE is connected. Other network types
	 * are ignored, so a device connected through neither returns false.
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.online_resiurces_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		switch (menuItem.getItemId()) {
		case R.id.update_data:

			if (haveNetworkConnection()) {

				GetDataFromServer gatedata = new GetDataFromServer();
				gatedata.execute();
			} else {

				Toast.makeText(context, "You need to have a working internet !!",
						Toast.LENGTH_LONG).show();
			}
			// Returning true after either branch marks the item as handled, so it does not fall
			// through to the superclass.
			return true;
			case R.id.add_website:

				if (haveNetworkConnection()) {
					add_a_new_website();
				} else {

					Toast.makeText(context, "You need to have a working internet !!",
							Toast.LENGTH_LONG).show();
				}
				return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}
	private void add_a_new_website() {
		// Connectivity is checked here as well, so the dialog appears only when a link is
		// reported.
		if (haveNetworkConnection()) {

			final Dialog dialog = new Dialog(OnlineResourcesList.this);

			// setting custom layout to dialog
			dialog.setContentView(R.layout.add_new_website_dialog);
			dialog.setTitle("Add a new website");

			// adding text
			final EditText input_button = (EditText) dialog
					.findViewById(R.id.dialod_input_error_detail);
			// set button
			TextView go_to_button = (TextView) dialog
					.findViewById(R.id.b_go_to_button);
			TextView cancel_button = (TextView) dialog
					.findViewById(R.id.b_cancel_button);

			// now that the dialog is set up, it's time to show it

			dialog.show();

			// button action
			cancel_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			go_to_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first, and the typed text is posted as-is in the
					// background, even when empty.
					dialog.dismiss();
					String web_url = input_button.getText().toString();
					PostWebsiteToServer gatedata = new PostWebsiteToServer(
							web_url);
					gatedata.execute();
				}
			});

		} else {
			// toast message for user
			Toast.makeText(context,
					"You need to have a working internet !!",
					Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Sends web_url and app_package as a UTF-8 form-encoded POST. It runs on the AsyncTask worker
	 * thread because Android rejects network calls on the main thread.
	 */
	private void post_website(String web_url) throws ClientProtocolException,
	IOException {
HttpClient myClient = new DefaultHttpClient();
HttpPost post = new HttpPost(
		"http://quizserver.example/android_apps/gk_in_marathi/add_a_new_website.php");
List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
parameters.add(new BasicNameValuePair("web_url", web_url));
parameters.add(new BasicNameValuePair("app_package", app_package));
post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
HttpResponse response = myClient.execute(post);

// The response body is read line by line to its end. The caller learns of failure only through
// ClientProtocolException or IOException, never from the body's content.
BufferedReader bufferedReader = new BufferedReader(
		new InputStreamReader(response.getEntity().getContent()));

StringBuilder stringBuilder = new StringBuilder();
String bufferedStringChunk = null;
while ((bufferedStringChunk = bufferedReader.readLine()) != null) {
	stringBuilder.append(bufferedStringChunk);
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

	// class to get data from server

	@SuppressLint("SimpleDateFormat")
	class GetDataFromServer extends AsyncTask<Void, Void, Void> {

		int current_server_question_id = 0;
		boolean is_failed = false;
		/**
		 * Created along with the task, so the task must be constructed on the UI thread, as
		 * onOptionsItemSelected does.
		 */
		ProgressDialog Asycdialog = new ProgressDialog(OnlineResourcesList.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		    Asycdialog.setMessage("Checking server for Important websites...");
		    // Being cancelable lets the user close the dialog, but the background work keeps
		    // running.
		    Asycdialog.setCancelable(true);
		    Asycdialog.show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			
		
			
			try {

				/*****************************************************/
				// Updating websites data from server
				/*****************************************************/
				String url = "http://quizserver.example/android_apps/gk_in_marathi/imp_website_list.php?app_package="+app_package;

				// Fetching JSON
				JSONParser jParser = new JSONParser();
				// The fetch and the "details" lookup happen before the DELETE, so if either
				// throws, the existing rows are left as they were.
				JSONArray details = jParser.readJsonFromUrl(url).getJSONArray(
						"details");

				String query2 = "DELETE from imp_websites";
				database.execSQL(query2);

				query2 = "INSERT INTO  imp_websites ( name, url) VALUES (?, ?)";

				// One compiled statement is reused for every row; clearBindings after each execute
				// resets both parameters before the next bind.
				SQLiteStatement stmt = database.compileStatement(query2);

				for (int i = 0; i < details.length(); i++) {
					JSONObject c = details.getJSONObject(i);

					// getString throws if an entry lacks name or url, and the catch below then
					// marks the run as failed.
					String name = c.getString("name");

					String url_raw = c.getString("url");

					stmt.bindString(1, name);

					stmt.bindString(2, url_raw);

					stmt.execute();
					stmt.clearBindings();

				}

			} catch (Exception e) {

				e.printStackTrace();
				// Any exception, including JSON and SQL errors, stops the loop and sets is_failed
				// for onPostExecute to report.
				is_failed = true;

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);

			// Runs on the UI thread. The list is rebuilt even after a failure, so it shows
			// whatever the table now holds.
			topic_data.clear();
			populate_list();
			Asycdialog.dismiss();
			if (is_failed) {
				Toast.makeText(context, "Something Went Wrong !!",
						Toast.LENGTH_LONG).show();
			}
		}

	}
	class PostWebsiteToServer extends AsyncTask<Void, Void, Void> {

		String web_url;
		boolean is_failed = false;

		/**
		 * Keeps the dialog text until doInBackground posts it.
		 */
		public PostWebsiteToServer(String web_url) {
			this.web_url = web_url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// toast message for user
			Toast.makeText(OnlineResourcesList.this, "Adding website",
					Toast.LENGTH_SHORT).show();

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {

				// Only these two checked exceptions set is_failed; no result value is returned, so
				// success means neither was thrown.
				post_website(web_url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				is_failed = true;
			} catch (IOException e) {
				e.printStackTrace();
				is_failed = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// toast message for user

			if (is_failed) {
				// On failure only the error toast is shown, and the early return skips the thanks
				// message.
				Toast.makeText(context, "Something Went Wrong !!",
						Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(
					OnlineResourcesList.this,
					"Thanks for adding a website...",
					Toast.LENGTH_SHORT).show();

		}

	}


}
