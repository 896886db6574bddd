/*
 * Shows a deck of flash cards one at a time, with the back (the description) hidden until the card
 * is tapped, and lets the user page through the deck in a loop and flip a card's favourite flag.
 * onCreate loads the deck's server ids once, in ascending order, and restores the saved position.
 * A server_cat_id of 0 gives every favourite card; any other id gives that category's cards in the
 * saved language. fillCard then reads the card at offset and writes the category's progress back.
 * The listeners and fillCard share offset, card_id and is_favourite, and the database opened in
 * onCreate stays open until onDestroy.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;

public class CardsQuestion extends ActionBarActivity {
	private SQLiteDatabase database;
	/**
	 * offset is a 0-based index into card_ids; card_id and is_favourite describe the card on
	 * screen and are refreshed by each fillCard call, which the favourite button relies on.
	 */
	private int server_cat_id, offset = 0, card_id = 0, is_favourite = 0;
	/**
	 * Filled once in onCreate and never changed afterwards, so its size bounds offset for the life
	 * of the screen.
	 */
	private ArrayList<Integer> card_ids = new ArrayList<Integer>();
	private TextView question, current_total, display_hint;
	private ImageButton mark_favourite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.display_question);

		// Records one screen view under this screen's name with the app's tracker.
		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " Flash Card Display");
		t.send(new HitBuilders.AppViewBuilder().build());

		// getExtras() must not be null; a missing server_cat_id reads as 0 and opens the
		// favourites deck.
		server_cat_id = getIntent().getExtras().getInt("server_cat_id");
		getSupportActionBar().setTitle(getIntent().getExtras().getString("topic"));

		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		String language = sharepreference.getString("language", "eng");
		String color_code = sharepreference.getString("color_code", "#ffffff");
		// White is treated as the layout default and not applied; any other saved value must be a
		// colour Color.parseColor accepts, or it throws.
		if (!color_code.equals("#ffffff")) {
			findViewById(R.id.rl_display_question).setBackgroundColor(Color.parseColor(color_code));
		}

		question = (TextView) findViewById(R.id.question);
		current_total = (TextView) findViewById(R.id.current_total);
		display_hint = (TextView) findViewById(R.id.display_hint);
		mark_favourite = (ImageButton) findViewById(R.id.mark_favourite);
		// Front and back share the saved font size, 18 when none is stored.
		question.setTextSize(sharepreference.getInt("detail_CA_font_size", 18));
		display_hint.setTextSize(sharepreference.getInt("detail_CA_font_size", 18));
		// a card has no options: only its front (question) and its back (description)
		int[] hidden = { R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c, R.id.ll_option_d, R.id.tv_fifty_fifty, R.id.b_notepad, R.id.ib_manu };
		for (int id : hidden) {
			findViewById(id).setVisibility(View.GONE);
		}

		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		// Kept in a field because the listeners and fillCard still query and update it after
		// onCreate returns.
		database = dbOpenHelper.openDataBase();

		Cursor friendCursor;
		// The favourites deck ignores language and category and never restores a saved position.
		if (server_cat_id == 0) {
			friendCursor = database.rawQuery("SELECT server_id FROM cards WHERE is_favourite = 1 ORDER BY server_id ASC", null);
		} else {
			friendCursor = database.rawQuery("SELECT server_id FROM cards WHERE tag_id = " + server_cat_id
					+ " AND language = ? ORDER BY server_id ASC", new String[] { language });
			// last_attampt is read as text; a null or non-numeric value lands in the catch and
			// restarts at card 0.
			Cursor last = database.rawQuery("SELECT last_attampt FROM cards_category WHERE server_cat_id = " + server_cat_id, null);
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
			card_ids.add(friendCursor.getInt(0));
		}
		friendCursor.close();
		// A saved position past the end resets to the first card, for example 12 when the category
		// now has 10 cards, or any position when the deck is empty.
		if (offset >= card_ids.size()) {
			offset = 0;
		}

		View.OnClickListener turn_card = new View.OnClickListener() {
			public void onClick(View v) {
				// With an empty deck the back stays hidden.
				if (!card_ids.isEmpty()) {
					display_hint.setVisibility(display_hint.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
				}
			}
		};
		question.setOnClickListener(turn_card);
		findViewById(R.id.b_show_ans_button).setOnClickListener(turn_card);
		findViewById(R.id.b_next_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps forward: with 10 cards, offset 9 becomes 0. Math.max keeps the modulus at
				// 1 on an empty deck, so offset stays 0 instead of dividing by zero.
				offset = (offset + 1) % Math.max(card_ids.size(), 1);
				fillCard();
			}
		});
		findViewById(R.id.b_back_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Wraps backward: 0 goes to the last index, 9 with 10 cards, or stays 0 when the
				// deck is empty.
				offset = offset > 0 ? offset - 1 : Math.max(card_ids.size() - 1, 0);
				fillCard();
			}
		});
		mark_favourite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips between 0 and 1 and writes the new value to card_id, which fillCard set
				// for the card on screen.
				is_favourite = 1 - is_favourite;
				database.execSQL("UPDATE cards SET is_favourite = " + is_favourite + " WHERE server_id = " + card_id);
				mark_favourite.setImageResource(is_favourite == 1 ? R.drawable.qp_fav_btn_active : R.drawable.qp_fav_btn_normal);
				Toast.makeText(CardsQuestion.this, is_favourite == 1 ? "This card is marked as favourite"
						: "This card is removed from favourite", Toast.LENGTH_SHORT).show();
			}
		});
		// First display, at the restored or reset offset.
		fillCard();
	}

	/**
	 * Shows the card at offset with its back hidden, its position and the deck size, and its
	 * favourite state. For a category it then saves progress. An empty deck shows a message and
	 * hides both bars, and nothing is read or written.
	 */
	private void fillCard() {
		display_hint.setVisibility(View.GONE);
		if (card_ids.isEmpty()) {
			question.setText("No Cards Found :(");
			findViewById(R.id.ll_top_bar).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_bar).setVisibility(View.GONE);
			return;
		}
		card_id = card_ids.get(offset);
		Cursor c = database.rawQuery("SELECT question,description,is_favourite FROM cards WHERE server_id = " + card_id, null);
		if (c.moveToFirst()) {
			// The stored markup goes through Html.fromHtml and String.valueOf, which keeps only
			// the text, and is prefixed with the 1-based position: offset 4 shows "5. ".
			question.setText(String.valueOf(offset + 1) + ". " + String.valueOf(Html.fromHtml(c.getString(0))).trim());
			// A null description shows as an empty back.
			display_hint.setText(Html.fromHtml(c.getString(1) == null ? "" : c.getString(1)));
			// If no row matches, the texts and is_favourite keep the previous card's values.
			is_favourite = c.getInt(2);
		}
		c.close();
		current_total.setText((offset + 1) + "/" + card_ids.size());
		mark_favourite.setImageResource(is_favourite == 1 ? R.drawable.qp_fav_btn_active : R.drawable.qp_fav_btn_normal);
		// a category's progress is the furthest card reached, and where it was left
		if (server_cat_id != 0) {
			// MAX stops the count from going down: reaching card 5 after card 8 leaves it at 8.
			// last_attampt always takes the current 0-based offset as text, so the next onCreate
			// reopens on this card.
			database.execSQL("UPDATE cards_category SET solved_questions = MAX(IFNULL(solved_questions, 0), " + (offset + 1)
					+ "), last_attampt = '" + offset + "' WHERE server_cat_id = " + server_cat_id);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection the listeners and fillCard share; nothing may query it after this.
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
		// Starts the library's automatic activity reporting; onStop reports the matching stop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
