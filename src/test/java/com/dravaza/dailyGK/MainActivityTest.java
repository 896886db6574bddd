/*
 * Checks the home screen's list and the time it records. The first test walks every row against a
 * table of expected screen and "type" extra, then starts each target with that intent to show it
 * opens. The second test opens and closes the home screen twice and expects the time of both
 * visits summed into one row for today in daily_time_spent. That test waits on the real clock,
 * because the app reads wall time here.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The home screen's rows and the time of the day it records.
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
	}

	@Test
	public void eachRowOpensItsScreenWithTheExtrasItReads() {
		// the home screen's sections: row, screen, its "type" extra (null: none)
		Object[][] sections = {
			{"Question Bank", DisplayTopicMode.class, "Question Bank"},
			{"Flash Cards", DisplayTopicMode.class, "Flash Cards"},
			{"General Awareness", DisplayTopicMode.class, "General Awareness"},
			{"Current Affairs Quiz", LiveNewsImpTabs.class, "current_affair"},
			{"Online Quiz", LiveNewsImpTabs.class, "online_quiz"},
			{"Detailed Current Affairs", DetailedCurrentAffairsTopic.class, null},
			{"News and Jobs", LiveNewsImpTabs.class, "news_alert"},
			{"My Favourite", MyFavouriteList.class, null},
			{"Useful Websites", OnlineResourcesList.class, null},
			{"Update Content", FetchOnlineData.class, null},
			{"My Account", MyAccount.class, null},
			{"Settings", Settings.class, null},
		};
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) home.findViewById(R.id.list);
		// The list must hold exactly the 12 sections in the table, in the same order.
		assertEquals(sections.length, list.getAdapter().getCount());
		for (int i = 0; i < sections.length; i++) {
			String name = (String) sections[i][0];
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_topic);
			assertEquals(name, row.getText().toString());
			// A click on row i is expected to start exactly one screen, read on the next line.
			list.performItemClick(row, i, 0);
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(name, ((Class<?>) sections[i][1]).getName(), next.getComponent().getClassName());
			// Rows with null in the table must carry no "type" extra at all.
			assertEquals(name, sections[i][2], next.getStringExtra("type"));
			// the screen opens with what it was given
			Robolectric.buildActivity((Class<? extends android.app.Activity>) sections[i][1], next).setup();
		}
	}

	@Test
	public void leavingHomeAddsItsTimeToTodaysRow() throws Exception {
		// two visits of a little over a second each (the app reads the wall clock)
		for (int visit = 0; visit < 2; visit++) {
			ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
			// A real sleep: Robolectric's clock does not move the wall time the app reads here.
			Thread.sleep(1200);
			// Leaving home (pause, stop, destroy) is when the visit's time is written.
			home.pause().stop().destroy();
		}
		SQLiteDatabase db = new ExternalDbOpenHelper(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.database_name)).openDataBase();
		Cursor c = db.rawQuery("SELECT time_diffrence, date FROM daily_time_spent", null);
		// One row only: both visits on the same day go into today's row.
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The two visits add up to 2 in the row's total.
		assertEquals(2, c.getInt(0));
		// The row's date is today in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), c.getString(1));
		c.close();
	}
}
