/*
 * Runs a timed multiple-choice quiz over rows of the SQLite table current_affairs_question,
 * filtered by the list_server_id and list_type passed in the launching intent. onCreate opens the
 * database chosen by the "type" extra, counts the rows into total, shows the row at offset through
 * fillFreinds, builds the numbered side list and starts a countdown of two minutes per question.
 * Option taps write user_ans, attampted and time_spent straight into the row. Buttons, swipes and
 * double taps move offset with wrap-around, and fillFreinds reloads the row and restores its tick.
 * The timer, the finish dialog and a fully answered set all lead to a result screen chosen by
 * is_competition_on.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.GoogleAnalyticsApp.TrackerName;
import com.dravaza.dailyGK.SimpleGestureFilter.SimpleGestureListener;
import com.dravaza.dailyGK.helper.AppRater;
import com.dravaza.dailyGK.helper.CustomAdapterNumbers;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.helper.CanvasView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements SimpleGestureListener so that the SimpleGestureFilter built in onCreate can call back
 * onSwipe and onDoubleTap.
 */
public class DailyCurrentAffairsQuestionsQuiz extends Activity  implements SimpleGestureListener{
	private ImageButton next;
	private ImageButton back;
	private TextView question;
	private RelativeLayout ll_a,ll_b,ll_c,ll_d;
	private TextView tv_answer_a,tv_answer_b,tv_answer_c,tv_answer_d,tv_clear_option;
	private ImageView iv_option_a,iv_option_b,iv_option_c,iv_option_d;
	private SQLiteDatabase database;
	/**
	 * Category id from the "cat_id" extra; every query and update in this class filters on it
	 * together with list_type.
	 */
	private int list_server_id;
	/**
	 * question_id is the id column of the shown row and is what the answer UPDATEs match on.
	 * offset is the zero-based position in local_id order. total comes from CountTotal. The two
	 * attempt counters are rebuilt by setnumbersbackground for the finish dialog.
	 */
	private int question_id=0,offset=0,total=0,total_attampt=0,total_unattampt=0;
	private CanvasView customCanvas;
	/**
	 * local_id column of the shown row; it is printed before the question text and marks the
	 * current entry in the number list with is_attamp 2.
	 */
	int local_id=1;
	private String DB_NAME;
	/**
	 * time_question_start is set by fillFreinds to now minus the stored time_spent, so time keeps
	 * adding up across visits to the same question.
	 */
	long time_question_start=0, time_questions_end=0;
	String list_type="";
	private AdView adView;
	LinearLayout layout;
	private SimpleGestureFilter detector;
	/**
	 * Decides which database file is opened; onCreate always overwrites this default with the
	 * "type" extra.
	 */
	String type = "online_quiz";
    /**
     * Set by the finish button after it cancels the timer, so a late onFinish does not start a
     * second result screen.
     */
    Boolean isTimerCanceled = false;
    /**
     * Text size in sp for the question and options, stored under detail_CA_font_size; the menu
     * seek bar maps progress p to p + 14.
     */
    int current_font_size = 18;
    
 long time_start, time_end;
 private String share_question_text;
 SharedPreferences sharepreference;
 CountDownTimer quiz_counter;
 
