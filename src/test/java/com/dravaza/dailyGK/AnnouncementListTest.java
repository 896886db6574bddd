/*
 * Robolectric tests of the news-alert screens. setUp builds the tab host for type "news_alert",
 * and each tab's AnnouncementList is started from the intent the host holds for it. The update
 * button runs a sync against the test server, and rows are read back through the adapter as "title
 * | date | New/Read". The tests cover the download count and the dropping of expired items, and an
 * opened item turning Read. They also check a link item, a sync long after the last one, and a
 * failed download that leaves no sync record.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** News and jobs from https://news-feed.example/ (item 1 expired, item 5 deleted, item 3 a Jobs link). */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementListTest {
	LiveNewsImpTabs tabs;

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
		// setup() runs create, start and resume, so the tab host holds its tab specs before tab()
		// looks them up.
		tabs = Robolectric.buildActivity(LiveNewsImpTabs.class, new Intent().putExtra("type", "news_alert")).setup().get();
	}

	// the tab's screen, started with the intent the tab host holds for it
	private ActivityController<AnnouncementList> tab(String tag) {
		Intent content = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		return Robolectric.buildActivity(AnnouncementList.class, content).setup();
	}

	/**
	 * Taps update, lets the pending work finish, and returns the message in the latest dialog, so
	 * callers compare the whole sync message.
	 */
	private String update(Activity list) {
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sync_message)).getText().toString();
	}

	// the rows as shown: "title | date | New/Read"
	private List<String> rows(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is built fresh with no recycled view, so it shows the adapter's current
			// data.
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tv_topic)).getText() + " | " + ((TextView) row.findViewById(R.id.tv_date)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.tv_article)).getText());
		}
		return rows;
	}

	private Activity open(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Clicks the row, then checks that the started intent names ReadNewsActivity before
		// building that screen from it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadNewsActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ReadNewsActivity.class, started).setup().get();
	}

	@Test
	public void generalUpdateStoresTheNewsDropsExpiredAndDeletedAndATappedItemIsReadAndShown() {
		ActivityController<AnnouncementList> tab = tab("General");
		Activity general = tab.get();
		assertEquals(0, rows(general).size());
		// The message counts 5 downloaded items while the General tab lists only two of them.
		assertEquals("Downloading Complete !! \n\n Dowloaded 5 New Articles !!", update(general));
		assertEquals(List.of("Human Rights Day observed on 10 December | Dec 10, 2026 | New",
				"Children's Day celebrated on 14 November | Nov 14, 2026 | New"), rows(general));

		// a sync first drops the stored items past their expiry (item 1 expired on 2026-11-30)
		assertTrue(update(general).startsWith("News is up to date !!"));
		// The second sync leaves only one row.
		assertEquals(List.of("Human Rights Day observed on 10 December | Dec 10, 2026 | New"), rows(general));

		Activity news = open(general, 0);
		assertEquals("Human Rights Day observed on 10 December", news.getActionBar().getTitle());
		assertEquals("Human Rights Day observed on 10 December", ((TextView) news.findViewById(R.id.tv_news_title)).getText().toString());
		assertEquals("Dec 10, 2026", ((TextView) news.findViewById(R.id.tv_news_date)).getText().toString());
		assertTrue(shadowOf((WebView) news.findViewById(R.id.wv_news)).getLastLoadDataWithBaseURL().data
				.contains("adoption of the Universal Declaration of Human Rights"));

		// The item opened above shows as Read once the tab has been paused and resumed.
		tab.pause().resume();
		assertEquals(List.of("Human Rights Day observed on 10 December | Dec 10, 2026 | Read"), rows(general));
	}

	@Test
	public void aJobsLinkItemOpensItsPageAndTheDeletedNoticeIsGone() {
		// Only the General tab is synced; the Jobs tab then lists its item from the same download.
		update(tab("General").get());
		Activity jobs = tab("Jobs").get();
		assertEquals(List.of("Staff Selection Commission: apply online | Dec 08, 2026 | New"), rows(jobs));
		Activity news = open(jobs, 0);
		// A link item loads its page as a URL in the WebView instead of as HTML data.
		assertEquals("https://ssc.gov.in", shadowOf((WebView) news.findViewById(R.id.wv_news)).getLastLoadedUrl());
	}

	private SQLiteDatabase db() {
		// Opens the app's own database through the tab host's context.
		return new ExternalDbOpenHelper(tabs, tabs.getString(R.string.database_name)).openDataBase();
	}

	@Test
	public void aSyncSevenWeeksAfterTheLastOneDownloads() {
		// last synced 2^32 ms (49.7 days) and three minutes ago
		String last = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis() - (1L << 32) - 180000));
		db().execSQL("INSERT INTO last_sync (last_sync, type, language) VALUES (?, 'news_alert', 'eng')", new Object[] { last });
		assertEquals("Downloading Complete !! \n\n Dowloaded 5 New Articles !!", update(tab("General").get()));
	}

	@Test
	public void aFailedDownloadIsReportedAndNotRecordedAsASync() {
		// the server has no news for Tamil
		PreferenceManager.getDefaultSharedPreferences(tabs).edit().putString("language", "tam").commit();
		// The language is saved before the tab is built, so the sync asks for that language.
		assertEquals("Something Went Wrong !!", update(tab("General").get()));
		// No last_sync row for news_alert shows that the failed download was not recorded as a
		// sync.
		Cursor c = db().rawQuery("SELECT COUNT(*) FROM last_sync WHERE type = 'news_alert'", null);
		c.moveToFirst();
		assertEquals(0, c.getInt(0));
		c.close();
	}
}
