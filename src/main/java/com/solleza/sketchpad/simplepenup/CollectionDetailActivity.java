/*
 * Shows one collection's id, name, artwork count and follower count, either fetched by id or newly
 * created from a name, depending on the "requestType" extra. onCreate shows a progress dialog and
 * starts the CollectionApi request, passing this activity as the callback. onCompleted then fills
 * the text views and keeps the returned id. mOnClick passes that id on to ArtworkListActivity to
 * list the collection's artworks.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.ResourceCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.CollectionResource;

public class CollectionDetailActivity extends ApptentiveActivity implements ResourceCallback<CollectionResource> {
    private static final String TAG = "CollectionDetailActivity";

    //ui
    private ProgressDialog mProgressDialog;

    //data
    private String mCollectionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_detail);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();

        // The caller supplies the type as a Serializable extra. GET_COLLECTION reads a
        // "collectionId" extra and ADD_COLLECTION reads a "collectionName" extra; any other value
        // starts no request.
        RequestType requestType = (RequestType) getIntent().getSerializableExtra("requestType");

        switch (requestType) {
            case GET_COLLECTION:
                CollectionApi.getCollection(MainActivityPenUp.sPenupClient,
                        getIntent().getStringExtra("collectionId"), this);
                break;
            case ADD_COLLECTION:
                // In add mode the artwork-list button is hidden, so mOnClick's button1 case is
                // reached only for a fetched collection.
                Button button = (Button) findViewById(R.id.button1);
                button.setVisibility(View.GONE);
                CollectionApi.addCollection(MainActivityPenUp.sPenupClient,
                        getIntent().getStringExtra("collectionName"), this);
                break;
        }
    }

    /**
     * Callback for both the fetch and the add request. On success the screen shows the fields of
     * the returned resource, not the intent extras, so an added collection shows the id carried in
     * the response.
     */
    @Override
    public void onCompleted(ResponseResult responseResult, CollectionResource collectionResource) {
        MainActivityPenUp.printResponseResult(TAG, responseResult);

        if (responseResult.isSuccess()) {
            // Kept for mOnClick, which sends it to the artwork list as the "collectionId" extra.
            mCollectionId = collectionResource.getId();

            TextView idValueTextView = (TextView) findViewById(R.id.textview_id_value);
            idValueTextView.setText(collectionResource.getId());

            TextView nameValueTextView = (TextView) findViewById(R.id.textview_collection_name_value);
            nameValueTextView.setText(collectionResource.getName());

            TextView totalArtworkValueTextView = (TextView) findViewById(R.id.textview_artwork_count_value);
            // Both counts are converted with String.valueOf before they reach setText.
            totalArtworkValueTextView.setText(String.valueOf(collectionResource.getArtworkCount()));

            TextView followersValueTextView = (TextView) findViewById(R.id.textview_follower_count_value);
            followersValueTextView.setText(String.valueOf(collectionResource.getFollowerCount()));

            // The dialog stays up until all four fields are filled; on failure it is instead
            // handed to DialogUtil together with the result.
            mProgressDialog.dismiss();
        } else {
            DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
        }
    }

    /**
     * Switches on the clicked view's id; only button1 is handled, opening the artwork list for
     * mCollectionId with GET_COLLECTION_ARTWORK_LIST.
     */
    public void mOnClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                Intent intent = new Intent(this, ArtworkListActivity.class);
                intent.putExtra("requestType", RequestType.GET_COLLECTION_ARTWORK_LIST);
                intent.putExtra("collectionId", mCollectionId);
                startActivity(intent);
                break;
        }

    }
}