 @SuppressLint("SimpleDateFormat")
String expire_time = "2015-11-28 12:20:00";
 /**
  * Setup order matters here. CountTotal must run before fillFreinds, which compares the attempted
  * count with total, and before the timer, whose length is 120000 * total. fillFreinds must run
  * before display_numbers so that local_id already marks the current question. With no matching
  * rows, total is 0, so fillFreinds opens the finish dialog at once.
  */
 @SuppressLint("SimpleDateFormat") @Override
 @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
 public void onCreate(Bundle savedInstanceState){
     super.onCreate(savedInstanceState);
     requestWindowFeature(Window.FEATURE_NO_TITLE);
     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			     WindowManager.LayoutParams.FLAG_FULLSCREEN);
     setContentView(R.layout.daily_current_affairs_question_display_quiz);
     // Any type other than "online_quiz" selects the current-affairs quiz database.
     type = getIntent().getExtras().getString("type");
     //Determine DB Name
     if(type.equals("online_quiz")){
   	  DB_NAME= getResources().getString(R.string.online_quiz_db_name);
     }else{
   	  DB_NAME= getResources().getString(R.string.ca_quiz_db_name);	  
     }
     // The current time is formatted and parsed back with the same pattern, so both Dates have
     // whole-second precision before they are compared. If now is earlier than expire_time, the
     // competition is on: for example, 10:00:00 against an expiry of 12:20:00 on the same day
     // gives true. A missing or unparsable expire_time throws, and the catch turns the competition
     // off.
     try {
     expire_time = getIntent().getExtras().getString("expire_time");
     SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String d_new = format.format(Calendar.getInstance().getTime());
	  Log.d("expire time", expire_time);

		Date d1 = null;
		Date d2 = null;
			d1 = format.parse(d_new);
			d2 = format.parse(expire_time);

		if(d1.getTime() < d2.getTime()){
			is_competition_on = true;
			Log.d("Competition status", "On");
		}else{
			is_competition_on = false;
		}
     }catch (Exception ex){
   	  expire_time = "2015-11-28 12:20:00";
   	  is_competition_on = false;
     }
  	//Event
  			Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
  			// Set screen name.
  			t.setScreenName(getResources().getString(R.string.app_name) +  type +" Quiz Display Question");
  			// Send a screen view.
  			t.send(new HitBuilders.AppViewBuilder().build());
     list_type = getIntent().getExtras().getString("list_type");
     context = this;
     AppRater.app_launched(this);
     time_start = System.currentTimeMillis();
     sharepreference=PreferenceManager.getDefaultSharedPreferences(this);
	 // A custom background is applied only when the stored color differs from the white default;
	 // night mode, applied below, replaces it with black.
	 String color_code = sharepreference.getString("color_code", "#ffffff");
	 if(!color_code.equals("#ffffff")) {
	 	RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
	 	rl_display_question.setBackgroundColor(Color.parseColor(color_code));
	 }
     back = (ImageButton)findViewById(R.id.b_back_button);
     next = (ImageButton)findViewById(R.id.b_next_button);
     question = (TextView)findViewById(R.id.question);
     ll_a = (RelativeLayout)findViewById(R.id.ll_option_a);
     ll_b = (RelativeLayout)findViewById(R.id.ll_option_b);
     ll_c = (RelativeLayout)findViewById(R.id.ll_option_c);
     ll_d = (RelativeLayout)findViewById(R.id.ll_option_d);
     tv_answer_a = (TextView)findViewById(R.id.answer_a);
     tv_answer_b = (TextView)findViewById(R.id.answer_b);
     tv_answer_c = (TextView)findViewById(R.id.answer_c);
     tv_answer_d = (TextView)findViewById(R.id.answer_d);
     tv_clear_option = (TextView)findViewById(R.id.tv_clear_option);
     iv_option_a = (ImageView)findViewById(R.id.iv_option_a);
     iv_option_b = (ImageView)findViewById(R.id.iv_option_b);
     iv_option_c = (ImageView)findViewById(R.id.iv_option_c);
     iv_option_d = (ImageView)findViewById(R.id.iv_option_d);
	if(sharepreference.getBoolean("is_night_enable", false)){
		RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
		rl_display_question.setBackgroundColor(Color.BLACK);
		ll_a .setBackgroundResource(R.drawable.list_selector_black);
		ll_b .setBackgroundResource(R.drawable.list_selector_black);
		ll_c .setBackgroundResource(R.drawable.list_selector_black);
		ll_d .setBackgroundResource(R.drawable.list_selector_black);
		question.setTextColor(Color.WHITE);
		tv_answer_a.setTextColor(Color.WHITE);
		tv_answer_b.setTextColor(Color.WHITE);
		tv_answer_c.setTextColor(Color.WHITE);
		tv_answer_d.setTextColor(Color.WHITE);
	}
     // Read before CountTotal and fillFreinds, which both filter on it.
     list_server_id =  getIntent().getExtras().getInt("cat_id");
    
 	// Create the adView
    adView = new AdView(this);
    if(!color_code.equals("#ffffff")) {
    	adView.setBackgroundColor(Color.parseColor(color_code));
    }
    adView.setAdSize(AdSize.SMART_BANNER);
    String AD_UNIT_ID = getResources().getString(R.string.AD_UNIT_ID);
    adView.setAdUnitId(AD_UNIT_ID);

