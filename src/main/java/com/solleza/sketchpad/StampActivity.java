/*
 * Shows a grid of stamp images and hands the chosen one back to the calling activity as a drawable
 * resource id. onCreate wires a cancel button that finishes with RESULT_CANCELED and a grid whose
 * click handler reads the id from the tapped ImageView's tag, puts it under the "stamp" extra and
 * finishes with RESULT_OK. The inner adapter builds or reuses those image views from a fixed array
 * of resource ids and writes each id into its view's tag so the click handler can recover it.
 */
package com.solleza.sketchpad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.R;

public class StampActivity extends ApptentiveActivity {

	private Button btnCancel;
	private Context context;
	private GridView gridStamps;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stamp);
		context = this;
		
		btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				StampActivity.this.finish(); 
			}
		});
		
		gridStamps = (GridView)findViewById(R.id.gridStamps);
		gridStamps.setAdapter(new ImageAdapter(context));
		
		gridStamps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent i = new Intent();
				// The cast needs the adapter to return an ImageView for every cell and the tag to
				// hold the Integer resource id set in getView.
				i.putExtra("stamp", (Integer)((ImageView)v).getTag());
				setResult(RESULT_OK, i);
				StampActivity.this.finish(); 
			}
		});
		
		
	}
	

	/**
	 * getItem and getItemId return placeholders, so the click handler gets the stamp from the
	 * view's tag rather than from the adapter.
	 */
	class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		/**
		 * The grid shows exactly one cell per id in mThumbIds, so adding a stamp only needs a new
		 * entry in that array.
		 */
		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// A new view gets a fixed 70 by 70 pixel cell with 5 pixels of padding on each side,
			// leaving 60 by 60 for the image. A recycled view already has these settings, so only
			// its image and tag are reset below.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				
				imageView.setLayoutParams(new GridView.LayoutParams(70, 70));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setPadding(5, 5, 5, 5);
				imageView.setBackgroundDrawable(null);
			} else {
				imageView = (ImageView) convertView;
			}
			
			imageView.setImageResource(mThumbIds[position]);
			// The tag is set on every call, reused views included, because the click handler reads
			// it to report which stamp was picked.
			imageView.setTag(mThumbIds[position]);
			return imageView;
		}

		// references to our images
		private Integer[] mThumbIds = {
				

				R.drawable.stamp_4leafclover,
				R.drawable.stamp_angetwings,
				R.drawable.stamp_arrow,
				R.drawable.stamp_baseballbat,
				R.drawable.stamp_bat,
				R.drawable.stamp_bdaycake,
				R.drawable.stamp_beer,
				R.drawable.stamp_bow,
				R.drawable.stamp_bowtie,
				R.drawable.stamp_burger,
				R.drawable.stamp_champagne_glasses_th,
				R.drawable.stamp_chicken,
				R.drawable.stamp_christmastree,
				R.drawable.stamp_cocktail,
				R.drawable.stamp_confett1,
				R.drawable.stamp_crawfish,
				R.drawable.stamp_cupcake,
				R.drawable.stamp_eyeglasses,
				R.drawable.stamp_eyeglasses1,
				R.drawable.stamp_football,
				R.drawable.stamp_footprint,
				R.drawable.stamp_fries,
				R.drawable.stamp_gift,
				R.drawable.stamp_hairbow,
				R.drawable.stamp_ham,
				R.drawable.stamp_hat,
				R.drawable.stamp_hat_adventurer,
				R.drawable.stamp_hat_baseball1,
				R.drawable.stamp_hat_beany,
				R.drawable.stamp_hat_chef,
				R.drawable.stamp_hat_crown,
				R.drawable.stamp_hat_crown2,
				R.drawable.stamp_hat_feather,
				R.drawable.stamp_hat_lady,
				R.drawable.stamp_hat_leperchaun,
				R.drawable.stamp_hat_ski,
				R.drawable.stamp_hat_wizard,
				R.drawable.stamp_heart,
				R.drawable.stamp_heart2,
				R.drawable.stamp_hourglass,
				R.drawable.stamp_idea,
				R.drawable.stamp_lightening,
				R.drawable.stamp_lotus_flower,
				R.drawable.stamp_magnifying,
				R.drawable.stamp_music,
				R.drawable.stamp_music2,
				R.drawable.stamp_mustache,
				R.drawable.stamp_mustache2,
				R.drawable.stamp_necktie,
				R.drawable.stamp_pants,
				R.drawable.stamp_party,
				R.drawable.stamp_pop,
				R.drawable.stamp_racket,
				R.drawable.stamp_ricebowl,
				R.drawable.stamp_santahat,
				R.drawable.stamp_scroll,
				R.drawable.stamp_snowman,
				R.drawable.stamp_soccer,
				R.drawable.stamp_soup,
				R.drawable.stamp_sushi,
				R.drawable.stamp_tennis_ball,
				R.drawable.stamp_thai_floral,
				R.drawable.stamp_thai_house,
				R.drawable.stamp_turkey,
				R.drawable.stamp_umbrella,
				R.drawable.stamp_wine,
				R.drawable.stamp_balloon,
				R.drawable.stamp_basketball,
				R.drawable.stamp_beachball,
				R.drawable.stamp_lips_th,
				R.drawable.stamp_cartoonballoon,
				R.drawable.stamp_frame6,
				R.drawable.stamp_frame7,
				R.drawable.stamp_frame8,
				R.drawable.stamp_frame9,
				R.drawable.stamp_frame10,
				R.drawable.stamp_frame11,
				R.drawable.stamp_frame12
				
				

				
		};
	}
	
}
