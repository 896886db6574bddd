/*
 * Stores one news item from a push payload in the imp_news table and, when news notifications are
 * enabled, shows a notification that opens the announcement list. All work runs synchronously in
 * the constructor on the caller's thread. It opens the database, reads the language preference and
 * payload values, reformats the date and inserts the row. It then reads the notification setting,
 * closes the database and notifies. The title and news_type fields pass payload values on to
 * DisplayNewsNotification.
 */
package com.dravaza.content;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.dravaza.dailyGK.AnnouncementList;
import com.dravaza.dailyGK.R;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadNews  {
	private String news_type;
	 private String title;
	 
	Context context;
	private int online_server_id = 1000000;

	private int total_questions_downloaded = 0;
	private NotificationManager mNotificationManager;
	String type = "flash_card";

	String sync_start = "2014/08/11 20:59:34";
	String last_sync = "2014/08/11 20:59:34";
	int time_difference = 0;

	Boolean is_cancalled = false;
	Boolean is_from_gcm = false;
	private SQLiteDatabase database;

	public DownloadNews(Bundle extras, Context localContext) {
		context = localContext;
		 

		is_from_gcm = true;
		// Stays false if anything before the insert completes throws, and that suppresses the
		// notification.
		boolean is_stored = false;

		try {

			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(
					context, context.getResources().getString(
							R.string.database_name));
			database = dbOpenHelper.openDataBase();
			SharedPreferences sharepreference = PreferenceManager
					.getDefaultSharedPreferences(context);
			String language = sharepreference.getString("language", "eng");
			
			title = (String) extras.get("title");
			String url = (String) extras.get("url");
			String article = (String) extras.get("article");
			String date = (String) extras.get("date");
			String is_browser = (String) extras.get("is_browser");
			news_type = (String) extras.get("news_type");
			String expiry = (String) extras.get("expiry");
			// no_expiry and news_id arrive as strings and are parsed to int; a missing or
			// non-numeric value jumps to the catch.
			int no_expiry = Integer.parseInt((String) extras.get("no_expiry"));
			int server_id = Integer.parseInt((String) extras.get("news_id"));
			Log.e("News type", news_type);
			
			try {
				// Rewrites a yyyy-MM-dd date as MMM dd, yyyy; if parsing fails, the string is
				// stored as received.
				DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
				DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
				Date convertedDate = parser.parse(date);
				date = formatter.format(convertedDate);
			} catch (Exception e1) {

			}
			
			// insert the news item
			String query2 = "INSERT INTO  imp_news ( is_notification,news_title,news_link,language,date,article,is_browser,news_type,expiry,no_expiry,server_id ) VALUES (?, ?, ?, ?, ?,?,?,?,?,?,?)";
			SQLiteStatement stmt = database.compileStatement(query2);
			stmt.bindDouble(1, 1);
			// SQLiteStatement.bindString rejects null, so any missing text extra aborts the insert
			// into the catch.
			stmt.bindString(2, title);
			stmt.bindString(3, url);
			stmt.bindString(4, language);
			stmt.bindString(5, date);
			stmt.bindString(6, article);
			stmt.bindString(7, is_browser);
			stmt.bindString(8, news_type);
			stmt.bindString(9, expiry);
			stmt.bindDouble(10, no_expiry);
			stmt.bindDouble(11, server_id);
			stmt.execute();
			stmt.clearBindings();
			is_stored = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// are news notifications enabled
		int is_notification_enable = 0;

		// Only the newest 'news' setting row counts; with no row the value stays 0 and no
		// notification is shown.
		String query1 = "Select value  FROM notification where type='news' ORDER BY id DESC LIMIT 1";

		Cursor friendCursor1 = database.rawQuery(query1, null);
		friendCursor1.moveToFirst();
		if (!friendCursor1.isAfterLast()) {

			do {

				is_notification_enable = friendCursor1.getInt(0);
			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();
		// The database is closed before notifying, since the notification uses only the stored
		// fields.
		database.close();
		if (is_notification_enable == 1 && is_stored) {
			
			DisplayNewsNotification();
		} else {
			System.out.println("Notification skipped");
		}

	}

	/**
	 * This method displays a notification for the news item once it's stored, if the user has enabled the notifications.
	 */
	@SuppressWarnings("deprecation")
	private void DisplayNewsNotification() {

		// Notification display from here
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String local_title = title;
		Intent intent = new Intent(context, AnnouncementList.class);
		// AnnouncementList receives news_type as list_type. Request code 0 with
		// FLAG_UPDATE_CURRENT replaces the extras of any earlier pending intent.
		intent.putExtra("list_type", news_type);
		intent.putExtra("source", "notification");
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
		// Auto-cancel clears the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// notification id 0 is used for news
		mNotificationManager.notify(0, notification);

		Log.d("", "Notification sent successfully.");
	}

}
