/*
 * Marks one favourite of each of four kinds: a question-bank question, a flash card, a detailed
 * current-affairs article and a daily current-affairs quiz question. It then checks that the
 * favourites screen lists one of each and that each row opens the matching screen. Content is
 * downloaded before each mark, so the favourite refers to a stored row. The QuestionBankTest
 * helpers start screens, tap rows and read text.
 */
package com.dravaza.dailyGK;

import static com.dravaza.dailyGK.QuestionBankTest.download;
import static com.dravaza.dailyGK.QuestionBankTest.rowText;
import static com.dravaza.dailyGK.QuestionBankTest.start;
import static com.dravaza.dailyGK.QuestionBankTest.tap;
import static com.dravaza.dailyGK.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites. */
@RunWith(RobolectricTestRunner.class)
public class MyFavouriteListTest {
	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
	}

	@Test
	public void countsEachKindOfFavouriteAndEachRowOpensIt() {
		download("Question Bank");
		// The first question of category 1 is the one favourited; it shows again later as the only
		// favourite question.
		start(DisplayQuestionQuestionsTab.class, new Intent().putExtra("topic", "Indian History").putExtra("server_cat_id", 1))
				.findViewById(R.id.mark_favourite).performClick();
		download("Flash Cards");
		start(CardsQuestion.class, new Intent().putExtra("topic", "World Capitals").putExtra("server_cat_id", 1))
				.findViewById(R.id.mark_favourite).performClick();

		Intent latest = new Intent().putExtra("topic", "Latest").putExtra("cat_id", 0);
		// The menu refresh downloads the Latest articles; a fresh list is then started so its rows
		// include them.
		shadowOf(start(DetailedCurrentAffairsArticlesList.class, latest)).clickMenuItem(R.id.update_data);
		TestSupport.idle();
		start(DetailedCurrentAffairsArticleDisplay.class, tap(start(DetailedCurrentAffairsArticlesList.class, latest), 0))
				.findViewById(R.id.iv_mark_favourite_icon).performClick();

		Intent daily = new Intent().putExtra("list_type", "daily");
		// The refresh button fills the daily list; it is started again on the next line so the new
		// rows show.
		start(DailyCurrentAffairsList.class, daily).findViewById(R.id.ib_update_affairs_list).performClick();
		TestSupport.idle();
		tap(start(DailyCurrentAffairsList.class, daily), 0); // downloads that list's questions
		// Favourites the current question of the daily list just downloaded.
		start(DailyCurrentAffairsQuestionsExtra.class, new Intent().putExtra("type_id", 0)).findViewById(R.id.mark_favourite).performClick();

		MyFavouriteList favourites = start(MyFavouriteList.class, new Intent());
		String[] kinds = { "Favourite Question", "Favourite Cards", "Favourite C. A.", "Favourite C. A. Quiz" };
		for (int i = 0; i < 4; i++) {
			// Rows keep a fixed order: questions, cards, articles, then quiz questions.
			assertEquals(kinds[i], rowText(favourites, i, R.id.tv_topic));
			// Each kind reads "1 Article", whatever the kind, because exactly one of each was
			// marked.
			assertEquals(kinds[i], "1 Article", rowText(favourites, i, R.id.tv_total_questions));
		}

		DisplayQuestionQuestionsTab questions = start(DisplayQuestionQuestionsTab.class, tap(favourites, 0));
		assertEquals("1. Who was the first Prime Minister of India?", text(questions, R.id.question));
		// 1/1: the favourites view holds only the one marked question.
		assertEquals("1/1", text(questions, R.id.current_total));
		CardsQuestion cards = start(CardsQuestion.class, tap(favourites, 1));
		assertEquals("1. What is the capital of Japan?", text(cards, R.id.question));
		DetailedCurrentAffairsArticlesList articles = start(DetailedCurrentAffairsArticlesList.class, tap(favourites, 2));
		assertEquals(1, ((ListView) articles.findViewById(R.id.list)).getAdapter().getCount());
		Intent caQuiz = tap(favourites, 3);
		assertEquals(DailyCurrentAffairsQuestionsExtra.class.getName(), caQuiz.getComponent().getClassName());
		// The favourites row opens the quiz screen with type_id 2, not the 0 used when marking.
		assertEquals(2, caQuiz.getIntExtra("type_id", -1));
	}
}