    // Add the AdView to the view hierarchy. The view will have no size
    // until the ad is loaded.
     layout = (LinearLayout) findViewById(R.id.ll);
    layout.addView(adView);
    layout.setVisibility(View.GONE);
    // Create an ad request. Check logcat output for the hashed device ID to
    // get test ads on a physical device.
    AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("AE757CC62D85F0227C81B69352CA6486")
            .build();
    // Start loading the ad in the background.
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
      	  layout.setVisibility(View.VISIBLE);
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
      	  layout.setVisibility(View.GONE);
            super.onAdFailedToLoad(errorCode);
        } 
    });
    // This one handle serves every query in the class and is closed in onDestroy.
    database = new ExternalDbOpenHelper(this, DB_NAME).openDataBase();
    // The filter receives every touch through dispatchTouchEvent and reports swipes and double
    // taps back to this activity.
    this.detector = new SimpleGestureFilter(this, this);
    sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
    // Restores the size saved by the menu seek bar; it is 18 when nothing has been saved.
    current_font_size = sharepreference.getInt("detail_CA_font_size", 18); 
    question .setTextSize(current_font_size); 
    tv_answer_a .setTextSize(current_font_size); 
    tv_answer_b .setTextSize(current_font_size); 
    tv_answer_c .setTextSize(current_font_size); 
    tv_answer_d .setTextSize(current_font_size); 
    CountTotal();
    fillFreinds(list_server_id,offset);
    display_numbers();
    next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				next_question();
			}
	}); 
    back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				previous_question();
			}
	}); 
    // Each option handler saves its fixed label, "(A)" to "(D)", at once and then sets the icons
    // by hand: the other three go back to plain and this one is ticked. Picking the same option
    // again rewrites the row and refreshes time_spent.
    ll_a.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				save_question_ans(list_server_id,question_id,"(A)");
				tv_clear_option.setVisibility(View.VISIBLE);
				iv_option_b.setImageResource(R.drawable.option_b);
				iv_option_c.setImageResource(R.drawable.option_c);
				iv_option_d.setImageResource(R.drawable.option_d);
				iv_option_a.setImageResource(R.drawable.checked_icon);
			}
	}); 
    ll_b.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				save_question_ans(list_server_id,question_id,"(B)");
				tv_clear_option.setVisibility(View.VISIBLE);
				iv_option_a.setImageResource(R.drawable.option_a);
				iv_option_c.setImageResource(R.drawable.option_c);
				iv_option_d.setImageResource(R.drawable.option_d);
				iv_option_b.setImageResource(R.drawable.checked_icon);
			}
	}); 
    ll_c.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				save_question_ans(list_server_id,question_id,"(C)");
				tv_clear_option.setVisibility(View.VISIBLE);
				iv_option_a.setImageResource(R.drawable.option_a);
				iv_option_b.setImageResource(R.drawable.option_b);
				iv_option_d.setImageResource(R.drawable.option_d);
				iv_option_c.setImageResource(R.drawable.checked_icon);
			}
	}); 
    ll_d.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				save_question_ans(list_server_id,question_id,"(D)");
				tv_clear_option.setVisibility(View.VISIBLE);
				iv_option_a.setImageResource(R.drawable.option_a);
				iv_option_b.setImageResource(R.drawable.option_b);
				iv_option_c.setImageResource(R.drawable.option_c);
				iv_option_d.setImageResource(R.drawable.checked_icon);
			}
	}); 
    // Clears the stored answer through clear_question_ans, which also hides this link, and returns
    // all four icons to plain.
    tv_clear_option.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				clear_question_ans(list_server_id,question_id);
				iv_option_a.setImageResource(R.drawable.option_a);
				iv_option_b.setImageResource(R.drawable.option_b);
				iv_option_c.setImageResource(R.drawable.option_c);
				iv_option_d.setImageResource(R.drawable.option_d);
			}
	}); 
    // Opens a scratch-pad dialog. customCanvas is reassigned on each opening, so the color and
    // clear buttons always act on the canvas that is showing.
    ImageButton notepad = (ImageButton)findViewById(R.id.b_notepad);
    notepad.setOnClickListener(new OnClickListener() {
 			@Override
 			public void onClick(View v) { 
 				final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsQuiz.this);
 				dialog.setContentView(R.layout.scratch_pad);
 				dialog.setTitle("Solve Here");
 				dialog.show();
 				customCanvas= (CanvasView) dialog.findViewById(R.id.signature_canvas);
 				ImageButton clear_canvas = (ImageButton) dialog.findViewById(R.id.clear_canvas);
 				ImageButton close_canvas = (ImageButton) dialog.findViewById(R.id.close_canvas);
 				clear_canvas.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v)
 					{
 						customCanvas.clearCanvas();
 					}
 				});
 				close_canvas.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v)
 					{
 						dialog.cancel();
 					}
 				});
 				TextView tv_color1 = (TextView) dialog.findViewById(R.id.tv_color1);
 				TextView tv_color2 = (TextView) dialog.findViewById(R.id.tv_color2);
 				TextView tv_color3 = (TextView) dialog.findViewById(R.id.tv_color3);
 				TextView tv_color4 = (TextView) dialog.findViewById(R.id.tv_color4);
 				tv_color1.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v){
 						customCanvas.lineColor("#000000");
 					}
 				});
 				tv_color2.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v){
 						customCanvas.lineColor("#990099");
 					}
 				});
 				tv_color3.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v){
 						customCanvas.lineColor("#009900");
 					}
 				});
 				tv_color4.setOnClickListener(new OnClickListener() {
 					@Override
 					public void onClick(View v){
 						customCanvas.lineColor("#FFCC00");
 					}
 				});
 			}
 	}); 
    final TextView tv_timer = (TextView) findViewById(R.id.tv_timer);
    // The countdown allows 120000 ms per question and ticks every second; 10 questions give
    // 1200000 ms, which is 20 minutes.
    quiz_counter= new CountDownTimer(120000*total, 1000) {

 	     public void onTick(long millisUntilFinished) {
 	    	// The cast binds before the division. Seconds are not zero-padded, so 125000 ms left
 	    	// shows as "2:5".
 	    	int minute = (int) millisUntilFinished/60000;
 	    	int second = (int) (millisUntilFinished%60000)/1000;
 	    	tv_timer.setText(String.valueOf(minute) + ":" + String.valueOf(second));
 	     }

 	     public void onFinish() {
 	    	 // Unless the finish button already stopped the quiz, this measures elapsed time from
 	    	 // time_start and closes the activity. It then opens DailyCurrentAffairsResult, with
 	    	 // source "result", while the competition is on, or CurrentAffairsResultMain
 	    	 // otherwise.
 	    	 if(!isTimerCanceled){
 	    		 
 	    	 tv_timer.setText("done!");
 	 		time_end = System.currentTimeMillis();
 	 		long tDelta = time_end - time_start;
 	        long final_time_ms = tDelta;
 	         finish();
 	    		 if(is_competition_on){
 	    			final Intent intent = new Intent(getApplicationContext(), DailyCurrentAffairsResult.class);
 	    			intent.putExtra("elepsed_time", final_time_ms);
 	    			intent.putExtra("list_server_id", list_server_id);
 	    			intent.putExtra("list_type", list_type);
 	    			intent.putExtra("type", type);
 	    			intent.putExtra("source", "result");
 	    			startActivity(intent);
 	    		 }else{
 	    			final Intent intent = new Intent(getApplicationContext(), CurrentAffairsResultMain.class);
 	 				intent.putExtra("elepsed_time", final_time_ms);
 	 				intent.putExtra("list_server_id", list_server_id);
 	 				intent.putExtra("list_type", list_type);
 	 				intent.putExtra("type", type);
 	 				startActivity(intent);
 	    		 }
 	    	 }
 	     }
 	  }.start();
 	 // The end link only opens the finish dialog; the quiz ends only from that dialog's finish
 	 // button.
 	 TextView tv_end_quiz = (TextView)findViewById(R.id.tv_end_quiz); 
 	tv_end_quiz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				finish_quiz();
			}
	});  
 ImageButton ib_menu_icon= (ImageButton) findViewById(R.id.ib_menu_icon);
 ib_menu_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) { 
				menu_action();
			}
	});   
};
/**
 * Mirrors the "is_night_enable" preference; menu_action reloads it each time the menu opens, and
 * the night row flips it.
 */
