/*
 * Drives the current-affairs screens through Robolectric, starting from a topics activity built
 * before each test. Helpers tap a list row and follow the started intent into a newly built
 * activity, read each row's texts, read the sync dialog, and query the local database directly.
 * The first test covers the whole flow: updating from the server, the topic counts, the locked
 * row, the top-rated order, reading, favouring, rating and reporting an article, and paging to the
 * next one. The other tests check that failed or other-language updates report failure and try
 * again, that paging wraps at both ends, and that backing out records read articles per topic.
 */
package com.dravaza.dailyGK;

import static com.dravaza.dailyGK.GeneralAwarenessTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Detailed current affairs from https://articles.example/ (7 articles in two chunks, 7 deleted, ratings for 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class DetailedCurrentAffairsTest {
	/**
	 * The topics screen, built fresh in setUp for each test; every test starts from it, and
	 * topicRows re-reads its list.
	 */
	ActivityController<DetailedCurrentAffairsTopic> topics;

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
		// setup() takes the activity through create, start and resume, so its views exist before
		// any test taps them.
		topics = Robolectric.buildActivity(DetailedCurrentAffairsTopic.class).setup();
	}

	// the rows as shown, each view's text joined by " | "
	private List<String> rows(Activity screen, int... ids) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		// Each row is built through the adapter's getView with no recycled view, so rows off
		// screen are read too; with tv_topic and tv_total_questions a row reads like "Economy | 1
		// Article".
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			String text = "";
			for (int id : ids)
				text += (text.isEmpty() ? "" : " | ") + ((TextView) row.findViewById(id)).getText();
			rows.add(text);
		}
		return rows;
	}

	private List<String> topicRows() {
		// Pausing and resuming runs the topics activity's onResume again, and its rows are read
		// only after that; the counts asserted after work on other screens are taken this way.
		topics.pause().resume();
		return rows(topics.get(), R.id.tv_topic, R.id.tv_total_questions);
	}

	private Intent tap(Activity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// performItemClick fires the list's item listener for that position;
		// getNextStartedActivity then returns the intent it started, or null when nothing started,
		// which is how the locked row is detected.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		return shadowOf(screen).getNextStartedActivity();
	}

	private <T extends Activity> T follow(Activity screen, Class<T> expected, int position) {
		Intent started = tap(screen, position);
		// Fails the test if the tap opened a different screen; the new activity is built from that
		// very intent, so its extras reach it.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	private String syncMessage() {
		// Reads the message view of the most recent dialog, which each update in these tests
		// shows.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sync_message)).getText().toString();
	}

	private String column(String column, int serverId) {
		ExternalDbOpenHelper helper = new ExternalDbOpenHelper(RuntimeEnvironment.getApplication(), "daily_gk");
		// Returns the column of the question row with that server_id from the daily_gk database,
		// or null when no row matches.
		Cursor c = helper.openDataBase().rawQuery("SELECT " + column + " FROM detailed_current_affairs_questions WHERE server_id = " + serverId, null);
		String value = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return value;
	}

	@Test
	public void updateFillsTheTopicsAndAnArticleIsReadPagedFavouredRatedOnceAndReported() {
		// Before any update every count is 0 and only the three fixed topics are listed; row 1 is
		// Latest Articles.
		assertEquals(List.of("Favourite Articles | 0 Article", "Latest Articles | 0 Article", "Top Rated Articles | 0 Article"), topicRows());
		DetailedCurrentAffairsArticlesList latest = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1);
		shadowOf(latest).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		assertEquals("Downloading Complete !! \n\n Dowloaded 7 New Current Affairs !!", syncMessage());
		// A second update right after the first finds nothing new; only the start of the message
		// is checked.
		shadowOf(latest).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		assertTrue(syncMessage().startsWith("Current Affairs are up to date !!"));

		// article 7 is deleted on the server; the topics list only those that hold articles
		assertEquals(List.of("Favourite Articles | 0 Article", "Latest Articles | 6 Article", "Top Rated Articles | 6 Article",
				"Economy | 1 Article", "Important Dates | 1 Article", "International | 1 Article", "National | 1 Article",
				"Science & Technology | 1 Article", "Sports & Games | 1 Article"), topicRows());
		// rows past the fifth stay locked until the app is rated
		assertNull(tap(topics.get(), 5));
		// Row 5 is the sixth row, Important Dates, so tap returns null and a dialog titled as
		// locked appears instead.
		assertEquals("This content is locked !", shadowOf(ShadowDialog.getLatestDialog()).getTitle());

		// ratings: article 2 averages 5 of 1 vote, article 1 14 of 3
		List<String> topRated = rows(follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 2), R.id.tv_topic);
		// Row 2 is Top Rated; article 2 at 5.0 is listed ahead of article 1 at 14 / 3, about 4.67.
		assertEquals(List.of("Chandrayaan-3 lands near the Moon's south pole", "India win the ICC Men's T20 World Cup 2024"), topRated.subList(0, 2));

		latest = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1);
		// Row 0 of Latest is server id 6, as the is_read checks below show.
		assertEquals("Human Rights Day: 10 December", rows(latest, R.id.tv_topic).get(0));
		DetailedCurrentAffairsArticleDisplay article = follow(latest, DetailedCurrentAffairsArticleDisplay.class, 0);
		assertTrue(shown((WebView) article.findViewById(R.id.main_article)).contains("Human Rights Day: 10 December"));
		assertEquals("1 / 6", ((Button) article.findViewById(R.id.current_total)).getText().toString());
		// Opening an article marks it read at once, while id 5, the next one, stays unread until
		// it is shown.
		assertEquals("1", column("is_read", 6));
		assertEquals("0", column("is_read", 5));

		// The icon toggles: the first click favours the article and the Favourite count goes to 1,
		// the second unfavours it and the count returns to 0.
		article.findViewById(R.id.iv_mark_favourite_icon).performClick();
		assertEquals("This question is marked as favourite", ShadowToast.getTextOfLatestToast());
		assertEquals("Favourite Articles | 1 Article", topicRows().get(0));
		article.findViewById(R.id.iv_mark_favourite_icon).performClick();
		assertEquals("Favourite Articles | 0 Article", topicRows().get(0));

		RatingBar rating = (RatingBar) article.findViewById(R.id.rb_question_rating);
		// setRating fires the bar's change listener; after the first rating a positive
		// server_rating_id is stored.
		rating.setRating(4);
		TestSupport.idle();
		String ratingId = column("server_rating_id", 6);
		assertTrue(Integer.parseInt(ratingId) > 0);
		// A changed rating updates my_rating but keeps the stored id.
		rating.setRating(2);
		TestSupport.idle();
		assertEquals("2", column("my_rating", 6));
		assertEquals(ratingId, column("server_rating_id", 6)); // a second post would have brought a new id

		article.findViewById(R.id.iv_report_error_icon).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		((EditText) report.findViewById(R.id.dialod_input_error_detail)).setText("no");
		// A detail as short as "no" is refused with a toast; the longer text is accepted and
		// thanked once TestSupport.idle() has run.
		report.findViewById(R.id.b_go_to_button).performClick();
		assertEquals("Please explain issue...", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.dialod_input_error_detail)).setText("The date should be 10 December 1948");
		report.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();
		assertEquals("Thanks for reporting error...", ShadowToast.getTextOfLatestToast());

		article.findViewById(R.id.b_next_button).performClick();
		// Next finishes the current article and starts a display for the following one, so the
		// test builds that second activity from the started intent.
		assertTrue(article.isFinishing());
		Intent next = shadowOf(article).getNextStartedActivity();
		DetailedCurrentAffairsArticleDisplay second = Robolectric.buildActivity(DetailedCurrentAffairsArticleDisplay.class, next).setup().get();
		assertTrue(shown((WebView) second.findViewById(R.id.main_article)).contains("UPI: India's real-time payment system"));
		assertEquals("2 / 6", ((Button) second.findViewById(R.id.current_total)).getText().toString());
		// Showing article 2 of 6 marks server id 5 read.
		assertEquals("1", column("is_read", 5));
	}

	@Test
	public void aFailedUpdateSaysSoAndTheNextTapTriesAgain() {
		// the server has no articles for Tamil
		DetailedCurrentAffairsArticlesList latest = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1);
		// With the language preference set to tam the update fails, and it fails again on the
		// second tap, so the first failure is not kept as an up-to-date state.
		PreferenceManager.getDefaultSharedPreferences(latest).edit().putString("language", "tam").commit();
		for (int tap = 0; tap < 2; tap++) {
			shadowOf(latest).clickMenuItem(R.id.update_data);
			TestSupport.idle();
			assertEquals("Something Went Wrong !!", syncMessage());
		}
	}

	@Test
	public void aSyncInOneLanguageDoesNotHoldBackAnother() {
		DetailedCurrentAffairsArticlesList latest = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1);
		shadowOf(latest).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		assertEquals("Downloading Complete !! \n\n Dowloaded 7 New Current Affairs !!", syncMessage());
		// The switch to Tamil comes after a successful English update, which must not make the
		// Tamil update look up to date.
		PreferenceManager.getDefaultSharedPreferences(latest).edit().putString("language", "tam").commit();
		shadowOf(latest).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		assertEquals("Something Went Wrong !!", syncMessage()); // Tamil's files are fetched (and absent), not skipped as up to date
	}

	// the article screen that a tap on one of its views starts, and its "n / total"
	private DetailedCurrentAffairsArticleDisplay press(Activity article, int id) {
		// Clicks a view that starts another article and builds the display from the intent it
		// started.
		article.findViewById(id).performClick();
		return Robolectric.buildActivity(DetailedCurrentAffairsArticleDisplay.class, shadowOf(article).getNextStartedActivity()).setup().get();
	}

	private String counter(Activity article) {
		return ((Button) article.findViewById(R.id.current_total)).getText().toString();
	}

	@Test
	public void theEndsWrapARecommendedArticleCountsInItsTopicAndBackCountsTheTopicsReadArticles() {
		shadowOf(follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1)).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		// Called only for the resume of the topics screen after the update; its result is unused.
		topicRows();
		DetailedCurrentAffairsArticlesList latest = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 1);

		// back on the first of the six latest articles shows the last, next on the last the first
		DetailedCurrentAffairsArticleDisplay last = press(follow(latest, DetailedCurrentAffairsArticleDisplay.class, 0), R.id.b_back_button);
		// Back on 1 / 6 wraps round to 6 / 6, and next on 6 / 6 wraps to 1 / 6.
		assertEquals("6 / 6", counter(last));
		assertTrue(shown((WebView) last.findViewById(R.id.main_article)).contains("India win the ICC Men's T20 World Cup 2024"));
		DetailedCurrentAffairsArticleDisplay first = press(last, R.id.b_next_button);
		assertEquals("1 / 6", counter(first));
		assertTrue(shown((WebView) first.findViewById(R.id.main_article)).contains("Human Rights Day: 10 December"));
		// a recommended article is counted in its own topic, and each topic holds one article
		DetailedCurrentAffairsArticleDisplay sixth = follow(latest, DetailedCurrentAffairsArticleDisplay.class, 5);
		// The first recommended title on the sixth article is read, then clicked; the article it
		// opens counts within its own topic, so it shows 1 / 1.
		String recommended = ((TextView) sixth.findViewById(R.id.tv_r_article_one)).getText().toString();
		DetailedCurrentAffairsArticleDisplay other = press(sixth, R.id.tv_r_article_one);
		assertEquals("1 / 1", counter(other));
		assertTrue(shown((WebView) other.findViewById(R.id.main_article)).contains(recommended));

		// back from the Economy article (server id 5) counts the read articles of Economy (topic 7)
		DetailedCurrentAffairsArticlesList economy = follow(topics.get(), DetailedCurrentAffairsArticlesList.class, 3);
		assertEquals("Economy Current Affairs", economy.getActionBar().getTitle());
		follow(economy, DetailedCurrentAffairsArticleDisplay.class, 0).onBackPressed();
		Cursor c = new ExternalDbOpenHelper(RuntimeEnvironment.getApplication(), "daily_gk").openDataBase()
				.rawQuery("SELECT id, read_articles FROM detailed_current_affairs_topics WHERE read_articles > 0", null);
		assertTrue(c.moveToFirst());
		// Exactly one topic row has read_articles above 0: id 7, with a count of 1; the list packs
		// the id, the count and the cursor's row count.
		assertEquals(List.of(7, 1, 1), List.of(c.getInt(0), c.getInt(1), c.getCount()));
		c.close();
	}
}
