/*
 * Builds a three-tab screen whose tabs depend on the required "type" extra, each tab hosting
 * another activity started with its own intent extras. "news_alert" gives General, Jobs and
 * Article tabs over AnnouncementList, and may pick a starting tab from a "tab_index" extra.
 * "online_quiz" gives Daily, Weekly and MadQuiz tabs over DailyQuizList, and any other type gives
 * Daily, Monthly and Extra tabs over DailyCurrentAffairsList. Every hosted activity receives
 * "list_type", and the quiz and current-affairs ones also receive "type".
 */
package com.dravaza.dailyGK;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.GoogleAnalyticsApp.TrackerName;

public class LiveNewsImpTabs extends TabActivity{
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	setContentView(R.layout.display_question_main);
	// The extras and "type" are required, because the branching below calls equals on this value.
	String type = getIntent().getExtras().getString("type");
	Tracker ttt = ((GoogleAnalyticsApp) getApplication()).getTracker(
			TrackerName.APP_TRACKER);
	// Screen name is the app name, a space and the raw type, for example the app name followed by
	// " online_quiz".
	ttt.setScreenName(getResources().getString(R.string.app_name)+" "+type);

	ttt.send(new HitBuilders.AppViewBuilder().build());


	
    TabHost tabHost = getTabHost();  // The activity TabHost
    if(type.equals("news_alert"))
	{
    	TabSpec General = tabHost.newTabSpec("General");
        // setting General
        General.setIndicator("General");
        // Same cached tracker as above. These three per-tab hits are all sent during onCreate,
        // before any tab is chosen, not when the user switches tabs.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
				TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name)+" News Alert General page");

		t.send(new HitBuilders.AppViewBuilder().build());

        Intent GeneralIntent = new Intent(this, AnnouncementList.class);
        // Each tab runs the same activity; only the list_type value tells it which list to show.
        GeneralIntent.putExtra("list_type", "General");
        General.setContent(GeneralIntent);
        
 
        //  Jobs
        
        TabSpec Jobs = tabHost.newTabSpec("Jobs");
        Jobs.setIndicator("Jobs");
       Tracker tt = ((GoogleAnalyticsApp) getApplication()).getTracker(
				TrackerName.APP_TRACKER);
		tt.setScreenName(getResources().getString(R.string.app_name)+" News Alert Job page");

		tt.send(new HitBuilders.AppViewBuilder().build());

        Intent JobsIntent = new Intent(this, AnnouncementList.class);
        JobsIntent.putExtra("list_type", "Jobs");
        Jobs.setContent(JobsIntent);
        
        // Article
        
        TabSpec Article = tabHost.newTabSpec("Article");
        Article.setIndicator("Article");
        Tracker tttt = ((GoogleAnalyticsApp) getApplication()).getTracker(
				TrackerName.APP_TRACKER);
		tttt.setScreenName(getResources().getString(R.string.app_name)+" News Alert Article page");

		tttt.send(new HitBuilders.AppViewBuilder().build());

        Intent ArticleIntent = new Intent(this, AnnouncementList.class);
        ArticleIntent.putExtra("list_type", "Article");
        Article.setContent(ArticleIntent);
        
        
 
        // Adding all TabSpec to TabHost
        tabHost.addTab(General); // Adding General tab
        tabHost.addTab(Jobs); // Adding Jobs tab
        tabHost.addTab(Article); // Adding Article tab
         
        // an optional "tab_index" extra selects the starting tab
        try{
    	// A missing tab_index gives null, and Integer.valueOf then throws; the empty catch keeps
    	// the first tab, General. A value of "2" opens Article.
    	Bundle extras = getIntent().getExtras();
    	if(extras !=null)
    	{
    		String value = extras.getString("tab_index");
    		tabHost.setCurrentTab(Integer.valueOf(value));
		}
    	}
	     catch(Exception e){}
	}
    
    
    
    else if(type.equals("online_quiz"))
	{
    	// DailyQuiz Quiz
        
        TabSpec DailyQuiz = tabHost.newTabSpec("Daily");
        // setting DailyQuiz
        DailyQuiz.setIndicator("Daily");
        // The quiz tabs pass "type" along as well, so the hosted list knows which screen launched
        // it.
        Intent DailyQuizIntent = new Intent(this, DailyQuizList.class);
        DailyQuizIntent.putExtra("list_type", "daily");
        DailyQuizIntent.putExtra("type", type);
        DailyQuiz.setContent(DailyQuizIntent);
        
 
        //  Weekly Quiz
        
        TabSpec WeeklyQuiz = tabHost.newTabSpec("Weekly");
        WeeklyQuiz.setIndicator("Weekly");
        Intent WeeklyQuizIntent = new Intent(this, DailyQuizList.class);
        WeeklyQuizIntent.putExtra("list_type", "Weekly");
        WeeklyQuizIntent.putExtra("type", type);
        WeeklyQuiz.setContent(WeeklyQuizIntent);
        
        // Mad Quiz
        
        TabSpec MadQuiz = tabHost.newTabSpec("MadQuiz");
        // The tag "MadQuiz" identifies the tab; the indicator is only its visible label.
        MadQuiz.setIndicator("MadQuiz™");
        Intent MadQuizIntent = new Intent(this, DailyQuizList.class);
        MadQuizIntent.putExtra("list_type", "MadQuiz");
        MadQuizIntent.putExtra("type", type);
        MadQuiz.setContent(MadQuizIntent);
        
        
 
        // Adding all TabSpec to TabHost
        tabHost.addTab(DailyQuiz); // Adding DailyQuiz tab
        tabHost.addTab(WeeklyQuiz); // Adding Weekly Quiz tab
        tabHost.addTab(MadQuiz); // Adding Mad Quiz tab
        
	}
    
    else{
    // DailyQuiz Quiz
    
	
	
    TabSpec DailyQuiz = tabHost.newTabSpec("Daily");
    // setting DailyQuiz
    DailyQuiz.setIndicator("Daily");
    // Fallback for any type other than the two above, so an unexpected value still produces a
    // current-affairs screen.
    Intent DailyQuizIntent = new Intent(this, DailyCurrentAffairsList.class);
    DailyQuizIntent.putExtra("list_type", "daily");
    DailyQuizIntent.putExtra("type", type);
    DailyQuiz.setContent(DailyQuizIntent);
    
    
    TabSpec MonthlyQuiz = tabHost.newTabSpec("Monthly");
    MonthlyQuiz.setIndicator("Monthly");
    Intent MonthlyQuizIntent = new Intent(this, DailyCurrentAffairsList.class);
    MonthlyQuizIntent.putExtra("list_type", "monthly");
    MonthlyQuizIntent.putExtra("type", type);
    MonthlyQuiz.setContent(MonthlyQuizIntent);
    
    

    TabSpec OtherQuiz = tabHost.newTabSpec("Other");
    // The tab's tag is "Other" but its label reads "Extra"; the hosted list receives "Other" as
    // list_type.
    OtherQuiz.setIndicator("Extra");
    Intent OtherQuizIntent = new Intent(this, DailyCurrentAffairsList.class);
    OtherQuizIntent.putExtra("list_type", "Other");
    OtherQuizIntent.putExtra("type", type);
    OtherQuiz.setContent(OtherQuizIntent);
    


    // Adding all TabSpec to TabHost
    tabHost.addTab(DailyQuiz); // Adding DailyQuiz tab
    tabHost.addTab(MonthlyQuiz); // Adding Monthly Quiz tab
    tabHost.addTab(OtherQuiz); // Adding Other tab
    }
    



	
}
	@Override
	protected void onStart() {
		super.onStart();
		// Start and stop reports are paired so analytics tracks how long this tab screen is
		// visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
