/*
 * Lists artists page by page for the request type in the Intent (popular artists, followers or
 * followed artists), with endless scrolling. onCreate wires the footer, adapter and scroll
 * listener, then asks for the first page. Each onCompleted appends results to the list the adapter
 * reads, saves the next-page token and clears the loading flag. onScroll asks for another page
 * when the last rows are visible, no request is running and a token remains, and the footer is
 * removed once the server returns no token. Tapping a row opens ArtistDetailActivity with that
 * artist's id.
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
import com.samsung.android.penup.ArtistApi;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtistResource;

import java.util.ArrayList;
import java.util.List;

public class ArtistListActivity extends ListActivity implements ResourceListCallback<ArtistResource>, AbsListView.OnScrollListener {

    private static final String TAG = "ArtistListActivity";

    private Context mContext;
    private ProgressDialog mProgressDialog;
    private ArrayList<ArtistResource> mArtistResourceList;
    private ArtistListAdapter mArtistListAdapter;

    private ListView mListView;
    private View mFooterView;
    /**
     * Null before the first reply and after the last page, and onScroll only pages while it is
     * non-null.
     */
    private String mNextPageToken = null;
    /**
     * Set by onScroll before each request and cleared in onCompleted, so only one page is
     * requested at a time.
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
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Please wait while loading...");
        mProgressDialog.show();

        mFooterView = getLayoutInflater().inflate(R.layout.list_footer, null, false);
        // Hidden until the first page arrives, so the loading row does not show under an empty
        // list.
        mFooterView.setVisibility(View.INVISIBLE);
        mListView = getListView();
        mListView.setOnScrollListener(this);
        mListView.setFooterDividersEnabled(false);
        // The footer is added before setListAdapter, as older ListView versions require.
        // Not selectable: a tap on the loading row is no list choice.
        mListView.addFooterView(mFooterView, null, false);
        mArtistResourceList = new ArrayList<ArtistResource>();
        mArtistListAdapter = new ArtistListAdapter(mContext, R.layout.artist_list_item, mArtistResourceList);
        setListAdapter(mArtistListAdapter);

        getArtistList();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(this, ArtistDetailActivity.class);
        // position indexes the data list directly; the footer comes after all items and was added
        // as not selectable.
        intent.putExtra("userId", mArtistResourceList.get(position).getId());
        startActivity(intent);
    }

    private void getArtistList() {
        // The Intent must carry a requestType extra, because switching on a null enum throws
        // NullPointerException.
        RequestType requestType = (RequestType)getIntent().getSerializableExtra("requestType");
        // Fifteen artists are requested per page.
        int maxResults = 15;
        switch (requestType) {
            case GET_POPULAR_ARTISTS:
                ArtistApi.getPopularArtists(MainActivityPenUp.sPenupClient, maxResults, mNextPageToken, this);
                break;
            case GET_MY_FOLLOWERS:
                ArtistApi.getMyFollowers(MainActivityPenUp.sPenupClient, maxResults, mNextPageToken, this);
                break;
            case GET_MY_FOLLOWING_ARTISTS:
                ArtistApi.getMyFollowingArtists(MainActivityPenUp.sPenupClient, maxResults, mNextPageToken, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCompleted(ResponseResult responseResult, List<ArtistResource> list, String nextPageToken) {
        MainActivityPenUp.printResponseResult(TAG, responseResult);
        if(responseResult.isSuccess()) {
            mNextPageToken = nextPageToken;
            // A null token marks the last page, so the loading footer is taken away for good.
            if(mNextPageToken ==null) {
                mListView.removeFooterView(mFooterView);
            }
            for(ArtistResource artistResource : list) {
                mArtistResourceList.add(artistResource);
            }
            mFooterView.setVisibility(View.VISIBLE);
            mArtistListAdapter.notifyDataSetChanged();
            mProgressDialog.dismiss();
            // Clearing the flag lets onScroll request another page.
            mLoadingNextItems = false;
        } else {
            DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
            // A failed page can be requested again by scrolling.
            mLoadingNextItems = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last rows, footer included, come into view. With 15 items plus the
        // footer, totalItemCount is 16, and with 8 rows visible the check passes once
        // firstVisibleItem reaches 8. totalItemCount != 0 skips an empty list.
        if (!mLoadingNextItems && (mNextPageToken!= null) && (totalItemCount!= 0) && firstVisibleItem>= (totalItemCount - visibleItemCount)) {
            mLoadingNextItems = true;
            // Request the next set of items
            getArtistList();
        }
    }

    /**
     * Paging is driven entirely from onScroll, so the scroll state is not needed.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

}
