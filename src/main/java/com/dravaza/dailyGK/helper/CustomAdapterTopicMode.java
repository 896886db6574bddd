/*
 * Binds topic rows from string maps, each holding "type" and "category", and for "General
 * Awareness" rows also "row_type" and "row_id". Every row shows the category at text size 18.
 * "Question Bank" rows get one fixed icon. "General Awareness" rows are drawn either as a bold
 * numbered subject header or as a plain child row whose icon depends on row_id. Row views are
 * recycled through a tagged ViewHolder, so any field a branch does not set keeps what the view
 * showed before.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class CustomAdapterTopicMode extends BaseAdapter {
	List<HashMap<String, String>> data;
	LayoutInflater inflater;

	ViewHolder holder;
	ImageView thumb_image;

	public CustomAdapterTopicMode() {

	}

	/**
	 * Sets data and inflater; getCount and getView both rely on these.
	 */
	public CustomAdapterTopicMode(Activity act,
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
			vi = inflater.inflate(R.layout.main_page_custom_topic_list_row, null);
			
			holder = new ViewHolder();

			holder.tvTopic = (TextView) vi.findViewById(R.id.tv_topic);
			
			holder.leftNumber = (TextView) vi.findViewById(R.id.left_number);
			
			holder.listImage = (ImageView) vi.findViewById(R.id.list_image);
		
			holder.rightIcon = (ImageView) vi.findViewById(R.id.imageView1);
			holder.mainRow = (RelativeLayout) vi.findViewById(R.id.rl_main_page_list_row);

			vi.setTag(holder);

		} else {

			holder = (ViewHolder) vi.getTag();

		}

		// type is read without a null check, so every row map needs a "type" entry, or equals
		// throws NullPointerException.
		String type = data.get(position).get("type");
		holder.tvTopic.setText(data.get(position).get(
				"category"));
		holder.tvTopic.setTextSize(18);

		
		if(type.equals("Question Bank")){
			
			holder.listImage.setImageResource(R.drawable.science_and_technology);
		}

		if (type.equals("General Awareness")) {
			String row_type = data.get(position).get("row_type");
			// row_id must be a numeric string, or Integer.valueOf throws NumberFormatException. It
			// is shown as the header number and also picks the child row's icon.
			int row_id = Integer.valueOf(data.get(position).get(
					"row_id"));
			
			// A header row sets the number colour, both typefaces, the down arrow and the tinted
			// background, so a recycled child view takes on the full header look.
			if (row_type.equals("subject")) {
				holder.listImage.setImageResource(R.drawable.blue_small_backg);
				holder.rightIcon.setImageResource(R.drawable.arrow_down);
				holder.leftNumber.setText(String.valueOf(row_id));
				holder.leftNumber.setTextColor(Color.WHITE);
				holder.leftNumber.setTypeface(null, Typeface.BOLD);
				holder.tvTopic.setTypeface(null, Typeface.BOLD);
				holder.tvTopic.setTextColor(0xFFFB6B08);
				holder.mainRow.setBackgroundColor(0xFFFAF9E5);
				
			} else {
				// A child row clears the number and restores normal type, black text and a white
				// background, undoing any header styling a recycled view carried.
				holder.leftNumber.setText("");
				holder.rightIcon.setImageResource(R.drawable.arrow);
				holder.tvTopic.setTypeface(null, Typeface.NORMAL);
				holder.tvTopic.setTextColor(Color.BLACK);
				holder.mainRow.setBackgroundColor(Color.WHITE);
				
				// The last digit picks the icon in reverse order: 9 gives one and 0 gives ten. For
				// row_id 23, 23 % 10 is 3, which gives seven. In Java a negative row_id gives a
				// negative remainder, matches no branch and leaves the previous image.
				if (row_id % 10 == 9)
					holder.listImage.setImageResource(R.drawable.one);
				if (row_id % 10 == 8)
					holder.listImage.setImageResource(R.drawable.two);
				if (row_id % 10 == 7)
					holder.listImage.setImageResource(R.drawable.three);
				if (row_id % 10 == 6)
					holder.listImage.setImageResource(R.drawable.four);
				if (row_id % 10 == 5)
					holder.listImage.setImageResource(R.drawable.five);
				if (row_id % 10 == 4)
					holder.listImage.setImageResource(R.drawable.six);
				if (row_id % 10 == 3)
					holder.listImage.setImageResource(R.drawable.seven);
				if (row_id % 10 == 2)
					holder.listImage.setImageResource(R.drawable.eight);
				if (row_id % 10 == 1)
					holder.listImage.setImageResource(R.drawable.nine);
				if (row_id % 10 == 0)
					holder.listImage.setImageResource(R.drawable.ten);

			}

		}

	
		return vi;

	}

	static class ViewHolder {
		TextView tvTopic, leftNumber;
		ImageView listImage,rightIcon;
		RelativeLayout mainRow;

	}

}
