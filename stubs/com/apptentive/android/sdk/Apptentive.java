// Stand-in for the Apptentive feedback SDK's Apptentive class, which cannot be had here. There is
// no feedback server: the message center is a plain dialog listing the data the app hands it and
// the messages from the developer, and the unread count is the number of those messages not yet
// seen there. Starts, stops and engaged events are written to logcat.
package com.apptentive.android.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;

public final class Apptentive {

	private static final String TAG = "Apptentive";

	private static final List<String> messages = new ArrayList<String>();
	private static int unreadMessageCount = 0;
	private static UnreadMessagesListener unreadMessagesListener;

	private Apptentive() {
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "Started: " + activity.getClass().getSimpleName());
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "Stopped: " + activity.getClass().getSimpleName());
	}

	public static void engage(Activity activity, String event) {
		Log.i(TAG, "Event engaged: " + event + " in " + activity.getClass().getSimpleName());
	}

	/** The listener is told the current count at once, and again whenever it changes. */
	public static void setUnreadMessagesListener(UnreadMessagesListener listener) {
		unreadMessagesListener = listener;
		if (listener != null)
			listener.onUnreadMessageCountChanged(unreadMessageCount);
	}

	/**
	 * Where a message from the developer arrives (the feedback service would deliver it): it is
	 * kept for the message center and counted as unread until the message center is opened. Call
	 * it on the main thread, as the listener updates views.
	 */
	public static void receiveMessageFromDeveloper(String message) {
		messages.add(message);
		setUnreadMessageCount(unreadMessageCount + 1);
	}

	/** Shows the message center; every message in it is then read. */
	public static void showMessageCenter(Activity activity, Map<String, String> customData) {
		StringBuilder text = new StringBuilder();
		Map<String, String> sorted = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		sorted.putAll(customData);
		for (Map.Entry<String, String> entry : sorted.entrySet())
			text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
		if (!messages.isEmpty()) {
			text.append("\nMessages from the developer:\n");
			for (String message : messages)
				text.append(message).append('\n');
		}
		new AlertDialog.Builder(activity)
				.setTitle("Message Center")
				.setMessage(text.toString().trim())
				.setPositiveButton("Close", null)
				.show();
		setUnreadMessageCount(0);
	}

	private static void setUnreadMessageCount(int count) {
		if (count == unreadMessageCount)
			return;
		unreadMessageCount = count;
		if (unreadMessagesListener != null)
			unreadMessagesListener.onUnreadMessageCountChanged(count);
	}
}
