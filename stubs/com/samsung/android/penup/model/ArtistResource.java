// Local stand-in for the PEN.UP SDK: an artist, with counts computed from the local store.
package com.samsung.android.penup.model;

public class ArtistResource {

	private final String mId, mName, mDescription, mImageUrl;
	private final int mPostCount, mRepostCount, mRepostedCount, mFollowerCount, mFollowingCount, mFavoritedCount;

	public ArtistResource(String id, String name, String description, String imageUrl, int postCount,
			int repostCount, int repostedCount, int followerCount, int followingCount, int favoritedCount) {
		mId = id;
		mName = name;
		mDescription = description;
		mImageUrl = imageUrl;
		mPostCount = postCount;
		mRepostCount = repostCount;
		mRepostedCount = repostedCount;
		mFollowerCount = followerCount;
		mFollowingCount = followingCount;
		mFavoritedCount = favoritedCount;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getDescription() {
		return mDescription;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public int getPostCount() {
		return mPostCount;
	}

	public int getRepostCount() {
		return mRepostCount;
	}

	public int getRepostedCount() {
		return mRepostedCount;
	}

	public int getFollowerCount() {
		return mFollowerCount;
	}

	public int getFollowingCount() {
		return mFollowingCount;
	}

	public int getFavoritedCount() {
		return mFavoritedCount;
	}
}
