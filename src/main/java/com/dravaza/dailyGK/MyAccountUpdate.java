/*
 * Presents an editable profile form prefilled from the default shared preferences, checks it on
 * submit and posts it to a remote server on a background thread. onCreate copies the stored values
 * into the instance fields and the form. The click handler overwrites those fields from the form
 * and, only if the checks pass, starts UpdateuserInfo. That task reads the same fields off the
 * main thread to build a form-encoded POST, and after a request that throws nothing it writes them
 * back to preferences, where MyAccount reads them in onResume. The email field stays editable only
 * while no email is stored.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class MyAccountUpdate extends ActionBarActivity {
	
	
	private EditText et_user_name;
	private EditText et_user_email;
	private EditText et_user_mobile;
	private EditText et_user_location;
	private RadioGroup rg_user_sex;

	
	/**
	 * Shared between the click handler, which fills them from the form, and UpdateuserInfo, which
	 * posts them and saves them.
	 */
	private String user_name_text = "";
	private String user_location = "";
	private String user_mobile = "";
	private String user_email = "";
	private String user_sex = "";
	/**
	 * Read from preferences with default 0 and never edited on this screen; it is sent and saved
	 * back unchanged.
	 */
	private int user_id ;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account_update);

		// Google Analytics
		Tracker t = ((GoogleAnalyticsApp) this.getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name)
				+ " Update Your Info");

		t.send(new HitBuilders.AppViewBuilder().build());

		//Create Action Bar
		getSupportActionBar().setTitle("Update Your Info");

		//shared preference
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		user_name_text = sharepreference.getString("username", "GkUser");
		user_email = sharepreference.getString("useremail", "");
		user_location =  sharepreference.getString("userlocation", "India");
		user_mobile =  sharepreference.getString("usermobile", "");
		user_id =  sharepreference.getInt("user_id", 0);
		user_sex =  sharepreference.getString("user_sex", "Male");


		// Edit Text is for Name
		et_user_name = (EditText)findViewById(R.id.et_user_name);
		et_user_name.setText(user_name_text);


		// Edit Text is for Email
		et_user_email= (EditText)findViewById(R.id.et_user_email);
		et_user_email.setText(user_email);
	
		// Edit Text is for Mobile
		et_user_mobile= (EditText)findViewById(R.id.et_user_mobile);
		et_user_mobile.setText(user_mobile);
		
		// Edit Text is for Location
		et_user_location = (EditText)findViewById(R.id.et_user_location);
		et_user_location.setText(user_location);
		
		// Radio group is for Sex
		rg_user_sex = (RadioGroup)findViewById(R.id.rg_user_sex);
		// Any stored value other than exactly "Male" checks the Female button.
		if(user_sex.equals("Male")){
			rg_user_sex.check(R.id.radioMale);
		}else{
			rg_user_sex.check(R.id.radioFemale);
		}
		
		
		// User email not empty then hide Edit Texr
		if(!user_email.equals("")){
			// Once an email is stored, its field is hidden, and the click handler keeps the stored
			// value instead of reading the field.
			et_user_email.setVisibility(View.GONE);
		}
		// Button for bottom buttom
		TextView b_go_to_button = (TextView) findViewById(R.id.b_go_to_button);

		b_go_to_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				
				// get user Name Text
				user_name_text = et_user_name.getText().toString();
				// Replace new_line character
				user_name_text = user_name_text.replaceAll("[\r\n]+", "\n");
				
				// get user Email Text
				if(user_email.equals("")){	
					// The field is read only while no email is stored, and the checks below do not
					// cover the email.
					user_email = et_user_email.getText().toString();
					// Replace new_line character
					user_email = user_email.replaceAll("[\r\n]+", "\n");
				}
				
				
				// get user Mobile Text
				user_mobile = et_user_mobile.getText().toString();
				// Replace new_line character
				user_mobile = user_mobile.replaceAll("[\r\n]+", "\n");
				
				// get user Location Text
				user_location =  et_user_location.getText().toString();
				// Replace new_line character
				user_location = user_location.replaceAll("[\r\n]+", "\n");
				
				//Get Gender of User
				int selectedId = rg_user_sex.getCheckedRadioButtonId();
				// find the radiobutton by returned id
				RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
				// The saved gender is the checked button's label text, which onCreate later
				// compares with "Male" to restore the selection.
				user_sex = radioSexButton.getText().toString();
				
				
				
				// Data Entry have some Problem
				if(user_name_text.length() < 3 || user_mobile.length()!= 10 || user_location.length() < 3){
					TextView  tv_submit_info  = (TextView)findViewById(R.id.tv_submit_info);
					String info = "";
					if(user_name_text.length() < 3){
						info+= "Name must be atleast 3 Characters Long.\n";
					}
					if(user_mobile.length()!= 10){
						info+= "Mobile number must be 10 digits.\n";
					}
					if(user_location.length() < 3){
						info+= "Location must be atleast 3 Characters Long.\n";
					}
					
					tv_submit_info.setText(info);
					return;
				}
	
				// Update User Data
				UpdateuserInfo gatedata = new UpdateuserInfo();
				// A new task is built on every click, since an AsyncTask instance can be executed
				// only once.
				gatedata.execute();
	
			}
		});
	}


	//Update information function
	class UpdateuserInfo  extends AsyncTask<Void, Void, Void>{
		
		/**
		 * Created with this activity as context when the task is constructed, shown in
		 * onPreExecute and dismissed in both branches of onPostExecute.
		 */
		ProgressDialog  Asycdialog = new ProgressDialog(MyAccountUpdate.this);
		/**
		 * Starts at 1 and is set to 0 by any exception in doInBackground; onPostExecute reads it
		 * on the main thread to choose between the error message and saving.
		 */
		int is_succesfull = 1;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Asycdialog.setMessage("Updating Information to QuizServers ... \n\n Estimated Time : \n " + 
			"For 2G: 45 Seconds \n " +
			"For 3G: 8 Seconds");
			Asycdialog.setCancelable(true);
			Asycdialog.setCancelable(true);
			Asycdialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
		
			try{
				
				// Make Web Request to update the values
				HttpClient myClient = new DefaultHttpClient();
				// Sends six form fields encoded as UTF-8; the reply is read line by line and only
				// printed, so any request that completes without an exception counts as success,
				// whatever the reply says.
				HttpPost myConnection = new HttpPost("https://api.example/push_notification/registration/update_user_info.php"); 
				
				// Request parameters
				List<BasicNameValuePair> parems = new ArrayList<BasicNameValuePair>();
				parems.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
				parems.add(new BasicNameValuePair("name",user_name_text));
				parems.add(new BasicNameValuePair("mobile", user_mobile));
				parems.add(new BasicNameValuePair("email", user_email));
				parems.add(new BasicNameValuePair("gender", user_sex));
				parems.add(new BasicNameValuePair("location", user_location));
			
				// set the above content in the entity
				myConnection.setEntity(new UrlEncodedFormEntity(parems, "UTF-8"));
				
				HttpResponse myResponse = myClient.execute(myConnection);
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(myResponse.getEntity().getContent()));
				
				StringBuilder sb = new StringBuilder();

				String bufferedStringChunk;

				while ( (bufferedStringChunk = bufferedReader.readLine()) != null  )
				{
				    sb.append( bufferedStringChunk );
				}
				bufferedReader.close();
				myClient.getConnectionManager().shutdown();
				
				System.out.println(sb.toString().trim());

			}catch (Exception e){
				e.printStackTrace();
				is_succesfull = 0;
			}
	
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On failure nothing is written to preferences, so the stored profile and MyAccount
			// keep the old values.
			if(is_succesfull == 0){
				Asycdialog.dismiss();
				((TextView)findViewById(R.id.tv_submit_info)).setText("Can not update your Info \n Please check your Internet connection !!");
				return;
			}

			SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(MyAccountUpdate.this);

			SharedPreferences.Editor editor = sharepreference.edit();
			// user_id is written back unchanged; commit writes synchronously on the main thread
			// before the dialog is dismissed and the success text is shown.
			editor.putInt("user_id", user_id);
			editor.putString("username", user_name_text);
			editor.putString("useremail", user_email);
			editor.putString("usermobile", user_mobile);
			editor.putString("userlocation", user_location);
			editor.putString("user_sex", user_sex);
			editor.commit(); // commit changes
			Asycdialog.dismiss();
			
			TextView  tv_submit_info  = (TextView)findViewById(R.id.tv_submit_info);
			// Green text marks the success message in the same view that shows validation and
			// network errors.
			tv_submit_info.setTextColor(Color.parseColor("#59B259"));
			tv_submit_info.setText("Updated !!");
			
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyAccountUpdate.this.finish();
	}
	

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// Pairs with reportActivityStop in onStop so Analytics records the period this form is
		// visible.
		super.onStart();
		// Using gma for google analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Using gma for google analytics
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

}
