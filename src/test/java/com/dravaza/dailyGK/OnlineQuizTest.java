/*
 * Covers the online quiz tabs built from the question bank. The first test registers two users,
 * posts a winning score for one quiz, fills the bank, refreshes the Weekly list, and checks a
 * closed quiz's winners and an open quiz's rules. It then answers one question right and one wrong
 * and expects the result ranked among the server's top users. The second test holds the refresh
 * task, cancels its dialog and goes back before running it, and expects the daily list and its
 * questions still stored. Helpers shared with CurrentAffairsQuizTest register users, open tabs,
 * send requests and read rows.
 */
package com.dravaza.dailyGK;

import static com.dravaza.dailyGK.CurrentAffairsQuizTest.assertQuestionShows;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.get;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.post;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.register;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.row;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.tab;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.tabs;
import static com.dravaza.dailyGK.CurrentAffairsQuizTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravaza.content.DownloadQuestions;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The Weekly online quiz, built from the question bank, with its open and closed competitions. */
@RunWith(RobolectricTestRunner.class)
public class OnlineQuizTest {
	static final String QUIZ = "http://quiz-results.example/android_apps/main_apps/quiz/";

	@Test
	public void weeklyQuizShowsWinnersWhenClosedAndRanksTheResultWhileOpen() throws Exception {
		TestSupport.runTasksInline();
		int me = register(), winner = register();
		// The winner's score is posted for list 2 before the list loads, so the closed quiz has a
		// winner to show.
		post(QUIZ + "quiz_result_new.php", "server_cat_id=2&list_type=Weekly&score=16&elapsed_time=30000&user_id=" + winner);
		Activity weekly = tab(tabs("online_quiz"), "Weekly");
		// The second registered user is set as the device's user, so the posted result and rank
		// are theirs.
		PreferenceManager.getDefaultSharedPreferences(weekly).edit().putInt("user_id", me).commit();
		// Constructing DownloadQuestions fills the bank the weekly quizzes are drawn from; the
		// idle lets it finish.
		new DownloadQuestions(weekly); // the bank the quizzes are built from, as FetchOnlineData fills it
		TestSupport.idle();
		weekly.findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		ListView lv = (ListView) weekly.findViewById(R.id.list);
		// Newest first: 49 at row 0, 48 at row 1.
		assertEquals("Weekly Quiz 49", row(lv, 0, R.id.tv_topic));
		assertEquals("Weekly Quiz 48", row(lv, 1, R.id.tv_topic));

		// Weekly Quiz 48 closed on 2026-12-06: its pre-screen shows the winners the server ranked
		lv.performItemClick(null, 1, 0);
		Activity closed = Robolectric.buildActivity(DailyCurrentAffairsPreScreen.class, shadowOf(weekly).getNextStartedActivity()).setup().get();
		// Idled after setup so the winners request completes before the page is read.
		TestSupport.idle();
		assertTrue(text(closed, R.id.tv_competition_info).startsWith("Competition closed on December 6, 2026 at 11:59 PM"));
		String winners = shadowOf((WebView) closed.findViewById(R.id.lv_top_users)).getLastLoadData().data;
		// The winner's row must hold their name and the score 16 posted above.
		assertTrue(winners, winners.startsWith("<h3>Previous Winners</h3>") && winners.contains("User " + winner + "</td><td style=\"text-align:right\">16<"));

		// Weekly Quiz 49 is open: rules, no winners; its 5 questions come from the bank (q_ids read from the last: 12, 8, 7, 4, 3)
		lv.performItemClick(null, 0, 0);
		Activity open = Robolectric.buildActivity(DailyCurrentAffairsPreScreen.class, shadowOf(weekly).getNextStartedActivity()).setup().get();
		assertTrue(text(open, R.id.tv_competition_info).startsWith("Competition is Open !!"));
		// An open quiz hides the winners view entirely.
		assertEquals(View.GONE, open.findViewById(R.id.lv_top_users).getVisibility());
		open.findViewById(R.id.tv_start_quiz).performClick();
		Activity quiz = Robolectric.buildActivity(DailyCurrentAffairsQuestionsQuiz.class, shadowOf(open).getNextStartedActivity()).setup().get();
		assertQuestionShows(quiz);
		assertEquals("1. Which gas do green plants take in from the air for photosynthesis?", text(quiz, R.id.question).trim());
		quiz.findViewById(R.id.ll_option_c).performClick(); // right
		quiz.findViewById(R.id.b_next_button).performClick();
		// One second of looper time lets the move to the second question finish before an option
		// is tapped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		quiz.findViewById(R.id.ll_option_a).performClick(); // wrong (the capital of Australia is (D))
		quiz.findViewById(R.id.tv_end_quiz).performClick();
		// Ending asks for confirmation in a dialog; its finish button starts the result screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish_button).performClick();

		// competition open: the result screen alone, with the thank-you note, posted and ranked by the server
		Activity result = Robolectric.buildActivity(DailyCurrentAffairsResult.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
		// Idled so the result is posted and ranked before the rank is read.
		TestSupport.idle();
		assertEquals("1", text(result, R.id.tv_correct_value));
		assertEquals("1", text(result, R.id.tv_wrong_value));
		assertEquals("3", text(result, R.id.tv_my_score_detail_value));
		// The title of the note shown after an open competition's result is posted.
		assertEquals("Tank You !!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		JSONArray users = new JSONObject(get(QUIZ.replace("quiz-results", "api") + "get_top_users.php?server_id=3&list_type=Weekly")).getJSONArray("details");
		int rank = 0;
		while (!users.getJSONObject(rank).getString("user_name").equals("User " + me)) rank++;
		// Rank shows as position/total, for example third of ten as "3/10".
		assertEquals((rank + 1) + "/" + users.length(), text(result, R.id.tv_rank_value));
	}

	@Test
	public void backWhileUpdatingKeepsTheQuizzesAndDoesNotCrash() throws Exception {
		// the user taps update, cancels the dialog and goes back before the download ends
		TestSupport.runTasksInline();
		Activity daily = tab(tabs("online_quiz"), "Daily");
		new DownloadQuestions(daily);
		TestSupport.idle();
		List<Runnable> running = new ArrayList<>();
		// Background tasks are queued here instead of run, so the download can be held until after
		// cancel and back.
		ShadowPausedAsyncTask.overrideExecutor(running::add);
		daily.findViewById(R.id.ib_update_affairs_list).performClick();
		ShadowDialog.getLatestDialog().cancel();
		daily.onBackPressed();
		// Runs the held download only after the dialog is cancelled and the screen has gone back.
		running.remove(0).run();
		TestSupport.idle();
		Cursor c = new ExternalDbOpenHelper(daily, daily.getString(R.string.online_quiz_db_name)).openDataBase()
				.rawQuery("select downloaded_questions, (select count(*) from current_affairs_question where list_type = 'daily' and list_server_id = 1) from current_affairs_list where list_type = 'daily' and server_id = 1", null);
		assertTrue(c.moveToFirst());
		// The list row records 5 downloaded questions, and 5 question rows exist for it, so the
		// late download still stored everything.
		assertEquals(5, c.getInt(0));
		assertEquals(5, c.getInt(1));
		c.close();
	}
}
