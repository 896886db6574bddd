/*
 * Builds a statistics screen for the app user. It shows profile text from the default shared
 * preferences, two pie charts for read versus unread theory articles and solved versus unsolved
 * questions, and a bar chart of minutes spent per day, all counted from a local SQLite database.
 * onCreate opens the database into the shared field, sizes the header to the screen, then
 * configures each chart and fills it through setTheoryData, setQuestionData and SetDailyTimedata.
 * Those three methods read from that field, so the database must be opened before them. onResume
 * reloads the profile text, and onDestroy closes the database.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;

public class MyAccount extends ActionBarActivity {

	/**
	 * Opened in onCreate before any chart is filled and closed in onDestroy; setTheoryData,
	 * setQuestionData and SetDailyTimedata all query through it.
	 */
	SQLiteDatabase database;

	private PieChart TheoryChart;
	private PieChart QuestionChart;
	private BarChart DailyTimeSpent;

	/**
	 * Holds the last name read from preferences; both onCreate and onResume overwrite it.
	 */
	private String user_name_text;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_account);



		// Google Analytics
		Tracker t = ((GoogleAnalyticsApp) this.getApplication())
				.getTracker(GoogleAnalyticsApp.TrackerName.APP_TRACKER);
		// The screen name is the app_name resource followed by a fixed suffix, and the view hit
		// sent next is recorded under that name.
		t.setScreenName(getResources().getString(R.string.app_name)
				+ " My Account page");

		t.send(new HitBuilders.AppViewBuilder().build());

		//Create Action Bar
		getSupportActionBar().setTitle("My Activity");


		//OpenDataBase
		ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this,
				this.getResources().getString(R.string.database_name));
		database = dbOpenHelper.openDataBase();

		//Textview
		TextView UserSince = (TextView) findViewById(R.id.tv_rank_value);
		TextView user_name = (TextView) findViewById(R.id.tv_user_name);
		TextView user_location  = (TextView) findViewById(R.id.tv_user_location);
		


		//shared preference
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		// The defaults apply while the update form has never saved these keys; onResume reads the
		// same three keys with the same defaults.
		user_name_text = sharepreference.getString("username", "GkUser");	
		String user_location_text = sharepreference.getString("userlocation", "India");	
		String userSince = sharepreference.getString("user_since", "Jan 1, 2015");
		
	


		//sets Textview
		user_name.setText(user_name_text);
		user_location.setText(user_location_text);
		UserSince.setText(userSince);
	
		
		//Update info textview on click
		TextView tv_update_info = (TextView)findViewById(R.id.tv_update_info);
		tv_update_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the edit form; when the user comes back, onResume here shows whatever that
				// form saved.
				Intent intent = new Intent(getApplication(), MyAccountUpdate.class);
				startActivity(intent);
			}
		});
		
		//get Screen Size
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		int screen_height;
		int	screen_width;


		// Display.getSize exists only from HONEYCOMB_MR2 (API 13), so older devices use the older
		// getWidth and getHeight calls, and newer ones fill a Point.
		if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
			Display display = getWindowManager().getDefaultDisplay();
			screen_width = display.getWidth();
			screen_height = display.getHeight();
		} else {
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			screen_width = size.x;
			screen_height = size.y;
		}

	
		//Set Dimension for header layout
		RelativeLayout rl_quiz_result_summary_layout = (RelativeLayout) findViewById(R.id.rl_quiz_result_summary_layout);
		ViewGroup.LayoutParams params = rl_quiz_result_summary_layout.getLayoutParams();
		// The header takes the screen height divided by 3.5, truncated to an int; on a
		// 1920-pixel-high screen that is 548.57, stored as 548.
		params.height = (int) (screen_height / 3.5);
		params.width = screen_width;
		rl_quiz_result_summary_layout.setLayoutParams(params);
		
		//image Icon
		RelativeLayout rl_image_layout = (RelativeLayout)findViewById(R.id.rl_image_layout);
		// This check uses <= while the size check uses <, so on API 13 itself the getSize branch
		// runs and the image layout is still hidden.
		if(currentapiVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			rl_image_layout.setVisibility(View.GONE);
		}
		
		
		
		
		
		//Theory chart  Set Theory chart
		{
			TheoryChart = (PieChart) findViewById(R.id.pie_chert_theory);
			// With percent values on, each slice is shown as its share of the total, and the
			// PercentFormatter set in setTheoryData adds the percent sign.
			TheoryChart.setUsePercentValues(true);
			TheoryChart.setDescription("");
			
			
			TheoryChart.setDragDecelerationFrictionCoef(0.95f);
			
			// Draws a solid pie with no center hole and no center text.
			TheoryChart.setDrawHoleEnabled(false);
			TheoryChart.setHoleColorTransparent(true);
			TheoryChart.setTransparentCircleColor(Color.WHITE);
			TheoryChart.setTransparentCircleAlpha(110);
			TheoryChart.setHoleRadius(58f);
			TheoryChart.setTransparentCircleRadius(61f);
			TheoryChart.setDrawCenterText(false);
			TheoryChart.setRotationAngle(0);
			
			// enable rotation of the chart by touch
			TheoryChart.setRotationEnabled(true);
			
			
			//Read vs new articles
			setTheoryData(1, 100);
			
			
			// Slices grow in over 1500 ms with an ease-in-out curve.
			TheoryChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		}
		//Questions Chart Set Questions Chart
		{
			QuestionChart = (PieChart) findViewById(R.id.pie_chert_questions);
			QuestionChart.setUsePercentValues(true);
			QuestionChart.setDescription("");
			
			
			QuestionChart.setDragDecelerationFrictionCoef(0.95f);
			
			QuestionChart.setDrawHoleEnabled(false);
			QuestionChart.setHoleColorTransparent(true);
			QuestionChart.setTransparentCircleColor(Color.WHITE);
			QuestionChart.setTransparentCircleAlpha(110);
			QuestionChart.setHoleRadius(58f);
			QuestionChart.setTransparentCircleRadius(61f);
			QuestionChart.setDrawCenterText(false);
			QuestionChart.setRotationAngle(0);
			
			// enable rotation of the chart by touch
			QuestionChart.setRotationEnabled(true);
			
			
			//Solved vs new questions
			setQuestionData(1, 100);			
			
			QuestionChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);
		}
		
		
		//Daily Time Spent

		// Setup bar chart view from id
		DailyTimeSpent = (BarChart) findViewById(R.id.bar_daily_time_spent);

		// no description text
		DailyTimeSpent.setDescription("");

		// Value labels are drawn only while 60 or fewer entries are visible; SetDailyTimedata also
		// turns values off on its data set.
		DailyTimeSpent.setMaxVisibleValueCount(60);
		DailyTimeSpent.setPinchZoom(false);
		DailyTimeSpent.setDrawBarShadow(false);
		DailyTimeSpent.setDrawGridBackground(false);
		
		XAxis xAxis = DailyTimeSpent.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setSpaceBetweenLabels(0);
		xAxis.setDrawGridLines(false);
		// Data are loaded after the x axis is configured and before the animation below starts.
		SetDailyTimedata();
	
		DailyTimeSpent.getAxisLeft().setDrawGridLines(false);
		DailyTimeSpent.animateY(2000);
		
		Legend l = DailyTimeSpent.getLegend();
		// Hides the legend, which would only show the single set label "Data Set".
		l.setEnabled(false);

	}

	
	// Set Daily Time spent
	
	private void SetDailyTimedata(){
			
			// The first query's count sizes both arrays, and the second query fills one slot per
			// row in id order, so each index pairs a day's minutes with its date.
			int total_count =  0;
			String query11 = "Select COUNT(*) as num from daily_time_spent";
			
			Cursor friendCursor11 = database.rawQuery(query11, null);
			friendCursor11.moveToFirst();
			// COUNT(*) returns one row, so this loop body runs once; total_count stays 0 for an
			// empty table, which gives empty arrays, an empty chart and a summary of 0 days.
			if (!friendCursor11.isAfterLast()) {
				do {

					total_count  =friendCursor11.getInt(0);
					
				} while (friendCursor11.moveToNext());
			}
			friendCursor11.close();
	
			
			int minutes_spent[] = new int[total_count];
			String date[] = new String[total_count];
			
			
			// time spent per day (seconds) and its date
			int total_time_spent = 0;
			String query111 = "Select time_diffrence,date from daily_time_spent   ORDER BY id ASC";
			int j = 0;
			Cursor friendCursor111 = database.rawQuery(query111, null);
			
			friendCursor111.moveToFirst();
			if (!friendCursor111.isAfterLast()) {
				do {
	
					// Integer division by 60 truncates, so a stored 125 gives 2 and any value
					// under 60 gives a zero-height bar.
					minutes_spent[j] = friendCursor111.getInt(0)/60;
					// The total adds the undivided values and truncates only once in the summary:
					// two rows of 90 give bars of 1 and 1 but a total of 180, shown as 3 minutes.
					total_time_spent+= friendCursor111.getInt(0);
					date[j] = friendCursor111.getString(1);
					
					j++;

				} while (friendCursor111.moveToNext());
			}
			friendCursor111.close();
			
			
		
			

			ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
			
			for (int i = 0; i < total_count; i++) {
					// Each bar uses its row index as x position, matching the date label at the
					// same index in xVals.
					yVals1.add(new BarEntry(minutes_spent[i], i));
			}

			ArrayList<String> xVals = new ArrayList<String>();

			for (int i = 0; i < total_count; i++) {
				xVals.add(date[i]);
			}

			
			BarDataSet set1;
				set1 = new BarDataSet(yVals1, "Data Set");
				// The preset palette is applied in turn, one color per bar, repeating when there
				// are more bars than colors.
				set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
				
				set1.setDrawValues(false);

				ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
				dataSets.add(set1);
				
				BarData data = new BarData(xVals, dataSets);
				
				DailyTimeSpent.setData(data);
				DailyTimeSpent.invalidate();
			
			// Add text to textview
			TextView  tv_daily_time_value  = (TextView)findViewById(R.id.tv_daily_time_value);
			
			
			// Days Since Install is the row count of daily_time_spent, and the total is truncated
			// to whole minutes.
			tv_daily_time_value.setText("Days Since Install : " + String.valueOf(total_count) + "\nTotal Time Spent : " + String.valueOf(total_time_spent/60) + " Minute");

	}
	
	// Theory Chart Related.
	private void setTheoryData(int count, float range) {
		
		// Both counts stay 0 if a query returns no row; the chart then shows two slices, New as
		// total minus read and Read, so 40 articles with 10 read show 75 % and 25 %.
		int total_articles = 0;
		int read_articles = 0;
		
		
		/* get no of read articles  */
		{
			
			String query11 = "Select COUNT(*) as num from theory where is_read  = 1";
			
			Cursor friendCursor11 = database.rawQuery(query11, null);
			friendCursor11.moveToFirst();
			if (!friendCursor11.isAfterLast()) {
				do {

					read_articles  =friendCursor11.getInt(0);
					
				} while (friendCursor11.moveToNext());
			}
			friendCursor11.close();	// close the cursor
		}
		
		/* get no of total articles  */
		{
			
			String query111 = "Select COUNT(*) as num from theory";
			
			Cursor friendCursor111 = database.rawQuery(query111, null);
			friendCursor111.moveToFirst();
			if (!friendCursor111.isAfterLast()) {
				do {

					total_articles  =friendCursor111.getInt(0);
					
				} while (friendCursor111.moveToNext());
			}
			friendCursor111.close();	// close the cursor
		}
		
		
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		// Entry indexes 0 and 1 line up with the labels New and Read added below and with the two
		// colors in the same order.
		yVals1.add(new Entry(total_articles-read_articles, 0));
		yVals1.add(new Entry(read_articles, 1));

		ArrayList<String> xVals = new ArrayList<String>();

		xVals.add("New");
		xVals.add("Read");

		
		
		
		/* Desing of Graph */
		 PieDataSet dataSet = new PieDataSet(yVals1, "");
		 dataSet.setSliceSpace(3f);
		 dataSet.setSelectionShift(5f);		 
		 
		 ArrayList<Integer> colors = new ArrayList<Integer>();
		  
		 
		 
		 // The first color goes to the New slice, the second to Read.
		 colors.add(Color.parseColor("#FDD238"));
		 colors.add(Color.parseColor("#37BEBA"));
		 
		 
		 
		 dataSet.setColors(colors);
		 
		 
		 //create data
		 PieData data = new PieData(xVals, dataSet);
		 // Because the chart uses percent values, the values arriving here are shares, and this
		 // formatter labels them with a percent sign.
		 data.setValueFormatter(new PercentFormatter());
		 data.setValueTextSize(13f);
		 data.setValueTextColor(Color.BLACK);

		 TheoryChart.setData(data);

		 // undo all highlights
		 TheoryChart.highlightValues(null);
		 TheoryChart.invalidate();
		 // Ends Here
		 
		 //Add total articles to Textview
		 TextView  tv_theory_total_value  = (TextView)findViewById(R.id.tv_theory_total_value);
		// Shows the raw total, since the slices themselves show only percentages.
		tv_theory_total_value.setText("Total Articles : " + String.valueOf(total_articles));

	}
	
	
	// Questions Chart Related
	private void setQuestionData(int count, float range) {
		
		// Follows the same steps as setTheoryData against the ssc_gk table and labels the is_read
		// share Solved; 120 questions with 30 solved show 75 % New and 25 % Solved.
		int total_questions = 0;
		int read_questions = 0;
		
		
		/* get no of solved questions  */
		{
		

			
			String query11 = "Select COUNT(*) as num from ssc_gk where is_read  = 1";
			
			Cursor friendCursor11 = database.rawQuery(query11, null);
			friendCursor11.moveToFirst();
			if (!friendCursor11.isAfterLast()) {
				do {

					read_questions  =friendCursor11.getInt(0);
					
				} while (friendCursor11.moveToNext());
			}
			friendCursor11.close();	// close the cursor
		}
		
		/* get no of total questions  */
		{
			
			String query111 = "Select COUNT(*) as num from ssc_gk";
			
			Cursor friendCursor111 = database.rawQuery(query111, null);
			friendCursor111.moveToFirst();
			if (!friendCursor111.isAfterLast()) {
				do {

					total_questions  =friendCursor111.getInt(0);
					
				} while (friendCursor111.moveToNext());
			}
			friendCursor111.close();	// close the cursor
		}
		
		

		
		
		/* Desing of Graph */ 
		
		
		
		
		 ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		 // New is total minus solved; index 0 takes the first color below and index 1 the second.
		 yVals1.add(new Entry(total_questions-read_questions, 0));
		 yVals1.add(new Entry(read_questions, 1));

		 //uplod xvallues
		 ArrayList<String> xVals = new ArrayList<String>();

		 xVals.add("New");
		 xVals.add("Solved");

		 PieDataSet dataSet = new PieDataSet(yVals1, "");
		 dataSet.setSliceSpace(3f);
		 dataSet.setSelectionShift(5f);		 
		 
		 ArrayList<Integer> colors = new ArrayList<Integer>();
		  
		 
		 
		 colors.add(Color.parseColor("#F7941E"));
		 colors.add(Color.parseColor("#00AEEF"));
		 
		 
		 
		 
		 dataSet.setColors(colors);
		 
		 
		 //create data
		 PieData data = new PieData(xVals, dataSet);
		 data.setValueFormatter(new PercentFormatter());
		 data.setValueTextSize(13f);
		 data.setValueTextColor(Color.BLACK);

		 QuestionChart.setData(data);

		 // undo all highlights
		 QuestionChart.highlightValues(null);
		 QuestionChart.invalidate();
		 // Ends Here
		 
		 TextView  tv_questions_total_value  = (TextView)findViewById(R.id.tv_questions_total_value);
		// Shows the raw total, since the slices show only percentages.
		tv_questions_total_value.setText("Total Questions :  " + String.valueOf(total_questions));

	}
	
	
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyAccount.this.finish();
	}
	
	@Override
	public void onResume() {
		// Repeats the profile read from onCreate because onResume also runs when returning from
		// MyAccountUpdate, which may have saved new values; the charts are not reloaded here.
		super.onResume();
		//Textview
		TextView UserSince = (TextView) findViewById(R.id.tv_rank_value);
		TextView user_name = (TextView) findViewById(R.id.tv_user_name);
		TextView user_location  = (TextView) findViewById(R.id.tv_user_location);
		
		
		//shared preference
		SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
		user_name_text = sharepreference.getString("username", "GkUser");	
		String user_location_text = sharepreference.getString("userlocation", "India");	
		String userSince = sharepreference.getString("user_since", "Jan 1, 2015");
		
		//sets Textview
		user_name.setText(user_name_text);
		user_location.setText(user_location_text);
		UserSince.setText(userSince);
	

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Using gma for google analytics
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection opened in onCreate; no chart method may query after this.
		database.close();
	}

}
