/*
 * Shows one artist's profile, or the signed-in user's own profile when no userId extra is given.
 * onCreate shows a progress dialog and starts the ArtistApi request, and the SDK replies through
 * onCompleted. On success it fills the text views and hands the image URL and the dialog to
 * DownloadResourceTask; on failure it shows an error through DialogUtil. The loaded artist id is
 * kept in mUserId, so the artworks button can open ArtworkListActivity for that artist.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.samsung.android.penup.ArtistApi;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;

public class ArtistDetailActivity extends ApptentiveActivity implements ResourceCallback<ArtistResource> {

    private static final String TAG = "ArtistDetailActivity";

    /**
     * Created and shown in onCreate, then passed on to whichever handler finishes the request
     * rather than dismissed here.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stays null until a successful reply, including after a failed one.
     */
    private String mUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist_detail);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();
        getArtist();
    }

    /**
     * Without a userId extra it hides the artworks button and asks for the caller's own profile
     * instead, so the button only shows for other artists.
     */
    private void getArtist() {

        String userId= getIntent().getStringExtra("userId");
        if(userId== null) {
            Button showArtworksButton = (Button)findViewById(R.id.button1);
            showArtworksButton.setVisibility(View.GONE);
            ArtistApi.getMyProfile(MainActivityPenUp.sPenupClient, this);
        }else
            ArtistApi.getArtist(MainActivityPenUp.sPenupClient, getIntent().getStringExtra("userId"), this);
    }

    @Override
    public void onCompleted(ResponseResult responseResult, ArtistResource artistResource) {
        MainActivityPenUp.printResponseResult(TAG, responseResult);
        if(responseResult.isSuccess()) {
            // Taken from the reply rather than the Intent, so it is also filled for the caller's
            // own profile.
            mUserId = artistResource.getId();
            TextView textView= null;

            textView = (TextView)findViewById(R.id.textview_artist_name_value);
            textView.setText(artistResource.getName());

            textView = (TextView)findViewById(R.id.textview_description_value);
            textView.setText(artistResource.getDescription());

            textView = (TextView)findViewById(R.id.textview_post_count_value);
            textView.setText(String.valueOf(artistResource.getPostCount()));

            textView = (TextView)findViewById(R.id.textview_repost_count_value);
            textView.setText(String.valueOf(artistResource.getRepostCount()));

            textView = (TextView)findViewById(R.id.textview_reposted_count_value);
            textView.setText(String.valueOf(artistResource.getRepostedCount()));

            textView = (TextView)findViewById(R.id.textview_follower_count_value);
            textView.setText(String.valueOf(artistResource.getFollowerCount()));

            textView = (TextView)findViewById(R.id.textview_following_count_value);
            textView.setText(String.valueOf(artistResource.getFollowingCount()));

            textView = (TextView)findViewById(R.id.textview_favorited_count_value);
            textView.setText(String.valueOf(artistResource.getFavoritedCount()));

            ImageView imageView = (ImageView)findViewById(R.id.imageview_photo_value);
            // The dialog goes to the downloader instead of being dismissed here, so it stays up
            // while the photo loads.
            DownloadResourceTask downloader = new DownloadResourceTask(imageView, mProgressDialog);
            downloader.execute(artistResource.getImageUrl());
        } else {
            DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
        }
    }

    /**
     * Only button1 is handled; it sends mUserId, which is null if no successful reply has arrived
     * yet.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                Intent intent = new Intent(this, ArtworkListActivity.class);
                intent.putExtra("requestType", RequestType.GET_ARTIST_ARTWORK_LIST);
                intent.putExtra("userId", mUserId);
                startActivity(intent);
                break;
        }
    }

}
