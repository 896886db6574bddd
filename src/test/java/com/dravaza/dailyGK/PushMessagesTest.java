/*
 * Delivers push messages the way the platform would. A RECEIVE broadcast addressed to the app's
 * package must lead its receiver to start GCMNotificationIntentService, which the test then builds
 * and runs on that same intent. Each test checks the result in the app's SQLite database, using
 * COUNT queries, and in the notifications posted. The cases are: a news item stored and notified;
 * question, detailed current-affairs and card downloads with their counts; a kind switched off on
 * the notification-settings screen; and a link push whose notification leads through a splash
 * screen to the link.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pushes arrive as the platform delivers them, through the manifest's receiver, to GCMNotificationIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	/**
	 * Both fields are set in setUp; notifications is the manager whose shadow lists what the
	 * service posted.
	 */
	private Application app;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		app = RuntimeEnvironment.getApplication();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	// broadcasts the push, checks the receiver started the service with it, and runs the service on it
	private void push(String... extras) {
		// setPackage limits the broadcast to this app, so only its manifest receiver gets it.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		// extras are read as key, value pairs two at a time; an odd count throws
		// ArrayIndexOutOfBoundsException on the last key.
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i + 1]);
		app.sendBroadcast(push);
		TestSupport.idle();
		// Robolectric records the service start without running it, so the service is built from
		// the recorded intent and onHandleIntent is called directly on the test thread.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);
		// Idles again so work the handler queued on the main looper runs before the assertions.
		TestSupport.idle();
	}

	private void newsPush() {
		// The date arrives as 2025-05-02 and is checked as stored in the form 'May 02, 2025'.
		push("type", "news", "news_id", "901", "title", "Railway recruitment opens", "url", "https://news-feed.example/rrb",
				"article", "<p>Apply by June</p>", "date", "2025-05-02", "is_browser", "0", "news_type", "Jobs",
				"expiry", "2099-12-31", "no_expiry", "1");
	}

	/**
	 * table and where are pasted into the SQL text, so callers pass literal conditions; the
	 * database is opened by the name in the database_name string resource.
	 */
	private int count(String table, String where) {
		SQLiteDatabase db = new ExternalDbOpenHelper(app, app.getString(R.string.database_name)).openDataBase();
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + where, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	private String text(Notification n) {
		// A notification without EXTRA_TEXT makes this throw NullPointerException instead of
		// failing an assertion.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void newsIsStoredAndItsNotificationOpensTheNewsList() {
		newsPush();
		assertEquals(1, count("imp_news", "server_id = 901 AND news_title = 'Railway recruitment opens' AND date = 'May 02, 2025' AND news_type = 'Jobs'"));
		// The news notification is looked up under id 0, while the link push is looked up under
		// NOTIFICATION_ID.
		Notification n = shadowOf(notifications).getNotification(0);
		assertEquals("Railway recruitment opens", text(n));
		// getSavedIntent unwraps the PendingIntent to the intent a tap on the notification would
		// send.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(AnnouncementList.class.getName(), open.getComponent().getClassName());
		assertEquals("Jobs", open.getStringExtra("list_type"));
	}

	@Test
	public void newQuestionsAreDownloadedAndTheirCountNotified() {
		push("type", "new_questions", "question_id", "24");
		// the server's chunks hold ids 1-24; its wrong-questions list then removes 15
		assertEquals(23, count("ssc_gk", "language = 'eng'"));
		// The notified count is the pushed question_id, 24, not the 23 rows left in the table.
		assertEquals("24 New Questions Added", text(shadowOf(notifications).getNotification(0)));
	}

	@Test
	public void aKindSwitchedOffIsStoredWithoutNotification() {
		NotoficationSetting screen = Robolectric.buildActivity(NotoficationSetting.class).setup().get();
		ListView list = screen.findViewById(R.id.list);
		// Row 0 is toggled before the push, so its kind is already off when the service handles
		// the news.
		list.performItemClick(null, 0, 0); // "News and Jobs"
		newsPush();
		// The news row is still saved; only the notification is held back, so the manager holds
		// none.
		assertEquals(1, count("imp_news", "server_id = 901"));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void aLinkNotificationOpensTheSplashWhichOpensTheLink() {
		push("type", "imp_link", "title", "Exam calendar out", "url", "https://upsc.gov.in/calendar", "language", "eng");
		Notification n = shadowOf(notifications).getNotification(GCMNotificationIntentService.NOTIFICATION_ID);
		assertEquals("Exam calendar out", text(n));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ExamGkSplashOther.class.getName(), open.getComponent().getClassName());
		ExamGkSplashOther splash = Robolectric.buildActivity(ExamGkSplashOther.class, open).setup().get();
		// Nothing is started at once; the link opens only after 1600 ms of main-looper time have
		// passed.
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, next.getAction());
		assertEquals("https://upsc.gov.in/calendar", next.getDataString());
	}

	@Test
	public void detailedCurrentAffairsAndCardsReachTheirDownloaders() {
		push("type", "new_detailed_current_affairs", "question_id", "1000");
		push("type", "new_cards", "question_id", "1000");
		// Each download leaves 6 English rows, while each notification reports 7; the two kinds
		// post under different ids, 2 and 0, so neither replaces the other.
		assertEquals(6, count("detailed_current_affairs_questions", "language = 'eng'"));
		assertEquals(6, count("cards", "language = 'eng'"));
		assertEquals("7 New  Detailed Current Affairs Added", text(shadowOf(notifications).getNotification(2)));
		assertEquals("7 New Cards Added", text(shadowOf(notifications).getNotification(0)));
	}
}
