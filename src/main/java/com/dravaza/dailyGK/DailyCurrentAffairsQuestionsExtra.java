/*
 * Shows multiple-choice questions from the local SQLite table current_affairs_question, one at a
 * time, from a list picked by the "type_id" extra: all questions, questions by average rating,
 * favourites, wrong attempts or correct attempts. CountTotal must run before fillFreinds, because
 * total drives both the "n / total" counter and the wrap-around of offset in next_question and
 * previous_question. Each move reruns a LIMIT 1 OFFSET query and refills shared fields such as
 * correct_ans, description, question_id and my_local_rating. The option taps, the fifty-fifty
 * button, the explanation dialog, the favourite toggle and the menu dialog all read those fields.
 * A rating from the menu is saved locally and, the first time only, posted to a server by
 * PostRatingToserver, which writes the returned id back to the row. Banner, interstitial and
 * native ads, plus analytics, run alongside this flow.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.AppRater;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.helper.CanvasView;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.nativead.NativeAdDetails;
import com.startapp.android.publish.nativead.NativeAdPreferences;
import com.startapp.android.publish.nativead.StartAppNativeAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * The activity also acts as the gesture listener for SimpleGestureFilter, so swipes and double
 * taps arrive through onSwipe and onDoubleTap and move between questions.
 */
public class DailyCurrentAffairsQuestionsExtra  extends Activity implements SimpleGestureFilter.SimpleGestureListener {
	
	ImageButton back,next,mark_favourite,display_ans;
	ImageView iv_option_a ,iv_option_b,iv_option_c,iv_option_d;
	TextView current_total;
	LinearLayout layout;
	private AdView adView;
	private InterstitialAd interstitial;
	
	private CanvasView customCanvas;
	private SQLiteDatabase database;
	private SimpleGestureFilter detector;
	TextView question,tv_answer_a ,tv_answer_b,tv_answer_c,tv_answer_d;
	Context context;
	RelativeLayout ll_a ,ll_b ,ll_c,ll_d,ll_jump_to;
	/**
	 * cat_id picks the list: 0 is all questions with the newest server_id first, 1 is all
	 * questions by average_rating, 2 is favourites, 3 is attempted questions answered wrongly and
	 * 4 is those answered correctly. offset is the zero-based position in that list, and total is
	 * the row count that CountTotal finds for it.
	 */
	private int cat_id = 0,offset= 0, total = 0;
	HashMap<String, String> map = null;
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	/**
	 * correct_ans holds the ans column as a string in the form "(A)" to "(D)", which the option
	 * and fifty-fifty handlers compare against. description is HTML that the explanation dialog
	 * shows.
	 */
	String correct_ans,description;
	/**
	 * question_id is the server_id of the row on screen and is the key in every UPDATE statement.
	 * is_favourite mirrors that row's column, so the favourite button knows which way to toggle.
	 */
	private int question_id = 0,is_favourite = 0; 
	String share_question_text;
	/**
	 * Counts every question load in this activity, the first one in onCreate included; each 25th
	 * load tries to show the interstitial.
	 */
	private int total_question_display = 0;
	/**
	 * Text size in sp. The menu's seek bar sets it to 14 plus its progress, and it is stored under
	 * "detail_CA_font_size".
	 */
	private int current_font_size = 18;
	/**
	 * A my_local_rating of 0 means the question is unrated, which the label switch treats as its
	 * default case. A server_rating_id of 0 means the rating has not yet been stored on the
	 * server.
	 */
	private int my_user_id = 0,my_local_rating = 0,server_rating_id = 0;
	private int total_attampt = 0,total_unattampt = 0;
	SharedPreferences sharepreference;

	Boolean is_night_enable = false,admob_bannerloded = false;
	
	 //Variable for StartApp
	private StartAppAd startAppAd = new StartAppAd(this);
	
