/*
 * Splash screen opened when a notification is tapped: it counts app launches in the default
 * preferences, starts the InMobi SDK on API 14 and up, then after a short delay opens the screen
 * that matches the notification's "type" extra. The extras it reads are the five keys that
 * GCMNotificationIntentService.sendNotification puts on its intent. Leaving the screen during the
 * delay cancels that routing.
 */
package com.dravaza.dailyGK;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;

import com.inmobi.sdk.InMobiSdk;

public class ExamGkSplashOther extends ActionBarActivity {

	/**
	 * Delays the routing. It is cancelled in onPause and onBackPressed so that a splash the user
	 * has left does not still start the target screen.
	 */
	CountDownTimer timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkin_marathi_splash);
		
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));

	    try{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Initialize the InMobi SDK
				InMobiSdk.init(this, getResources().getString(R.string.InMobi_property_id_contnet_stream));
			}
			SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
			// The launch counter defaults to 0, so the first launch stores 1 and each later launch
			// adds one.
			int numberOfNewAppDislay = sharepreference.getInt("total_launch", 0);
			SharedPreferences.Editor editor = sharepreference.edit();
			editor.putInt("total_launch", numberOfNewAppDislay + 1);
			editor.commit();
		}catch(Exception e){
		}
	    
	    
		// The timer runs 1500 ms and ticks every 500 ms. onTick does nothing, so only the single
		// onFinish call, about 1.5 s after start, has any effect.
		timer = new CountDownTimer(1500, 500) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				
				
				// The "title" extra read here is passed on to the target screens as "name".
				String type =  getIntent().getExtras().getString("type");
			    String url =  getIntent().getExtras().getString("url");
			    String title =  getIntent().getExtras().getString("title");
			    String language =  getIntent().getExtras().getString("language");
			    String question_ids =  getIntent().getExtras().getString("question_ids");
			    
			    System.out.println(type);
			    
			    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			    // Every routed screen gets source "notification", which
			    // FetchOnlineData.onBackPressed checks so that back returns to MainActivity.
			    if(type.equals("news")){
			    	intent = new Intent(getApplicationContext(), AnnouncementList.class);
			    	intent.putExtra("url", url);
			    	intent.putExtra("name", title);
			    	intent.putExtra("language", language);
			    	intent.putExtra("type", type);
			    	intent.putExtra("source", "notification");
			    }
			    else if(type.equals("current_affair")){
			    	// Current affairs and online quiz also pass question_ids on; news and
			    	// new_questions do not.
			    	intent = new Intent(getApplicationContext(), DailyCurrentAffairsList.class);
			    	intent.putExtra("url", url);
			    	intent.putExtra("name", title);
			    	intent.putExtra("question_ids", question_ids);
			    	intent.putExtra("language", language);
			    	intent.putExtra("type", type);
			    	intent.putExtra("source", "notification");
			    }
			    else if(type.equals("online_quiz")){
			    	intent = new Intent(getApplicationContext(), DailyQuizList.class);
			    	intent.putExtra("url", url);
			    	intent.putExtra("name", title);
			    	intent.putExtra("language", language);
			    	intent.putExtra("question_ids", question_ids);
			    	intent.putExtra("type", type);
			    	intent.putExtra("source", "notification");
			    }
			    else if(type.equals("detail_current_affair")){
			    }
			    else if(type.equals("imp_link")){
			    	Uri uri = Uri.parse(url);
			    	// ACTION_VIEW hands the parsed url to whatever installed app accepts that URI.
			    	intent = new Intent(Intent.ACTION_VIEW, uri);
			    }
			    else if(type.equals("new_questions")){
			    	intent = new Intent(getApplicationContext(), FetchOnlineData.class);
			    	intent.putExtra("url", url);
			    	intent.putExtra("name", title);
			    	intent.putExtra("language", language);
			    	intent.putExtra("type", type);
			    	intent.putExtra("source", "notification");
			    }
			    else{
			    	intent = new Intent(getApplicationContext(), MainActivity.class);
			    }
			    
				startActivity(intent);
			}
		};
		
		timer.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Starting the target pauses this activity, which then finishes itself, so the splash does
		// not stay in the back stack.
		timer.cancel();
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		timer.cancel();
		finish();
	}

}
