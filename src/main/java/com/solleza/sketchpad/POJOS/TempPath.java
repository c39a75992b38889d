package com.solleza.sketchpad.POJOS;

/**
 * File names reserved for a photo being taken: the temporary capture, the photo and its thumbnail.
 */
public class TempPath {
	private String tempPath;
	private String photoPath;
	private String thumbPath;
	private boolean is_external_storage;

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public boolean is_external_storage() {
		return is_external_storage;
	}

	public void setIs_external_storage(boolean is_external_storage) {
		this.is_external_storage = is_external_storage;
	}
}
