/*
 * Splash screen that counts launches, settles push registration, and then opens either the
 * language selector or the main screen. On create it reads the stored user id and app version,
 * then either starts a 1.5-second timer or, when no valid registration id is cached and a network
 * is up, registers with Google Cloud Messaging in a background task. That task caches the new id
 * with the current version code, posts device details to a server, and then navigates. A failure
 * posts the error text instead and navigates the same way. Server replies that parse as an integer
 * are saved as the user id in default preferences, and the fields GCM_regId, error, version and
 * package_name are shared between onCreate and the background tasks.
 */
package com.dravaza.dailyGK;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.inmobi.sdk.InMobiSdk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

@SuppressLint("SimpleDateFormat")
public class MaharastraTETSplash extends ActionBarActivity
{
	/**
	 * Started only on the paths that skip registration; its onFinish does the navigation.
	 */
	CountDownTimer timer;
	GoogleCloudMessaging gcm;
	Context context;
	String GCM_regId;
	/**
	 * Holds whichever background task was started last, so onPause can cancel it.
	 */
	AsyncTask<Void, Void, String> shareRegidTask;
	/**
	 * Stays "1.0" unless onCreate reads the package version name.
	 */
	String version = "1.0";
	String package_name = "";
	/**
	 * Keys in the class-named preferences file, not the default preferences.
	 */
	public static final String REG_ID = "regId";
	private static final String APP_VERSION = "appVersion";
	/**
	 * Read from default preferences in onCreate; 0 when no id has been saved.
	 */
	int dravaza_user_id = 0;
	/**
	 * Must be set before postErrorToServer runs, which sends it as the error field.
	 */
	String error = "";
	String device_id = "";
	
	@Override
	 protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkin_marathi_splash);
		getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		dravaza_user_id = sharepreference.getInt("user_id", 0);
		context = getApplicationContext();
		
		// Any exception from SDK setup or the launch counter is ignored so the splash still goes
		// on.
		try 
		{
			// The ad SDK is initialised only on API 14 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				InMobiSdk.init(this, getResources().getString(R.string.InMobi_property_id_contnet_stream));			
			}
			
			SharedPreferences sharedPreferences = PreferenceManager .getDefaultSharedPreferences(this);
			// Launch counter: a missing key counts from 0, so the first launch stores 1, and a
			// stored 4 becomes 5.
			int numberOfNewAppDislay = sharedPreferences.getInt("total_launch", 0);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			int no_of_launch = numberOfNewAppDislay+1;
			editor.putInt("total_launch", no_of_launch);			
			editor.commit();
			
			
		} catch (Exception e) {}
		
		// version and package_name are sent in every server post; if the lookup fails they keep
		// "1.0" and "".
		try 
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			package_name = pInfo.packageName;
		} catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		// 1500 ms in total with 500 ms ticks; the ticks do nothing and only onFinish acts.
		timer = new CountDownTimer(1500, 500)
		 {
			 public void onTick(long millisUntilFinished)
			 {
				
			 }
			 public void onFinish()
			 {
				 // 0, the default, means the language selector has not been shown yet, so it
				 // opens; any other value goes straight to MainActivity.
				 int is_language_selector_displayed = sharepreference.getInt("is_language_selector_displayed", 0);
	             if(is_language_selector_displayed == 0)
			 		{
			 			Intent intent = new Intent(getApplicationContext(), LanguageSelector.class);
						startActivity(intent);
			 			
			 		}else
			 		{
			 			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
						startActivity(intent);
			 			
			 		}
			 	}
		};