private boolean is_night_enable;
/**
 * Shows the settings dialog with night mode, sharing and text size. The report-error row and the
 * rating widgets are hidden, so only these three actions are reachable.
 */
private void menu_action() {
	final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsQuiz.this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog_questions_menu);

	TableRow tr_night_mode = (TableRow) dialog.findViewById(R.id.tr_night_mode);
	ImageView iv_night_mode_icon = (ImageView) dialog.findViewById(R.id.iv_night_mode_icon);
	 is_night_enable = sharepreference.getBoolean("is_night_enable", false);
if(!is_night_enable){
	iv_night_mode_icon.setImageResource(R.drawable.day_icon);
}else{
	iv_night_mode_icon.setImageResource(R.drawable.night_icon);
}
	TableRow tr_report_error = (TableRow) dialog.findViewById(R.id.tr_report_error);
	tr_report_error.setVisibility(View.GONE);
	TableRow tr_share_question = (TableRow) dialog.findViewById(R.id.tr_share_question);
	
	TextView tv_finish_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
	
	final SeekBar sk_text_size = (SeekBar) dialog.findViewById(R.id.seekBar1);
	final TextView tv_text_size_text = (TextView) dialog.findViewById(R.id.tv_text_size_text);
	tv_text_size_text.setText("Text Size ("+current_font_size+")");
	// Reverses the p + 14 mapping so the thumb matches the current size; 18 gives progress 4.
	sk_text_size.setProgress(current_font_size -14);
	
	RatingBar rb_question_rating = (RatingBar) dialog.findViewById(R.id.rb_question_rating);
	rb_question_rating.setVisibility(View.GONE);
	TextView tv_rating_value = (TextView) dialog.findViewById(R.id.tv_rating_value);
	tv_rating_value.setVisibility(View.GONE);
	TextView tv_rating_above = (TextView) dialog.findViewById(R.id.tv_rating_above);
	tv_rating_above.setVisibility(View.GONE);
	dialog.show();
	// Flips night mode, commits it, and repaints the views at once. When night mode is turned off,
	// a non-white color_code is reapplied; otherwise the background drawable is restored and the
	// text turns black.
	tr_night_mode.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();
			if(!is_night_enable){
				is_night_enable = true;
			}else{
				is_night_enable = false;
			}
			SharedPreferences.Editor editor = sharepreference.edit();
				editor.putBoolean("is_night_enable", is_night_enable);
				editor.commit();
				if(is_night_enable){
					RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
					rl_display_question.setBackgroundColor(Color.BLACK);
					ll_a .setBackgroundResource(R.drawable.list_selector_black);
					ll_b .setBackgroundResource(R.drawable.list_selector_black);
					ll_c .setBackgroundResource(R.drawable.list_selector_black);
					ll_d .setBackgroundResource(R.drawable.list_selector_black);
					question.setTextColor(Color.WHITE);
					tv_answer_a.setTextColor(Color.WHITE);
					tv_answer_b.setTextColor(Color.WHITE);
					tv_answer_c.setTextColor(Color.WHITE);
					tv_answer_d.setTextColor(Color.WHITE);
				}else{
					String color_code = sharepreference.getString("color_code", "#ffffff");
					RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
					if(!color_code.equals("#ffffff")) {
						rl_display_question.setBackgroundColor(Color.parseColor(color_code));
					}else{
						rl_display_question.setBackgroundResource(R.drawable.background);
					}
					ll_a .setBackgroundResource(R.drawable.list_selector);
					ll_b .setBackgroundResource(R.drawable.list_selector);
					ll_c .setBackgroundResource(R.drawable.list_selector);
					ll_d .setBackgroundResource(R.drawable.list_selector);
					question.setTextColor(Color.BLACK);
					tv_answer_a.setTextColor(Color.BLACK);
					tv_answer_b.setTextColor(Color.BLACK);
					tv_answer_c.setTextColor(Color.BLACK);
					tv_answer_d.setTextColor(Color.BLACK);
				}
		}
	});

	tv_finish_button.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();
		}
	});
	// Shares share_question_text, which fillFreinds rebuilds for each displayed question, as plain
	// text through a chooser.
	tr_share_question.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();
			Intent sharing_intent = new Intent(android.content.Intent.ACTION_SEND);
			sharing_intent.setType("text/plain");

			sharing_intent.putExtra(android.content.Intent.EXTRA_TEXT, share_question_text);

			startActivity(Intent.createChooser(sharing_intent,"How do you want to share?"));
		}
	});
	// During a drag only the field changes. The views and the preference are updated once, when
	// the thumb is released; progress 6 gives size 20.
	sk_text_size .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
			current_font_size = progresValue+14;
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) { }
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			tv_text_size_text.setText("Text Size ("+current_font_size+")");
			question .setTextSize(current_font_size);
			tv_answer_a .setTextSize(current_font_size);
			tv_answer_b .setTextSize(current_font_size);
			tv_answer_c .setTextSize(current_font_size);
			tv_answer_d .setTextSize(current_font_size);
			SharedPreferences.Editor editor = sharepreference.edit();
			editor.putInt("detail_CA_font_size", current_font_size);
			editor.commit();
		}
	}); 
}
Context context;
CustomAdapterNumbers list_adapter;
/**
 * A scratch map, replaced with a new instance for each row that display_numbers or
 * setnumbersbackground adds.
 */
