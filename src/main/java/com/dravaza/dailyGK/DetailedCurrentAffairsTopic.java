/*
 * Builds the topic menu for detailed current affairs: three fixed entries (favourites, latest, top
 * rated), then every topic in the database that has at least one article in the chosen language,
 * each with its article count. The list is rebuilt from the database each time the screen resumes.
 * Tapping one of the first five rows opens the article list with that row's topic name and id.
 * Later rows open only once the preference "is_app_rated" is 1; otherwise a dialog asks the user
 * to rate the app and sets that flag when they agree.
 */
package com.dravaza.dailyGK;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.DetailedCurrentAffairsTopicListAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailedCurrentAffairsTopic extends ActionBarActivity{

	private ListView listView;
    private SQLiteDatabase database;
    HashMap<String, String> map = null;
    /**
     * Row order is the click order: positions 0 to 2 are the fixed entries, and topic rows follow
     * in alphabetical order.
     */
    ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
    DetailedCurrentAffairsTopicListAdapter list_adapter;
	Context context;
	SharedPreferences sharepreference;
	/**
	 * Holds "notification" when started with that source extra, "none" when the extras lack it,
	 * and an empty string when the intent has no extras; onBackPressed checks it.
	 */
	String source="";
    private String language="";
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.display_topic_list);
	    context=this;

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");
		
		RelativeLayout rl_display_topic_list=(RelativeLayout)findViewById(R.id.rl_display_topic_list);
		rl_display_topic_list.setBackgroundColor(Color.parseColor("#1BA1E2"));
		

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		
		// The ad container from the shared layout is hidden, and this screen loads no ad.
		LinearLayout ll=(LinearLayout)findViewById(R.id.ll);
		ll.setVisibility(View.GONE);

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
        database = dbOpenHelper.openDataBase();
        getSupportActionBar().setTitle("Current Affairs Topics");
        
        // getExtras() returns null for an intent without extras, so the lookup throws and the
        // catch leaves source empty.
        try {
        	if (this.getIntent().getExtras().getString("source") != null) {
        		source = this.getIntent().getExtras().getString("source");
        	} else {
        		source = "none";
            }
		} catch (Exception e) {
			source ="";
		}
        
        populate_list();

	}
	

	/**
	 * Runs the count queries, appends the rows to topic_data and binds a new adapter; callers must
	 * clear topic_data first or the rows repeat, as onResume does.
	 */
	public void populate_list(){


		int total_articles=0;
        String query1="SELECT count(*) as num FROM detailed_current_affairs_questions where language = ?";
	    Cursor friendCursor1 = database.rawQuery(query1,new String[]{language});
	    friendCursor1.moveToFirst();
	    // count(*) yields exactly one row, so the loop stores a single value, which is 0 when
	    // nothing matches.
	    if (!friendCursor1.isAfterLast()) {
	        do {
	        	total_articles = friendCursor1.getInt(0);
	        } while (friendCursor1.moveToNext());
	    }
	    friendCursor1.close();
	    
		int total_fav=0;
       String query11="SELECT count(*) as num FROM detailed_current_affairs_questions where ( is_favourite = 1 AND language = ?)";
	    Cursor friendCursor11 = database.rawQuery(query11,new String[]{language});
	    friendCursor11.moveToFirst();
	    if (!friendCursor11.isAfterLast()) {
	        do {
	        	total_fav = friendCursor11.getInt(0);
	        } while (friendCursor11.moveToNext());
	    }
	    friendCursor11.close();

	    	
         // The ids stored here are the cat_id codes the article list understands: -1 for
         // favourites, 0 for latest, -2 for top rated. read_articles and new_articles hold -1 for
         // favourites and top rated and 0 for latest.
         map = new HashMap<String, String>();
	     map.put("topic", "Favourite Articles");
	     map.put("total_articles",String.valueOf(total_fav));
	     map.put("read_articles",String.valueOf(-1));
	     map.put("new_articles", String.valueOf(-1));
	     map.put("id", String.valueOf(-1));
	     map.put("context", "detailed_ca");
	     topic_data.add(map);
		
		map = new HashMap<String, String>();
		map.put("topic", "Latest Articles");
		map.put("total_articles",String.valueOf(total_articles));
		map.put("read_articles",String.valueOf(0));
		map.put("new_articles", String.valueOf(0));
		map.put("id", String.valueOf(0));
		map.put("context", "detailed_ca");
		topic_data.add(map);

		map = new HashMap<String, String>();
		map.put("topic", "Top Rated Articles");
		// Top rated shows the same total as Latest, because both cover every article in the
		// language.
		map.put("total_articles",String.valueOf(total_articles));
		map.put("read_articles",String.valueOf(-1));
		map.put("new_articles", String.valueOf(-1));
		map.put("id", String.valueOf(-2));
		map.put("context", "detailed_ca");
		topic_data.add(map);
		
		
	    String query111="SELECT id, topic  FROM detailed_current_affairs_topics ORDER BY topic ASC";
	    Cursor friendCursor111 = database.rawQuery(query111,null);
	    friendCursor111.moveToFirst();
	    if (!friendCursor111.isAfterLast()) {
	        do {
	        	// Runs one count query per topic; topics with no articles in the current language
	        	// are left out, so the positions of topic rows depend on the language.
	        	int total_articles1=count_questions(friendCursor111.getInt(0));
	        	if(total_articles1>0){
	        	int id = friendCursor111.getInt(0);
		        String topic = friendCursor111.getString(1);
	        	map = new HashMap<String, String>();
	   	        map.put("topic", topic);
	   	        map.put("total_articles",String.valueOf(total_articles1));
	   	        // For topic rows the read and new counts are both set to the total as well.
	   	        map.put("read_articles",String.valueOf(total_articles1));
	   	        map.put("new_articles", String.valueOf(total_articles1));
	   	        map.put("id", String.valueOf(id));
	   	        map.put("context", "detailed_ca");
		 		topic_data.add(map);
	        	}
	        } while (friendCursor111.moveToNext());
	    }
	    friendCursor111.close();
	    
	    listView = (ListView) findViewById(R.id.list);
        list_adapter=new DetailedCurrentAffairsTopicListAdapter(this,topic_data);  
        listView.setAdapter(list_adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {
            	
            	    int is_app_rated=sharepreference.getInt("is_app_rated", 0);
            	 
            	    // Positions 0 to 4 are always open: the three fixed entries and the first two
            	    // topic rows. Example: position 4 opens directly, while position 5 shows the
            	    // rate dialog unless is_app_rated is 1.
            	    if(position<5){
			        	 String topic=topic_data.get(position).get("topic");
			        	 int cat_id=Integer.parseInt(topic_data.get(position).get("id"));
			        	 Intent i;
			        	 i = new Intent(getApplicationContext(),DetailedCurrentAffairsArticlesList.class);
			        	 i.putExtra("topic",topic);
			        	 i.putExtra("cat_id",cat_id);
					     DetailedCurrentAffairsTopic.this.startActivity(i);
            	    }else if((is_app_rated == 1)){
			        	 String topic=topic_data.get(position).get("topic");
			        	 int cat_id=Integer.parseInt(topic_data.get(position).get("id"));
			        	 Intent i;
			        	 i = new Intent(getApplicationContext(),DetailedCurrentAffairsArticlesList.class);
			        	 i.putExtra("topic",topic);
			        	 i.putExtra("cat_id",cat_id);
					     DetailedCurrentAffairsTopic.this.startActivity(i);			        	
            	    }else{
            	    	rate_app_dialog();
            	    }
             }
         });	
		
	}
	
	/**
	 * Counts the articles in one category for the current language and returns 0 when none match.
	 */
	private int count_questions(int cat_id){
		int total=0;
		String query="SELECT count(*) as num from detailed_current_affairs_questions where (cat_id = "+cat_id+" AND language = ?)";
	    Cursor friendCursor = database.rawQuery(query,new String[]{language});
	    friendCursor.moveToFirst();
	    if (!friendCursor.isAfterLast()) {
	        do {
	        	total=friendCursor.getInt(0);
	        } while (friendCursor.moveToNext());
	    }
	    friendCursor.close();
	    
		return total;
	}
	/**
	 * Shows the locked-content dialog. Cancel only dismisses it, while the go-to button unlocks
	 * all rows by storing is_app_rated = 1 and dontshowagain = true, then opens the app's store
	 * page.
	 */
	private void rate_app_dialog(){
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_rate_this_app);
           dialog.setTitle("This content is locked !");
            TextView go_to_button = (TextView) dialog.findViewById(R.id.b_go_to_button);
            TextView cancel_button = (TextView) dialog.findViewById(R.id.b_cancel_button);
             dialog.show();


            // if decline button is clicked, close the custom dialog
            cancel_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close dialog
                    dialog.dismiss();
                }
            });
            
   		   
            go_to_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close dialog
                    dialog.dismiss();
                    
                    SharedPreferences.Editor e=sharepreference.edit();
	        		e.putInt("is_app_rated",1);
	        		e.putBoolean("dontshowagain", true);
	        		// commit writes synchronously, so the flag is saved before the store page
	        		// opens.
	        		e.commit();
	        		
	        		// The market: scheme needs an installed store app to handle it; without one,
	        		// ActivityNotFoundException is thrown and the web address is opened instead.
	        		try{
	        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dravaza.dailyGK")));
	        			
	        		}catch(ActivityNotFoundException e1){
	        			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dravaza.dailyGK")));
	        		}
                }
            });
		
	}
	
    @Override
    protected void onDestroy() {
            super.onDestroy();
            database.close();
    }
    
    @Override
    protected void onPause() {
            super.onPause();
    }
    
    @Override
    protected void onResume() {
            super.onResume();
            // Clearing before repopulating stops rows from doubling, since onCreate has already
            // filled the list and onResume runs after it; the counts also reflect any database
            // changes made while the screen was away.
            topic_data.clear();
            populate_list();
    }

	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    // Coming from a notification, back also starts MainActivity before this screen finishes;
	    // from any other source it only finishes.
	    if(source.equals("notification")){
	    	Intent i = new Intent(getApplicationContext(), MainActivity.class);
	    	startActivity(i);
	    }
	    finish();
	     
	}
}
