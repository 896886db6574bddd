/*
 * Turns a list of string maps into ListView rows, each showing a topic, an article count and an
 * icon. The "context" value of each map chooses which id-to-drawable table sets the icon. getView
 * finds a row's child views once and caches them in a ViewHolder kept as the row's tag. Recycled
 * rows are rebound through that holder.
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

/**
 * Rows are inflated with a null parent, so this silences lint's warning for that call.
 */
@SuppressLint("InflateParams")
public class DetailedCurrentAffairsTopicListAdapter extends BaseAdapter{
	// Declare Variables
	LayoutInflater inflater;
	List<HashMap<String, String>> data;
	
	/**
	 * Shared across calls, but each getView assigns it before use, so it always refers to the row
	 * being bound.
	 */
	ViewHolder holder;
	ImageView thumb_image;
	
	/**
	 * Leaves data and inflater null, and getCount and getView need both, so only the other
	 * constructor gives a working adapter.
	 */
	public DetailedCurrentAffairsTopicListAdapter(){
		
	}
	
	public DetailedCurrentAffairsTopicListAdapter(Activity act, List<HashMap<String, String>> data) {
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
		// A null convertView means no row can be reused, so the layout is inflated and its views
		// are cached in the tag.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.detailed_current_affairs_topic_row, null);
			holder = new ViewHolder();
			holder.tv_topic = (TextView) vi.findViewById(R.id.tv_topic);
			holder.tv_TotalArticles = (TextView) vi.findViewById(R.id.tv_total_questions);
			holder.tv_new_articles = (TextView) vi.findViewById(R.id.tv_attampted_status);
			holder.listIcon = (ImageView) vi.findViewById(R.id.list_image);
			vi.setTag(holder);
		}else {
			holder = (ViewHolder) vi.getTag();
		}

		holder.tv_topic.setText(data.get(position).get("topic"));
		holder.tv_TotalArticles.setText(data.get(position).get("total_articles")+
				" Article");
		// Cleared on every bind so a recycled row shows no leftover text.
		holder.tv_new_articles.setText("");
		// Must be non-null for every item, because equals is called on it. A value other than
		// "detailed_ca" or "my_favourite" leaves the icon as the layout or the recycled row had
		// it.
		String context = data.get(position).get("context");
		if(context.equals("detailed_ca")){
			// "id" must parse as an integer. For example, "3" picks national here, while the same
			// id picks current_affairs_detail in the my_favourite table.
			int id = Integer.parseInt(data.get(position).get("id"));
			switch(id){
				case 1:
					holder.listIcon.setImageResource(R.drawable.international);
					break;
				case 2:
					holder.listIcon.setImageResource(R.drawable.india_and_world);
					break;
				case 3:
					holder.listIcon.setImageResource(R.drawable.national);
					break;
				case 4:
					holder.listIcon.setImageResource(R.drawable.states);
					break;
				case 5:
					holder.listIcon.setImageResource(R.drawable.conferences);
					break;
				case 6:
					holder.listIcon.setImageResource(R.drawable.sports_and_games);
					break;
				case 7:
					holder.listIcon.setImageResource(R.drawable.economy);
					break;
				case 8:
					holder.listIcon.setImageResource(R.drawable.science_and_technology);
					break;
				case 9:
					holder.listIcon.setImageResource(R.drawable.persons_in_news);
					break;
				case 10:
					holder.listIcon.setImageResource(R.drawable.commitie);
					break;
				case 11:
					holder.listIcon.setImageResource(R.drawable.importannt_dates_icon);
					break;
				case 12:
					holder.listIcon.setImageResource(R.drawable.corporate);
					break;
				case -1:
					holder.listIcon.setImageResource(R.drawable.favourite_icon);
					break;
				case -2:
					holder.listIcon.setImageResource(R.drawable.my_rank_icon);
					break;
				// Any other id, such as 0 or 13, falls back to latest_icon.
				default:
					holder.listIcon.setImageResource(R.drawable.latest_icon);
			}
		}
		
		if(context.equals("my_favourite")){
			int id = Integer.parseInt(data.get(position).get("id"));
			switch(id){
				case 0:
					holder.listIcon.setImageResource(R.drawable.theory);
					break;
				case 1:
					holder.listIcon.setImageResource(R.drawable.question_bank);
					break;
				case 2:
					holder.listIcon.setImageResource(R.drawable.flash_card);
					break;
				case 3:
					holder.listIcon.setImageResource(R.drawable.current_affairs_detail);
					break;
				case 4:
					holder.listIcon.setImageResource(R.drawable.curent_affairs_quiz);
					break;
				// Ids outside 0 to 4 fall back to latest_icon.
				default:
					holder.listIcon.setImageResource(R.drawable.latest_icon);
			}
		}
		return vi;
	}

	
	/**
	 * Holds one row's four child views so later binds skip findViewById.
	 */
	static class ViewHolder{
		TextView tv_topic;
		TextView tv_TotalArticles;
		TextView tv_new_articles;
		ImageView listIcon;
	}
}
