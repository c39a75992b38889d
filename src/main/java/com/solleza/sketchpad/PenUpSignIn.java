/*
 * Signs in to PENUP and reports the outcome to whoever started this activity. onCreate builds a
 * PenupClient with the app's client id, three scopes and a connection callback, stores it in the
 * static sPenupClient, and connects. On success the callback requests the user's profile, sets
 * RESULT_OK and finishes; on failure it sets RESULT_CANCELED and finishes. The profile callback
 * saves the artist name under "penUpUserName" in the default shared preferences.
 */
package com.solleza.sketchpad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.samsung.android.penup.ArtistApi;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.Scope;
import com.samsung.android.penup.model.ArtistResource;

public class PenUpSignIn extends ApptentiveActivity {

	/**
	 * Static, so the client stays reachable from other classes after this activity finishes.
	 */
	public static PenupClient sPenupClient;
	
	/**
	 * Runs when the profile request completes. On failure it writes nothing, so any name saved
	 * earlier stays in place.
	 */
	ResourceCallback<ArtistResource> artistCallback = new ResourceCallback<ArtistResource>() 
	{
		@Override
		public void onCompleted(ResponseResult responseResult, ArtistResource artistResource) 
		{
   			  if(responseResult.isSuccess())
   			  {
   				  String userName=artistResource.getName();
					SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(PenUpSignIn.this);
					sharedPrefs.edit().putString("penUpUserName", userName).commit();
   			  }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PenupClient.Builder builder = new PenupClient.Builder(this);

		builder.setClientId(AppSingleton.penUPClientID);

		builder.setCallback(new PenupClient.ConnectionCallback() {
			
			@Override
            public void onConnected() {
                Intent returnIntent = new Intent();

				// Reads the static field, which must already be assigned. build() stores the
				// client before connect() is called, so that order must be kept.
				ArtistApi.getMyProfile(sPenupClient, artistCallback);
				
				Log.i("Pen_up","connected");
				// The result intent carries no data, so the caller learns only success or failure
				// from the result code.
				setResult(RESULT_OK, returnIntent);
				PenUpSignIn.this.finish();
            }

            @Override
            public void onConnectionFailed(ResponseResult responseResult) {
                Intent returnIntent = new Intent();
				setResult(RESULT_CANCELED, returnIntent);
				Log.i("Pen_up","not connected");
				PenUpSignIn.this.finish();
            }
			

        });

		builder.addScope(Scope.READ_MY_RESOURCES);
        builder.addScope(Scope.READ_RESOURCES);
        builder.addScope(Scope.POST_RESOURCES);
        
		sPenupClient = builder.build();

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// connect() comes after the assignment to sPenupClient so that onConnected finds the
		// client set.
		sPenupClient.connect();
		
		

	}
	
	
	
}
