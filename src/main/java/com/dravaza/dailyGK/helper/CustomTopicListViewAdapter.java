/*
 * Binds topic progress rows from string maps. Each row shows a category, total and completed
 * question counts, and a percentage given both as text and on a progress bar. Recycled row views
 * reuse their children through a tagged ViewHolder.
 */
package com.dravaza.dailyGK.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

public class CustomTopicListViewAdapter extends BaseAdapter {
    List<HashMap<String, String>> data;
    LayoutInflater inflater;

    ViewHolder holder;
    ImageView thumb_image;

    public CustomTopicListViewAdapter() { }

    public CustomTopicListViewAdapter(Activity act,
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
        // Inflated only for a new view. The holder caches the five child views, so a recycled view
        // skips the findViewById lookups.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.custom_topic_list_row, null);

            holder = new ViewHolder();

            holder.tvTopic = (TextView) vi.findViewById(R.id.tv_topic);
            holder.tvcomplete = (TextView) vi.findViewById(R.id.tv_complete_questions);
            holder.tvTotal = (TextView) vi.findViewById(R.id.tv_total_questions);

            holder.tvProgress = (TextView) vi.findViewById(R.id.tv_proressbar_text);
            holder.completed = (ProgressBar) vi.findViewById(R.id.pb_progress);

            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();

        }

        // Every row map needs "category", "total_question", "complete_question" and "complete"; a
        // missing text key is printed as "null".
        holder.tvTopic.setText(data.get(position).get("category"));
        holder.tvTotal.setText("Questions: " + data.get(position).get("total_question"));
        holder.tvcomplete.setText("Complete: " + data.get(position).get("complete_question"));
        holder.tvProgress.setText(data.get(position).get(
                "complete") + "%");

        // The same "complete" value feeds both the label and the bar, so "40" shows "40%" and sets
        // progress 40. parseInt throws NumberFormatException for a non-integer such as "40.5", and
        // ProgressBar clamps values outside 0 to its max.
        holder.completed.setProgress(Integer.parseInt(data
                .get(position).get("complete")));

        return vi;

    }

    static class ViewHolder {

        TextView tvTopic, tvcomplete, tvTotal, tvProgress;
        ProgressBar completed;

    }

}
