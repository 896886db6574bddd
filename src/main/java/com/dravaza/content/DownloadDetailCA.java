/*
 * Synchronises detailed current affairs articles for the chosen language from remote JSON files
 * into the local SQLite database, either when a push message arrives (Bundle constructor) or on a
 * manual update (Context constructor). Each constructor opens the database and starts a
 * GetCaFromServer task. Its onPreExecute reads the highest stored server_id and the last sync
 * time. Its doInBackground downloads new articles, applies deletions and rating updates, and
 * records the sync. Its onPostExecute recounts articles per topic, then shows a notification or a
 * result dialog and closes the database. The fields carry state between these steps, so one
 * instance serves one run.
 */
package com.dravaza.content;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dravaza.dailyGK.DetailedCurrentAffairsTopic;
import com.dravaza.dailyGK.R;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadDetailCA {
	Context context;
	/**
	 * Highest article id announced by the server; new articles are fetched only while it exceeds
	 * current_local_question_id.
	 */
	private int online_server_id = 1000000;

	/**
	 * Highest server_id stored locally. It stays 0 when no article exists for the language, and it
	 * moves up as each new article is inserted.
	 */
	private int current_local_question_id = 0;
	private int total_article_download = 0;
	private NotificationManager mNotificationManager;
	String type = "detailCA";

	String sync_start = "2014/08/11 20:59:34";
	String last_sync = "2014/08/11 20:59:34";
	/**
	 * Absolute gap in minutes between last_sync and sync_start; 720 (12 hours) or more is needed
	 * before any network work.
	 */
	int time_difference = 0;

	/**
	 * Set only after every download and update step finishes without an exception; a manual run
	 * uses it to choose the failure message.
	 */
	Boolean is_everything_ok = false;
	Boolean is_cancalled = false;
	Boolean is_from_gcm = false;
	private SQLiteDatabase database;

	public DownloadDetailCA(Bundle extras, Context localContext) {
		context = localContext;
		// The push payload carries the id as a string; a non-numeric value throws here, before the
		// database is opened or the task created.
		online_server_id = Integer.parseInt((String) extras.get("question_id"));
		Log.d("New Questions", "Checking new Current Affairs");

		is_from_gcm = true;

		try {

			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
					context, context.getResources().getString(
							R.string.database_name));
			database = dbOpenHelper.openDataBase();

			GetCaFromServer gatedata = new GetCaFromServer();
			gatedata.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public DownloadDetailCA(Context localContext) {
		context = localContext;

		// Integer.MAX_VALUE makes the download check pass for any stored id below it, since a
		// manual update has no announced id.
		online_server_id = Integer.MAX_VALUE;
		is_from_gcm = false;
		Log.d("Update Button Pressed", "Checking new Questions");

		try {

			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
					context, context.getResources().getString(
							R.string.database_name));
			database = dbOpenHelper.openDataBase();

			GetCaFromServer gatedata = new GetCaFromServer();
			gatedata.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the sync result in a dialog whose single button only dismisses it; context must be
	 * able to host a dialog.
	 */
	private void open_dialog(String message) {

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);

		final TextView cancel_button = (TextView) dialog
				.findViewById(R.id.tv_finish_button);
		TextView tv_sync_message = (TextView) dialog
				.findViewById(R.id.tv_sync_message);
		tv_sync_message.setText(message);

		dialog.show();

		cancel_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

	}

	class GetCaFromServer extends AsyncTask<Void, Void, Void> {
		/**
		 * These fields are set when the task object is built in the constructor, so the language
		 * stays fixed for the whole run.
		 */
		ProgressDialog Asycdialog = new ProgressDialog(context);
		SharedPreferences sharepreference = PreferenceManager
				.getDefaultSharedPreferences(context);
		String language = sharepreference.getString("language", "eng");

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			if (!is_from_gcm) {
				Asycdialog
						.setMessage("Checking server for new Current Affairs...\n\n Estimated Time : \n For 2G: 90 Seconds \n For 3G: 15 Seconds");
				Asycdialog.setCancelable(true);
				Asycdialog.show();
			}

			// Getting last local Id for download

			String query = "Select server_id  FROM detailed_current_affairs_questions where language = ?   ORDER BY server_id DESC LIMIT 1";

			// ORDER BY ... DESC LIMIT 1 yields at most one row, so the loop just takes that id;
			// with no row the field keeps its 0.
			Cursor friendCursor = database.rawQuery(query, new String[] { language });
			friendCursor.moveToFirst();
			if (!friendCursor.isAfterLast()) {

				do {

					current_local_question_id = friendCursor.getInt(0);
				} while (friendCursor.moveToNext());
			}
			friendCursor.close();

			// getting last sync date

			String query111 = "Select last_sync  FROM last_sync where type=? and language = ? ORDER BY id DESC LIMIT 1";

			Cursor friendCursor11 = database.rawQuery(query111, new String[] { type, language });
			friendCursor11.moveToFirst();
			if (!friendCursor11.isAfterLast()) {

				do {

					last_sync = friendCursor11.getString(0);
					// A null stored timestamp falls back to the default so the parse below still
					// gets a valid string.
					if (last_sync == null) {
						last_sync = "2014/08/11 20:59:34";
					}

				} while (friendCursor11.moveToNext());
			} else {
				last_sync = "2014/08/11 20:59:34";
			}
			friendCursor11.close();

			// Calculating Time difference from last sync
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				// sync_start is taken before any download and is the value recorded at the end, so
				// articles published during the run are picked up next time.
				sync_start = dateFormat.format(cal.getTime());
				Date d1 = dateFormat.parse(last_sync);
				Date d2 = dateFormat.parse(sync_start);
				long diff = d2.getTime() - d1.getTime();
				time_difference = (int) (diff / (60 * 1000));
				// Squaring and taking the root gives the absolute value, so a backwards gap of -30
				// becomes 900 and then 30 minutes. If parsing fails, time_difference stays 0 and
				// the run counts as up to date.
				time_difference = (int) Math.sqrt((long) time_difference
						* time_difference);
				Log.d("Time diffrence in last sync",
						(String.valueOf(time_difference) + " Minutes"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Below 720 minutes nothing is fetched and is_everything_ok stays false; onPostExecute
			// checks the time first, so the user sees the up-to-date message and not an error.
			if (time_difference >= 720) {
				try {

					if (online_server_id > current_local_question_id) {
						//<Get list of article files>
						String url111 = "https://articles.example/"
								+ language + "_detail_ca_list.json";
						
						JSONParser jParser111 = new JSONParser();
						
						final JSONObject json111 = jParser111
								.readJsonFromUrl(url111);

						// Each entry describes one chunk file: its url, and in end the highest
						// article id it contains.
						JSONArray details111 = json111.getJSONArray("details");
						//</Get list of article files End>
						
						for (int i = 0; i < details111.length(); i++) {
							JSONObject c = details111.getJSONObject(i);
							int question_end = Integer.parseInt(c
									.getString("end"));
							
							// Chunks ending below the local id hold only stored articles and are
							// skipped. With local id 120, a chunk ending at 100 is skipped and one
							// ending at 200 is fetched; of its ids 110 to 200, only 121 to 200 are
							// inserted.
							if (current_local_question_id <=question_end) {
								//<GET json data >
								String url = c.getString("url");
								System.out.println(url);

								JSONParser jParser = new JSONParser();

								final JSONObject json = jParser
										.readJsonFromUrl(url);

								JSONArray details = json.getJSONArray("details");
								//</GET json data >
								
								//<Insert Question Querry>
								String query2 = "INSERT INTO  detailed_current_affairs_questions ( server_id, cat_id,language,heading,article,source,date,written_by) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
								// One compiled statement is reused for every row of this chunk;
								// bindings are cleared after each execute and the statement is
								// closed after the loop.
								SQLiteStatement stmt = database.compileStatement(query2);
								//</Insert Question Querry End>
								
								for (int i1 = 0; i1 < details.length(); i1++) {
									JSONObject c1 = details.getJSONObject(i1);

									if (current_local_question_id < Integer.parseInt(c1.getString("id"))) {
										//<Get data from JSON Object>
										total_article_download++;
										
										int server_id = Integer.parseInt(c1.getString("id"));
										// The id moves up as each row is inserted, so rows must
										// come in ascending id order within and across chunks; a
										// smaller id after a larger one is skipped.
										current_local_question_id = server_id;

										int cat_id = Integer.parseInt(c1.getString("cat_id"));
										// This local shadows the task's language, so the stored
										// language comes from the JSON row.
										String language = c1.getString("language");
										String heading = c1.getString("heading");
										String article = c1.getString("article");
										String source = c1.getString("source");
										String date = c1.getString("date");
										String written_by = c1.getString("written_by");
										//</Get data from JSON Object Ends>
										
										//<Binding variables>
										stmt.bindDouble(1, server_id);
										stmt.bindDouble(2, cat_id);
										stmt.bindString(3, language);
										stmt.bindString(4, heading);
										stmt.bindString(5, article);
										stmt.bindString(6, source);
										stmt.bindString(7, date);
										stmt.bindString(8, written_by);
										stmt.execute();
										stmt.clearBindings();
										//</Binding variables>
									}
								}
								stmt.close();
							}
						}

					}
					//update deleted questions start

					// <GET json data >
					String url = "https://articles.example/"+ language + "_deleted_articles.json";

					JSONParser jParser = new JSONParser();

					final JSONObject json = jParser.readJsonFromUrl(url);

					JSONArray details = json.getJSONArray("details");
					// </GET json data >
					
					for (int i = 0; i < details.length(); i++) {
						JSONObject c = details.getJSONObject(i);
						
						int server_id = Integer.parseInt(c.getString("id"));

						// The deletion and rating lists are applied on every run that passes the
						// time check, even when no new article arrived; an id not stored locally
						// makes the statement affect no rows.
						String query2111 = "DELETE FROM detailed_current_affairs_questions where server_id ="	+ server_id;
						database.execSQL(query2111);
					}
					//update deleted questions end
					//<update question rating start>					
					System.out.println("syncing Question Rating");

					//<GET json data>
					String url1111 = "https://articles.example/"
							+ language + "_rating.json";
					JSONParser jParser1111 = new JSONParser();

					final JSONObject json1111 = jParser1111
							.readJsonFromUrl(url1111);

					JSONArray details1111 = json1111.getJSONArray("details");
					//</GET json data End>
					
					for (int i = 0; i < details1111.length(); i++) {
						JSONObject c = details1111.getJSONObject(i);
						int server_id = Integer.parseInt(c.getString("id"));
						int total_rating = Integer.parseInt(c
								.getString("r"));
						int total_votes = Integer.parseInt(c.getString("v"));
						// Zero votes become 1 to avoid dividing by zero, and that 1 is also what
						// gets stored. average_rating is ten times the mean in integer arithmetic:
						// r=45 and v=10 give 45.
						if (total_votes == 0) {
							total_votes = 1;
						}
						int average_rating = (total_rating * 10)
								/ total_votes;
						String query2111 = "UPDATE detailed_current_affairs_questions set total_rating = "
								+ total_rating
								+ ", total_votes = "
								+ total_votes
								+ ", average_rating = "
								+ average_rating
								+ " where server_id ="
								+ server_id;
						database.execSQL(query2111);
					}
					//</update question rating end>

					// Recording the time of this sync
					String query_raw = "INSERT INTO last_sync (last_sync,type,language) values (?,?,?)";
					// Reached only when every earlier step succeeded; any exception skips this
					// insert, so the next run sees the old last_sync and tries again.
					database.execSQL(query_raw, new Object[] { sync_start, type, language });
					System.out.println(query_raw);
					is_everything_ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Counts are reset first so a topic that no longer has articles ends at 0 and does not
			// keep its old count. The grouped query below counts articles across all languages.
			String query = "UPDATE  detailed_current_affairs_topics SET total_articles = 0";
			database.execSQL(query);

			// Change Total Articles Start
			String query11 = "SELECT cat_id,count(*) as num FROM detailed_current_affairs_questions  group by cat_id order by num desc";

			Cursor friendCursor11 = database.rawQuery(query11, null);
			friendCursor11.moveToFirst();
			if (!friendCursor11.isAfterLast()) {

				do {

					int tag = friendCursor11.getInt(0);
					int total = friendCursor11.getInt(1);

					String query111 = "UPDATE  detailed_current_affairs_topics SET total_articles ="
							+ total + " where id = " + tag;
					database.execSQL(query111);

				} while (friendCursor11.moveToNext());
			}
			friendCursor11.close();

			// Change total article End
			
			Log.d("Total new Article",
					String.valueOf(total_article_download));

			try {
				if (is_from_gcm) {
					// are detailed current affairs notifications enabled
					int is_notification_enable = 0;

					// A notification is sent only if the newest 'detail_ca' row has value 1 and at
					// least one article arrived; with no row the setting counts as disabled.
					String query1 = "Select value  FROM notification where type='detail_ca' ORDER BY id DESC LIMIT 1";

					Cursor friendCursor1 = database.rawQuery(query1, null);
					friendCursor1.moveToFirst();
					if (!friendCursor1.isAfterLast()) {

						do {

							is_notification_enable = friendCursor1.getInt(0);
						} while (friendCursor1.moveToNext());
					}
					friendCursor1.close();
					if (is_notification_enable == 1 && total_article_download >0) {
						DisplayNewArticlesNotification();
					} else {
						System.out.println("Notification skipped");
					}
				} else {
					// Dismiss dialog and show the result unless cancelled
					if (!is_cancalled) {
						Asycdialog.dismiss();

						if (time_difference < 720) {
							open_dialog("Current Affairs are up to date !! \n\n Last Sync "+ String.valueOf(time_difference)+ " Minutes Ago");
						} else if (!is_everything_ok) {
							open_dialog("Something Went Wrong !!");
						} else if (total_article_download > 0) {
							open_dialog("Downloading Complete !! \n\n Dowloaded "+ String.valueOf(total_article_download)+ " New Current Affairs !!");
						} else {
							open_dialog("Downloading Complete !! \n\n No new Current Affairs Found");
						}
					}
				}

			} catch (Exception e) {
				// do nothing
			}
			// The database stays open from onPreExecute until here, because all three task steps
			// use it.
			database.close();

		}

	}

	/**
	 * Displays a notification with the number of newly downloaded detailed
	 * current affairs articles.
	 */
	@SuppressWarnings("deprecation")
	private void DisplayNewArticlesNotification() {

		// Notification display from here
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String local_title = "" + total_article_download
				+ " New  Detailed Current Affairs Added";
		Intent intent = new Intent(context, DetailedCurrentAffairsTopic.class);
		intent.putExtra("source", "notification");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates its
		// extras; a tap opens DetailedCurrentAffairsTopic with source=notification.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(local_title))
				.setContentText(local_title);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// notification id 2 is used for detailed current affairs
		mNotificationManager.notify(2, notification);

		Log.d("", "Notification sent successfully.");
	}

}
