// Local stand-in for the PEN.UP SDK: an artwork; callers fill title, description and collection
// before posting, the store fills the rest when it answers.
package com.samsung.android.penup.model;

public class ArtworkResource {

	private String mId, mTitle = "", mDescription = "", mCollectionId, mArtistName, mImageUrl, mThumbnailImageUrl;

	public ArtworkResource() {
	}

	public ArtworkResource(String id, String title, String description, String collectionId, String artistName,
			String imageUrl, String thumbnailImageUrl) {
		mId = id;
		mTitle = title;
		mDescription = description;
		mCollectionId = collectionId;
		mArtistName = artistName;
		mImageUrl = imageUrl;
		mThumbnailImageUrl = thumbnailImageUrl;
	}

	public String getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getCollectionId() {
		return mCollectionId;
	}

	public void setCollectionId(String collectionId) {
		mCollectionId = collectionId;
	}

	public String getArtistName() {
		return mArtistName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getThumbnailImageUrl() {
		return mThumbnailImageUrl;
	}
}
