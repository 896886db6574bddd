/*
 * Binds article rows from string maps, showing "heading" and "date" as plain text and "article" as
 * HTML. Row views are recycled through a tagged ViewHolder.
 */
package com.dravaza.dailyGK.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class DetailedCurrentAffairsArtilceListAdapter extends BaseAdapter {
    List<HashMap<String, String>> data;
    LayoutInflater inflater;

    ViewHolder holder;
    ImageView thumb_image;

    public DetailedCurrentAffairsArtilceListAdapter() { }

    public DetailedCurrentAffairsArtilceListAdapter(Activity act,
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
            // A new view is inflated once and its three text views are cached in the holder set as
            // its tag. A recycled view returns them through getTag.
            vi = inflater.inflate(R.layout.detailed_current_affairs_topic_details, null);

            holder = new ViewHolder();

            holder.tv_topic = (TextView) vi.findViewById(R.id.tv_topic);
            holder.tv_date = (TextView) vi.findViewById(R.id.tv_date);
            holder.tv_article = (TextView) vi.findViewById(R.id.tv_article);

            vi.setTag(holder);

        } else {

            holder = (ViewHolder) vi.getTag();

        }

        // The keys are read by position with no checks, so each map must hold "heading", "date"
        // and "article".
        holder.tv_topic.setText(data.get(position).get("heading"));

        holder.tv_date.setText(data.get(position).get("date"));
        
        // Html.fromHtml turns the article's markup into styled text, so tags such as <b> or <br>
        // are rendered instead of shown literally.
        holder.tv_article.setText(Html.fromHtml( data.get(position).get("article")));

        return vi;

    }

    static class ViewHolder {

        TextView tv_topic, tv_date,tv_article;

    }

}
