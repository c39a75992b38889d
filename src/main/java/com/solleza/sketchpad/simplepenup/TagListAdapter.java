/*
 * Adapts a list of tags to rows that show each tag's name and artwork count. It keeps the list
 * reference it is given rather than a copy, so a caller that appends to that list and calls
 * notifyDataSetChanged sees the new rows.
 */
package com.solleza.sketchpad.simplepenup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.samsung.android.penup.model.TagResource;

import java.util.ArrayList;

public class TagListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ArrayList<TagResource> mTagResourceList;
        private int mLayout;

        public TagListAdapter(Context context, int layout, ArrayList<TagResource> tagResourceList) {
            mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mTagResourceList = tagResourceList;
            mLayout = layout;            
        }

        public int getCount() {
            return mTagResourceList.size();
        }

        public TagResource getItem(int position) {
            return mTagResourceList.get(position);
        }

        /**
         * The row position doubles as the id.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates the layout only otherwise. Both
            // text views are set every time, so no old tag's values remain.
            View view = convertView;
            if(view==null) {
                view = mInflater.inflate(mLayout, parent, false);
            }
            
        	TextView nameTextView = (TextView) view.findViewById(R.id.textview_name_value);
        	nameTextView.setText(mTagResourceList.get(position).getName());
        	
        	TextView artworkCountTextView = (TextView) view.findViewById(R.id.textview_artwork_count_value);
        	artworkCountTextView.setText(String.valueOf(mTagResourceList.get(position).getArtworkCount()));
        	
            return view;
        }
}
