/*
 * Shows a paged list of artworks; the kind of list comes from the "requestType" extra. onCreate
 * sets up a footer row and an adapter over mArtworkResourceList, then requests the first page.
 * Each successful onCompleted appends that page to the same list, stores the next-page token and
 * refreshes the adapter. onScroll asks for the next page when the end of the list comes into view.
 * mLoadingNextItems keeps a second page request from starting while one is pending. Tapping a row
 * opens ArtworkDetailActivity with that artwork's id.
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
import com.samsung.android.penup.ArtworkApi;
import com.samsung.android.penup.Period;
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.model.ArtworkResource;

import java.util.ArrayList;
import java.util.List;

public class ArtworkListActivity extends ListActivity
		implements ResourceListCallback<ArtworkResource>, AbsListView.OnScrollListener {

	private static final String TAG = "ArtworkListActivity";

	/**
	 * Holds this activity; the adapter is given it to get a LayoutInflater.
	 */
	private Context mContext;

	/**
	 * The adapter holds this same list object, so pages appended here appear once
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<ArtworkResource> mArtworkResourceList;
	private ArtworkListAdapter mArtworkListAdapter;
	private ListView mListView;
	/**
	 * Null before the first page is loaded and again after the last one. onScroll only pages while
	 * it is non-null; the first request comes from onCreate instead.
	 */
	private String mNextPageToken = null;
	private View mFooterView;
	private ProgressDialog mProgressDialog;
	/**
	 * Set when onScroll starts a request, and cleared in both branches of onCompleted.
	 */
	private boolean mLoadingNextItems = false;

	@Override
	protected void onStart() {
		super.onStart();
		// Apptentive is notified on every start and stop, paired with the activity lifecycle.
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
		// Kept invisible until the first page succeeds, so a loading row does not appear under an
		// empty list.
		mFooterView.setVisibility(View.INVISIBLE);

		mListView = getListView();
		mListView.setOnScrollListener(this);
		mListView.setFooterDividersEnabled(false);
		// Not selectable: a tap on the loading row is no list choice.
		mListView.addFooterView(mFooterView, null, false);

		mArtworkResourceList = new ArrayList<ArtworkResource>();
		mArtworkListAdapter = new ArtworkListAdapter(mContext, R.layout.artwork_list_item, mArtworkResourceList);
		setListAdapter(mArtworkListAdapter);

		// The progress dialog shown above stays up until onCompleted dismisses it or hands it to
		// DialogUtil.
		getArtworkList();
	}
	
	@Override
	public void onListItemClick(ListView listView, View listItem, int pos, long id) {
		Intent artworkDetailActivityIntent = new Intent(this, ArtworkDetailActivity.class);
		// pos indexes the artwork list directly; the footer sits after the last artwork and is not
		// selectable, so it is never passed here.
		artworkDetailActivityIntent.putExtra("id", mArtworkResourceList.get(pos).getId());
		startActivity(artworkDetailActivityIntent);
	}

	private void getArtworkList() {
		// Every branch asks for 15 items from the current token, and a null token means the first
		// page. Some branches also read a "userId", "collectionId" or "tagId" extra. The
		// popular-artwork queries are limited to Period.WEEK.
		RequestType requestType = (RequestType) getIntent().getSerializableExtra("requestType");
		String id;
		switch (requestType) {
			case GET_ALL_ARTWORKS:
				ArtworkApi.getAllArtworks(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_ARTIST_ARTWORK_LIST:
				id = getIntent().getStringExtra("userId");
				ArtworkApi.getArtworksByArtist(MainActivityPenUp.sPenupClient, id, 15, mNextPageToken, this);
				break;
			case GET_COLLECTION_ARTWORK_LIST:
				id = getIntent().getStringExtra("collectionId");
				ArtworkApi.getArtworksByCollection(MainActivityPenUp.sPenupClient, id, 15, mNextPageToken, this);
				break;
			case GET_ARTWORKS_BY_APP:
				ArtworkApi.getArtworksByApp(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_MY_REPOSTS:
				ArtworkApi.getMyReposts(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_POPULAR_ARTWORKS:
				ArtworkApi.getPopularArtworks(MainActivityPenUp.sPenupClient, Period.WEEK, 15, mNextPageToken, this);
				break;
			case GET_POPULAR_ARTWORKS_BY_APP:
				ArtworkApi.getPopularArtworksByApp(MainActivityPenUp.sPenupClient, Period.WEEK, 15, mNextPageToken, this);
				break;
			case GET_POPULAR_ARTWORKS_BY_TAG:
				id = getIntent().getStringExtra("tagId");
				ArtworkApi.getPopularArtworksByTag(MainActivityPenUp.sPenupClient, id, Period.WEEK, 15, mNextPageToken, this);
				break;
			case GET_TAG_ARTWORK_LIST:
				id = getIntent().getStringExtra("tagId");
				ArtworkApi.getArtworksByTag(MainActivityPenUp.sPenupClient, id, 15, mNextPageToken, this);
				break;
			case GET_MY_ARTWORKS:
				ArtworkApi.getMyArtworks(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_MY_POSTS:
				ArtworkApi.getMyPosts(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_MY_FEEDS:
				ArtworkApi.getMyFeed(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			// An unlisted type sends no request, so onCompleted is not called.
			default:
				break;
		}
	}

	@Override
	public void onCompleted(ResponseResult result, List<ArtworkResource> artworkResourceList,
			String nextPageToken) {
		MainActivityPenUp.printResponseResult(TAG, result);
		if (result.isSuccess()) {
			// Once the token is null this page was the last, so the footer row is removed and
			// onScroll stops paging.
			mNextPageToken = nextPageToken;
			if (mNextPageToken == null) {
				mListView.removeFooterView(mFooterView);
			}
			// Appending rather than replacing keeps earlier pages; for example, after two pages of
			// 15 the list holds 30 artworks.
			for (ArtworkResource artworkResource : artworkResourceList) {
				mArtworkResourceList.add(artworkResource);
			}
			mFooterView.setVisibility(View.VISIBLE);
			mArtworkListAdapter.notifyDataSetChanged();
			mProgressDialog.dismiss();
			mLoadingNextItems = false;
		} else {
			// The flag is cleared on failure too, so scrolling can request the failed page again.
			DialogUtil.showAlertDialog(this, result, mProgressDialog);
			mLoadingNextItems = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItems) {
		// Load the next page once the list has been scrolled to its end
		if (!mLoadingNextItems && mNextPageToken != null && totalItems != 0
				&& firstVisibleItem >= totalItems - visibleItemCount) {
			mLoadingNextItems = true;
			getArtworkList();
		}
	}

	/**
	 * Scroll state is not used; paging depends only on positions in onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
}
