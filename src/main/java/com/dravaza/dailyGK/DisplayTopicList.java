/*
 * Shows the categories of one subject, read from the local SQLite database, each with its question
 * count and the share already solved, and opens a category's questions when tapped. Rows come from
 * the Category table filtered by the "subject" extra and the stored language, then become maps
 * that CustomTopicListViewAdapter draws. The first ten list positions open freely; later ones open
 * only after the rate dialog has stored is_app_rated = 1 in the default shared preferences. A
 * smart banner is added hidden and shown only once an ad loads. If no category has questions, a
 * dialog offers to start DownloadQuestions.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.content.DownloadQuestions;
import com.dravaza.dailyGK.helper.CustomTopicListViewAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayTopicList extends ActionBarActivity{
	 RelativeLayout rl_questions,rl_discussion;
	 Context context;
	 private AdView adView ;
	 LinearLayout layout ;
	 private String language ;
	 CustomTopicListViewAdapter list_adapter;
	 TableLayout tl_navigation;
	 SharedPreferences sharepreference;
	 private SQLiteDatabase database;
	 /**
	  * Reassigned to a new map for each cursor row, so every list entry owns its own map.
	  */
	 HashMap<String, String> map = null;
	 /**
	  * Set from the tapped row just before it is passed to the question screen.
	  */
	 int server_cat_id;
	 String topic;
	 /**
	  * Backs the adapter, so list position n is element n; it holds only categories whose total
	  * question count is above zero.
	  */
	 ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	 Boolean admob_bannerloded =false;
	 private ListView listView;
	 @SuppressLint("SimpleDateFormat")
	@SuppressWarnings("deprecation")
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.display_topic_list);
	        context =this;
	        
	        
	        RelativeLayout rl_display_topic_list = (RelativeLayout) findViewById(R.id.rl_display_topic_list);
	        rl_display_topic_list.setBackgroundColor(Color.parseColor("#1BA1E2"));
	    
	       

	        sharepreference = PreferenceManager.getDefaultSharedPreferences(this); 
			adView = new AdView(this);
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		   
		    // Look up the LinearLayout that holds the banner
		    layout = (LinearLayout)findViewById(R.id.ll);
		   
		    // Add the adView to it
		    layout.addView(adView);
		    // Kept hidden until onAdLoaded fires, so the screen leaves no blank space when no ad
		    // arrives.
		    layout.setVisibility(View.GONE);
		    // Initiate a generic request to load it with an ad
		    AdRequest adRequest = new AdRequest.Builder()
		    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		    .addTestDevice("B817B97809142E43DD195ED6ADBBDFDB").build();
		    adView.loadAd(adRequest);
		    //when add loads show it on screen
			 adView.setAdListener(new AdListener() 
			   {
				    @Override
				  public void onAdLoaded() 
				    {
				        layout.setVisibility(View.VISIBLE);
				    }

				@Override
				public void onAdFailedToLoad(int errorCode) {
					 layout.setVisibility(View.GONE);
					super.onAdFailedToLoad(errorCode);
				}
				  }
				  );
			 //open the external database
			  ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, this.getResources().getString(R.string.database_name)); 
		        // Stays open for the activity's whole life and is closed in onDestroy.
		        database = dbOpenHelper.openDataBase();
		        Bundle bundle = this.getIntent().getExtras();
		        // Expects the launching intent to carry extras with a "subject" string; without
		        // extras this line throws.
		        String subject = bundle.getString("subject");

		        // Get tracker.
		        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
		                GoogleAnalyticsApp.TrackerName.APP_TRACKER);

		        // Set screen name.
		        t.setScreenName(getResources().getString(R.string.app_name)+" "+subject+" Page");

		        // Send a screen view.
		        t.send(new HitBuilders.AppViewBuilder().build());
		        //get language from shared preference
	        language = sharepreference.getString("language", "eng");
	        //first query the data base for all the topics
	        String query1 =  "SELECT category_name, total_questions, solved_questions , last_attampt,server_cat_id FROM Category where ( subject = ? and language = ?) ORDER BY total_questions DESC";
	        // Column indexes 0 to 4 below follow the SELECT order, and sorting by total_questions
	        // descending puts the largest categories in the ten freely opened positions.
	        Cursor friendCursor1 = database.rawQuery(query1,new String[]{String.valueOf(subject), String.valueOf(language)});
	        int total = 0;
	        // moveToFirst then isAfterLast covers an empty result, so the do-while loop only runs
	        // with a row in hand.
	        friendCursor1.moveToFirst();
	        if(!friendCursor1.isAfterLast())
	        { 
	            do
	            { 
	            	// Skipping empty categories also keeps the percentage below from dividing by
	            	// zero.
	            	if(friendCursor1.getInt(1) > 0)
	            	{
		            	total =total +1;
		            	String category = friendCursor1.getString(0);
		       		    int total_qestion = friendCursor1.getInt(1);
		       		    int solved = friendCursor1.getInt(2);
		       		    String last_attampt = friendCursor1.getString(3);
		       		    int server_cat_id= friendCursor1.getInt(4);
		       		    //find percentage solved
		       		    String percent = String.valueOf((solved*100)/total_qestion);


		       		    // "complete" holds a floored integer percentage, e.g. 7 solved of 30 gives
		       		    // 700 / 30 = 23.
		       		    map = new HashMap<String, String>();
		       		    map.put("category",category); 
		       		    map.put("total_question",String.valueOf(total_qestion));
		       		    map.put("complete_question",String.valueOf(solved));
		       		    map.put("complete",percent);
		       		    map.put("last_attampt",last_attampt);
		       		    map.put("server_cat_id",String.valueOf(server_cat_id));
		       		     
		       			//add the hash map row to the list
		       		    topic_data.add(map);
	            	}
	            }while(friendCursor1.moveToNext());
	        }
	        friendCursor1.close();
	        // total counts only categories with questions, so a subject whose rows all have zero
	        // questions also triggers the download offer.
	        if(total == 0){
	        	open_dialog("No Question Found :(\n\n Would you like to download questions ?"+"\n\n Estimated time:\n On 3G: 2 Min\n On 2G: 8 Min");
	        	
	        }

	        
	        
	        listView = (ListView) findViewById(R.id.list); //listview in display_topic_list.xml
	     // Getting adapter by passing xml data ArrayList
	        list_adapter = new CustomTopicListViewAdapter(this, topic_data);
	        
	        listView.setAdapter(list_adapter); //custom adapter

	        // the first ten topics are open; the rest need the app to be rated
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @SuppressWarnings("static-access")
				@Override
	            public void onItemClick(AdapterView<?> parent, View view,
	                    int position, long id) {
	            	// Defaults to 0, so until the rate dialog writes 1 only the first ten
	            	// positions open.
	            	int is_app_rated = sharepreference.getInt("is_app_rated", 0);
	            				// Positions 0 to 9 open whatever the rating flag holds.
	            				if(position<10 ){
	        						topic =topic_data.get(position).get("category");
		        					// server_cat_id was stored as a string in the map, so it is
		        					// parsed back to int for the intent extra.
		        					server_cat_id =Integer.parseInt(topic_data.get(position).get("server_cat_id"));
		        					Intent i = new Intent(getApplicationContext(),DisplayQuestionQuestionsTab.class);
		        					i.putExtra("topic", topic);
		        					i.putExtra("server_cat_id", server_cat_id);
		        					startActivity(i);
	            				}else{
	            					if(is_app_rated == 1){
	        						topic =topic_data.get(position).get("category");
		        					server_cat_id =Integer.parseInt(topic_data.get(position).get("server_cat_id"));
		        					Intent i = new Intent(getApplicationContext(),DisplayQuestionQuestionsTab.class);
		        					i.putExtra("topic", topic);
		        					i.putExtra("server_cat_id", server_cat_id);
		        					startActivity(i);
	            					}else{
	            						// Later positions without the flag show the rate dialog
	            						// instead of opening the category.
	            						rate_app_dialog();
	            					}
	            				}

	            }
	        });
	        
	        

	    }
	/**
	 * Shows an untitled dialog with the given message and relabels its single button; tapping it
	 * closes the dialog and creates DownloadQuestions with this activity, turning any exception
	 * from that constructor into a toast.
	 */
	private void open_dialog(String set_message){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);

	 // set the custom dialog components - text and button
	 TextView cancel_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
	 TextView tv_sync_message = (TextView) dialog.findViewById(R.id.tv_sync_message);
	 tv_sync_message.setText(set_message);
	 dialog.show();
	 cancel_button.setText("Download Now !!");
	 // if button is clicked, close the dialog and start the download
	 cancel_button.setOnClickListener(new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	    	 dialog.dismiss();
	    	 
	    		 try{
	    			 
	    		 new DownloadQuestions(DisplayTopicList.this);
	    		 
	    		 }catch(Exception e){
	    			 Toast.makeText(context, "Something Went Wrong !!", Toast.LENGTH_LONG).show();
	    		 }
	    		
	        		
	       }
	 });
	 
	}
	
	/**
	 * Shows the rate prompt; cancel only closes it, while the other button stores the unlock
	 * flags, opens the store page and records a screen view.
	 */
	private void rate_app_dialog(){
		final Dialog dialog =new Dialog(DisplayTopicList.this);
		dialog.setContentView(R.layout.dialog_rate_this_app);
		dialog.setTitle("Did you like this app?");
		
		TextView go_to_button = (TextView) dialog.findViewById(R.id.b_go_to_button);
		TextView cancel_button = (TextView)dialog.findViewById(R.id.b_cancel_button);
		 dialog.show();
		cancel_button.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		    	 dialog.dismiss();
		     }
		 });
		go_to_button.setOnClickListener(new View.OnClickListener() {
		     @Override
		     public void onClick(View v) {
		    	 dialog.dismiss();
		    	 SharedPreferences.Editor editor = sharepreference.edit();
				    editor.putInt("is_app_rated", 1);
				    editor.putBoolean("dontshowagain", true);
				    // commit writes the flags synchronously, so they are stored before the store
				    // app takes the foreground.
				    editor.commit();
				 try {
					    // Tries the store app's market URI first; if no activity handles it, the
					    // web page at the same app id is opened instead.
					    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.dravaza.dailyGK")));
					} catch (ActivityNotFoundException e) {
					    startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=com.dravaza.dailyGK")));
					}
					 // Get tracker.
			        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
			                GoogleAnalyticsApp.TrackerName.APP_TRACKER);

			        // Set screen name.
			        t.setScreenName(getResources().getString(R.string.app_name)+" Unlock Rating Button");

			        // Send a screen view.
			        t.send(new HitBuilders.AppViewBuilder().build());
		     }
		 });
		
		
	}
	 @Override
	    protected void onDestroy() {
	        if (adView != null) {
	          adView.destroy();
	        }
	        // Closes the database opened in onCreate, after the banner is released.
	        database.close();
	        super.onDestroy();
	    }
	    
	    @Override
	    protected void onPause() {
	      super.onPause();
	    }

	    @Override
	    protected void onResume() {
	      super.onResume();
	      if (adView != null) {
	        adView.resume();
	      }
	    }
	    
	    public void onBackPressed() 
		{
		    super.onBackPressed();
		    finish();
		}
	    
	    @Override
	    protected void onStart() {
	      super.onStart();
	      // Paired with reportActivityStop in onStop so analytics sees when this screen is
	      // visible.
	      GoogleAnalytics.getInstance(this).reportActivityStart(this);
	    }
	    
	    @Override
        protected void onStop() {
          super.onStop();
          GoogleAnalytics.getInstance(this).reportActivityStop(this);
        }
}
