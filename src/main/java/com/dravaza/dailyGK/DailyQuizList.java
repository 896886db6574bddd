/*
 * Shows the stored online quizzes for one list type and language, and lets the user fetch newer
 * quizzes from a server. onCreate reads the language preference and the launch extras, opens the
 * quiz database held in the database field, wires the refresh button to a new GetDataFromServer
 * task and fills the list. onResume rebuilds the list through update_last_row. The background task
 * reads a JSON list of quizzes, inserts each one whose id is above the highest stored id, and
 * copies its questions out of a second bundled database; onPostExecute then rebuilds the list.
 * Tapping a row clears that quiz's earlier answers and opens a screen chosen by list_type.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.CustomCurrentAffairsListViewAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DailyQuizList extends ActionBarActivity {
	Context context;
	ImageButton update_list;
	/**
	 * Only a working reference: each row gets a fresh HashMap before it is added, so rows already
	 * in topic_data are not overwritten.
	 */
	HashMap<String, String> map = null;
	/**
	 * Backs the adapter; its index matches the ListView position, which the click handler uses to
	 * look up server_id, total_questions and expire_time.
	 */
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();

	private ListView listView;
	String questions_url = "";
	CustomCurrentAffairsListViewAdapter list_adapter;
	int attampt_status = 0;
	/**
	 * Both this and last_click_row_id are written by the item click handler each time a row is
	 * tapped.
	 */
	int last_click_position = 0;
	int last_click_row_id = 0;

	LinearLayout layout;
	private SQLiteDatabase database;
	SharedPreferences sharepreference;
	String language = "";
	/**
	 * Stays "daily" when the launch intent carries a source extra; otherwise it is replaced by the
	 * list_type extra.
	 */
	String list_type = "daily";
	String source = "";
	String url = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_current_affairs_list_view);

		context = this;

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");

		// Only the daily list address; doInBackground rebuilds url from list_type before fetching.
		url = "https://mg-daily-quiz.s3.amazonaws.com/" + language
				+ "_gk_quiz_list.json";

		try {
			// Get the launch source and the list type to show
			if (this.getIntent().getExtras().getString("source") != null) {
				source = this.getIntent().getExtras().getString("source");
			} else {
				// Without a source extra the caller is expected to pass list_type, and source
				// "none" keeps onBackPressed from opening MainActivity.
				source = "none";
				list_type = this.getIntent().getExtras()
						.getString("list_type");
			}
		} catch (Exception e) {
			source = "";
			list_type = this.getIntent().getExtras().getString("list_type");
			e.printStackTrace();
		}

		// Stays open in the database field until onBackPressed closes it, and is shared with the
		// background task.
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,
				this.getResources().getString(R.string.online_quiz_db_name));
		// Open the Online Quiz Database
		database = dbOpenHelper.openDataBase();

		update_list = (ImageButton) findViewById(R.id.ib_update_affairs_list);
		update_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					// A new task is made on each click because an AsyncTask instance can be
					// executed only once.
					GetDataFromServer gatedata = new GetDataFromServer();
					gatedata.execute();

				} catch (Exception e) {
					Toast.makeText(context, "Something went wrong !!",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
		});

		// Google Analytics
		Tracker t = ((GoogleAnalyticsApp) getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);

		// Set screen name.
		t.setScreenName(getResources().getString(R.string.app_name) + " Quiz"
				+ list_type + " List Page");

		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		populate_list();

	}

	/**
	 * Appends rows to topic_data without clearing it, so callers must clear it first
	 * (onPostExecute does; in onCreate it is still empty). It also installs the adapter and the
	 * click listener.
	 */
	private void populate_list() {

		// Query the database for the available online quiz
		String query1 = "SELECT id,server_id,name,total_questions,downloaded_questions,completed_questions, accuracy, my_rank, total_users,url,attampted,expire_time FROM current_affairs_list where (list_type = ?"
				+ " AND language = ?"
				+ ") ORDER BY server_id DESC";
		// Column positions matter: the loop reads by index, skipping index 0 (id), so changing the
		// SELECT order shifts every field.
		Cursor friendCursor1 = database.rawQuery(query1, new String[] {
				list_type, language });

		int server_id, total_question, downloaded_questions, completed_question, accuracy, my_rank, total_users, download_status, attampted;
		String status, name, url, expire_time;

		// On an empty result isAfterLast is true right away, no rows are added and the list shows
		// empty.
		friendCursor1.moveToFirst();
		if (!friendCursor1.isAfterLast()) {
			do {

				server_id = friendCursor1.getInt(1);
				name = friendCursor1.getString(2);

				total_question = friendCursor1.getInt(3);
				downloaded_questions = friendCursor1.getInt(4);
				completed_question = friendCursor1.getInt(5);
				accuracy = friendCursor1.getInt(6);
				my_rank = friendCursor1.getInt(7);
				total_users = friendCursor1.getInt(8);
				url = friendCursor1.getString(9);
				attampted = friendCursor1.getInt(10);

				expire_time = friendCursor1.getString(11);

				// The checks run in order and the last match wins. Downloaded 10, completed 10
				// gives "completed"; downloaded 10, completed 0 gives "incomplete"; both 0 gives
				// "new_list".
				status = "new_list";
				if (downloaded_questions == completed_question) {
					status = "completed";
				}
				if (completed_question == 0) {
					status = "new_list";
				}
				if (downloaded_questions > completed_question) {
					status = "incomplete";
				}
				download_status = 0;
				if (downloaded_questions > 0) {
					download_status = 1;
				}

				map = new HashMap<String, String>();

				map.put("server_id", String.valueOf(server_id));
				map.put("name", name);
				map.put("total_questions", String.valueOf(total_question));
				map.put("quiz_status", status);
				// Shown as rank over users, e.g. rank 3 of 120 gives "3/120".
				map.put("last_score",
						String.valueOf(my_rank) + "/"
								+ String.valueOf(total_users));
				map.put("accuracy", String.valueOf(accuracy));
				map.put("download_status", String.valueOf(download_status));
				map.put("url", url);
				map.put("attampted", String.valueOf(attampted));
				map.put("expire_time", expire_time);
				topic_data.add(map);
			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();

		listView = (ListView) findViewById(R.id.list);
		list_adapter = new CustomCurrentAffairsListViewAdapter(this, topic_data);
		listView.setAdapter(list_adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				last_click_position = position;

				// Getting the quiz id
				int server_cat_id = Integer.parseInt(topic_data.get(position)
						.get("server_id"));
				last_click_row_id = server_cat_id;

				// Clear the previous attempts for this quiz
				String query = "UPDATE current_affairs_question set user_ans = '', attampted = 0,time_spent =0 where (list_server_id = "
						+ server_cat_id
						+ " and list_type = ?"
						+ ")";
				database.execSQL(query, new Object[] { list_type });

				int total_questions = Integer.parseInt(topic_data
						.get(position).get("total_questions"));

				// A quiz with zero questions opens nothing and only shows a toast.
				if (total_questions > 0) {

					// Start the daily quiz
					if (list_type.equals("daily")) {
						Intent intent = new Intent(getApplicationContext(),
								DailyCurrentAffairsQuestions.class);
						intent.putExtra("cat_id", server_cat_id);
						intent.putExtra("type", "online_quiz");
						intent.putExtra("list_type", list_type);
						startActivity(intent);
					}

					// Start the Weekly Quiz
					else {
						if (list_type.equals("Weekly")) {

							String expire_time = topic_data.get(position).get(
									"expire_time");
							Intent intent = new Intent(getApplicationContext(),
									DailyCurrentAffairsPreScreen.class);
							intent.putExtra("cat_id", server_cat_id);
							intent.putExtra("type", "online_quiz");
							intent.putExtra("list_type", list_type);
							intent.putExtra("expire_time", expire_time);
							startActivity(intent);
						}

						else {
							Intent intent = new Intent(getApplicationContext(),
									DailyCurrentAffairsQuestionsQuiz.class);
							intent.putExtra("cat_id", server_cat_id);
							intent.putExtra("type", "online_quiz");
							intent.putExtra("list_type", list_type);
							startActivity(intent);
						}
					}

				} else
					Toast.makeText(DailyQuizList.this, "Something went wrong",
							Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Repeats populate_list's query and row building but clears topic_data first and sets no click
	 * listener; the listener set by populate_list stays on the ListView through setAdapter.
	 */
	private void update_last_row() {
		topic_data.clear();
		// Query the database for the list of available quiz
		String query1 = "SELECT id,server_id,name,total_questions,downloaded_questions,completed_questions, accuracy, my_rank, total_users,url,attampted,expire_time FROM current_affairs_list where (list_type = ?"
				+ " AND language = ?"
				+ ") ORDER BY server_id DESC";
		Cursor friendCursor1 = database.rawQuery(query1, new String[] {
				list_type, language });

		int server_id, total_question, downloaded_questions, completed_question, accuracy, my_rank, total_users, download_status, attampted;
		String status, name, url, expire_time;

		friendCursor1.moveToFirst();
		if (!friendCursor1.isAfterLast()) {
			do {

				server_id = friendCursor1.getInt(1);
				name = friendCursor1.getString(2);

				total_question = friendCursor1.getInt(3);
				downloaded_questions = friendCursor1.getInt(4);
				completed_question = friendCursor1.getInt(5);
				accuracy = friendCursor1.getInt(6);
				my_rank = friendCursor1.getInt(7);
				total_users = friendCursor1.getInt(8);
				url = friendCursor1.getString(9);
				attampted = friendCursor1.getInt(10);
				expire_time = friendCursor1.getString(11);

				status = "new_list";
				if (downloaded_questions == completed_question) {
					status = "completed";
				}
				if (completed_question == 0) {
					status = "new_list";
				}
				if (downloaded_questions > completed_question) {
					status = "incomplete";
				}
				download_status = 0;
				if (downloaded_questions > 0) {
					download_status = 1;
				}

				map = new HashMap<String, String>();

				map.put("server_id", String.valueOf(server_id));
				map.put("name", name);
				map.put("total_questions", String.valueOf(total_question));
				map.put("quiz_status", status);
				map.put("last_score",
						String.valueOf(my_rank) + "/"
								+ String.valueOf(total_users));
				map.put("accuracy", String.valueOf(accuracy));
				map.put("download_status", String.valueOf(download_status));
				map.put("url", url);
				map.put("expire_time", expire_time);
				map.put("attampted", String.valueOf(attampted));
				topic_data.add(map);
			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();

		listView = (ListView) findViewById(R.id.list);

		// Keeps the scroll place across the adapter swap; if the first visible row was 4, the list
		// is set to row 5.
		int currentPosition = listView.getFirstVisiblePosition();
		list_adapter = new CustomCurrentAffairsListViewAdapter(this, topic_data);
		listView.setAdapter(list_adapter);
		listView.setSelectionFromTop(currentPosition + 1, 0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is built twice on first launch;
		// clearing inside update_last_row keeps that from duplicating rows, and it picks up
		// progress written to the tables while another screen was in front.
		update_last_row();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Closes the shared database; a task still running keeps it usable through the reference
		// it holds.
		if (database != null)
			database.close();
		// When opened from a notification there may be no screen beneath, so MainActivity is
		// started before finishing.
		if (source.equals("notification")) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop reports pair with onStop so analytics can time the visit to this screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@SuppressLint("SimpleDateFormat")
	class GetDataFromServer extends AsyncTask<Void, Void, Void> {
		ProgressDialog Asycdialog = new ProgressDialog(DailyQuizList.this);
		/**
		 * Highest stored server_id for this list type and language, or 0 when none exist so that
		 * every quiz on the server counts as new.
		 */
		int current_server_question_id = 0;
		/**
		 * Set on the worker thread and read in onPostExecute to show the error toast.
		 */
		boolean failed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Blocks a second refresh while this task runs.
			update_list.setClickable(false);

			Asycdialog
					.setMessage("Checking server for Current Online Quiz ... \n\n Estimated Time : \n For 2G: 45 Seconds \n For 3G: 8 Seconds");
			// Cancelling only hides the dialog; the task itself keeps running.
			Asycdialog.setCancelable(true);
			Asycdialog.show();
			database.acquireReference(); // held till onPostExecute, so that a back press does not close it under this task

			// Get the last quiz id
			String query = "Select server_id  FROM current_affairs_list  where (list_type = ?"
					+ " AND language = ?"
					+ ") "
					+ " ORDER BY server_id DESC LIMIT 1";
			Cursor friendCursor = database.rawQuery(query, new String[] {
					list_type, language });
			friendCursor.moveToFirst();
			if (!friendCursor.isAfterLast()) {
				// With LIMIT 1 the loop runs at most once.
				do {
					current_server_question_id = friendCursor.getInt(0);
				} while (friendCursor.moveToNext());
			} else {
				current_server_question_id = 0;
			}
			friendCursor.close();
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {

				// Second database holding the question bank table ssc_gk, the source of each
				// question's text and options.
				ExternalDbOpenHelper dbOpenHelper1 = new ExternalDbOpenHelper(
						DailyQuizList.this, DailyQuizList.this.getResources()
								.getString(R.string.database_name));
				SQLiteDatabase database1 = dbOpenHelper1.openDataBase();

				// Pick the quiz list file for the current list type
				if (list_type.equals("daily")) {
					url = "https://mg-daily-quiz.s3.amazonaws.com/" + language
							+ "_gk_quiz_list.json";
				} else {
					if (list_type.equals("Weekly")) {
						url = "https://mg-daily-quiz.s3.amazonaws.com/"
								+ language + "_weekly_quiz_list.json";
					} else {
						url = "https://mg-daily-quiz.s3.amazonaws.com/"
								+ language + "_mad_quiz_list.json";

					}
				}

				JSONParser jParser = new JSONParser();
				// Any network or JSON error jumps to the catch and sets failed; quizzes inserted
				// before the error remain.
				JSONObject json = jParser.readJsonFromUrl(url);
				JSONArray details = json.getJSONArray("details");

				for (int i = 0; i < details.length(); i++) {
					JSONObject c = details.getJSONObject(i);

					String date = c.getString("date");
					String expire_time = c.getString("expire_time");
					String quiz_name = c.getString("quiz_name");
					// Shadows the language field, so each quiz row is stored with the language
					// given in the JSON.
					String language = c.getString("language");
					int server_id = Integer.parseInt(c.getString("id"));
					int total_questions = Integer.parseInt(c
							.getString("total_questions"));

					// Only quizzes newer than the stored maximum are added; with 57 stored and ids
					// 55 to 60 on the server, only 58, 59 and 60 are inserted.
					if (server_id > current_server_question_id) {

						String query2 = "INSERT INTO  current_affairs_list"
								+ " ( server_id,language,name,date,total_questions,downloaded_questions,list_type,expire_time)"
								+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
						// downloaded_questions starts equal to total_questions and is overwritten
						// below with the number of questions actually copied.
						database.execSQL(query2, new Object[] { server_id,
								language, quiz_name, date, total_questions,
								total_questions, list_type, expire_time });

						// Store the quiz questions
						String question_ids = c.getString("q_ids");
						// q_ids is a comma-separated list of question-bank ids.
						String[] questions = question_ids.split(",");
						int total_questions_temp = 0, local_id = 0;
						String query21 = "INSERT INTO  current_affairs_question ( list_server_id,question,option_a,option_b,option_c,option_d,ans,description,attampted,server_id,local_id,list_type)"
								+ " values ("
								+ "?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
						SQLiteStatement stmt = database
								.compileStatement(query21);

						// Walks q_ids from index total_questions down to 1, so with 3 questions it
						// reads questions[3], [2], [1], and local_id 1 goes to questions[3].
						for (int k = total_questions; k > 0; k--) {
							int server_id1 = server_id;
							int id = Integer.parseInt(questions[k]);
							// An id not found in ssc_gk adds no row and leaves the copied count
							// lower than the JSON total.
							String query1 = "SELECT question,option_a,option_b,option_c,option_d,ans,description,server_id from ssc_gk where"
									+ " server_id = " + id;
							Cursor friendCursor1 = database1.rawQuery(query1,
									null);

							friendCursor1.moveToFirst();
							if (!friendCursor1.isAfterLast()) {
								do {
									total_questions_temp = total_questions_temp + 1;
									local_id = local_id + 1;
									// Integer columns are bound with bindDouble; the statement is
									// compiled once and reused for every question.
									stmt.bindDouble(1, server_id1);
									stmt.bindString(2, friendCursor1.getString(0));
									stmt.bindString(3, friendCursor1.getString(1));
									stmt.bindString(4, friendCursor1.getString(2));
									stmt.bindString(5, friendCursor1.getString(3));
									stmt.bindString(6, friendCursor1.getString(4));
									stmt.bindString(7, friendCursor1.getString(5));
									stmt.bindString(8, friendCursor1.getString(6));
									stmt.bindDouble(9, 0); // attempted
									stmt.bindDouble(10,
											friendCursor1.getInt(7)); // server id
									stmt.bindDouble(11, local_id); // local id
									stmt.bindString(12, list_type);
									stmt.execute();
									// Clears the bound values before the next row reuses the
									// statement.
									stmt.clearBindings();
								} while (friendCursor1.moveToNext());
							}
							friendCursor1.close();
							// Runs after each id, so after the last one both counts equal the
							// questions copied; with 3 ids and 2 found, both become 2.
							String query11 = "UPDATE current_affairs_list set total_questions = "
									+ total_questions_temp
									+ ", downloaded_questions"
									+ " = "
									+ total_questions_temp
									+ " where server_id = " + server_id1;
							database.execSQL(query11);

						}

					}

				}

			} catch (Exception e) {
				failed = true;
				e.printStackTrace();
			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Runs on success and failure alike, so partially inserted quizzes also appear;
			// populate_list also replaces the adapter and listener.
			topic_data.clear();
			populate_list();
			Asycdialog.dismiss();

			update_list.setClickable(true);
			if (failed)
				Toast.makeText(context, "Something went wrong !!",
						Toast.LENGTH_LONG).show();
			// Pairs with acquireReference in onPreExecute, letting the database actually close if
			// the user already pressed back.
			database.releaseReference();

		}

	}

}