// GCM Code
		GCM_regId = getRegistrationId(context);		
		// An empty id means nothing is cached or the app version has changed since it was stored.
		if (TextUtils.isEmpty(GCM_regId))
		{	
			// Without a network, registration is skipped and the timer navigates; nothing is
			// stored, so the next launch tries again.
			if(haveNetworkConnection())
			{
				try
				{
					// The task's onPostExecute does the navigation, so the timer is not started on
					// this path.
					GCM_regId = registerGCM();
				}
				catch(Exception e)
				{
					// The stack trace array becomes the error text, and the error task navigates
					// after posting it.
					error = Arrays.toString(e.getStackTrace());
					SendErrorToServer();
				}
				
			}
			else
			{
				timer.start();
			}
		}else
		{
			timer.start();
		}
	}
	
	// to check Wether user got connected to the internet or not
	private boolean haveNetworkConnection() 
	{
		// Scans every network the system reports and returns true if any entry typed WIFI or
		// MOBILE is connected; other types are not counted.
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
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
	
	// post user data to Server
		private Boolean postdevice_details() throws ClientProtocolException,IOException 
		{
			// Runs on the background thread; request or read failures propagate to the caller,
			// while a bad reply is caught below and returns false.
			Boolean is_registered = false;
			HttpClient myClient = new DefaultHttpClient();
			HttpPost post = new HttpPost("https://backend.example/push_notification/registration/gcm_successful_registration_main_app.php");
			List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
			// Kept in the field so the same id is saved to preferences below.
			device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
					 android.provider.Settings.Secure.ANDROID_ID);
			parameters.add(new BasicNameValuePair("gcm_regid", GCM_regId));
			parameters.add(new BasicNameValuePair("dravaza_user_id", String.valueOf(dravaza_user_id)));
			parameters.add(new BasicNameValuePair("device_id", device_id));
			// getUserEmail can give "" or null here.
			parameters.add(new BasicNameValuePair("email", getUserEmail()));
			parameters.add(new BasicNameValuePair("android_version", String.valueOf(android.os.Build.VERSION.SDK_INT)));
			String mobileVersion = (android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL).trim();
			parameters.add(new BasicNameValuePair("mobile_version", mobileVersion));
			parameters.add(new BasicNameValuePair("app_name", getResources().getString(R.string.app_name)));
			parameters.add(new BasicNameValuePair("app_package", package_name));
			parameters.add(new BasicNameValuePair("app_version", version));			
						
			post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			HttpResponse response = myClient.execute(post);
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity()
				.getContent()));
			
			StringBuilder sb = new StringBuilder();
			
			String bufferedStringChunk = null;
			
			// Lines are joined without separators, so a multi-line reply becomes one string.
			while ((bufferedStringChunk = bufferedReader.readLine()) != null)
			{
				sb.append(bufferedStringChunk);
			}
					try
					{
						// Pattern gives a three-letter month, two-digit day and four-digit year.
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"MMM dd, yyyy");
						Calendar cal = Calendar.getInstance();
						String userSince = dateFormat.format(cal.getTime());
						Log.d("User Since",userSince);

						SharedPreferences sharepreference = PreferenceManager
								.getDefaultSharedPreferences(this);
						// The whole reply must be an integer after trimming, so " 42\n" gives 42;
						// other text throws before any edit, nothing is saved, and false is
						// returned.
						int user_id = Integer.parseInt(sb.toString().trim());
						SharedPreferences.Editor editor = sharepreference
								.edit();
						editor.putInt("user_id",user_id);
						editor.putString("username","DemoUser");
						editor.putString("app_package", package_name);
						editor.putString("device_id", device_id);
						editor.putString("user_since", userSince);
						editor.putString("useremail", getUserEmail());
						editor.commit(); // commit changes
						is_registered = true;
					} catch (Exception e) 
					{
						System.out.println("error");
						is_registered = false;
					}

			return is_registered;
		}
	
	// GCM
	public String registerGCM() 
	{
		// Checks the cache again; if it is still empty it starts the background task and returns
		// the empty id at once, because the task fills GCM_regId later.
		gcm = GoogleCloudMessaging.getInstance(this);
		GCM_regId = getRegistrationId(context);
		if (TextUtils.isEmpty(GCM_regId))
		{		
			registerInBackground();
		}	
		return GCM_regId;
	}
	
	private String getRegistrationId(Context context)
	{
		// Registration data lives in a preferences file named after this class.
		final SharedPreferences prefs = getSharedPreferences(MaharastraTETSplash.class.getSimpleName(),Context.MODE_PRIVATE);
		String registrationId = prefs.getString(REG_ID, "");
		if (registrationId.isEmpty()) 
		{
			return "";
		}
		// With the MIN_VALUE default, an id stored without a version does not match an ordinary
		// version code and is treated as stale.
		int registeredVersion = prefs.getInt(APP_VERSION,Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		// After an app update the cached id is dropped, so registration runs again.
		if (registeredVersion != currentVersion) 
		{
			return "";
		}
		return registrationId;
	}
	
	/**
	 * Reads this package's own version code; a missing package is rethrown as an unchecked
	 * exception.
	 */
	private static int getAppVersion(Context context)
	{
		try
		{
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}	
	
	@SuppressWarnings("unused")
	private void registerInBackground() 
	{
		shareRegidTask = new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				String msg = "";
				try 
				{
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// Blocking call, so it runs in doInBackground; on success the id is cached
					// with the current version code.
					GCM_regId = gcm.register("YOUR_GCM_SENDER_ID");
					msg = "Device registered, registration ID=" + GCM_regId;
					
					storeRegistrationId(context, GCM_regId);
				}
				catch (IOException ex)
				{
					msg = "Error :" + ex.getMessage();
					error = msg;
					try 
					{
						postErrorToServer();
					}
					catch(Exception e)
					{ 
						e.printStackTrace();
					}
				}
				try 
				{
					// Device details are posted only when an id was obtained.
					if (!TextUtils.isEmpty(GCM_regId))
					{
						postdevice_details();
					}
				} 
				catch(Exception e) 
				{ 
					e.printStackTrace();
				}
				// The message goes to onPostExecute, which does not use it.
				return msg;
			}
				@Override
				protected void onPostExecute(String msg)
				{
					// Runs on the UI thread after the background work, with the same routing rule
					// as the timer's onFinish.
					int is_language_selector_displayed = PreferenceManager.getDefaultSharedPreferences(MaharastraTETSplash.this).getInt("is_language_selector_displayed", 0);
		             if(is_language_selector_displayed == 0)
				 		{
				 			Intent intent = new Intent(getApplicationContext(), LanguageSelector.class);
							startActivity(intent);
				 			
				 		}else
				 		{
				 			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
				 			
				 		}
				}
			}.execute(null, null, null);	
	}
	
	/**
	 * Posts the error off the UI thread, ignores any failure, then navigates like the other paths.
	 */
	private void SendErrorToServer()
	{
		shareRegidTask = new AsyncTask<Void, Void, String>() 
		{
			@Override
			protected String doInBackground(Void... params) 
			{
				try 
				{
					postErrorToServer();
				} 
				catch(Exception e)
					{}
				return null;
			}
				@Override
				protected void onPostExecute(String msg)
				{
					int is_language_selector_displayed = PreferenceManager.getDefaultSharedPreferences(MaharastraTETSplash.this).getInt("is_language_selector_displayed", 0);
		            if(is_language_selector_displayed == 0)
				 		{
				 			Intent intent = new Intent(getApplicationContext(), LanguageSelector.class);
							startActivity(intent);
				 			
				 		}else
				 		{
				 			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
							startActivity(intent);
				 			
				 		}
				}
			}.execute(null, null, null);	
	}
	
	/**
	 * Sends the error text with device data; as in postdevice_details, a reply that trims to an
	 * integer is saved as user_id along with the other profile fields.
	 */
	private void postErrorToServer() throws ClientProtocolException, IOException
	{
		HttpClient myClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("https://backend.example/push_notification/registration/gcm_registration_error.php");
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		// A local device id is used, so the device_id field is not updated here.
		String deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		parameters.add(new BasicNameValuePair("device_id", deviceId));
		parameters.add(new BasicNameValuePair("dravaza_user_id", String.valueOf(dravaza_user_id)));
		parameters.add(new BasicNameValuePair("android_version", String.valueOf(android.os.Build.VERSION.SDK_INT)));
		String mobileVersion = (android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL).trim();
		parameters.add(new BasicNameValuePair("mobile_version", mobileVersion));
		parameters.add(new BasicNameValuePair("error", error));
		parameters.add(new BasicNameValuePair("app_name", getResources().getString(R.string.app_name)));
		parameters.add(new BasicNameValuePair("app_package", package_name));
		parameters.add(new BasicNameValuePair("email", getUserEmail()));
		parameters.add(new BasicNameValuePair("app_version", version));
				
		post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
		HttpResponse response = myClient.execute(post);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity()
			.getContent()));
		StringBuilder sb = new StringBuilder();
		String bufferedStringChunk = null;
		while ((bufferedStringChunk = bufferedReader.readLine()) != null)
		{
			sb.append(bufferedStringChunk);
		}
		try
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");
			Calendar cal = Calendar.getInstance();
			String userSince = dateFormat.format(cal.getTime());
						
			SharedPreferences sharepreference = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A reply that is not an integer skips every save and only prints.
			int user_id = Integer.parseInt(sb.toString().trim());
			SharedPreferences.Editor editor = sharepreference
					.edit();
			editor.putInt("user_id", user_id);
			editor.putString("username", "DemoUser");
			editor.putString("app_package", package_name);
			editor.putString("device_id", deviceId);
			editor.putString("user_since", userSince);
			editor.putString("useremail", getUserEmail());
			editor.commit(); // commit changes

		}
		catch (Exception e)
		{
			System.out.println("error");
		}	
	}
	
	/**
	 * Saves the id with the current version code so getRegistrationId can detect app updates.
	 */
	private void storeRegistrationId(Context context, String regId)
	{
		final SharedPreferences prefs = getSharedPreferences(MaharastraTETSplash.class.getSimpleName(),Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(REG_ID, regId);
		editor.putInt(APP_VERSION, appVersion);
		editor.commit();
	}
		
	// getEmailId()
	private String getUserEmail()
	{
		// Looks only at the first account: returns its name if its type is Google, null for other
		// types, "" when there are no accounts, and null on any exception.
		try 
		{
			@SuppressWarnings("deprecation")
			AccountManager accountManager = AccountManager.get(MaharastraTETSplash.this);
			String emailId = "";
			Account[] emailIds = accountManager.getAccounts();
			Log.e("", "Size: " + emailIds.length);
			if (emailIds.length == 0) 
			{
				return emailId;
			} 
			else 
			{				
				Account account = emailIds[0];
				emailId = account.name;
				
				if (account.type.equals("com.google"))
				{
					Log.e("", "Emails: " + emailId);
					return emailId;
				}
				else
				{
					return null;
				}
			}
		}
		catch(Exception e)
		{
			return null;
		}
	}
	
	@Override
	public void onBackPressed() 
	{		
		super.onBackPressed();	
		// Cancelling the timer stops it from opening the next screen after the user leaves.
		timer.cancel();
		finish();
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Every pause ends the splash, including the pause caused by startActivity opening the
		// next screen. With cancel(false) running work may finish, but AsyncTask then skips
		// onPostExecute, so a cancelled task does not navigate.
		timer.cancel();
		if (shareRegidTask != null)
			shareRegidTask.cancel(false);
		finish();
	}
	
}
