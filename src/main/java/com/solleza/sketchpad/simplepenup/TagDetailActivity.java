/*
 * Shows one tag. onCreate puts up a progress dialog and requests the tag whose id came in the
 * "tagId" extra, with the activity itself as the callback. onCompleted fills the id, name and
 * artwork count views and keeps the id in mTagId. mOnClick then passes that id on to the artwork
 * list screen with one of two request types.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.TagApi;
import com.samsung.android.penup.model.TagResource;

public class TagDetailActivity extends ApptentiveActivity implements ResourceCallback<TagResource>
{
	private static final String TAG = "TagDetailActivity";
	
	private ProgressDialog mProgressDialog;
	/**
	 * Stays null until a successful reply sets it; mOnClick forwards whatever it holds at the
	 * time.
	 */
	private String mTagId;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_detail);
        
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();

        Intent startIntent = getIntent();
    
        TagApi.getTag(MainActivityPenUp.sPenupClient, startIntent.getStringExtra("tagId"), this);
    }
    

	@Override
	public void onCompleted(ResponseResult responseResult, TagResource resource)
	{
		MainActivityPenUp.printResponseResult(TAG, responseResult);
	    if (responseResult.isSuccess())
	    {
			mTagId = resource.getId(); 
	    	TextView idTextView = (TextView) findViewById(R.id.textview_id_value);
	    	idTextView.setText(resource.getId());
	    	
	    	TextView tagNameTextView = (TextView) findViewById(R.id.textview_tag_name_value);
	    	tagNameTextView.setText(resource.getName());
	    	
	    	TextView artworkCountTextView = (TextView) findViewById(R.id.textview_artwork_count_value);
	    	artworkCountTextView.setText(String.valueOf(resource.getArtworkCount()));

	        // Dismissed here only on success; on failure the dialog is handed to DialogUtil along
	        // with the result.
	        mProgressDialog.dismiss();
	        
	    }
	    else {
	    	DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
	    }
	}
    /**
     * Picks the list by the clicked view's id: button1 asks for all artworks of the tag, and
     * button2 asks for its popular ones. Any other id does nothing.
     */
    public void mOnClick(View view) {
             Intent intent;
            switch(view.getId()) {
            case R.id.button1:
                    intent = new Intent(TagDetailActivity.this, ArtworkListActivity.class);
                    intent.putExtra("requestType", RequestType.GET_TAG_ARTWORK_LIST);
                    intent.putExtra("tagId", mTagId);
                    startActivity(intent);
             break;
            case R.id.button2:
                    intent = new Intent(TagDetailActivity.this, ArtworkListActivity.class);
                    intent.putExtra("requestType", RequestType.GET_POPULAR_ARTWORKS_BY_TAG);
                    intent.putExtra("tagId", mTagId);
                    startActivity(intent);
             break;
            }
    }  

}
