/*
 * Shows the signed-in user's profile. onCreate sends a request for the current profile and puts up
 * a progress dialog. artistCallback then fills the layout's text views, count buttons and photo
 * once the reply arrives. Each count button opens a list screen through startArtworkIntent or
 * startArtistIntent, which pass a RequestType under the "requestType" extra key, and a count of
 * zero disables its button through disableButton. The progress dialog field is shared between
 * onCreate and the callback, which dismisses it after both a successful and a failed reply.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.koushikdutta.ion.Ion;
import com.samsung.android.penup.ArtistApi;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;

public class MyProfileActivity extends ApptentiveActivity
{	
	/**
	 * Created in onCreate and dismissed at the end of artistCallback, whatever the outcome of the
	 * request.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Profile id of the user, taken from a successful reply.
	 */
	private String mUserId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.my_profile_item);

		// Sends the request; the reply comes back through artistCallback below, which builds the
		// whole screen.
		ArtistApi.getMyProfile(MainActivityPenUp.sPenupClient, artistCallback);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();

    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    /**
     * Opens the artwork list screen. The enum goes in as a serializable extra under "requestType",
     * the same key that list screens such as TagListActivity read back with getSerializableExtra.
     */
    private void startArtworkIntent(RequestType requestType) {
        Intent intent = new Intent(this, ArtworkListActivity.class);
        intent.putExtra("requestType", requestType);
        startActivity(intent);    	
    }
    
    /**
     * Same as startArtworkIntent but opens the artist list screen; it is used for followers and
     * followed artists.
     */
    private void startArtistIntent(RequestType requestType) {
        Intent intent = new Intent(this, ArtistListActivity.class);
        intent.putExtra("requestType", requestType);
        startActivity(intent);
    	
    }
    
    /**
     * Disables a button only when its count is exactly zero, so an empty list cannot be opened.
     * Any other count, negative included, leaves the button as it is.
     */
    private void disableButton(Button btn, int count) {
    	if (count == 0) {
    		btn.setEnabled(false);
    	}
    }
    
    /**
     * Fills the screen from the profile reply. On failure only a toast appears, and the counts
     * keep their layout defaults.
     */
    ResourceCallback<ArtistResource> artistCallback = new ResourceCallback<ArtistResource>()
    {

	    @Override
	    public void onCompleted(ResponseResult responseResult, ArtistResource resource)
		{
		    if (responseResult.isSuccess())
		    {
				mUserId = resource.getId();
				
				TextView artistNameTextView = (TextView) findViewById(R.id.tvProfileName);
				artistNameTextView.setText(resource.getName());
				
				TextView descriptionTextView = (TextView) findViewById(R.id.tvDescription);
				// The description is shown only when it is not the literal text "null"; in that
				// case the view keeps its layout text.
				if (!resource.getDescription().equals("null")) {
					descriptionTextView.setText(resource.getDescription());					
				}
					
			    
				// The three label strings are format patterns: the favorited one gets "Your",
				// while reposted and following get "You".
				String favorited = getResources().getString(R.string.artist_detail_favorited);
				TextView tvFavoritedDescription = (TextView) findViewById(R.id.tvFavoritedDescription);
				tvFavoritedDescription.setText(String.format(favorited, "Your"));

				String reposted = getResources().getString(R.string.artist_detail_reposted);
				TextView tvRepostedDescription = (TextView) findViewById(R.id.tvRepostedDescription);
				tvRepostedDescription.setText(String.format(reposted, "You"));
				
				String following = getResources().getString(R.string.artist_detail_following);
		     	TextView tvFollowingsDescription = (TextView) findViewById(R.id.tvFollowingsDescription);
		     	tvFollowingsDescription.setText(String.format(following, "You"));
		     	
		     	
				TextView postCountTextView = (TextView) findViewById(R.id.tvPosts);
				postCountTextView.setText(String.valueOf(resource.getPostCount()));
				
				Button btnPosts = (Button) findViewById(R.id.btnPosts);
				// The button is disabled before its listener is set, so a zero post count keeps it
				// unclickable even though it still has a listener.
				disableButton(btnPosts, resource.getPostCount());
		        
				btnPosts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		startArtworkIntent(RequestType.GET_MY_POSTS);
                    }

                });
				
				TextView repostCountTextView = (TextView) findViewById(R.id.tvReposts);
				repostCountTextView.setText(String.valueOf(resource.getRepostCount()));
				
				Button btnReposts = (Button) findViewById(R.id.btnReposts);
				disableButton(btnReposts, resource.getRepostCount());
		        
				btnReposts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		startArtworkIntent(RequestType.GET_MY_REPOSTS);
                    }

                });
				
				TextView repostedCountTextView = (TextView) findViewById(R.id.tvReposted);
				repostedCountTextView.setText(String.valueOf(resource.getRepostedCount()));
				
				Button btnReposted = (Button) findViewById(R.id.btnReposted);
				// The reposted and favorited counts are shown but their buttons are hidden.
				// INVISIBLE keeps their space in the layout, so the other rows do not shift.
				btnReposted.setVisibility(View.INVISIBLE); 		
				
				TextView followerCountTextView = (TextView) findViewById(R.id.tvFollowers);
				followerCountTextView.setText(String.valueOf(resource.getFollowerCount()));
				
				Button btnFollowers = (Button) findViewById(R.id.btnFollowers);
				disableButton(btnFollowers, resource.getFollowerCount());
		        
				btnFollowers.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		startArtistIntent(RequestType.GET_MY_FOLLOWERS);
                    }

                });
								
				TextView followingCountTextView = (TextView) findViewById(R.id.tvFollowings);
				followingCountTextView.setText(String.valueOf(resource.getFollowingCount()));
				
				Button btnFollowing = (Button) findViewById(R.id.btnFollowing);
				disableButton(btnFollowing, resource.getFollowingCount());
		        
				btnFollowing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                		startArtistIntent(RequestType.GET_MY_FOLLOWING_ARTISTS);
                    }

                });
				
				TextView favoritedCountTextView = (TextView) findViewById(R.id.tvFavoried);
				favoritedCountTextView.setText(String.valueOf(resource.getFavoritedCount()));				
				
				Button btnFavorited = (Button) findViewById(R.id.btnFavorited);
				btnFavorited.setVisibility(View.INVISIBLE);
				
				ImageView photoImageView = (ImageView) findViewById(R.id.ivArtistPhoto);
				
				// With no image URL the view keeps its layout image. Otherwise the loader shows a
				// placeholder while loading, shows a fallback drawable on error, and fades the
				// photo in.
				if (resource.getImageUrl() != null) {
					Ion.with(photoImageView)
				    .placeholder(R.drawable.placeholder_loading)
					.error(R.drawable.preloaded_angrynote_thumb)
				    .fadeIn(true)			    
				    .load(resource.getImageUrl());	    
				}


		    }
		    else
		    {
	            Toast.makeText(MyProfileActivity.this, "We encountered a problem. Please try again later",Toast.LENGTH_SHORT).show();
		    }
            // Runs on both branches, so the dialog never stays up after a reply.
            mProgressDialog.dismiss();

	    }

    };
}
