// Local stand-in for the PEN.UP SDK: the small store that replaces the web service. Everything lives
// in the app's own files: files/penup/store.json (session, artists, collections, artworks) and
// files/penup/images/<artwork id>.<ext> (the posted image files). Answers are posted to the main thread.
package com.samsung.android.penup;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.penup.model.ArtistResource;
import com.samsung.android.penup.model.ArtworkResource;
import com.samsung.android.penup.model.CollectionResource;
import com.samsung.android.penup.model.TagResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.UUID;

final class Store {

	static final Handler MAIN = new Handler(Looper.getMainLooper());
	static final String SIGN_IN_PAGE = "penup-local://signin";
	static final String REDIRECT_PAGE = "penup-local://signed-in";
	static final String ERROR_PAGE = "penup-local://error";
	static final long TOKEN_SECONDS = 30L * 24 * 60 * 60;
	private static final Object LOCK = new Object();
	private static final String[] TABLES = { "artists", "collections", "artworks" };

	interface Op<T> {
		T run(Context ctx, JSONObject s) throws Exception;
	}

	interface Make<T> {
		T run(Context ctx, JSONObject s, JSONObject row) throws Exception;
	}

	interface Filter {
		boolean keep(JSONObject row) throws JSONException;
	}

	private Store() {
	}

	// ---- answering ----

	static <T> void one(final PenupClient c, final ResourceCallback<T> cb, final Op<T> op) {
		// Each request is answered on the main thread, where the store file is also read and
		// written, rather than after a network call.
		MAIN.post(() -> {
			T value = null;
			ResponseResult result = new ResponseResult(200, "OK");
			synchronized (LOCK) {
				try {
					JSONObject s = checked(c);
					value = op.run(c.getContext(), s);
				} catch (Exception e) {
					result = error(e);
				}
			}
			cb.onCompleted(result, value);
		});
	}

	/** Answers one page of the rows op lists (already in order); the token is the next offset. */
	static <T> void list(final PenupClient c, final int max, final String token, final ResourceListCallback<T> cb,
			final Op<List<JSONObject>> op, final Make<T> make) {
		MAIN.post(() -> {
			List<T> page = new ArrayList<T>();
			String next = null;
			ResponseResult result = new ResponseResult(200, "OK");
			synchronized (LOCK) {
				try {
					JSONObject s = checked(c);
					List<JSONObject> rows = op.run(c.getContext(), s);
					// The page token is just the decimal offset of the next row. With 5 rows and
					// max 2, the tokens go null, "2", "4", and the page after "4" returns null. A
					// max of zero or less still gives one row per page. A token that is not a
					// number, or that lies past the end, answers 400.
					int from = token == null ? 0 : Integer.parseInt(token);
					int to = Math.min(rows.size(), from + Math.max(1, max));
					for (JSONObject row : rows.subList(from, to)) {
						page.add(make.run(c.getContext(), s, row));
					}
					next = to < rows.size() ? String.valueOf(to) : null;
				} catch (Exception e) {
					page.clear();
					result = error(e);
				}
			}
			cb.onCompleted(result, page, next);
		});
	}

	private static JSONObject checked(PenupClient c) throws IOException, JSONException {
		JSONObject s = c == null ? null : load(c.getContext());
		if (s == null || !connected(s)) {
			throw new IllegalStateException("Not connected to PEN.UP. Sign in first.");
		}
		return s;
	}

	/**
	 * Failures become locally made status codes rather than service answers. An
	 * IllegalStateException, such as not being signed in, gives 401. An unknown id gives 404, a
	 * bad page token 400, and anything else 500 with the exception text.
	 */
	private static ResponseResult error(Exception e) {
		if (e instanceof IllegalStateException) {
			return new ResponseResult(401, e.getMessage());
		} else if (e instanceof NoSuchElementException) {
			return new ResponseResult(404, e.getMessage());
		} else if (e instanceof NumberFormatException || e instanceof IndexOutOfBoundsException) {
			return new ResponseResult(400, "Invalid page token");
		}
		return new ResponseResult(500, e.toString());
	}

	// ---- file ----

