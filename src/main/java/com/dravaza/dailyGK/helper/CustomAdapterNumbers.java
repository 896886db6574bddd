/*
 * Binds a list of string maps to number tiles. Each row shows the map's "Number" value and colours
 * its tile by the "is_attamp" code, and recycled row views are reused through a tagged holder.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.HashMap;
import java.util.List;

public class CustomAdapterNumbers extends BaseAdapter {
	List<HashMap<String, String>> data;
	LayoutInflater inflater;

	ViewHolder holder;
	ImageView thumb_image;

	public CustomAdapterNumbers() {

	}

	/**
	 * This constructor sets data and inflater, and getCount and getView both depend on those two
	 * fields.
	 */
	public CustomAdapterNumbers(Activity act,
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
		// A new row view is inflated once and its child views are cached in a ViewHolder stored as
		// the view's tag. A recycled view gets that holder back from its tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.numbers_row, null);
			
			holder = new ViewHolder();

			holder.tvNumber = (TextView) vi.findViewById(R.id.tv_number);
			holder.rl_numbers = (RelativeLayout) vi.findViewById(R.id.rl_numbers);

			vi.setTag(holder);

		} else {

			holder = (ViewHolder) vi.getTag();

		}

		holder.tvNumber.setText(data.get(position).get("Number"));
	
		// Integer.valueOf throws NumberFormatException if the key is missing or not numeric. Codes
		// 1 and 2 get black text and codes 3 and 4 white text. Any other value, such as 0, gives a
		// white tile with black text. Every branch sets both colours, so a recycled tile never
		// keeps the previous row's look.
		int is_attamp = Integer.valueOf(data.get(position).get("is_attamp"));
		switch (is_attamp) {

			case 1:

				holder.rl_numbers.setBackgroundColor(Color.parseColor("#6FBD12"));
				holder.tvNumber.setTextColor(Color.BLACK);
				break;
			case 2:
				holder.rl_numbers.setBackgroundColor(Color.parseColor("#FFCA10"));
				holder.tvNumber.setTextColor(Color.BLACK);
				break;

				case 3:
					holder.rl_numbers.setBackgroundColor(Color.parseColor("#1bb70f"));
					holder.tvNumber.setTextColor(Color.WHITE);
					break;

				case 4:
					holder.rl_numbers.setBackgroundColor(Color.parseColor("#ea4d10"));
					holder.tvNumber.setTextColor(Color.WHITE);
					break;

			default:
				holder.rl_numbers.setBackgroundColor(Color.parseColor("#FFFFFF"));
				holder.tvNumber.setTextColor(Color.BLACK);
				break;
		}
		
	
		return vi;

	}

	static class ViewHolder {
		TextView tvNumber;
		RelativeLayout rl_numbers;

	}

}
