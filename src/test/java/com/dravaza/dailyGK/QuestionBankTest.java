/*
 * Exercises the question bank end to end. download fills the empty bank from the server through
 * the section's dialog; the tests then walk subjects, categories and the practice screen, reading
 * list rows through the adapter and the database through COUNT queries. The static helpers start
 * activities and idle, read texts and row texts, tap rows and return what they started, and read
 * the resource an ImageView's drawable came from. One test follows a category from a locked row
 * through rating, answers one question right and one wrong, marks a favourite and checks that
 * progress is kept. The other starts the two-tab screen's tab intents by hand.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** The question bank and the two-tab question screen. */
@RunWith(RobolectricTestRunner.class)
public class QuestionBankTest {
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
	}

	/**
	 * setup takes the activity through create, start and resume; the idle then lets the loads it
	 * queued finish before anything is read.
	 */
	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		TestSupport.idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of view {@code id} in row {@code row} of the screen's list. */
	static String rowText(Activity a, int row, int id) {
		// A null convertView makes getView inflate a new row, so the text comes from the adapter's
		// data at that position, whether or not the row is on screen.
		ListView list = (ListView) a.findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * Returns the first row whose topic text equals topic exactly; instead of returning -1 it
	 * fails the test and names the missing topic.
	 */
	static int row(Activity a, String topic) {
		ListView list = (ListView) a.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(a, i, R.id.tv_topic).equals(topic)) {
				return i;
			}
		}
		throw new AssertionError(topic + " not listed");
	}

	/** Taps row {@code row} of the screen's list and returns what it started (null if nothing). */
	static Intent tap(Activity a, int row) {
		((ListView) a.findViewById(R.id.list)).performItemClick(null, row, 0);
		// Idles so the click's queued work is done; a null return means the tap started nothing,
		// as when the locked row shows a dialog instead.
		TestSupport.idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Home -> DisplayTopicMode(type): the empty section offers "Download Now", which fills it from the server. */
	static void download(String type) {
		// The section is opened with an empty table, so the latest dialog is the one offering the
		// download.
		start(DisplayTopicMode.class, new Intent().putExtra("type", type));
		TextView download = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish_button);
		assertEquals("Download Now !!", download.getText().toString());
		download.performClick();
		TestSupport.idle();
		// After the click the latest dialog is the sync message; only its prefix is checked,
		// because the downloaded count follows it.
		String done = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_sync_message)).getText().toString();
		assertTrue(done, done.startsWith("Downloading Complete !! \n\n Dowloaded "));
	}

	/**
	 * query must put one number in the first column of its first row, e.g. SELECT COUNT(*) FROM
	 * ssc_gk WHERE is_read = 1.
	 */
	static int count(String query) {
		Context app = RuntimeEnvironment.getApplication();
		Cursor c = new ExternalDbOpenHelper(app, app.getString(R.string.database_name)).openDataBase().rawQuery(query, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	static int icon(Activity a, int id) {
		// getCreatedFromResId gives the drawable resource the icon was set from, so an icon
		// compares to R.drawable.right_ans without drawing pixels.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void downloadsTheBankListsItsCategoriesAndPracticesOne() {
		download("Question Bank");

		DisplayTopicMode subjects = start(DisplayTopicMode.class, new Intent().putExtra("type", "Question Bank"));
		// The subject row's text is also passed on as the subject extra, which later restarts the
		// category list.
		assertEquals("General Studies", rowText(subjects, 0, R.id.tv_topic));
		Intent toCategories = tap(subjects, 0);
		assertEquals("General Studies", toCategories.getStringExtra("subject"));

		DisplayTopicList categories = start(DisplayTopicList.class, toCategories);
		ListView list = (ListView) categories.findViewById(R.id.list);
		// Indian History is found by name among the 11 categories, so the test does not rely on
		// its position.
		assertEquals(11, list.getAdapter().getCount());
		int history = row(categories, "Indian History");
		assertEquals("Questions: 4", rowText(categories, history, R.id.tv_total_questions));
		assertEquals("Complete: 0", rowText(categories, history, R.id.tv_complete_questions));

		// the eleventh category stays locked until the app is rated through its dialog
		assertNull(tap(categories, 10));
		// Tapping locked row 10 started nothing and showed the rate dialog; after its go button
		// opens a VIEW intent, the same row starts practice.
		Dialog rate = ShadowDialog.getLatestDialog();
		rate.findViewById(R.id.b_go_to_button).performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(categories).getNextStartedActivity().getAction());
		assertEquals(DisplayQuestionQuestionsTab.class.getName(), tap(categories, 10).getComponent().getClassName());

		// The practice intent carries the topic name and server_cat_id 1 for Indian History.
		Intent toPractice = tap(categories, history);
		assertEquals("Indian History", toPractice.getStringExtra("topic"));
		assertEquals(1, toPractice.getIntExtra("server_cat_id", -1));

		DisplayQuestionQuestionsTab practice = start(DisplayQuestionQuestionsTab.class, toPractice);
		// Questions are numbered from 1, and current_total reads position/total, here 1/4.
		assertEquals("1. Who was the first Prime Minister of India?", text(practice, R.id.question));
		assertEquals("1/4", text(practice, R.id.current_total));
		// Option A is right here, so the hint opens with "You are right" and A gets the right_ans
		// icon.
		practice.findViewById(R.id.ll_option_a).performClick();
		assertTrue(text(practice, R.id.display_hint).startsWith("You are right\n\nJawaharlal Nehru was Prime Minister"));
		assertEquals(R.drawable.right_ans, icon(practice, R.id.iv_option_a));

		practice.findViewById(R.id.b_next_button).performClick();
		assertEquals("2. In which year was the Battle of Plassey fought?", text(practice, R.id.question));
		// A wrong choice of B marks B with wrong_ans, still shows A as right, and the hint names
		// (A).
		practice.findViewById(R.id.ll_option_b).performClick();
		assertTrue(text(practice, R.id.display_hint).startsWith("You are wrong, Correct ans is (A)\n\nRobert Clive"));
		assertEquals(R.drawable.wrong_ans, icon(practice, R.id.iv_option_b));
		assertEquals(R.drawable.right_ans, icon(practice, R.id.iv_option_a));
		practice.findViewById(R.id.mark_favourite).performClick();
		assertEquals("This question is marked as favourite", ShadowToast.getTextOfLatestToast());
		// The second question, server_id 2, is the one on screen when the favourite is marked.
		assertEquals(1, count("SELECT COUNT(*) FROM ssc_gk WHERE favourite = 1 AND server_id = 2"));
		// Both answered questions count as read, which the reopened list shows as Complete: 2.
		assertEquals(2, count("SELECT COUNT(*) FROM ssc_gk WHERE is_read = 1"));

		// The list is rebuilt from the same intent so its counts are read again from the database.
		categories = start(DisplayTopicList.class, toCategories);
		assertEquals("Complete: 2", rowText(categories, row(categories, "Indian History"), R.id.tv_complete_questions));
		// practice goes on where it was left
		assertEquals("2/4", text(start(DisplayQuestionQuestionsTab.class, toPractice), R.id.current_total));
	}

	@Test
	public void twoTabScreenShowsThePapersAndTheCategorysQuestions() {
		download("Question Bank");
		// server_cat_id 4 picks the category whose papers and questions the two tabs show.
		DisplayQuestion twoTabs = start(DisplayQuestion.class, new Intent().putExtra("server_cat_id", 4));
		// Robolectric's TabHost keeps the tabs' specs and does not start their activities: start them as the tab host does
		ShadowTabHost tabs = shadowOf(twoTabs.getTabHost());
		// Each tab is found by its tag, and its content intent is then started as an ordinary
		// activity.
		ShadowTabHost.ShadowTabSpec comprehension = shadowOf(tabs.getSpecByTag("Comprehension"));
		assertEquals("Comprehension", comprehension.getIndicatorLabel());
		Activity papers = start(DisplayTopicList.class, comprehension.getContentAsIntent());
		assertEquals(1, ((ListView) papers.findViewById(R.id.list)).getAdapter().getCount());
		assertEquals("GK Practice Paper 1", rowText(papers, 0, R.id.tv_topic));

		ShadowTabHost.ShadowTabSpec questions = shadowOf(tabs.getSpecByTag("Questions"));
		assertEquals("Questions", questions.getIndicatorLabel());
		Activity practice = start(DisplayQuestionQuestionsTab.class, questions.getContentAsIntent());
		// This category holds two questions, hence 1/2.
		assertEquals("1. On which date did the Constitution of India come into force?", text(practice, R.id.question));
		assertEquals("1/2", text(practice, R.id.current_total));
	}
}
