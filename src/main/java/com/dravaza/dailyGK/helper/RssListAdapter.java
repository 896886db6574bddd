/*
 * Shows JSONObject items as rows with a title, description, date and owner, read from those four
 * keys in getView. The list is passed to ArrayAdapter, which supplies getCount and getItem.
 */
package com.dravaza.dailyGK.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravaza.dailyGK.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewHolder")
public class RssListAdapter extends ArrayAdapter<JSONObject> {

    public RssListAdapter(Activity activity, List<JSONObject> imageAndTexts) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(activity, 0, imageAndTexts);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The context is the Activity given to the constructor, and this cast depends on that.
        Activity activity = (Activity) getContext();
        LayoutInflater inflater = activity.getLayoutInflater();

        View rowView = inflater.inflate(R.layout.current_affairs_subjective_row, null);
        
        // 3. Get title, description, date & owner views from the rowView
        TextView title = (TextView) rowView.findViewById(R.id.cf_heading);
        TextView description = (TextView) rowView.findViewById(R.id.cf_description);
        TextView date = (TextView) rowView.findViewById(R.id.cf_date);
        TextView owner = (TextView) rowView.findViewById(R.id.cf_owner);

        // 4. Set the text for textView 
        JSONObject jsonImageText = getItem(position);
        // If a key is missing, get throws JSONException, which is caught. That field and the ones
        // after it keep the layout's default text, and the row is still returned.
        try {
        	// Title, description and date must be stored as Spanned objects, not plain strings,
        	// and owner as a String, or a ClassCastException escapes this method.
        	Spanned titleText  = (Spanned) jsonImageText.get("title");
            title.setText(titleText);            
            Spanned descriptionText  = (Spanned) jsonImageText.get("description");
            description.setText(descriptionText);
            Spanned dateText  = (Spanned) jsonImageText.get("date");
            date.setText(dateText);
            owner.setText((String) jsonImageText.get("owner"));
            
            
        } catch (JSONException e) {
        }



        // 5. return rowView
        return rowView;
    }
}
