package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AppRater asks for a rating after enough launches of the quiz screen and days; rating unlocks the locked topics. */
// AppRater reads the wall clock: instrumenting its package lets Robolectric's clock (which the test moves) answer System.currentTimeMillis()
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dravaza.dailyGK.helper")
public class RateAppTest {
	/**
	 * The quiz intent every launch() reuses.
	 */
	private Intent quiz;

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
		quiz = GestureScratchPadTest.openDailyQuiz();
		// the articles that fill the detailed current-affairs topics, fetched through the articles list's update menu
		DetailedCurrentAffairsArticlesList articles = Robolectric.buildActivity(DetailedCurrentAffairsArticlesList.class,
				new Intent().putExtra("topic", "Latest").putExtra("cat_id", 0)).setup().get();
		shadowOf(articles).clickMenuItem(R.id.update_data);
		TestSupport.idle();
	}

	/** Opens the quiz screen once more; returns the rate dialog if this launch showed it. */
	private Dialog launch() {
		// Each call builds a new activity, counting as one more launch.
		Robolectric.buildActivity(DailyCurrentAffairsQuestions.class, quiz).setup();
		Dialog d = ShadowDialog.getLatestDialog();
		// Only a showing dialog with a go button counts; getLatestDialog may return an earlier,
		// dismissed one.
		return d != null && d.isShowing() && d.findViewById(R.id.b_go_to_button) != null ? d : null;
	}

	private static void passDays(int days) {
		// Moves Robolectric's clock, which AppRater reads, and runs whatever the main looper has
		// queued for those days.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(days));
	}

	/** Opens the detailed current-affairs topics and clicks the first locked row (rows from 5 on need a rating). */
	private static DetailedCurrentAffairsTopic clickLockedTopic() {
		DetailedCurrentAffairsTopic topics = Robolectric.buildActivity(DetailedCurrentAffairsTopic.class).setup().get();
		ListView rows = (ListView) topics.findViewById(R.id.list);
		// More than five rows, so index 5, the sixth row, exists.
		assertTrue(rows.getCount() > 5);
		shadowOf(topics).clearNextStartedActivities(); // e.g. the results the quiz timers start as the days pass
		shadowOf(rows).performItemClick(5);
		return topics;
	}

	@Test
	public void asksAfterSevenLaunchesAndThreeDaysAndRatingUnlocksTheLockedTopics() {
		DetailedCurrentAffairsTopic topics = clickLockedTopic();
		// A locked row starts nothing and shows the rate dialog, cancelled here.
		assertNull(shadowOf(topics).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.b_cancel_button).performClick();

		// Launch 1 comes before the days pass and launches 2 to 6 after, so both conditions are
		// first met at launch 7.
		assertNull(launch());
		passDays(3);
		for (int i = 2; i <= 6; i++) {
			assertNull("launch " + i, launch());
		}
		Dialog rate = launch();
		// Cleared so the started activity read below is the one the go button starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		rate.findViewById(R.id.b_go_to_button).performClick();
		assertFalse(rate.isShowing());
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dravaza.dailyGK", store.getDataString());
		// Once rated, launches no longer ask.
		assertNull(launch());

		topics = clickLockedTopic();
		assertEquals(DetailedCurrentAffairsArticlesList.class.getName(),
				shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void waitsForTheDaysAndNoThanksStopsAskingButLeavesTheTopicsLocked() {
		for (int i = 1; i <= 7; i++) {
			// Seven launches within the first day do not ask without the three days.
			assertNull("launch " + i, launch());
		}
		passDays(3);
		// The eighth launch, after the days, asks.
		launch().findViewById(R.id.b_cancel_button).performClick();
		passDays(3);
		// After No Thanks, more days and launches do not ask again.
		assertNull(launch());
		assertNull(shadowOf(clickLockedTopic()).getNextStartedActivity());
	}
}
