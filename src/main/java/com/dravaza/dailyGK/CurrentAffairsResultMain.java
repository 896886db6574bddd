/*
 * Shows the results of a current-affairs quiz as three tabs, Result, Answers and Analysis, in that
 * order, each running its own activity. onCreate copies the four extras it was started with into
 * each tab's intent unchanged, so the caller must supply them. It also loads an interstitial ad,
 * which the back key shows later if the ad is ready by then.
 */
package com.dravaza.dailyGK;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class CurrentAffairsResultMain extends TabActivity {
	private InterstitialAd interstitial;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.display_question_main);
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(this.getResources().getString(R.string.Interstitial_AD_UNIT_ID));
		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice("AE757CC62D85F0227C81B69352CA6486")
		.build();
		interstitial.loadAd(adRequest);
		TabHost tabHost = getTabHost();
		// getExtras() must not be null here. Missing int or long keys read as 0, and missing
		// strings read as null.
		int server_cat_id = getIntent().getExtras().getInt("list_server_id");
		long elapsed_time = getIntent().getExtras().getLong("elepsed_time");
		String list_type=getIntent().getExtras().getString("list_type");
		String type=getIntent().getExtras().getString("type");
		TabSpec Resullt = tabHost.newTabSpec("Result");
		Resullt.setIndicator("Result");
		Intent ResulltIntent = new Intent(this,
				DailyCurrentAffairsResult.class);
		ResulltIntent.putExtra("elepsed_time", elapsed_time);
		ResulltIntent.putExtra("list_server_id", server_cat_id);
		ResulltIntent.putExtra("list_type", list_type);
		ResulltIntent.putExtra("type", type);
		Resullt.setContent(ResulltIntent);
		TabSpec Analysis = tabHost.newTabSpec("Analysis");
		Analysis.setIndicator("Analysis");
		Intent AnalysisIntent = new Intent(this,
				DailyCurrentAffairsAnalysis.class);
		AnalysisIntent.putExtra("elepsed_time", elapsed_time);
		AnalysisIntent.putExtra("list_server_id", server_cat_id);
		AnalysisIntent.putExtra("list_type", list_type);
		AnalysisIntent.putExtra("type", type);
		Analysis.setContent(AnalysisIntent);
		TabSpec Answers = tabHost.newTabSpec("Answers");
		Answers.setIndicator("Answers");
		Intent AnswersIntent = new Intent(this,
				DailyCurrentAffairsResultAnswers.class);
		AnswersIntent.putExtra("elepsed_time", elapsed_time);
		AnswersIntent.putExtra("list_server_id", server_cat_id);
		AnswersIntent.putExtra("list_type", list_type);
		AnswersIntent.putExtra("type", type);
		Answers.setContent(AnswersIntent);
		// Tabs are added in this order, so Answers sits between Result and Analysis whatever order
		// their specs were built in. The first tab added is the one shown at start.
		tabHost.addTab(Resullt);
		tabHost.addTab(Answers);
		tabHost.addTab(Analysis);
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key never leaves this screen. It only shows the
		// interstitial, when one is loaded, and writes a log line.
		displayInterstitial();
		System.out.println("back pressed");
	}
	public void displayInterstitial() {
	    // isLoaded() is false while the request is still pending or after it fails, and in that
	    // case nothing is shown.
	    if (interstitial.isLoaded()) {
	    	
	    	interstitial.show();
	    } 
	}

}