	static JSONObject load(Context ctx) throws IOException, JSONException {
		synchronized (LOCK) {
			File file = new File(dir(ctx), "store.json");
			JSONObject s = new JSONObject();
			if (file.exists()) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				copy(new FileInputStream(file), bytes);
				s = new JSONObject(bytes.toString("UTF-8"));
			}
			for (String table : TABLES) {
				if (!s.has(table)) {
					s.put(table, new JSONArray());
				}
			}
			return s;
		}
	}

	static void save(Context ctx, JSONObject s) throws IOException {
		synchronized (LOCK) {
			File tmp = new File(dir(ctx), "store.json.tmp");
			copy(new ByteArrayInputStream(s.toString().getBytes("UTF-8")), new FileOutputStream(tmp));
			if (!tmp.renameTo(new File(dir(ctx), "store.json"))) {
				throw new IOException("Cannot write the PEN.UP store");
			}
		}
	}

	private static File dir(Context ctx) {
		File dir = new File(ctx.getFilesDir(), "penup");
		dir.mkdirs();
		return dir;
	}

	private static File images(Context ctx) {
		File dir = new File(dir(ctx), "images");
		dir.mkdirs();
		return dir;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	// ---- sign-in and session ----

	static boolean connected(JSONObject s) {
		JSONObject session = s.optJSONObject("session");
		// Only the stored expiry is checked. The access token is a random string that nothing
		// compares, so any kept session counts as signed in until expiresAt, which is 30 days
		// after sign-in with TOKEN_SECONDS.
		return session != null && s.has("me") && session.optLong("expiresAt") > System.currentTimeMillis();
	}

	/** The local sign-in page: creates this device's artist on first sign-in and redirects with a token. */
	static String signIn(Context ctx, String request) {
		Uri uri = Uri.parse(request);
		if (uri.getQueryParameter("client_id") == null || uri.getQueryParameter("client_id").isEmpty()) {
			return ERROR_PAGE + "?code=400&message=" + Uri.encode("A client id is required");
		}
		try {
			synchronized (LOCK) {
				JSONObject s = load(ctx);
				if (!s.has("me")) {
					String id = nextId(s);
					s.put("me", id);
					s.getJSONArray("artists").put(new JSONObject().put("id", id)
							.put("name", "Artist " + UUID.randomUUID().toString().substring(0, 4))
							.put("description", "").put("created", System.currentTimeMillis())
							.put("followers", new JSONArray()).put("following", new JSONArray())
							.put("reposts", new JSONArray()).put("followingCollections", new JSONArray())
							.put("followingTags", new JSONArray()));
					addCollection(s, "My artworks");
					save(ctx, s);
				}
			}
		} catch (Exception e) {
			return ERROR_PAGE + "?code=500&message=" + Uri.encode(e.toString());
		}
		return REDIRECT_PAGE + "#access_token=" + UUID.randomUUID().toString().replace("-", "")
				+ "&state=" + uri.getQueryParameter("state") + "&expires_in=" + TOKEN_SECONDS;
	}

	static void setSession(Context ctx, JSONObject session) throws IOException, JSONException {
		synchronized (LOCK) {
			JSONObject s = load(ctx);
			s.put("session", session);
			save(ctx, s);
		}
	}

	// ---- rows ----

	static String nextId(JSONObject s) throws JSONException {
		long id = s.optLong("nextId", 1);
		s.put("nextId", id + 1);
		return String.valueOf(id);
	}

	static JSONObject me(JSONObject s) throws JSONException {
		return find(s, "artists", s.getString("me"));
	}

	static JSONObject find(JSONObject s, String table, String id) throws JSONException {
		for (JSONObject row : rows(s, table, null)) {
			if (row.getString("id").equals(id)) {
				return row;
			}
		}
		throw new NoSuchElementException("No " + table.substring(0, table.length() - 1) + " with id " + id);
	}

	/** Rows of a table that pass the filter (all when null), newest first. */
	static List<JSONObject> rows(JSONObject s, String table, Filter filter) throws JSONException {
		JSONArray array = s.getJSONArray(table);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = array.length() - 1; i >= 0; i--) {
			if (filter == null || filter.keep(array.getJSONObject(i))) {
				rows.add(array.getJSONObject(i));
			}
		}
		return rows;
	}

	/** Rows of a table whose ids are listed in the array, newest first. */
	static List<JSONObject> listed(JSONObject s, String table, JSONArray ids) throws JSONException {
		return rows(s, table, row -> contains(ids, row.getString("id")));
	}

	static boolean contains(JSONArray array, String value) {
		for (int i = 0; i < array.length(); i++) {
			if (value.equals(array.optString(i))) {
				return true;
			}
		}
		return false;
	}

	static JSONObject addCollection(JSONObject s, String name) throws JSONException {
		JSONObject row = new JSONObject().put("id", nextId(s)).put("name", name).put("artistId", s.getString("me"))
				.put("created", System.currentTimeMillis()).put("followers", new JSONArray());
		s.getJSONArray("collections").put(row);
		return row;
	}

	/** Newest first is kept for equal scores, since the sort is stable. */
	static List<JSONObject> popularArtworks(List<JSONObject> rows, Period period) {
		long since = System.currentTimeMillis() - period.millis;
		List<JSONObject> recent = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (row.optLong("created") >= since) {
				recent.add(row);
			}
		}
		Collections.sort(recent, (a, b) -> (b.optInt("favoriteCount") + b.optInt("repostCount"))
				- (a.optInt("favoriteCount") + a.optInt("repostCount")));
		return recent;
	}

	// ---- posting ----

	/** The image file a Uri names; throws IllegalArgumentException unless it is a readable png or jpeg. */
	static File image(Uri uri) {
		String path = uri == null ? null : uri.getPath();
		File file = path == null ? null : new File(path);
		if (file == null || !file.canRead() || !file.isFile()) {
			throw new IllegalArgumentException("Cannot read the image file " + path);
		}
		String ext = extension(file);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		if (!(ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg")) || bounds.outWidth <= 0) {
			throw new IllegalArgumentException("Not a png or jpeg image: " + path);
		}
		return file;
	}

	private static String extension(File file) {
		return file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
	}

	static JSONObject post(Context ctx, JSONObject s, String title, String description, List<String> tags,
			String collectionId, File image) throws Exception {
		final String me = s.getString("me");
		if (collectionId == null) {
			List<JSONObject> mine = rows(s, "collections", row -> row.getString("artistId").equals(me));
			if (mine.isEmpty()) {
				throw new NoSuchElementException("No collection to post into");
			}
			collectionId = mine.get(mine.size() - 1).getString("id");
		} else {
			find(s, "collections", collectionId);
		}
		String id = nextId(s);
		String fileName = id + "." + extension(image);
		copy(new FileInputStream(image), new FileOutputStream(new File(images(ctx), fileName)));
		JSONObject row = new JSONObject().put("id", id).put("title", title).put("description", description)
				.put("tags", new JSONArray(tags)).put("collectionId", collectionId).put("artistId", me)
				.put("app", ctx.getPackageName()).put("file", fileName).put("created", System.currentTimeMillis())
				.put("favoriteCount", 0).put("repostCount", 0);
		s.getJSONArray("artworks").put(row);
		save(ctx, s);
		return row;
	}

	// ---- resources ----

	static ArtworkResource artwork(Context ctx, JSONObject s, JSONObject row) throws JSONException {
		// The image and the thumbnail are the same file Uri in the app's own images folder, not
		// web addresses, and no smaller thumbnail is made.
		String url = Uri.fromFile(new File(images(ctx), row.getString("file"))).toString();
		return new ArtworkResource(row.getString("id"), row.optString("title"), row.optString("description"),
				row.getString("collectionId"), find(s, "artists", row.getString("artistId")).getString("name"), url, url);
	}

	static ArtistResource artist(Context ctx, JSONObject s, JSONObject row) throws JSONException {
		final String id = row.getString("id");
		List<JSONObject> posts = rows(s, "artworks", a -> a.getString("artistId").equals(id));
		int reposted = 0, favorited = 0;
		for (JSONObject post : posts) {
			reposted += post.optInt("repostCount");
			favorited += post.optInt("favoriteCount");
		}
		// The profile image URL is always null in this stub, so artists here have no picture.
		return new ArtistResource(id, row.getString("name"), row.optString("description"), null, posts.size(),
				row.getJSONArray("reposts").length(), reposted, row.getJSONArray("followers").length(),
				row.getJSONArray("following").length(), favorited);
	}

	static CollectionResource collection(Context ctx, JSONObject s, JSONObject row) throws JSONException {
		final String id = row.getString("id");
		return new CollectionResource(id, row.getString("name"),
				rows(s, "artworks", a -> a.getString("collectionId").equals(id)).size(),
				row.getJSONArray("followers").length());
	}

	static TagResource tag(Context ctx, JSONObject s, JSONObject row) throws JSONException {
		return new TagResource(row.getString("id"), row.getString("id"), row.getInt("artworkCount"));
	}

	/** Every tag of the posted artworks with its artwork count, most used first. */
	static List<JSONObject> tags(JSONObject s) throws JSONException {
		List<JSONObject> tags = new ArrayList<JSONObject>();
		for (JSONObject artwork : rows(s, "artworks", null)) {
			JSONArray names = artwork.getJSONArray("tags");
			next:
			for (int i = 0; i < names.length(); i++) {
				for (JSONObject tag : tags) {
					if (tag.getString("id").equals(names.getString(i))) {
						tag.put("artworkCount", tag.getInt("artworkCount") + 1);
						continue next;
					}
				}
				tags.add(new JSONObject().put("id", names.getString(i)).put("artworkCount", 1));
			}
		}
		Collections.sort(tags, (a, b) -> b.optInt("artworkCount") - a.optInt("artworkCount"));
		return tags;
	}
}
