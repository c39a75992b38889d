/*
 * Shows a paged list of tags, either those the user follows or all tags, chosen by the RequestType
 * in the "requestType" extra. getTagList asks for 15 tags per page starting at mNextPageToken.
 * onCompleted appends each page to mTagResourceList, which the adapter shares, and refreshes the
 * list. onScroll requests the next page once the last row comes into view, and mLoadingNextItems
 * keeps this to one request at a time. A footer row shows while more pages remain and is removed
 * once a reply carries no next-page token; tapping a tag opens its detail screen.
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
import com.samsung.android.penup.ResourceListCallback;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.TagApi;
import com.samsung.android.penup.model.TagResource;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends ListActivity implements ResourceListCallback<TagResource>, AbsListView.OnScrollListener
{
	private static final String TAG = "TagListActivity";
	
	private ArrayList<TagResource> mTagResourceList;
	
	private View mFooterView;

	private TagListAdapter mTagListAdapter;
	
	private ListView mListView;
	
	private Context mContext;

	/**
	 * Null before the first page and after the last one; onScroll fetches more only while it is
	 * non-null.
	 */
	private String mNextPageToken = null;
	/**
	 * Set when onScroll sends a page request and cleared in both branches of onCompleted, so
	 * repeated scroll events do not send duplicate requests.
	 */
	private boolean mLoadingNextItems = false;

	private ProgressDialog mProgressDialog;

	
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
		// Not selectable: a tap on the loading row is no list choice.
		mListView.addFooterView(mFooterView, null, false);
	    	        
        mTagResourceList = new ArrayList<TagResource>();
        mTagListAdapter = new TagListAdapter(mContext, R.layout.tag_list_item, mTagResourceList);
    	setListAdapter(mTagListAdapter);        
        
        getTagList();
    	
    }

	
	@Override
    public void onListItemClick(ListView l, View v, int position, long id) {
            Intent intent = new Intent(TagListActivity.this, TagDetailActivity.class);
            // position matches the list index because the footer is the only extra row; it sits
            // after the items and is not selectable.
            intent.putExtra("tagId", mTagResourceList.get(position).getId());
            startActivity(intent);
    }
	
	private void getTagList() {
		RequestType requestType = (RequestType) getIntent().getSerializableExtra("requestType");
		
		// Any other request type sends no request, so onCompleted is never called.
		switch (requestType) {
			case GET_MY_FOLLOWING_TAGS:
				// Asks for 15 tags per page; a null mNextPageToken asks for the first page.
				TagApi.getMyFollowingTags(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			case GET_ALL_TAGS:
				TagApi.getAllTags(MainActivityPenUp.sPenupClient, 15, mNextPageToken, this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCompleted(ResponseResult responseResult,
			List<TagResource> resourceList, String nextPageToken) {
		MainActivityPenUp.printResponseResult(TAG, responseResult);
	    if (responseResult.isSuccess())
	    {
			mNextPageToken = nextPageToken;
			// No token means this was the last page, so the loading footer is removed for good.
			if (mNextPageToken == null)
		    {
		    	mListView.removeFooterView(mFooterView);
		    }
			
	        for (TagResource tagResource : resourceList) {
	              mTagResourceList.add(tagResource);
	        }
	        
	        // After the first page the footer becomes visible as a loading row. If it was just
	        // removed above, this only changes the detached view.
	        mFooterView.setVisibility(View.VISIBLE);
	        mTagListAdapter.notifyDataSetChanged();
	        mProgressDialog.dismiss();

	        mLoadingNextItems = false;
	        
	    }
	    else {
	    	DialogUtil.showAlertDialog(this, responseResult, mProgressDialog);
	    	// Cleared on failure too, so scrolling can retry the same page token.
	    	mLoadingNextItems = false;
	    }
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
		// Example: 15 tags plus the footer give 16 rows. With 8 rows visible, count is 8, and a
		// load starts when the first visible row reaches 8, which means the footer is on screen.
		// The totalItemCount check skips the empty list before layout.
		int count = totalItemCount - visibleItemCount;
				
		if((mLoadingNextItems == false) && (mNextPageToken != null) &&
			(totalItemCount != 0) && (firstVisibleItem >= count)) {
			
			mLoadingNextItems = true;
			getTagList();
		}
	}
}
