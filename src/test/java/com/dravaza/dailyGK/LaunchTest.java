/*
 * Covers the launch sequence. The launch helper starts the splash, lets 2 seconds of main-looper
 * time pass, then builds whichever activity the splash started, using that intent. The first
 * launch is expected to register the device with the server, store a user id and a launch count of
 * 1 in the default preferences, and go to the language selector. Choosing a language saves its
 * code in the preferences and marks it selected in the app's database, and later launches go
 * straight to the home screen. The post helper reads the server's answer directly, and
 * selectedLanguage reads the selected language from the database.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

// Launch and register, and choose the language.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		// Runs before every test, beside the inline tasks.
		TestSupport.nameNetworks();
	}

	@Test
	public void firstLaunchRegistersWithTheServerAndAsksForTheLanguage() throws Exception {
		// The list is read after the launch, so it holds the connection routes opened during it.
		List<String> routes = TestSupport.httpRoutes();
		Activity next = launch();
		// the device's details (email, device and registration ids) go over TLS
		assertTrue(routes.toString(), routes.contains("Get connection for route {s}->https://backend.example:443"));
		assertEquals(LanguageSelector.class, next.getClass());
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(next);
		// total_launch starts at 1 on the first launch and goes up by one on each launch after it
		// (2 in the next test).
		assertEquals(1, prefs.getInt("total_launch", 0));
		// A missing id reads as 0, so the check that follows also fails when registration stored
		// nothing.
		int id = prefs.getInt("user_id", 0);
		assertTrue(id > 0);
		// the server knows the id: a device that posts it keeps it (an unknown one would get a new id)
		assertEquals(String.valueOf(id), post("http://backend.example/push_notification/registration/gcm_successful_registration_main_app.php",
				"dravaza_user_id=" + id));
	}

	@Test
	public void choosingHindiSavesItOpensHomeAndLaterLaunchesGoHome() throws Exception {
		LanguageSelector languages = (LanguageSelector) launch();
		GridView grid = (GridView) languages.findViewById(R.id.grid_view);
		// Seven languages, with Hindi at position 1.
		assertEquals(7, grid.getAdapter().getCount());
		TextView hindi = (TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_topic);
		assertEquals("हिन्दी", hindi.getText().toString());
		// The click passes the row's own view and position 1, as a real tap on that cell would.
		grid.performItemClick(hindi, 1, 0);
		TestSupport.idle();

		assertEquals("hin", PreferenceManager.getDefaultSharedPreferences(languages).getString("language", null));
		assertEquals(MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Hindi", selectedLanguage(languages));
		// The second launch skips the selector because a language is now saved.
		assertEquals(MainActivity.class, launch().getClass());
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(languages).getInt("total_launch", 0));
	}

	@Test
	public void aLanguageTheServerRefusesShowsTheToastAndStays() {
		// never registered: the server allocated no user_id, so it refuses the language
		LanguageSelector languages = Robolectric.buildActivity(LanguageSelector.class).setup().get();
		GridView grid = (GridView) languages.findViewById(R.id.grid_view);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		TestSupport.idle();

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Can not change your Language"));
		// On refusal no screen is started and nothing is saved.
		assertNull(shadowOf(languages).getNextStartedActivity());
		assertNull(PreferenceManager.getDefaultSharedPreferences(languages).getString("language", null));
	}

	// the launcher with no extras; its registration or its timer opens the next screen
	static Activity launch() throws Exception {
		MaharastraTETSplash splash = Robolectric.buildActivity(MaharastraTETSplash.class).setup().get();
		// Two seconds of looper time let the splash's delayed start fire; if nothing started by
		// then, next is null and the next line throws.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The started class is loaded by name and built with the same intent, so it sees any
		// extras the splash put in.
		return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
	}

	static String selectedLanguage(Activity a) {
		SQLiteDatabase db = new ExternalDbOpenHelper(a, a.getString(R.string.database_name)).openDataBase();
		Cursor c = db.rawQuery("SELECT english_name FROM ainp_language WHERE selected = 1", null);
		// Returns a name only when exactly one row is selected; none or several give null.
		String s = c.moveToFirst() && c.getCount() == 1 ? c.getString(0) : null;
		c.close();
		return s;
	}

	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The form body is written as UTF-8 before the response is read; opening the input
			// stream is what sends the POST.
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			// The answer is trimmed, so trailing newlines from the server do not break the
			// comparison with the id.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}
