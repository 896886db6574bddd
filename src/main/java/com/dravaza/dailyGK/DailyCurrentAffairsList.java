/*
 * Shows a list of current-affairs quizzes read from a local SQLite database, and downloads missing
 * data from JSON feeds in background tasks. onCreate picks the list kind from the launching
 * intent. The "Other" kind shows five fixed menu rows that open another screen. Every other kind
 * queries current_affairs_list and fills topic_data, the list shared by the adapter and the click
 * handlers. The refresh button runs GetDataFromServer, which inserts newer list rows and rebuilds
 * the list; tapping a row runs GetCurrentAffairsQuestion, which downloads that quiz's questions
 * when none are stored and then opens the question screen.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.CustomCurrentAffairsListViewAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;
import com.dravaza.dailyGK.helper.MainPageCustomAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DailyCurrentAffairsList extends ActionBarActivity 
{
	/**
	 * Scratch map reused while building rows; each row gets a fresh HashMap before it is added, so
	 * rows never share one map.
	 */
	HashMap<String, String> map = null;
	LinearLayout layout;
	Context context;
	private SQLiteDatabase database;
	private ListView listView;
	CustomCurrentAffairsListViewAdapter list_adapter;
	SharedPreferences sharepreference;
	ImageButton update_list;
	/**
	 * Rows shown by the current adapter, in display order; click handlers index it by the tapped
	 * position, so it must match what the adapter shows.
	 */
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	/**
	 * Filled from the tapped row before GetCurrentAffairsQuestion runs; its background step reads
	 * questions_url from here.
	 */
	String questions_url = "";
	int attampt_status = 0;
	int last_click_position = 0, last_click_row_id = 0;
	/**
	 * Defaults apply when the intent carries no such extras; source "notification" makes the
	 * refresh read question_ids instead of the network and makes Back open MainActivity.
	 */
	String language = "", list_type = "daily", source = "", question_ids = "";

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_current_affairs_list_view);
		context = this;
		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");
		// When a "source" extra exists, list_type keeps its "daily" default and question_ids
		// carries the list JSON; otherwise source becomes "none" and list_type comes from the
		// extras. Any exception here leaves source empty and reads list_type again.
		try{if(getIntent().getExtras().getString("source") != null){ source = getIntent().getExtras().getString("source");
		     question_ids = getIntent().getExtras().getString("question_ids");}else{source = "none";list_type = getIntent().getExtras().getString("list_type");}}catch(Exception e1){source="";list_type = getIntent().getExtras().getString("list_type");};
		// The "Other" kind never opens the database, so database stays null and the refresh button
		// is hidden; onResume relies on the same list_type check to skip the reload.
		if(list_type.equals("Other"))
		{
			update_list = (ImageButton)findViewById(R.id.ib_update_affairs_list);update_list.setVisibility(View.GONE);
			other_list();
		}else
		{
			// The database name comes from resources; the handle stays open until Back closes it.
			ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,getResources().getString(R.string.ca_quiz_db_name));
			database = dbOpenHelper.openDataBase();
			update_list = (ImageButton)findViewById(R.id.ib_update_affairs_list);
			update_list.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					try
					{
						GetDataFromServer gatedata = new GetDataFromServer();
						gatedata.execute();
					}catch(Exception e)
					{
						Toast.makeText(context, "Something went wrong !!", Toast.LENGTH_LONG).show();
					}
				}
			});
			// The screen name joins the app name and list_type, so each list kind reports as its
			// own screen.
			Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
			t.setScreenName(getResources().getString(R.string.app_name)+" CA"+list_type+" List Page");
			t.send(new HitBuilders.AppViewBuilder().build());
			populate_list();
		}	
	}
	
	/**
	 * Builds the fixed menu for the "Other" kind. Only type_id is read on tap; it is parsed to an
	 * int and passed to DailyCurrentAffairsQuestionsExtra, so each row must carry a numeric
	 * type_id.
	 */
	private void other_list() 
	{
		map = new HashMap<String, String>();
		map.put("category", "Latest Questions");
		map.put("sort_type", "latest");
		map.put("context", "ca_quiz_extra");
		map.put("type_id", "0");
		map.put("row_id", "1");
		topic_data.add(map);
		
		map = new HashMap<String, String>();
		map.put("category", "Top Rated Questions");
		map.put("sort_type", "top_rated");
		map.put("context", "ca_quiz_extra");
		map.put("row_id", "0");
		map.put("type_id", "1");
		topic_data.add(map);
		
		map = new HashMap<String, String>();
		map.put("category", "My Favourite");
		map.put("sort_type", "favourite");
		map.put("context", "ca_quiz_extra");
		map.put("type_id", "2");
		map.put("row_id","2");
		topic_data.add(map);
		
		map = new HashMap<String, String>();
		map.put("category", "My Wrong Answers");
		map.put("sort_type", "wrong_answers");
		map.put("context", "ca_quiz_extra");
		map.put("type_id", "3");
		map.put("row_id","3");
		topic_data.add(map);
		
		map = new HashMap<String, String>();
		map.put("category", "My Right Answers");
		map.put("sort_type", "wrong_answers");
		map.put("context", "ca_quiz_extra");
		map.put("type_id", "4");
		map.put("row_id","4");
		topic_data.add(map);
		
		listView = (ListView) findViewById(R.id.list);
		// A local adapter; the list_adapter field stays unset for this kind.
		MainPageCustomAdapter list_adapter = new MainPageCustomAdapter(this, topic_data);
		listView.setAdapter(list_adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
	        {
				int type_id = Integer.parseInt(topic_data.get(position).get("type_id"));
				Intent i = new Intent(getApplicationContext(), DailyCurrentAffairsQuestionsExtra.class);
				i.putExtra("type_id", type_id);
                startActivity(i);
            }
        });
	}

	/**
	 * Reads every list row for the current list_type and language, newest server_id first, and
	 * appends one display map per row to topic_data. It does not clear topic_data, so later
	 * callers clear it first, as GetDataFromServer does.
	 */
	private void populate_list() 
	{
		       String query1 = "SELECT id,server_id,name,total_questions,downloaded_questions,completed_questions, accuracy, my_rank, total_users,url,attampted FROM current_affairs_list where (list_type = ? AND language = ?) ORDER BY server_id DESC";
               Cursor friendCursor1 = database.rawQuery(query1, new String[]{list_type, language});
               friendCursor1.moveToFirst();
               if (!friendCursor1.isAfterLast()) 
               {
                       do 
                       {
                    	     int server_id = friendCursor1.getInt(1);
                    		 String name = friendCursor1.getString(2);
                    		 int total_question = friendCursor1.getInt(3);
                    		 int downloaded_questions = friendCursor1.getInt(4);
                    		 int completed_question = friendCursor1.getInt(5);
                    		 int accuracy = friendCursor1.getInt(6);
                    		 int my_rank = friendCursor1.getInt(7);
                    		 int total_users = friendCursor1.getInt(8);
                    		 String url = friendCursor1.getString(9);
                    		 int attampted = friendCursor1.getInt(10);
                    		 // Later checks override earlier ones: downloaded 10, completed 10
                    		 // gives completed; downloaded 0, completed 0 passes the first check
                    		 // but ends as new_list; downloaded 10, completed 4 ends as
                    		 // incomplete.
                    		 String status = "new_list";
                    		 if(downloaded_questions == completed_question)status = "completed";
                    		 if(completed_question == 0 ) status = "new_list";
                    		 if(downloaded_questions > completed_question )status = "incomplete";
                    		 int download_status = 0;
                    		 // download_status becomes 1 once any question of this list is stored
                    		 // locally.
                    		 if(downloaded_questions > 0)download_status = 1;
                    		 map = new HashMap<String, String>();
                    		 map.put("server_id",String.valueOf(server_id));
                    		 map.put("name", name);
                    		 map.put("total_questions", String.valueOf(total_question));
                    		 map.put("quiz_status",status);
                    		 // Shown as rank over user count, e.g. rank 3 of 50 users becomes
                    		 // "3/50".
                    		 map.put("last_score", String.valueOf(my_rank)+"/"+String.valueOf(total_users));
                    		 map.put("accuracy", String.valueOf(accuracy));
                    		 map.put("download_status", String.valueOf(download_status));
                    		 map.put("url", url);
                    		 map.put("attampted", String.valueOf(attampted));
                    		 topic_data.add(map);
                       } while (friendCursor1.moveToNext());
               }
               friendCursor1.close();
       		
			listView = (ListView) findViewById(R.id.list);
			list_adapter = new CustomCurrentAffairsListViewAdapter(this, topic_data);
			listView.setAdapter(list_adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		        {
					// The tapped row's values go into fields before the task starts, because the
					// task reads questions_url from the activity rather than from its constructor.
					last_click_position = position; 
					int server_cat_id = Integer.parseInt(topic_data.get(position).get("server_id"));
					last_click_row_id = server_cat_id;
					int total_question = Integer.parseInt(topic_data.get(position).get("total_questions"));
					questions_url = topic_data.get(position).get("url");
					attampt_status = Integer.parseInt(topic_data.get(position).get("attampted"));
					try
					{
						GetCurrentAffairsQuestion gatedata = new GetCurrentAffairsQuestion(server_cat_id, total_question);
						gatedata.execute();
					}catch(Exception e)
					{
						Toast.makeText(context, "Something went wrong !!", Toast.LENGTH_LONG).show();
					}
	            }
	        });
	}
	/**
	 * Same query and row building as populate_list, but it clears topic_data first and keeps the
	 * scroll near where it was, so repeated calls never duplicate rows.
	 */
	private void update_last_row() 
	{
		      topic_data.clear();
		      String query1 = "SELECT id,server_id,name,total_questions,downloaded_questions,completed_questions, accuracy, my_rank, total_users,url,attampted FROM current_affairs_list where (list_type = ? AND language = ?) ORDER BY server_id DESC";
               Cursor friendCursor1 = database.rawQuery(query1, new String[]{list_type, language});
               friendCursor1.moveToFirst();
               if (!friendCursor1.isAfterLast()) 
               {
                       do 
                       {
                    	     int server_id = friendCursor1.getInt(1);
                    		 String name = friendCursor1.getString(2);
                    		 int total_question = friendCursor1.getInt(3);
                    		 int downloaded_questions = friendCursor1.getInt(4);
                    		 int completed_question = friendCursor1.getInt(5);
                    		 int accuracy = friendCursor1.getInt(6);
                    		 int my_rank = friendCursor1.getInt(7);
                    		 int total_users = friendCursor1.getInt(8);
                    		 String url = friendCursor1.getString(9);
                    		 int attampted = friendCursor1.getInt(10);
                    		 String status = "new_list";
                    		 if(downloaded_questions == completed_question)status = "completed";
                    		 if(completed_question == 0 ) status = "new_list";
                    		 if(downloaded_questions > completed_question )status = "incomplete";
                    		 int download_status = 0;
                    		 if(downloaded_questions > 0)download_status = 1;
                    		 map = new HashMap<String, String>();
                    		 map.put("server_id",String.valueOf(server_id));
                    		 map.put("name", name);
                    		 map.put("total_questions", String.valueOf(total_question));
                    		 map.put("quiz_status",status);
                    		 map.put("last_score", String.valueOf(my_rank)+"/"+String.valueOf(total_users));
                    		 map.put("accuracy", String.valueOf(accuracy));
                    		 map.put("download_status", String.valueOf(download_status));
                    		 map.put("url", url);
                    		 map.put("attampted", String.valueOf(attampted));
                    		 topic_data.add(map);
                       } while (friendCursor1.moveToNext());
               }
               friendCursor1.close();
       		
			listView = (ListView) findViewById(R.id.list);
			// The first visible position is read before the new adapter resets the scroll; the
			// list is then placed with the row one past it at the top edge.
			int currentPosition = listView.getFirstVisiblePosition();
			list_adapter = new CustomCurrentAffairsListViewAdapter(this, topic_data);
			listView.setAdapter(list_adapter);
			listView.setSelectionFromTop(currentPosition + 1, 0);
	}
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	}
		protected void onPause()
		{
		    super.onPause();
		}
		/**
		 * Runs after onCreate too, so on first show the rows built by populate_list are rebuilt
		 * once more; on return from a question screen this picks up new counts and statuses.
		 */
		protected void onResume()
		{
			super.onResume();
			if(!list_type.equals("Other"))
				update_last_row();
		}

	/**
	 * Closing here only drops this activity's reference; a running task keeps its own, so the
	 * handle stays usable until that task's onPostExecute releases it.
	 */
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    if(database!=null)database.close();
	    if(source.equals("notification"))
		{
			Intent i = new Intent(getApplicationContext(), MainActivity.class);
	        startActivity(i);
		}
	    finish();
	}
	/**
	 * Analytics session tracking follows the activity's visible lifetime through onStart and
	 * onStop.
	 */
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
	
	/**
	 * Makes sure the tapped list's questions are stored, then opens them. onPreExecute counts
	 * stored rows on the UI thread, doInBackground downloads and inserts only when that count is
	 * zero and then runs the daily wrong-question sync, and onPostExecute records the count and
	 * starts the question screen.
	 */
	class GetCurrentAffairsQuestion extends AsyncTask<Void, Void, Void> 
	{
			/**
			 * available_questions is the stored count before downloading; j counts rows inserted
			 * in this run and is reset to 0 if the download fails.
			 */
			int category_id,available_questions = 0;
			Boolean internet_available = true;
			int j = 0,total_question;
			ProgressDialog Asycdialog = new ProgressDialog(DailyCurrentAffairsList.this);
			
			public GetCurrentAffairsQuestion(int cat_id,int total_question) {
				this.category_id = cat_id;
				this.total_question = total_question;
			}

			protected void onPreExecute() {
				super.onPreExecute();
				Asycdialog.setMessage("Downloading questions from server ...\n\n Estimated Time : \n For 2G: 45 Seconds \n For 3G: 4 Seconds");
				Asycdialog.setCancelable(true);
				Asycdialog.show();
				database.acquireReference(); // held till onPostExecute, so that a back press does not close it under this task
				// category_id is concatenated as an int; only list_type is bound as a parameter.
				String query = "Select count(*) as num  FROM current_affairs_question where (list_server_id = "+category_id+" and list_type = ?)";
				Cursor friendCursor = database.rawQuery(query, new String[]{list_type});
				friendCursor.moveToFirst();
				if (!friendCursor.isAfterLast()) {
					// count(*) without grouping yields a single row, so the loop reads one value.
					do {
						available_questions = friendCursor.getInt(0);
					} while (friendCursor.moveToNext());
				} else {
					available_questions = 0;
				}
				friendCursor.close();
			}

			protected Void doInBackground(Void... params)
			{   
				try
				{
					// Skips the download when any question of this list is already stored, so a
					// list tapped again opens from local data.
					if(available_questions<=0)
					{
						JSONParser jParser = new JSONParser();
						JSONObject json = jParser.readJsonFromUrl(questions_url);
						JSONArray details = json.getJSONArray("details");
						// local_id numbers the inserted questions 1, 2, 3 ... in feed order,
						// restarting for each list.
						int local_id = 0;
						String query2 = "INSERT INTO  current_affairs_question ( list_server_id,question,option_a,option_b,option_c,option_d,ans,description,attampted,server_id,local_id,list_type) values (?, ?,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
					    // One compiled statement is rebound for every question; clearBindings
					    // resets it before the next row.
					    SQLiteStatement stmt = database.compileStatement(query2);
					    for (int i = 0; i < details.length(); i++) 
						{
					    	j++;
					    	local_id++;
							JSONObject c = details.getJSONObject(i);
							int server_cat_id;
							// Entries carry either cat_id or month_cat_id; a missing or
							// non-numeric cat_id falls back to month_cat_id.
							try
							{
								server_cat_id = Integer.parseInt(c.getString("cat_id"));
							}catch(Exception e)
							{
								server_cat_id = Integer.parseInt(c.getString("month_cat_id"));
							}
							int id = Integer.parseInt(c.getString("id"));
							String question = c.getString("question");
							String option_a = c.getString("option_a");
							String option_b = c.getString("option_b");
							String option_c = c.getString("option_c");
							String option_d = c.getString("option_d");
							String ans = c.getString("ans");
							String description = c.getString("description");
						    int attampted = 0;
						    
						    // Integer columns are bound through bindDouble; attampted starts at 0
						    // for each new question.
						    stmt.bindDouble(1, server_cat_id); 
						    stmt.bindString (2, question);
						    stmt.bindString(3, option_a);
						    stmt.bindString(4, option_b);
						    stmt.bindString (5, option_c);
						    stmt.bindString(6, option_d);
						    stmt.bindString(7, ans);
							stmt.bindString(8, description);
							stmt.bindDouble(9, attampted);
							stmt.bindDouble(10, id);
							stmt.bindDouble(11, local_id);
							stmt.bindString(12, list_type);
							stmt.execute();
						    stmt.clearBindings();
					    }
					}
				}catch(Exception e)
				{
					// drop the questions stored before the failure, so that the next tap downloads the list again
					database.execSQL("DELETE FROM current_affairs_question where (list_server_id = "+category_id+" and list_type = ?)", new Object[]{list_type});
					j = 0;
					e.printStackTrace();
				}
				Log.d("Download complee","Now moving to next part");
				try
				{
					// Default used when last_sync has no row for this list_type; otherwise the
					// newest row by id replaces it.
					String last_sync = "2014/08/11 20:59:34";
					String query1 = "SELECT last_sync from last_sync where  (list_type = ?)  order by id desc limit 1";
					Cursor friendCursor1 = database.rawQuery(query1, new String[]{list_type});
					friendCursor1.moveToFirst();
					if (!friendCursor1.isAfterLast()) 
					{
						do 
						{
							last_sync = friendCursor1.getString(0);
					    } while (friendCursor1.moveToNext());
					}
					friendCursor1.close();
					
					// Both times pass through the same pattern, so the current time is cut to
					// whole seconds before comparing.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					Calendar cal = Calendar.getInstance();
					String current_time = dateFormat.format(cal.getTime());
					Date d1 = dateFormat.parse(last_sync);
					Date d2 = dateFormat.parse(current_time);
					// Integer division drops partial hours: a gap of 90,000,000 ms gives 25, while
					// 86,399,999 ms gives 23 and does not sync.
					long diffHours = (d2.getTime() - d1.getTime()) / (60 * 60 * 1000);
					System.out.println(last_sync); 
					System.out.println(current_time);
					System.out.println(String.valueOf(diffHours)+" hours ");
					// At most once a day, drop locally stored questions the server lists as wrong
					if(diffHours >= 24)
					{
						System.out.println("syncing wrong questions");
						String url111 = "https://quiz-files.example/"+language+"_wrong_questions.json";
						JSONParser jParser111 = new JSONParser();
						JSONObject json111 = jParser111.readJsonFromUrl(url111);
						// Each listed id removes the stored question with that server_id, whatever
						// list it belongs to; the new last_sync row is written only after every
						// delete succeeded, so a failed sync is tried again on the next tap.
						JSONArray details111 = json111.getJSONArray("details");
					    for (int i = 0; i < details111.length(); i++) 
					    {
					    	JSONObject c = details111.getJSONObject(i);
							int server_id = Integer.parseInt(c.getString("id"));
					    	String query211 = "DELETE FROM current_affairs_question where server_id ="+server_id;
							database.execSQL(query211);
					    }
					    String query = "INSERT INTO last_sync (last_sync,list_type) values (?,?)";
						database.execSQL(query, new Object[]{current_time, list_type});
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			return null;
			}

			/**
			 * Runs on the UI thread once the download step has finished.
			 */
			protected void onPostExecute(Void unused) {
				super.onPostExecute(unused);
				// downloaded_questions is set to the number inserted in this run, which drives the
				// status and download_status shown in the list.
				if(j > 0)
				{
					String query = "UPDATE current_affairs_list set downloaded_questions = "+j+"  where (server_id = "+category_id+" and list_type = ?)";
					database.execSQL(query, new Object[]{list_type});
				}
				Asycdialog.dismiss();
				// Opens the questions when they were already stored or just downloaded; stored
				// answers, attempts and time spent are reset first so each opening starts a fresh
				// attempt. The daily kind opens DailyCurrentAffairsQuestions, any other kind the
				// quiz screen.
				if(j > 0 || available_questions>0)
				{
					String query = "UPDATE current_affairs_question set user_ans = '', attampted = 0,time_spent =0 where (list_server_id = "+category_id+" and list_type = ?)";
					database.execSQL(query, new Object[]{list_type});
					Intent intent;
					if(list_type.equals("daily"))
					intent = new Intent(getApplicationContext(), DailyCurrentAffairsQuestions.class);
					else
					intent = new Intent(getApplicationContext(), DailyCurrentAffairsQuestionsQuiz.class);
					intent.putExtra("cat_id", category_id);
					intent.putExtra("type", "current_affair");
					intent.putExtra("list_type", list_type);
					startActivity(intent);
				}else
				{
					Toast.makeText(context, "Something went wrong !!", Toast.LENGTH_LONG).show();
				}
				// Releases the reference taken in onPreExecute; it must stay the last database use
				// in this task.
				database.releaseReference();
			}
		}
	
	/**
	 * Adds newer quiz lists to current_affairs_list: onPreExecute finds the highest stored
	 * server_id, doInBackground inserts only feed entries above it, and onPostExecute rebuilds the
	 * list.
	 */
	@SuppressLint("SimpleDateFormat")
	class GetDataFromServer extends AsyncTask<Void, Void, Void> 
	{
		/**
		 * Highest server_id stored for this list_type and language, 0 when none, so on an empty
		 * table every entry is inserted.
		 */
		int current_server_question_id = 0;
		Boolean failed = false;
		ProgressDialog Asycdialog = new ProgressDialog(DailyCurrentAffairsList.this);
		
		public GetDataFromServer() 
		{}
		
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			// The button stays disabled until onPostExecute, so a second refresh can't run
			// alongside this one.
			update_list.setClickable(false);
			Asycdialog.setMessage("Checking server for Current Affairs Quiz ... \n\n Estimated Time : \n For 2G: 45 Seconds \n For 3G: 8 Seconds");
			Asycdialog.setCancelable(true);
			Asycdialog.show();
			database.acquireReference(); // held till onPostExecute, so that a back press does not close it under this task
			String query = "Select server_id  FROM current_affairs_list  where (list_type = ? AND language = ?)  ORDER BY server_id DESC LIMIT 1";
			Cursor friendCursor = database.rawQuery(query, new String[]{list_type, language});
			friendCursor.moveToFirst();
			if (!friendCursor.isAfterLast()) {
				do {
					current_server_question_id = friendCursor.getInt(0);
				} while (friendCursor.moveToNext());
			} else {
				current_server_question_id = 0;
			}
			friendCursor.close();
		}

		@Override
		protected Void doInBackground(Void... params) 
		{
			try
			{
				JSONObject json;
				JSONArray details;
				// A notification launch carries the list JSON in question_ids, so no network read
				// is made; otherwise the daily and monthly kinds read different feeds for the
				// chosen language.
				if(source.equals("notification"))
				{
					json = new JSONObject(question_ids);
					details = json.getJSONArray("details");
				}else
				{
					String url;
					if(list_type.equals("daily"))
					{
						url = "https://quiz-files.example/"+language+"_list.json";
					}else
					{
						url = "https://quiz-files.example/monthly_"+language+"_list.json";
					}
					JSONParser jParser = new JSONParser();
					json = jParser.readJsonFromUrl(url);
					details = json.getJSONArray("details");
				}
				for(int i = 0; i < details.length(); i++)
				{
					JSONObject c = details.getJSONObject(i);
					String date;
					// Daily lists are named by date with an abbreviated month, monthly lists by
					// full month name and year; both parse the feed's yyyy-MM-dd form, and a date
					// that fails to parse ends the whole loop.
					if(list_type.equals("daily"))
					{
					 date = c.getString("date");
					DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
					DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
					Date convertedDate = parser.parse(date);
					 date = formatter.format(convertedDate);
					}
					else
					{
						 date = c.getString("date");
						DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
						DateFormat formatter = new SimpleDateFormat("MMMM, yyyy");
						Date convertedDate = parser.parse(date);
						 date = formatter.format(convertedDate);
					}
					// This local language, from the entry's lan field, shadows the field, so rows
					// are stored with the feed's language while populate_list filters by the
					// preference value.
					String language = c.getString("lan");
					int server_id = Integer.parseInt(c.getString("id"));
					int total_questions = Integer.parseInt(c.getString("t_q"));
					String url = c.getString("url");
					// Example: stored max 120 and feed ids 118 to 123 insert only 121, 122 and
					// 123, so repeated refreshes add no duplicates.
					if(server_id > current_server_question_id )
					{
						String query2 = "INSERT INTO  current_affairs_list ( server_id,language,name,date,total_questions,url,list_type) VALUES (?, ?, ?, ?, ?, ?, ?)";
						// The formatted date is stored as both name and date; name is the value
						// populate_list puts in each row.
						database.execSQL(query2, new Object[]{server_id, language, date, date, total_questions, url, list_type});
					}
				}
			}catch(Exception e)
			{
				// Rows inserted before a failure stay stored; failed only decides whether the
				// message is shown.
				failed = true;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void unused) 
		{
			super.onPostExecute(unused);
			// Cleared first because populate_list only appends; rows inserted by a partial run
			// show as well.
			topic_data.clear();
			populate_list();
			Asycdialog.dismiss();
			update_list.setClickable(true);
			if(failed)Toast.makeText(context, "Something went wrong !!", Toast.LENGTH_LONG).show();
			database.releaseReference();
		}
	}
	}
