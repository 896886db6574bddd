/*
 * Shows one current-affairs article, chosen by its server id, from a local SQLite database in a
 * WebView, together with ad views, a favourite toggle, a 1 to 5 rating, sharing, error reports and
 * links to neighbouring and random articles. The launching intent supplies cat_id, offset, heading
 * and server_id. onCreate counts the selected list, renders the article, then fills the
 * next/previous and recommended links from those values. Every move to another article finishes
 * this activity and starts a new one with fresh extras, so only the database and shared
 * preferences carry state between articles. Rendering marks the article as read, and ratings and
 * error reports are posted to a server on background tasks.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.GoogleAnalyticsApp.TrackerName;
import com.dravaza.dailyGK.helper.CustomAdapterNumbers;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * Implements the gesture listener so touches can be routed through SimpleGestureFilter; the swipe
 * and double-tap callbacks further down do nothing.
 */
@SuppressLint("NewApi")
public class DetailedCurrentAffairsArticleDisplay extends Activity implements SimpleGestureFilter.SimpleGestureListener {

	private String string_heading, string_article;
	/**
	 * language comes from preferences with default "eng" and filters every list query; source and
	 * date are rewritten for display in fillFreinds.
	 */
	String language = "", source, date;
	/**
	 * offset is the zero-based position of the shown article in the list that cat_id selects, and
	 * total is that list's length as set by CountTotal.
	 */
	int offset = 0, total = 0;
	Context context;
	/**
	 * cat_id selects the list: above zero means one category, zero means all articles in the
	 * language, -1 means favourites, and any other value means all articles ordered by
	 * average_rating. A my_local_rating of 0 means unrated, and a nonzero server_rating_id means
	 * the rating has already been posted. previous_id and next_id hold the server ids of the
	 * neighbouring articles.
	 */
	private int cat_id, question_id = 0, is_favourite = 0, total_question_display = 0, current_font_size = 20, my_user_id = 0, my_local_rating = 0, server_rating_id = 0, total_attampt = 0, total_unattampt = 0,
			previous_id = 0, next_id = 0;
	Button current_total;
	private RelativeLayout loading_panel;
	private ImageButton back, next;
	String written_by;
	private SQLiteDatabase database;
	WebView main_article;
	ImageView iv_mark_favourite_icon;
	RatingBar rb_question_rating;
	LinearLayout layout, ll_baner_view;
	Boolean admob_bannerloded = false;

