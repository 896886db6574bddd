/*
 * Shows up to 200 detailed current-affairs articles from the local database for one category, for
 * the whole language, for the favourites or for the top-rated set, with a banner ad above the
 * list. onCreate reads the chosen language from default preferences, opens the database and takes
 * the "topic" and "cat_id" extras. It then calls populate_list, which turns each result row into a
 * map for the adapter. Tapping a row opens the article display with the row's list offset, the
 * category id and the server id. The options menu can start a content download when a Wi-Fi or
 * mobile network is connected.
 */
package com.dravaza.dailyGK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.content.DownloadDetailCA;
import com.dravaza.dailyGK.helper.DetailedCurrentAffairsArtilceListAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DetailedCurrentAffairsArticlesList extends ActionBarActivity {

	private ListView listView;
    private SQLiteDatabase database;
    /**
     * Reused for each row; every row gets a fresh map before it is added to topic_data.
     */
    HashMap<String, String> map = null;
    /**
     * Backs the list adapter; row order matches the query order, so a list position indexes this
     * list directly.
     */
    ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
    DetailedCurrentAffairsArtilceListAdapter list_adapter;
    /**
     * Set by the caller: a positive value is a category id, 0 means all articles, -1 means
     * favourites, and any other value means the top-rated set.
     */
    int cat_id;
    String topic;
    private AdView adView;
    Context context;
    LinearLayout layout;
    SharedPreferences sharepreference;
    /**
     * Language code from preferences, defaulting to "eng"; every query filters on it.
     */
    String language="";
    Boolean admob_bannerloded=false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.display_topic_list);
	    context=this;
	    RelativeLayout rl_display_topic_list=(RelativeLayout)findViewById(R.id.rl_display_topic_list);
		rl_display_topic_list.setBackgroundColor(Color.parseColor("#DDD9CF"));

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");
		
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		// The ad container stays hidden until the listener below reports a loaded ad, so no empty
		// strip shows while the ad loads or after it fails.
		layout=(LinearLayout)findViewById(R.id.ll);
		layout.addView(adView);
		layout.setVisibility(View.GONE);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("AE757CC62D85F0227C81B69352CA6486").build();
		adView.loadAd(adRequest);
		 adView.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                layout.setVisibility(View.VISIBLE);
	            }
	            
	            @Override
	            public void onAdFailedToLoad(int errorCode){
	                layout.setVisibility(View.GONE);
	                super.onAdFailedToLoad(errorCode);
	            }
	        });

		// The handle stays open for the activity's lifetime and is closed in onDestroy.
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
        database = dbOpenHelper.openDataBase();
        // getExtras() must be non-null here, so the caller has to supply both "topic" and
        // "cat_id".
        topic=this.getIntent().getExtras().getString("topic");
        cat_id=this.getIntent().getExtras().getInt("cat_id");
        getSupportActionBar().setTitle(topic+" Current Affairs");
        Tracker tttt = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		tttt.setScreenName(getResources().getString(R.string.app_name) +topic+" Current Affairs List");
		tttt.send(new HitBuilders.AppViewBuilder().build());
        populate_list();
	}


	
	

	/**
	 * Builds the row maps from one query chosen by cat_id, then binds the adapter and the click
	 * handler; it appends to topic_data without clearing it first.
	 */
	public void populate_list() {
		
		
			String query1 = null;
			// Example: the topic screen passes -2 for top rated, which falls through to the last
			// branch and sorts by average_rating instead of newest server_id first.
			if(cat_id>0){
				query1="SELECT server_id,heading,date,is_read,article FROM detailed_current_affairs_questions where (cat_id = "+cat_id+" AND language = ?)ORDER BY server_id DESC LIMIT 200";
			}else if(cat_id==0){
				query1="SELECT server_id,heading,date,is_read,article FROM detailed_current_affairs_questions where language = ? ORDER BY server_id DESC LIMIT 200";
			}else if(cat_id==-1){
				query1="SELECT server_id,heading,date,is_read,article FROM detailed_current_affairs_questions where ( is_favourite = 1 AND language = ?) ORDER BY server_id DESC LIMIT 200";
			}else{
				query1="SELECT server_id,heading,date,is_read,article FROM detailed_current_affairs_questions where (language = ?) ORDER BY average_rating DESC LIMIT 200";
			}
			
	    // Only the language is bound as a parameter; the category id is already part of the query
	    // text.
	    Cursor friendCursor1 = database.rawQuery(query1,new String[]{language});
    	
         
	    friendCursor1.moveToFirst();
	    // Zero-based position of the row in this query's result, handed to the article screen
	    // together with cat_id so it can find the same article in the same ordering.
	    int offset=0;
	    if (!friendCursor1.isAfterLast()) {
	        do {
	        	int id = friendCursor1.getInt(0);
	        	String heading = friendCursor1.getString(1);
	        	String date = friendCursor1.getString(2);
	        	int status = friendCursor1.getInt(3);
	        	String article = friendCursor1.getString(4);

                try {
				// Turns a stored yyyy-MM-dd date into a day-of-week, day, short month and year
				// form; if the text does not parse, the stored string is shown unchanged.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Date d = sdf.parse(date);
				sdf.applyPattern("E, d MMM y");
				date =sdf.format(d);
                } catch (ParseException e) {
			

				e.printStackTrace();
                }	 
                // Cuts the preview to 300 characters plus "..."; a shorter article makes substring
                // throw, the exception is swallowed, and the full text is kept without the
                // ellipsis.
                try {
                	article = article.substring(0, 300)+"...";
                } catch (Exception e) {}

	        	
	        	
	        	map = new HashMap<String, String>();
	   	        map.put("heading", heading);
	   	        map.put("date", date);
	   	        map.put("article", article);
	   	        map.put("status", String.valueOf(status));
	   	        map.put("id", String.valueOf(id));
	   	        map.put("offset", String.valueOf(offset));
		 		topic_data.add(map);
	        	
	        	offset++;
	        	
	        } while (friendCursor1.moveToNext());
	    }
	    
	    friendCursor1.close();
	    
	    
	    listView = (ListView) findViewById(R.id.list);
        list_adapter=new DetailedCurrentAffairsArtilceListAdapter(this,topic_data);  
        listView.setAdapter(list_adapter);
        
         listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             public void onItemClick(AdapterView<?> parent, View view,
                     int position, long id) {
            	 
            	 // The offset and server_id come from the stored map for that position rather than
            	 // from the view's id argument.
            	 int offset=Integer.parseInt(topic_data.get(position).get("offset"));
            	 int server_id=Integer.parseInt(topic_data.get(position).get("id"));
            	 
            	 Intent i;
            	 i = new Intent(getApplicationContext(),DetailedCurrentAffairsArticleDisplay.class);
            	 i.putExtra("offset",offset);
            	 i.putExtra("cat_id",cat_id);
            	 i.putExtra("server_id",server_id);
            	 i.putExtra("heading",topic);
		 		 DetailedCurrentAffairsArticlesList.this.startActivity(i);
			 
             }
    });	 
	

	}
	/**
	 * Returns true when any network entry of type WIFI or MOBILE reports itself connected; entries
	 * of other types are ignored.
	 */
	private boolean haveNetworkConnection()
	{
	boolean haveConnectedWifi = false;
	boolean haveConnectedMobile = false;

	ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	for (NetworkInfo ni : netInfo)
	{

	    if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	    if (ni.isConnected())
	        haveConnectedWifi = true;
	    if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
    	if (ni.isConnected())
	        haveConnectedMobile = true;
	}

	return haveConnectedWifi || haveConnectedMobile;
	}
	 
		/**
		 * Reuses the shared action menu but hides the add-website action, which this screen does
		 * not offer.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
				MenuInflater inflater = getMenuInflater();
		        inflater.inflate(R.menu.online_resiurces_actions, menu);
		        MenuItem menuItem_add_website=menu.findItem(R.id.add_website);
		        menuItem_add_website.setVisible(false);
		        return super.onCreateOptionsMenu(menu);
		}
		 /**
		  * Only update_data is handled here and it returns true whether or not a download starts;
		  * other items go to the superclass.
		  */
		 @Override
		 public boolean onOptionsItemSelected(MenuItem menuItem) {
			 boolean result = true;
			    switch (menuItem.getItemId()) {
				   case R.id.update_data:
					   if (haveNetworkConnection()){
						   // Constructed only when a connection exists; without one the user gets
						   // a toast and nothing is fetched.
						   new DownloadDetailCA(this);
						   
					   }else{
						   Toast.makeText(context, "You need to have a working internet !!",Toast.LENGTH_LONG).show();
					   }
						   
						   break;
			            default:
			result = super.onOptionsItemSelected(menuItem);
			            }
			            return result;
			    }
        @Override
        protected void onDestroy() {
                // Destroy the AdView.
                super.onDestroy();
                // The ad view is released first, then the database handle opened in onCreate.
                if (adView != null) {
                    adView.destroy();
                }
                database.close();
        }
        
        @Override
        protected void onPause() {
                super.onPause();

                // The ad view is paused and resumed along with the activity, so it stops work
                // while the screen is hidden.
                if (adView != null) { adView.pause(); }
        }
        
        @Override
        protected void onResume() {
                super.onResume();

                if (adView != null) { adView.resume(); }
        }
		 


	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    finish();
	     
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Screen start and stop are reported to Google Analytics as a pair in onStart and onStop.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
