/*
 * Shows a list of theory articles that share a topic with the row chosen by the caller, and opens
 * the full article when one is tapped. onCreate sends a screen view and sets up a smart banner
 * that stays hidden until an ad arrives. It then opens the bundled database and reads the "cat_id"
 * extra before calling populate_list, which needs both. populate_list turns each matching row into
 * a map of strings and gives the list to the adapter; a tap passes that row's topic and server_id
 * to ReadGeneralAwareness. The database stays open for the life of the activity and is closed in
 * onDestroy.
 */
package com.dravaza.dailyGK;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dravaza.dailyGK.GoogleAnalyticsApp.TrackerName;
import com.dravaza.dailyGK.helper.DetailedCurrentAffairsArtilceListAdapter;
import com.dravaza.dailyGK.helper.ExternalDbOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class GeneralAwarenessArticleList extends ActionBarActivity{
    private SQLiteDatabase database;
    private ListView listView;
    /**
     * Reused as a scratch reference; populate_list assigns a fresh map for every row, so earlier
     * entries in topic_data are not overwritten.
     */
    HashMap<String, String> map = null;
    /**
     * Rows in cursor order; the click handler indexes this list by list position, so it must stay
     * in step with what the adapter shows.
     */
    ArrayList<HashMap<String, String>> topic_data = new ArrayList<HashMap<String, String>>();
    DetailedCurrentAffairsArtilceListAdapter list_adapter;
    SharedPreferences sharepreference;
    private AdView adView;
    LinearLayout layout;
    int cat_id;
    Context context;
    Boolean admob_bannerloded = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_topic_list);

        context = this;
        // getTracker caches one tracker per name in the application object, so every screen shares
        // the same APP_TRACKER.
        Tracker t = ((GoogleAnalyticsApp) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
        t.setScreenName(getResources().getString(R.string.app_name)+" MadTheory list page");

        t.send(new HitBuilders.AppViewBuilder().build());

        final RelativeLayout list_view_layout = (RelativeLayout) findViewById(R.id.rl_display_topic_list);

        // ARGB literal with alpha FF, so the background is fully opaque.
        list_view_layout.setBackgroundColor(0xFF9E7EE3);

        sharepreference = PreferenceManager.getDefaultSharedPreferences(this);

        adView = new AdView(this);

        adView.setAdSize(AdSize.SMART_BANNER);

        adView.setAdUnitId(getResources().getString(R.string.AD_UNIT_ID));

        layout = (LinearLayout) findViewById(R.id.ll);

        layout.addView(adView);

        // banner stays hidden until an ad has loaded
        layout.setVisibility(View.GONE);

        // Requests from the emulator and from the listed device id are served test ads rather than
        // live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("B817B97809142E43DD195ED6ADBBDFDB").build();

        adView.loadAd(adRequest);


        // The container is made visible only once an ad has loaded, and is hidden again if loading
        // fails.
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


        ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(this
                ,getResources().getString(R.string.database_name));
        // Kept in a field because populate_list queries it after onCreate returns, and onDestroy
        // closes it.
        database = dbOpenHelper.openDataBase();
        // The launching intent must carry an int "cat_id" extra; it is the server_id of the row
        // whose topic selects which articles are listed.
        cat_id = getIntent().getExtras().getInt("cat_id");

       getSupportActionBar().setTitle("Select a Topic");

        populate_list();

    }
    public void populate_list ()
    {
        // Picks every theory row whose topic equals the topic of the row with server_id cat_id.
        // For example, if row 12 has topic "Rivers", all "Rivers" rows are listed, row 12
        // included. Columns come back as 0 server_id, 1 subtopic, 2 description, 3 topic, matching
        // the reads below.
        String query1 = "SELECT  server_id,subtopic,description,topic from theory where topic in (select topic from theory where server_id = " + cat_id + " )";

        Cursor friendCursor1 = database.rawQuery(query1, null);
        // If the query matches nothing, isAfterLast is true straight away and the list is shown
        // empty.
        friendCursor1.moveToFirst();
        if (!friendCursor1.isAfterLast()) {
            do {
                int id = friendCursor1.getInt(0);
                String heading = friendCursor1.getString(1);
                String article = friendCursor1.getString(2);
                String topic = friendCursor1.getString(3);
                // articles shorter than 300 characters are kept whole
                try {
                    // A 1000-character description becomes its first 300 characters plus "...".
                    // substring throws for fewer than 300 characters, and a null description
                    // throws too; in both cases the catch leaves the value unchanged.
                    article = article.substring(0,300) + "...";
                }catch (Exception e)
                {

                }

                map = new HashMap<String, String>();
                map.put("heading", heading);
                // The date and status keys are stored as empty strings for this list.
                map.put("date", "");
                map.put("article", article);
                map.put("status", "");
                map.put("topic", topic);
                // Stored as text because the map holds strings; it is parsed back to an int when
                // the row is tapped.
                map.put("server_id", String.valueOf(id));
                topic_data.add(map);

            } while (friendCursor1.moveToNext());

        }
        friendCursor1.close();
        listView = (ListView)findViewById(R.id.list);
        list_adapter = new DetailedCurrentAffairsArtilceListAdapter(GeneralAwarenessArticleList.this,topic_data);
        listView.setAdapter(list_adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // position indexes topic_data directly, which holds because the adapter was built
                // from this same list.
                int  server_id =  Integer.parseInt(topic_data.get(position).
                        get("server_id"));

                String topic =  topic_data.get(position).
                        get("topic");
                Intent i = new Intent(getApplicationContext(),
                        ReadGeneralAwareness.class);
                i.putExtra("subject",topic);
                // The source is fixed for every article opened from this screen.
                i.putExtra("source","General Awareness");
                i.putExtra("server_id",server_id);
                // starting new activity
                startActivity(i);
            }


        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Releases the connection opened in onCreate; populate_list only runs before this point.
        database.close();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the banner follows the activity lifecycle, and the null checks
        // guard against a banner that was never created.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // reportActivityStart and reportActivityStop are paired so analytics sees when this screen
        // is visible.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
