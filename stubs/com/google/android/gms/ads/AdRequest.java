// Stand-in for the Google Mobile Ads SDK's AdRequest (com.google.android.gms.ads), which cannot be
// had here: the request an AdView loads; this app builds it with no options.
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
