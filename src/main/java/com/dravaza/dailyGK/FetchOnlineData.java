/*
 * Screen from which the user downloads more questions, theory topics and flash cards. Each row
 * checks for a network, sends an analytics screen view and then builds a Download* object with
 * this activity. When it opens, the screen shows how many rows the local database holds in each
 * content table for the language saved in preferences. The database stays open for the life of the
 * activity and is closed in onDestroy. The "source" extra decides whether back returns to
 * MainActivity.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.content.DownloadCard;
import com.dravaza.content.DownloadDetailCA;
import com.dravaza.content.DownloadQuestions;
import com.dravaza.content.DownloadTheory;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

@SuppressLint("SimpleDateFormat")
public class FetchOnlineData extends ActionBarActivity {
	
	/**
	 * The click listeners use this to show their toasts.
	 */
	Context context;
	SharedPreferences sharepreference;

	/**
	 * Opened in onCreate for the count queries and closed in onDestroy.
	 */
	private SQLiteDatabase database;
	
	/**
	 * Filters every count query. It falls back to "eng" when no language has been saved.
	 */
	private String language;
	/**
	 * Holds "notification" when the screen is opened from the splash, "none" when the extras have
	 * no source, and "" when reading the extras throws, for example because getExtras() returned
	 * null.
	 */
	private String source;
	
	@SuppressLint("SimpleDateFormat")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fetch_online);
    	
        context = this;
        
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");
		
		getSupportActionBar().setTitle("Update Questions");
        
        try{
			if(getIntent().getExtras().getString("source") != null)
				source = getIntent().getExtras().getString("source");
			else
				source = "none";
		}catch(Exception e){
			source = "";
		}
		
        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		database = dbOpenHelper.openDataBase();
        
        RelativeLayout rl_fetach_theory = (RelativeLayout)findViewById(R.id.rl_fetach_theory);
        rl_fetach_theory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection()){
					// The screen name is the app name plus a label for the button, and it is sent
					// as a screen-view hit for each download request.
					Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
					t.setScreenName(getResources().getString(R.string.app_name) + " DownloadTheory Button");
					t.send(new HitBuilders.AppViewBuilder().build());
					new DownloadTheory(FetchOnlineData.this);
				}
				else{
					Toast.makeText(context, "You need to have a working internet !!", Toast.LENGTH_LONG).show();
				}
	  		}
		});
        
        RelativeLayout rl_fetach_questions = (RelativeLayout)findViewById(R.id.rl_fetach_questions);
        rl_fetach_questions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection()){
					Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
					t.setScreenName(getResources().getString(R.string.app_name) + " DownloadQuestions Button");
					t.send(new HitBuilders.AppViewBuilder().build());
					new DownloadQuestions(FetchOnlineData.this);
				}
				else{
					Toast.makeText(context, "You need to have a working internet !!", Toast.LENGTH_LONG).show();
				}
	  		}
		});
        
        RelativeLayout rl_fetach_cards = (RelativeLayout)findViewById(R.id.rl_fetach_cards);
        rl_fetach_cards.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection()){
					Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
					t.setScreenName(getResources().getString(R.string.app_name) + " DownloadCard Button");
					t.send(new HitBuilders.AppViewBuilder().build());
					new DownloadCard(FetchOnlineData.this);
				}
				else{
					Toast.makeText(context, "You need to have a working internet !!", Toast.LENGTH_LONG).show();
				}
	  		}
		});
        
        RelativeLayout rl_fetach_c_a = (RelativeLayout)findViewById(R.id.rl_fetach_c_a);
        // This row is hidden, so its listener only fires if some other code makes it visible
        // again.
        rl_fetach_c_a.setVisibility(View.GONE);
        rl_fetach_c_a.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(haveNetworkConnection()){
					Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
					t.setScreenName(getResources().getString(R.string.app_name) + " DownloadDetailCA Button");
					t.send(new HitBuilders.AppViewBuilder().build());
					new DownloadDetailCA(FetchOnlineData.this);
				}
				else{
					Toast.makeText(context, "You need to have a working internet !!", Toast.LENGTH_LONG).show();
				}
	  		}
		});
        
        
		// count(*) always returns exactly one row, so this do-while runs once. The language is
		// bound as a parameter rather than pasted into the SQL.
		String query = "Select count(*) as num  FROM ssc_gk where language = ?";
    	Cursor friendCursor = database.rawQuery(query, new String[] { language });
    	friendCursor.moveToFirst();
    	if (!friendCursor.isAfterLast()) {
    		do {
    			int toatal_questions = friendCursor.getInt(0);
    			
    			TextView tv_available_questions = (TextView)findViewById(R.id.tv_available_questions);
    			tv_available_questions.setText("Available Qtestions : " + toatal_questions);
    			
    		} while (friendCursor.moveToNext());
    	}
    	friendCursor.close();
    	
    	
    	// Same single-row count pattern, for the flash card table.
    	query = "Select count(*) as num  FROM cards where language = ?";
    	friendCursor = database.rawQuery(query, new String[] { language });
    	friendCursor.moveToFirst();
    	if (!friendCursor.isAfterLast()) {
    		do {
    			int total_flash_card = friendCursor.getInt(0);
    			
    			TextView tv_available_cards = (TextView)findViewById(R.id.tv_available_cards);
    			tv_available_cards.setText("Available Cards : " + total_flash_card);
    			
    		} while (friendCursor.moveToNext());
    	}
    	friendCursor.close();
    	
    	
    	// Same pattern, for the theory table.
    	query = "Select count(*) as num  FROM theory where language = ? ";
    	friendCursor = database.rawQuery(query, new String[] { language });
    	friendCursor.moveToFirst();
    	if (!friendCursor.isAfterLast()) {
    		do {
    			int total_articles = friendCursor.getInt(0);
    			
    			TextView tv_available_theory = (TextView)findViewById(R.id.tv_available_theory);
    			tv_available_theory.setText("Available Topics : " + total_articles );
    			
    		} while (friendCursor.moveToNext());
    	}
    	friendCursor.close();
    	
    	
    	
    	// This count is shown in the row that is hidden above.
    	query = "Select count(*) as num  FROM detailed_current_affairs_questions where language = ?";
    	friendCursor = database.rawQuery(query, new String[] { language });
    	friendCursor.moveToFirst();
    	if (!friendCursor.isAfterLast()) {
    		do {
    			int total_ca = friendCursor.getInt(0);
    			
    			TextView tv_available_c_a = (TextView)findViewById(R.id.tv_available_c_a);
    			tv_available_c_a.setText("Available Articles : " + total_ca );
    			
    		} while (friendCursor.moveToNext());
    	}
    	friendCursor.close();
	}
	

	/**
	 * Scans every network the system reports and returns true if any WIFI or MOBILE network (type
	 * name compared case-insensitively) is connected. Other types are ignored. For example, WiFi
	 * off and mobile data connected gives true.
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
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with openDataBase in onCreate.
		database.close();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// A launch from a notification comes through ExamGkSplashOther, which finishes itself, so
		// MainActivity is started here to give back a place to go.
		if(source.equals("notification")){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
		}
		finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with reportActivityStop in onStop so analytics sees this activity's visible
		// period.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
