/*
 * Feeds a ListView with news rows from a list of maps, and each map needs "title", "date" and
 * "status" keys. Rows whose status is "new_list" show a bold title and a blue "New" tag. All other
 * rows show a normal title and a grey "Read" tag.
 */
package com.dravaza.dailyGK.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class CustomImpNewsListViewAdapter extends BaseAdapter {
	List<HashMap<String, String>> data;
	LayoutInflater inflater;

	public CustomImpNewsListViewAdapter(Activity act, List<HashMap<String, String>> data) {
		this.data = data;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row gives null here and 0 from getItemId, so click handlers must look up the row's
		// data by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// Recycled row views are reused as they are. That is why both branches below set the
		// typeface, colour and text; skipping one would carry the previous row's look over.
		if (convertView == null)
			vi = inflater.inflate(R.layout.detailed_current_affairs_topic_details, null);
		TextView tv_title = (TextView) vi.findViewById(R.id.tv_topic);
		TextView tv_date = (TextView) vi.findViewById(R.id.tv_date);
		TextView tv_status = (TextView) vi.findViewById(R.id.tv_article);

		tv_title.setText(data.get(position).get("title"));
		tv_date.setText(data.get(position).get("date"));
		// Every map must hold a "status" value. If it is missing, get returns null and this call
		// throws NullPointerException.
		if (data.get(position).get("status").equals("new_list")) {
			tv_title.setTypeface(null, Typeface.BOLD);
			tv_status.setTextColor(Color.BLUE);
			tv_status.setText("New");
		} else {
			tv_title.setTypeface(null, Typeface.NORMAL);
			tv_status.setTextColor(Color.GRAY);
			tv_status.setText("Read");
		}
		return vi;
	}
}