HashMap<String, String> map = null;
/**
 * Rows for the number list and grid, with "Number" (1-based position), "que_id" (local_id) and
 * "is_attamp" (0 or 1 from the table, 2 for the current question).
 */
ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
/**
 * Count of attempted rows, refreshed by each fillFreinds call.
 */
private int completed_question_number = 0;

/**
 * setnumbersbackground must run before the counters are read, because it refreshes topic_data,
 * total_attampt and total_unattampt. The grid lists every question. Cancel keeps the quiz running,
 * while finish stops the timer and opens the same result screen that the timer's onFinish picks.
 */
private void finish_quiz() {
	final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsQuiz.this);
	dialog.setContentView(R.layout.dialog_go_to_numbers);
	dialog.setTitle("Finish Quiz !!");
	 
	GridView gridView = (GridView) dialog.findViewById(R.id.grid_view);
	setnumbersbackground();
	CustomAdapterNumbers adapter = new CustomAdapterNumbers(this, topic_data);
	gridView.setAdapter(adapter);
	dialog.show();
	TextView tv_attamp_text_value = (TextView) dialog.findViewById(R.id.tv_attamp_text_value);
	tv_attamp_text_value.setText(String.valueOf(total_attampt));
	TextView tv_new_text_value = (TextView) dialog.findViewById(R.id.tv_new_text_value);
	tv_new_text_value.setText(String.valueOf(total_unattampt));
	gridView.setOnItemClickListener(new OnItemClickListener()
 		{
 		       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
 		    	   // Grid positions match offset because the grid rows and fillFreinds use the
 		    	   // same ORDER BY local_id. If every question is already attempted, fillFreinds
 		    	   // reopens this dialog instead of showing a question.
 		    	   offset = position ;
 		    	   dialog.cancel();
	  		fillFreinds(list_server_id,offset);
	  		 listView.setSelectionFromTop(offset, 0);
 		       }
 		});
	TextView tv_cancel_button = (TextView) dialog.findViewById(R.id.tv_cancel_button);
	tv_cancel_button.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();
		}
	});
	TextView tv_finish_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
	tv_finish_button.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {

			dialog.cancel();
		time_end = System.currentTimeMillis();
		long tDelta = time_end - time_start;
      long final_time_ms = tDelta;
      // The timer is cancelled and the flag is set before finish(), so the countdown cannot launch
      // a second result screen.
      quiz_counter.cancel();
    	 isTimerCanceled = true;
		finish();
		if(is_competition_on){
			final Intent intent = new Intent(getApplicationContext(), DailyCurrentAffairsResult.class);
			intent.putExtra("elepsed_time", final_time_ms);
			intent.putExtra("list_server_id", list_server_id);
			intent.putExtra("list_type", list_type);
			intent.putExtra("type", type);
			intent.putExtra("source", "result");
			startActivity(intent);
		}else{
			final Intent intent = new Intent(getApplicationContext(), CurrentAffairsResultMain.class);
 			intent.putExtra("elepsed_time", final_time_ms);
 			intent.putExtra("list_server_id", list_server_id);
 			intent.putExtra("list_type", list_type);
 			intent.putExtra("type", type);
 			startActivity(intent);			
		}
		}
	});
	
}
/**
 * Slides the question block in from the left over 300 ms. offset moves and the new row loads only
 * when the slide ends. Moving back from offset 0 wraps to total - 1; with 10 questions that is 9.
 */
