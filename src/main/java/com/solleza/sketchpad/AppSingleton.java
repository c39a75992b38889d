/*
 * Holds app-wide configuration and shared state in one lazily created instance: the store this
 * build targets, the licensing mode, the background colour to load with, and the paid-version link
 * for each store. Constants are read statically, while appMode and loadBgColor live on the single
 * object that getInstance returns, so every caller sees the same values.
 */
package com.solleza.sketchpad;

import android.graphics.Color;

public class AppSingleton
{
    private static AppSingleton appSingleton ;
    public final static int MODE_FREE = 1, MODE_PAID = 2, MODE_UNLOCKED = 3;

    public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

    //#Update this for other app stores
    private static final String   Analytics_Engine_Key = "YOUR_FLURRY_API_KEY";
    //#Update these app ids for various stores
    public static final String penUPClientID = "YOUR_PENUP_CLIENT_ID";

    /**
     * These store ids are private, so code outside this class sees them only as the int that
     * getAppStore returns or that getPaidAppStoreUrl takes.
     */
    private static final  int  Test_Store = 0, Amazon_Store = 1,Google_Play = 2, Handster = 3, Getjar = 4, T_Store = 5,
                                Samsung_Store= 6, Apsto_Store = 7, Androlib = 8, Naver = 9,
                                    Synapsy = 10, Slideme = 11,Blackberry = 12;

   // #Update this for other app stores
  public static  String googlePlayAdUnit = "YOUR_AD_UNIT_ID";
    //#Update this for other app stores
  public static  int appStore = Google_Play;

    /**
     * Starts at 1, the same value as MODE_FREE, until setAppMode changes it. Nothing checks that a
     * new value is one of the three MODE_ constants.
     */
    private int appMode = 1;
    public String paidAppStoreUrl;
    public static final int upgradeMessageFrequency = 5;


    public static final String noAppStoreLink = "None";


    public static final int Coloring_Sketch = 2 ;
    public static final int User_Saved = 1;
    public static final int SMS_Template = 3 ;

    private int loadBgColor = Color.WHITE;
    public static float brushType = 0.25f;


    private AppSingleton(){}

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AppSingleton getInstance()
    {
        if (appSingleton == null)
        {
            appSingleton = new AppSingleton();
        }
        return appSingleton;

    }



    public int getAppMode()
    {
        return appMode;
    }

    public void setAppMode(int appMode)
    {
        this.appMode = appMode;
    }


    public static String getAnalyticsEngineKey() {
        return Analytics_Engine_Key;
    }

    /**
     * Reads the static appStore field, so every instance returns the same value.
     */
    public int getAppStore() {
        return appStore;
    }

    public int getLoadBgColor() {
        return loadBgColor;
    }

    public void setLoadBgColor(int loadBgColor) {
        this.loadBgColor = loadBgColor;
    }


    /**
     * Maps a store id to its paid-version link. Google_Play and Getjar share one link. Any id
     * without a case, such as Test_Store, returns the noAppStoreLink sentinel "None" rather than
     * null, so callers can compare against it.
     */
    public String getPaidAppStoreUrl(int appStore)
    {
        String appStoreUrl;
        switch (appStore)
        {
            case Google_Play:
                appStoreUrl = "https://play.google.com/store/apps/details?id=com.solleza.sketchpadpd&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5tYXhibGFzdGVyLnNrZXRjaHBhZHBkIl0.";
                break;
            case Getjar:
                appStoreUrl = "https://play.google.com/store/apps/details?id=com.solleza.sketchpadpd&feature=search_result#?t=W251bGwsMSwyLDEsImNvbS5tYXhibGFzdGVyLnNrZXRjaHBhZHBkIl0.";
                break;
            case Amazon_Store:
                appStoreUrl = "http://www.amazon.com/Sample-Vendor-Sketch-App/dp/B000EXAMPLE/ref=sr_1_2?ie=UTF8&qid=1355770391&sr=8-2&keywords=sketch+app";
                break;
               default:
                    appStoreUrl = noAppStoreLink;
        }
        return appStoreUrl;
    }



}
