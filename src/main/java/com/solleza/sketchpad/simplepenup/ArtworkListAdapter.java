/*
 * Adapts a list of ArtworkResource, owned by the caller, into list rows built from a given layout.
 * Each row shows the title and artist name and loads the thumbnail through Ion, with a placeholder
 * and a fade-in. Its image URL and that URL's label are filled in but made invisible. Counts and
 * items are read live from the shared list, so the caller's additions show up after
 * notifyDataSetChanged.
 */
package com.solleza.sketchpad.simplepenup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.koushikdutta.ion.Ion;
import com.samsung.android.penup.model.ArtworkResource;

import java.util.ArrayList;

public class ArtworkListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * The caller's list is stored, not copied; ArtworkListActivity appends pages to this same
	 * object.
	 */
	ArrayList<ArtworkResource> mArtworkResourceList;
	private int mLayout;

	public ArtworkListAdapter(Context context, int layout, ArrayList<ArtworkResource> artworkResourceList) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mArtworkResourceList = artworkResourceList;
		mLayout = layout;
	}

	@Override
	public int getCount() {
		return mArtworkResourceList.size();
	}

	@Override
	public ArtworkResource getItem(int position) {
		return mArtworkResourceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so the ids are just row indexes.
		return position;
	}

	@Override
	public View getView(int position, View convertedView, ViewGroup parent) {
		// A recycled row is reused and a new one is inflated only when none is given. Because rows
		// are reused, every field below is set on each call, including the hidden URL views.
		if (convertedView == null) {
			convertedView = mInflater.inflate(mLayout, parent, false);
		}

		TextView textViewTitleValue = (TextView) convertedView.findViewById(R.id.textview_title_value);
		textViewTitleValue.setText(mArtworkResourceList.get(position).getTitle());

		TextView textViewArtistNameValue = (TextView) convertedView.findViewById(R.id.textview_artist_name_value);
		textViewArtistNameValue.setText(mArtworkResourceList.get(position).getArtistName());

		TextView textViewThumbnailImageUrlKey = (TextView) convertedView.findViewById(R.id.textview_image_url_key);
		textViewThumbnailImageUrlKey.setVisibility(View.INVISIBLE);

		TextView textViewThumbnailImageUrlValue = (TextView) convertedView.findViewById(R.id.textview_image_url_value);
		textViewThumbnailImageUrlValue.setText(mArtworkResourceList.get(position).getImageUrl());
		// The URL text is set, but the row keeps it invisible, as it does the URL label.
		textViewThumbnailImageUrlValue.setVisibility(View.INVISIBLE);

		ImageView imageViewArtValue = (ImageView) convertedView.findViewById(R.id.imageView1);
		// The placeholder shows until the thumbnail URL loads into the recycled or new ImageView.
		Ion.with(imageViewArtValue).placeholder(R.drawable.placeholder_loading).fadeIn(true)
				.load(mArtworkResourceList.get(position).getThumbnailImageUrl());

		return convertedView;
	}
}
