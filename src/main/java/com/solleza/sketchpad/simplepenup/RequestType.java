/*
 * Lists the kinds of request that screens pass to each other as an intent extra, each with a label
 * used as menu text.
 */
package com.solleza.sketchpad.simplepenup;

public enum RequestType
{
	/**
	 * The first three constants, in this order, are the main menu entries; see
	 * getMainMenuDescriptionList.
	 */
	POST_FROM_ARTSTUDIO_G3 ("Post This Drawing"),
	GET_MY_POSTS ("View My PEN.UP Art"),
	GET_ARTWORKS_BY_APP ("View All Art Studio Art"),
	LAUNCH_POST_DIALOG ("Post from my gallery"),
	
	GET_MY_FEEDS ("Get my Feeds"),
	GET_MY_PROFILE ("My Profile and Art"),
	GET_ALL_ARTWORKS ("Get all Artworks"),
	GET_MY_FOLLOWING_COLLECTIONS ("Get my Following Collections"),
	GET_MY_FOLLOWING_TAGS ("Get my Following Tags"),
	GET_MY_COLLECTIONS ("Get my Collections"),
	ADD_COLLECTION ("Add a Collection"),
	GET_POPULAR_ARTWORKS_BY_APP ("Get Popular Artworks posted via this app"),
	GET_ALL_TAGS ("Get all Tags"),
	GET_POPULAR_ARTISTS ("Get Popular Artists"),
	GET_POPULAR_ARTWORKS ("Get Popular Artworks"),
	GET_ARTIST ("Get an Artist"),
	GET_ARTWORK ("Get an Artwork"),
	GET_ARTIST_ARTWORK_LIST ("Get Artworks of an Artist"),
	GET_COLLECTION_ARTWORK_LIST ("Get Artworks of a Collection"),
	GET_TAG_ARTWORK_LIST ("Get Artworks of a Tag"),
	GET_COLLECTION ("Get a Collection"),
	GET_POPULAR_ARTWORKS_BY_TAG ("Get Popular Artworks by Tag"),
	POST_ARTWORK ("Post an Artwork"),
	GET_MY_ARTWORKS ("View My PEN.UP and Reposted Art"),
	GET_MY_FOLLOWERS ("Get my Followers"),
	GET_MY_FOLLOWING_ARTISTS ("Get my Following Artists"),
	GET_MY_REPOSTS ("Get my Reposts");	
	
	/**
	 * Number of leading constants that make up the main menu.
	 */
	private static final int MAIN_MENU_ITEMS_NUMBER = 3;
	
	private String mDescription;
	
	RequestType(String description)
	{
		mDescription = description;
	}
	
	private String getDescription() {
		return mDescription;
	}
	
	/**
	 * Builds the main menu labels from the first MAIN_MENU_ITEMS_NUMBER constants in declaration
	 * order. With 3 it returns "Post This Drawing", "View My PEN.UP Art" and "View All Art Studio
	 * Art", so reordering the constants above changes the menu.
	 */
	public static String[] getMainMenuDescriptionList() {
		RequestType[] requestTypeList = RequestType.values();
		String[] descriptionList = new String[MAIN_MENU_ITEMS_NUMBER];

		for (int i=0; i<MAIN_MENU_ITEMS_NUMBER; i++) {
			descriptionList[i] = new String(requestTypeList[i].getDescription());
		}
		
		return (descriptionList);
	}
}