	private SimpleGestureFilter detector;
	/**
	 * share_string is rebuilt as plain text on each render and sent by both share actions.
	 */
	private String article_string = "", heading = "latest Articles", share_string;
	/**
	 * Rebuilt by display_numbers with one map per article, holding the keys Number, que_id and
	 * is_attamp, in the same order as the navigation queries; it backs the go-to grid and the
	 * wrap-around lookups.
	 */
	ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
	HashMap<String, String> map = null;
	private AdView BannerAdView, adView;
	private SharedPreferences sharepreference;
	/**
	 * In night mode the page is drawn white on black; in day mode it uses black text on
	 * color_code.
	 */
	private boolean is_night_enable = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings must be applied before setContentView, or the platform rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.detailed_current_affairs_article_display);

		// Sends one screen-view hit each time the activity is created.
		Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(TrackerName.APP_TRACKER);
		t.setScreenName(getResources().getString(R.string.app_name) + " CA Article Display " + " page");

		t.send(new HitBuilders.AppViewBuilder().build());

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		language = sharepreference.getString("language", "eng");

		loading_panel = (RelativeLayout) findViewById(R.id.loadingPanel);
		iv_mark_favourite_icon = (ImageView) findViewById(R.id.iv_mark_favourite_icon);
		rb_question_rating = (RatingBar) findViewById(R.id.rb_question_rating);
		context = this;
		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults are a font size of 20 and a white day background.
		current_font_size = sharepreference.getInt("detail_CA_font_size", 20);
		color_code = sharepreference.getString("color_code", "#ffffff");
		is_night_enable = sharepreference.getBoolean("is_night_enable", false);
		layout = (LinearLayout) findViewById(R.id.ll_adview);

		// Admob Code
		ll_baner_view = (LinearLayout) findViewById(R.id.ll_baner_view);
		// The two ad views share a single request below; each container stays hidden until its ad
		// loads, and is hidden again if loading fails.
		adView = new AdView(this);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		layout.addView(adView);
		layout.setVisibility(View.GONE);

		BannerAdView = new AdView(this);
		BannerAdView.setAdSize(AdSize.SMART_BANNER);
		BannerAdView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));
		ll_baner_view.addView(BannerAdView);
		ll_baner_view.setVisibility(View.GONE);

		// The request marks the emulator and one listed device as test devices.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("AE757CC62D85F0227C81B69352CA6486").build();
		adView.loadAd(adRequest);
		BannerAdView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				layout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				layout.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}

		});

		BannerAdView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				ll_baner_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {

				ll_baner_view.setVisibility(View.GONE);
				super.onAdFailedToLoad(errorCode);
			}
		});

		main_article = (WebView) findViewById(R.id.main_article);
		current_total = (Button) findViewById(R.id.current_total);
		back = (ImageButton) findViewById(R.id.b_back_button);
		next = (ImageButton) findViewById(R.id.b_next_button);

		// getExtras must not be null. server_id selects the article that fillFreinds renders,
		// while offset only drives the counter and the neighbour lookups.
		cat_id = getIntent().getExtras().getInt("cat_id");
		offset = getIntent().getExtras().getInt("offset");
		heading = getIntent().getExtras().getString("heading");
		question_id = getIntent().getExtras().getInt("server_id");
		TextView tv_heading = (TextView) findViewById(R.id.tv_heading);
		tv_heading.setText(heading);

		// The same database handle serves every query and update in this activity.
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, getResources().getString(R.string.database_name));
		database = dbOpenHelper.openDataBase();

		detector = new SimpleGestureFilter(this, this);

		// Order matters here: total must be set before fillFreinds writes the "n / total" counter
		// and before next_article checks whether a next article exists.
		CountTotal(cat_id);

		fillFreinds(cat_id, offset);
		next_article(cat_id, offset);
		recommonded_articles(cat_id, offset);

		// Adding action to next buttons

		next.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				next_question();
			}

		});

		// Adding action to back buttons

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				previous_question();
			}
		});

		// Opens a grid of numbered articles; tapping a cell jumps straight to that position in the
		// list.
		current_total.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				final Dialog dialog = new Dialog(DetailedCurrentAffairsArticleDisplay.this);
				dialog.setContentView(R.layout.dialog_go_to_numbers);
				dialog.setTitle("Go to question");

				GridView grid_view = (GridView) dialog.findViewById(R.id.grid_view);

				// Runs before the adapter is built so that topic_data and the read and new counts
				// are current.
				display_numbers();

				CustomAdapterNumbers adapter = new CustomAdapterNumbers(DetailedCurrentAffairsArticleDisplay.this, topic_data);

				grid_view.setAdapter(adapter);
				dialog.show();

				TextView tv_attamp_text_value = (TextView) dialog.findViewById(R.id.tv_attamp_text_value);
				tv_attamp_text_value.setText(String.valueOf(total_attampt));
				TextView tv_attamp_text = (TextView) dialog.findViewById(R.id.tv_attamp_text);
				tv_attamp_text.setText("Read");

				TextView tv_new_text_value = (TextView) dialog.findViewById(R.id.tv_new_text_value);
				tv_new_text_value.setText(String.valueOf(total_unattampt));
				TextView tv_new_text = (TextView) dialog.findViewById(R.id.tv_new_text);
				tv_new_text.setText("New");

				grid_view.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
						// The grid position equals the offset because display_numbers lists rows
						// in the same order that the queries below page through.
						offset = position;
						dialog.cancel();
						String query1 = null;

						// Each branch fetches the single row at that offset with the same filter
						// and order as display_numbers; only the server_id column is used.
						if (cat_id > 0) {

							query1 = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions " + " WHERE "
									+ " ( " + "cat_id = " + cat_id + "  AND language = '" + language + "' ) " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + offset;
						} else if (cat_id == 0) {
							query1 = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
									+ "where  language = '" + language + "' " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + offset;
						} else if (cat_id == -1) {
							query1 = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
									+ "where " + "(is_favourite = 1 AND language = '" + language + "') " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + offset;
						} else {
							query1 = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
									+ "where " + "( " + "language = '" + language + "') " + "ORDER BY average_rating DESC LIMIT 1 OFFSET " + offset;
						}

						// If no row comes back, the id stays 0 and the restarted activity shows
						// the "No article" toast.
						int new_question_id = 0;
						Cursor friendCursor111 = database.rawQuery(query1, null);
						friendCursor111.moveToFirst();
						if (!friendCursor111.isAfterLast()) {
							do {
								new_question_id = friendCursor111.getInt(0);
							} while (friendCursor111.moveToNext());
						}
						friendCursor111.close();

						// Restarts rather than re-rendering in place, so onCreate rebuilds the
						// counter, the neighbours and the recommendations for the new position.
						finish();
						Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
						i.putExtra("offset", offset);
						i.putExtra("cat_id", cat_id);
						i.putExtra("heading", heading);
						i.putExtra("server_id", new_question_id);
						startActivity(i);

					}

				});

				TextView tv_cancel_button = (TextView) dialog.findViewById(R.id.tv_cancel_button);
				tv_cancel_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.cancel();
					}
				});
				TextView tv_finish_button = (TextView) dialog.findViewById(R.id.tv_finish_button);
				tv_finish_button.setVisibility(View.GONE);
			}
		});

		ImageButton menu = (ImageButton) findViewById(R.id.ib_manu);
		menu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menu_action();
			}
		});

		ImageView iv_share_question_icon = (ImageView) findViewById(R.id.iv_share_question_icon);
		iv_share_question_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent sharing_intent = new Intent(android.content.Intent.ACTION_SEND);
				sharing_intent.setType("text/plain");
				sharing_intent.putExtra(android.content.Intent.EXTRA_TEXT, share_string);
				startActivity(Intent.createChooser(sharing_intent, "How do you want to share?"));
			}
		});

		ImageView iv_report_error_icon = (ImageView) findViewById(R.id.iv_report_error_icon);
		iv_report_error_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				report_a_bug();
			}
		});

		iv_mark_favourite_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mark_as_favourite();
			}
		});

		final TextView tv_rating_value = (TextView) findViewById(R.id.tv_rating_value);
		rb_question_rating.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float ratingNumber, boolean fromUser) {
				// The float rating is cut to an int and saved to my_rating. The listener does not
				// check fromUser, so the setRating call at the end of fillFreinds also lands here
				// whenever the stored rating differs from the bar's current value.
				my_local_rating = (int) ratingNumber;
				String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set my_rating = " + my_local_rating + " where ( server_id = " + question_id + ")";
				database.execSQL(query2);

				// A post happens only for a rating of 1 or more that has not yet been sent;
				// clearing the rating to 0 never posts.
				if (my_local_rating >= 1 && server_rating_id == 0) {
					try {
						PostRatingToserver gatedata = new PostRatingToserver();
						gatedata.execute();
					} catch (Exception e) {
					}
				}

				// Maps the whole-star value to its label; 0 shows the scale hint.
				switch (my_local_rating) {
				case 1:
					tv_rating_value.setText("Not Important");
					break;
				case 2:
					tv_rating_value.setText("Below Average");
					break;
				case 3:
					tv_rating_value.setText("Average");
					break;
				case 4:
					tv_rating_value.setText("Important");
					break;
				case 5:
					tv_rating_value.setText("Very Important");
					break;
				default:
					tv_rating_value.setText("1.Not Important  5.Very Important");
				}
			}
		});

	}

	/**
	 * Builds the options dialog with night mode, error report, share, text size and rating; each
	 * action closes the dialog first.
	 */
	private void menu_action() {
		final Dialog dialog = new Dialog(DetailedCurrentAffairsArticleDisplay.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_questions_menu);

		// Night Mode
		TableRow tr_night_mode = (TableRow) dialog.findViewById(R.id.tr_night_mode);
		ImageView iv_night_mode_icon = (ImageView) dialog.findViewById(R.id.iv_night_mode_icon);
		// Re-reads the preference so the icon matches the stored mode.
		is_night_enable = sharepreference.getBoolean("is_night_enable", false);
		if (!is_night_enable) {
			iv_night_mode_icon.setImageResource(R.drawable.day_icon);
		} else {
			iv_night_mode_icon.setImageResource(R.drawable.night_icon);
		}

		// Report ERRor
		TableRow tr_report_error = (TableRow) dialog.findViewById(R.id.tr_report_error);
		TableRow tr_share_question = (TableRow) dialog.findViewById(R.id.tr_share_question);
		TextView tv_finish_button = (TextView) dialog.findViewById(R.id.tv_finish_button);

		// Seek Bar
		SeekBar seekBar1 = (SeekBar) dialog.findViewById(R.id.seekBar1);
		final TextView tv_text_size_text = (TextView) dialog.findViewById(R.id.tv_text_size_text);
		tv_text_size_text.setText("Text Size (" + current_font_size + ")");
		// The seek bar runs from size 14 upward, so a font size of 20 appears as progress 6, and
		// onProgressChanged adds the 14 back.
		seekBar1.setProgress(current_font_size - 14);

		// Rate this question
		RatingBar rb_question_rating = (RatingBar) dialog.findViewById(R.id.rb_question_rating);
		// This dialog's rating bar is separate from the one on the page; its value is set before
		// its listener is attached, so opening the dialog does not trigger a write.
		rb_question_rating.setRating(my_local_rating);

		final TextView tv_rating_value = (TextView) dialog.findViewById(R.id.tv_rating_value);

		dialog.show();

		tr_night_mode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				// Flips the mode, saves it, then re-renders, because fillFreinds picks its colours
				// from is_night_enable.
				if (!is_night_enable) {
					is_night_enable = true;
				} else {
					is_night_enable = false;
				}
				Editor edit = sharepreference.edit();
				edit.putBoolean("is_night_enable", is_night_enable);
				edit.commit();

				fillFreinds(cat_id, offset);
			}
		});

		tv_finish_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
			}
		});

		tr_report_error.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				report_a_bug();
			}
		});

		tr_share_question.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.cancel();
				Intent sharing_intent = new Intent(android.content.Intent.ACTION_SEND);
				sharing_intent.setType("text/plain");
				sharing_intent.putExtra(android.content.Intent.EXTRA_TEXT, share_string);
				startActivity(Intent.createChooser(sharing_intent, "How do you want to share?"));

			}
		});

		// onProgressChanged only updates the field. onStopTrackingTouch saves the size and
		// re-renders, so the WebView redraws once per drag rather than at every step.
		seekBar1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				tv_text_size_text.setText("Text Size (" + current_font_size + ")");
				Editor edit = sharepreference.edit();
				edit.putInt("detail_CA_font_size", current_font_size);
				edit.commit();
				fillFreinds(cat_id, offset);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {

				current_font_size = progresValue + 14;

			}
		});

		rb_question_rating.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float ratingNumber, boolean fromUser) {
				// Behaves like the page's rating listener, but also closes the dialog; the label
				// switch runs only once, when the dialog opens.
				my_local_rating = (int) ratingNumber;
				String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set my_rating = " + my_local_rating + " where ( server_id = " + question_id + ")";
				database.execSQL(query2);
				dialog.cancel();
				if (my_local_rating >= 1 && server_rating_id == 0) {
					try {
						PostRatingToserver gatedata = new PostRatingToserver();
						gatedata.execute();
					} catch (Exception e) {
					}
				}
			}
		});

		switch (my_local_rating) {
		case 1:
			tv_rating_value.setText("Not Important");
			break;
		case 2:
			tv_rating_value.setText("Below Average");
			break;
		case 3:
			tv_rating_value.setText("Average");
			break;
		case 4:
			tv_rating_value.setText("Important");
			break;
		case 5:
			tv_rating_value.setText("Very Important");
			break;
		default:
			tv_rating_value.setText("1.Not Important  5.Very Important");
		}

	}

	/**
	 * Holds the day-mode background colour loaded from preferences.
	 */
	private String color_code = "";

	/**
	 * Moves one article back by restarting the activity with the new offset and id.
	 */
	private void previous_question() {
		final WebView rl_question_content = (WebView) findViewById(R.id.main_article);

		TranslateAnimation moveLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		moveLeft.setDuration(300);
		moveLeft.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rl_question_content.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				offset--;
				if (offset < 0) {
					offset = total - 1;
				}

				fillFreinds(cat_id, offset);
				rl_question_content.setVisibility(View.VISIBLE);
			}
		});

		// Usually previous_id is already set by next_article. At the first article the offset
		// wraps to the last one, so offset 0 with total 12 becomes 11, and its id is looked up
		// through display_numbers because next_article set no previous id.
		offset--;
		if (offset < 0) {
			offset = total - 1;
			display_numbers();
			if (offset < topic_data.size()) {
				previous_id = Integer.parseInt(topic_data.get(offset).get("que_id"));
			}
		}

		// finish comes before startActivity, so the back stack does not fill with one activity per
		// article.
		finish();
		Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
		i.putExtra("offset", offset);
		i.putExtra("cat_id", cat_id);
		i.putExtra("heading", heading);
		i.putExtra("server_id", previous_id);
		startActivity(i);

	}

	/**
	 * Moves one article forward by restarting the activity with the new offset and id.
	 */
	private void next_question() {
		final WebView rl_question_content = (WebView) findViewById(R.id.main_article);

		TranslateAnimation moveRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0);
		moveRight.setDuration(300);
		moveRight.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				rl_question_content.setVisibility(View.VISIBLE);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				offset++;
				if (offset > total - 1) {
					offset = 0;
				}

				fillFreinds(cat_id, offset);

				rl_question_content.setVisibility(View.VISIBLE);
			}
		});

		// Past the last article the offset wraps to 0, so offset 11 with total 12 becomes 0, and
		// the first id is read from display_numbers; otherwise next_id comes from next_article.
		offset++;
		if (offset > total - 1) {
			offset = 0;
			display_numbers();
			if (offset < topic_data.size()) {
				next_id = Integer.parseInt(topic_data.get(offset).get("que_id"));
			}
		}
		finish();
		Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
		i.putExtra("offset", offset);
		i.putExtra("cat_id", cat_id);
		i.putExtra("heading", heading);
		i.putExtra("server_id", next_id);
		startActivity(i);

	}

	/**
	 * Toggles the is_favourite column of the current article and mirrors the change in the icon
	 * and the field. The field starts from the value loaded in fillFreinds, so repeated taps
	 * alternate.
	 */
	private void mark_as_favourite() {
		if (is_favourite == 0) {

			String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set is_favourite = 1 where server_id = " + question_id;
			database.execSQL(query2);
			iv_mark_favourite_icon.setImageResource(R.drawable.qp_fav_btn_active);
			Toast.makeText(this, "This question is marked as favourite", Toast.LENGTH_SHORT).show();
			is_favourite = 1;
		} else {
			String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set is_favourite = 0 where server_id = " + question_id;
			database.execSQL(query2);
			iv_mark_favourite_icon.setImageResource(R.drawable.qp_fav_btn_normal);
			Toast.makeText(this, "This question is removed from favourite", Toast.LENGTH_SHORT).show();
			is_favourite = 0;
		}
	}

	/**
	 * Counts the articles read in this category and language and stores the count in the topic's
	 * read_articles column. It does nothing for the all, favourite or rated lists. The parameter
	 * shadows the field.
	 */
	public void save_read_article(int cat_id) {
		if (cat_id > 0) {

			String query1 = "Select count(*) as num " + "FROM detailed_current_affairs_questions " + "WHERE " + "( " + "is_read = 1 AND " + "cat_id = " + cat_id + " AND " + "language = '" + language
					+ "')";

			int total_read_articles = 0;

			Cursor friendCursor = database.rawQuery(query1, null);
			friendCursor.moveToFirst();
			if (!friendCursor.isAfterLast()) {
				do {
					total_read_articles = friendCursor.getInt(0);
				} while (friendCursor.moveToNext());
			}
			friendCursor.close();

			String query2 = "UPDATE " + "detailed_current_affairs_topics" + " set read_articles = " + total_read_articles + "  where id = " + cat_id;
			database.execSQL(query2);

		}
	}

	/**
	 * Rebuilds topic_data and the read and unread tallies for the current list. For example, rows
	 * with is_read 1, 0 and 1 give total_attampt 2 and total_unattampt 1, with Number values 1, 2
	 * and 3.
	 */
	private void display_numbers() {
		total_attampt = 0;
		total_unattampt = 0;

		topic_data.clear();
		String query4 = null;

		// Uses the same cat_id branches and ordering as the offset queries, so the list index
		// matches the offset.
		if (cat_id > 0) {

			query4 = "Select is_read,server_id FROM detailed_current_affairs_questions  WHERE ( cat_id = " + cat_id + " AND language = '" + language + "' ) ORDER BY server_id DESC";
		} else if (cat_id == 0) {
			query4 = "Select is_read,server_id FROM detailed_current_affairs_questions  where language = '" + language + "'  ORDER BY server_id DESC";
		} else if (cat_id == -1) {
			query4 = "Select is_read,server_id " + "FROM detailed_current_affairs_questions " + " where " + "( is_favourite = 1 AND language = '" + language + "')  ORDER BY server_id DESC";
		} else {
			query4 = "Select is_read,server_id FROM detailed_current_affairs_questions  where (  language = '" + language + "')  ORDER BY average_rating DESC";
		}

		Cursor friendCursor = database.rawQuery(query4, null);
		friendCursor.moveToFirst();
		int questions = 0;
		if (!friendCursor.isAfterLast()) {
			do {
				questions++;
				int is_attamp = 0;
				if (friendCursor.getInt(0) == 1) {
					is_attamp = 1;
					total_attampt++;
				}

				else {
					total_unattampt++;
				}
				map = new HashMap<String, String>();

				map.put("Number", String.valueOf(questions));
				map.put("que_id", String.valueOf(friendCursor.getInt(1)));
				map.put("is_attamp", String.valueOf(is_attamp));
				topic_data.add(map);
			} while (friendCursor.moveToNext());
		}
	}

	/**
	 * Sets total to the size of the list. The tag_id parameter is used only in the category
	 * filter, while the branches test the field. 0 and -2 count every article in the language; -1
	 * and any other negative value count favourites.
	 */
	private void CountTotal(int tag_id) {

		String message = "";
		String query = "";

		if (cat_id > 0) {
			query = "Select COUNT(*) as num " + "FROM detailed_current_affairs_questions " + " WHERE " + "( " + "cat_id = " + tag_id + " AND language = '" + language + "' )";
		} else if (cat_id == 0 || cat_id == -2) {
			query = "Select COUNT(*) as num " + "FROM detailed_current_affairs_questions " + " where language = '" + language + "'";
		} else {
			query = "Select COUNT(*) as num " + "FROM detailed_current_affairs_questions " + " where " + "( is_favourite = 1 AND language = '" + language + "')";
		}

		Cursor friendCursor = database.rawQuery(query, null);
		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {
				String name = friendCursor.getString(0);
				message = message + name;
			} while (friendCursor.moveToNext());
		}
		// COUNT(*) returns a single row, so message ends up holding just that number before it is
		// parsed.
		total = Integer.parseInt(message);
		friendCursor.close();
	}

	/**
	 * Finds the articles at offset+1 and offset-1 in the current list, labels the two links, and
	 * wires each to restart on its target; a link is hidden when there is no neighbour. With
	 * offset 4 and total 5, for example, the next link is hidden.
	 */
	private void next_article(int cat_id, int offset) {
		RelativeLayout rl_next_article = (RelativeLayout) findViewById(R.id.rl_next_article);
		RelativeLayout rl_previous_article = (RelativeLayout) findViewById(R.id.rl_previous_article);

		int next_offset = offset + 1;
		if (next_offset < total) {

			String next_que = null;
			if (cat_id > 0) {

				next_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ " WHERE " + " ( " + "cat_id = " + cat_id + "  AND language = '" + language + "' ) " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + next_offset;
			} else if (cat_id == 0) {
				next_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where  language = '" + language + "' " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + next_offset;
			} else if (cat_id == -1) {
				next_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where " + "(is_favourite = 1 AND language = '" + language + "') " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + next_offset;
			} else {
				next_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where " + "( " + "language = '" + language + "') " + "ORDER BY average_rating DESC LIMIT 1 OFFSET " + next_offset;
			}

			Cursor friendCursor1 = database.rawQuery(next_que, null);
			friendCursor1.moveToFirst();
			if (!friendCursor1.isAfterLast()) {
				do {

					next_id = friendCursor1.getInt(0);
					String heading = friendCursor1.getString(1);

					// The local heading shadows the field here, so the list title is captured
					// explicitly; this keeps the restarted activity's title on the list name and
					// not on the article's own heading.
					final String topic = DetailedCurrentAffairsArticleDisplay.this.heading;
					TextView next_article = (TextView) findViewById(R.id.tv_next_article);
					next_article.setText("Next: " + heading);

					rl_next_article.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", next_offset);
							i.putExtra("cat_id", cat_id);
							i.putExtra("heading", topic);
							i.putExtra("server_id", next_id);
							startActivity(i);
						}
					});

				} while (friendCursor1.moveToNext());
			}
			friendCursor1.close();
		} else {
			rl_next_article.setVisibility(View.GONE);
		}

		int previus_offset = offset - 1;
		// A previous article exists only when offset is at least 1.
		if (previus_offset >= 0) {
			final int previus_offset1 = offset - 1;
			String previous_que = null;
			if (cat_id > 0) {

				previous_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ " WHERE " + " ( " + "cat_id = " + cat_id + "  AND language = '" + language + "' ) " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + previus_offset;
			} else if (cat_id == 0) {
				previous_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where  language = '" + language + "' " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + previus_offset;
			} else if (cat_id == -1) {
				previous_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where " + "(is_favourite = 1 AND language = '" + language + "') " + "ORDER BY server_id DESC LIMIT 1 OFFSET " + previus_offset;
			} else {
				previous_que = "Select server_id," + "heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
						+ "where " + "( " + "language = '" + language + "') " + "ORDER BY average_rating DESC LIMIT 1 OFFSET " + previus_offset;
			}

			Cursor friendCursor111 = database.rawQuery(previous_que, null);
			friendCursor111.moveToFirst();
			if (!friendCursor111.isAfterLast()) {
				do {

					previous_id = friendCursor111.getInt(0);
					String heading1 = friendCursor111.getString(1);

					// No local variable shadows heading in this block, so topic2 holds the list
					// title.
					final String topic2 = heading;
					TextView previous_article = (TextView) findViewById(R.id.tv_previous_article);
					previous_article.setText("Previous: " + heading1);

					rl_previous_article.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", previus_offset1);
							i.putExtra("cat_id", cat_id);
							i.putExtra("heading", topic2);
							i.putExtra("server_id", previous_id);
							startActivity(i);
						}
					});

				} while (friendCursor111.moveToNext());
			}
			friendCursor111.close();
		} else {
			rl_previous_article.setVisibility(View.GONE);
		}
	}

	/**
	 * Renders the article whose server id is question_id. The offset parameter only feeds the
	 * counter, and both parameters shadow their fields. The method also sets the share text, marks
	 * the article as read, and syncs the favourite icon and the rating bar.
	 */
	private void fillFreinds(int cat_id, int offset) {

		total_question_display++;

		String query = "Select server_id,heading,article,source,date,is_favourite,written_by,is_read,my_rating,server_rating_id " + "FROM detailed_current_affairs_questions "
				+ "where  server_id  = " + question_id;
		Log.d("Query", query);

		Cursor friendCursor = database.rawQuery(query, null);
		friendCursor.moveToFirst();
		if (!friendCursor.isAfterLast()) {
			do {
				question_id = friendCursor.getInt(0);

				string_heading = friendCursor.getString(1);
				string_article = friendCursor.getString(2);
				source = friendCursor.getString(3);
				// The prefix is added only when the source is non-empty, so no bare label is
				// shown.
				if (source.length() > 0) {
					source = "Source :" + source;
				}
				date = friendCursor.getString(4);
				is_favourite = friendCursor.getInt(5);
				written_by = friendCursor.getString(6);
				my_local_rating = friendCursor.getInt(8);
				server_rating_id = friendCursor.getInt(9);

				SimpleDateFormat sdf;
				Date d1;
				// Converts a yyyy-MM-dd date to the "E, d MMM y" form; if parsing fails, the raw
				// string is shown.
				try {
					sdf = new SimpleDateFormat("yyyy-MM-dd");
					d1 = sdf.parse(date);
					sdf.applyPattern("E, d MMM y");

					date = sdf.format(d1);

				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				// Enables JavaScript and DOM storage and sets UTF-8 text encoding before the HTML
				// is loaded.
				main_article.getSettings().setJavaScriptEnabled(true);
				main_article.getSettings().setPluginState(PluginState.ON);
				main_article.setWebViewClient(new WebViewClient());

				WebSettings webSettings = main_article.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);

				main_article.getSettings().setJavaScriptEnabled(true);
				main_article.getSettings().setDomStorageEnabled(true);
				main_article.getSettings().setDefaultTextEncodingName("utf-8");

				article_string = "";

				int currentapiVersion = android.os.Build.VERSION.SDK_INT;
				WebSettings settings = main_article.getSettings();
				// The zoom percentage is six times the font size, so 20 gives 120 and 14 gives 84;
				// it is applied only on API 14 and above.
				if (currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					settings.setTextZoom(current_font_size * 6);

				}

				String local_back_ground_color = "", local_text_color = "";
				// Color.parseColor throws on a value it cannot parse, so color_code must be a
				// valid colour string such as the "#ffffff" default.
				if (!is_night_enable) {
					local_back_ground_color = color_code;
					local_text_color = "#000000";

				} else {
					local_back_ground_color = "#000000";
					local_text_color = "#FFFFFF";
				}
				TableLayout tl_navigation_buttons = (TableLayout) findViewById(R.id.tl_navigation_buttons);
				tl_navigation_buttons.setBackgroundColor(Color.parseColor(local_back_ground_color));

				// Wraps the heading, a "date : author" line, a rule, and a bordered box containing
				// the article and its source in a body styled with the chosen colours.
				article_string = "<body " + "style=\"background-color:" + local_back_ground_color + ";" + "line-height:1.5;" + "color:" + local_text_color + "\"><h4>" + string_heading + "</h4><div>" + date
						+ " : " + written_by + "</div>" + "<hr>" + "<div style=\"padding:10px;border:2px solid #93E652;text-align: justify;\">" + string_article + "<br>" + source + "</div></body>";

				main_article.loadDataWithBaseURL(null, article_string, "text/html", "utf-8", null);
				main_article.reload();

				// This client shows the loading panel while the page loads, and hides the WebView
				// entirely if loading reports an error.
				main_article.setWebViewClient(new WebViewClient() {

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						loading_panel.setVisibility(View.VISIBLE);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						loading_panel.setVisibility(View.GONE);
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						Log.i("WEB_VIEW_TEST", "error code:" + errorCode);
						super.onReceivedError(view, errorCode, description, failingUrl);
						main_article.setVisibility(View.GONE);

					}

				});

			} while (friendCursor.moveToNext());

		} else {
			// When the id matches no row, the text fields keep their previous values, which are
			// null on a first render.
			Toast.makeText(this, "No article is available to display", Toast.LENGTH_SHORT).show();
		}
		friendCursor.close();

		String description = "";

		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		int my_user_id = sharepreference.getInt("user_id", 0);

		// Shared text is cut to the first 1000 characters when the article is longer
		try {
			// substring throws when the article is shorter than 1000 characters, and the catch
			// then uses the whole text. A 400-character article, for example, is shared in full
			// with no ellipsis.
			description = string_article.substring(0, 1000);
			description = description + "...";

		} catch (Exception e) {
			description = string_article;
		}

		// Built as HTML containing the user id from preferences, then flattened to plain text by
		// Html.fromHtml so that the tags and entities do not appear in the shared message.
		share_string = "Checkout " + string_heading + "<br>" + "By: " + written_by + " @ Brightleaf Labs&trade;" + "<br><br>" + description + "<br>By Brightleaf Labs&trade;<br>"
				+ " Read full article at http://brightleaf.example/app.php?u=" + my_user_id;

		share_string = String.valueOf(Html.fromHtml(share_string));
		// The counter is one-based, so offset 0 with total 25 reads "1 / 25".
		int current = offset + 1;
		current_total.setText(current + " / " + total);

		// Every render marks the article as read, which feeds the tallies in display_numbers and
		// save_read_article.
		String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set is_read = 1 where server_id = " + question_id;
		database.execSQL(query2);

		if (is_favourite == 1) {

			iv_mark_favourite_icon.setImageResource(R.drawable.qp_fav_btn_active);

		} else {
			iv_mark_favourite_icon.setImageResource(R.drawable.qp_fav_btn_normal);

		}
		// Brings the bar in line with the rating stored for this article.
		rb_question_rating.setRating(my_local_rating);

	}

	/**
	 * Fills the four recommendation links with random articles in the current language. Each link
	 * opens its article inside that article's own category list.
	 */
	private void recommonded_articles(int cat_id, int offset) {
		TextView r_article_one = (TextView) findViewById(R.id.tv_r_article_one);
		TextView r_article_two = (TextView) findViewById(R.id.tv_r_article_two);
		TextView r_article_three = (TextView) findViewById(R.id.tv_r_article_three);
		TextView r_article_four = (TextView) findViewById(R.id.tv_r_article_four);

		// The subquery counts articles in the same category and language that have a larger
		// server_id, which gives the article's offset in that category's list ordered by server_id
		// descending. If a category holds ids 50, 40 and 30, for example, picking 30 gives offset
		// 2.
		String query1 = "Select server_id,heading,cat_id,(Select COUNT(*) FROM detailed_current_affairs_questions d WHERE d.cat_id = q.cat_id AND d.language = q.language AND d.server_id > q.server_id) "
				+ "FROM detailed_current_affairs_questions q " + " WHERE " + " ( " + "language = '" + language + "' ) " + "ORDER BY random() " + " DESC LIMIT 4 ";

		int current = 0;
		Cursor friendCursor1 = database.rawQuery(query1, null);
		friendCursor1.moveToFirst();
		if (!friendCursor1.isAfterLast()) {
			do {
				current++;
				// current maps rows 1 to 4 onto the four views; if fewer rows come back, the
				// remaining views keep their layout defaults and get no click handler.
				if (current == 1) {
					final int id = friendCursor1.getInt(0);
					final String topic = friendCursor1.getString(1);
					final int cat_id2 = friendCursor1.getInt(2);
					final int offset2 = friendCursor1.getInt(3);

					r_article_one.setText(topic);
					r_article_one.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", offset2);
							i.putExtra("cat_id", cat_id2);
							i.putExtra("heading", topic);
							i.putExtra("server_id", id);
							startActivity(i);
						}
					});
				}

				if (current == 2) {
					final int id = friendCursor1.getInt(0);
					final String topic = friendCursor1.getString(1);
					final int cat_id2 = friendCursor1.getInt(2);
					final int offset2 = friendCursor1.getInt(3);
					r_article_two.setText(topic);
					r_article_two.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", offset2);
							i.putExtra("cat_id", cat_id2);
							i.putExtra("heading", topic);
							i.putExtra("server_id", id);
							startActivity(i);
						}
					});
				}

				if (current == 3) {
					final int id = friendCursor1.getInt(0);
					final String topic = friendCursor1.getString(1);
					final int cat_id2 = friendCursor1.getInt(2);
					final int offset2 = friendCursor1.getInt(3);
					r_article_three.setText(topic);
					r_article_three.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", offset2);
							i.putExtra("cat_id", cat_id2);
							i.putExtra("heading", topic);
							i.putExtra("server_id", id);
							startActivity(i);
						}
					});
				}

				if (current == 4) {
					final int id = friendCursor1.getInt(0);
					final String topic = friendCursor1.getString(1);
					final int cat_id2 = friendCursor1.getInt(2);
					final int offset2 = friendCursor1.getInt(3);
					r_article_four.setText(topic);
					r_article_four.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							finish();
							Intent i = new Intent(getApplicationContext(), DetailedCurrentAffairsArticleDisplay.class);
							i.putExtra("offset", offset2);
							i.putExtra("cat_id", cat_id2);
							i.putExtra("heading", topic);
							i.putExtra("server_id", id);
							startActivity(i);
						}
					});
				}

			} while (friendCursor1.moveToNext());
		}
		friendCursor1.close();
	}

	/**
	 * Shows a dialog for describing an error in the article. Submitting needs at least three
	 * characters after cleanup and then posts the text on a background task.
	 */
	private void report_a_bug() {
		try {
			final Dialog dialog = new Dialog(DetailedCurrentAffairsArticleDisplay.this);
			dialog.setContentView(R.layout.dialog_report_a_bug);
			dialog.setTitle("Report an error in question");
			final EditText input_button = (EditText) dialog.findViewById(R.id.dialod_input_error_detail);
			TextView go_to_button = (TextView) dialog.findViewById(R.id.b_go_to_button);
			TextView cancel_button = (TextView) dialog.findViewById(R.id.b_cancel_button);

			dialog.show();

			cancel_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();

				}
			});
			go_to_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
					String explaination = input_button.getText().toString();
					// Trims the text and collapses any run of line breaks into a single newline,
					// so "  a\r\n\r\nb " becomes "a\nb".
					explaination = explaination.trim().replaceAll("[\r\n]+", "\n");
					if (explaination.length() >= 3) {
						dialog.dismiss();
						PostErorrToServer gatedata = new PostErorrToServer(explaination);
						gatedata.execute();
					} else {
						Toast.makeText(DetailedCurrentAffairsArticleDisplay.this, "Please explain issue...", Toast.LENGTH_SHORT).show();
					}

				}

			});
		} catch (Exception e) {
		}
	}

	/**
	 * Runs postdevice_details off the main thread. Exceptions are only printed, and the thank-you
	 * toast appears when the task ends whether or not the post succeeded.
	 */
	class PostErorrToServer extends AsyncTask<Void, Void, Void> {
		String error;

		public PostErorrToServer(String error) {
			this.error = error;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				postdevice_details(error);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Toast.makeText(DetailedCurrentAffairsArticleDisplay.this, "Thanks for reporting error...", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Posts the article id, the error text and the stored user details as a UTF-8 form. Missing
	 * preferences are sent as 0 or as empty strings, and the response body is read but not used.
	 * The method must run off the main thread, because newer Android versions reject network calls
	 * made there.
	 */
	private void postdevice_details(String error) throws ClientProtocolException, IOException {
		HttpClient myClient = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://quizhub.example/brightleaf/android_apps/current_affairs/post_wrong_questions.php");
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

		parameters.add(new BasicNameValuePair("id", String.valueOf(question_id)));
		parameters.add(new BasicNameValuePair("error_detail", error));
		parameters.add(new BasicNameValuePair("user_id", String.valueOf(sharepreference.getInt("user_id", 0))));
		parameters.add(new BasicNameValuePair("email", sharepreference.getString("useremail", "")));
		parameters.add(new BasicNameValuePair("device_id", sharepreference.getString("device_id", "")));
		parameters.add(new BasicNameValuePair("app_package", sharepreference.getString("app_package", "")));

		post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

		HttpResponse response = myClient.execute(post);
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		String bufferedStringChunk = null;
		StringBuilder sb = new StringBuilder();
		while ((bufferedStringChunk = bufferedReader.readLine()) != null) {
			sb.append(bufferedStringChunk);
		}
	}

	/**
	 * The detector sees each event before normal dispatch, so gestures are noticed even when a
	 * child view such as the WebView consumes the touch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent me) {
		this.detector.onTouchEvent(me);
		// Call onTouchEvent of SimpleGestureFilter class
		return super.dispatchTouchEvent(me);
	}

	/**
	 * Every direction is handled as a no-op, so swipes do not change the article.
	 */
	@Override
	public void onSwipe(int direction) {

		switch (direction) {

		case SimpleGestureFilter.SWIPE_RIGHT:
			break;
		case SimpleGestureFilter.SWIPE_LEFT:
			break;
		case SimpleGestureFilter.SWIPE_DOWN:

			break;
		case SimpleGestureFilter.SWIPE_UP:

			break;

		}
	}

	@Override
	public void onDoubleTap() {

	}

	/**
	 * Forwards resume to both ad views; onPause and onDestroy forward the matching lifecycle
	 * calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}

		if (BannerAdView != null) {
			BannerAdView.resume();
		}

	}

	/**
	 * The category's read count is saved before leaving, so the topic list sees the articles read
	 * in this visit.
	 */
	@Override
	public void onBackPressed() {

		save_read_article(cat_id);

		super.onBackPressed();
		finish();
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}

		if (BannerAdView != null) {
			BannerAdView.pause();
		}

		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null) {
			adView.destroy();
		}

		if (BannerAdView != null) {
			BannerAdView.destroy();
		}

		super.onDestroy();
	}

	/**
	 * Posts the current rating and stores the id the server returns. The fields are read when the
	 * task runs, so it uses the values current at that moment.
	 */
	class PostRatingToserver extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("Posting rating", "Server_id = " + question_id + " / rating = " + my_local_rating);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Checked again at run time; if an id is already set, the task skips the post and only
			// logs.
			if (server_rating_id == 0) {
				try {
					String url = "http://quizhub.example/brightleaf/android_apps/current_affairs/post_question_rating.php";
					HttpClient myClient = new DefaultHttpClient();
					HttpPost post = new HttpPost(url);

					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(DetailedCurrentAffairsArticleDisplay.this);
					int user_id = sharepreference.getInt("user_id", 0);

					parameters.add(new BasicNameValuePair("que_id", String.valueOf(question_id)));
					parameters.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
					parameters.add(new BasicNameValuePair("rating", String.valueOf(my_local_rating)));

					post.setEntity(new UrlEncodedFormEntity(parameters, HTTP.UTF_8));

					// Execute the HTTP Post Request
					HttpResponse response = myClient.execute(post);
					BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

					String bufferedStringChunk = null;
					StringBuilder sb = new StringBuilder();

					while ((bufferedStringChunk = bufferedReader.readLine()) != null) {
						sb.append(bufferedStringChunk);
					}
					try {
						// The response body is expected to be a bare integer id; anything else
						// leaves server_rating_id at 0.
						server_rating_id = Integer.parseInt(sb.toString().trim());
					} catch (NumberFormatException nfe) {
						nfe.printStackTrace();
					}

				} catch (Exception e) {
				}
			} else {
				Log.d("Return from server", "Rating Already send");
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Writes the id back to the row, so a later render loads a nonzero server_rating_id
			// and further ratings of this article are not posted again.
			String query2 = "UPDATE " + "detailed_current_affairs_questions" + " set server_rating_id = " + server_rating_id + " where ( server_id = " + question_id + ")";
			database.execSQL(query2);

		}

	}

	/**
	 * Reports the activity's start and stop to analytics so that sessions are tracked.
	 */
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
