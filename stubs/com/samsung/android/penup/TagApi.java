// Local stand-in for the PEN.UP SDK: tag requests; tags are those of the posted artworks.
package com.samsung.android.penup;

import com.samsung.android.penup.model.TagResource;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class TagApi {

	public static void getTag(PenupClient c, final String id, ResourceCallback<TagResource> cb) {
		Store.one(c, cb, (ctx, s) -> {
			for (JSONObject tag : Store.tags(s)) {
				if (tag.getString("id").equals(id)) {
					return Store.tag(ctx, s, tag);
				}
			}
			throw new NoSuchElementException("No tag with id " + id);
		});
	}

	public static void getMyFollowingTags(PenupClient c, int max, String pageToken, ResourceListCallback<TagResource> cb) {
		// A followed tag appears only while some posted artwork carries it; followed names that no
		// artwork uses are left out.
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			List<JSONObject> following = new ArrayList<JSONObject>();
			for (JSONObject tag : Store.tags(s)) {
				if (Store.contains(Store.me(s).getJSONArray("followingTags"), tag.getString("id"))) {
					following.add(tag);
				}
			}
			return following;
		}, Store::tag);
	}

	public static void getAllTags(PenupClient c, int max, String pageToken, ResourceListCallback<TagResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.tags(s), Store::tag);
	}
}
