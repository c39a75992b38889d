package com.solleza.sketchpad.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanravik.artstudio.R;

public class ApptentiveUtil {
	static public boolean checkForUnreadMessages(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int unreadMessageCount = prefs.getInt("message_count", 0);
        return (unreadMessageCount > 0);
    }
	
	static public void updateUnreadMessageCount(Context context, int count) {
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putInt("message_count", count).commit();
    }
	
	static public int getMessageButtonDrawable(Context context) {
		if (ApptentiveUtil.checkForUnreadMessages(context) == true) {
			return R.drawable.btn_sketch_message_unread;
		} else {
			return R.drawable.btn_sketch_message;
		}
	}
}
