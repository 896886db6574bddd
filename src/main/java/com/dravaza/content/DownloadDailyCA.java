/*
 * Downloads current-affairs lists and their quiz questions into the local quiz database, deletes
 * flagged questions, refreshes ratings and may then post a notification. The constructor stores
 * the bundle extras, opens the database and starts GetCaFromServer. That task finds the newest
 * stored list id in onPreExecute and does all network and insert work in doInBackground. In
 * onPostExecute it reads a notification setting from a second database and closes the shared
 * database handle. The type and language values pick which list rows each list query touches, so
 * lists of different types or languages are tracked apart.
 */
package com.dravaza.content;

import android.annotation.SuppressLint;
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

import com.dravaza.dailyGK.DailyCurrentAffairsList;
import com.dravaza.dailyGK.R;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DownloadDailyCA {


	Context context; 
	/**
	 * Opened in the constructor and shared by every task step; it is closed only at the end of
	 * onPostExecute.
	 */
	private SQLiteDatabase database;
	 private NotificationManager mNotificationManager;
	String type = "daily";
	/**
	 * JSON text holding a "details" array; it is parsed only when more than five lists of this
	 * type and language are already stored.
	 */
	String question_ids = "";
	String title = "";
	int server_id = 0;
	/**
	 * If opening the database throws, the exception is only printed and the task is never started.
	 */
	public DownloadDailyCA(Bundle extras,Context c) {	
		context = c;  	
		question_ids = (String) extras.get("question_ids");
		type = (String) extras.get("list_type");
		title = (String) extras.get("title");
		Log.d("New Questions", "Checking new daily current affairs");
		try{
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
                context, context.getResources().getString(R.string.ca_quiz_db_name));
        database = dbOpenHelper.openDataBase();
        GetCaFromServer gatedata = new GetCaFromServer();
    	gatedata.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * FLAG_UPDATE_CURRENT with request code 0 makes an already pending intent take the latest
	  * list_type extra, so a tap opens DailyCurrentAffairsList for the most recent type.
	  */
	 private void DisplayNewArticlesNotification() {
	        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	 
	        Intent intent = new Intent(context, DailyCurrentAffairsList.class);
	        intent.putExtra("source","notification");
	        intent.putExtra("list_type",type);
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
	                PendingIntent.FLAG_UPDATE_CURRENT);
	 
	        NotificationCompat.Builder mBuilder =
	                new NotificationCompat.Builder(context)
	                        .setSmallIcon(R.drawable.ic_launcher)
	                        .setContentTitle(
	                        		 context.getResources().getString(R.string.app_name))
	                        
	                        
	                        .setStyle(new NotificationCompat.BigTextStyle()
	                        .bigText(title))
	                        
	                        .setContentText(title);
	 
	        mBuilder.setContentIntent(contentIntent);
	        Notification myNotfication = mBuilder.build();
	        myNotfication.flags |= Notification.FLAG_AUTO_CANCEL;
	        // Id 2 replaces any notification already shown under that id, including the one
	        // DownloadDailyQuiz posts with the same id.
	        mNotificationManager.notify(2, myNotfication);
	        Log.d("", "Notification sent successfully.");
	
	    }
	@SuppressLint("SimpleDateFormat")
	class GetCaFromServer extends AsyncTask<Void, Void, Void> {
		ProgressDialog Asycdialog = new ProgressDialog(
				DownloadDailyCA.this.context);
		/**
		 * Set in onPreExecute before doInBackground runs, and used there as the threshold for
		 * which fetched lists are new.
		 */
		private int current_server_question_id;
		
		 
		 SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(DownloadDailyCA.this.context);
		 /**
		  * Read once when the task object is built, defaulting to "eng"; it fills the download
		  * URLs and the language filter of the list queries.
		  */
		 String language = sharepreference.getString("language", "eng");
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Highest stored server_id for this type and language; with no rows the value is 0, so
			// every fetched list counts as new.
			String CAQuery1 = "Select server_id  FROM current_affairs_list  where (list_type = ? AND language = ?) "
				+ " ORDER BY server_id DESC LIMIT 1";
			Cursor friendCursor1 = database.rawQuery(CAQuery1, new String[] { type, language });
			friendCursor1.moveToFirst();
			if (!friendCursor1.isAfterLast()) {
				do {
					current_server_question_id = friendCursor1.getInt(0);
				} while (friendCursor1.moveToNext());
			}
			else
			{
				current_server_question_id = 0;
			}
			friendCursor1.close();
			
	    }

		@Override
		protected Void doInBackground(Void... arg0) {
			
			try {
				// Count of stored lists for this type and language; e.g. 6 stored lists means the
				// bundled question_ids JSON is used, while 5 or fewer means the full list JSON is
				// downloaded.
				int total_days = 0;
				String count_query = "Select count(*) as num  FROM current_affairs_list  where (list_type = ? AND language = ?) "
					+ " ORDER BY server_id DESC LIMIT 1";
				
				Cursor friendCursor = database.rawQuery(count_query, new String[] { type, language });
				friendCursor.moveToFirst();
				if (!friendCursor.isAfterLast()) {
					do {
						total_days = friendCursor.getInt(0);
	                } while (friendCursor.moveToNext());
				}
				friendCursor.close();
				Log.d("Total days", String.valueOf(total_days));
				String url;
				JSONObject json;
				
				if(total_days > 5)
				{
					json = new JSONObject(question_ids);
				}
				else
				{
					if(type.equals("daily"))
						url = "https://mg-daily-ca.s3.amazonaws.com/"+language+"_list.json";
					else
						url = "https://mg-daily-ca.s3.amazonaws.com/monthly_"+language+"_list.json";
					
					JSONParser jParser = new JSONParser();
					json = jParser.readJsonFromUrl(url);
				}
				
				// Each entry supplies date, lan, id, t_q and url.
				JSONArray details = json.getJSONArray("details");
					for (int i = 0; i < details.length(); i++) {
						JSONObject c = details.getJSONObject(i);
						String date;
						// The yyyy-MM-dd date becomes short month, two-digit day and year for
						// daily lists, or full month and year for monthly ones; a ParseException
						// ends the whole sync through the outer catch.
						if(type.equals("daily"))
						{
							date = c.getString("date");
							DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
							DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
							Date convertedDate = parser.parse(date);
							date = formatter.format(convertedDate);
						}
						else
						{
							date = c.getString("date");
							DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
							DateFormat formatter = new SimpleDateFormat("MMMM, yyyy");
							Date convertedDate = parser.parse(date);
							date = formatter.format(convertedDate);
						}
						// This local shadows the task's language field, so the inserted row takes
						// the entry's lan value while later queries still filter by the preference
						// value.
						String language = c.getString("lan");
						int server_id = Integer.parseInt(c.getString("id"));
						int total_questions = Integer.parseInt(c.getString("t_q"));
						
						
						String url2 = c.getString("url");
						
						
						// Only ids above the newest stored one are inserted, so an entry whose id
						// is at or below that id is never added; the formatted date fills both the
						// name and date columns.
						if(server_id > current_server_question_id)
						{
							String query = "INSERT INTO "
									+ " current_affairs_list ( server_id,language,name,date,total_questions,url,list_type) "
									+ "VALUES (" + server_id
									+ ", ?, ?, ?, " + total_questions + ", ?, ?)";
							
							database.execSQL(query, new Object[] { language, date, date, url2, type });
						}
					}
					
			
				// Up to the 30 newest lists are checked, and only those with no stored questions
				// are downloaded, so a list that already has questions is not fetched again.
				String query1 = "Select url,server_id  FROM current_affairs_list  where (list_type = ? AND language = ? ) "
						+ " ORDER BY server_id DESC LIMIT 30";
				System.out.println(query1);
				friendCursor = database.rawQuery(query1, new String[] { type, language });
				friendCursor.moveToFirst();
				if (!friendCursor.isAfterLast()) {
					do {
						
						url = friendCursor.getString(0);
						int available_questions = 0;
						String query1_x = "Select count(*) as num  FROM current_affairs_question where (list_server_id = " + friendCursor.getInt(1) + " and list_type = ?)";
						Cursor friendCursor_x = database.rawQuery(query1_x, new String[] { type });
						friendCursor_x.moveToFirst();
						if (!friendCursor_x.isAfterLast()) {
							do {
								available_questions = friendCursor_x.getInt(0);
			
							} while (friendCursor_x.moveToNext());
						}
						friendCursor_x.close();

						// Counts inserted questions for this list; the count is written to
						// downloaded_questions.
						int j=0;
						if(available_questions <= 0)
						{
							try {
							JSONParser jParser = new JSONParser();
							json = jParser.readJsonFromUrl(url);
							JSONArray details1 = json.getJSONArray("details");
							
							String query;
							int local_id = 0;
							query = "INSERT INTO "
									+ " current_affairs_question ( "
									+ "list_server_id,"
									+ "question,option_a,option_b,option_c,option_d,ans,description,"
									+ "attampted,server_id,local_id,list_type) values (?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							SQLiteStatement stmt = database
									.compileStatement(query);
							
							for (int i = 0; i < details1.length(); i++) {
								j++;
								local_id++;
								JSONObject c = details1.getJSONObject(i);
								
								// Daily lists carry cat_id, monthly lists month_cat_id
								int server_cat_id;
								try
								{
								    // A missing or non-numeric cat_id falls back to month_cat_id,
								    // and this category value, not the list's own server_id, is
								    // what gets stored as list_server_id.
								    server_cat_id = Integer.parseInt(c.getString("cat_id"));
								}
								catch(Exception e)
								{
									server_cat_id = Integer.parseInt(c.getString("month_cat_id"));
								}
								server_id = server_cat_id;
								
								
								int id = Integer
										.parseInt(c.getString("id"));
								String question = c.getString("question");
								String option_a = c.getString("option_a");
								String option_b = c.getString("option_b");
								String option_c = c.getString("option_c");
								String option_d = c.getString("option_d");
								String ans = c.getString("ans");
								String description = c
										.getString("description");
								
								
								// Each question starts as not attempted; id is the server question
								// id and local_id is the 1-based position within this list.
								int attampted = 0;

								stmt.bindDouble(1, server_cat_id);
								
								stmt.bindString(2, question);
								stmt.bindString(3, option_a);
								stmt.bindString(4, option_b);
								stmt.bindString(5, option_c);
								stmt.bindString(6, option_d);
								stmt.bindString(7, ans);
								stmt.bindString(8, description);

								stmt.bindDouble(9, attampted);
								stmt.bindDouble(10, id);
								stmt.bindDouble(11, local_id);
								stmt.bindString(12, type);
								
								stmt.execute();
								// Clearing the bindings lets the one compiled statement be reused
								// for the next row.
								stmt.clearBindings();
							}
							stmt.close();
								
						}catch (Exception e) {
							// On a failure mid-list, j is reset and the rows already inserted for
							// this list are deleted, so downloaded_questions becomes 0 and the
							// next run sees zero questions and retries it.
							e.printStackTrace();
							j = 0;
							database.execSQL("DELETE FROM current_affairs_question where (list_server_id = " + friendCursor.getInt(1) + " and list_type = ?)", new Object[] { type });
						}
						query1_x = "UPDATE current_affairs_list set downloaded_questions = "+j+
								"  where (server_id = "+friendCursor.getInt(1)+" and list_type = ?)";
						database.execSQL(query1_x, new Object[] { type });
						}
						
				} while (friendCursor.moveToNext());
		}
			friendCursor.close();

			// Deleting the wrong questions
			System.out.println("syncing wrong questions");
			

			// Each id in this file is deleted from current_affairs_question whatever its list or
			// type.
			url = "https://mg-daily-ca.s3.amazonaws.com/"+language+"_wrong_questions.json";
			JSONParser jParser = new JSONParser();
			json = jParser.readJsonFromUrl(url);
			details = json.getJSONArray("details");
			
			
				for (int i = 0; i < details.length(); i++) {
					JSONObject c = details.getJSONObject(i);
					
					
					int server_id = Integer.parseInt(c.getString("id"));
					String query = "DELETE FROM current_affairs_question where server_id =" + server_id;
					database.execSQL(query);
			
		}
			// Syncing rating
			System.out.println("syncing Question Rating");
			

			url = "https://mg-daily-ca.s3.amazonaws.com/"+language+"_rating.json";
			jParser = new JSONParser();
			json = jParser.readJsonFromUrl(url);
			details = json.getJSONArray("details");
			
			
			for (int i = 0; i < details.length(); i++) {
				JSONObject c = details.getJSONObject(i);
				
				int server_id = Integer.parseInt(c.getString("id"));
				int rating = Integer.parseInt(c.getString("r"));
				int votes = Integer.parseInt(c.getString("v"));
				
				// The average is scaled by 10 with integer division: a rating of 37 over 10 votes
				// gives 37, 7 over 3 gives 23, and zero votes gives 0 without dividing.
				int average = votes == 0 ? 0 : (10 * rating)/ (votes);
				String query = "UPDATE current_affairs_question set total_rating = " + rating + ", total_votes = "+votes+", average_rating = "+average+" where server_id =" + server_id;
				database.execSQL(query);

		}
			
		} catch (Exception e) {
				// Any exception skips all remaining steps; rows written before it stay, since no
				// transaction wraps them.
				e.printStackTrace();
			}
			
			
			return null;
	    }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try
			{
				ExternalDbOpenHelper dbOpenHelper1 = new ExternalDbOpenHelper(
		                context, context.getResources().getString(R.string.database_name));
		        SQLiteDatabase database1 = dbOpenHelper1.openDataBase();
		        
		        int is_notification_enable = 0;
				
				// Uses the latest daily_ca row; only a value of 1 shows the notification, and a
				// missing row leaves 0 so it is skipped.
				String query1 = "Select value  FROM notification where type='daily_ca' ORDER BY id DESC LIMIT 1";
				Cursor friendCursor1 = database1.rawQuery(query1, null);
				friendCursor1.moveToFirst();
				if (!friendCursor1.isAfterLast()) {
					do {
						is_notification_enable = friendCursor1.getInt(0);
					} while (friendCursor1.moveToNext());
				}
				friendCursor1.close();
				database1.close();
				
				if(is_notification_enable == 1)
				{
					DisplayNewArticlesNotification();	
				}
				else
				{
					System.out.println("Notification skipped");
				}
			}catch (Exception e) {}
			// Runs even when reading the setting failed, because that failure is swallowed above.
			database.close();
		}
		
		}
}
