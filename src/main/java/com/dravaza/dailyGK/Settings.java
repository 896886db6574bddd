/*
 * Lets the user pick a reading text size with a seek bar and a background colour from ten
 * swatches, previews both on one sample text view, and saves them in the default shared
 * preferences under "detail_CA_font_size" and "color_code". onCreate reads the stored values,
 * wires every listener and sends an analytics screen view. The seek bar and the swatches both lead
 * into the same steps: refresh the preview, then commit to preferences. The fields
 * current_font_size and color_code carry the last chosen values between those listeners. Two text
 * views open the account-update and notification screens, and onStart and onStop report the
 * activity to the analytics instance.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

@SuppressLint("NewApi")
public class Settings extends ActionBarActivity {

	/**
	 * Default preferences, assigned in onCreate before any listener is attached; both save paths
	 * write through this one instance.
	 */
	SharedPreferences sharepreference;
	private TextView tv_color_size_text;
	/**
	 * These starting values are replaced in onCreate by the stored ones, or by 18 and "#ffffff"
	 * when nothing has been stored yet.
	 */
	int current_font_size=20;
	 String color_code="#fcf0da";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		// The cast requires the application class to be GoogleAnalyticsApp; any other application
		// class makes onCreate fail with ClassCastException.
		Tracker t = ((GoogleAnalyticsApp) getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER); 
		t.setScreenName(getResources().getString(R.string.app_name)
				+ " Setting page");
		t.send(new HitBuilders.AppViewBuilder().build());

		sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		final TextView tv_update_info = (TextView) findViewById(R.id.tv_update_info);
		tv_update_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						MyAccountUpdate.class);
				startActivity(intent);
			}
		});

		final TextView tv_notification = (TextView) findViewById(R.id.tv_notification);
		tv_notification.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplication(),
						NotoficationSetting.class);
				startActivity(intent);
			}
		});

		// load the saved background color and font size
		 color_code = sharepreference.getString("color_code",
				"#ffffff");	
		current_font_size = sharepreference.getInt("detail_CA_font_size", 18);
		
		SeekBar seekBar1 = (SeekBar) findViewById(R.id.seekBar1);
		final TextView tv_text_size_text = (TextView) findViewById(R.id.tv_text_size_text);
		tv_text_size_text.setText("Text Size ("+current_font_size+")");
		// The bar's progress is the font size minus 14, so the default 18 puts the thumb at 4.
		// onProgressChanged adds the same 14 back, so progress 6 means size 20.
		seekBar1.setProgress(current_font_size-14);
		
		tv_color_size_text = (TextView) findViewById(R.id.tv_text_color_size_display);
		tv_color_size_text.setTextSize(current_font_size);
		tv_color_size_text.setText("Hello,\nThis is sample text...");
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so any
		// stored "color_code" must be in a form it accepts.
		tv_color_size_text.setBackgroundColor(Color.parseColor(color_code));
		
		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The preview and the saved size change only when the drag ends. commit writes
			// synchronously, so the new size is stored before this callback returns.
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				tv_text_size_text.setText("Text Size ("+current_font_size+")");
				tv_color_size_text.setTextSize(current_font_size);
				tv_color_size_text.setText("Hello ,\nThis is sample text...");
				tv_color_size_text.setBackgroundColor(Color.parseColor(color_code));
				SharedPreferences.Editor editor = sharepreference.edit();
				editor.putInt("detail_CA_font_size", current_font_size);
				editor.commit();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}

			// While dragging, this only records the size in the field; nothing is shown or saved
			// until onStopTrackingTouch runs.
			public void onProgressChanged(SeekBar seekBar, int progresValue,
					boolean fromUser) {
				
				 current_font_size = progresValue + 14;
				
			}
		});
		
	
		TextView color1 = (TextView) findViewById(R.id.tv_color1);
		TextView color2 = (TextView) findViewById(R.id.tv_color2);
		TextView color3 = (TextView) findViewById(R.id.tv_color3);
		TextView color4 = (TextView) findViewById(R.id.tv_color4);
		TextView color5 = (TextView) findViewById(R.id.tv_color5);
		TextView color6 = (TextView) findViewById(R.id.tv_color6);
		TextView color7 = (TextView) findViewById(R.id.tv_color7);
		TextView color8 = (TextView) findViewById(R.id.tv_color8);
		TextView color9 = (TextView) findViewById(R.id.tv_color9);
		TextView color10 = (TextView) findViewById(R.id.tv_color10);
		// Each swatch sets one fixed colour code and hands off to save_color_code, which redraws
		// the preview at the current size and stores the code.
		color1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 color_code = "#ffffff";
				save_color_code();

			}
		});
		color2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 color_code = "#faf9e5";
				save_color_code();

			}
		});
		color3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 color_code = "#f4eed9";
				save_color_code();

			}
		});
		color4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#fcf0da";
				save_color_code();

			}
		});
		color5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#eeeef4";
				save_color_code();

			}
		});
		color6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#ffdac8";
				save_color_code();

			}
		});
		color7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#cbe3d3";
				save_color_code();
			}
		});
		color8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#f9fabc";

				save_color_code();
			}
		});
		color9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 color_code = "#ddc69a";
				save_color_code();

			}
		});
		color10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				color_code = "#d6ff89";
				save_color_code();
			}
		});

	}

	/**
	 * Refreshes the sample text with the current size and colour, then commits only color_code.
	 * The font size is saved separately, by the seek bar's stop handler.
	 */
	private void save_color_code() {
		tv_color_size_text.setTextSize(current_font_size);
		tv_color_size_text.setText("Hello ,\nThis is sample text...");
		tv_color_size_text.setBackgroundColor(Color.parseColor(color_code));
        SharedPreferences.Editor editor = sharepreference.edit();
        editor.putString("color_code", color_code);
        editor.commit();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop, so analytics sees when this screen becomes
		// visible and when it stops being visible.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
}
