// Local stand-in for the PEN.UP SDK: a collection, with counts computed from the local store.
package com.samsung.android.penup.model;

public class CollectionResource {

	private final String mId, mName;
	private final int mArtworkCount, mFollowerCount;

	public CollectionResource(String id, String name, int artworkCount, int followerCount) {
		mId = id;
		mName = name;
		mArtworkCount = artworkCount;
		mFollowerCount = followerCount;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getArtworkCount() {
		return mArtworkCount;
	}

	public int getFollowerCount() {
		return mFollowerCount;
	}
}
