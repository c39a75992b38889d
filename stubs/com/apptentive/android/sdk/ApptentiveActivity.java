// Stand-in for the Apptentive feedback SDK's ApptentiveActivity, which cannot be had here: a plain
// Activity that reports its start and stop to Apptentive, as the list screens do by hand.
package com.apptentive.android.sdk;

import android.app.Activity;

public class ApptentiveActivity extends Activity {

	@Override
	protected void onStart() {
		super.onStart();
		Apptentive.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Apptentive.onStop(this);
	}
}
