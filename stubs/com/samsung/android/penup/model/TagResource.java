// Local stand-in for the PEN.UP SDK: a tag (its id is its name) and how many artworks carry it.
package com.samsung.android.penup.model;

public class TagResource {

	private final String mId, mName;
	private final int mArtworkCount;

	public TagResource(String id, String name, int artworkCount) {
		mId = id;
		mName = name;
		mArtworkCount = artworkCount;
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
}
