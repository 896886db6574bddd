/*
 * Lists what is available in one content area, chosen by the "type" extra: subjects of the
 * Question Bank, subjects of Flash Cards, or General Awareness subjects with their topics beneath
 * them. populate_list queries the local database for the stored language, fills topic_data with
 * one map per row for CustomAdapterTopicMode, and wires the list click to OnClickListner, which
 * opens the next screen for that area. When a query returns nothing, a dialog offers the
 * downloader that matches the type. The options menu shows a refresh action only for General
 * Awareness, and it runs only when haveNetworkConnection finds a connected Wi-Fi or mobile
 * network.
 */
package com.dravaza.dailyGK;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.content.DownloadCard;
import com.dravaza.content.DownloadQuestions;
import com.dravaza.content.DownloadTheory;
import com.dravaza.dailyGK.helper.CustomAdapterTopicMode;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DisplayTopicMode extends ActionBarActivity{
	 RelativeLayout rl_display_topic_list;
	 Context context;
	 private String language ;
	 CustomAdapterTopicMode list_adapter;
	 /**
	  * Reassigned for each row so every list entry has its own map.
	  */
	 HashMap<String, String> map = null;
	 /**
	  * Backs the adapter; list position n is element n, including General Awareness subject header
	  * rows.
	  */
	 ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	 private ListView listView;
	 /**
	  * Filled from the intent in onCreate and matched with equals everywhere, so the extra must be
	  * present.
	  */
	 String type="";
	 private SQLiteDatabase database;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_topic_list);
		 ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, this.getResources().getString(R.string.database_name)); 
		 database = dbOpenHelper.openDataBase();
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this); 
	     language = sharepreference.getString("language", "eng");  
	     LinearLayout layout = (LinearLayout)findViewById(R.id.ll);
	    
	    // The banner container from the shared layout stays hidden; this screen loads no ad.
	    layout.setVisibility(View.GONE);
		rl_display_topic_list = (RelativeLayout) findViewById(R.id.rl_display_topic_list);
		context =this;
		
		ActionBar  bar = getSupportActionBar();
		bar.setTitle("Select a Topic");
		
		Bundle b = this.getIntent().getExtras();
		type = b.getString("type");
		// Must run after type is read, since every branch inside depends on it.
		populate_list();
		
		// Get tracker.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(getResources().getString(R.string.app_name)+" "+type+" Topic Mode");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Fills topic_data for the current type and attaches the adapter and click handler; the three
	 * if blocks test distinct strings, so at most one runs, and an unknown type leaves an empty
	 * list.
	 */
	private void populate_list(){
		if(type.equals("Question Bank")){
			rl_display_topic_list.setBackgroundColor(0xffffbe1c);
			int total_question =0;
		     // One row per subject with its category count, busiest first; column 1 is the subject
		     // name.
		     String query1 = "select count (*) as num, subject from Category where language = ? group by subject order by num desc";
			 Cursor friendCursor1 = database.rawQuery(query1,new String[]{String.valueOf(language)});
			 friendCursor1.moveToFirst();
			 // Starts at 4 and grows by one per subject, so the first subject gets "4" and the
			 // third "6"; it reaches the adapter and the click handler only through the map.
			 int row_id_temp =4;
			 if(!friendCursor1.isAfterLast())
			 { 
				 do
				 {
					 // Counts subject rows, not questions, so zero means no category exists in
					 // this language.
					 total_question ++;
					 String category = friendCursor1.getString(1);
					
					// adding each child node to HashMap key => value
					map = new HashMap<String, String>();
					// category and subject both hold the subject name, which the click handler
					// passes on as "subject".
					map.put("category",category); map.put("type",type); map.put("subject",category);
					map.put("langauge",language);map.put("row_id",String.valueOf(row_id_temp)); 
					topic_data.add(map);
	     			row_id_temp=row_id_temp+1;
				 }while(friendCursor1.moveToNext());
			 }
	     	friendCursor1.close(); 
	     	if(total_question == 0){
	        	open_dialog("No Question Found :(\n\n Would you like to download questions ?"+"\n\n Estimated time:\n On 3G: 2 Min\n On 2G: 8 Min");
	        	
	        }	
		}        

		 if(type.equals("Flash Cards")){
			rl_display_topic_list.setBackgroundColor(0xffffbe1c);
			int total_card =0;
		     // Same grouping as the question bank, over the cards_category table.
		     String query1 = "select count (*) as num, subject from cards_category where language = ?  group by subject order by num desc";
			 Cursor friendCursor1 = database.rawQuery(query1,new String[]{String.valueOf(language)});
			 friendCursor1.moveToFirst();
			 int row_id_temp =4;
			 if(!friendCursor1.isAfterLast())
			 { 
				 do
				 {
					 total_card ++;
					 String category = friendCursor1.getString(1);
					
					// adding each child node to HashMap key => value
					map = new HashMap<String, String>();
					map.put("category",category); map.put("type",type); map.put("subject",category);
					map.put("langauge",language);map.put("row_id",String.valueOf(row_id_temp)); 
					topic_data.add(map);
	     			row_id_temp=row_id_temp+1;
				 }while(friendCursor1.moveToNext());
			 }
	     	friendCursor1.close(); 
	     	// Zero means no card category exists in this language, so the card downloader is
	     	// offered.
	     	if(total_card == 0){
	        	open_dialog("No Cards Found :(\n\n Would you like to download cards ?"+"\n\n Estimated time:\n On 3G: 2 Min\n On 2G: 8 Min");
	        	
	        }
		}
		if(type.equals("General Awareness")){
			// Builds a two-level list: a header map per subject followed by its topic maps, told
			// apart by row_type.
			rl_display_topic_list.setBackgroundColor(0xff2968c9);
			// Shared by a subject's header and all its topics, then incremented, so the first
			// subject and its topics get 1 and the second get 2.
			int row_id_temp = 1;
			// Subjects are ordered by exam_pri and column 0 is the subject name.
			String query2 = "SELECT  subject,count(*) as num from theory  where language = ?  group by subject order by exam_pri asc";
    		Cursor subjectCuresor = database.rawQuery(query2, new String[]{String.valueOf(language)});
    		int total_theory = 0;
    		subjectCuresor.moveToFirst();
    		if(!subjectCuresor.isAfterLast())
    		{ 
    			do
    			{
    				total_theory =total_theory +1;
    				// subject header row
    				map = new HashMap<String, String>();
    				map.put("category",subjectCuresor.getString(0));
    				map.put("type",type);
    				map.put("subject",subjectCuresor.getString(0));
    				map.put("langauge",language);
    				map.put("row_type","subject");
    				map.put("row_id",String.valueOf(row_id_temp)); 
    				topic_data.add(map);
    				 // Runs once per subject; num counts the theory rows in each topic and is
    				 // stored as "subtopics".
    				 String query1 = "SELECT count(*) as num,topic,server_id FROM theory where (subject = ? and language = ?) group by topic order by priority asc ";
    			     Cursor friendCursor1 = database.rawQuery(query1,new String[]{String.valueOf(subjectCuresor.getString(0)), String.valueOf(language)});
    			     friendCursor1.moveToFirst();
    			     
    			     if(!friendCursor1.isAfterLast())
    			     {
    			
    			    	 do
    			    	 {
    			    		 String topic = friendCursor1.getString(1);
    			    		 int total_subtopics = friendCursor1.getInt(0);
    			    		 int server_id = friendCursor1.getInt(2);
    		       		    
    			    		 map = new HashMap<String, String>();
    		       		    map.put("category",topic);
    		       		    map.put("type",type);
    		       		    map.put("subject",topic);
    		       		    map.put("langauge",language);
    		       		    map.put("row_type","topic");
    		       		    map.put("subtopics",String.valueOf(total_subtopics));
    		       		    map.put("row_id",String.valueOf(row_id_temp)); 
    		       		    map.put("server_id",String.valueOf(server_id)); 
    		       			topic_data.add(map);
    		       			
    			    	 }while(friendCursor1.moveToNext());
    			     }
    			     // Each per-subject cursor is closed before the outer cursor moves on.
    			     friendCursor1.close();
    			     row_id_temp=row_id_temp+1;
    			}while(subjectCuresor.moveToNext());
    		}
    		subjectCuresor.close();
    		
    		// Counts subjects, so zero means the theory table has nothing in this language.
    		if(total_theory  == 0){
	        	open_dialog("No Articles Found :(\n\n Would you like to download Articles ?"+"\n\n Estimated time:\n On 3G: 2 Min\n On 2G: 8 Min");
	        	
	        }
		}
		listView = (ListView) findViewById(R.id.list); //listview in display_topic_list.xml
	     // Getting adapter by passing xml data ArrayList
	        list_adapter = new CustomAdapterTopicMode(this, topic_data);
	        listView.setAdapter(list_adapter); //custom adapter

	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	            @SuppressWarnings("static-access")
				@Override
	            public void onItemClick(AdapterView<?> parent, View v,
	                    int position, long id) {
	            	String subject =topic_data.get(position).get("subject");
            		String type =topic_data.get(position).get("type");
            		// row_id is kept as a string in the map and parsed back here.
            		int row_id = Integer.parseInt(topic_data.get(position).get("row_id"));
            		OnClickListner(subject, type, row_id,position);
    					
	            }
	        });
	}
	
	/**
	 * Routes a tapped row to the next screen by type; for General Awareness only topic rows act,
	 * so tapping a subject header does nothing. The type test comes first because question and
	 * card maps have no "row_type", and calling equals on that missing value would throw.
	 */
	private void OnClickListner(String subject,String type,int row_id,int position){
		if(type.equals("General Awareness") && topic_data.get(position).get("row_type").equals("topic")){
			int server_id = Integer.parseInt(topic_data.get(position).get("server_id"));
			int total_subtopics = Integer.parseInt(topic_data.get(position).get("subtopics"));
			// a single article opens directly, otherwise show the article list
			if(total_subtopics == 1){
				Intent i = new Intent(getApplicationContext(),ReadGeneralAwareness.class);
				i.putExtra("subject", subject);
				i.putExtra("source", type);
				i.putExtra("server_id", server_id);
				startActivity(i);
			}else{
				Intent i = new Intent(getApplicationContext(),GeneralAwarenessArticleList.class);
				i.putExtra("cat_id", server_id);
				startActivity(i);
			}
		}
		// Question subjects open the category list, which reads the "subject" extra.
		if(type.equals("Question Bank")){
			Intent i = new Intent(getApplicationContext(),DisplayTopicList.class);
			i.putExtra("subject", subject);
			startActivity(i);
		}
		// Card subjects go to the card topic list with the same "subject" extra.
		if(type.equals("Flash Cards")){
			Intent i = new Intent(getApplicationContext(),CardsTopicList.class);
			i.putExtra("subject", subject);
			startActivity(i);
		}
	}
	
	/**
	 * Same untitled dialog as on the topic list, but the button starts the downloader that matches
	 * type; any exception from its constructor becomes a toast.
	 */
	private void open_dialog(String set_message){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);

	 // set the custom dialog components - text and button
	 TextView cancel_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
	 TextView tv_sync_message = (TextView) dialog.findViewById(R.id.tv_sync_message);
	 tv_sync_message.setText(set_message);
	 dialog.show();
	 cancel_button.setText("Download Now !!");
	 // if button is clicked, close the dialog and start the download for this type
	 cancel_button.setOnClickListener(new View.OnClickListener() {
	     @Override
	     public void onClick(View v) {
	    	 dialog.dismiss();
	    	 
	    		 try{
	    			 if(type.equals("Question Bank")){
	    				 new DownloadQuestions(DisplayTopicMode.this);
		    		 }else if(type.equals("Flash Cards")){
		    			 new DownloadCard(DisplayTopicMode.this);
		    		 }else if(type.equals("General Awareness")){
		    			 new DownloadTheory(DisplayTopicMode.this);
		    		 }
	    		 
	    		 }catch(Exception e){
	    			 Toast.makeText(DisplayTopicMode.this, "Something Went Wrong !!", Toast.LENGTH_LONG).show();
	    		 }
	    		
	        		
	       }
	 });
	 
	}
	
		 /**
		  * Scans every network the ConnectivityManager reports and returns true if any Wi-Fi or
		  * mobile one is connected; other network types are ignored.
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
			public boolean onCreateOptionsMenu(Menu menu){
				MenuInflater menuInflater = getMenuInflater();
				// add_website is always hidden, and update_data stays visible only for General
				// Awareness.
				menuInflater.inflate(R.menu.online_resiurces_actions, menu);
				MenuItem add_website = menu.findItem(R.id.add_website);
				add_website.setVisible(false);
				if(!type.equals("General Awareness")){
					MenuItem update_date = menu.findItem(R.id.update_data);
					update_date.setVisible(false);
				}
				
				
				return super.onCreateOptionsMenu(menu);
			}
			
			@Override
			public boolean onOptionsItemSelected(MenuItem menuItem1){
				switch (menuItem1.getItemId()){
				case R.id.update_data:
					 // Shown only for General Awareness, so this refreshes articles, and only when
					 // a network is connected.
					 if(haveNetworkConnection()){
						 
						 new DownloadTheory(this); 
					 }else{
					 Toast.makeText(this, "You need to have a working internet !!", Toast.LENGTH_LONG).show();
					}
					break;
				default:
					return super.onOptionsItemSelected(menuItem1);
				}
				// Reached only after update_data is handled; other items return from the default
				// branch.
				return true;
			}

		    public void onBackPressed() 
			{
			    super.onBackPressed();
			    finish();
			}
		    
		    @Override
			protected void onPause() {
				super.onPause();
			}

		    @Override
		    protected void onDestroy() {
		      super.onDestroy();
		      // Closes the database opened in onCreate.
		      database.close();
		    }
		    
		    @Override
		    protected void onStart() {
		      super.onStart();
		      // Paired with reportActivityStop in onStop for analytics visibility tracking.
		      GoogleAnalytics.getInstance(this).reportActivityStart(this);
		    }
		    
		    @Override
	        protected void onStop() {
	          super.onStop();
	          GoogleAnalytics.getInstance(this).reportActivityStop(this);
	        }
	
}
