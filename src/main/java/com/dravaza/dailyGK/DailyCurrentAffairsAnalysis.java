/*
 * Shows a results-analysis screen for one finished quiz list. It reads answers, timings and past
 * scores from a local SQLite database chosen by the "type" extra. onCreate opens the database and
 * counts correct, wrong and unattempted answers. It then either shows a profile form, when no real
 * user name is saved, or calls display_analytics directly. display_analytics starts a background
 * download of the leaderboard into a WebView, fills a per-question time chart and a
 * recent-accuracy chart, and builds a recommendation text from averages that setAccuracydata
 * leaves in fields. Submitting a valid profile posts it in the background, saves it to default
 * SharedPreferences on success, then shows the same analytics.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;
import com.dravaza.dailyGK.helper.JSONParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding both the profile form and the result details; the two ScrollViews are swapped
 * with GONE/VISIBLE so only one of them is visible at a time.
 */
public class DailyCurrentAffairsAnalysis extends ActionBarActivity {

    /**
     * Opened once in onCreate and then queried by count_questions, setTimeData and
     * setAccuracydata, so none of those may run before it is set.
     */
    private SQLiteDatabase database;
    /**
     * List id from the intent; it selects rows in both tables and is sent to the leaderboard
     * service.
     */
    private int server_cat_id;
    private BarChart barChart;
    private HorizontalBarChart mChart;
    private EditText et_user_name, et_user_email,et_user_mobile,et_user_location;
    /**
     * Profile values loaded from preferences in onCreate, replaced by the form input, then posted
     * and saved by UpdateuserInfo.
     */
    private String user_name_text = "", user_location = "", user_mobile = ""
            , user_email = "", user_sex = "";
    /**
     * Read from preferences with 0 as the default and posted back unchanged; the form never edits
     * it.
     */
    private int user_id;
    private RadioGroup rg_user_sex;
    /**
     * Bound as the ? parameter in every query and appended to the leaderboard URL.
     */
    private String list_type;

