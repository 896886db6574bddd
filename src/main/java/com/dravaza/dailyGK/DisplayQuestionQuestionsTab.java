/*
 * Presents multiple-choice questions one at a time, from one category or from the favourites. It
 * checks the chosen option against the stored answer and keeps read state and position in the
 * database. onCreate builds the ordered list of question ids and restores the saved position.
 * fillQuestion loads the question at offset into the four option rows and caches its answer,
 * description, favourite flag and tag. save_question_ans uses those cached values, so fillQuestion
 * must have run first. Navigation wraps in both directions, and the database stays open from
 * onCreate to onDestroy.
 */
package com.dravaza.dailyGK;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;

public class DisplayQuestionQuestionsTab extends ActionBarActivity {
	private SQLiteDatabase database;
	/**
	 * offset is the 0-based index into question_ids; question_id, tag_id and is_favourite describe
	 * the question on screen and are overwritten by each fillQuestion.
	 */
	private int server_cat_id, offset = 0, question_id = 0, tag_id = 0, is_favourite = 0;
	/**
	 * The current question's answer code, such as "(B)", and its explanation, both read by
	 * save_question_ans.
	 */
	private String correct_ans = "", description = "";
	private ArrayList<Integer> question_ids = new ArrayList<Integer>();
	private TextView question, current_total, display_hint;
	/**
	 * Index i of these arrays is option i, A to D, in the same order as OPTIONS and OPTION_ICONS.
	 */
	private TextView[] tv_answers = new TextView[4];
	private RelativeLayout[] ll_options = new RelativeLayout[4];
	private ImageView[] iv_options = new ImageView[4];
	private ImageButton mark_favourite;
	/**
	 * Codes in the form stored in the ans column; a choice is judged by string equality with
	 * correct_ans.
	 */
	private static final String[] OPTIONS = { "(A)", "(B)", "(C)", "(D)" };
	private static final int[] OPTION_ICONS = { R.drawable.option_a, R.drawable.option_b, R.drawable.option_c, R.drawable.option_d };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_question);

		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " Question Bank Display Question");
		t.send(new HitBuilders.AppViewBuilder().build());

		Bundle b = getIntent().getExtras();
		String topic = b.getString("topic");
		server_cat_id = b.getInt("server_cat_id");
		// A missing topic falls back to a fixed title; a missing server_cat_id reads as 0, the
		// favourites list.
		getSupportActionBar().setTitle(topic == null ? "Questions" : topic);

		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		String language = sharepreference.getString("language", "eng");
		String color_code = sharepreference.getString("color_code", "#ffffff");
		// White is left as the layout default; any other saved value must be parseable by
		// Color.parseColor.
		if (!color_code.equals("#ffffff")) {
			findViewById(R.id.rl_display_question).setBackgroundColor(Color.parseColor(color_code));
		}
		int current_font_size = sharepreference.getInt("detail_CA_font_size", 18);

		question = (TextView) findViewById(R.id.question);
		current_total = (TextView) findViewById(R.id.current_total);
		display_hint = (TextView) findViewById(R.id.display_hint);
		mark_favourite = (ImageButton) findViewById(R.id.mark_favourite);
		int[] ll_ids = { R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c, R.id.ll_option_d };
		int[] tv_ids = { R.id.answer_a, R.id.answer_b, R.id.answer_c, R.id.answer_d };
		int[] iv_ids = { R.id.iv_option_a, R.id.iv_option_b, R.id.iv_option_c, R.id.iv_option_d };
		question.setTextSize(current_font_size);
		for (int i = 0; i < 4; i++) {
			// Each listener captures its own code, so tapping row i passes OPTIONS[i].
			final String option = OPTIONS[i];
			ll_options[i] = (RelativeLayout) findViewById(ll_ids[i]);
			tv_answers[i] = (TextView) findViewById(tv_ids[i]);
			iv_options[i] = (ImageView) findViewById(iv_ids[i]);
			tv_answers[i].setTextSize(current_font_size);
			ll_options[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					save_question_ans(option);
				}
			});
		}
		// The show-answer button is hidden because the answer appears only after a choice.
		findViewById(R.id.tv_fifty_fifty).setVisibility(View.GONE);
		findViewById(R.id.b_notepad).setVisibility(View.GONE);
		findViewById(R.id.ib_manu).setVisibility(View.GONE);
		findViewById(R.id.b_show_ans_button).setVisibility(View.GONE);

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		database = dbOpenHelper.openDataBase();

		// the favourites (id 0) come from every category, the rest from this category in the chosen language
		Cursor friendCursor;
		if (server_cat_id == 0) {
			friendCursor = database.rawQuery("SELECT server_id FROM ssc_gk WHERE favourite = 1 ORDER BY server_id ASC", null);
		} else {
			friendCursor = database.rawQuery("SELECT server_id FROM ssc_gk WHERE tag_id = " + server_cat_id
					+ " AND language = ? ORDER BY server_id ASC", new String[] { language });
			// The saved position is read only for a category; a null or non-numeric value starts
			// at question 0.
			Cursor last = database.rawQuery("SELECT last_attampt FROM Category WHERE server_cat_id = " + server_cat_id, null);
			if (last.moveToFirst()) {
				try {
					offset = Integer.parseInt(last.getString(0));
				} catch (Exception e) {
					offset = 0;
				}
			}
			last.close();
		}
		while (friendCursor.moveToNext()) {
			question_ids.add(friendCursor.getInt(0));
		}
		friendCursor.close();
		// A saved position out of range, for example 7 with 5 questions, or any position with an
		// empty list, goes back to the first question.
		if (offset >= question_ids.size()) {
			offset = 0;
		}

		findViewById(R.id.b_next_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With 5 questions offset 4 wraps to 0; Math.max keeps the modulus at 1 when the
				// list is empty.
				offset = (offset + 1) % Math.max(question_ids.size(), 1);
				fillQuestion();
			}
		});
		findViewById(R.id.b_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// From 0 goes to the last index, 4 with 5 questions, or stays 0 when the list is
				// empty.
				offset = offset > 0 ? offset - 1 : Math.max(question_ids.size() - 1, 0);
				fillQuestion();
			}
		});
		mark_favourite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between 0 and 1 for question_id, which fillQuestion set for the question
				// on screen.
				is_favourite = 1 - is_favourite;
				database.execSQL("UPDATE ssc_gk SET favourite = " + is_favourite + " WHERE server_id = " + question_id);
				mark_favourite.setImageResource(is_favourite == 1 ? R.drawable.qp_fav_btn_active : R.drawable.qp_fav_btn_normal);
				Toast.makeText(DisplayQuestionQuestionsTab.this, is_favourite == 1 ? "This question is marked as favourite"
						: "This question is removed from favourite", Toast.LENGTH_SHORT).show();
			}
		});
		fillQuestion();
	}

	/**
	 * Shows the question at offset with fresh options, its position and count, and its favourite
	 * state, and for a category saves that position. An empty list shows a message and hides both
	 * bars and all four options.
	 */
	private void fillQuestion() {
		display_hint.setVisibility(View.GONE);
		if (question_ids.isEmpty()) {
			question.setText("No Question Found :(");
			findViewById(R.id.ll_top_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
			for (int i = 0; i < 4; i++) {
				ll_options[i].setVisibility(View.GONE);
			}
			return;
		}
		question_id = question_ids.get(offset);
		Cursor c = database.rawQuery("SELECT question,option_a,option_b,option_c,option_d,ans,description,favourite,tag_id FROM ssc_gk WHERE server_id = "
				+ question_id, null);
		if (c.moveToFirst()) {
			question.setText(String.valueOf(offset + 1) + ". " + String.valueOf(Html.fromHtml(c.getString(0))).trim());
			for (int i = 0; i < 4; i++) {
				// Columns 1 to 4 are option_a to option_d. Resetting the icon and clickability
				// undoes the marks and the lock that save_question_ans left on the previous
				// question.
				tv_answers[i].setText(String.valueOf(Html.fromHtml(c.getString(i + 1))).trim());
				iv_options[i].setImageResource(OPTION_ICONS[i]);
				ll_options[i].setClickable(true);
			}
			// If no row matches, these keep the previous question's values, as do the texts.
			correct_ans = c.getString(5);
			description = c.getString(6);
			is_favourite = c.getInt(7);
			tag_id = c.getInt(8);
		}
		c.close();
		current_total.setText((offset + 1) + "/" + question_ids.size());
		mark_favourite.setImageResource(is_favourite == 1 ? R.drawable.qp_fav_btn_active : R.drawable.qp_fav_btn_normal);
		if (server_cat_id != 0) {
			// Only the position is saved here; solved_questions is recounted in save_question_ans.
			database.execSQL("UPDATE Category SET last_attampt = '" + offset + "' WHERE server_cat_id = " + server_cat_id);
		}
	}

	/**
	 * Locks all four options and marks them. The correct one always gets the right icon, and the
	 * chosen one gets the wrong icon only if it differs. The others keep their letter icon: with
	 * correct "(B)" and choice "(A)", B is marked right and A wrong.
	 */
	private void save_question_ans(String user_ans) {
		for (int i = 0; i < 4; i++) {
			ll_options[i].setClickable(false);
			if (OPTIONS[i].equals(correct_ans)) {
				iv_options[i].setImageResource(R.drawable.right_ans);
			} else if (OPTIONS[i].equals(user_ans)) {
				iv_options[i].setImageResource(R.drawable.wrong_ans);
			}
		}
		// A wrong choice names the answer code, for example "You are wrong, Correct ans is (B)".
		String hint = user_ans.equals(correct_ans) ? "You are right" : "You are wrong, Correct ans is " + correct_ans;
		// The bold verdict comes first and the description, taken as HTML, follows; a null
		// description adds nothing.
		display_hint.setText(Html.fromHtml("<b>" + hint + "</b><br><br>" + (description == null ? "" : description)));
		display_hint.setTextColor(user_ans.equals(correct_ans) ? Color.parseColor("#5DAD4A") : Color.RED);
		display_hint.setVisibility(View.VISIBLE);

		// The count is recomputed rather than incremented, so answering the same question twice
		// does not raise it. It uses the question's own tag, so in favourites mode the question's
		// category is updated.
		database.execSQL("UPDATE ssc_gk SET is_read = 1 WHERE server_id = " + question_id);
		database.execSQL("UPDATE Category SET solved_questions = (SELECT COUNT(*) FROM ssc_gk WHERE is_read = 1 AND tag_id = " + tag_id
				+ ") WHERE server_cat_id = " + tag_id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection the listeners and helpers share.
		database.close();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
