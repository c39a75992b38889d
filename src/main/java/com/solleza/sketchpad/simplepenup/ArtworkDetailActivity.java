/*
 * Shows one artwork's details, or uploads an image as a new artwork, depending on whether the
 * launching intent has an "imagePath" extra. Without it, the artwork named by the "id" extra is
 * fetched. With it, the user's collections are requested first, then an artwork with a fixed title
 * and description is posted with the image. Both paths pass this activity as the callback, so
 * onCompleted fills the title, artist and description views and starts a DownloadResourceTask for
 * the image. mProgressDialog is shown while the request runs and is handed to DialogUtil or the
 * download task when it finishes.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;

import java.util.List;

public class ArtworkDetailActivity extends ApptentiveActivity
		implements ResourceCallback<ArtworkResource> {

	private static final String TAG = "ArtworkDetailActivity";

	/**
	 * Created in onCreate and shown before any request starts; every outcome passes it on to
	 * DialogUtil or DownloadResourceTask rather than dismissing it here.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.penup_art_detail);

		mProgressDialog = new ProgressDialog(this);

		// A non-null path selects upload mode; null selects view mode, which needs the "id" extra
		// instead.
		String imagePath = getIntent().getStringExtra("imagePath");
		if (imagePath == null) {
			mProgressDialog.setMessage("Please wait while loading...");
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// The response arrives in this class's onCompleted, because the activity itself is the
			// ResourceCallback.
			ArtworkApi.getArtwork(MainActivityPenUp.sPenupClient, getIntent().getStringExtra("id"), this);
		} else {
			mProgressDialog.setMessage("Please wait while uploading...");
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// Only one collection is requested because the upload goes into the first one there is.
			CollectionApi.getMyCollections(MainActivityPenUp.sPenupClient, 1, null, new ResourceListCallback<CollectionResource>() {
				@Override
				public void onCompleted(ResponseResult result, List<CollectionResource> collectionResourceList, String nextPageToken) {
					if (result.isSuccess()) {
						ArtworkResource postArtworkResource = new ArtworkResource();
						postArtworkResource.setTitle("sample_image_title");
						postArtworkResource.setDescription("sample_image_description");

						// A user who owns no collection posts with none set, and the service
						// answers whether it takes the artwork.
						if (!collectionResourceList.isEmpty()) {
							// The first collection returned is the only one asked for, so index 0
							// is the target whenever the list is non-empty.
							String collectionId = collectionResourceList.get(0).getId();
							postArtworkResource.setCollectionId(collectionId);
						}

						try {
							// This activity is the callback here too, so the uploaded artwork the
							// service returns is displayed by onCompleted the same way as a
							// fetched one.
							ArtworkApi.postArtwork(MainActivityPenUp.sPenupClient, postArtworkResource,
									Uri.parse(imagePath), ArtworkDetailActivity.this);
						} catch (IllegalArgumentException e) {
							DialogUtil.showAlertDialog(ArtworkDetailActivity.this,
									"Error", "The selected image is invalid.", mProgressDialog);
						}
					} else {
						// A failed collections request means nothing is posted; DialogUtil gets
						// the result and the dialog.
						DialogUtil.showAlertDialog(ArtworkDetailActivity.this, result, mProgressDialog);
					}
				}
			});
		}
	}

	@Override
	public void onCompleted(ResponseResult result, ArtworkResource artworkResource) {
		// The result is logged before it is checked, so failures are logged as well.
		MainActivityPenUp.printResponseResult(TAG, result);

		if (result.isSuccess()) {
			TextView textViewTitleValue = (TextView) findViewById(R.id.textview_title_value);
			// An empty title hides both the label and the value, so no blank "title" row is shown.
			if (artworkResource.getTitle().length() == 0) {
				TextView textViewTitleKey = (TextView) findViewById(R.id.textview_title_key);
				textViewTitleKey.setVisibility(View.GONE);
				textViewTitleValue.setVisibility(View.GONE);
			} else {
				textViewTitleValue.setText(artworkResource.getTitle());
			}
			
			TextView textViewArtistNameValue = (TextView) findViewById(R.id.textview_artist_name_value);
			// The artist name is always set, even when empty.
			textViewArtistNameValue.setText(artworkResource.getArtistName());
			
			TextView textViewDescriptionValue = (TextView) findViewById(R.id.textview_description_value);
			// Same rule as the title: an empty description hides its label and value.
			if (artworkResource.getDescription().length() == 0) {
				TextView textViewDescriptionKey = (TextView) findViewById(R.id.textview_description_key);
				textViewDescriptionKey.setVisibility(View.GONE);
				textViewDescriptionValue.setVisibility(View.GONE);
			} else {
				textViewDescriptionValue.setText(artworkResource.getDescription());
			}

			ImageView imageViewArtValue = (ImageView) findViewById(R.id.imageview_thumbnail_value);
			// The dialog is not dismissed here; it goes to the download task together with the
			// target ImageView, and the full image URL is the task's only argument.
			DownloadResourceTask thumbnailTask = new DownloadResourceTask(imageViewArtValue, mProgressDialog);
			thumbnailTask.execute(artworkResource.getImageUrl());
		} else {
			// A failed fetch or upload leaves the views untouched and shows an alert built from
			// the result.
			DialogUtil.showAlertDialog(this, result, mProgressDialog);
		}
	}
}
