// Local stand-in for the PEN.UP SDK: artwork requests. Posting copies the image into the local store;
// lists are read from the store, newest first unless they are popular lists.
package com.samsung.android.penup;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.samsung.android.penup.model.ArtworkResource;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Unlike the PEN.UP SDK, which sends requests to the PEN.UP service, nothing here goes over the
 * network: Store reads and writes its local JSON and answers the callbacks from it.
 */
public class ArtworkApi {

	public static void getArtwork(PenupClient c, final String id, ResourceCallback<ArtworkResource> cb) {
		Store.one(c, cb, (ctx, s) -> Store.artwork(ctx, s, Store.find(s, "artworks", id)));
	}

	/** Throws IllegalArgumentException when the Uri does not name a readable png or jpeg file. */
	public static void postArtwork(PenupClient c, final ArtworkResource artwork, Uri uri, ResourceCallback<ArtworkResource> cb) {
		final File image = Store.image(uri);
		Store.one(c, cb, (ctx, s) -> Store.artwork(ctx, s, Store.post(ctx, s, artwork.getTitle(),
				artwork.getDescription(), new ArrayList<String>(), artwork.getCollectionId(), image)));
	}

	/**
	 * Asks for title, description and tags in a dialog, then posts into the artist's first collection.
	 * Throws IllegalArgumentException when the Uri does not name a readable png or jpeg file.
	 */
	public static void launchPostDialog(final PenupClient c, Uri uri, final ResourceCallback<ArtworkResource> cb) {
		final File image = Store.image(uri);
		Context context = c.getContext();
		LinearLayout form = new LinearLayout(context);
		form.setOrientation(LinearLayout.VERTICAL);
		final EditText title = field(form, "Title");
		final EditText description = field(form, "Description");
		final EditText tags = field(form, "Tags, separated by commas");
		new AlertDialog.Builder(context).setTitle("Post to PEN.UP").setView(form)
				.setPositiveButton("Post", (dialog, which) -> {
					final List<String> tagList = new ArrayList<String>();
					for (String tag : tags.getText().toString().split(",")) {
						if (!tag.trim().isEmpty() && !tagList.contains(tag.trim())) {
							tagList.add(tag.trim());
						}
					}
					final String t = title.getText().toString(), d = description.getText().toString();
					Store.one(c, cb, (ctx, s) -> Store.artwork(ctx, s, Store.post(ctx, s, t, d, tagList, null, image)));
				})
				.setNegativeButton("Cancel", null).show();
	}

	private static EditText field(LinearLayout form, String hint) {
		EditText field = new EditText(form.getContext());
		field.setHint(hint);
		form.addView(field);
		return field;
	}

	public static void getAllArtworks(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.rows(s, "artworks", null), Store::artwork);
	}

	public static void getArtworksByArtist(PenupClient c, final String userId, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			Store.find(s, "artists", userId);
			return Store.rows(s, "artworks", a -> a.getString("artistId").equals(userId));
		}, Store::artwork);
	}

	public static void getArtworksByCollection(PenupClient c, final String collectionId, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			Store.find(s, "collections", collectionId);
			return Store.rows(s, "artworks", a -> a.getString("collectionId").equals(collectionId));
		}, Store::artwork);
	}

	public static void getArtworksByApp(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> byApp(ctx, s), Store::artwork);
	}

	public static void getMyReposts(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.listed(s, "artworks", Store.me(s).getJSONArray("reposts")), Store::artwork);
	}

	public static void getPopularArtworks(PenupClient c, final Period period, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.popularArtworks(Store.rows(s, "artworks", null), period), Store::artwork);
	}

	public static void getPopularArtworksByApp(PenupClient c, final Period period, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.popularArtworks(byApp(ctx, s), period), Store::artwork);
	}

	public static void getPopularArtworksByTag(PenupClient c, final String tagId, final Period period, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> Store.popularArtworks(byTag(s, tagId), period), Store::artwork);
	}

	public static void getArtworksByTag(PenupClient c, final String tagId, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> byTag(s, tagId), Store::artwork);
	}

	/** The artist's own posts and reposts. */
	public static void getMyArtworks(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			final JSONObject me = Store.me(s);
			return Store.rows(s, "artworks", a -> a.getString("artistId").equals(me.getString("id"))
					|| Store.contains(me.getJSONArray("reposts"), a.getString("id")));
		}, Store::artwork);
	}

	public static void getMyPosts(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			final String me = s.getString("me");
			return Store.rows(s, "artworks", a -> a.getString("artistId").equals(me));
		}, Store::artwork);
	}

	/** Artworks of the artists the signed-in artist follows. */
	public static void getMyFeed(PenupClient c, int max, String pageToken, ResourceListCallback<ArtworkResource> cb) {
		Store.list(c, max, pageToken, cb, (ctx, s) -> {
			final JSONObject me = Store.me(s);
			return Store.rows(s, "artworks", a -> Store.contains(me.getJSONArray("following"), a.getString("artistId")));
		}, Store::artwork);
	}

	private static List<JSONObject> byApp(Context ctx, JSONObject s) throws Exception {
		final String app = ctx.getPackageName();
		return Store.rows(s, "artworks", a -> app.equals(a.optString("app")));
	}

	private static List<JSONObject> byTag(JSONObject s, final String tagId) throws Exception {
		List<JSONObject> rows = Store.rows(s, "artworks", a -> Store.contains(a.getJSONArray("tags"), tagId));
		if (rows.isEmpty()) {
			throw new NoSuchElementException("No tag with id " + tagId);
		}
		return rows;
	}
}
