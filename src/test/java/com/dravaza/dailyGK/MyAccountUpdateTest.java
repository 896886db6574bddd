package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAccountUpdateTest {
	@Test
	public void refusesAMobileNumberThatIsNotTenDigits() {
		MyAccountUpdate a = Robolectric.buildActivity(MyAccountUpdate.class).setup().get();
		((EditText) a.findViewById(R.id.et_user_name)).setText("Asha Rao");
		((EditText) a.findViewById(R.id.et_user_mobile)).setText("987654321");
		((EditText) a.findViewById(R.id.et_user_location)).setText("Pune");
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
		a.findViewById(R.id.radioFemale).performClick();
		a.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();

		assertEquals("Updated !!", ((TextView) a.findViewById(R.id.tv_submit_info)).getText().toString());
		assertEquals("Meera Iyer " + userId, prefs.getString("username", ""));
		assertEquals("9876543210 Nagpur Female meera@example.com", prefs.getString("usermobile", "") + " " + prefs.getString("userlocation", "")
				+ " " + prefs.getString("user_sex", "") + " " + prefs.getString("useremail", ""));
		// the server shows the stored name among a list's top users
		int list = 900000 + userId;
		http("http://quiz-results.example/android_apps/daily_current_affairs/current_affairs_result_new.php",
				"server_cat_id=" + list + "&user_id=" + userId + "&score=9&elapsed_time=60&list_type=daily");
		JSONObject top = new JSONObject(http("http://api.example/android_apps/daily_current_affairs/get_top_users.php?server_id=" + list + "&list_type=daily", null));
		assertEquals("Meera Iyer " + userId, top.getJSONArray("details").getJSONObject(0).getString("user_name"));
	}

	// GET, or POST of a form body when one is given
	private static String http(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = c.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8").trim();
		}
	}
}
