/*
 * Checks the profile-edit screen in four cases. A mobile number that is not ten digits is refused
 * on the screen itself. A valid profile is posted over TLS, kept in the preferences and shown by
 * the server among a list's top users. The screen opens under a theme with no framework action
 * bar. When every connection is refused, nothing is kept and the screen says so. The NoNetwork
 * shadow replaces the Apache client's connection opening for the one test that declares it, and
 * http() talks to the server directly to set up and check state.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
public class MyAccountUpdateTest {
	@Test
	public void refusesAMobileNumberThatIsNotTenDigits() {
		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("Asha Rao");
		((EditText) a.findViewById(R.id.et_user_mobile)).setText("987654321");
		((EditText) a.findViewById(R.id.et_user_location)).setText("Pune");
		// A 9-digit number; the message appears without tasks being run inline, so the check is
		// made on the screen before any request.
		a.findViewById(R.id.b_go_to_button).performClick();
		assertEquals("Mobile number must be 10 digits.\n",
				((TextView) a.findViewById(R.id.tv_submit_info)).getText().toString());
	}

	@Test
	public void postsAValidProfileWhichTheServerStoresAndThePrefsKeep() throws Exception {
		TestSupport.runTasksInline();
		// a user id allocated by the server, as the splash obtains it
		int userId = Integer.parseInt(http("http://backend.example/push_notification/registration/gcm_successful_registration_main_app.php", "regId=push-test"));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putInt("user_id", userId).commit();

		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("Meera Iyer " + userId);
		((EditText) a.findViewById(R.id.et_user_email)).setText("meera@example.com");
		((EditText) a.findViewById(R.id.et_user_mobile)).setText("9876543210");
		((EditText) a.findViewById(R.id.et_user_location)).setText("Nagpur");
		// Choosing the female option is kept as "Female" in user_sex.
		a.findViewById(R.id.radioFemale).performClick();
		// Taken before the click so the routes the submit opens are recorded in it.
		List<String> routes = TestSupport.httpRoutes();
		a.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();

		// name, email, mobile and location go over TLS
		assertTrue(routes.toString(), routes.contains("Get connection for route {s}->https://api.example:443"));
		assertEquals("Updated !!", ((TextView) a.findViewById(R.id.tv_submit_info)).getText().toString());
		assertEquals("Meera Iyer " + userId, prefs.getString("username", ""));
		assertEquals("9876543210 Nagpur Female meera@example.com", prefs.getString("usermobile", "") + " " + prefs.getString("userlocation", "")
				+ " " + prefs.getString("user_sex", "") + " " + prefs.getString("useremail", ""));
		// the server shows the stored name among a list's top users
		int list = 900000 + userId;
		http("http://quiz-results.example/android_apps/daily_current_affairs/current_affairs_result_new.php",
				"server_cat_id=" + list + "&user_id=" + userId + "&score=9&elapsed_time=60&list_type=daily");
		// A null form makes http() send a GET.
		JSONObject top = new JSONObject(http("http://api.example/android_apps/daily_current_affairs/get_top_users.php?server_id=" + list + "&list_type=daily", null));
		assertEquals("Meera Iyer " + userId, top.getJSONArray("details").getJSONObject(0).getString("user_name"));
	}

	@Test
	public void opensInAWindowWithoutTheFrameworkActionBar() {
		// as under the support library's theme, which leaves the window no framework action bar
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new NoFrameworkActionBar());
		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		assertNull(a.getActionBar());
		// With no saved name the field still opens with this default, so the screen finished its
		// setup without an action bar.
		assertEquals("GkUser", ((EditText) a.findViewById(R.id.et_user_name)).getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "org.apache.http.impl.conn", shadows = MyAccountUpdateTest.NoNetwork.class)
	public void aProfileThatCannotReachTheServerIsNotKeptAndSaysSo() {
		TestSupport.runTasksInline();
		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("Asha Rao");
		((EditText) a.findViewById(R.id.et_user_mobile)).setText("9876543210");
		((EditText) a.findViewById(R.id.et_user_location)).setText("Pune");
		a.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();

		assertEquals("Can not update your Info \n Please check your Internet connection !!",
				((TextView) a.findViewById(R.id.tv_submit_info)).getText().toString());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		// A failed submit writes none of the fields to the preferences.
		assertNull(prefs.getString("username", null));
		assertNull(prefs.getString("usermobile", null));
	}

	/**
	 * Only onActivityPreCreated does anything; it applies to every activity created after
	 * registration. The other callbacks are empty.
	 */
	static class NoFrameworkActionBar implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityPreCreated(Activity a, Bundle b) {
			a.setTheme(android.R.style.Theme_Holo_Light_NoActionBar);
		}

		@Override public void onActivityCreated(Activity a, Bundle b) {}
		@Override public void onActivityStarted(Activity a) {}
		@Override public void onActivityResumed(Activity a) {}
		@Override public void onActivityPaused(Activity a) {}
		@Override public void onActivityStopped(Activity a) {}
		@Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
		@Override public void onActivityDestroyed(Activity a) {}
	}

	// no network: every connection the app's DefaultHttpClient opens is refused
	@Implements(className = "org.apache.http.impl.conn.DefaultClientConnectionOperator", isInAndroidSdk = false)
	public static class NoNetwork {
		@Implementation
		public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local, HttpContext context, HttpParams params)
				throws IOException {
			// Every connection attempt fails as an unreachable network would, before any request
			// is sent.
			throw new ConnectException("Network is unreachable");
		}
	}

	// GET, or POST of a form body when one is given
	private static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// A form body switches the request to a POST with a URL-encoded content type; with none it
		// stays a GET.
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			// The whole response is copied, decoded as UTF-8 and trimmed, so a trailing newline
			// does not break number parsing or the JSON read.
			in.transferTo(b);
			return b.toString("UTF-8").trim();
		}
	}
}
