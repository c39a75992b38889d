/*
 * Adapts a list of ArtistResource objects to rows showing name, post count and follower count. The
 * list is held by reference, so the owning activity adds items to it directly and then calls
 * notifyDataSetChanged to refresh the rows.
 */
package com.solleza.sketchpad.simplepenup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.samsung.android.penup.model.ArtistResource;

import java.util.ArrayList;

public class ArtistListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private int mLayout;

    ArrayList<ArtistResource> mArtistResourceList;

    public ArtistListAdapter(Context context, int layout, ArrayList<ArtistResource> artistResourceList) {
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mArtistResourceList = artistResourceList;
        mLayout = layout;
    }

    @Override
    public int getCount() {
        return mArtistResourceList.size();
    }

    @Override
    public ArtistResource getItem(int index) {
        return mArtistResourceList.get(index);
    }

    @Override
    public long getItemId(int index) {
        // Row ids are just positions, so they do not stay with an artist if items are inserted
        // earlier in the list.
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        // A recycled row is reused, and all three text views are overwritten below, so no values
        // from an earlier artist remain.
        if (view == null) {
            view = mInflater.inflate(mLayout, parent, false);
        }

        TextView textView = null;

        textView = (TextView)view.findViewById(R.id.textview_artist_value);
        textView.setText(mArtistResourceList.get(index).getName());

        textView = (TextView)view.findViewById(R.id.textview_posts_value);
        textView.setText(String.valueOf(mArtistResourceList.get(index).getPostCount()));

        textView = (TextView)view.findViewById(R.id.textview_followers_value);
        textView.setText(String.valueOf(mArtistResourceList.get(index).getFollowerCount()));

        return view;
    }

}