    /**
     * Reads the extras "type", "list_server_id" and "list_type" with no null check, so the
     * launching intent must carry them.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daily_current_affairs_result_analysis);

        // Get tracker.
        Tracker t = ((GoogleAnalyticsApp) this.getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(getResources().getString(R.string.app_name)
                + " CA Analysis page");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        // The current-affairs question database is the default; only type "online_quiz" switches
        // to the online quiz database, and any other value keeps the default.
        String DB_NAME = getResources().getString(R.string.ca_quiz_db_name);
        type = getIntent().getExtras().getString("type");
        if (type.equals("online_quiz")) {
            DB_NAME = getResources().getString(R.string.online_quiz_db_name);
        }

        server_cat_id = getIntent().getExtras().getInt("list_server_id");
        list_type = getIntent().getExtras().getString("list_type");

        // The defaults matter: a missing "username" yields "DemoUser", which the check below
        // treats as having no profile.
        SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
        user_name_text = sharepreference.getString("username", "DemoUser");
        user_email = sharepreference.getString("useremail", "");
        user_location = sharepreference.getString("userlocation", "India");
        user_id = sharepreference.getInt("user_id", 0);
        user_sex = sharepreference.getString("user_sex", "Male");


        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();


        // Must run before total_questions is computed below, because it fills the three counters
        // that are summed there.
        count_questions();

        TextView tv_correct_value = (TextView) findViewById(R.id.tv_correct_value);
        TextView tv_wrong_value = (TextView) findViewById(R.id.tv_wrong_value);
        TextView tv_unattampt_value = (TextView) findViewById(R.id.tv_unattampt_value);

        tv_correct_value.setText(String.valueOf(total_correct_ans));
        tv_wrong_value.setText(String.valueOf(total_wrong_ans));
        tv_unattampt_value.setText(String.valueOf(total_unattampt_ans));


        // Example: 12 correct, 5 wrong and 3 unattempted give 20, which later sizes the time array
        // and sets the number of bars in setTimeData.
        total_questions = (total_correct_ans + total_wrong_ans + total_unattampt_ans);

        sv_update_info = (ScrollView) findViewById(R.id.sv_update_info);
        sv_result_details = (ScrollView) findViewById(R.id.sv_result_details);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_user_email = (EditText) findViewById(R.id.et_user_email);
        et_user_mobile = (EditText) findViewById(R.id.et_user_mobile);
        et_user_location = (EditText) findViewById(R.id.et_user_location);
        rg_user_sex = (RadioGroup) findViewById(R.id.rg_user_sex);

        // Any saved name other than the placeholder or an empty string skips the form and goes
        // straight to the analytics.
        if (user_name_text.equals("DemoUser") || user_name_text.equals("")) {

            sv_result_details.setVisibility(View.GONE);
            sv_update_info.setVisibility(View.VISIBLE);

            // An already saved email is kept: the field is hidden, and the click handler reads it
            // only while user_email is still empty.
            if (!user_email.equals("")) {
                et_user_email.setVisibility(View.GONE);
            }

            TextView b_go_to_button = (TextView) findViewById(R.id.b_go_to_button);
            b_go_to_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    user_name_text = et_user_name.getText().toString();
                    // Collapses every run of CR/LF characters into one newline, so "a\r\n\r\nb"
                    // becomes "a\nb"; the email, mobile and location inputs get the same
                    // treatment.
                    user_name_text = user_name_text.replaceAll("[\r\n]+", "\n");
                    if (user_email.equals("")) {
                        user_email = et_user_email.getText().toString();
                        user_email = user_email.replaceAll("[\r\n]+", "\n");
                    }
                    user_mobile = et_user_mobile.getText().toString();
                    user_mobile = user_mobile.replaceAll("[\r\n]+", "\n");
                    user_location = et_user_location.getText().toString();
                    user_location = user_location.replaceAll("[\r\n]+", "\n");

                    // The sex value is the text of the checked radio button, so whatever label the
                    // layout shows is what gets sent and saved.
                    int selectedId = rg_user_sex.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    RadioButton radioSexButton = (RadioButton) findViewById(selectedId);
                    user_sex = radioSexButton.getText().toString();


                    // Lengths count characters, not digits: any 10-character mobile passes, while
                    // 9 or 11 characters fail. Nothing is sent until all three checks pass.
                    if (user_name_text.length() >=3 && user_mobile.length() == 10 && user_location.length() >= 3) {
                        UpdateuserInfo gatedata = new UpdateuserInfo();
                        gatedata.execute();
                    } else {
                        // Each failed check adds its own line, so several messages can appear at
                        // once.
                        TextView tv_submit_info = (TextView) findViewById(R.id.tv_submit_info);
                        String info = "";
                        if (user_name_text.length() < 3) {
                            info = info + "Name must be atleast 3 Characters Long.\n";
                        }
                        if (user_mobile.length() != 10) {
                            info = info + "Mobile number must be 10 digits.\n";
                        }
                        if (user_location.length() < 3) {
                            info = info + "Location must be atleast 3 Characters Long.\n";
                        }

                        tv_submit_info.setText(info);
                    }
                }
            });
        } else {
            sv_result_details.setVisibility(View.VISIBLE);
            sv_update_info.setVisibility(View.GONE);
            display_analytics();
        }
    }


    /**
     * Builds both charts and the recommendation text on the UI thread while the leaderboard loads
     * in the background. Called from onCreate for a known user, or from UpdateuserInfo after a
     * successful save.
     */
    @SuppressLint("NewApi")
    private void display_analytics() {


        // Exceptions thrown while starting the task are swallowed here; errors during the download
        // are caught inside the task itself.
        try {
            GetTopusers gatedata = new GetTopusers();
            gatedata.execute();
        } catch (Exception e) {
        }

        mChart = (HorizontalBarChart) findViewById(R.id.horizontal_time_spent_chart);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.setDescription("");
        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on y-axis
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(true);
        xl.setGridLineWidth(0.3f);

        YAxis yl = mChart.getAxisLeft();
        yl.setDrawAxisLine(true);
        yl.setDrawGridLines(true);
        yl.setGridLineWidth(0.3f);

        YAxis yr = mChart.getAxisRight();
        yr.setDrawAxisLine(true);
        yr.setDrawGridLines(false);

        // Passes total_questions as the bar count, so count_questions and the sum in onCreate must
        // already have run.
        setTimeData(total_questions, 50);
        mChart.animateY(2000);

        Legend l = mChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);


        barChart = (BarChart) findViewById(R.id.bar_chart_last_accuracy);
        barChart.setDescription("");

        // if more than 60 entries are displayed in the chart, no values will be
        // drawn
        barChart.setMaxVisibleValueCount(60);

        // scaling can now only be done on y-axis
        barChart.setPinchZoom(false);

        // no shadows behind the bars
        barChart.setDrawBarShadow(false);

        barChart.setDrawGridBackground(false);

        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setDrawGridLines(false);

