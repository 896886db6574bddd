/*
 * Shows the result screen after a quiz and reports the score to a server. onCreate picks the
 * database from the "type" extra, counts correct, wrong and skipped answers for the list keyed by
 * "list_server_id" and "list_type", and shows the counts, accuracy and a pie chart. It then starts
 * PostQuizScoreToServer, which reads the totals count_questions produced, so that count must come
 * first. The task builds the score strings on the UI thread, posts them in the background, and
 * parses the reply into rank, total users, best score and a result id. On success it writes these
 * back to the local list row through the same database handle.
 */
package com.dravaza.dailyGK;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DailyCurrentAffairsResult extends ActionBarActivity {

    /**
     * Opened once in onCreate and shared by count_questions and both UI-thread steps of the upload
     * task.
     */
    private SQLiteDatabase database;
    private String user_name_text, user_sex;
    private PieChart mChart;
    private TextView tv_time_spent_value, tv_my_percentile_value, tv_my_score_detail_value, tv_my_rank_detail_value, tv_top_score_detail_value, tv_total_user_detail_value;
    private int user_id, server_cat_id;
    TextView user_score_rank;
    private long elapsed_time;
    /**
     * normalized_score sums milliseconds in onPreExecute and is then divided by 1000. score is 4
     * per correct answer minus 1 per wrong one.
     */
    private int normalized_score = 0, score = 0;
    /**
     * Taken from the fifth underscore-separated field of the server reply and stored in the list
     * row.
     */
    private int server_result_id = 0;
    int accuracy = 0;
    String type = "current_affair";
    private String list_type;
    /**
     * Both start at 1, so the rank views show "1/1" when the post fails.
     */
    private Integer rank = 1, total_users = 1;
    private int total_correct_ans = 0, total_wrong_ans = 0, total_unattampt_ans = 0, total_questions = 0, best_score = 0;
    /**
     * Each answer and time is appended after a comma, so these keep a leading space. For example,
     * answers A, none and C give " ,A,,C".
     */
    String answers_string = " ";
    String answer_time_string = " ";
    String source = "";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.daily_current_affairs_result);

        // Get tracker.
        Tracker t = ((GoogleAnalyticsApp) DailyCurrentAffairsResult.this.getApplication()).getTracker(
                GoogleAnalyticsApp.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(this.getResources().getString(R.string.app_name) + " CA Quiz Result page");

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());

        String DB_NAME = this.getResources().getString(R.string.ca_quiz_db_name);
        // The extras bundle must be present. "online_quiz" switches both the database here and the
        // upload endpoint later.
        type = this.getIntent().getExtras().getString("type");

        if (type.equals("online_quiz"))
            DB_NAME = this.getResources().getString(R.string.online_quiz_db_name);
        // Any exception here leaves source empty. A null source is caught later, because the check
        // that reads it sits in its own try.
        try {
            source = this.getIntent().getExtras().getString("source");
        } catch (Exception e) {
            source = "";
        }

        user_score_rank = (TextView) findViewById(R.id.tv_rank_value);
        TextView user_name = (TextView) findViewById(R.id.tv_user_name);
        TextView user_location = (TextView) findViewById(R.id.tv_user_location);


        // list_server_id and list_type together select both the question rows and the matching row
        // of current_affairs_list.
        server_cat_id = DailyCurrentAffairsResult.this.getIntent().getExtras().getInt("list_server_id");
        elapsed_time = this.getIntent().getExtras().getLong("elepsed_time");
        list_type = this.getIntent().getExtras().getString("list_type");

        SharedPreferences sharepreference = PreferenceManager.getDefaultSharedPreferences(this);
        user_name_text = sharepreference.getString("username", "QuizPlayer");
        user_sex = sharepreference.getString("user_sex", "Male");
        String user_location_text = sharepreference.getString("userlocation", "India");
        // A user id of 0 is sent when no id has been stored.
        user_id = sharepreference.getInt("user_id", 0);

        user_name.setText(user_name_text);
        user_location.setText(user_location_text);

        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();

        // Must run before the views and the upload task below, since both read the three totals it
        // sets.
        count_questions();

        TextView tv_correct_value = (TextView) findViewById(R.id.tv_correct_value);
        TextView tv_wrong_value = (TextView) findViewById(R.id.tv_wrong_value);
        TextView tv_unattampt_value = (TextView) findViewById(R.id.tv_unattampt_value);

        tv_correct_value.setText(String.valueOf(total_correct_ans));
        tv_wrong_value.setText(String.valueOf(total_wrong_ans));
        tv_unattampt_value.setText(String.valueOf(total_unattampt_ans));

        // For example, 7 correct, 2 wrong and 1 skipped give 10.
        total_questions = total_correct_ans + total_wrong_ans + total_unattampt_ans;
        // Forcing 1 avoids dividing by zero. With no rows, accuracy is 0 and the chart centre
        // reads "0/1".
        if (total_questions == 0)
            total_questions = 1;

        // Integer division truncates: 2 correct out of 3 gives 66.
        accuracy = ((total_correct_ans * 100) / (total_questions));

        TextView tv_accuracy_value = (TextView) findViewById(R.id.tv_accuracy_value);
        tv_accuracy_value.setText(String.valueOf(accuracy) + "%");

        tv_my_rank_detail_value = (TextView) findViewById(R.id.tv_my_rank_detail_value);
        tv_total_user_detail_value = (TextView) findViewById(R.id.tv_total_user_detail_value);
        tv_my_score_detail_value = (TextView) findViewById(R.id.tv_my_score_detail_value);
        tv_top_score_detail_value = (TextView) findViewById(R.id.tv_top_score_detail_value);
        tv_my_percentile_value = (TextView) findViewById(R.id.tv_my_percentile_value);
        tv_time_spent_value = (TextView) findViewById(R.id.tv_time_spent_value);

        // execute runs onPreExecute on this thread before returning, so score, normalized_score
        // and the answer strings exist before the network call starts. An exception thrown by
        // execute is ignored.
        try {
            PostQuizScoreToServer gatedata = new PostQuizScoreToServer();
            gatedata.execute();
        } catch (Exception e) {
        }


        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        int width, height;
        // Below API 13 the deprecated width and height getters are used; from API 13 on, getSize
        // fills a Point.
        if (currentapiVersion < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = getWindowManager().getDefaultDisplay();
            width = display.getWidth();  // deprecated
            height = display.getHeight();  // deprecated
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        }

        RelativeLayout rl_quiz_result_summary_layout = (RelativeLayout) findViewById(R.id.rl_quiz_result_summary_layout);
        ViewGroup.LayoutParams params = rl_quiz_result_summary_layout.getLayoutParams();

        // The summary panel takes the full width and a 3.5th of the height; a 1920-pixel screen
        // gives 548.
        params.height = (int) (height / 3.5);
        params.width = width;
        rl_quiz_result_summary_layout.setLayoutParams(params);

        RelativeLayout rl_image_layout = (RelativeLayout) findViewById(R.id.rl_image_layout);

        // The test uses <= here but < above, so API 13 itself measures with getSize yet still
        // hides the image.
        if (currentapiVersion <= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            rl_image_layout.setVisibility(View.GONE);
        }

        mChart = (PieChart) findViewById(R.id.pie_chert);
        // With percent values on, the library shows each slice as a share of the three totals
        // rather than as raw counts.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");
        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(false);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setTransparentCircleAlpha(110);

        mChart.setCenterTextSize(22f);

        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(61f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);

        // For example "7/10"; total_questions is already at least 1.
        mChart.setCenterText(String.valueOf(total_correct_ans) + "/" + String.valueOf(total_questions));

        // setData does not read these two arguments; the slices always come from the three totals.
        setData(2, 100);

        mChart.animateY(1500, Easing.EasingOption.EaseInOutQuad);

    }

    /**
     * Builds three slices in a fixed order: correct, wrong, skipped. The x index of each entry,
     * the label list and the colour list must stay in that same order for the labels and colours
     * to match.
     */
    private void setData(int count, float range) {

        ArrayList<Entry> yVals1 = new ArrayList<>();

        yVals1.add(new Entry(total_correct_ans, 0));
        yVals1.add(new Entry(total_wrong_ans, 1));
        yVals1.add(new Entry(total_unattampt_ans, 2));


        ArrayList<String> xVals = new ArrayList<>();

        xVals.add("Correct");
        xVals.add("Wrong");
        xVals.add("Skipped");

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // slice colors: correct, wrong, skipped
        ArrayList<Integer> colors = new ArrayList<>();


        colors.add(Color.parseColor("#1bb70f"));
        colors.add(Color.parseColor("#ea4d10"));
        colors.add(Color.parseColor("#a6aba3"));

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        mChart.setData(data);


        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();

    }

    /**
     * Inner task that reads and writes the activity's fields directly. onPreExecute and
     * onPostExecute run on the UI thread and touch the database and views; doInBackground only
     * does the HTTP exchange.
     */
    class PostQuizScoreToServer extends AsyncTask<Void, Void, Void> {
        RelativeLayout loadingPanel, rl_result_main_layout;
        /**
         * Set by any exception in doInBackground, including a malformed reply. It blocks the local
         * update and the info dialog, and shows a toast instead.
         */
        boolean post_failed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // For example, 7 correct and 2 wrong give 28 - 2 = 26.
            score = (total_correct_ans * 4) - total_wrong_ans;
            loadingPanel = (RelativeLayout) DailyCurrentAffairsResult.this.findViewById(R.id.loadingPanel);
            rl_result_main_layout = (RelativeLayout) DailyCurrentAffairsResult.this.findViewById(R.id.rl_result_main_layout);
            // The result layout stays hidden, with the loading panel showing, until onPostExecute
            // swaps them.
            rl_result_main_layout.setVisibility(View.GONE);

            // Reads every question of the list, attempted or not, in local_id order, so the
            // strings hold one entry per question in a stable order.
            String query = "Select user_ans,time_spent,ans,attampted from current_affairs_question where (list_server_id = ? and list_type = ?) ORDER BY local_id ASC";
            Cursor friendCursor = database.rawQuery(query, new String[]{String.valueOf(DailyCurrentAffairsResult.this.server_cat_id), String.valueOf(DailyCurrentAffairsResult.this.list_type)});
            String user_ans = "", user_time;
            friendCursor.moveToFirst();
            if (!friendCursor.isAfterLast()) {
                do {
                    // A null answer becomes an empty string, which keeps both the string join and
                    // the equals check below working.
                    user_ans = friendCursor.getString(0);
                    if (user_ans == null)
                        user_ans = "";
                    answers_string = answers_string + "," + user_ans;
                    user_time = String.valueOf(friendCursor.getInt(1));
                    if (user_time == null)
                        user_time = "0";
                    answer_time_string = answer_time_string + "," + user_time;
                    String ans = friendCursor.getString(2);
                    int is_attamp = friendCursor.getInt(3);

                    // a correct answer earns the time left of 120 s, a wrong one loses the time spent
                    if (is_attamp == 1) {
                        if (ans.equals(user_ans)) {
                            int normalized_time = 120000 - friendCursor.getInt(1);
                            normalized_score = normalized_score + normalized_time;
                        } else {
                            normalized_score = normalized_score - friendCursor.getInt(1);
                        }
                    }


                } while (friendCursor.moveToNext());
            }
            friendCursor.close();

            // Converts to seconds with integer division, which truncates toward zero. 80000 gives
            // 80, and -1500 gives -1.
            normalized_score = normalized_score / 1000;
            Log.d("Normalized score", String.valueOf(normalized_score));

        }


        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                String url = "http://quiz-results.example/android_apps/daily_current_affairs/current_affairs_result_new.php";
                // Online quizzes post to a different result script with the same form fields.
                if (type.equals("online_quiz"))
                    url = "http://quiz-results.example/android_apps/main_apps/quiz/quiz_result_new.php";

                HttpClient myClient = new DefaultHttpClient();
                HttpPost myConnection = new HttpPost(url);

                List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
                parameters.add(new BasicNameValuePair("server_cat_id", String.valueOf(server_cat_id)));
                parameters.add(new BasicNameValuePair("user_id", String.valueOf(user_id)));
                parameters.add(new BasicNameValuePair("normalized_score", String.valueOf(normalized_score)));
                parameters.add(new BasicNameValuePair("score", String.valueOf(score)));
                parameters.add(new BasicNameValuePair("elapsed_time", String.valueOf(elapsed_time)));
                parameters.add(new BasicNameValuePair("wrong_questions", String.valueOf(total_wrong_ans)));
                parameters.add(new BasicNameValuePair("right_questions", String.valueOf(total_correct_ans)));
                parameters.add(new BasicNameValuePair("skip_questions", String.valueOf(total_unattampt_ans)));
                parameters.add(new BasicNameValuePair("user_name", user_name_text));
                parameters.add(new BasicNameValuePair("answers", answers_string));
                parameters.add(new BasicNameValuePair("ans_time", answer_time_string));
                parameters.add(new BasicNameValuePair("list_type", list_type));

                // Sends the fields as a UTF-8 URL-encoded form body.
                myConnection.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

                HttpResponse myResponse = myClient.execute(myConnection);
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        myResponse.getEntity().getContent()));

                StringBuilder sb = new StringBuilder();
                String bufferedStringChunk = null;

                // Line breaks are dropped while the body is joined, so a multi-line reply becomes
                // one string before splitting.
                while ((bufferedStringChunk = reader.readLine()) != null) {
                    sb.append(bufferedStringChunk);
                }
                myClient.getConnectionManager().shutdown();
                Log.d("Returned string", sb.toString().trim());
                String result = sb.toString().trim();
                // The reply is split on underscores. Field 0 is ignored, then come best score,
                // rank, total users and result id. For example, "ok_50_3_120_987" gives best 50,
                // rank 3, 120 users and id 987. A reply with fewer than five fields throws at the
                // index access, and that sets post_failed.
                String[] array = result.split("_");
                String best_score_string = array[1];
                String rank_string = array[2];
                String total_users_string = array[3];

                // A non-numeric field throws at its own parse, but any earlier parse in this order
                // has already been assigned.
                server_result_id = Integer.parseInt(array[4]);
                rank = Integer.parseInt(rank_string);
                total_users = Integer.parseInt(total_users_string);
                best_score = Integer.parseInt(best_score_string);

            } catch (Exception e) {
                post_failed = true;
            }

            return null;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            rl_result_main_layout.setVisibility(View.VISIBLE);
            loadingPanel.setVisibility(View.GONE);
            // Shown as rank over total users, for example "3/120".
            user_score_rank.setText(String.valueOf(rank) + "/" + String.valueOf(total_users));

            tv_my_rank_detail_value.setText(String.valueOf(rank));
            tv_total_user_detail_value.setText(String.valueOf(total_users));
            tv_my_score_detail_value.setText(String.valueOf(score));
            tv_top_score_detail_value.setText(String.valueOf(best_score));

            // Guards the percentile division below when the server reports no users.
            if (total_users == 0)
                total_users = 1;

            // For example, rank 3 of 120 gives (117 * 100) / 120 = 97.
            int percentile = ((total_users - rank) * 100) / total_users;

            tv_my_percentile_value.setText(String.valueOf(percentile));

            // The cast binds before the division, so elapsed milliseconds are truncated to int and
            // then turned into whole seconds.
            int local_time_spent = (int) elapsed_time / 1000;

            tv_time_spent_value.setText(String.valueOf(local_time_spent) + "s");

            // Local wall-clock time, stored as text in last_sync.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            String current_time = dateFormat.format(cal.getTime());

            // The numeric values are concatenated into the SQL, while list_type is bound as the
            // single argument. The row is marked attempted only when the post succeeded.
            String query2 = "UPDATE current_affairs_list set accuracy=" + accuracy + ",my_rank = " + String.valueOf(rank) + ",total_users =  " + String.valueOf(total_users) + ",completed_questions = " + total_questions + ",server_result_id=" + server_result_id + ",attampted = 1,last_sync = '" + current_time + "' where  (server_id = " + server_cat_id + " and list_type = ?)";
            if (post_failed)
                Toast.makeText(DailyCurrentAffairsResult.this, "Something went wrong !!", Toast.LENGTH_LONG).show();
            else
                database.execSQL(query2, new Object[]{String.valueOf(list_type)});

            Log.e("server id 2 ", String.valueOf(server_cat_id));

            TextView tv_result_faqs = (TextView) findViewById(R.id.tv_result_faqs);

            // The FAQ text reuses the computed numbers: percentile 97 reads "top 3%", and the
            // score line for 7 right and 2 wrong reads "7x4 - 2 = 26".
            String faq_text = "<b><u>FAQs</u></b><br><br>What is MadScore: <br> MadScore or Percentile is measure used in statistics indicating the value below which a given percentage of observations in a group of observations fall. For example " + percentile + "th MadScore is the value below which " + percentile + " percent of the students having less score than you. Or in other words you are among top " + (100 - percentile) + "% students <br><br> How Score is calculated: <br> For every right answer +4 marks and for every every wrong answer -1 marks and no marks for skipped questions. For example your score is <br>" + total_correct_ans + "x4 - " + total_wrong_ans + " = " + score;

            tv_result_faqs.setText(Html.fromHtml(faq_text));

            try {
                // The confirmation dialog appears only when the quiz was opened with source
                // "result" and the post succeeded. The try absorbs a null source.
                if (source.equals("result") && !post_failed)
                    open_info_dialog();
            } catch (Exception ex) {

            }

        }

    }


    /**
     * Sets the three totals from the question rows of the current list. Attempted rows are
     * compared answer by answer, which needs a non-null user_ans on each attempted row.
     * Unattempted rows come from a single count(*) row, so the loop runs once.
     */
    private void count_questions() {
        String query = "Select ans, user_ans from current_affairs_question where (attampted = 1 and  list_server_id = ? and list_type = ?) ORDER BY local_id ASC";
        Cursor friendCursor = database.rawQuery(query, new String[]{String.valueOf(server_cat_id), String.valueOf(list_type)});
        String user_ans;
        friendCursor.moveToFirst();
        if (!friendCursor.isAfterLast()) {
            do {
                user_ans = friendCursor.getString(1);
                String ans = friendCursor.getString(0);
                if (user_ans.equals(ans))
                    total_correct_ans++;
                else
                    total_wrong_ans++;

            } while (friendCursor.moveToNext());
        }
        friendCursor.close();

        query = "Select count(*) as num from current_affairs_question where (attampted = 0 and  list_server_id = ? and list_type = ?)";
        friendCursor = database.rawQuery(query, new String[]{String.valueOf(server_cat_id), String.valueOf(list_type)});
        friendCursor.moveToFirst();
        if (!friendCursor.isAfterLast()) {
            do {
                total_unattampt_ans = friendCursor.getInt(0);

            } while (friendCursor.moveToNext());
        }
        friendCursor.close();
    }

    /**
     * Shows a one-button message dialog; OK only cancels it, and nothing else waits on it.
     */
    private void open_info_dialog() {

        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

        // Setting Dialog Title
        alertDialog.setTitle("Tank You !!");

        // Setting Dialog Message
        alertDialog.setMessage("Your response has been recorded, Once the competition is over you will be able to see detailed answers and Winners list");

        // Setting OK Button
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                alertDialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Forwards back navigation to a hosting parent activity when there is one; with no parent the
     * call throws and the exception is ignored. Either way this activity then finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            this.getParent().onBackPressed();
        } catch (Exception ex) {

        }

        finish();
    }


    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Analytics activity start and stop are reported in matching onStart and onStop calls.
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
