/*
 * Shows each map's "category" value as a heading and its "url" value as a description in the
 * current-affairs row layout, reusing recycled row views. Rows are known only by position: getItem
 * returns null and getItemId returns 0 for every row.
 */
package com.dravaza.dailyGK.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class NewsPapercustomAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes to the list show after the adapter is told its data
	 * changed.
	 */
	List<HashMap<String, String>> data;
	LayoutInflater inflater;

	public NewsPapercustomAdapter(Activity act, List<HashMap<String, String>> data) {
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
		// A null root skips the parent's layout params; the class-level SuppressLint covers that
		// lint warning.
		if (convertView == null)
			vi = inflater.inflate(R.layout.current_affairs_subjective_row, null);
		((TextView) vi.findViewById(R.id.cf_heading)).setText(data.get(position).get("category"));
		((TextView) vi.findViewById(R.id.cf_description)).setText(data.get(position).get("url"));
		// A map without one of the two keys gives a null value, which the TextView shows as empty
		// text.
		return vi;
	}
}