        // Must come before the recommendation text below, because it sets average_accuracy,
        // average_percentile, current_accuracy and final_total_quiz_solved.
        setAccuracydata();


        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawGridLines(false);
        barChart.animateY(2000);


        Legend lbarChart = barChart.getLegend();
        lbarChart.setEnabled(false);

        TextView tv_recommondation_text = (TextView) findViewById(R.id.tv_recommondation_text);

        // Html.fromHtml turns the <br> tags into line breaks.
        String recommondation_text = "(Based on " + final_total_quiz_solved + " Quiz Result)"
                + "<br><br>Average Accuracy: " + average_accuracy + " % <br>" +
                "Average Percentile (MadScore): " + average_percentile + "<br>";

        String recommondation_text_score = "";

        // Three brackets by average accuracy: 90 and above, 70 to 89, and below 70. Each bracket
        // adds a second sentence chosen by whether this list's accuracy is above 70. Example: an
        // average of 85 with a current 60 picks the middle bracket and its lower-current sentence.
        if (average_accuracy >= 90) {
            recommondation_text_score = "<br> Your average accuracy if Excellent.";
            if (current_accuracy > 70) {
                recommondation_text_score = recommondation_text_score + " This time also your accuracy was Excellent.";
            } else {
                recommondation_text_score = recommondation_text_score + " But this time also your accuracy decreased.";
            }
        }
        if (average_accuracy >= 70 && average_accuracy < 90) {
            recommondation_text_score = "<br> Your average accuracy if Good but can be improved to more than 90%.";
            if (current_accuracy > 70) {
                recommondation_text_score = recommondation_text_score + " This time your accuracy was Excellent.";
            } else {
                recommondation_text_score = recommondation_text_score + " But this time also your accuracy decreased.";
            }
        }
        if (average_accuracy < 70) {
            recommondation_text_score = "<br>Your need to really work  hard to improve accuracy.";
            if (current_accuracy > 70) {
                recommondation_text_score = recommondation_text_score + " This time also your accuracy was Excellent.";
            } else {
                recommondation_text_score = recommondation_text_score + " And this time also your accuracy decreased.";
            }
        }

        // Stays empty, so only the accuracy text reaches the view.
        String recommondation_text_percentile = "";


