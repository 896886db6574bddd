/*
 * Shows a quiz's information screen and launches the quiz. onCreate reads cat_id, type, list_type
 * and expire_time from the intent extras. It compares the current time with expire_time to choose
 * between the open-competition and closed-competition rules text. Only when the competition is
 * closed does it run GetTopusers, which downloads a JSON list of top users off the UI thread and
 * renders it as an HTML table in the WebView. The start button passes the same four extras on to
 * DailyCurrentAffairsQuestionsQuiz and closes this screen.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.JSONParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "SetJavaScriptEnabled" }) public class DailyCurrentAffairsPreScreen extends ActionBarActivity {

	SharedPreferences sharepreference;	
	private int cat_id;
	// Holds this activity so GetTopusers can show its failure Toast from onPostExecute.
	Context c;
	private WebView webView;    
	private String type,list_type;
	private RelativeLayout loadingPanel;
	// Expected in the form "yyyy-MM-dd HH:mm:ss", because onCreate parses it with that pattern.
	private String expire_time="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_current_affairs_questions_pre_screen);
		getSupportActionBar().setTitle(" Quiz Information");   
		
		c=this;    
		Tracker t=((GoogleAnalyticsApp)getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name)+" Real Quiz Page");
		t.send(new HitBuilders.AppViewBuilder().build());
    		
		// getInt returns 0 if the intent has no "cat_id" extra, and that 0 is then sent both to
		// the server and to the quiz.
		cat_id=getIntent().getExtras().getInt("cat_id");
		type=getIntent().getExtras().getString("type");
		list_type=getIntent().getExtras().getString("list_type");
		expire_time=getIntent().getExtras().getString("expire_time");
		Log.d("expire time", expire_time);
		
		TextView tv_start_quiz=(TextView) findViewById(R.id.tv_start_quiz);
		tv_start_quiz.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
							
				Intent intent = new Intent(getApplicationContext(),DailyCurrentAffairsQuestionsQuiz.class);
				intent.putExtra("cat_id",cat_id);
				intent.putExtra("type",type);
				intent.putExtra("list_type",list_type);
				intent.putExtra("expire_time", expire_time);
				startActivity(intent);
				// Finishing here means that pressing back from the quiz skips this information
				// screen.
				finish();
			}
		});
        webView = (WebView) findViewById(R.id.lv_top_users);
        loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
        TextView tv_competition_info=(TextView) findViewById(R.id.tv_competition_info);
        
        // These defaults are what remain if parsing fails: the closed branch is shown with an
        // empty time in the text.
        Boolean is_competition_on=false;
        String readable_time="";
        try {
        	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        	Calendar cal = Calendar.getInstance();
            String current_time = dateFormat.format(cal.getTime());
            
            Log.d("expire time", expire_time);
            
			// The current time is formatted and parsed back, which drops milliseconds, so both
			// dates compare at whole-second precision. If expire_time equals the current second,
			// the times are equal, the check is not less-than, and the competition counts as
			// closed.
			Date d11=dateFormat.parse(current_time);
			Date d2=dateFormat.parse(expire_time);
			//in milliseconds
			if(d11.getTime()<d2.getTime())
			{
				is_competition_on=true;				
				Log.d("Competition status", "On");
			}
			else
			{
				is_competition_on=false;
			
			}
			
			// For example, an expire_time hour of 18:30:00 is shown as "6:30 PM" after the month
			// name, day and year.
			SimpleDateFormat sdf = new SimpleDateFormat("MMMM d, yyyy 'at' h:mm a");
			readable_time=sdf.format(d2); 
			
		} 
		catch (Exception e) 
		{
			// A missing or malformed expire_time ends up here and leaves is_competition_on false.
			e.printStackTrace();	
		}
         
        
        if(is_competition_on==true)
        {
        	 tv_competition_info.setText("Competition is Open !!" +
        	 		"\nWinners will be announced on or after "+ readable_time +
        	 		"\nTry to solve this quiz correctly in the minimum time.\n\n"+
        	 		"Rules:\n"+
        	 		"1. For each correct answer: +4 points\n" +
		            "2. For each wrong answer: -1 point\n" +
		            "3. For skipped question: 0 point\n" +
		            "4. Number of turns: Unlimited till "+ readable_time +"\n"+
		            "4. Highest score of each individual in minimum time will be counted for the evaluation purpose.\n" +
		            "5 All questions are taken from App's Questions Bank");
        	 
        	 // While the competition is open, the leaderboard and its spinner stay hidden and
        	 // nothing is fetched.
        	 webView.setVisibility(View.GONE);
        	 loadingPanel.setVisibility(View.GONE);
        }
        else
        {
        	 tv_competition_info.setText("Competition closed on "+ readable_time +
        	 		"\n!! But You can still practice it Unlimited times\n\n" +	
        	 		"Quiz rules:\n"+
		            "1. For each correct answer: +4 points\n" +
		            "2. For each wrong answer: -1 point\n" +
		            "3. For skipped question: 0 point\n"+
		            "4. Next quiz will arrive on next Sunday");
        	 
        	 try
			 {
	        	 // A new task is created each time because an AsyncTask instance can be executed
	        	 // only once.
	        	 GetTopusers gatedata = new GetTopusers();
	        	 gatedata.execute();
			 } 
			 catch(Exception e) 
			 {
				
			 }	 
   
        }
        
        
	}
	
	
    @Override
	public void onResume() {
		super.onResume();		
	   
	   
	}
    
    
    @Override
	public void onBackPressed() {
    	super.onBackPressed(); 
    	finish();
   }
    
    @Override
	public void onPause() {
		super.onPause();		
   }
    
    @Override
	public void onDestroy() {
		super.onDestroy();		
   }
    
    
    @Override
	protected void onStart() 
    {
        super.onStart(); 
        // Paired with reportActivityStop in onStop so the analytics library can track visible time
        // for this activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    
     /** Stop the analytics tracking */
    @Override
	protected void onStop() 
    {
        super.onStop(); 
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
    
    // Inner class that reads cat_id, type and list_type from the enclosing activity. Its field
    // initialisers call findViewById, so it must be constructed after setContentView.
    class GetTopusers extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * If the download fails, this style-only string is loaded unchanged, so the WebView shows
		 * no table.
		 */
		String user_string="<style>.right{float:right;} .left{width:20%}</style>";
		RelativeLayout loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
		WebView webView = (WebView) findViewById(R.id.lv_top_users);
		Boolean failed=false;
			
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			loadingPanel.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		}
		
		 
		@Override
		protected Void doInBackground(Void... arg0) 
		{	
			try
			{	   
				// Header row; one row per user is appended to it inside the loop.
				String tmp_string="<tr><td style=\"width:20%\">Rank</td><td>Name</td><td style=\"text-align:right\">Score</td></tr>";

				String url = "http://quizserver.example/android_apps/daily_current_affairs/get_top_users.php?server_id="+cat_id+"&list_type="+list_type;	
				// The endpoint depends on type. A null type throws here and is handled as a
				// failure by the catch below.
				if(type.equals("online_quiz"))
				{
					url = "http://quizserver.example/android_apps/main_apps/quiz/get_top_users.php?server_id="+cat_id+"&list_type="+list_type;	
				}
				
				JSONParser jParser = new JSONParser();

				// The response must be an object with a "details" array whose entries carry
				// "user_name" and "score"; anything else throws and sets failed.
				JSONObject json = jParser.readJsonFromUrl(url);

				// Getting array of top users
				JSONArray details = json.getJSONArray("details");

				// looping through All details
				int rank=0;
				for(int i = 0; i < details.length(); i++) 
				{
					JSONObject c = details.getJSONObject(i);
					
					// Rank is the 1-based position in the server's order, so the third entry gets
					// rank 3 whatever its score.
					rank++;
					// Storing each json item values in variable
					String name = c.getString("user_name");
					String score = c.getString("score");
					
					// Name and score are HTML-encoded so any markup in them is displayed as text
					// rather than interpreted.
					tmp_string+="<tr><td style=\"width:20%\" >"+String.valueOf(rank)+"</td><td>"+TextUtils.htmlEncode(name)+"</td><td style=\"text-align:right\">"+TextUtils.htmlEncode(score)+"</td></tr>";
				
				}
				
				// Replaces the default string, so the style block is not included once data has
				// arrived.
				user_string="<h3>Previous Winners</h3>"+"<table>"+tmp_string+"</table>";
				
			}
			
			catch(Exception e)
			{
				// Read by onPostExecute on the UI thread to decide whether to show the Toast.
				failed=true;
				e.printStackTrace();
			}
			   						        					
	      return null;
		}
			
	  @Override
	  protected void onPostExecute(Void result) 
	  {
	     super.onPostExecute(result);        

	     // enable javascript
	     webView.setVisibility(View.VISIBLE);
	     webView.getSettings().setJavaScriptEnabled(true);
	     
	     //set plugin state to on
	     webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	                
	     //Force links and redirects to open in the WebView instead of in a browser
	     webView.setWebViewClient(new WebViewClient());

	     //Sets whether the DOM storage API is enabled.
	     WebSettings webSettings = webView.getSettings();
	     webSettings.setJavaScriptEnabled(true);
	     webSettings.setDomStorageEnabled(true);
	     webView.getSettings().setJavaScriptEnabled(true);
	     webView.getSettings().setDomStorageEnabled(true);
	     // loadData treats the string as URL-encoded, so "%" is escaped before "#"; otherwise the
	     // "%" in "%23" would be escaped again. For example, "50%" becomes "50%25".
	     webView.getSettings().setDefaultTextEncodingName("utf-8");
	     // load your data or html via a string.
	     webView.loadData(user_string.replace("%", "%25").replace("#", "%23"), "text/html; charset=utf-8", null);
	          
	     loadingPanel.setVisibility(View.GONE);            
	     // The WebView is still shown and the spinner hidden on failure, and this Toast tells the
	     // user the list could not be loaded.
	     if(failed)Toast.makeText(c, "Something went wrong !!", Toast.LENGTH_LONG).show();
	   }
	}

}
