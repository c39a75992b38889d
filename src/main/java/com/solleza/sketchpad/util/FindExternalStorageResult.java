package com.solleza.sketchpad.util;

public class FindExternalStorageResult {
	private boolean isExternalStorage = false;
	private String path = null;
	
	public boolean isExternalStorage() {
		return isExternalStorage;
	}
	public void setExternalStorage(boolean isExternalStorage) {
		this.isExternalStorage = isExternalStorage;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