        tv_recommondation_text.setText(Html.fromHtml(recommondation_text
                + recommondation_text_score + recommondation_text_percentile));


    }

    /**
     * Draws one horizontal bar per question showing the seconds spent, in local_id order. count
     * must not exceed total_questions, which is the size of the array filled here.
     */
    private void setTimeData(int count, float range) {

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<String> xVals = new ArrayList<String>();

        int[] time_spent = new int[total_questions];

        // Selects every question of the list, attempted or not, so unattempted questions also show
        // their stored time.
        String query11 = "Select time_spent from current_affairs_question  where " +
                "(list_server_id = '" + server_cat_id + "' and list_type = ?) ORDER BY local_id ASC";
        Cursor friendCursor11 = database.rawQuery(query11, new String[]{list_type});
        int j = 0;
        friendCursor11.moveToFirst();
        if (!friendCursor11.isAfterLast()) {
            do {
                int time_spent_question = friendCursor11.getInt(0);
                // Milliseconds become whole seconds plus one: 2500 ms gives 2 + 1 = 3, 999 ms
                // gives 1, and 0 or negative values give 0.
                if (time_spent_question > 0) {
                    time_spent[j] = time_spent_question / 1000 + 1;
                } else {
                    time_spent[j] = 0;
                }
                j++;
            } while (friendCursor11.moveToNext());

        }
        friendCursor11.close();


        // Bar i sits at x index i with the label "Q. i+1"; a question with no row keeps the array
        // default of 0.
        for (int i = 0; i < count; i++) {

            xVals.add("Q. " + String.valueOf(i + 1));

            yVals1.add(new BarEntry(time_spent[i], i));
        }


        BarDataSet set1;

        set1 = new BarDataSet(yVals1, "Time Spent on each question");

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);


        mChart.setData(data);


        TextView tv_each_time_spent_headsng = (TextView) findViewById(R.id.tv_each_time_spent_headsng);

        // With more than 50 questions the chart and its heading are hidden, although the data has
        // still been set.
        if (count <= 50) {
            mChart.setVisibility(View.VISIBLE);
            tv_each_time_spent_headsng.setVisibility(View.VISIBLE);
        } else {
            mChart.setVisibility(View.GONE);
            tv_each_time_spent_headsng.setVisibility(View.GONE);
        }

    }

    /**
     * One query over all attempted lists of this list_type, newest server_id first, feeds both the
     * chart (the first seven rows) and the averages (every row). A second query reads this list's
     * own accuracy and percentile.
     */
    private void setAccuracydata() {
        int[] accuracy = new int[7];
        int total_count = 0;
        int j = 0;
        String[] date = new String[7];

        int accuracy_count = 0;
        int percentile_count = 0;
        int total_attampt = 0;

        String query11 = "Select accuracy,date,my_rank,total_users from current_affairs_list  where " +
                "(attampted = 1 and list_type = ?) ORDER BY server_id DESC";
        Cursor friendCursor11 = database.rawQuery(query11, new String[]{list_type});
        j = 0;
        friendCursor11.moveToFirst();
        if (!friendCursor11.isAfterLast()) {
            do {

                // Only the first seven rows fill the chart arrays, but every later row still
                // counts toward the averages below.
                if (j < 7) {
                    total_count++;
                    accuracy[j] = friendCursor11.getInt(0);
                    date[j] = friendCursor11.getString(1);
                    j++;
                }

                accuracy_count = accuracy_count + friendCursor11.getInt(0);
                int my_rank = friendCursor11.getInt(2);
                int total_users = friendCursor11.getInt(3);
                // A rank or user count of 0 is replaced by 1 so the division never divides by
                // zero; rank 0 with 0 users gives (1-1)*100/1 = 0.
                if (my_rank == 0) {
                    my_rank = 1;
                }
                if (total_users == 0) {
                    total_users = 1;
                }
                // Integer percentage of users ranked below: rank 50 of 200 gives (150*100)/200 =
                // 75.
                int percentile = ((total_users - my_rank) * 100) / total_users;
                percentile_count = percentile_count + percentile;
                total_attampt++;


            } while (friendCursor11.moveToNext());

        }
        friendCursor11.close();

        // Integer division truncates, so accuracies 80, 75 and 90 average to 245/3 = 81. With no
        // attempted rows the fields keep their initial 0.
        if (total_attampt > 0) {

            final_total_quiz_solved = total_attampt;
            average_accuracy = accuracy_count / total_attampt;
            average_percentile = percentile_count / total_attampt;

        }

        TextView tv_last_seven_days_accuracy_text = (TextView) findViewById(R.id.tv_last_seven_days_accuracy_text);

        // If several rows match, the loop keeps the last row's values; if none match,
        // current_accuracy stays 0.
        String query111 = "Select accuracy,my_rank,total_users from current_affairs_list  where " +
                "(server_id = " + server_cat_id + " and list_type = ?) ORDER BY server_id DESC";
        Cursor friendCursor111 = database.rawQuery(query111, new String[]{list_type});
        friendCursor111.moveToFirst();
        if (!friendCursor111.isAfterLast()) {
            do {

                int accuracy1 = friendCursor111.getInt(0);
                int my_rank1 = friendCursor111.getInt(1);
                int total_users1 = friendCursor111.getInt(2);

                if (my_rank1 == 0) {
                    my_rank1 = 1;
                }
                if (total_users1 == 0) {
                    total_users1 = 1;
                }

                int percentile1 = ((total_users1 - my_rank1) * 100) / total_users1;

                current_accuracy = accuracy1;
                current_percetile = percentile1;

            } while (friendCursor111.moveToNext());

        }
        friendCursor111.close();


        // The chart needs at least two days; with zero or one row, both the chart and its caption
        // are hidden.
        if (total_count >= 2) {
            tv_last_seven_days_accuracy_text.setText("Last " + String.valueOf(total_count) + " Days Accuracy (%):");

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

            // Bars follow query order, so index 0 is the newest list and the date labels run from
            // newest to oldest.
            for (int i = 0; i < total_count; i++) {
                yVals1.add(new BarEntry(accuracy[i], i));
            }

            ArrayList<String> xVals = new ArrayList<String>();

            for (int i = 0; i < total_count; i++) {
                xVals.add(date[i]);
            }

            BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);

            ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
            dataSets.add(set1);

            BarData data = new BarData(xVals, dataSets);

            barChart.setData(data);
            barChart.invalidate();
        } else {
            barChart.setVisibility(View.GONE);
            tv_last_seven_days_accuracy_text.setVisibility(View.GONE);
        }
    }

    /**
     * Filled by count_questions and summed in onCreate; total_questions sizes the array in
     * setTimeData.
     */
    private int total_correct_ans = 0, total_wrong_ans = 0, total_unattampt_ans = 0, total_questions = 0;
    /**
     * Overwritten in onCreate from the "type" extra; GetTopusers also reads it to choose the
     * leaderboard URL.
     */
    String type = "current_affair";
    ScrollView sv_update_info,sv_result_details;
    TextView user_score_rank;
    /**
     * Written by setAccuracydata and read by display_analytics when it builds the recommendation
     * text.
     */
    int average_accuracy = 0, average_percentile = 0, current_accuracy = 0, current_percetile = 0,final_total_quiz_solved=0;

    /**
     * Counts attempted answers by comparing each stored answer with the user's answer, then counts
     * unattempted rows with a separate count query.
     */
    private void count_questions() {

        String query = "Select ans, user_ans from current_affairs_question where " +
                "(attampted = 1 and  list_server_id = '" + server_cat_id + "' and list_type = ?) ORDER BY local_id ASC";
        Cursor friendCursor = database.rawQuery(query, new String[]{list_type});
        friendCursor.moveToFirst();
        if (!friendCursor.isAfterLast()) {
            do {
                String user_ans = friendCursor.getString(1);
                String ans = friendCursor.getString(0);
                // The string comparison is exact, so any difference, including case or spacing,
                // counts as wrong.
                if (user_ans.equals(ans)) {
                    total_correct_ans++;
                } else {
                    total_wrong_ans++;
                }

            } while (friendCursor.moveToNext());

        }
        friendCursor.close();

        // count(*) returns a single row, so the loop runs once and total_unattampt_ans gets the
        // count, which is 0 when there are none.
        String query11 = "Select count(*) as num from current_affairs_question where " +
                "(attampted = 0 and  list_server_id = '" + server_cat_id + "' and list_type = ?) ORDER BY local_id ASC";
        Cursor friendCursor11 = database.rawQuery(query11, new String[]{list_type});
        friendCursor11.moveToFirst();
        if (!friendCursor11.isAfterLast()) {
            do {

                total_unattampt_ans = friendCursor11.getInt(0);

            } while (friendCursor11.moveToNext());

        }
        friendCursor11.close();

    }


    String answers_string = " ";
    String answer_time_string = " ";


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Forwards the back press to the parent activity before finishing, so this screen expects
        // to run inside a parent activity.
        getParent().onBackPressed();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with reportActivityStop in onStop so the analytics library records the period
        // this activity is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }


    /**
     * Fetches the leaderboard for this list and renders it as an HTML table in a WebView, with a
     * loading panel shown meanwhile. It is created on the UI thread in display_analytics, which is
     * when the constructor looks up the views.
     */
    class GetTopusers extends AsyncTask<Void, Void, Void> {
        /**
         * Default content if the download or parsing fails: only the style block, so the WebView
         * shows an empty page.
         */
        String user_string = "<style>.right{float:right;} .left{width:20%}</style>";
        RelativeLayout loadingPanel;
        WebView webView;

        public GetTopusers() {
            loadingPanel = (RelativeLayout) findViewById(R.id.loadingPanel);
            webView = (WebView) findViewById(R.id.lv_top_users);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingPanel.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url;
                String tmp_string = "<tr><td style=\"width:20%\">Rank</td><td>Name</td><td style=\"text-align:right\">Score</td></tr>";

                url = "http://api.example/android_apps/daily_current_affairs/get_top_users.php?server_id=" + server_cat_id
                        + "&list_type=" + list_type;
                // type selects between the two leaderboard services; both receive the same
                // server_id and list_type query parameters.
                if (type.equals("online_quiz")) {
                    url = "http://api.example/android_apps/main_apps/quiz/get_top_users.php" +
                            "?server_id=" + server_cat_id
                            + "&list_type=" + list_type;
                }


                JSONParser jParser1 = new JSONParser();

                JSONObject json1 = jParser1
                        .readJsonFromUrl(url);

                // Expects a "details" array; ranks are assigned 1, 2, 3 in array order, so the
                // server's ordering decides them.
                JSONArray details1 = json1.getJSONArray("details");

                int rank = 0;
                for (int i1 = 0; i1 < details1.length(); i1++) {
                    JSONObject c1 = details1.getJSONObject(i1);

                    rank = rank + 1;

                    // escape server values before placing them into the HTML table
                    String name = TextUtils.htmlEncode(c1.getString("user_name"));
                    String score = TextUtils.htmlEncode(c1.getString("score"));

                    tmp_string = tmp_string
                            + "<tr><td style=\"width:20%\" >"
                            + String.valueOf(rank) + "</td><td>" + name + "</td><td style=\"text-align:right\">"
                            + score + "</td></tr>";


                }

                // Assigned only after the whole array has been read, so a failure midway leaves
                // the default content rather than a partial table.
                user_string = "<h3>Top 10 Users</h3><table>"
                        + tmp_string + "</table>";

            } catch (
                    Exception e
                    ) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.setWebViewClient(new WebViewClient());

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");

            // loadData with a null encoding treats the string as non-base64 data; the charset in
            // the MIME type handles non-ASCII names.
            webView.loadData(user_string,
                    "text/html; charset=utf-8", null);

            loadingPanel.setVisibility(View.GONE);
        }

    }

    /**
     * Posts the profile form values to the registration service in the background. Back on the UI
     * thread, it either shows an error under the form or saves the profile and switches to the
     * analytics.
     */
    class UpdateuserInfo extends AsyncTask<Void, Void, Void> {

        private final ProgressDialog Asycdialog = new ProgressDialog(
                DailyCurrentAffairsAnalysis.this);
        /**
         * Starts at 1 and drops to 0 only when doInBackground throws, so any response that arrives
         * without an exception counts as success, whatever its content.
         */
        private int is_succesfull = 1;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog before sending http request

            Asycdialog.setMessage("Updating Information to MadServers ..."
                    + " \n\n Estimated Time : \n"
                    + " For 2G: 45 Seconds \n For 3G: 8 Seconds");
            // The user can cancel the dialog, but cancelling it does not stop the task.
            Asycdialog.setCancelable(true);
            Asycdialog.setCancelable(true);
            // display the dialog
            Asycdialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                HttpClient myClient = new DefaultHttpClient();

                HttpPost post = new HttpPost(
                        "https://api.example/push_notification/registration/update_user_info.php");

                // Add your data
                List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();

                parameters.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
                parameters.add(new BasicNameValuePair("name", user_name_text));
                parameters.add(new BasicNameValuePair("mobile", user_mobile));
                parameters.add(new BasicNameValuePair("email", user_email));
                parameters.add(new BasicNameValuePair("gender", user_sex));
                parameters.add(new BasicNameValuePair("location", user_location));

                // Sent as a URL-encoded UTF-8 form body with the fields user_id, name, mobile,
                // email, gender and location.
                post.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

                // Execute HTTP Post Request

                HttpResponse response = myClient.execute(post);

                // Getting all lines of text returned by php code
                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                // Appending all text to StringBuilder
                StringBuilder sb = new StringBuilder();
                String bufferedStringChunk = null;
                // The response is read in full and printed; its content does not affect the
                // outcome.
                while ((bufferedStringChunk = bufferedReader.readLine()) != null) {
                    sb.append(bufferedStringChunk);
                }
                bufferedReader.close();
                // Shuts down the client's connections after the body is read; this line is skipped
                // when an exception is thrown earlier.
                myClient.getConnectionManager().shutdown();

                // Output final result obtained from php
                System.out.println(sb.toString().trim());

            } catch (Exception e) {
                e.printStackTrace();
                is_succesfull = 0;

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // On failure the form stays visible with a connection message and nothing is saved, so
            // the user can submit again.
            if (is_succesfull == 0) {
                Asycdialog.dismiss();
                ((TextView) findViewById(R.id.tv_submit_info)).setText("Can not update your Info \n Please check your Internet connection !!");
                return;
            }

            SharedPreferences sharepreference = PreferenceManager
                    .getDefaultSharedPreferences(DailyCurrentAffairsAnalysis.this);
            SharedPreferences.Editor editor = sharepreference.edit();
            // Saves under the same keys onCreate reads, so the next launch skips the form;
            // "usermobile" is written here although onCreate does not read it.
            editor.putInt("user_id", user_id);
            editor.putString("username", user_name_text);
            editor.putString("useremail", user_email);
            editor.putString("usermobile", user_mobile);
            editor.putString("userlocation", user_location);
            editor.putString("user_sex", user_sex);
            editor.commit();


            // Close progress dialog
            Asycdialog.dismiss();


            sv_result_details.setVisibility(View.VISIBLE);
            sv_update_info.setVisibility(View.GONE);

            // Runs after the views are swapped, so the charts are filled in the result panel that
            // is now visible.
            display_analytics();


        }

    }

}