	//Variable for StartApp Native
	private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
	/**
	 * Set by nativeAdListener from the first ad received. Once set it keeps that ad until a later
	 * response replaces it.
	 */
	private NativeAdDetails nativeAd = null;
	/**
	 * These views live inside the explanation dialog and are looked up again each time it opens.
	 * They stay null until then, which is why nativeAdListener checks them before filling them in.
	 */
	private ImageView imgFreeApp = null;
	private TextView txtFreeApp = null; 
	private TextView txttotalDownload = null; 
	private TextView txtcategory = null; 
	private RelativeLayout rl_recommonded_app = null;

     
	/**
	 * Sets up the screen, ads, database and list size, loads the first question and wires every
	 * control. The window feature must be requested before setContentView, because Android rejects
	 * the request once content has been added.
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
      //Initialize StartApp
      	StartAppSDK.init(this, this.getResources().getString(R.string.startapp_developer_id), this.getResources().getString(R.string.startapp_app_id),false);
      	
        setContentView(R.layout.display_question);
        
        
        //Start: Start GOogle Analitics
		Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER); 
		// The screen name is the app name plus a fixed suffix, so hits from this screen can be
		// told apart in the analytics tracker.
		t.setScreenName(getResources().getString(R.string.app_name)+" CA Extra Tab page");
		t.send(new HitBuilders.AppViewBuilder().build());
		//Stop: Start GOogle Analitics
		
		
        
        

		context = this;
		
		//Initilize App Rater
        AppRater.app_launched(this); 
        // my_user_id defaults to 0 when no user id has been stored. It is only used to build the
        // share text.
        sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
        my_user_id = sharepreference.getInt("user_id", 0);
        is_night_enable = sharepreference.getBoolean("is_night_enable", false);
        String color_code = sharepreference.getString("color_code", "#ffffff");
        // Pure white is treated as "no custom colour", so the layout's own background stays in
        // place unless the user picked another colour.
        if(!color_code.equals("#ffffff") ){
			RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
			rl_display_question.setBackgroundColor(Color.parseColor(color_code));
		}

		question =  (TextView) findViewById(R.id.question);
		tv_answer_a = (TextView) findViewById(R.id.answer_a);
		tv_answer_b = (TextView) findViewById(R.id.answer_b);
		tv_answer_c= (TextView) findViewById(R.id.answer_c);
		tv_answer_d = (TextView) findViewById(R.id.answer_d);
		current_total = (TextView) findViewById(R.id.current_total);
		back = (ImageButton) findViewById(R.id.b_back_button);
		next = (ImageButton) findViewById(R.id.b_next_button);
		ll_a   =  (RelativeLayout) findViewById(R.id.ll_option_a); 
		ll_b   =  (RelativeLayout) findViewById(R.id.ll_option_b); 
		ll_c   =  (RelativeLayout) findViewById(R.id.ll_option_c); 
		ll_d   =  (RelativeLayout) findViewById(R.id.ll_option_d);
		iv_option_a   =  (ImageView) findViewById(R.id.iv_option_a);
		iv_option_b   =  (ImageView) findViewById(R.id.iv_option_b);
		iv_option_c  =  (ImageView) findViewById(R.id.iv_option_c);
		iv_option_d   =  (ImageView) findViewById(R.id.iv_option_d);
		display_ans  =  (ImageButton) findViewById(R.id.b_show_ans_button);
		mark_favourite = (ImageButton) findViewById(R.id.mark_favourite);
		// Night mode is applied after the custom colour and so overrides it with a black
		// background, dark option selectors and white text.
		if(is_night_enable == true){
			RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
			rl_display_question.setBackgroundColor(Color.BLACK);
			ll_a.setBackgroundResource(R.drawable.list_selector_black);
			ll_b.setBackgroundResource(R.drawable.list_selector_black);
			ll_c.setBackgroundResource(R.drawable.list_selector_black);
			ll_d.setBackgroundResource(R.drawable.list_selector_black);
			question.setTextColor(Color.WHITE);
			tv_answer_a.setTextColor(Color.WHITE);
			tv_answer_b.setTextColor(Color.WHITE);
			tv_answer_c.setTextColor(Color.WHITE);
			tv_answer_d.setTextColor(Color.WHITE);
		}
		

		// The banner is created in code with the same custom background colour and placed in the
		// container ll. The container stays hidden until onAdLoaded makes it visible, and it is
		// hidden again on a load failure.
		adView = new AdView(this);
		if(!color_code.equals("#ffffff") )
			adView.setBackgroundColor(Color.parseColor(color_code));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		
		// Add the AdView to the view hierarchy. The view will have no size
		// until the ad is loaded.
		layout = (LinearLayout) findViewById(R.id.ll);
		layout.addView(adView); 
		layout.setVisibility(View.GONE); 
		
		
		// Create an ad. Add Interistial Ad
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.Interstitial_AD_UNIT_ID));
		// One request object serves both the banner and the interstitial. It registers the
		// emulator and one device id as test devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	       .addTestDevice("B817B97809142E43DD195ED6ADBBDFDB").build();
		adView.loadAd( adRequest);
		interstitial.loadAd(adRequest);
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
		
		//Initilise font size and set font sixze 
		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		// This key is the same one the seek bar writes in menu_action, so a size chosen there
		// carries over to the next visit.
		current_font_size = sharepreference.getInt("detail_CA_font_size", 18);

		question.setTextSize(current_font_size);
		tv_answer_a.setTextSize(current_font_size);
		tv_answer_b.setTextSize(current_font_size);
		tv_answer_c.setTextSize(current_font_size);
		tv_answer_d.setTextSize(current_font_size);


		// If the "type_id" key is absent from the extras, getInt returns 0, which selects the list
		// of all questions.
		cat_id = getIntent().getExtras().getInt("type_id");
		
		//Initilize Database
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,getResources().getString(R.string.ca_quiz_db_name));
		// The database stays open for the life of the activity. Every count, select and update in
		// this class goes through it.
		database = dbOpenHelper.openDataBase();
		// Detect touched area 
    	detector = new SimpleGestureFilter(this,this);
    	// CountTotal has to run before fillFreinds so that total is known for the counter text and
    	// for wrapping offset.
    	CountTotal(cat_id);
    	
		   // finish() only asks for the activity to close. The rest of onCreate still runs, so
		   // fillFreinds takes its empty-cursor branch once before the screen goes away.
		   if(total == 0)
		   {
			   finish();
			   Toast.makeText(this,"No Questions Available", Toast.LENGTH_SHORT).show();
		   }
			   
  	// offset is still 0 here, so the first row in the chosen list's order is shown.
  	fillFreinds(cat_id,offset);
 
	 			
	 	next.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				next_question();
			}
		}); 
        
	 	back.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				previous_question();
			}
		});
	 
	 	// Each option tap only swaps that option's icon to a right or wrong mark by comparing with
	 	// correct_ans. No answer is recorded, and fillFreinds resets the icons when the next
	 	// question loads.
	 	ll_a.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {   
				  if(correct_ans.equals("(A)"))   
					iv_option_a.setImageResource(R.drawable.right_ans);
				  else
					  iv_option_a.setImageResource(R.drawable.wrong_ans);				
			}
		});
	 	ll_b.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {   
				if(correct_ans.equals("(B)"))
					iv_option_b.setImageResource(R.drawable.right_ans);
				else
				    iv_option_b.setImageResource(R.drawable.wrong_ans);
				
			}
		});
	 	ll_c.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {   
				if(correct_ans.equals("(C)"))
					iv_option_c.setImageResource(R.drawable.right_ans);
				else
				 iv_option_c.setImageResource(R.drawable.wrong_ans);
			}
		});
	 	ll_d.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {   
				if(correct_ans.equals("(D)"))
					iv_option_d.setImageResource(R.drawable.right_ans);
				else
				    iv_option_d.setImageResource(R.drawable.wrong_ans);
			}
		});
			 
	 	// Opens a scratch-pad dialog with a drawing canvas. customCanvas is reassigned every time,
	 	// so the clear button and the colour buttons act on the canvas of the dialog that is
	 	// currently open.
	 	ImageButton notepad = (ImageButton) findViewById(R.id.b_notepad);
	 	notepad.setOnClickListener(new OnClickListener(){
			public void onClick(View v) 
			{ 
				final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsExtra.this);
				 
				dialog.setContentView(R.layout.scratch_pad);
				dialog.setTitle("Solve Here");
				dialog.show();
				
				customCanvas = (CanvasView) dialog.findViewById(R.id.signature_canvas);
				ImageButton clear_canvas = (ImageButton) dialog.findViewById(R.id.clear_canvas);
				ImageButton close_canvas = (ImageButton) dialog.findViewById(R.id.close_canvas);

				clear_canvas.setOnClickListener(new OnClickListener(){
					public void onClick(View v) { 
						customCanvas.clearCanvas();
					}
				});
				
				close_canvas.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						dialog.cancel(); 
					}
				});
				TextView tv_color1  =  (TextView) dialog.findViewById(R.id.tv_color1);
				TextView tv_color2  =  (TextView) dialog.findViewById(R.id.tv_color2);
				TextView tv_color3  =  (TextView) dialog.findViewById(R.id.tv_color3);
				TextView tv_color4  =  (TextView) dialog.findViewById(R.id.tv_color4);

				// Each of the four swatches passes a fixed hex colour string to the canvas as its
				// line colour.
				tv_color1.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						customCanvas.lineColor("#000000");				
					}
				});
				tv_color2.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						customCanvas.lineColor("#990099");				
					}
				});
				tv_color3.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						customCanvas.lineColor("#009900");				
					}
				});
				tv_color4.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						customCanvas.lineColor("#FFCC00");				
					}
				});
			}
		});
	 	
	 	// Builds the answer dialog from the fields that fillFreinds last filled. correct_ans is
	 	// shown as text and description is rendered as HTML in a WebView.
	 	display_ans.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// custom dialog
				final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsExtra.this);
				dialog.setContentView(R.layout.explaination_dialog);
				dialog.setTitle("Answer & Explaination");     
				TextView answer_value = (TextView) dialog.findViewById(R.id.dialod_answer_option_value);
			    answer_value.setText(correct_ans);
			    WebView webView = (WebView) dialog.findViewById(R.id.dialod_explaination_value);
			    // JavaScript, plugins and DOM storage are turned on so that explanation HTML
			    // relying on them can render. The repeated settings calls all act on the same
			    // WebSettings object.
			    webView.getSettings().setJavaScriptEnabled(true);
			    webView.getSettings().setPluginState(PluginState.ON);
			    webView.setWebViewClient(new WebViewClient());
			    
			    WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				
			    webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true); 	
				webView.getSettings().setDefaultTextEncodingName("utf-8");
			    //Display the explanation HTML in the webView
			    webView.loadData(description, "text/html; charset=utf-8", null);
			    
			    //Set zoom level as per font size
			 
			    WebSettings settings =  webView.getSettings();
			    // Text zoom is a percentage derived from the question font size: 18 sp gives 108%
			    // and 14 sp gives 84%. It is applied only on API level 14 and later, where
			    // setTextZoom exists.
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    settings.setTextZoom(current_font_size * 6);
                } 
			    
			    
				Button declineButton = (Button) dialog.findViewById(R.id.b_got_it_button);
				// if decline button is clicked, close the custom dialog
				declineButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// Close dialog
						dialog.dismiss();
					}
				});
				dialog.show(); 
				
				// These views are kept in fields because the native ad arrives later through
				// nativeAdListener, which fills them in. Each opening of the dialog requests one
				// new 100x100 native ad, with its bitmap downloaded automatically.
				imgFreeApp = (ImageView) dialog.findViewById(R.id.imgFreeApp);
				txtFreeApp = (TextView) dialog.findViewById(R.id.txtFreeApp);
				txttotalDownload = (TextView) dialog.findViewById(R.id.txtTotalDownload);
				txtcategory = (TextView) dialog.findViewById(R.id.txtcategory);
				RelativeLayout rl_recommonded_apps = (RelativeLayout) dialog.findViewById(R.id.rl_recommonded_apps);
				
				startAppNativeAd.loadAd(new NativeAdPreferences()
		        .setAdsNumber(1)
		        .setAutoBitmapDownload(true)
		        .setImageSize(NativeAdPreferences.NativeAdBitmapSize.SIZE100X100),nativeAdListener);
				
				// A tap sends a click for the native ad if one has been received. Otherwise it
				// calls onBackPressed on the StartApp interstitial object.
				rl_recommonded_apps.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						if(nativeAd!=null)
							nativeAd.sendClick(DailyCurrentAffairsQuestionsExtra.this);
						else
							startAppAd.onBackPressed();
					}
				});
			}
		});  
	 	
	 	// This local LinearLayout, not the RelativeLayout field of the same name, holds the view.
	 	// Jumping to a question is not offered here, and a tap only shows a toast.
	 	LinearLayout ll_jump_to = (LinearLayout) findViewById(R.id.ll_jump_to);
		ll_jump_to.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				Toast.makeText(DailyCurrentAffairsQuestionsExtra.this,"This feature is not Available in this Part", Toast.LENGTH_SHORT).show();

			}
		});
	 	
	 	
	 	 		mark_favourite.setOnClickListener(new View.OnClickListener(){
				 public void onClick(View v) {
					 mark_as_favourite();
				 }
  			  });

					 
    	   	 ImageButton menu =  (ImageButton) findViewById(R.id.ib_manu);
     		 menu.setOnClickListener(new OnClickListener(){
					public void onClick(View v) { 
						menu_action();
					}
				});
     		 
     		// Fifty-fifty marks the two options in the other half as wrong and dims their
     		// backgrounds to alpha 128, half of fully opaque 255. For "(B)", options C and D are
     		// dimmed. A correct_ans outside "(A)" to "(D)" changes nothing, and fillFreinds
     		// restores alpha 255 on the next load.
     		TextView tv_fifty_fifty =  (TextView) findViewById(R.id.tv_fifty_fifty);
     		tv_fifty_fifty.setOnClickListener(new OnClickListener(){
    			public void onClick(View v) { 
    				if(correct_ans.equals("(A)") || correct_ans.equals("(B)"))
    				{
    					iv_option_c.setImageResource(R.drawable.wrong_ans);
    					iv_option_d.setImageResource(R.drawable.wrong_ans);
    					ll_c.getBackground().setAlpha(128); 
    					ll_d.getBackground().setAlpha(128); 
    				}
    				if(correct_ans.equals("(C)") || correct_ans.equals("(D)"))
    				{
    					iv_option_a.setImageResource(R.drawable.wrong_ans);
    					iv_option_b.setImageResource(R.drawable.wrong_ans);
    					ll_a.getBackground().setAlpha(128); 
    					ll_b.getBackground().setAlpha(128); 
    				}
    			}
    		});
	 
	} 
	
	 /**
	  * Builds a new menu dialog on each call. It offers a night-mode toggle, sharing, a text-size
	  * slider and a rating for the current question.
	  */
	 private void menu_action()
	 {
		   final Dialog dialog = new Dialog(DailyCurrentAffairsQuestionsExtra.this);
		   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		   dialog.setContentView(R.layout.dialog_questions_menu);

		   TableRow tr_night_mode =  (TableRow) dialog.findViewById(R.id.tr_night_mode);
		   ImageView iv_night_mode_icon =  (ImageView) dialog.findViewById(R.id.iv_night_mode_icon);
		   // The flag is read again from preferences so the icon matches the stored state.
		   is_night_enable = sharepreference.getBoolean("is_night_enable", false);
			if (is_night_enable == false) { 
				iv_night_mode_icon.setImageResource(R.drawable.day_icon); 
			} else {
				iv_night_mode_icon.setImageResource(R.drawable.night_icon); 
			} 
				 
		   TableRow tr_report_error =  (TableRow) dialog.findViewById(R.id.tr_report_error);
		   TableRow tr_share_question =  (TableRow) dialog.findViewById(R.id.tr_share_question);
		   TextView tv_finish_button =  (TextView) dialog.findViewById(R.id.tv_finish_button);
		   SeekBar seekBar1 = (SeekBar)dialog.findViewById(R.id.seekBar1);
		   final TextView tv_text_size_text  =  (TextView) dialog.findViewById(R.id.tv_text_size_text);
		   tv_text_size_text.setText("Text Size ("+current_font_size+")");
		   // The seek bar works in offsets from 14 sp, so 18 sp shows as progress 4.
		   // onProgressChanged adds the 14 back.
		   seekBar1.setProgress(current_font_size-14);
		   RatingBar rb_question_rating = (RatingBar)dialog.findViewById(R.id.rb_question_rating);
		   // The rating is set before the change listener is attached further down, so opening the
		   // menu does not itself save or post a rating.
		   rb_question_rating.setRating(my_local_rating);
		   TextView tv_rating_value  =  (TextView) dialog.findViewById(R.id.tv_rating_value);
		  
		   dialog.show();
		   
		   
		   // Flips night mode, saves it with commit() and restyles the current screen at once.
		   // Turning it off restores the custom colour if one is stored, or the default background
		   // drawable if not.
		   tr_night_mode.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dialog.cancel();
					if(is_night_enable == false)
						is_night_enable = true;
					else
						is_night_enable = false;
						
					SharedPreferences.Editor editor;
					editor = sharepreference.edit();
					editor.putBoolean("is_night_enable",is_night_enable);
					editor.commit();
					
					if(is_night_enable == true){
						
						RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
						rl_display_question.setBackgroundColor(Color.BLACK);
						
						ll_a.setBackgroundResource(R.drawable.list_selector_black);
						ll_b.setBackgroundResource(R.drawable.list_selector_black);
						ll_c.setBackgroundResource(R.drawable.list_selector_black);
						ll_d.setBackgroundResource(R.drawable.list_selector_black);
						
						question.setTextColor(Color.WHITE);
						tv_answer_a.setTextColor(Color.WHITE);
						tv_answer_b.setTextColor(Color.WHITE);
						tv_answer_c.setTextColor(Color.WHITE);
						tv_answer_d.setTextColor(Color.WHITE);
					}
					else{
						
						String color_code = sharepreference.getString("color_code", "#ffffff");
						RelativeLayout rl_display_question = (RelativeLayout) findViewById(R.id.rl_display_question);
						if(!color_code.equals("#ffffff") ){
							rl_display_question.setBackgroundColor(Color.parseColor(color_code));
						}
						else{	
							rl_display_question.setBackgroundResource(R.drawable.background);
						}
						ll_a.setBackgroundResource(R.drawable.list_selector);
						ll_b.setBackgroundResource(R.drawable.list_selector);
						ll_c.setBackgroundResource(R.drawable.list_selector);
						ll_d.setBackgroundResource(R.drawable.list_selector);
						
						question.setTextColor(Color.BLACK);
						tv_answer_a.setTextColor(Color.BLACK);
						tv_answer_b.setTextColor(Color.BLACK);
						tv_answer_c.setTextColor(Color.BLACK);
						tv_answer_d.setTextColor(Color.BLACK);
						
					}
				}
			});
		   
		   tv_finish_button.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		   
		   tr_report_error.setVisibility(View.GONE);
		   // Shares share_question_text, the plain-text version that fillFreinds built for the
		   // question on screen.
		   tr_share_question.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					dialog.cancel();
					 Intent sharing_intent = new Intent(android.content.Intent.ACTION_SEND); 
					 sharing_intent.setType("text/plain"); 
					 sharing_intent.putExtra(android.content.Intent.EXTRA_TEXT, share_question_text); 
					 startActivity(Intent.createChooser(sharing_intent, "How do you want to share?"));
				}
			});
		   
		   seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			   
				// While dragging, only the field changes. The text views and the stored preference
				// are updated when the drag stops.
				public void onProgressChanged(SeekBar seekBar,int progresValue, boolean fromUser) {
					current_font_size = 14+progresValue;
				}
				public void onStartTrackingTouch(SeekBar seekBar) {}
				// Applies the chosen size to the question and all four options and stores it under
				// the same key that onCreate reads.
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					tv_text_size_text.setText("Text Size ("+current_font_size+")");

					question.setTextSize(current_font_size);
					tv_answer_a.setTextSize(current_font_size);
					tv_answer_b.setTextSize(current_font_size);
					tv_answer_c.setTextSize(current_font_size);
					tv_answer_d.setTextSize(current_font_size);

					
					SharedPreferences.Editor editor;
					editor = sharepreference.edit();
					editor.putInt("detail_CA_font_size",current_font_size);
					editor.commit();

				}
        	});
	
		// A rating change is first written to my_rating for the current server_id, and then the
		// dialog closes. It goes to the server only when it is at least 1 and server_rating_id is
		// still 0, so later changes stay local. Any exception thrown while starting the task is
		// ignored.
		rb_question_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener(){
			public void onRatingChanged(RatingBar ratingBar,float rating, boolean fromUser) {
				my_local_rating = (int)rating;
				String query = "UPDATE current_affairs_question set my_rating = "+my_local_rating+" where ( server_id = "+question_id+")";
				database.execSQL(query);
				dialog.cancel();
				
				if(my_local_rating >= 1 && server_rating_id == 0)
				{
					//Post Rating to server
					try
					{
						PostRatingToserver gatedata = new PostRatingToserver();
						gatedata.execute();
					}
					catch (Exception e) {
					}
				} 
			}
		});
		
		// The label describes the rating the question had when the menu opened. Rating again
		// closes the dialog, so this label is not refreshed.
		switch (my_local_rating) {
		case 1:
			tv_rating_value.setText("Not Important");
			break;
		case 2:
			tv_rating_value.setText("Below Average");
			break;
		case 3:
			tv_rating_value.setText("Average");
			break;
		case 4:
			tv_rating_value.setText("Important");
			break;
		case 5:
			tv_rating_value.setText("Very Important");
			break;
		default:
			tv_rating_value.setText("1.Not Important  5.Very Important");
			break;
		}
		
	}

	/**
	 * The content slides in from one width to the left over 300 ms. offset moves back and the
	 * previous question loads only when the animation ends.
	 */
	private void previous_question() {
		final RelativeLayout rl_question_content =  (RelativeLayout) findViewById(R.id.rl_question_content);
		TranslateAnimation moveLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0.0f);
		moveLeft.setDuration(300);
		moveLeft.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				rl_question_content.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) 
			{
				// Moving back from the first question wraps to the last one. With a total of 10,
				// offset 0 becomes -1 and then 9.
				offset = offset -1;
				if(offset <0)
				  offset = total -1;
				
				fillFreinds(cat_id,offset);
				rl_question_content.setVisibility(View.VISIBLE);
			}
		});
		rl_question_content.startAnimation(moveLeft);
	}
	
	/**
	 * Works like previous_question, but the slide starts one width to the right and offset moves
	 * forward.
	 */
	private void next_question() {
		final RelativeLayout rl_question_content =  (RelativeLayout) findViewById(R.id.rl_question_content);
		TranslateAnimation moveRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0.0f);
		moveRight.setDuration(300);
		moveRight.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
				rl_question_content.setVisibility(View.VISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) 
			{
				// Moving past the last question wraps to the first. With a total of 10, offset 9
				// becomes 10, which is above 9, so it becomes 0.
				offset = offset +1;
				if(offset > total-1)
				  offset = 0;

				fillFreinds(cat_id,offset);
				rl_question_content.setVisibility(View.VISIBLE);
			}
		});
		rl_question_content.startAnimation(moveRight);
	}


	/**
	 * Toggles the favourite flag in both the database row and the is_favourite field, keeping them
	 * in step so the next tap goes the other way. The button icon and a toast confirm the new
	 * state.
	 */
	private void mark_as_favourite() {
		if (is_favourite == 0) {
			String query2 = "UPDATE current_affairs_question set is_favourite = 1 where server_id = " + question_id;
			database.execSQL(query2);
			mark_favourite.setImageResource(R.drawable.qp_fav_btn_active);
			Toast.makeText(DailyCurrentAffairsQuestionsExtra.this,
					"This question is marked as favourite", Toast.LENGTH_SHORT).show();
			is_favourite = 1;
		} else {
			String query2 = "UPDATE current_affairs_question set is_favourite = 0 where server_id = " + question_id;
			database.execSQL(query2);
			mark_favourite.setImageResource(R.drawable.qp_fav_btn_normal);
			Toast.makeText(DailyCurrentAffairsQuestionsExtra.this,
					"This question is removed from favourite", Toast.LENGTH_SHORT).show();
			is_favourite = 0;
		}

	}
	
	/**
	 * Sets total to the row count of the list chosen by cat_id. Lists 0 and 1 count the same rows
	 * because they differ only in sort order. The filters for lists 2, 3 and 4 match those in
	 * fillFreinds, so each offset stays below total.
	 */
	private void CountTotal(int tag_id) 
	{
		String query = "";		 
		if (cat_id == 0 || cat_id == 1)
		{
			query = "Select COUNT(*) as num FROM current_affairs_question ";
		} else if (cat_id == 2)
		{
			query = "Select COUNT(*) as num FROM current_affairs_question  where is_favourite = 1";
		} else if (cat_id == 3)
		{
			// A question counts as wrongly answered when it was attempted and the stored user_ans
			// differs from ans. List 4 uses the opposite comparison.
			query = "Select COUNT(*) as num FROM current_affairs_question  where (ans != user_ans  and attampted = 1)";
		} else if (cat_id == 4)
		{
			query = "Select COUNT(*) as num FROM current_affairs_question  where (ans = user_ans  and attampted = 1)";
		}

		// COUNT(*) always returns one row, so the loop reads a single value.
		Cursor friendCursor = database.rawQuery(query, null);
		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast())
		{
			do {
				total = friendCursor.getInt(0);
			}while (friendCursor.moveToNext());
		}
		friendCursor.close();
	}
	
			
	 /**
	  * Loads the question at the given offset of the list chosen by cat_id into the views and
	  * shared fields. LIMIT 1 OFFSET n returns the row at position n in that list's order, so
	  * offset 0 gives the first row.
	  */
	 private void fillFreinds(int tag_id,int offset) {
		 
		 //After every 25 questions, display interistial ad
		 total_question_display += 1;
		 // The first load from onCreate counts as 1, so the interstitial is tried on the 25th,
		 // 50th and later loads. It appears only if it has finished loading.
		 if(total_question_display%25 == 0)
		 {
			 displayInterstitial();
		 } 
		 
		  // Before each question, the option icons return to their letter images and any dimming
		  // left by fifty-fifty is undone.
		  iv_option_a.setImageResource(R.drawable.option_a);
		  iv_option_b.setImageResource(R.drawable.option_b);
		  iv_option_c.setImageResource(R.drawable.option_c);
		  iv_option_d.setImageResource(R.drawable.option_d);
		  ll_a.getBackground().setAlpha(255); 
	      ll_b.getBackground().setAlpha(255);
	      ll_c.getBackground().setAlpha(255);
	      ll_d.getBackground().setAlpha(255);
	   	  String message ="",answer_a= "",answer_b= "",answer_c= "",answer_d= "",query ="";
	   	  
	   	  if (cat_id == 0)	
	   	  {
			// All questions are ordered newest first by server_id. List 1 uses the same columns
			// ordered by average_rating instead.
			query = "Select question,option_a,option_b,option_c,option_d,ans,description,server_id,is_favourite,my_rating,server_rating_id FROM current_affairs_question ORDER BY server_id DESC LIMIT 1 OFFSET "+offset;   
			
	   	  }else if (cat_id == 1)	
  	   	{
  			query = "Select question,option_a,option_b,option_c,option_d,ans,description,server_id,is_favourite,my_rating,server_rating_id FROM current_affairs_question  ORDER BY average_rating DESC LIMIT 1 OFFSET "+offset;   			
  	   	 }	else if (cat_id == 2)	
			 {
				 query = "Select question,option_a,option_b,option_c,option_d,ans,description,server_id,is_favourite,my_rating,server_rating_id FROM current_affairs_question WHERE  ( is_favourite = 1) ORDER BY server_id DESC LIMIT 1 OFFSET "+offset;   		
			 }
			 else if (cat_id == 3)	
			 {
				query = "Select question,option_a,option_b,option_c,option_d,ans,description,server_id,is_favourite,my_rating,server_rating_id FROM current_affairs_question WHERE  ( ans != user_ans  and attampted = 1 ) ORDER BY server_id DESC LIMIT 1 OFFSET "+offset;   			
			 }
			 else if (cat_id == 4)	
			 {
				query = "Select question,option_a,option_b,option_c,option_d,ans,description,server_id,is_favourite,my_rating,server_rating_id FROM current_affairs_question WHERE  ( ans = user_ans  and attampted = 1) ORDER BY server_id DESC LIMIT 1 OFFSET "+offset;   			
			 }
		    Cursor friendCursor = database.rawQuery(query, null);
		    friendCursor.moveToFirst();

		    // With no row, the local strings stay empty so the question and options are cleared,
		    // and the options stop taking taps. correct_ans, question_id and the other fields keep
		    // the values of the last question loaded.
		    if (!friendCursor.isAfterLast()) 
		    {
		    	do
		    	{
		    		
		    		message = friendCursor.getString(0);
		    		answer_a 	= friendCursor.getString(1);
		    		answer_b 	= friendCursor.getString(2);
		    		answer_c 	= friendCursor.getString(3);
		    		answer_d 	= friendCursor.getString(4);
		    		       correct_ans = friendCursor.getString(5);
		    		       description = friendCursor.getString(6);
		    		question_id = friendCursor.getInt(7);
		    		is_favourite = friendCursor.getInt(8);
		    		my_local_rating = friendCursor.getInt(9);
		    		server_rating_id = friendCursor.getInt(10);
		    		
		    	} while (friendCursor.moveToNext()); 
		    }
		    else
		    {
		    	ll_a.setClickable(false);
				ll_b.setClickable(false);
				ll_c.setClickable(false);
				ll_d.setClickable(false);
		    	Toast.makeText(DailyCurrentAffairsQuestionsExtra.this,"No question is available to display", Toast.LENGTH_SHORT).show();  
		    }
		    friendCursor.close();
		    // Html.fromHtml turns the stored markup into styled text, and String.valueOf keeps
		    // only its characters. Runs of CR and LF then collapse into one newline, so
		    // "a\r\n\r\nb" shows as "a\nb".
		    question.setText(String.valueOf( Html.fromHtml(message)).replaceAll("[\r\n]+", "\n")); 
			tv_answer_a.setText(String.valueOf( Html.fromHtml( answer_a) ).replaceAll("[\r\n]+", "\n")); 
			tv_answer_b.setText( String.valueOf( Html.fromHtml( answer_b)).replaceAll("[\r\n]+", "\n")); 
			tv_answer_c.setText( String.valueOf( Html.fromHtml( answer_c) ).replaceAll("[\r\n]+", "\n")); 
			tv_answer_d.setText( String.valueOf( Html.fromHtml( answer_d)).replaceAll("[\r\n]+", "\n")); 
			// The share text is assembled as HTML from the raw column values, including the
			// explanation and a closing line that carries my_user_id. It is then passed through
			// Html.fromHtml so each <br> becomes a line break in the plain text.
			share_question_text = "Q). "+message+"<br><br>a) "+answer_a+"<br>b) "+answer_b+"<br>c) "+answer_c+"<br>d) "+answer_d+"<br> Answer) "+description+"<br> To Get more interesting Questions, download this app:<br> http://quizshare.example/app.php?u="+my_user_id;
			share_question_text = String.valueOf( Html.fromHtml( share_question_text) );
			
		    // The counter is one-based: offset 0 of 12 questions shows "1 / 12".
		    current_total.setText( String.valueOf(offset+ 1)+" / "+ String.valueOf(total )); 
		   
		    if(is_favourite == 0)
				   mark_favourite.setImageResource(R.drawable.qp_fav_btn_normal);
			else
				   mark_favourite.setImageResource(R.drawable.qp_fav_btn_active);
	 }
  
	 /**
	  * Every touch goes to the gesture filter first and then through normal dispatch, so swipes
	  * are seen while buttons and options still get their taps.
	  */
	 @Override
		public boolean dispatchTouchEvent(MotionEvent me){
			// Call onTouchEvent of SimpleGestureFilter class
			this.detector.onTouchEvent(me);
			return super.dispatchTouchEvent(me);
		}
	 /**
	  * A left swipe goes forward and a right swipe goes back, matching the slide directions of the
	  * two navigation methods.
	  */
	 public void onSwipe(int direction) {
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
		public void onDoubleTap() {  	
			next_question();
		}  

		/**
		 * The banner is resumed here and paused in onPause, so it stops refreshing while the
		 * screen is not in front.
		 */
		@Override
		public void onResume() {
			super.onResume();
			
			if (adView != null) {
				adView.resume();
			}
		}
		
		
		 @Override
		public void onBackPressed() { 
		     super.onBackPressed();
		     finish();
		 }
		
		 /**
		  * Shows the interstitial only if it has finished loading. Otherwise the call does
		  * nothing.
		  */
		 public void displayInterstitial() {
			  if (interstitial.isLoaded()) {
			    interstitial.show();
			  }
			}
		 
		 /**
		  * Sends a click for the received native ad. It has no effect before any ad has arrived.
		  */
		 public void freeAppClick(View view) {
				if(nativeAd!=null)
				{
					nativeAd.sendClick(this);
				}
			}
		 
	    /**
	     * The banner is paused before the superclass call. In onDestroy, it is destroyed before
	     * the superclass call.
	     */
	    @Override
	    public void onPause() {
	    	if (adView != null) {
				adView.pause();
			}
	    	super.onPause();
	    }
	    @Override
	    public void onDestroy() {   
	        if (adView != null) {
				adView.destroy();
			}
	        super.onDestroy();
    }
	    /**
	     * Reports the start and stop of this activity to Google Analytics for activity-level
	     * tracking.
	     */
	    @Override
	    protected void onStart() {
	        super.onStart();
	        // Get an Analytics tracker to report app starts & uncaught exceptions etc.
	        GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }
			@Override
	    protected void onStop() {
	        super.onStop();
	        // Stop the analytics tracking
	        GoogleAnalytics.getInstance(this).reportActivityStop(this);
	    }
	    
	    /**
		 * Async task class to post question rating to server.
		 * */
		class PostRatingToserver extends AsyncTask<Void, Void, Void> {
			// the question rated and its rating, as they were when the user rated it
			int que_id = question_id, rating = my_local_rating, rating_id = server_rating_id;

			protected void onPreExecute() {
				super.onPreExecute();
				Log.d("Posting rating","Server_id = "+que_id+" / rating = "+rating);
			}
		 
			/**
			 * Runs off the UI thread. It posts que_id, the stored user_id, the rating and the list
			 * type "daily" as a UTF-8 form, and reads the whole reply body. The body is expected
			 * to be a bare integer id. If parsing fails or any exception occurs, rating_id keeps
			 * the value it had when the task was created.
			 */
			protected Void doInBackground(Void... params) {
   
				if(rating_id == 0)
				{
					try {
						
						//Post the rating to the server
						String url = "http://quizserver.example/android_apps/daily_current_affairs/post_question_rating.php";
						HttpClient myClient = new DefaultHttpClient();
						HttpPost myConnection = new HttpPost(url);
						
						//Now we need to build one ArrayList to organize the params we need
						List<BasicNameValuePair> params_send_to_server = new ArrayList<BasicNameValuePair>();
						
						//And then we need to get user id in shared preference
    					SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(DailyCurrentAffairsQuestionsExtra.this);
    					int user_id = sharepreference.getInt("user_id", 0);
    					
						params_send_to_server.add(new BasicNameValuePair("que_id",String.valueOf(que_id)));
						params_send_to_server.add(new BasicNameValuePair("user_id",String.valueOf(user_id)));
						params_send_to_server.add(new BasicNameValuePair("rating",String.valueOf(rating)));
						params_send_to_server.add(new BasicNameValuePair("list_type","daily"));
						//Here where we add the params we need to the connection object
						myConnection.setEntity(new UrlEncodedFormEntity( params_send_to_server ,HTTP.UTF_8));

						HttpResponse myResponse = myClient.execute(myConnection);
						BufferedReader buffreader = new BufferedReader(
								new InputStreamReader(myResponse.getEntity().getContent()));

						StringBuilder builder = new StringBuilder();
						for (String bufferedStringChunk = ""; (bufferedStringChunk = buffreader
								.readLine()) != null;) {
							builder.append(bufferedStringChunk);
						}
						// The connection manager is shut down only after the full body has been
						// read into the builder.
						myClient.getConnectionManager().shutdown();

						try {
							// readLine drops line endings and trim removes surrounding spaces, so
							// a reply of " 42" followed by a newline becomes 42.
							rating_id = Integer.parseInt(builder.toString().trim());
						} catch (NumberFormatException nfe) {
							nfe.printStackTrace();
						}

					} catch (Exception e) {
					}
				}
				else
				{
					Log.d("Return from server", "Rating Already send");
				}
				return null;
			}
			
			
		
			/**
			 * Runs on the UI thread after the request. The field is updated only if the same
			 * question is still on screen, so a late reply for an earlier question cannot
			 * overwrite the current one. The row is updated either way, and a stored 0 leaves the
			 * question eligible for another post the next time it is rated.
			 */
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if(question_id == que_id)
					server_rating_id = rating_id;
				String query = "UPDATE current_affairs_question set server_rating_id = "+rating_id+" where ( server_id = "+que_id+")";
				database.execSQL(query); 
			}
		 
		}
		
		/**
		 * Handles native ad responses for the explanation dialog. It takes the first ad in the
		 * list, reports an impression and, if the dialog's views have been looked up, enables them
		 * and fills in the icon, title, install count and category.
		 */
		AdEventListener nativeAdListener = new AdEventListener(){

			public void onReceiveAd(Ad ad) {
				
				ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
				if(nativeAdsList.size()>0){ 
					nativeAd=nativeAdsList.get(0);
				}
				
				if(nativeAd != null)
				{
					nativeAd.sendImpression(DailyCurrentAffairsQuestionsExtra.this);
					if(imgFreeApp != null && txtFreeApp != null)
					{
						imgFreeApp.setEnabled(true);
						txtFreeApp.setEnabled(true);
						txttotalDownload.setEnabled(true);
						txtcategory.setEnabled(true); 
						imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
						txtFreeApp.setText(nativeAd.getTitle());
						txttotalDownload.setText(nativeAd.getInstalls());
						txtcategory.setText(nativeAd.getCategory());
					}
				}
			}

			// On failure, the recommended-app area is hidden only if its field has been set.
			public void onFailedToReceiveAd(Ad ad) { 
				
				if(rl_recommonded_app != null){
					rl_recommonded_app.setVisibility(View.GONE); 
					}
			}
		};

}
