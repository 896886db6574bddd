/*
 * Hosts two full-screen tabs with no title bar. The first, Comprehension, runs DisplayTopicList
 * with the subject "Papers". The second, Questions, runs DisplayQuestionQuestionsTab and forwards
 * the "server_cat_id" extra this activity was started with.
 */
package com.dravaza.dailyGK;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;

public class DisplayQuestion extends TabActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, otherwise the window
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.display_question_main);
        
        TabHost tabHost = getTabHost();

        // Tab for Comprehension
        TabHost.TabSpec comprehensionSpec = tabHost.newTabSpec("Comprehension");
        // setting Title for the Tab
        comprehensionSpec.setIndicator("Comprehension");
        Intent comprehensionIntent = new Intent(this, DisplayTopicList.class);
        comprehensionIntent.putExtra("subject","Papers" );
        comprehensionSpec.setContent(comprehensionIntent);

        // Tab for Questions
        TabHost.TabSpec questionsSpec = tabHost.newTabSpec("Questions");
        questionsSpec.setIndicator("Questions");
        Intent questionsIntent = new Intent(this, DisplayQuestionQuestionsTab.class);
        // getExtras() must be non-null, so callers have to start this activity with server_cat_id.
        questionsIntent.putExtra("server_cat_id", this.getIntent().getExtras().getInt("server_cat_id"));
        questionsSpec.setContent(questionsIntent);

        // Tabs appear in the order they are added, so Comprehension is first and is the tab
        // selected when the screen opens.
        tabHost.addTab(comprehensionSpec);// Adding comprehension tab
        tabHost.addTab(questionsSpec);// Adding questions tab
    }
}
