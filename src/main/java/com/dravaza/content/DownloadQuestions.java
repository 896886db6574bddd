/*
 * Brings a local quiz database up to date from JSON feeds fetched over the network, then reports
 * the result. Each constructor opens the database and starts a GetDataFromServer task.
 * onPreExecute reads the newest local question id and the last sync time and works out the minutes
 * since that sync. doInBackground runs only when that gap reaches the update frequency: it inserts
 * newer categories and questions, recounts questions per category, deletes listed questions from
 * two databases and records a new sync row. onPostExecute then shows a notification on the push
 * path or a dialog on the manual path, and closes the database.
 */
package com.dravaza.content;

import android.annotation.SuppressLint;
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

import com.dravaza.dailyGK.MainActivity;
import com.dravaza.dailyGK.R;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadQuestions{
	/**
	 * Server id announced by a push payload; the manual constructor replaces it with
	 * Integer.MAX_VALUE so the comparison with the local id in doInBackground passes for any
	 * smaller local id.
	 */
	private int online_server_id = 1000000;
	/**
	 * Minimum gap between syncs, in minutes: 12*60 = 720, i.e. twelve hours. It is compared with
	 * time_difference both in doInBackground and in onPostExecute.
	 */
	private int categoty_update_frequncy = 12*60;
	private int question_update_frequncy = 12*60;
	/**
	 * Highest server_id among local questions for the current language, read in onPreExecute. It
	 * is raised after each inserted question, so later feed files skip ids already inserted.
	 */
	private int  current_local_question_id = 0;
	private SQLiteDatabase database;
	/**
	 * Number of questions inserted in this run; it stays 0 when the sync is skipped or fails
	 * before the question loop finishes.
	 */
	private int total_questions_downloaded = 0;
	Context context;
	String type = "question";
	/**
	 * sync_start becomes the current time in onPreExecute and is stored as the new last_sync row.
	 * last_sync falls back to this same default when no row exists or the stored value is null.
	 * Both use the yyyy/MM/dd HH:mm:ss format.
	 */
	String sync_start = "2015/08/11 20:59:34";
	String last_sync = "2015/08/11 20:59:34";
	int time_difference = 0 ;
	Boolean is_cancalled = false;
	/**
	 * Chooses between the push path, which is silent and may end in a notification, and the manual
	 * path, which shows progress and result dialogs.
	 */
	Boolean is_from_gcm = false;
	/**
	 * Set only when doInBackground reaches its end without an exception.
	 */
	Boolean is_everything_ok = false;
	private NotificationManager mNotificationManager;

	/**
	 * Manual sync: opens the database and starts the task at once. If opening fails, the exception
	 * is printed and no task is started.
	 */
	public DownloadQuestions(Context localContext) {
		context = localContext;
		online_server_id = Integer.MAX_VALUE;
		is_from_gcm = false;

		Log.d("Update Button Pressed" , "Checking new Questions");
		try
		{
			final ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,context.getResources().getString(R.string.database_name));
			database = dbOpenHelper.openDataBase();

			GetDataFromServer gatedata = new GetDataFromServer();
			gatedata.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	
	/**
	 * Push sync: the "question_id" extra must be a String holding an integer. A missing key or a
	 * non-number makes Integer.parseInt throw outside the try, so the exception leaves the
	 * constructor.
	 */
	public DownloadQuestions(Bundle extras,Context localContext) {
		context = localContext;
		online_server_id = Integer.parseInt((String)extras.get("question_id"));
		Log.d("New Questions" , "Checking new Questions "+online_server_id);
		is_from_gcm = true;
		try
		{
			final ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(context,context.getResources().getString(R.string.database_name));
			database = dbOpenHelper.openDataBase();

			GetDataFromServer gatedata = new GetDataFromServer();
			gatedata.execute();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	

	/**
	 * Shows a titleless dialog with the given message; its finish button only dismisses it.
	 */
	private void open_dialog(String message)
	{

		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);
		final TextView cancel_button  = (TextView)dialog.findViewById(R.id.tv_finish_button);
		final TextView tv_sync_message  = (TextView)dialog.findViewById(R.id.tv_sync_message);
		tv_sync_message.setText(message);
		dialog.show();

		cancel_button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}



	/**
	 * The notification opens MainActivity when tapped and is removed by FLAG_AUTO_CANCEL. It
	 * always uses id 0, so a later notification replaces an earlier one.
	 */
	private void DisplayNewQuestionNotification()
	{

		mNotificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		String local_title = total_questions_downloaded + " New Questions Added";

		Intent intent = new Intent(context, MainActivity.class);

		PendingIntent contentIntent = PendingIntent.getActivity(
				context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =	new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getResources().getString(R.string.app_name))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(local_title))
				.setContentText(local_title);


		mBuilder.setContentIntent(contentIntent);

		Notification notification = mBuilder.build();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		mNotificationManager.notify(0,notification);

		Log.d("", "Notification sent successfully.");

	}


	/**
	 * Runs the sync. The progress dialog and the language preference, which defaults to "eng", are
	 * set up when the task is constructed.
	 */
	class GetDataFromServer extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog Asycdialog = new ProgressDialog(context);
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(context);			
		String language = sharepreference.getString("language", "eng");

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			if (is_from_gcm == false){
				Asycdialog.setMessage("Checking server for new Questions...\n\n Estimated Time : \n For 2G: 180 Seconds \n For 3G: 30 Seconds");
				Asycdialog.setCancelable(true);
				Asycdialog.show();
			}
			// DESC with LIMIT 1 returns the largest id, so the loop runs at most once. An empty
			// table leaves current_local_question_id at 0, and every feed id above 0 then counts
			// as new.
			String query = "Select server_id  FROM ssc_gk  where language = ?  ORDER BY server_id DESC LIMIT 1";
			Cursor friendCursor = database.rawQuery(query,new String[]{language});
			friendCursor.moveToFirst();

			if (!friendCursor.isAfterLast()) 
			{
				do
				{
					current_local_question_id = friendCursor.getInt(0);

				}while (friendCursor.moveToNext());
			}
			friendCursor.close();

			String query111 = "Select last_sync  FROM last_sync where type=?  and language = ? ORDER BY id DESC LIMIT 1";
			Cursor friendCursor11 = database.rawQuery(query111,new String[]{type, language});
			friendCursor11.moveToFirst();

			if (!friendCursor11.isAfterLast()) 
			{
				do
				{
					last_sync = friendCursor11.getString(0);
					if (last_sync==null){
						last_sync = "2015/08/11 20:59:34";
					}
				}while (friendCursor11.moveToNext());
			}
			else {
				last_sync = "2015/08/11 20:59:34";
			}
			friendCursor11.close();

			try {
				// sync_start is formatted and then parsed back with the same pattern, so both
				// dates have whole-second precision. Example: a last sync at 10:00:00 and a
				// current time of 22:30:59 give 45059000 ms, which truncates to 750 minutes. If
				// parsing throws, time_difference stays 0 and the sync is skipped.
				SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
				Calendar cal = Calendar.getInstance();
				sync_start = dateFormat.format(cal.getTime());

				Date d1 = dateFormat.parse(last_sync);
				Date d2 = dateFormat.parse(sync_start);

				// minutes since the last sync, as a positive value
				long diff = d2.getTime() - d1.getTime();
				time_difference =  (int) (diff/(60*1000));
				// Taking the absolute value keeps the gap positive even when the stored time lies
				// in the future.
				time_difference = Math.abs(time_difference);
				Log.d("Time diffrence in last sync",String.valueOf(time_difference) +" Minutes");

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params) 
		{

			// When the gap is below the frequency, nothing is downloaded and onPostExecute reports
			// that the question bank is up to date.
			if (time_difference >= categoty_update_frequncy)
			{

			try
			{
				int server_id;
				int j = 0;
				int i = 0;
				int i1 = 0;
				// On the push path, categories and questions are downloaded only when the
				// announced id is newer than the local maximum. The recount and the deletions
				// below still run either way.
				if (online_server_id > current_local_question_id)
				{
					Log.e("Yup !!","Everything is OK");
					Log.d("Yup !!","Checking category");

					int cat_server_id = 0; 
					String query1 = "Select server_cat_id  FROM Category  where language = ?  ORDER BY server_cat_id DESC LIMIT 1";
					Cursor friendCursor1 = database.rawQuery(query1,new String[]{language});
					friendCursor1.moveToFirst();

					if (!friendCursor1.isAfterLast()) 
					{
						do
						{
							cat_server_id = friendCursor1.getInt(0);

						}while (friendCursor1.moveToNext());
					}
					friendCursor1.close();
					
					String url1 = "https://quiz-data.example/"+language+"_category.json";
					JSONParser jParser1 = new JSONParser();
					JSONObject json1 = jParser1.readJsonFromUrl(url1);
					
					JSONArray details1 = json1.getJSONArray("details");

					String query21 = "INSERT INTO  Category ( category_name,subject,server_cat_id,language  ) VALUES (?, ?, ?, ?)";
					SQLiteStatement stmt1 = database.compileStatement(query21);

					for(i1 =0;i1< details1.length();i1++)
					{
						JSONObject c1 = details1.getJSONObject(i1);

						// Only categories whose parsed id exceeds the local maximum category id
						// are inserted. A non-numeric id throws and aborts the rest of the sync,
						// including the last_sync insert.
						if (cat_server_id < Integer.parseInt(c1.getString("id"))){

							String subject = c1.getString("exam_name");
							String category_name = c1.getString("tag");
							// This local variable shadows the task's language field inside this
							// block only. The column value comes from the feed item's "langauge"
							// key.
							String language = c1.getString("langauge");
							int server_id1 = Integer.parseInt(c1.getString("id"));

							stmt1.bindString(1, category_name);
							stmt1.bindString(2, subject);
							stmt1.bindDouble(3, server_id1);
							stmt1.bindString(4, language);
							stmt1.execute();
							stmt1.clearBindings();
						}
					}
					stmt1.close();

					Log.d("Yup !!","Checking Questions");					

					String url11 = "https://quiz-data.example/"+language+"_question_list.json";
					JSONParser jParser11 = new JSONParser();
					JSONObject json11 = jParser11.readJsonFromUrl(url11);

					JSONArray details11 = json11.getJSONArray("details");

					// Each list entry names a question file and the last id it holds ("end").
					// Files whose end is below the local maximum are not downloaded. Example: with
					// a local maximum of 500, an entry ending at 400 is skipped, while one ending
					// at 750 is fetched and only its ids above 500 are inserted.
					for(i = 0 ;i< details11.length();i++)
					{
						JSONObject c = details11.getJSONObject(i);

						int question_end = Integer.parseInt(c.getString("end"));

						if (current_local_question_id>question_end)
						{
							;
						}
						else
						{
							String url = c.getString("url");

							JSONParser jParser = new JSONParser();
							JSONObject json = jParser.readJsonFromUrl(url);

							JSONArray details = json.getJSONArray("details");

							String query2 = "INSERT INTO  ssc_gk ( question,option_a,option_b,option_c,option_d,ans,description,tag,is_read,exam_name,language,server_id,tag_id  ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
							SQLiteStatement stmt = database.compileStatement(query2);

							for(i1 =0;i1< details.length();i1++)
							{
								JSONObject c1 = details.getJSONObject(i1);


								// Because current_local_question_id rises to each inserted id, ids
								// must ascend within and across files. With ids 501, 503 and 502
								// in that order, 502 is skipped.
								if (current_local_question_id < Integer.parseInt(c1.getString("id"))){
									j = j+1;
									String question = c1.getString("question");
									String option_a = c1.getString("option_a");
									String option_b = c1.getString("option_b");
									String option_c = c1.getString("option_c");
									String option_d = c1.getString("option_d");
									String ans = c1.getString("ans");
									String description = c1.getString("description");
									String tag = "";
									int is_read = 0;
									String exam_name = "";
									// Unlike the category insert, question rows take their
									// language from the preference and not from the feed.
									SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(context);			
									String language = sharepreference.getString("language", "eng");

									server_id = Integer.parseInt(c1.getString("id"));	

									current_local_question_id = server_id;

									if (current_local_question_id%250 == 0){
										System.out.println(current_local_question_id);
									}

									int tag_id = Integer.parseInt(c1.getString("tag_id"));

									stmt.bindString(1, question);
									stmt.bindString(2, option_a);
									stmt.bindString(3, option_b);
									stmt.bindString(4, option_c);
									stmt.bindString(5, option_d);
									stmt.bindString(6, ans);
									stmt.bindString(7, description);
									stmt.bindString(8, tag);
									stmt.bindDouble(9, is_read);
									stmt.bindString(10, exam_name);
									stmt.bindString(11, language);
									stmt.bindDouble(12, server_id);
									stmt.bindDouble(13, tag_id);
									stmt.execute();
									stmt.clearBindings();									
								}

							}
							stmt.close();
						}
					}
					// j counts insertions over all fetched files.
					total_questions_downloaded = j;

				}			
				
				if (total_questions_downloaded >= 0 ){
					// Counts questions of every language by tag_id and writes each count into the
					// category whose server_cat_id equals that tag_id. Categories with no
					// questions keep their previous total.
					String query11 = "SELECT tag_id,count(*) as num FROM ssc_gk  group by tag_id order by num desc";
									Cursor friendCursor11 = database.rawQuery(query11,null);
									friendCursor11.moveToFirst();

									if (!friendCursor11.isAfterLast()) 
									{
										do
										{
											int tag = friendCursor11.getInt(0);
											int total = friendCursor11.getInt(1);
											String query111 = "UPDATE  Category SET total_questions =" + total + " where server_cat_id = "+tag;
											database.execSQL(query111);

										}while (friendCursor11.moveToNext());
									}
									friendCursor11.close();
					
				}
				
				
				// The second database is opened only for the deletions below and is closed right
				// after them.
				final ExternalDbOpenHelper dbOpenHelper2 = new ExternalDbOpenHelper(context,context.getResources().getString(R.string.online_quiz_db_name));
				SQLiteDatabase database2 = dbOpenHelper2.openDataBase();
				
				Log.d("Yup !!","Checking Wrong Questions");

				String url111 = "https://quiz-data.example/"+language+"_wrong_questions.json";
				JSONParser jParser111 = new JSONParser();
				JSONObject json111 = jParser111.readJsonFromUrl(url111);

				JSONArray details111 = json111.getJSONArray("details");

				// Every id in this feed is deleted from ssc_gk and from current_affairs_question.
				// A failure in the second database is ignored for that id, so the loop continues.
				for(i1 =0;i1< details111.length();i1++)
				{
					JSONObject c1 = details111.getJSONObject(i1);

					server_id = Integer.parseInt(c1.getString("id"));	
					String query211 = "DELETE FROM ssc_gk where server_id =" + server_id;						
					database.execSQL(query211);
					try{
						String query_quiz ="DELETE FROM current_affairs_question where server_id =" + server_id;	
						database2.execSQL(query_quiz);
					}catch (Exception e) {
					}
				}
				database2.close();

				// The new sync row is written only when everything above succeeded. After any
				// exception the gap keeps growing, so the next run retries.
				String query_raw = "INSERT INTO last_sync (last_sync,type,language) values (?,?,?)";
				database.execSQL(query_raw, new Object[]{sync_start, type, language});
				System.out.println(query_raw);
				is_everything_ok = true;
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
			return null;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);

			Log.d("Total new questions" ,String.valueOf(total_questions_downloaded));
			try
			{
				if (is_from_gcm){
					// The setting is the value of the newest notification row of type
					// new_questions. A notification appears only when that value is 1 and at least
					// one question was inserted.
					int is_notification_enable = 0;
					String query1 = "Select value  FROM notification where type='new_questions' ORDER BY id DESC LIMIT 1";
					Cursor friendCursor1 = database.rawQuery(query1,null);
					friendCursor1.moveToFirst();

					if (!friendCursor1.isAfterLast()) 
					{
						do
						{
							is_notification_enable = friendCursor1.getInt(0);

						}while (friendCursor1.moveToNext());
					}
					friendCursor1.close();
					if (is_notification_enable==1 && total_questions_downloaded > 0)
					{
						DisplayNewQuestionNotification();
					}
					else{
						System.out.println("Notification skipped");
					}
				}
				else if (is_cancalled == false){
					Asycdialog.dismiss();
					// The checks run in order: a skipped sync, then a failure, then the number of
					// new questions.
					if (time_difference < categoty_update_frequncy)
					{
						open_dialog("Question Bank is up to date !! \n\n Last Sync " + String.valueOf(time_difference) + " Minutes Ago" );
					}	
					else if (!is_everything_ok){
						open_dialog("Something Went Wrong !!");
					}
					else if (total_questions_downloaded > 0){
						open_dialog("Downloading Complete !! \n\n Dowloaded " + String.valueOf(total_questions_downloaded) + " New Questions !!");
					}
					else{
						open_dialog("Downloading Complete !! \n\n No new Question Found" );
					}}
			}
			catch(Exception e)
			{

			}
			// The database is closed after either path, because exceptions above are caught and
			// ignored.
			database.close();
		}
	}
}