private void previous_question() { 
final RelativeLayout rl_question_content = (RelativeLayout) findViewById(R.id.rl_question_content);
TranslateAnimation moveLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
moveLeft.setDuration(300);
moveLeft.setAnimationListener(new AnimationListener() {
@Override
public void onAnimationStart(Animation animation) {
rl_question_content.setVisibility(View.VISIBLE);
}
@Override
public void onAnimationRepeat(Animation animation) {
}
@Override
public void onAnimationEnd(Animation animation) {
offset--;
if(offset < 0){
	offset = total-1;
}
fillFreinds(list_server_id,offset);
rl_question_content.setVisibility(View.VISIBLE);
}
});
rl_question_content.startAnimation(moveLeft);
}
/**
 * Same as previous_question, but the slide comes from the right and moving past total - 1 wraps to
 * 0.
 */
private void next_question() {
final RelativeLayout rl_question_content = (RelativeLayout) findViewById(R.id.rl_question_content);
TranslateAnimation moveRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,0.0f,Animation.ABSOLUTE,0.0f,Animation.ABSOLUTE,0.0f);
moveRight.setDuration(300);
moveRight.setAnimationListener(new AnimationListener() {
@Override
public void onAnimationStart(Animation animation) {
rl_question_content.setVisibility(View.VISIBLE);
}
@Override
public void onAnimationRepeat(Animation animation) {
}
@Override
public void onAnimationEnd(Animation animation) {
offset++;
if(offset > total-1){
	offset = 0;
}
fillFreinds(list_server_id,offset);
rl_question_content.setVisibility(View.VISIBLE);
}
});
rl_question_content.startAnimation(moveRight);
}
/**
 * COUNT(*) returns one row, so the loop runs once and total becomes the number of rows for this
 * list, which is 0 when none match.
 */
private void CountTotal() {
	String query = "Select COUNT(*) as num FROM current_affairs_question WHERE  ( list_server_id = "+list_server_id+" and list_type = ?) ORDER BY local_id ASC" ;
	Cursor friendCursor =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor.moveToFirst();
	if (!friendCursor.isAfterLast()) { 
	      do {
	    	  total = friendCursor.getInt(0);
	      } while (friendCursor.moveToNext());
   }
	friendCursor.close();
}
/**
 * Reads the row only if it is marked attampted = 1, shows the clear link and ticks the icon whose
 * label matches user_ans. It never resets icons itself, so it relies on fillFreinds having set all
 * four to plain first; any other stored value leaves them plain.
 */
private void check_current_question(int list_server_id, int question_id) {
	String query = "SELECT user_ans,ans FROM current_affairs_question  where ( list_server_id = "+list_server_id+" AND id = "+question_id+"  AND attampted = 1 and list_type = ?  ) ORDER BY local_id ASC";
	Cursor friendCursor1 =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor1.moveToFirst();
	if (!friendCursor1.isAfterLast()) { 
	      do {
	    	  String user_ans	= friendCursor1.getString(0);
	    	  tv_clear_option.setVisibility(View.VISIBLE);
	    	  if(user_ans.equals("(A)")){
	    		  iv_option_a.setImageResource(R.drawable.checked_icon);
	    	  }
	    	  if(user_ans.equals("(B)")){
	    		  iv_option_b.setImageResource(R.drawable.checked_icon);
	    	  }
	    	  if(user_ans.equals("(C)")){
	    		  iv_option_c.setImageResource(R.drawable.checked_icon);
	    	  }
	    	  if(user_ans.equals("(D)")){
	    		  iv_option_d.setImageResource(R.drawable.checked_icon);
	    	  }
	      } while (friendCursor1.moveToNext());
  }  
	friendCursor1.close();
}
/**
 * time_spent is overwritten with the time since time_question_start. Because fillFreinds backdates
 * that start by the time already stored, the value is a running total. For example, 5000 ms are
 * stored, the question reopens at t = 100000 and is answered at t = 103000: the start is 95000, so
 * 8000 is written.
 */
private void save_question_ans(int list_server_id, int question_id,String user_ans) {
	time_questions_end = System.currentTimeMillis();
	long tDelta = time_questions_end - time_question_start;
	String query = "UPDATE current_affairs_question set user_ans = '"+user_ans+"', attampted = 1, time_spent ="+tDelta+" where ( list_server_id = "+list_server_id+" AND id = '"+question_id+
			"'  and list_type = ? )";
	database.execSQL(query, new Object[]{String.valueOf(list_type)});
}
/**
 * Resets user_ans to empty and attampted to 0, but still writes the time spent so far, so clearing
 * does not lose the time total.
 */
private void clear_question_ans(int list_server_id, int question_id) {
	tv_clear_option.setVisibility(View.GONE);
	time_questions_end = System.currentTimeMillis();
	long tDelta = time_questions_end - time_question_start;
	String query = "UPDATE current_affairs_question set user_ans = '', attampted = 0, time_spent ="+tDelta+" where ( list_server_id = "+list_server_id+" AND id = '"+question_id+
			"'  and list_type = ? )";
	database.execSQL(query, new Object[]{String.valueOf(list_type)});
}


