/*
 * Shows stored announcement entries from a local SQLite table for one list type and language, and
 * refreshes that table from a remote JSON feed on demand. onCreate reads the intent extras and the
 * language preference and opens the database; populate_list rebuilds topic_data from imp_news and
 * binds it to the list, and onResume repeats this so read marks show after returning from an
 * article. The refresh button runs GetDataFromServer: onPreExecute prunes rows and measures
 * minutes since the last sync, doInBackground downloads new and deleted entries only when that gap
 * is at least ten minutes, and onPostExecute rebuilds the list and reports the outcome. The
 * is_cancalled flag, set when the screen pauses, is destroyed or is left, suppresses that final
 * dialog.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.CustomImpNewsListViewAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnnouncementList extends ActionBarActivity {


	/*
	 * Declare all Variables Here 
	 */

	Context context;
	/**
	 * Opened once in onCreate and shared by the list code and the sync task, which both read and
	 * write its imp_news and last_sync tables.
	 */
	private SQLiteDatabase database;
	LinearLayout layout;

	private ListView listView ;
	CustomImpNewsListViewAdapter  list_adapter ;
	HashMap<String, String> map = null;
	/**
	 * Backing rows for the list adapter, each map holding date, status, url, title and id as
	 * strings; populate_list only appends, so every caller clears it first to avoid duplicate
	 * rows.
	 */
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>(); 
	String type = "news_alert";  //  Sync type stored in the last_sync table
	/**
	 * Overwritten in onPreExecute with the current time in the yyyy/MM/dd HH:mm:ss pattern, and
	 * written to last_sync only after a download finishes without error.
	 */
	String sync_start = "2014/08/11 20:59:34";
	/**
	 * Fallback used when no last_sync row exists or its value is null; it must keep the same
	 * pattern as sync_start or the minute difference cannot be parsed.
	 */
	String last_sync = "2014/08/11 20:59:34";
	/**
	 * Minutes since the last sync, set in onPreExecute and read by doInBackground (to decide
	 * whether to download) and onPostExecute (to pick the message); it keeps its old value if
	 * parsing fails.
	 */
	int time_difference = 0;
	private String  package_name = "" , source = "" ,language = "";
	String news_type = "";
	int total_article_download = 0;
	/**
	 * Set by onPause, onDestroy and onBackPressed so a finishing sync shows no dialog;
	 * onPostExecute resets it to false afterwards.
	 */
	Boolean is_cancalled = false;
	//--------------------------          Different functions                              -------------------------------------------------------
	SharedPreferences sharepreference;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_current_affairs_list_view);

		// ---------------------------- Enabling Google analytics Tracker ------------------------------
		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " " + "Announcement List");
		t.send(new HitBuilders.AppViewBuilder().build());
		//-----------------------------------------------------------------------------------------------

		context = AnnouncementList.this;
		language = PreferenceManager.getDefaultSharedPreferences(context).getString("language", "eng");
		// The list_type extra selects which news_type rows populate_list shows.
		news_type = getIntent().getExtras().getString("list_type");

		RelativeLayout rl_display_topic_list = (RelativeLayout)findViewById(R.id.rl_current_affairs_activity);
		rl_display_topic_list.setBackgroundColor(Color.parseColor("#00B92F"));
		try{
			// An absent source extra becomes "none", while any exception reading extras leaves an
			// empty string; onBackPressed only reacts to "notification".
			if(getIntent().getExtras().getString("source") != null){
				source = getIntent().getExtras().getString("source");
			}
			else{
				source = "none";
			}
		}
		catch(Exception e){
			source = "";
		}                                                                                                                  
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			package_name = pInfo.packageName;//The package name of the particular app in which this is called..
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		//----------------------------      Loading the database  -----------------------------------------

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		// Must be open before populate_list runs, since that method queries it directly.
		database = dbOpenHelper.openDataBase();

		//---------------------------------------------------------------------------------------------------------

		//-----------------------------    Calling the function to populate the list ---------------------------------

		populate_list();

		//---------------------------------         Clicking update the list       ------------------------------------------
		ImageButton ib_update_affairs_list = (ImageButton)findViewById(R.id.ib_update_affairs_list);
		ib_update_affairs_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(haveNetworkConnection()){
					GetDataFromServer gatedata = new GetDataFromServer();
					// Each click builds a fresh task, so onPreExecute runs on the UI thread before
					// the download starts.
					if(gatedata.getStatus() != AsyncTask.Status.RUNNING) gatedata.execute();}
				else
				{
					Toast.makeText(context, "You need to have a working internet !!",Toast.LENGTH_LONG).show();
				}
			}
		});



	}

	public void populate_list(){
		// Newest entries first by server_id, with the local id breaking ties; both values are
		// bound as parameters.
		String query1 = "SELECT attampted,id,server_id, news_title ,news_link,language,date FROM imp_news where (news_type = ? and language = ? ) ORDER BY server_id DESC,id DESC";
		Cursor friendCursor1 = database.rawQuery(query1,new String[]{String.valueOf(news_type), String.valueOf(language)});
		friendCursor1.moveToFirst();
		if(!friendCursor1.isAfterLast()){  		   
			do{
				int attampt = friendCursor1.getInt(0);
				int id = friendCursor1.getInt(1);
				String title = friendCursor1.getString(3);
				String url = friendCursor1.getString(4);
				String date = friendCursor1.getString(6);
				String status = "";

				// attampted is 1 only after the item has been opened, so any other value shows as
				// new.
				if(attampt == 1)
					status = "read";
				else 
					status = "new_list";

				map = new HashMap<String, String>();
				map.put("date", date);
				map.put("status", status);
				map.put("url", url);
				map.put("title", title);
				map.put("id", String.valueOf(id));
				topic_data.add(map);
			} while (friendCursor1.moveToNext());}
		friendCursor1.close(); 

		listView = (ListView)findViewById(R.id.list);
		list_adapter = new CustomImpNewsListViewAdapter (AnnouncementList.this, topic_data);
		listView.setAdapter(list_adapter);
listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView < ? > parent , View view, int position , long id) {
				// The position indexes topic_data directly, so the list and the adapter must stay
				// built from the same rows.
				int id1 = Integer.parseInt(topic_data.get(position).get("id"));
				// Marks the row read before opening it; the status change becomes visible when
				// onResume rebuilds the list on return.
				String query2 = "UPDATE  imp_news set attampted = 1 where id="+id1;
				database.execSQL(query2);
				String title = topic_data.get(position).get("title");
				Intent intent = new Intent(getApplicationContext(), ReadNewsActivity.class );
				intent.putExtra("id",id1);
				intent.putExtra("title", title);
				startActivity(intent);

			}
		});
	}


	//-------------------------       Checking Network connection --------------------------

	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// Returns true when any network of type WIFI or MOBILE reports connected; other network
		// types are ignored.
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

	/**
	 * Shows a title-less dialog with the given message; its finish button only dismisses it.
	 */
	private void open_dialog( String message){
		// custom dialog
		final Dialog dialog = new Dialog(AnnouncementList.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_sync_complete);

		TextView cancel_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
		TextView tv_sync_message = (TextView) dialog.findViewById(R.id.tv_sync_message);
		tv_sync_message.setText(message);
		dialog.show();

		// if button is clicked, close the custom dialog
		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	//----------------   Flag a running sync as cancelled when leaving the screen   --------------------------

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_cancalled =true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		is_cancalled =true;
	}
	@Override protected void onResume() {
		super.onResume();
		// Clearing first is required because populate_list appends to topic_data.
		topic_data.clear();
		populate_list();
	}

	public void onBackPressed() {
		super.onBackPressed();
		is_cancalled =true;
		// When the screen was opened from a notification, MainActivity is started so the user
		// lands in the app rather than leaving it.
		if(source.equals("notification")){
			Intent intent = new Intent(getApplicationContext(), MainActivity.class );
			startActivity(intent);
		}
		finish();
	}
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}


	//   Get the important news data from the server for the selected language
	@SuppressLint("SimpleDateFormat")
	class GetDataFromServer extends AsyncTask<Void, Void, Void>    {
		/**
		 * Per-run state: is_failed is set by doInBackground and read by onPostExecute to choose
		 * the error message.
		 */
		int current_id = 0;
		boolean is_failed = false;
		ProgressDialog Asycdialog = new ProgressDialog(AnnouncementList.this);
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Asycdialog.setMessage("Checking server for Important news...\n\n Estimated Time : \n For 2G: 90 Seconds \n For 3G: 10 Seconds");
			Asycdialog.setCancelable(true);
			Asycdialog.show();
			total_article_download = 0;

			// Rows marked as notification entries are removed before each sync.
			String query1 = "DELETE FROM imp_news where is_notification =1";
			database.execSQL(query1);

			String query = "Select server_id,expiry,no_expiry  FROM imp_news where language = '"+language+"'";
			Cursor friendCursor = database.rawQuery(query,null); 
			friendCursor.moveToFirst();
			if(!friendCursor.isAfterLast()){  		   
				do{
					int id = friendCursor.getInt(0);
					String expire_date = friendCursor.getString(1);
					int no_expiry = friendCursor.getInt(2);

					// Inside a do-while, continue still evaluates moveToNext, so rows without
					// expiry are skipped and the loop advances.
					if(no_expiry == 1){
						continue;
					}
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar cal = Calendar.getInstance();
					// Formatting and reparsing drops the time of day, so the comparison is by
					// calendar day: an expiry equal to today is kept and only strictly earlier
					// dates are deleted.
					String current_date = dateFormat.format(cal.getTime());


					try {
						Date expire_date_format = dateFormat.parse(expire_date);
						Date current_date_format = dateFormat.parse(current_date);
						boolean compare_date = expire_date_format.before(current_date_format);
						if(compare_date)
						{
							String query2 = "DELETE FROM imp_news where server_id ="+id;
							database.execSQL(query2);
							Log.d("Dates","Curent date :"+current_date +"\n Expiry date :"+expire_date);
						}
						else{
							continue;
						}


					} catch (ParseException e) {
						e.printStackTrace();
					}

				}while(friendCursor.moveToNext());}
			friendCursor.close();

			// ORDER BY id DESC LIMIT 1 reads only the most recent sync row for this type and
			// language.
			String query111 = "Select last_sync  FROM last_sync where type='"+type+"' and language = '"+language+"' ORDER BY id DESC LIMIT 1";
			Cursor friendCursor11 = database.rawQuery(query111,null); 
			friendCursor11.moveToFirst();
			if(!friendCursor11.isAfterLast()){  		   
				do{
					last_sync = friendCursor11.getString(0);
					if(last_sync==null)
						last_sync = "2014/08/11 20:59:34";

				}while(friendCursor11.moveToNext());}
			else{
				last_sync =  "2014/08/11 20:59:34";
			}
			friendCursor11.close();

			//---------------    Calculatwe time difference between current and last sync    --------------------


			try{

				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
				Calendar cal = Calendar.getInstance();
				sync_start = dateFormat.format(cal.getTime());

				Date d1 = null;
				Date d2 = null;


				d1 = dateFormat.parse(last_sync);
				d2 = dateFormat.parse(sync_start);

				//in milliseconds
				long diff = d2.getTime() - d1.getTime();

				// Integer division truncates to whole minutes, e.g. 125 000 ms gives 2.
				time_difference = (int) (diff / (1000 * 60));
				// The cast applies to the first operand, so the product is computed as a double;
				// the square root of the square yields the absolute value, e.g. -25 becomes 25.
				time_difference = (int) Math.sqrt((double) time_difference*time_difference);

				Log.d("Time diffrence in last sync",String.valueOf(time_difference) +" Minutes");
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// Below ten minutes nothing is downloaded and onPostExecute reports the data as up to
			// date.
			if(time_difference >= 10){
				//------------    Find the newest stored news id, then download newer news  --------------
				int current_news_id = 0;
				try{
					String query11 = "Select server_id  FROM imp_news where language = '"+language+"' ORDER BY server_id DESC LIMIT 1";
					Cursor friendCursor1 = database.rawQuery(query11,null); 
					friendCursor1.moveToFirst();
					if(!friendCursor1.isAfterLast()){  		   
						do{
							// The query is limited to one row, so this holds the highest stored
							// server_id for the language, or 0 if none exist.
							current_news_id = friendCursor1.getInt(0);

						}while(friendCursor1.moveToNext());}
					friendCursor1.close();

					Log.d("current news value ", String.valueOf(current_news_id));

					String url = "https://news-feed.example/"+package_name+"_"+language+"_list.json";

					System.out.println(url);

					Log.d("Background task","downloading news from DravaZa Server");
					JSONParser jParser = new JSONParser();

					JSONObject json = jParser.readJsonFromUrl(url);

					JSONArray details = json.getJSONArray("details");

					String query2 = "INSERT INTO  imp_news ( server_id,news_title,news_link,language,date,article,is_browser,news_type,expiry,no_expiry ) VALUES (?, ?, ?, ?, ?,?,?,?,?,?)";
					SQLiteStatement stmt = database.compileStatement(query2);

					for(int i=0;i<details.length();i++)  {
						JSONObject c = details.getJSONObject(i);
						// Only feed entries newer than the stored maximum are inserted; with a
						// maximum of 120 and feed ids 118, 121 and 125, two rows are added and
						// total_article_download becomes 2.
						if(current_news_id < Integer.parseInt(c.getString("news_id")))
						{           	             
							total_article_download++;

							String date = c.getString("date");
							DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
							DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");

							// Converts the feed's yyyy-MM-dd date to the MMM dd, yyyy text stored
							// for display; a parse failure aborts the whole sync through the catch
							// below.
							Date convertedDate = parser.parse(date);
							date = formatter.format(convertedDate);

							// These locals shadow the fields, so the feed's own language and
							// news_type are stored; after the loop the field language is used
							// again.
							String language = c.getString("language");
							int    server_id = Integer.parseInt(c.getString("news_id"));
							String news_title = c.getString("news_title");
							String news_link = c.getString("news_link");
							String article = c.getString("article");
							String is_browser = c.getString("is_browser");
							String news_type = c.getString("news_type");
							String expiry = c.getString("expiry");
							String no_expiry = c.getString("no_expiry");

							stmt.bindDouble(1, server_id);
							stmt.bindString(2, news_title);
							stmt.bindString(3, news_link);
							stmt.bindString(4, language);
							stmt.bindString(5, date);
							stmt.bindString(6, article);
							stmt.bindString(7, is_browser);
							stmt.bindString(8, news_type);
							stmt.bindString(9, expiry);	
							stmt.bindString(10, no_expiry);	



							stmt.execute();
							// Clearing bindings lets the single compiled statement be reused for
							// each inserted entry.
							stmt.clearBindings();
						}
					}

					//            -------------------------------    Deleting unwated news from tthe server   -------------------------------------

					String deleted_url = "https://news-feed.example/"+language+"_deleted_links.json";

					JSONParser deleted_parser = new JSONParser();

					JSONObject deleted_json = deleted_parser.readJsonFromUrl(deleted_url);

					JSONArray deleted_details = deleted_json.getJSONArray("details");

					for(int i=0;i<deleted_details.length();i++)  {
						JSONObject c = deleted_details.getJSONObject(i);
						int    server_id = Integer.parseInt(c.getString("news_id"));
						// Removes every stored entry whose server_id appears in the deleted list,
						// regardless of language.
						String delete_query = "DELETE FROM imp_news where server_id ="+server_id;
						database.execSQL(delete_query);

					}
					// Recorded only when both downloads succeed, so a failure leaves the previous
					// sync time and the next attempt retries; rows already inserted before a
					// failure stay.
					String query_raw = "INSERT INTO last_sync (last_sync,type,language) values ('"+sync_start+"','"+type+"','"+language+"')";
					database.execSQL(query_raw);
					System.out.println(query_raw);
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					is_failed = true;
				}
			}
			else{
				Log.e("Background task", "Less time diffrence");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);


			try{
				// The list is rebuilt and the progress dialog closed even when the screen was
				// left, with any exception from that ignored.
				topic_data.clear();
				populate_list();
				Asycdialog.dismiss();
			}
			catch(Exception e){

			}
			if(!is_cancalled){
				topic_data.clear();
				populate_list();
				Asycdialog.dismiss();
				// The first matching case wins: a recent sync, then a failure, then the download
				// count.
				if(time_difference < 10){
					open_dialog("News is up to date !! \n\n Last Sync "+String.valueOf(time_difference)+" Minutes Ago");
				}
				else if(is_failed){
					open_dialog("Something Went Wrong !!");
				}
				else{
					if(total_article_download > 0){
						open_dialog("Downloading Complete !! \n\n Dowloaded "+ String.valueOf(total_article_download)+ " New Articles !!");
					}
					else{
						open_dialog("Downloading Complete !! \n\n No new Article Found");
					}
				}


			}
			is_cancalled = false;
		}

	}
}
