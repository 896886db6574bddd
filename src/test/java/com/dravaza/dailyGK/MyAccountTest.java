/*
 * Checks the account screen's profile text, its two pie charts and its time-per-day bar chart.
 * Profile preferences and read or solved rows are seeded first. Two home-screen visits are then
 * played with Robolectric's clock moved 5 and 3 minutes, which the instrumentation lets
 * MainActivity see. The values helper turns a chart's labels and first data set into one string
 * for comparison.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The account page. The app's own classes are instrumented so that MainActivity's System.currentTimeMillis() follows Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravaza.dailyGK")
public class MyAccountTest {

	@Test
	public void showsTheProfileTheReadAndSolvedCountsAndTheMinutesPerDay() {
		Application app = RuntimeEnvironment.getApplication();
		// as the splash (user_since) and the update screen (name, place) leave them
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("username", "Asha Rao")
				.putString("userlocation", "Pune").putString("user_since", "May 02, 2025").commit();
		SQLiteDatabase db = new ExternalDbOpenHelper(app, app.getString(R.string.database_name)).openDataBase();
		for (int i = 1; i <= 5; i++)
			db.execSQL("INSERT INTO ssc_gk (question, language, server_id, tag_id, is_read) VALUES ('Q', 'eng', ?, 1, ?)", new Object[] { i, i <= 2 ? 1 : 0 });
		for (int i = 1; i <= 3; i++)
			db.execSQL("INSERT INTO theory (server_id, subtopic, language, is_read) VALUES (?, 'T', 'eng', ?)", new Object[] { i, i == 1 ? 1 : 0 });
		// two visits of the home screen on the same day: 5 and 3 minutes
		for (int minutes : new int[] { 5, 3 }) {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			// Idling the main looper moves the clock MainActivity reads, so each visit lasts
			// exactly that many minutes with no real wait.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
			home.pause().stop().destroy();
		}

		MyAccount a = Robolectric.buildActivity(MyAccount.class).setup().get();
		assertEquals("Asha Rao", text(a, R.id.tv_user_name));
		assertEquals("Pune", text(a, R.id.tv_user_location));
		assertEquals("May 02, 2025", text(a, R.id.tv_rank_value));
		assertEquals("[New, Read] [2.0, 1.0]", values(((PieChart) a.findViewById(R.id.pie_chert_theory)).getData()));
		assertEquals("[New, Solved] [3.0, 2.0]", values(((PieChart) a.findViewById(R.id.pie_chert_questions)).getData()));
		BarChart days = a.findViewById(R.id.bar_daily_time_spent);
		// Both visits fall on the same day, so the first bar holds 5 + 3 = 8 minutes.
		assertEquals(8.0f, days.getData().getDataSets().get(0).getYVals().get(0).getVal(), 0);
		// Install and both visits happen on the same day here, which the screen shows as 1 day
		// since install.
		assertEquals("Days Since Install : 1\nTotal Time Spent : 8 Minute", text(a, R.id.tv_daily_time_value));
	}

	private static String text(MyAccount a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String values(ChartData<?> data) {
		StringBuilder s = new StringBuilder();
		// Only the first data set is read; its values are joined with ", ".
		for (Entry e : data.getDataSets().get(0).getYVals())
			s.append(s.length() == 0 ? "" : ", ").append(e.getVal());
		// The labels use List.toString, so ["New", "Read"] with 2.0 and 1.0 gives "[New, Read]
		// [2.0, 1.0]".
		return data.getXVals() + " [" + s + "]";
	}
}
