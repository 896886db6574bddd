/*
 * Syncs locally stored theory articles with a remote JSON feed and reports the outcome. Either
 * constructor opens the database and starts GetCaFromServer at once. Its three phases share this
 * object's fields. onPreExecute reads the newest local article id and the minutes since the last
 * sync. doInBackground downloads new articles, rewrites priorities and deletes removed ones.
 * onPostExecute shows a notification when the sync came from GCM, or a result dialog when it was
 * started by hand, and then closes the database.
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
import android.content.res.Resources;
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

public class DownloadTheory  {


	/**
	 * Upper bound from the server; the download phase runs only while this is greater than
	 * current_local_question_id.
	 */
	private int online_server_id=1000000;    //  Newest question id available on server
	/**
	 * Filled in onPreExecute; stays 0 when no article exists for the language, so every article id
	 * above 0 is fetched.
	 */
	private  int  current_local_question_id=0;    //  Newest question id stored locally
	/**
	 * Incremented once per inserted row and read by both the dialog and the notification text.
	 */
	private  int  total_article_download=0;

	String type="theory";
	/**
	 * Replaced in onPreExecute by the formatted current time, which is written to last_sync when
	 * the sync succeeds.
	 */
	String sync_start ="2015/08/11 20:59:34";
	String last_sync ="2015/08/11 20:59:34";

	/**
	 * Absolute minutes between last_sync and sync_start; 720 or more lets the download run.
	 */
	int time_difference=0;

	/**
	 * Set true only after the last_sync row is written, so any exception in the background leaves
	 * it false.
	 */
	Boolean is_everything_ok = false;  
	Boolean is_cancalled=false;
	Boolean is_from_gcm=false;

	Context context;
	private SQLiteDatabase database;



	private NotificationManager mNotificationManager;


	public DownloadTheory  (Context localContext) {
		context = localContext;
		// Integer.MAX_VALUE makes the id check pass for any stored id below that value, so a
		// manual update always attempts the download once the 12-hour window allows it.
		online_server_id= Integer.MAX_VALUE;
		is_from_gcm=false;

		Log.d("Update Button Pressed", "Checking new Theory");

		try{
			 ExternalDbOpenHelper dbOpenHelper =new ExternalDbOpenHelper(context,  context.getResources().getString(R.string.database_name));
			database=dbOpenHelper.openDataBase();  

			// Instance fields of the task, including its ProgressDialog and language, are set up
			// here on the constructing thread before execute() runs.
			GetCaFromServer gatedata = new GetCaFromServer();
			gatedata.execute();
	


		} catch (Exception e) {
			e.printStackTrace(); 
		}
	}

	public DownloadTheory  (Bundle extras , Context localContext) {
		context = localContext;      // question_id comes from the GCM message
		// The value must be a numeric string; otherwise parseInt throws before the database is
		// opened and no task starts.
		online_server_id = Integer.parseInt((String) extras.get("question_id"));
		Log.d("New Questions", "Checking new Theory");
		is_from_gcm =true;

		try{
			ExternalDbOpenHelper dbOpenHelper =new ExternalDbOpenHelper(context,  context.getResources().getString(R.string.database_name));
			database=dbOpenHelper.openDataBase();  

			GetCaFromServer gatedata = new GetCaFromServer();
			gatedata.execute();




		} catch (Exception e) {
			e.printStackTrace(); 
		} 


	}




	/**
	 * Builds a title-less dialog from the sync layout; its finish button only dismisses it.
	 */
	private void open_dialog(String message)
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);
		TextView cancel_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
		TextView tv_sync_message = (TextView) dialog.findViewById(R.id.tv_sync_message);
		tv_sync_message.setText(message);
		dialog.show();
		cancel_button.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();

			}
		});

	}




	
	private void DisplayNewArticlesNotification() {	
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Resources resources = context.getResources();
		String local_title ="";


		// With 3 downloads the text reads "3 New  Detailed Articles Added".
		local_title =  total_article_download+" New  Detailed Articles Added";  

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("source","notification");
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// "source" extra on each call.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(context)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(resources.getString(R.string.app_name)) 
		.setStyle(new NotificationCompat.BigTextStyle()
		.bigText(local_title))
		.setContentText(local_title);

		mBuilder.setContentIntent(contentIntent);
		Notification n = mBuilder.build();
		// Auto-cancel removes the notification when the user taps it.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		// A fixed id of 2 replaces any earlier new-article notification instead of stacking
		// another.
		mNotificationManager.notify(2, n);
		Log.d("", "Notification sent successfully.");
	}




	
	
	
	 class GetCaFromServer extends AsyncTask<Void, Void, Void>  {
		 ProgressDialog Asycdialog = new ProgressDialog(context);
		 SharedPreferences sharepreference =PreferenceManager.getDefaultSharedPreferences(context);
		 /**
		  * Falls back to "eng"; the language selects both the rows read and the feed files
		  * requested.
		  */
		 String language = sharepreference.getString("language", "eng"); 
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				
				// Syncs triggered by GCM run silently, and the progress dialog only appears for
				// manual updates.
				if(is_from_gcm==false)
				{
				Asycdialog.setMessage("Checking server for new Articles...\n\n Estimated Time : \n For 2G: 90 Seconds \n For 3G: 15 Seconds");
				Asycdialog.setCancelable(true);
				Asycdialog.show();
				}

				
				//  Read highest server_id stored locally
				String query="Select server_id  FROM theory  where language = '"+language+"'  ORDER BY server_id DESC LIMIT 1";     
				Cursor friendCursor = database.rawQuery(query, null);
				friendCursor.moveToFirst();

				// With LIMIT 1 this loop runs at most once; an empty result leaves the field
				// unchanged.
				while (friendCursor.isAfterLast() == false)
				{
					current_local_question_id = friendCursor.getInt(0); 
					friendCursor.moveToNext();
				}
				friendCursor.close();


				// Read Time now and time of last syn
				String last_sync_query="Select last_sync  FROM last_sync where type='"+type+"' and language = '"+language+"' ORDER BY id DESC LIMIT 1";   
				Cursor last_sync_cursor = database.rawQuery(last_sync_query, null);
				last_sync_cursor.moveToFirst();
				
				while (last_sync_cursor.isAfterLast() == false)
				{
					last_sync = last_sync_cursor.getString(0);
					// A NULL stored timestamp falls back to the default string so that parsing
					// below still works.
					if(last_sync==null)
					{
						last_sync = "2015/08/11 20:59:34"; 
					}
					last_sync_cursor.moveToNext();
				}
				last_sync_cursor.close();
			
				
				//  Calculate system date and time diffrence
				try{
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				sync_start = dateFormat.format(cal.getTime());
				Date d1 = null;
				Date d2 = null;
				d1 = dateFormat.parse(last_sync);
				d2 = dateFormat.parse(sync_start);
				long diff = d2.getTime() - d1.getTime();
				// Milliseconds become whole minutes; for example, a gap of 13 hours is 46,800,000
				// ms, which gives 780.
				time_difference = (int) (diff / (60 * 1000));
				// The absolute value keeps a last_sync later than the device clock from turning
				// into a negative gap.
				time_difference = Math.abs(time_difference);
				
				Log.d("Time diffrence in last sync", String.valueOf(time_difference)+" Minutes");

				}
				catch (Exception e) {
					e.printStackTrace();
				}
			
			}
		

		@Override
		protected Void doInBackground(Void... params) {
			
			// For example, 300 minutes skips all network work, and onPostExecute then reports
			// "Last Sync 300 Minutes Ago".
			if(time_difference >= 720) // At least 12 hours since last sync
			{

			try {

				

				if (online_server_id>current_local_question_id)
				{

					String topic_list_url =  "https://content.example/"+language+"_topic_list.json" ;
					JSONParser topic_list_parser = new JSONParser();
					JSONObject topic_list_json=topic_list_parser.readJsonFromUrl(topic_list_url); 
					JSONArray topic_list_details = topic_list_json.getJSONArray("details");
					// Each topic-list entry names a file and its highest article id; files whose
					// end is below the newest local id are skipped entirely.
					for(int i=0; i<topic_list_details.length();i++)
					{
						JSONObject c = topic_list_details.getJSONObject(i);
						int question_end = Integer.parseInt(c.getString("end"));
						// For example, with local id 480 a file ending at 500 is fetched, and in
						// it only ids 481 and up are inserted.
						if(current_local_question_id<=question_end)
						{
					    String url =   c.getString("url");
					 	JSONParser jParser = new JSONParser();
				      	JSONObject json=jParser.readJsonFromUrl(url); 
					    JSONArray details = json.getJSONArray("details");
					    
					    String query2 = "INSERT INTO  theory ( server_id, topic,subtopic,description,source,last_updated,written_by,priority,subject,language) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?,?)";
						// Compiled once per topic file and reused for each row; clearBindings
						// resets it between inserts.
						SQLiteStatement stmt =database.compileStatement(query2);

					    for(int j=0; j<details.length();j++)
					      	{
					      		 JSONObject article = details.getJSONObject(j);
					      		 if(current_local_question_id<Integer.parseInt(article.getString("id")))
					      		 {
					      			 	int server_id             =  Integer.parseInt(article.getString("id"));
					      			 	
					      			 	total_article_download++; 
					      			 	String topic              =  article.getString("topic");
					      			 	String subtopic           =  article.getString("subtopic");
					      			 	String description        =  article.getString("description");
					      			 	String source             =  article.getString("source");
					        			String last_updated       =  article.getString("add_date");
					        			String written_by         =  article.getString("written_by");
					        			String exam_name          =  article.getString("exam_name");
					        		    int    priority            =  Integer.parseInt(article.getString("priority"));
					        		    
					        		    
										stmt.bindDouble(1, server_id);
										stmt.bindString(2, topic);
										stmt.bindString(3, subtopic);
										stmt.bindString(4, description);
										stmt.bindString(5, source);
										stmt.bindString(6, last_updated);
										stmt.bindString(7, written_by);
										stmt.bindDouble(8, priority);
										stmt.bindString(9, exam_name);
										stmt.bindString(10, language);
										stmt.execute();
										stmt.clearBindings();

					            }
					      		 
					        
					      	}
					    stmt.close();
						}
					}
					
					
					// Update Priority 
					
					String priority_url =  "https://content.example/"+language+"_topics_priority.json" ;
					JSONParser priority_parser = new JSONParser();
					JSONObject priority_json=priority_parser.readJsonFromUrl(priority_url); 
					JSONArray priority_details = priority_json.getJSONArray("details");
					// Overwrites four priority columns for each listed id; ids with no local row
					// match nothing.
					for(int i=0; i<priority_details.length();i++)
					{
						
				      	JSONObject c = priority_details.getJSONObject(i);
				      	
				      	int server_id     =  Integer.parseInt(c.getString("id"));
				      	int priority      =  Integer.parseInt(c.getString("priority"));
				      	int exam_pri      =  Integer.parseInt(c.getString("exam_pri"));
				      	int topic_pri     =  Integer.parseInt(c.getString("topic_pri"));
				      	int sub_pri       =  Integer.parseInt(c.getString("sub_pri"));
				      	

				      	String update_query = "UPDATE theory set priority = "+priority+", exam_pri = "+exam_pri+", topic_pri = "+topic_pri+", sub_pri = "+sub_pri+" where server_id ="+server_id;
				      	database.execSQL(update_query);
						
				
					}
					
					
					// Delete deleted records
					
					String deleted_url =  "https://content.example/"+language+"_deleted_topics.json" ;
					JSONParser deleted_parser = new JSONParser();
					JSONObject deleted_json = deleted_parser.readJsonFromUrl(deleted_url); 
					JSONArray deleted_details = deleted_json.getJSONArray("details");
					// Removes every local row whose server_id appears in the deleted list.
					for(int i=0; i<deleted_details.length();i++)
					{
				      	JSONObject c = deleted_details.getJSONObject(i);
				      	
				      	int server_id     =  Integer.parseInt(c.getString("id"));
				      	
				      	String delete_query = "DELETE FROM theory where server_id ="+server_id;
				      	database.execSQL(delete_query);
				      	
					}
					

					


				}
				// Written even when the id check skipped all downloads, so the next manual check
				// within 720 minutes reports up to date. An exception earlier skips this insert,
				// and the next attempt is not blocked.
				String query_raw="INSERT INTO last_sync (last_sync,type,language) values ('"+sync_start+"','"+type+"','"+language+"')";
				database.execSQL(query_raw);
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
			Log.d("Total new Article",String.valueOf(total_article_download));

			try{
				// GCM runs notify only when the newest notification setting row holds 1 and at
				// least one article was inserted.
				if(is_from_gcm==true)
				{
					int is_notification_enable=0;
					// An empty notification table leaves is_notification_enable at 0, so no
					// notification is shown.
					String notification_query="Select value  FROM notification where type='new_theory' ORDER BY id DESC LIMIT 1";   
					Cursor notification_cursor = database.rawQuery(notification_query, null);
					notification_cursor.moveToFirst();
					while (notification_cursor.isAfterLast() == false)
					{
						is_notification_enable = notification_cursor.getInt(0);
						notification_cursor.moveToNext();
					}
					notification_cursor.close();
			     
				if( is_notification_enable == 1 && total_article_download > 0)
			        	{
				DisplayNewArticlesNotification();
			        	}
			        	else
			        	{
			    		System.out.println("Notification skipped");
			        	}
				}
				else
				{
					if(is_cancalled==false)
					{
				Asycdialog.dismiss();
				// Branch order matters: a recent sync is reported first, then a failure, then the
				// download count.
				if(time_difference < 720)
				{
				  open_dialog("Theory Articles are up to date !! \n\n Last Sync "+String.valueOf(time_difference)+" Minutes Ago");
				}
				else if(is_everything_ok==false)
				{
					open_dialog("Something Went Wrong !!");
				}
				else
				{
					 if(total_article_download>0)
				     {
						  open_dialog("Downloading Complete !! \n\n Dowloaded "+String.valueOf(total_article_download)+" New Articles !!");
				     }
					 else
					 {
						  open_dialog("Downloading Complete !! \n\n No new Articles Found");
					 }
				}
					}
				}
			}
			catch (Exception e) {
			}
				// The database is closed after every run, even if the block above threw, so this
				// object cannot sync again; a new one must be constructed.
				is_cancalled = false;
				database.close();
		} 
	

}


        
	    



	
	
	
	
}
