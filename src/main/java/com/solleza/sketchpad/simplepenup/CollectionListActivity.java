/*
 * Lists either the user's own collections or the ones they follow, as the "requestType" extra
 * selects, fetching 15 at a time with a page token. onCreate builds the adapter over
 * mCollectionResourceList, adds a hidden footer row and requests the first page. onCompleted
 * appends each page, stores the next token and removes the footer once no token comes back.
 * onScroll asks for another page when the end of the list is on screen. Tapping an item opens
 * CollectionDetailActivity for it.
 */
package com.solleza.sketchpad.simplepenup;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.apptentive.android.sdk.Apptentive;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.samsung.android.penup.CollectionApi;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.CollectionResource;

import java.util.ArrayList;
import java.util.List;

public class CollectionListActivity extends ListActivity implements ResourceListCallback<CollectionResource>, AbsListView.OnScrollListener {
    private static final String TAG = "CollectionListActivity";

    //ui
    private Context mContext;
    /**
     * Holds the same list object as mCollectionResourceList, so onCompleted appends to that list
     * and then calls notifyDataSetChanged.
     */
    private CollectionListAdapter mCollectionListAdapter;
    private ListView mListView;
    private ProgressDialog mProgressDialog;
    private View mFooterView;

    //data
    private ArrayList<CollectionResource> mCollectionResourceList;
    /**
     * Null for the first request. After each success it holds the returned token, and a null token
     * stops onScroll from asking for more.
     */
    private String mNextPageToken = null;
    /**
     * Stops repeated onScroll callbacks from sending duplicate page requests. It is cleared after
     * every answer, so a failed page can be requested again by scrolling.
     */
    private boolean mLoadingNextItems = false;

    @Override
    protected void onStart() {
        super.onStart();

        Apptentive.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        Apptentive.onStop(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        //progress dialog
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();

        //for listview pagination
        mFooterView = getLayoutInflater().inflate(R.layout.list_footer, null, false);
        // Made invisible rather than gone, so the row keeps its place; onCompleted makes it
        // visible after the first successful page.
        mFooterView.setVisibility(View.INVISIBLE);

        mListView = getListView();
        mListView.setOnScrollListener(this);
        mListView.setFooterDividersEnabled(false);
        // Not selectable: a tap on the loading row is no list choice.
        mListView.addFooterView(mFooterView, null, false);

        //listview
        mCollectionResourceList = new ArrayList<CollectionResource>();
        mCollectionListAdapter = new CollectionListAdapter(mContext, R.layout.collection_list_item, mCollectionResourceList);
        setListAdapter(mCollectionListAdapter);

        //request collection list
        getCollectionList();
    }


    /**
     * The footer comes after every item, so an item's position indexes mCollectionResourceList
     * directly.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, CollectionDetailActivity.class);
        intent.putExtra("requestType", RequestType.GET_COLLECTION);
        intent.putExtra("collectionId", mCollectionResourceList.get(position).getId());
        startActivity(intent);
    }

    /**
     * The request type is read again on every call, so each later page uses the same API as the
     * first, with mNextPageToken choosing the page. Only the two listed types send a request.
     */
    private void getCollectionList() {
        RequestType requestType = (RequestType) getIntent().getSerializableExtra("requestType");
        switch (requestType) {
            case GET_MY_COLLECTIONS:
                CollectionApi.getMyCollections(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
                break;

            case GET_MY_FOLLOWING_COLLECTIONS:
                CollectionApi.getMyFollowingCollections(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
                break;
        }
    }

    @Override
    public void onCompleted(ResponseResult responseResult, List<CollectionResource> collectionResourceList, String nextPageToken) {
        MainActivityPenUp.printResponseResult(TAG, responseResult);

        if (responseResult.isSuccess()) {
            mNextPageToken = nextPageToken;
            // With no further page the footer row is removed, and nothing adds it back.
            if (mNextPageToken == null) {
                mListView.removeFooterView(mFooterView);
            }

            // Appends rather than replaces, so rows from earlier pages keep their positions.
            for (CollectionResource collectionResource : collectionResourceList) {
                mCollectionResourceList.add(collectionResource);
            }

            mFooterView.setVisibility(View.VISIBLE);
            mCollectionListAdapter.notifyDataSetChanged();
            mProgressDialog.dismiss();

            mLoadingNextItems = false;
        } else {
            DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
            mLoadingNextItems = false;
        }
    }

    //listview pagination
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount counts the footer too. For example, 15 items plus the footer give 16;
        // with 8 rows visible, count is 8, so loading starts once firstVisibleItem reaches 8, that
        // is, when the last row is in view.
        int count = totalItemCount - visibleItemCount;

        if (!mLoadingNextItems && mNextPageToken != null && totalItemCount != 0 && firstVisibleItem >= count) {
            // Set before the request goes out, so the scroll callbacks that arrive while waiting
            // do not start a second one.
            mLoadingNextItems = true;
            getCollectionList();
        }
    }
}
