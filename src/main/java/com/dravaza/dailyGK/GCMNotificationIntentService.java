/*
 * Handles Google Cloud Messaging intents passed on by GcmBroadcastReceiver and dispatches each
 * data message on its "type" extra. Content types hand the whole extras bundle to a Download*
 * helper. "new_app_launch" parses JSON from the "url" extra into preferences on an AsyncTask.
 * "imp_link" always posts a notification, and any other type posts one only when the notification
 * preference allows it. A tapped notification opens ExamGkSplashOther, which routes on the same
 * extras. The wake lock is released at the end of every intent.
 */
package com.dravaza.dailyGK;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dravaza.content.DownloadCard;
import com.dravaza.content.DownloadDailyCA;
import com.dravaza.content.DownloadDailyQuiz;
import com.dravaza.content.DownloadDetailCA;
import com.dravaza.content.DownloadNews;
import com.dravaza.content.DownloadQuestions;
import com.dravaza.content.DownloadTheory;

import org.json.JSONArray;
import org.json.JSONObject;

public class GCMNotificationIntentService extends IntentService {
	
	/**
	 * Every notification uses this one id, so a new notification replaces the one already shown.
	 */
	public static final int NOTIFICATION_ID = 1;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;
	
	/**
	 * JSON text taken from the "url" extra. It is set before the AsyncTask runs, because the
	 * background thread reads it from this field.
	 */
	private String new_app_details = "";
	
	public static final String TAG = "GCMNotificationIntentService";
	Bundle extras;
	
	private SharedPreferences sharepreference;
	
	public GCMNotificationIntentService() {
		// Names the worker thread. IntentService handles intents one at a time on that thread.
		super("GcmIntentService");
	}
	
	
	@Override
	protected void onHandleIntent(Intent intent) {
		extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Empty extras skip all handling but still reach the wake-lock release below.
		if (!extras.isEmpty()) {
			// Send-error and deleted message types are received but ignored.
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				
				String type =  (String) extras.get("type");
				
				if(type.equals("new_questions")){
					new DownloadQuestions(extras, this);
				}
				else if(type.equals("new_theory")){
					new DownloadTheory(extras, this);
				}
				else if(type.equals("new_detailed_current_affairs")){
					new DownloadDetailCA(extras, this);
				}
				else if(type.equals("new_cards")){
					new DownloadCard(extras, this);
				}
				else if(type.equals("new_app_launch")){
					// For this type the "url" extra carries JSON, not a link.
					this.new_app_details = (String) extras.get("url");
					
					GetNewAppDetailsFromServer gatedata = new GetNewAppDetailsFromServer();
					gatedata.execute();
				}
				else if(type.equals("news")){
					new DownloadNews(extras, this);
				}
				else if(type.equals("current_affair")){
					new DownloadDailyCA(extras, this);
				}
				else if(type.equals("online_quiz")){
					new DownloadDailyQuiz(extras, this);
				}
				else if(type.equals("imp_link")){
					// Important links skip the enable preference and are always posted.
					sendNotification((String) extras.get("type"), (String) extras.get("language"), (String) extras.get("title"), (String) extras.get("url"), (String) extras.get("question_ids"));
				}
				else{
					sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
					// Defaults to 1, so notifications stay on unless the preference holds another
					// value.
					int is_notification_enable = sharepreference.getInt("is_notification_enable", 1);
					
					if(is_notification_enable == 1){
						sendNotification((String) extras.get("type"), (String) extras.get("language"), (String) extras.get("title"), (String) extras.get("url"), (String) extras.get("question_ids"));
					}
					else{
						System.out.println("Notification Skipped");
					}
				}
			}
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	
	// Put the message into a notification and post it.
	private void sendNotification(String type, String language, String title, String url, String question_ids) {
		
		Log.d(TAG, "Preparing to send notification...: " + title);
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// Replaces the MainActivity intent above: taps always go to the splash, which chooses the
		// screen from "type".
		intent = new Intent(getApplicationContext(), ExamGkSplashOther.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		intent.putExtra("language", language);
		intent.putExtra("type", type);
		intent.putExtra("question_ids", question_ids);
		
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
		// extras, so a tap always carries the latest message's values.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.ic_launcher)
		        .setContentTitle(getResources().getString(R.string.app_name))
		        .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
		        .setContentText(title);
		
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		// Auto-cancel removes the notification when tapped. DEFAULT_ALL adds the default sound,
		// vibration and lights.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults|=Notification.DEFAULT_ALL;
		mNotificationManager.notify(NOTIFICATION_ID, notification);
	
		Log.d(TAG, "Notification sent successfully.");
	}
	
	/**
	 * Parses the JSON already held in new_app_details off the main thread and makes no network
	 * request.
	 */
	class GetNewAppDetailsFromServer extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
					
			try {
				// Expected shape is an object with a "newapp" array whose entries have string
				// fields id, name, package_name, full_url, tag_line, icon_url and launch_date. The
				// id is parsed to an int.
				JSONObject jsonobject = new JSONObject(new_app_details);
				JSONArray jsonarray = jsonobject.getJSONArray("newapp");
				
				
				System.out.println(new_app_details);
				
				// Each entry writes the same keys, so the last entry wins. With two entries,
				// preferences end up with the second. Each entry also sets "diaplay_ads" to "yes"
				// and resets the displayed count to 0.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject c = jsonarray.getJSONObject(i);
					
					SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(GCMNotificationIntentService.this);
					SharedPreferences.Editor editor = sharepreference.edit();
					editor.putString("diaplay_ads", "yes");
					editor.putInt("numberofnewappdisplayed", 0);
					
					editor.putInt("id", Integer.parseInt(c.getString("id")));
					editor.putString("name", c.getString("name"));
					editor.putString("package_name", c.getString("package_name"));
					editor.putString("full_url", c.getString("full_url"));
					editor.putString("tag_line", c.getString("tag_line"));
					// The JSON "icon_url" is stored under the key "icon".
					editor.putString("icon", c.getString("icon_url"));
					editor.putString("launch_date", c.getString("launch_date"));
					editor.commit();
				}
				
			} catch (Exception e) {
				// A parse error stops the loop, and entries already committed stay stored.
				e.printStackTrace();
			}
			return null;
		}
	}
}
