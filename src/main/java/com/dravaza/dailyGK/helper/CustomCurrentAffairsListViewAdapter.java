/*
 * Binds quiz list rows from string maps. Each row shows the quiz name and question count, a status
 * block chosen by "quiz_status", and a take-quiz or download label chosen by "download_status".
 * Row views are recycled through a tagged ViewHolder. For that reason each status branch sets the
 * status colour and text, the score line and the accuracy view's visibility together.
 */
package com.dravaza.dailyGK.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

public class CustomCurrentAffairsListViewAdapter extends BaseAdapter {
    List<HashMap<String, String>> data;
    LayoutInflater inflater;

    ViewHolder holder;
    ImageView thumb_image;

    public CustomCurrentAffairsListViewAdapter() { }

    public CustomCurrentAffairsListViewAdapter(Activity act,
            List<HashMap<String, String>> data) {

        this.data = data;

        inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return data.size();

    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.daily_current_affairs_list_row, null);

            holder = new ViewHolder();

            holder.tv_topic = (TextView) vi.findViewById(R.id.tv_topic);
            holder.tv_total_questions = (TextView) vi.findViewById(R.id.tv_total_questions);
            holder.tv_attampted_status = (TextView) vi.findViewById(R.id.tv_attampted_status);
            holder.tv_last_score = (TextView) vi.findViewById(R.id.tv_last_score);
            holder.tv_accuracy = (TextView) vi.findViewById(R.id.tv_accuracy);
            holder.tv_download_status = (TextView) vi.findViewById(R.id.tv_download_status);
            holder.iv_left_icon = (ImageView) vi.findViewById(R.id.iv_left_icon);

            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();

        }

        
        // Each map must hold "name", "total_questions", "quiz_status" and "download_status".
        // String concatenation turns a missing "total_questions" into the text "Ques. null".
        holder.tv_topic.setText(data.get(position).get("name"));
        holder.tv_total_questions.setText("Ques. "+data.get(position).get("total_questions"));
       
        String quiz_status = data.get(position).get("quiz_status");
        // Three status strings are handled. A null status throws NullPointerException here. Any
        // other value sets none of the status views, which leaves whatever a recycled row last
        // displayed.
        if (quiz_status.equals("incomplete")) {
            holder.tv_attampted_status.setTextColor(Color.RED);
            holder.tv_attampted_status.setText("Incomplete");
            holder.tv_last_score.setText("Incomplete Quiz");
            // INVISIBLE hides the accuracy text but keeps its space in the layout.
            holder.tv_accuracy.setVisibility(View.INVISIBLE);
        }
        
        if(quiz_status.equals("completed"))
        {
            holder.tv_attampted_status.setTextColor(Color.parseColor("#05700A"));
            holder.tv_attampted_status.setText("Completed");
            // Score and accuracy are shown exactly as stored; for example, an "accuracy" of "75"
            // renders as "Accuracy 75%".
            holder.tv_last_score.setText("Score "+data.get(position).get("last_score"));
            holder.tv_accuracy.setVisibility(View.VISIBLE);
            holder.tv_accuracy.setText("Accuracy "+data.get(position).get("accuracy")+"%");
        }
        if(quiz_status.equals("new_list")){
            holder.tv_attampted_status.setTextColor(Color.BLUE);
            holder.tv_attampted_status.setText("New Quiz");
            holder.tv_last_score.setText("Quiz not taken yet");
            holder.tv_accuracy.setVisibility(View.INVISIBLE);
        }
        
        // Only 1 counts as downloaded; 0 or any other number shows the download label and icon. A
        // non-numeric value throws NumberFormatException.
        int download_status = Integer.valueOf(data.get(position).get("download_status"));
        if(download_status == 1){
            holder.tv_download_status.setText("Take Quiz");
            holder.iv_left_icon.setBackgroundResource(R.drawable.ca_uiz_icon);
        }else{
            holder.tv_download_status.setText("Download");
            holder.iv_left_icon.setBackgroundResource(R.drawable.ca_quiz_download_icon);
        }
      
        return vi;

    }

    static class ViewHolder {

        TextView tv_topic,tv_total_questions,tv_attampted_status,tv_last_score,tv_download_status,tv_accuracy;
        ImageView iv_left_icon ;
    }

}
