/*
 * Binds string maps to rows that show a "category" label and a visible or hidden icon, reusing
 * each row's child views through a ViewHolder kept in the row's tag.
 */
package com.dravaza.dailyGK.helper;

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

public class NotificationSettingAdapter extends BaseAdapter{
	// Declare Variables
	LayoutInflater inflater;
	List<HashMap<String, String>> data;
	
	ViewHolder holder;
	ImageView thumb_image;
	
	/**
	 * Leaves data and inflater null, so getCount and getView need the other constructor.
	 */
	public NotificationSettingAdapter(){
		
	}
	
	public NotificationSettingAdapter(Activity act, List<HashMap<String, String>> data) {
		this.data= data;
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
			// Inflated only when no recycled row is given, and the found views are stored in the
			// tag so reused rows skip the lookup.
			vi = inflater.inflate(R.layout.custom_topic_visibility_row, null);
			holder = new ViewHolder();
			holder.tvTopic = (TextView) vi.findViewById(R.id.tv_topic);
			holder.ibVisibility = (ImageView) vi.findViewById(R.id.visibility_image);
			vi.setTag(holder);
		}else {
			holder = (ViewHolder) vi.getTag();
		}
		holder.tvTopic.setText(data.get(position).get("category"));
		// "is_visible" must parse as an integer. Only 1 shows the visible icon, so "0" and "2"
		// both show hidden.
		int visibility = Integer.parseInt(data.get(position).get("is_visible"));
		if(visibility==1){
			holder.ibVisibility.setImageResource(R.drawable.visible);
		}else{
			holder.ibVisibility.setImageResource(R.drawable.hidden);
		}
		return vi;
	}

	
	static class ViewHolder{
		TextView tvTopic;
		ImageView ibVisibility;
	}
}
