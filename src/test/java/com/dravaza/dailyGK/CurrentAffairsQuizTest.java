/*
 * Robolectric tests that drive the current-affairs screens against the test server. setUp
 * registers a new user over HTTP and saves its id as "user_id" before any screen starts. Static
 * helpers build the tab host and start a tab's activity from the intent the host holds for it.
 * playDailyQuiz plays list 2 of the Daily tab, answering two of its five questions, and returns
 * the result screen for several tests to inspect. Assertions read screen text, list rows built
 * fresh from adapters, WebView data, toasts and database rows. post, get and read are plain
 * HttpURLConnection calls used to set up and check the server's side.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dravaza.content.DownloadDailyCA;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The current-affairs quizzes, the extra questions and the current-affairs download count, through the screens and the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CurrentAffairsQuizTest {
	/**
	 * Base address of the quiz-results service, used here to post another user's result.
	 */
	static final String CA = "http://quiz-results.example/android_apps/daily_current_affairs/";
	/**
	 * The id the server gave this test's user; it appears in names such as "Quiz Taker " + me.
	 */
	int me;

	@Before
	public void setUp() throws Exception {
		TestSupport.runTasksInline();
		// Saved before any screen is built, so every result and detail the screens post belongs to
		// this user.
		me = register();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("user_id", me).commit();
	}

	@Test
	public void dailyQuizShowsResultAnswersAndTopUsers() throws Exception {
		TestSupport.nameNetworks();
		LaunchTest.launch(); // the splash keeps this device's user id and stores the name it gives every new user
		int other = register();
		// Another user scores 40 on daily list 2, so the top-users table and rank have an entry
		// above this user's 3.
		post(CA + "current_affairs_result_new.php", "server_cat_id=2&list_type=daily&score=40&elapsed_time=5000&user_id=" + other);
		TabActivity main = playDailyQuiz();

		Activity result = tab(main, "Result");
		// From playDailyQuiz: one right, one wrong and three unanswered out of 5, so accuracy is 1
		// of 5, 20%.
		assertEquals("1", text(result, R.id.tv_correct_value));
		assertEquals("1", text(result, R.id.tv_wrong_value));
		assertEquals("3", text(result, R.id.tv_unattampt_value));
		assertEquals("20%", text(result, R.id.tv_accuracy_value));
		assertEquals("3", text(result, R.id.tv_my_score_detail_value));

		ListView answers = (ListView) tab(main, "Answers").findViewById(R.id.list);
		assertEquals(5, answers.getAdapter().getCount());
		// Rows are numbered by local_id and formatted by option(). Question 1 was answered B,
		// which is correct; question 2 was answered A; question 3 was skipped.
		assertEquals("1. Human Rights Day is observed every year on which date?", row(answers, 0, R.id.cf_heading));
		assertEquals("Correct answer: (B) 10 December", row(answers, 0, R.id.cf_date));
		assertEquals("Your answer: (B) 10 December", row(answers, 0, R.id.cf_owner));
		assertEquals("Your answer: (A) 1945", row(answers, 1, R.id.cf_owner));
		assertEquals("Correct answer: (C) Oslo", row(answers, 2, R.id.cf_date));
		assertEquals("Your answer: Skipped", row(answers, 2, R.id.cf_owner));

		// the Analysis tab first asks a user who never gave a name for the details, posts them, then shows the server's top users
		Activity analysis = tab(main, "Analysis");
		// A user without a saved name sees the details form first, and the result details stay
		// hidden until it is posted.
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.sv_update_info).getVisibility());
		assertEquals(View.GONE, analysis.findViewById(R.id.sv_result_details).getVisibility());
		((EditText) analysis.findViewById(R.id.et_user_name)).setText("Quiz Taker " + me);
		((EditText) analysis.findViewById(R.id.et_user_mobile)).setText("9876543210");
		((EditText) analysis.findViewById(R.id.et_user_location)).setText("Pune");
		// The route log is taken before the click, so the check below sees the connection the
		// details post made to the API host over HTTPS on port 443.
		List<String> routes = TestSupport.httpRoutes();
		analysis.findViewById(R.id.b_go_to_button).performClick();
		TestSupport.idle();
		assertTrue(routes.toString(), routes.contains("Get connection for route {s}->https://api.example:443"));
		assertEquals("Quiz Taker " + me, PreferenceManager.getDefaultSharedPreferences(analysis).getString("username", null));
		assertEquals(View.VISIBLE, analysis.findViewById(R.id.sv_result_details).getVisibility());
		// The top-users table is HTML in which each name cell is followed by a right-aligned score
		// cell.
		String top = shadowOf((WebView) analysis.findViewById(R.id.lv_top_users)).getLastLoadData().data;
		assertTrue(top, top.contains("Quiz Taker " + me + "</td><td style=\"text-align:right\">3<"));
		assertTrue(top, top.contains("User " + other + "</td><td style=\"text-align:right\">40<"));

		// the rank is the server's order of this list's results (the other user's 40 beats 3)
		JSONArray users = new JSONObject(get("http://api.example/android_apps/daily_current_affairs/get_top_users.php?server_id=2&list_type=daily")).getJSONArray("details");
		// Finds this user's 0-based position in the server's list and turns it into a 1-based
		// rank.
		int rank = 0;
		while (!users.getJSONObject(rank).getString("user_name").equals("Quiz Taker " + me)) rank++;
		rank++;
		// At least 2, because the other user's 40 ranks above this user's 3.
		assertTrue(rank >= 2);
		assertEquals(rank + "/" + users.length(), text(result, R.id.tv_rank_value));
		// Integer percentile (total - rank) * 100 / total: rank 2 of 10 gives 80, and rank 2 of 3
		// gives 33 after truncation.
		assertEquals(String.valueOf((users.length() - rank) * 100 / users.length()), text(result, R.id.tv_my_percentile_value));
	}

	@Test
	public void extraListsOnlyWrongOrOnlyRightAnswers() throws Exception {
		playDailyQuiz();
		// Type 3 lists the wrongly answered questions and type 4 the rightly answered ones. After
		// playDailyQuiz each holds one question: question 2 (answered A) for type 3 and question 1
		// (answered B) for type 4.
		for (int type = 3; type <= 4; type++) {
			Activity extra = Robolectric.buildActivity(DailyCurrentAffairsQuestionsExtra.class,
					new Intent().putExtra("type_id", type)).setup().get();
			assertQuestionShows(extra);
			assertEquals("1 / 1", text(extra, R.id.current_total));
			assertEquals(type == 3 ? "In which year did the UN General Assembly adopt the Universal Declaration of Human Rights?"
					: "Human Rights Day is observed every year on which date?", text(extra, R.id.question));
		}
	}

	@Test
	public void pushDownloadKeepsTheCountOfEveryList() throws Exception {
		// list 1 was opened before (its questions are stored), then a push downloads the lists: list 2 is fetched, list 1 skipped
		Activity list = tab(tabs("current_affair"), "Daily");
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		ListView lv = (ListView) list.findViewById(R.id.list);
		// A null view at position 1 clicks the second list, whose questions are then stored.
		lv.performItemClick(null, 1, 1);
		TestSupport.idle();
		Bundle push = new Bundle();
		push.putString("list_type", "daily");
		push.putString("title", "New quiz");
		// The download is driven by building DownloadDailyCA from a push bundle carrying list_type
		// and title; idle() lets it finish.
		new DownloadDailyCA(push, list);
		TestSupport.idle();
		Cursor c = new ExternalDbOpenHelper(list, list.getString(R.string.ca_quiz_db_name)).openDataBase()
				.rawQuery("select server_id, downloaded_questions from current_affairs_list order by server_id", null);
		while (c.moveToNext()) assertEquals("list " + c.getInt(0), 5, c.getInt(1));
		assertEquals(2, c.getCount());
		c.close();
	}

	@Test
	public void leavingAQuizStopsItsTimer() throws Exception {
		// the daily quiz and the monthly quiz each give 2 minutes a question (5 questions); the user goes back at once
		for (String tab : new String[] { "Daily", "Monthly" }) {
			Activity list = openFirstListOf(tab);
			Intent start = shadowOf(list).getNextStartedActivity();
			// The Daily tab opens DailyCurrentAffairsQuestions and the Monthly tab
			// DailyCurrentAffairsQuestionsQuiz.
			assertEquals(tab.equals("Daily") ? DailyCurrentAffairsQuestions.class.getName() : DailyCurrentAffairsQuestionsQuiz.class.getName(),
					start.getComponent().getClassName());
			ActivityController<? extends Activity> quiz = Robolectric.buildActivity(
					Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
			quiz.get().onBackPressed();
			quiz.pause().stop().destroy();
			// Eleven minutes is past the 10 minutes a 5-question quiz allows. A timer still
			// running after destroy would have started another activity, which the next line would
			// catch.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
			assertNull(tab, shadowOf(list).getNextStartedActivity());
		}
	}

	@Test
	public void resultThatCouldNotBePostedIsNotKept() throws Exception {
		TabActivity main = playDailyQuiz();
		ProxySelector direct = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() { // no connection can be made while the Result tab posts
			public List<Proxy> select(URI uri) {
				return List.of(new Proxy(Proxy.Type.SOCKS, new InetSocketAddress("127.0.0.1", 1)));
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		try {
			tab(main, "Result");
		} finally {
			// Restored in finally, so the rest of this test and later tests connect directly
			// again.
			ProxySelector.setDefault(direct);
		}
		assertEquals("Something went wrong !!", ShadowToast.getTextOfLatestToast());
		Cursor c = new ExternalDbOpenHelper(main, main.getString(R.string.ca_quiz_db_name)).openDataBase()
				.rawQuery("select attampted, my_rank from current_affairs_list where server_id = 2 and list_type = 'daily'", null);
		assertTrue(c.moveToFirst());
		// attampted and my_rank for daily list 2 stay 0: the failed post left no record of the
		// result.
		assertEquals(0, c.getInt(0));
		assertEquals(0, c.getInt(1));
		c.close();
	}

	@Test
	public void ratingPostedForTheQuestionRatedEvenAfterMovingOn() throws Exception {
		openFirstListOf("Daily");
		Activity extra = Robolectric.buildActivity(DailyCurrentAffairsQuestionsExtra.class, new Intent().putExtra("type_id", 0)).setup().get();
		List<Runnable> posts = new ArrayList<>(); // the rating's post runs only once the user has gone to the next question
		// Tasks are collected instead of run, so the rating post waits until run by hand after the
		// move.
		ShadowPausedAsyncTask.overrideExecutor(posts::add);
		// The menu button opens the dialog with the rating bar, and the rating is set to 4 on
		// question 1.
		extra.findViewById(R.id.ib_manu).performClick();
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rb_question_rating)).setRating(4);
		extra.findViewById(R.id.b_next_button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2 / 5", text(extra, R.id.current_total));
		// The held posts run now, while question 2 is on screen.
		for (Runnable r : posts) r.run();
		TestSupport.idle();
		Cursor c = new ExternalDbOpenHelper(extra, extra.getString(R.string.ca_quiz_db_name)).openDataBase()
				.rawQuery("select my_rating, server_rating_id from current_affairs_question order by server_id desc limit 2", null);
		assertTrue(c.moveToNext());
		assertEquals(4, c.getInt(0));
		assertTrue(c.getInt(1) > 0);
		assertTrue(c.moveToNext());
		assertEquals(0, c.getInt(0));
		assertEquals(0, c.getInt(1));
		c.close();
	}

	@Test
	public void nightModeChosenBeforeShowsOnReopening() throws Exception {
		// Night mode is saved before any screen is built, as if chosen in an earlier session.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("is_night_enable", true).commit();
		Activity list = openFirstListOf("Daily");
		Activity quiz = Robolectric.buildActivity(DailyCurrentAffairsQuestions.class, shadowOf(list).getNextStartedActivity()).setup().get();
		Activity extra = Robolectric.buildActivity(DailyCurrentAffairsQuestionsExtra.class, new Intent().putExtra("type_id", 0)).setup().get();
		// In night mode the question text is white on both question screens.
		for (Activity a : new Activity[] { quiz, extra })
			assertEquals(a.getClass().getSimpleName(), Color.WHITE, ((TextView) a.findViewById(R.id.question)).getCurrentTextColor());
	}

	// the tab's list, updated; its first list tapped, which downloads its questions and starts its quiz
	private Activity openFirstListOf(String tab) throws Exception {
		Activity list = tab(tabs("current_affair"), tab);
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		((ListView) list.findViewById(R.id.list)).performItemClick(null, 0, 0);
		TestSupport.idle();
		return list;
	}

	@Test
	public void backWhileDownloadingKeepsTheDownloadAndDoesNotCrash() throws Exception {
		// the user taps update, cancels the dialog and goes back before the download ends; then the same for a list's questions
		List<Runnable> running = new ArrayList<>();
		// Collecting tasks keeps each download pending while its dialog is cancelled and the
		// screen goes back.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		Activity list = tab(tabs("current_affair"), "Daily");
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		ShadowDialog.getLatestDialog().cancel();
		list.onBackPressed();
		// Runs the list download only after the screen has gone back, which must not crash.
		running.remove(0).run();
		TestSupport.idle();
		list = tab(tabs("current_affair"), "Daily");
		ListView lv = (ListView) list.findViewById(R.id.list);
		// A new Daily screen lists both lists, so the download kept its result.
		assertEquals(2, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().cancel();
		list.onBackPressed();
		running.remove(0).run();
		TestSupport.idle();
		Cursor c = new ExternalDbOpenHelper(list, list.getString(R.string.ca_quiz_db_name)).openDataBase()
				.rawQuery("select downloaded_questions, (select count(*) from current_affairs_question where list_server_id = 2) from current_affairs_list where server_id = 2", null);
		assertTrue(c.moveToFirst());
		assertEquals(5, c.getInt(0));
		assertEquals(5, c.getInt(1));
		c.close();
	}

	// Daily tab: update, open list 2 (its questions download), answer the first right and the second wrong, finish
	private TabActivity playDailyQuiz() throws Exception {
		Activity list = tab(tabs("current_affair"), "Daily");
		list.findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		ListView lv = (ListView) list.findViewById(R.id.list);
		// Row 0 is list 2, whose topic view holds the list's date.
		assertEquals("Dec 10, 2026", row(lv, 0, R.id.tv_topic));
		lv.performItemClick(null, 0, 0);
		TestSupport.idle();
		Activity quiz = Robolectric.buildActivity(DailyCurrentAffairsQuestions.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertQuestionShows(quiz);
		// B is correct for question 1 and A is wrong for question 2, as the two hints confirm.
		quiz.findViewById(R.id.ll_option_b).performClick();
		assertEquals("You are right", text(quiz, R.id.display_hint));
		quiz.findViewById(R.id.b_next_button).performClick();
		// Lets delayed main-thread work after the next button run before question 2 is answered.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		quiz.findViewById(R.id.ll_option_a).performClick();
		assertEquals("You are wrong, Correct ans is (B)", text(quiz, R.id.display_hint));
		quiz.findViewById(R.id.tv_end_quiz).performClick();
		// End quiz opens a dialog whose finish button starts CurrentAffairsResultMain with the
		// played list.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish_button).performClick();
		TabActivity main = Robolectric.buildActivity(CurrentAffairsResultMain.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
		// Lets work started by the result screen finish before callers read its tabs.
		TestSupport.idle();
		return main;
	}

	// the question and option A are laid out with room of their own, between the top bar and the bottom bar
	static void assertQuestionShows(Activity quiz) {
		// top is the top bar's lower edge and bottom the bottom bar's upper edge, both in screen
		// coordinates from getGlobalVisibleRect.
		int top = bounds(quiz, R.id.ll_top_bar).bottom, bottom = bounds(quiz, R.id.ll_bottom_bar).top;
		for (int id : new int[] { R.id.question, R.id.answer_a }) {
			Rect r = bounds(quiz, id);
			// A height above zero rules out a view squeezed to nothing; the message prints the
			// rectangles when the check fails.
			assertTrue(r + " between " + top + " and " + bottom, r.height() > 0 && r.top >= top && r.bottom <= bottom);
		}
	}

	static Rect bounds(Activity a, int id) {
		Rect r = new Rect();
		a.findViewById(id).getGlobalVisibleRect(r);
		return r;
	}

	static TabActivity tabs(String type) {
		// setup() creates and resumes the tab host so its tab specs exist.
		return Robolectric.buildActivity(LiveNewsImpTabs.class, new Intent().putExtra("type", type)).setup().get();
	}

	// Robolectric's TabHost keeps each tab's intent without starting it: start it as the tab host would
	static Activity tab(TabActivity host, String tag) throws Exception {
		Intent i = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		Activity a = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
		// Lets work the tab started while being created finish before callers read it.
		TestSupport.idle();
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView list, int position, int id) {
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static int register() throws Exception {
		// The server replies with the new user id as plain text; a non-numeric reply throws
		// NumberFormatException.
		return Integer.parseInt(post("http://backend.example/push_notification/registration/gcm_successful_registration_main_app.php", "regId=test"));
	}

	static String post(String url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// setDoOutput makes HttpURLConnection send the form as the body of a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		// Reading the response sends the request; an error status makes getInputStream throw.
		return read(c.getInputStream());
	}

	static String get(String url) throws Exception {
		return read(new URL(url).openStream());
	}

	static String read(InputStream in) throws Exception {
		try (InputStream i = in) {
			// The stream is closed by try-with-resources, and the body is decoded as UTF-8 and
			// trimmed so a trailing newline does not break parseInt or string comparisons.
			return new String(i.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}
