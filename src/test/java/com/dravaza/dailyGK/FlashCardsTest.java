/*
 * Walks the flash-card screens using the static helpers of QuestionBankTest. After downloading the
 * cards it goes from the subject list to a category and pages through its cards. It then checks
 * that the category's completed count and the favourites list reflect the cards seen and marked. A
 * card shows its question with the answer view hidden until the question is clicked, and moving to
 * another card hides it again.
 */
package com.dravaza.dailyGK;

import static com.dravaza.dailyGK.QuestionBankTest.download;
import static com.dravaza.dailyGK.QuestionBankTest.row;
import static com.dravaza.dailyGK.QuestionBankTest.rowText;
import static com.dravaza.dailyGK.QuestionBankTest.start;
import static com.dravaza.dailyGK.QuestionBankTest.tap;
import static com.dravaza.dailyGK.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Flash cards. */
@RunWith(RobolectricTestRunner.class)
public class FlashCardsTest {
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
	}

	@Test
	public void cardsTurnToTheirAnswerPageOnAndAFavouriteShowsInTheFavourites() {
		download("Flash Cards");
		// The type extra picks the flash-card subjects; row 0 leads on to the category list.
		DisplayTopicMode subjects = start(DisplayTopicMode.class, new Intent().putExtra("type", "Flash Cards"));
		CardsTopicList categories = start(CardsTopicList.class, tap(subjects, 0));
		Intent toCards = tap(categories, row(categories, "World Capitals"));
		// World Capitals is found by name rather than by position, and its tap passes
		// server_cat_id 1 to the cards screen.
		assertEquals(1, toCards.getIntExtra("server_cat_id", -1));

		CardsQuestion cards = start(CardsQuestion.class, toCards);
		assertEquals("1. What is the capital of Japan?", text(cards, R.id.question));
		assertEquals("1/3", text(cards, R.id.current_total));
		View back = cards.findViewById(R.id.display_hint);
		// The answer view starts GONE; clicking the question makes it VISIBLE with the answer
		// text.
		assertEquals(View.GONE, back.getVisibility());
		cards.findViewById(R.id.question).performClick();
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("Tokyo", text(cards, R.id.display_hint));

		cards.findViewById(R.id.b_next_button).performClick();
		assertEquals("2. What is the capital of Canada?", text(cards, R.id.question));
		// Moving to the next card hides the answer again.
		assertEquals(View.GONE, back.getVisibility());
		cards.findViewById(R.id.b_back_button).performClick();
		assertEquals("1. What is the capital of Japan?", text(cards, R.id.question));
		// Forward again, so the Canada card, the second one, is the card marked as favourite.
		cards.findViewById(R.id.b_next_button).performClick();
		cards.findViewById(R.id.mark_favourite).performClick();
		assertEquals("This card is marked as favourite", ShadowToast.getTextOfLatestToast());

		// The category list is rebuilt to read its new count: two cards were shown, Japan and
		// Canada, so it reads Complete: 2.
		categories = start(CardsTopicList.class, tap(subjects, 0));
		assertEquals("Complete: 2", rowText(categories, row(categories, "World Capitals"), R.id.tv_complete_questions));

		MyFavouriteList favourites = start(MyFavouriteList.class, new Intent());
		// Row 1 of the favourites is the cards entry; its single card opens on its own as 1/1,
		// numbered 1 instead of 2.
		assertEquals("Favourite Cards", rowText(favourites, 1, R.id.tv_topic));
		assertEquals("1 Article", rowText(favourites, 1, R.id.tv_total_questions));
		CardsQuestion favouriteCards = start(CardsQuestion.class, tap(favourites, 1));
		assertEquals("1. What is the capital of Canada?", text(favouriteCards, R.id.question));
		assertEquals("1/1", text(favouriteCards, R.id.current_total));
	}
}
