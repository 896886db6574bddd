/*
 * Lets the user pick the app language from a grid built from the active rows of ainp_language,
 * highest priority first. A tap marks that row as selected in the local database, maps its English
 * name to a three-letter code and calls update_language. update_language posts the code and the
 * stored user id from a background task. Only if the server replies exactly "success" are the code
 * and a flag saved to default shared preferences and is_succesfull set; the activity then finishes
 * and opens MainActivity, and otherwise a toast asks the user to check the connection. The
 * database opened in onCreate is used by the click handler and closed in onDestroy.
 */
package com.dravaza.dailyGK;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravaza.content.DownloadCard;
import com.dravaza.content.DownloadQuestions;
import com.dravaza.content.DownloadTheory;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.LanguageCustomAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class LanguageSelector extends Activity {

	
	HashMap<String, String> map = null;
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	/**
	 * Default code; the click handler resets it to "eng" before mapping the tapped name, so a name
	 * without a mapping sends "eng".
	 */
	String user_laguage_code = "eng";
	/**
	 * Written by update_server_language on the background thread and read in onPostExecute.
	 * Nothing resets it, so once it becomes 1 it stays 1.
	 */
	int is_succesfull = 0;
	SQLiteDatabase database;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.language_select);
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this
    			,getResources().getString(R.string.database_name));
		database = dbOpenHelper.openDataBase();

		
		// Columns come back as 0 english_name, 1 s_image, 2 lan_image, 3 selected, 4 c_image; the
		// reads below depend on this order.
		String query1 = "SELECT english_name,s_image,lan_image,selected,c_image from ainp_language where is_active= 1"+" order by priority desc";

		Cursor friendCursor1 = database.rawQuery(query1, null);
		friendCursor1.moveToFirst();
		
		if (!friendCursor1.isAfterLast()) {
				do {
					// Column 3 is the selected flag; only the value 1 counts as selected.
					int selected = friendCursor1.getInt(3);

					map = new HashMap<String, String>();
					map.put("english_name", friendCursor1.getString(0));
					// The "lan_name" key receives the lan_image column.
					map.put("lan_name", friendCursor1.getString(2));
					
					
					// the selected language shows its highlighted image
					if(selected == 1)
					{	map.put("image", friendCursor1.getString(4));

					}
					else
					{
						// Rows that are not selected show the s_image column.
						map.put("image", friendCursor1.getString(1));
					}
					topic_data.add(map);

				} while (friendCursor1.moveToNext());

			}
		friendCursor1.close();
		
			GridView gridView = (GridView) findViewById(R.id.grid_view);
			LanguageCustomAdapter adapter = new LanguageCustomAdapter(this, topic_data);
				gridView.setAdapter(adapter);

	         gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	
				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					
					// The English name drives both the database update and the language code
					// chosen below.
					String language = topic_data.get(position).get("english_name");
					// Every row is cleared first, so after the next update only rows with the
					// tapped name are marked selected.
					String query11 = "UPDATE ainp_language set selected = 0";
					 database.execSQL(query11);
					 
					 String query1 = "UPDATE ainp_language set selected = 1 where english_name = ?";
						 // The name is bound as a parameter, so quotes in it cannot break the
						 // statement.
						 database.execSQL(query1, new Object[]{language});
						 user_laguage_code = "eng";;
							// Each check is independent and the last match wins; for example
							// "Tamil" gives "tam", and an unlisted name keeps "eng".
							if(language.equals("English") )
								user_laguage_code ="eng";

							if(language.equals("Hindi") )
								user_laguage_code ="hin";
							if(language.equals("Marathi") )
								user_laguage_code ="mar";
							
							if(language.equals("Bengali") )
								user_laguage_code ="ben";
							if(language.equals("Kannada") )
								user_laguage_code ="kan";
							
							if(language.equals("Malayalam") )
								user_laguage_code ="mal";
							if(language.equals("Tamil") )
								user_laguage_code ="tam";
							// The local selection has already changed at this point and is not
							// rolled back if the server update fails.
							update_language();
					
				}
	        	 	
	         });
		
	}
	private void open_dialog(String message) {

		  final Dialog dialog = new Dialog(LanguageSelector.this);
				
	    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	      			dialog.setContentView(R.layout.dialog_sync_complete);
		      		TextView cancel_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
					TextView tv_sync_message = (TextView) dialog.findViewById(R.id.tv_sync_message);
					tv_sync_message.setText(message);
					dialog.show();
					cancel_button.setText("Download Now !!");
			 	 	
					cancel_button.setOnClickListener(new View.OnClickListener() {
			 			
			 			@Override
			 			public void onClick(View v) {
			 				
			 				dialog.dismiss();
			 				try{
			 				
			 				
			 				 DownloadQuestions download_obj = new DownloadQuestions(LanguageSelector.this);
			 				}
			 				catch(Exception e)
			 				{
			 					Toast.makeText(LanguageSelector.this,"Something Went Wrong !!", Toast.LENGTH_LONG).show();
			 				}
			 				try{
			 				DownloadTheory download_theory_obj = new DownloadTheory(LanguageSelector.this);
			 				}
			 				catch(Exception e)
			 				{
			 					Toast.makeText(LanguageSelector.this,"Something Went Wrong !!", Toast.LENGTH_LONG).show();
			 				}
			 				try{
			 				 DownloadCard download_card_obj = new DownloadCard(LanguageSelector.this);
			 				}
			 				catch(Exception e)
			 				{
			 					Toast.makeText(LanguageSelector.this,"Something Went Wrong !!", Toast.LENGTH_LONG).show();
			 				}
			 			}	
			 		});
			 	
	  }		  
    private void update_language() {

		    	
            new AsyncTask<Void, Void, String>() {
                 
            	// Created together with the task, so each call gets its own dialog.
            	ProgressDialog Asycdialog = new ProgressDialog(LanguageSelector.this);
     			
                @Override
                protected void onPreExecute() 
                {
                    super.onPreExecute();
                    //display progress dialog.
               		Asycdialog.setMessage("Updating Your Language Preferences..." + "\n\n Estimated Time : \n For 2G: 30 Seconds \n For 3G: 5 Seconds");
               	 	// Cancelling only dismisses the dialog; the background request keeps running
               	 	// and onPostExecute still runs.
               	 	Asycdialog.setCancelable(true);
               		Asycdialog.show();
                }
                @Override
                protected String doInBackground(Void... params) {
                
              	  	try {
              	  		// Any network or IO failure is swallowed here, leaving is_succesfull
              	  		// unchanged so the failure toast is shown.
              	  		update_server_language();
              	  	} catch (Exception e) {
              	  	}
              		return null;
                
  			}	 
              	    
                  @Override
                  protected void onPostExecute(String result) 
                  {
                      super.onPostExecute(result);
                      Asycdialog.dismiss();
                      // onPostExecute runs on the UI thread after doInBackground completes, so it
                      // sees the value set during the request.
                      if(is_succesfull == 1)
                      {
                    	  // Finishing first removes this screen from the back stack, so Back from
                    	  // MainActivity does not return here.
                    	  finish();
                    	  Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    	  startActivity(intent);
                      }
              		
              		else
              		{
              			Toast.makeText(LanguageSelector.this,"Can not change your Language \n Please check your Internet connection !!", Toast.LENGTH_LONG).show();
              		}
                  }
              }.execute(null, null, null);
	  }

	private void update_server_language() throws ClientProtocolException, IOException {
		HttpClient myClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://app-server.example/push_notification/registration/update_language_main_app.php");
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);

		// Falls back to 0 when no user id has been stored.
		int user_id = sharepreference.getInt("user_id", 0);
		
		parameters.add(new BasicNameValuePair("language", user_laguage_code));
		parameters.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
		
   	 // Form-encoded in UTF-8, for example language=hin&user_id=42.
   	 post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
   	 HttpResponse response = myClient.execute(post);
   	 BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
   	 
   	 StringBuilder sb = new StringBuilder();
   	 
   	 String bufferedStringChunk = "";
		// Lines are joined without separators, so a multi-line reply is compared as one string.
		while ((bufferedStringChunk = bufferedReader.readLine()) != null) {
   	         sb.append(bufferedStringChunk);
   	 }
   	 bufferedReader.close();
   	 myClient.getConnectionManager().shutdown();
   	Log.d("Retrun from server",sb.toString().trim());
	// Trimming lets "success" followed by a newline match; any other reply leaves the preferences
	// untouched.
	if(sb.toString().trim().equals("success"))
	{
		SharedPreferences.Editor editor = sharepreference.edit();
		editor.putString("language", user_laguage_code);
		editor.putInt("is_language_selector_displayed", 1);
		// commit writes synchronously, which is acceptable here because this runs on the
		// background thread.
		editor.commit();
		is_succesfull = 1;
	}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database opened in onCreate that the click handler used.
		database.close();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
