/*
 * Feeds a ListView with language rows. Each row is a map giving "lan_name" for the label and
 * "image", the name of a drawable that is looked up each time the row is shown.
 */
package com.dravaza.dailyGK.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
public class LanguageCustomAdapter extends BaseAdapter {
	Activity act;
	List<HashMap<String, String>> data;
	LayoutInflater inflater;

	public LanguageCustomAdapter(Activity act, List<HashMap<String, String>> data) {
		this.act = act;
		this.data = data;
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row gives null here and 0 from getItemId, so click handlers must use the position
		// to find the row's data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.main_page_custom_topic_list_row, null);
		// the cell: the language's own name and its image (the selected one shows its highlighted image)
		((TextView) vi.findViewById(R.id.tv_topic)).setText(data.get(position).get("lan_name"));
		// The drawable is found by its name in the package's resources. A name with no matching
		// drawable gives 0, and the image view then shows no image.
		int image = act.getResources().getIdentifier(data.get(position).get("image"), "drawable", act.getPackageName());
		((ImageView) vi.findViewById(R.id.list_image)).setImageResource(image);
		return vi;
	}
}