/**
 * First counts the attempted rows. If the count reaches total, the finish dialog opens and the
 * shown question is left as it was. Otherwise all icons are reset and the row at offset in
 * local_id order is loaded. Its text is rendered, question_id, local_id and the time base are
 * updated, the stored tick is restored, and the number list is rebuilt.
 */
private void fillFreinds(int list_server_id,int offset) {
	String query = "Select COUNT(*) as num FROM current_affairs_question WHERE ( list_server_id = "+list_server_id+" AND attampted = 1  and list_type = ?) ORDER BY local_id ASC" ;
	Cursor friendCursor =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor.moveToFirst();
	if (!friendCursor.isAfterLast()) { 
	      do {
	    	  completed_question_number = friendCursor.getInt(0);
	      } while (friendCursor.moveToNext());
	}
	friendCursor.close();
	if(completed_question_number >= total){
		finish_quiz();
	}else{
	iv_option_a.setImageResource(R.drawable.option_a);
	iv_option_b.setImageResource(R.drawable.option_b);
	iv_option_c.setImageResource(R.drawable.option_c);
	iv_option_d.setImageResource(R.drawable.option_d);
	tv_clear_option.setVisibility(View.GONE);
	// If offset points past the last row, the loop below is skipped: the texts stay empty and
	// question_id and local_id keep their previous values.
	String my_question = "",answer_a ="",answer_b ="",answer_c ="",answer_d ="";
	    int previous_time_spent = 0;
	String query1 = "Select question,option_a,option_b,option_c,option_d,ans,description,id,local_id,time_spent FROM  current_affairs_question WHERE  ( list_server_id = "+list_server_id+"  and list_type = ?) ORDER BY local_id ASC LIMIT 1 OFFSET "+offset;
	Cursor friendCursor1 =  database.rawQuery(query1, new String[]{String.valueOf(list_type)});
	friendCursor1.moveToFirst();
	if (!friendCursor1.isAfterLast()) { 
	      do {
	    	  my_question	= friendCursor1.getString(0);
	    	 answer_a	= friendCursor1.getString(1);
	    	 answer_b = friendCursor1.getString(2);
	    	 answer_c = friendCursor1.getString(3);
	    	 answer_d = friendCursor1.getString(4);
	    	 Log.d("Correct ans", friendCursor1.getString(5));
	    	 question_id = friendCursor1.getInt(7);
	    	 local_id = friendCursor1.getInt(8);
	    	 previous_time_spent = friendCursor1.getInt(9);
	      } while (friendCursor1.moveToNext());
  }
	friendCursor1.close();
	// The text is converted from HTML to plain text, and each run of CR/LF characters collapses to
	// one newline, so "a\r\n\r\nb" shows as "a\nb". The local_id prefix gives lines such as "3.
	// ...".
	question .setText(local_id+". "+String.valueOf(Html.fromHtml(my_question)).replaceAll("[\r\n]+","\n"));
	tv_answer_a.setText(String.valueOf(Html.fromHtml(answer_a)).replaceAll("[\r\n]+","\n"));
	tv_answer_b.setText(String.valueOf(Html.fromHtml(answer_b)).replaceAll("[\r\n]+","\n"));
	tv_answer_c.setText(String.valueOf(Html.fromHtml(answer_c)).replaceAll("[\r\n]+","\n"));
	tv_answer_d.setText(String.valueOf(Html.fromHtml(answer_d)).replaceAll("[\r\n]+","\n"));

	// Backdates the start by the stored time_spent, so a later save adds the new time to the old.
	time_question_start = (System.currentTimeMillis())  - previous_time_spent;
	time_questions_end = 0;
	check_current_question(list_server_id,question_id);
	 sharepreference=PreferenceManager.getDefaultSharedPreferences(this);
	int my_user_id = sharepreference.getInt("user_id", 0);
	// Built with <br> tags and then passed through Html.fromHtml, so the shared plain text has
	// line breaks. It embeds the "user_id" preference, which is 0 when none is stored.
	share_question_text = "Q). "+my_question+"<br><br>a) "+answer_a+"<br>b) "+answer_b+"<br>c) "+answer_c+"<br>d) "+answer_d+"<br> To Get full answer of this Question, download this app:<br> http://quiz-app.example/app.php?u="+my_user_id;
	share_question_text = String.valueOf(Html.fromHtml(share_question_text));
	setnumbersbackground();
	}
}

//  saving question 

private void save_question_ans(int list_server_id) {
	// This one-argument overload runs only from onBackPressed. It copies the attempted count into
	// completed_questions of the matching current_affairs_list row, sets time_spent, accuracy and
	// my_rank to 0, total_users to 1 and attampted to 0.
	String query = "Select count(*) as num from current_affairs_question where (attampted = 1 and  list_server_id = '"+list_server_id+"' and list_type = ?)  ORDER BY local_id ASC " ;
	Cursor friendCursor =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor.moveToFirst();
	if (!friendCursor.isAfterLast()) { 
	      do {
	    	 int total_questions = friendCursor.getInt(0);
	    		 String query2 = "UPDATE current_affairs_list set completed_questions="+total_questions+",time_spent =0,accuracy=0,my_rank=0,total_users=1,attampted=0 where  (server_id = "+list_server_id+" and list_type = ?)";
			database.execSQL(query2, new Object[]{String.valueOf(list_type)});
	      } while (friendCursor.moveToNext());
  }
	friendCursor.close();
}

