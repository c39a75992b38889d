// Local stand-in for the PEN.UP SDK: collection requests, answered from the local store.
package com.samsung.android.penup;

import com.samsung.android.penup.model.CollectionResource;

public class CollectionApi {

	public static void getCollection(PenupClient c, final String id, ResourceCallback<CollectionResource> cb) {
		Store.one(c, cb, (ctx, s) -> Store.collection(ctx, s, Store.find(s, "collections", id)));
	}

	public static void addCollection(PenupClient c, final String name, ResourceCallback<CollectionResource> cb) {
		Store.one(c, cb, (ctx, s) -> {
			CollectionResource added = Store.collection(ctx, s, Store.addCollection(s, name));
			Store.save(ctx, s);
			return added;
		});
	}

	public static void getMyCollections(PenupClient c, int max, String pageToken, ResourceListCallback<CollectionResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			final String me = s.getString("me");
			return Store.rows(s, "collections", row -> row.getString("artistId").equals(me));
		}, Store::collection);
	}

	public static void getMyFollowingCollections(PenupClient c, int max, String pageToken, ResourceListCallback<CollectionResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.listed(s, "collections", Store.me(s).getJSONArray("followingCollections")), Store::collection);
	}
}
