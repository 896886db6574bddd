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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.display_question_main);
        
        TabHost tabHost = getTabHost();

        // Tab for Comprehension
        TabHost.TabSpec songspec = tabHost.newTabSpec("Comprehension");
        // setting Title for the Tab
        songspec.setIndicator("Comprehension");
        Intent songsIntent = new Intent(this, DisplayTopicList.class);
        songsIntent.putExtra("subject","Papers" );
        songspec.setContent(songsIntent);

        // Tab for Questions
        TabHost.TabSpec photospec = tabHost.newTabSpec("Questions");
        photospec.setIndicator("Questions");
        Intent photosIntent = new Intent(this, DisplayQuestionQuestionsTab.class);
        photosIntent.putExtra("server_cat_id", this.getIntent().getExtras().getInt("server_cat_id"));
        photospec.setContent(photosIntent);

        tabHost.addTab(songspec);// Adding comprehension tab
        tabHost.addTab(photospec);// Adding questions tab
    }
}
