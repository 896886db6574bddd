/*
 * Checks the questions, cards and theory rows of FetchOnlineData against the server's quiz-data
 * files. The first test builds the expected sets straight from the server's JSON with JSONParser:
 * the category tags, then the question ids of every chunk url in the question list, minus the ids
 * in the wrong-questions file. It compares these with what the database holds for language eng.
 * The other tests set the language preference to tam and expect the failure message on each of two
 * taps in a row, with nothing stored. The static helpers turn JSON arrays, query results and views
 * into sets and strings, and other tests reuse them.
 */
package com.dravaza.dailyGK;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Home -> FetchOnlineData; the questions row runs DownloadQuestions against the server's quiz-data files.
@RunWith(RobolectricTestRunner.class)
public class FetchOnlineDataTest {
	/**
	 * Base location of the quiz-data files; each file name is appended to it.
	 */
	static final String DATA = "https://quiz-data.example/";

	@Before
	public void setUp() {
		TestSupport.runTasksInline();
		TestSupport.nameNetworks();
	}

	@Test
	public void questionsRowDownloadsTheServersCategoriesAndQuestions() throws Exception {
		FetchOnlineData a = Robolectric.buildActivity(FetchOnlineData.class).setup().get();
		// Every count is zero before any download; the label texts are matched exactly as the
		// screen shows them.
		assertEquals("Available Qtestions : 0", text(a.findViewById(R.id.tv_available_questions)));
		assertEquals("Available Cards : 0", text(a.findViewById(R.id.tv_available_cards)));
		assertEquals("Available Topics : 0", text(a.findViewById(R.id.tv_available_theory)));

		a.findViewById(R.id.rl_fetach_questions).performClick();
		TestSupport.idle();

		// what the server offers: its categories, the questions of every chunk, less the ones it lists as wrong
		JSONParser server = new JSONParser();
		// TreeSet ignores order and duplicates, so the comparisons hold whatever order the rows
		// come in.
		TreeSet<String> categories = ids(server.readJsonFromUrl(DATA + "eng_category.json").getJSONArray("details"), "tag");
		TreeSet<String> questions = new TreeSet<String>();
		JSONArray chunks = server.readJsonFromUrl(DATA + "eng_question_list.json").getJSONArray("details");
		for (int i = 0; i < chunks.length(); i++)
			questions.addAll(ids(server.readJsonFromUrl(chunks.getJSONObject(i).getString("url")).getJSONArray("details"), "id"));
		// This count is taken before the wrong ids are removed: the dialog counts every downloaded
		// question, while the table keeps only the rest, so for instance 10 ids with 2 listed as
		// wrong give "Dowloaded 10" and 8 rows.
		int downloaded = questions.size();
		questions.removeAll(ids(server.readJsonFromUrl(DATA + "eng_wrong_questions.json").getJSONArray("details"), "id"));

		SQLiteDatabase db = new ExternalDbOpenHelper(a, a.getString(R.string.database_name)).openDataBase();
		// Only eng rows are compared, matching the eng_ files read above.
		assertEquals(categories, column(db, "SELECT category_name FROM Category WHERE language = 'eng'"));
		assertEquals(questions, column(db, "SELECT server_id FROM ssc_gk WHERE language = 'eng'"));
		assertEquals("Downloading Complete !! \n\n Dowloaded " + downloaded + " New Questions !!", dialogMessage());
	}

	@Test
	public void withoutAQuestionListOnTheServerTheBankStaysAsItWas() {
		// the server has no files for Tamil
		FetchOnlineData a = Robolectric.buildActivity(FetchOnlineData.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("language", "tam").commit();
		a.findViewById(R.id.rl_fetach_questions).performClick();
		TestSupport.idle();

		SQLiteDatabase db = new ExternalDbOpenHelper(a, a.getString(R.string.database_name)).openDataBase();
		// Neither table is filtered by language, so no row of any language may exist after the
		// failed download.
		assertEquals(0, column(db, "SELECT server_id FROM ssc_gk").size());
		assertEquals(0, column(db, "SELECT server_cat_id FROM Category").size());
		assertEquals("Something Went Wrong !!", dialogMessage());
		// the failed sync is not recorded: the next tap tries again rather than calling the bank up to date
		a.findViewById(R.id.rl_fetach_questions).performClick();
		TestSupport.idle();
		assertEquals("Something Went Wrong !!", dialogMessage());
	}

	@Test
	public void aFailedCardsOrTheoryDownloadSaysSoAndTheNextTapTriesAgain() {
		FetchOnlineData a = Robolectric.buildActivity(FetchOnlineData.class).setup().get();
		PreferenceManager.getDefaultSharedPreferences(a).edit().putString("language", "tam").commit();
		// Each of the two rows is tapped twice, and both taps must fail, so the first failure is
		// not kept as a finished download.
		for (int row : new int[] { R.id.rl_fetach_cards, R.id.rl_fetach_theory })
			for (int tap = 0; tap < 2; tap++) {
				a.findViewById(row).performClick();
				TestSupport.idle();
				assertEquals("Something Went Wrong !!", dialogMessage());
			}
	}

	/**
	 * Collects one string field from every object in the array; org.json's getString throws if an
	 * object lacks the key, which fails the test.
	 */
	static TreeSet<String> ids(JSONArray rows, String key) throws Exception {
		TreeSet<String> s = new TreeSet<String>();
		for (int i = 0; i < rows.length(); i++)
			s.add(rows.getJSONObject(i).getString(key));
		return s;
	}

	/**
	 * Puts the first column of every result row into a sorted set; duplicates collapse, so a size
	 * counts distinct values.
	 */
	static TreeSet<String> column(SQLiteDatabase db, String query) {
		TreeSet<String> s = new TreeSet<String>();
		Cursor c = db.rawQuery(query, null);
		while (c.moveToNext())
			s.add(c.getString(0));
		c.close();
		return s;
	}

	static String dialogMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		return text(d.findViewById(R.id.tv_sync_message));
	}

	static String text(Object v) {
		return ((TextView) v).getText().toString();
	}
}
