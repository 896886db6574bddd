/*
 * Counts app launches in the default shared preferences. Once there have been at least 7 launches
 * and 3 days have passed since the first, it shows a dialog asking for a rating. Either dialog
 * button sets dontshowagain, after which app_launched returns at once and stops counting. The rate
 * button also records is_app_rated and opens the app's store page.
 */
package com.dravaza.dailyGK.helper;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

// Asks for a rating once the app has been used for some days and launches
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		if (prefs.getBoolean("dontshowagain", false)) return;

		SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		long date_firstlaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored 0 means no launch was recorded yet, so the first call stamps the current time.
		if (date_firstlaunch == 0) {
			date_firstlaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstlaunch);
		}
		editor.commit();

		// The 24L forces long arithmetic, so 3 days comes to 259,200,000 ms without int overflow.
		// The count keeps rising, so the dialog shows on every launch past both thresholds until
		// one of its buttons is pressed.
		if (launch_count >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= date_firstlaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.dialog_rate_this_app);
		dialog.setTitle("Did you like this app?");

		TextView go_to_button = (TextView) dialog.findViewById(R.id.b_go_to_button);
		TextView cancel_button = (TextView) dialog.findViewById(R.id.b_cancel_button);
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("dontshowagain", true).commit();
				dialog.dismiss();
			}
		});
		go_to_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("is_app_rated", 1);
				editor.putBoolean("dontshowagain", true);
				editor.commit();
				try {
					// The market: link needs an installed store app. If no activity handles it,
					// the web store page is opened instead.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravaza.dailyGK")));
				} catch (ActivityNotFoundException e) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dravaza.dailyGK")));
				}
			}
		});
		dialog.show();
	}
}