/**
 * Fills the side list once at startup and attaches the row-click handler. Later calls to
 * setnumbersbackground replace only the adapter on the same ListView, so this handler stays in
 * place.
 */
private void display_numbers() {
	// Cleared first, because fillFreinds, called earlier in onCreate, has already filled the list
	// through setnumbersbackground.
	topic_data.clear();
	String query = "Select attampted,local_id FROM current_affairs_question WHERE ( list_server_id = "+list_server_id+" and list_type = ?) ORDER BY local_id ASC" ;
	Cursor friendCursor =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor.moveToFirst();
	int questions=0;
	if (!friendCursor.isAfterLast()) { 
	      do {
	    	  questions++;
	    	  int is_attamp = friendCursor.getInt(0);
	    	  	if(friendCursor.getInt(1) == local_id){
	    	  		is_attamp = 2;
	    	  	}
	    		 map = new HashMap<String, String>();
	      		map.put("Number", String.valueOf(questions));
	      		map.put("que_id", String.valueOf(friendCursor.getInt(1)));
	      		map.put("is_attamp", String.valueOf(is_attamp));
	      		topic_data.add(map);
	      } while (friendCursor.moveToNext());
  }
	friendCursor.close();
	listView = (ListView)findViewById(R.id.lv_numbers);
	list_adapter = new CustomAdapterNumbers(this, topic_data);
	listView.setAdapter(list_adapter);
	listView.setOnItemClickListener(new OnItemClickListener()
		{
		       public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	   offset = position  ;
		  		fillFreinds(list_server_id,offset);
		       }
		});
}
private ListView listView;
/**
 * Rebuilds topic_data and the side list, counting attempted and unattempted rows along the way.
 * Counting uses the raw column before the current row is overwritten with 2, and any value other
 * than 1 counts as unattempted. For rows attampted [1, 0, 1] with the second one current, the
 * flags become [1, 2, 1], total_attampt is 2 and total_unattampt is 1.
 */
private void setnumbersbackground() {
	total_attampt = 0;
total_unattampt = 0;
	topic_data.clear();
	String query = "Select attampted,local_id FROM current_affairs_question WHERE ( list_server_id = "+list_server_id+" and list_type = ?) ORDER BY local_id ASC" ;
	Cursor friendCursor =  database.rawQuery(query, new String[]{String.valueOf(list_type)});
	friendCursor.moveToFirst();
	int questions=0;
	if (!friendCursor.isAfterLast()) { 
	      do {
	    	  questions++;
	    	  int is_attamp = friendCursor.getInt(0);
	    	  if(is_attamp == 1){
	    		  total_attampt ++;
	    	  }else{
	    		  total_unattampt ++;
	    	  }
	    	  	if(friendCursor.getInt(1) == local_id){
	    	  		is_attamp = 2;
	    	  	}
	    		 map = new HashMap<String, String>();
	      		map.put("Number", String.valueOf(questions));
	      		map.put("que_id", String.valueOf(friendCursor.getInt(1)));
	      		map.put("is_attamp", String.valueOf(is_attamp));
	      		topic_data.add(map);
	      } while (friendCursor.moveToNext());
}
	friendCursor.close();
	listView = (ListView)findViewById(R.id.lv_numbers);
	list_adapter = new CustomAdapterNumbers(this, topic_data);
	listView.setAdapter(list_adapter);
	 // Scrolls the list so that the current question's entry sits at the top.
	 listView.setSelectionFromTop(offset, 0);

}
@Override
public boolean dispatchTouchEvent(MotionEvent me){
    this.detector.onTouchEvent(me);
    return super.dispatchTouchEvent(me);
}
private boolean is_competition_on;
@Override
public void onSwipe(int direction) {
	// direction codes as reported by SimpleGestureFilter
	switch (direction) {

	case SimpleGestureFilter.SWIPE_LEFT:
		next_question();
		break;
	case SimpleGestureFilter.SWIPE_RIGHT:
		previous_question();
		break;
	default:
		break;
}
}
@Override
public void onDoubleTap() { 
	next_question();
}
@Override
public void onResume() {
  super.onResume();
  if (adView != null) {
    adView.resume();
  }
}

@Override
public void onBackPressed() {
	save_question_ans(list_server_id);
	super.onBackPressed();
	finish();
}
@Override
public void onPause() {
  
  if (adView != null) {
    adView.pause();
  }
  super.onPause();
}
@Override
public void onDestroy() {
  // Destroy the AdView.
  if (adView != null) {
    adView.destroy();
  }
  // Cancelling here stops onFinish from firing after the activity is gone; the database closes
  // after it, because no query runs afterwards.
  quiz_counter.cancel();
  database.close();
  super.onDestroy();
}
@Override
protected void onStart() {
  super.onStart();
  // Start and stop are reported in pairs so that analytics can measure time on this screen.
  GoogleAnalytics.getInstance(this).reportActivityStart(this);
	
}
@Override
protected void onStop() {
  super.onStop();
  GoogleAnalytics.getInstance(this).reportActivityStop(this);
}
}
