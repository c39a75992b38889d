// Local stand-in for the PEN.UP SDK: artist requests, answered from the local store.
package com.samsung.android.penup;

import com.samsung.android.penup.model.ArtistResource;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Unlike the PEN.UP SDK, which asks the PEN.UP service, these requests never leave the device:
 * Store answers each one from its own JSON.
 */
public class ArtistApi {

	public static void getMyProfile(PenupClient c, ResourceCallback<ArtistResource> cb) {
		Store.one(c, cb, (ctx, s) -> Store.artist(ctx, s, Store.me(s)));
	}

	public static void getArtist(PenupClient c, final String userId, ResourceCallback<ArtistResource> cb) {
		Store.one(c, cb, (ctx, s) -> Store.artist(ctx, s, Store.find(s, "artists", userId)));
	}

	/** Most followed first. */
	public static void getPopularArtists(PenupClient c, int max, String pageToken, ResourceListCallback<ArtistResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			List<JSONObject> rows = Store.rows(s, "artists", null);
			Collections.sort(rows, (a, b) -> b.optJSONArray("followers").length() - a.optJSONArray("followers").length());
			return rows;
		}, Store::artist);
	}

	public static void getMyFollowers(PenupClient c, int max, String pageToken, ResourceListCallback<ArtistResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.listed(s, "artists", Store.me(s).getJSONArray("followers")), Store::artist);
	}

	public static void getMyFollowingArtists(PenupClient c, int max, String pageToken, ResourceListCallback<ArtistResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.listed(s, "artists", Store.me(s).getJSONArray("following")), Store::artist);
	}
}
