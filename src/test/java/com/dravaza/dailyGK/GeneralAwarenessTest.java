/*
 * Checks the General Awareness path end to end. It downloads that content and opens its topic
 * list. A topic with several articles leads through an article list to the reader, while a topic
 * with one article opens the reader directly. The helpers imported from QuestionBankTest start
 * screens, find rows by their text, tap them to get the intent they start, read view text and
 * count database rows. Each article the reader opens is checked as marked read in the theory
 * table, so the read count grows by one per article opened.
 */
package com.dravaza.dailyGK;

import static com.dravaza.dailyGK.QuestionBankTest.count;
import static com.dravaza.dailyGK.QuestionBankTest.download;
import static com.dravaza.dailyGK.QuestionBankTest.row;
import static com.dravaza.dailyGK.QuestionBankTest.rowText;
import static com.dravaza.dailyGK.QuestionBankTest.start;
import static com.dravaza.dailyGK.QuestionBankTest.tap;
import static com.dravaza.dailyGK.QuestionBankTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** General awareness. */
@RunWith(RobolectricTestRunner.class)
public class GeneralAwarenessTest {
	@Before
	public void setUp() {
		// Runs before every test; each assertion reads a screen or the database straight after a
		// tap, with no wait of its own.
		TestSupport.runTasksInline();
	}

	// what a WebView shows of what it was given: loadData's text is a data: URL, which ends at its first '#' (a fragment follows)
	static String shown(WebView web) {
		ShadowWebView view = shadowOf(web);
		// HTML given with a base URL is returned whole; only the plain loadData text is cut.
		if (view.getLastLoadDataWithBaseURL() != null)
			return view.getLastLoadDataWithBaseURL().data;
		// With neither kind of load recorded the result is "", so a contains check on it fails
		// rather than throwing.
		String data = view.getLastLoadData() == null ? "" : view.getLastLoadData().data;
		// "body#x" gives "body", and text with no '#' is returned whole.
		return data.indexOf('#') < 0 ? data : data.substring(0, data.indexOf('#'));
	}

	@Test
	public void aTopicListsItsArticlesAndATopicWithOneOpensItDirectly() {
		download("General Awareness");
		DisplayTopicMode topics = start(DisplayTopicMode.class, new Intent().putExtra("type", "General Awareness"));

		GeneralAwarenessArticleList articles = start(GeneralAwarenessArticleList.class, tap(topics, row(topics, "Fundamental Rights")));
		// Fundamental Rights holds three articles, so it gets a list rather than opening one
		// article.
		assertEquals(3, ((ListView) articles.findViewById(R.id.list)).getAdapter().getCount());
		Intent toArticle = tap(articles, row(articles, "Right to Freedom (Articles 19-22)"));
		assertEquals("Fundamental Rights", toArticle.getStringExtra("subject"));
		// The reader is told the article's server id; the read check below queries the same id, 2.
		assertEquals(2, toArticle.getIntExtra("server_id", -1));
		ReadGeneralAwareness article = start(ReadGeneralAwareness.class, toArticle);
		assertEquals("Fundamental Rights", article.getActionBar().getTitle().toString());
		assertEquals("Right to Freedom (Articles 19-22)", text(article, R.id.tv_heading));
		WebView body = (WebView) article.findViewById(R.id.main_article);
		assertTrue(shown(body).contains("Article 19 protects six freedoms"));
		// Expected zoom is 20 * 6 = 120 percent.
		assertEquals(20 * 6, body.getSettings().getTextZoom());
		// Opening the article alone sets is_read for server id 2; no other action marks it.
		assertEquals(1, count("SELECT COUNT(*) FROM theory WHERE is_read = 1 AND server_id = 2"));

		// Parliament has a single article, so tapping it yields an intent for the reader itself,
		// with no list in between.
		Intent direct = tap(topics, row(topics, "Parliament"));
		assertEquals(ReadGeneralAwareness.class.getName(), direct.getComponent().getClassName());
		assertEquals("Rajya Sabha", text(start(ReadGeneralAwareness.class, direct), R.id.tv_heading));
		// Two read rows in all: one from each topic's article.
		assertEquals(2, count("SELECT COUNT(*) FROM theory WHERE is_read = 1"));
	}
}
