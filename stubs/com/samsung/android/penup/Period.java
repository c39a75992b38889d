// Local stand-in for the PEN.UP SDK: the time span that popular-artwork lists look back over.
package com.samsung.android.penup;

public enum Period {
	WEEK(7L * 24 * 60 * 60 * 1000);

	final long millis;

	Period(long millis) {
		this.millis = millis;
	}
}
