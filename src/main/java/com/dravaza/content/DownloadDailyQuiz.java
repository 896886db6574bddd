/*
 * Copies quizzes described by bundled JSON into the online-quiz database, taking each question's
 * text from the ssc_gk table of the app's main database, and may then post a notification. The
 * constructor reads url, list_type and title from the extras, opens the quiz database and starts
 * GetDataFromServer. onPreExecute finds the newest stored quiz id, doInBackground inserts quizzes
 * with higher ids plus their questions, and onPostExecute checks the daily_quiz notification
 * setting before closing the quiz database. The url extra is parsed as JSON text, not fetched.
 */
package com.dravaza.content;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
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

import com.dravaza.dailyGK.DailyQuizList;
import com.dravaza.dailyGK.R;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DownloadDailyQuiz {


	Context context; 
	private SQLiteDatabase database;
	 private NotificationManager mNotificationManager;
	String type = "daily";
	/**
	 * Holds JSON text with a "details" array, which doInBackground parses directly.
	 */
	String url = "";
	String title = "";
	/**
	 * The task keeps its own language field with the same source, and that field is the one the
	 * queries use.
	 */
	String language = "";
	int server_id = 0;
	
	public DownloadDailyQuiz(Bundle extras,Context c) {	
		context = c;  	
		url = (String) extras.get("url");
		type = (String) extras.get("list_type");
		title = (String) extras.get("title");
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(context);
		language = sharepreference.getString("language", "eng");
		Log.d("New Questions", "Checking new daily current affairs");
		try{
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
                context, context.getResources().getString(R.string.online_quiz_db_name));
        database = dbOpenHelper.openDataBase();
        GetDataFromServer gatedata = new GetDataFromServer();
    	gatedata.execute();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	 /**
	  * Opens DailyQuizList for the current type; notification id 2 is shared with DownloadDailyCA,
	  * so either one replaces the other.
	  */
	 private void DisplayNewArticlesNotification() {
	        mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	 
	        Intent intent = new Intent(context, DailyQuizList.class);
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
	        mNotificationManager.notify(2, myNotfication);
	        Log.d("", "Notification sent successfully.");
	
	    }
	@SuppressLint("SimpleDateFormat")
	class GetDataFromServer extends AsyncTask<Void, Void, Void> {
		
		 int current_server_question_id = 0;
		
		 
		 SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(DownloadDailyQuiz.this.context);
		 String language = sharepreference.getString("language", "eng");
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		
			// Highest stored quiz id for this type and language, or 0 when none exists, so every
			// bundled quiz counts as new.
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
				ExternalDbOpenHelper dbOpenHelper1 = new ExternalDbOpenHelper(
		                context, context.getResources().getString(R.string.database_name));
		        SQLiteDatabase database1 = dbOpenHelper1.openDataBase();
		        
				// Each entry supplies date, quiz_name, language, id, total_questions and q_ids.
				JSONObject json = new JSONObject(url);
				JSONArray details = json.getJSONArray("details");
				for (int i = 0; i < details.length(); i++) {
					Log.e("yes", "downloading questions");
					JSONObject c = details.getJSONObject(i);
					
						String date = c.getString("date");
						String quiz_name = c.getString("quiz_name");
						String language = c.getString("language");
						int server_id = Integer.parseInt(c.getString("id"));
						int total_questions = Integer.parseInt(c.getString("total_questions"));
						int total_questions_temp = 0;
						
						// Only quizzes with ids above the newest stored one are added;
						// downloaded_questions starts equal to total_questions and is overwritten
						// below.
						if(server_id > current_server_question_id)
						{
							String query = "INSERT INTO "
									+ " current_affairs_list ( server_id,language,name,date,total_questions,downloaded_questions,list_type) "
									+ "VALUES (" + server_id
									+ ", ?, ?, ?, " + total_questions + ", " + total_questions +", ?)";
							Log.e("List query",query);
							database.execSQL(query, new Object[] { language, quiz_name, date, type });
							
							//Making query to insert questions
							String question_ids = c.getString("q_ids");
							
							
							//Querying questions starts here
							String[] questions = question_ids.split(",");
							int local_id = 0;
							
							query = "INSERT INTO "
									+ " current_affairs_question ( "
									+ "list_server_id,question,option_a,option_b,option_c,option_d,ans,description,"
									+ "attampted,server_id,local_id,list_type) values (?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							SQLiteStatement stmt = database
									.compileStatement(query);
							// q_ids is split on commas and read from index total_questions down to
							// 1; local_id numbers rows in insert order, so the highest index gets
							// local_id 1, and a non-numeric entry throws and ends the sync.
							for(int i1 = total_questions; i1 >0 ;i1--)
							{
								
								int server_id1 = server_id;
								int id = Integer.parseInt(questions[i1]);
								
								String query1 = "SELECT question,option_a,option_b,option_c,option_d,ans,description,server_id from ssc_gk where server_id = " + id;
								// An id with no ssc_gk row adds nothing and leaves the counter
								// unchanged.
								Cursor friendCursor = database1.rawQuery(query1, null);
								friendCursor.moveToFirst();
								if (!friendCursor.isAfterLast()) {
									do {
										total_questions_temp++;
										local_id++;
										stmt.bindDouble(1, server_id1);
										
										stmt.bindString(2, friendCursor.getString(0));
										stmt.bindString(3, friendCursor.getString(1));
										stmt.bindString(4, friendCursor.getString(2));
										stmt.bindString(5, friendCursor.getString(3));
										stmt.bindString(6, friendCursor.getString(4));
										stmt.bindString(7, friendCursor.getString(5));
										stmt.bindString(8, friendCursor.getString(6));

										stmt.bindDouble(9, 0);
										stmt.bindDouble(10, friendCursor.getInt(7));
										stmt.bindDouble(11, local_id);
										stmt.bindString(12, type);
										
										stmt.execute();
										stmt.clearBindings();
									}
									while (friendCursor.moveToNext());
								}
								
								
								friendCursor.close();
								// Both totals are rewritten after each id, so they end at the
								// count actually found: e.g. total_questions 10 with 8 ids present
								// ends as 8 and 8, and none found gives 0 and 0.
								query = "UPDATE current_affairs_list set total_questions = "+total_questions_temp+", downloaded_questions = "+total_questions_temp+" where server_id = "+server_id1;
								database.execSQL(query);
							}
							stmt.close();
							
							//Question insertion complete 
						}
					
			}
				database1.close();
			
			
			
				
				} catch (Exception e) {
					// An exception stops the remaining quizzes; lists and questions already
					// inserted stay, since no transaction wraps them.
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
				
				// Uses the latest daily_quiz row; only a value of 1 shows the notification.
				String query1 = "Select value  FROM notification where type='daily_quiz' ORDER BY id DESC LIMIT 1";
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
			// Closes the quiz database opened in the constructor, even when reading the setting
			// failed, since that failure is swallowed above.
			database.close();
		
		}
		
		}
}
