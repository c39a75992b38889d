/*
 * Adapter for the collection list. It reads the list handed to its constructor, so entries the
 * owner appends show up after notifyDataSetChanged. Each row displays a collection's name, artwork
 * count and follower count.
 */
package com.solleza.sketchpad.simplepenup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.samsung.android.penup.model.CollectionResource;

import java.util.ArrayList;

public class CollectionListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private int mLayout;

    /**
     * The constructor stores the caller's list reference, so this field and the caller share one
     * list.
     */
    ArrayList<CollectionResource> mCollectionResourceList;

    public CollectionListAdapter(Context context, int layout, ArrayList<CollectionResource> collectionItems) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCollectionResourceList = collectionItems;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mCollectionResourceList.size();
    }

    @Override
    public CollectionResource getItem(int position) {
        return mCollectionResourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching (false); the ListView attaches the
            // returned row itself.
            convertView = mInflater.inflate(mLayout, parent, false);
        }

        // All three fields are set on every call, since a recycled convertView still shows the
        // text of the row it last displayed.
        TextView nameValueTextView = (TextView) convertView.findViewById(R.id.textview_name_value);
        nameValueTextView.setText(mCollectionResourceList.get(position).getName());

        TextView artworkCountValueTextView = (TextView) convertView.findViewById(R.id.textview_artwork_count_value);
        artworkCountValueTextView.setText(String.valueOf(mCollectionResourceList.get(position).getArtworkCount()));

        TextView followerCountValueTextView = (TextView) convertView.findViewById(R.id.textview_follower_count_value);
        followerCountValueTextView.setText(String.valueOf(mCollectionResourceList.get(position).getFollowerCount()));

        return convertView;
    }
}
