// Stand-in for the Apptentive feedback SDK's UnreadMessagesListener, which cannot be had here: told
// the number of unread messages in the message center.
package com.apptentive.android.sdk.module.messagecenter;

public interface UnreadMessagesListener {

	void onUnreadMessageCountChanged(int unreadMessages);
}
