/*
 * Drives the sketch pad's PEN.UP button and every screen reached from it under Robolectric,
 * asserting what each screen shows, starts or alerts. A run launches the pad, presses the button
 * through pressPenUp, opens the sign-in screen it starts (if any), feeds that screen's result back
 * to the pad, and opens the menu it then starts. From the menu, click and follow take the next
 * started Intent, check its class and open it, while open and settleWhileLoading wait out
 * background loads. Each started() or follow() call consumes the queued starts, so later checks
 * see only new ones. State carries over through the default shared preferences (the user name) and
 * penup/store.json in the files dir.
 */
package com.solleza.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.solleza.sketchpad.simplepenup.ArtistDetailActivity;
import com.solleza.sketchpad.simplepenup.ArtistListActivity;
import com.solleza.sketchpad.simplepenup.ArtworkDetailActivity;
import com.solleza.sketchpad.simplepenup.ArtworkListActivity;
import com.solleza.sketchpad.simplepenup.CollectionDetailActivity;
import com.solleza.sketchpad.simplepenup.CollectionListActivity;
import com.solleza.sketchpad.simplepenup.MyProfileActivity;
import com.solleza.sketchpad.simplepenup.RequestType;
import com.solleza.sketchpad.simplepenup.TagDetailActivity;
import com.solleza.sketchpad.simplepenup.TagListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The PEN.UP button, its sign-in and menu, and the simplepenup screens, on the local SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class PenUpTest {

	@Test
	public void penUpButtonSignsInOnShortScreenAndOpensTheMenuOnce() {
		SketchPadActivity pad = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		List<Intent> menus = pressPenUp(pad, true);
		// The sign-in screen leaves a generated name under "penUpUserName"; the other tests
		// compare screens against that stored name through userName().
		assertTrue(PreferenceManager.getDefaultSharedPreferences(pad).getString("penUpUserName", "").startsWith("Artist "));
		assertEquals(1, menus.size());
		MainActivityPenUp menu = open(MainActivityPenUp.class, menus.get(0));
		// Row 0 is the list header, so the three choices sit at positions 1 to 3.
		assertEquals("Post This Drawing", row(menu, 1, android.R.id.text1));
		assertEquals("View My PEN.UP Art", row(menu, 2, android.R.id.text1));
		assertEquals("View All Art Studio Art", row(menu, 3, android.R.id.text1));
		// Four rows in all: the header plus the three choices.
		assertEquals(4, menu.getListView().getCount());
	}

	@Test
	public void postThisDrawingThenItShowsInMyArtAndAllArt() {
		MainActivityPenUp menu = menu();
		// The pad writes this flattened picture into the cache dir before the menu opens; its
		// width is read now so the list thumbnail and the detail image can be checked against the
		// posted picture.
		File flat = new File(menu.getCacheDir(), "PenUp_flat.jpg");
		int width = BitmapFactory.decodeFile(flat.getPath()).getWidth();
		post(menu, "Sunset", "Red sky", "sky");
		assertEquals("Upload complete.", ShadowToast.getTextOfLatestToast());

		// click returns the menu itself, so follow can take the ArtworkListActivity start that
		// choice 2 queued.
		ArtworkListActivity mine = follow(click(menu, 2), ArtworkListActivity.class);
		assertEquals("Sunset", row(mine, 0, R.id.textview_title_value));
		// The thumbnail only loads once drawn, so ionLoaded draws, waits and reports the width the
		// row finally shows.
		assertEquals(width, ionLoaded(mine, (ImageView) mine.getListView().getChildAt(0).findViewById(R.id.imageView1)));
		ArtworkDetailActivity detail = follow(click(mine, 0), ArtworkDetailActivity.class);
		assertEquals("Sunset", text(detail, R.id.textview_title_value));
		assertEquals(userName(menu), text(detail, R.id.textview_artist_name_value));
		assertEquals("Red sky", text(detail, R.id.textview_description_value));
		assertEquals(width, ((ImageView) detail.findViewById(R.id.imageview_thumbnail_value)).getDrawable().getIntrinsicWidth());

		// "All art" holds only the one post, because each test launches with its own fresh store.
		ArtworkListActivity all = follow(click(menu, 3), ArtworkListActivity.class);
		assertEquals(1, all.getListView().getCount());
		assertEquals("Sunset", row(all, 0, R.id.textview_title_value));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndDropsTheFooter() {
		MainActivityPenUp menu = menu();
		// Sixteen posts are enough to fill the first page, which the list shows with a loading
		// footer.
		for (int i = 1; i <= 16; i++) {
			post(menu, "Drawing " + i, "", "");
		}
		ArtworkListActivity all = follow(click(menu, 3), ArtworkListActivity.class);
		ListView list = all.getListView();
		assertEquals(16, list.getCount());
		assertEquals(1, list.getFooterViewsCount());
		// Newest first: the last post heads the list.
		assertEquals("Drawing 16", row(all, 0, R.id.textview_title_value));
		// Selecting row 15 scrolls to the end, which asks for the next page; the count stays 16,
		// so that page adds nothing and the footer is removed.
		list.setSelection(15);
		TestSupport.settle();
		assertEquals(16, list.getCount());
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("Drawing 1", row(all, 15, R.id.textview_title_value));
	}

	@Test
	public void galleryImageIsPostedIntoTheFirstCollectionAndOtherFilesAreRefused() throws Exception {
		MainActivityPenUp menu = menu();
		File picked = new File(menu.getExternalCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The gif path names no written file, yet the refusal is about its type, and no screen is
		// started.
		pick(menu, new File(menu.getExternalCacheDir(), "picked.gif").getPath());
		assertEquals("The selected image is neither a png file nor a jpg file.", alert());
		assertNull(shadowOf(menu).getNextStartedActivity());

		pick(menu, picked.getPath());
		// A png that decodes leads straight to the new artwork's detail screen, titled with the
		// fixed sample title.
		ArtworkDetailActivity detail = follow(menu, ArtworkDetailActivity.class);
		assertEquals("sample_image_title", text(detail, R.id.textview_title_value));
		assertEquals(40, ((ImageView) detail.findViewById(R.id.imageview_thumbnail_value)).getDrawable().getIntrinsicWidth());
		CollectionListActivity collections = open(CollectionListActivity.class, request(menu, CollectionListActivity.class, RequestType.GET_MY_COLLECTIONS));
		// The first collection's count goes from nothing to "1": the picked image was posted into
		// it.
		assertEquals("1", row(collections, 0, R.id.textview_artwork_count_value));

		// a gallery that hands back no path
		pick(menu, null);
		// A null DATA value from the cursor gives the invalid-image alert rather than the type
		// alert.
		assertEquals("The selected image is invalid.", alert());
		// a user who owns no collection: the service refuses the post and the progress dialog closes
		File store = new File(menu.getFilesDir(), "penup/store.json");
		// Rewrites the persisted store with an empty "collections" array, keeping every other key,
		// so the next post has no collection to go into.
		Files.write(store.toPath(), new JSONObject(new String(Files.readAllBytes(store.toPath()), "UTF-8"))
				.put("collections", new JSONArray()).toString().getBytes("UTF-8"));
		pick(menu, picked.getPath());
		// The detail screen is still started; it is that screen's request that comes back as a
		// 404.
		follow(menu, ArtworkDetailActivity.class);
		assertEquals("Code: 404\nNo collection to post into", alert());
		assertFalse(progressShowing());
	}

	@Test
	public void profileCountsAndButtonsThenArtistListsAndDetail() {
		MainActivityPenUp menu = menu();
		post(menu, "Cat", "", "");
		MyProfileActivity profile = open(MyProfileActivity.class, new Intent(menu, MyProfileActivity.class));
		assertEquals(userName(menu), text(profile, R.id.tvProfileName));
		// One post and no followers, so the reposts and followers buttons are disabled and the
		// favorited button is hidden.
		assertEquals("1", text(profile, R.id.tvPosts));
		assertEquals("0", text(profile, R.id.tvFollowers));
		assertEquals("Your art was favorited", text(profile, R.id.tvFavoritedDescription));
		assertFalse(profile.findViewById(R.id.btnReposts).isEnabled());
		assertFalse(profile.findViewById(R.id.btnFollowers).isEnabled());
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.btnFavorited).getVisibility());
		profile.findViewById(R.id.btnPosts).performClick();
		assertEquals("Cat", row(follow(profile, ArtworkListActivity.class), 0, R.id.textview_title_value));

		ArtistListActivity artists = open(ArtistListActivity.class, request(menu, ArtistListActivity.class, RequestType.GET_POPULAR_ARTISTS));
		// The only poster is the signed-in user, so that user heads the popular-artists list with
		// one post.
		assertEquals(userName(menu), row(artists, 0, R.id.textview_artist_value));
		assertEquals("1", row(artists, 0, R.id.textview_posts_value));
		ArtistDetailActivity artist = follow(click(artists, 0), ArtistDetailActivity.class);
		assertEquals(userName(menu), text(artist, R.id.textview_artist_name_value));
		assertEquals("1", text(artist, R.id.textview_post_count_value));
		// The artist detail has finished loading before its button is pressed.
		assertFalse(progressShowing());
		artist.findViewById(R.id.button1).performClick();
		assertEquals("Cat", row(follow(artist, ArtworkListActivity.class), 0, R.id.textview_title_value));

		ListView followers = open(ArtistListActivity.class, request(menu, ArtistListActivity.class, RequestType.GET_MY_FOLLOWERS)).getListView();
		// Nobody follows the user, so the followers list is empty.
		assertEquals(0, followers.getCount());
	}

	@Test
	public void collectionListsDetailAndAddingOneWithItsNameChecks() {
		MainActivityPenUp menu = menu();
		post(menu, "Boat", "", "");
		CollectionListActivity collections = open(CollectionListActivity.class, request(menu, CollectionListActivity.class, RequestType.GET_MY_COLLECTIONS));
		CollectionDetailActivity detail = follow(click(collections, 0), CollectionDetailActivity.class);
		// The detail screen shows the same name as the collection's row in the list.
		assertEquals(row(collections, 0, R.id.textview_name_value), text(detail, R.id.textview_collection_name_value));
		assertEquals("1", text(detail, R.id.textview_artwork_count_value));
		detail.findViewById(R.id.button1).performClick();
		assertEquals("Boat", row(follow(detail, ArtworkListActivity.class), 0, R.id.textview_title_value));

		// Name checks run before any request: empty is refused, 26 letters are refused, 25 are
		// accepted.
		addCollection(menu, "");
		assertEquals("The collection name should be entered.", alert());
		addCollection(menu, "abcdefghijklmnopqrstuvwxyz");
		assertEquals("The length of the collection name must be within 25 characters.", alert());
		assertNull(shadowOf(menu).getNextStartedActivity());
		addCollection(menu, "abcdefghijklmnopqrstuvwxy");
		CollectionDetailActivity added = follow(menu, CollectionDetailActivity.class);
		assertEquals("abcdefghijklmnopqrstuvwxy", text(added, R.id.textview_collection_name_value));
		assertEquals("0", text(added, R.id.textview_artwork_count_value));
		// A new collection holds no artworks, so its artwork-list button is gone.
		assertEquals(View.GONE, added.findViewById(R.id.button1).getVisibility());
	}

	@Test
	public void tagListsAndTagDetailWithBothArtworkLists() {
		MainActivityPenUp menu = menu();
		post(menu, "Tree", "", "green, tall");
		post(menu, "Leaf", "", "green");
		TagListActivity tags = open(TagListActivity.class, request(menu, TagListActivity.class, RequestType.GET_ALL_TAGS));
		// "green" is on two posts and "tall" on one; the list shows green first.
		assertEquals("green", row(tags, 0, R.id.textview_name_value));
		assertEquals("tall", row(tags, 1, R.id.textview_name_value));
		TagDetailActivity tag = follow(click(tags, 0), TagDetailActivity.class);
		assertEquals("green", text(tag, R.id.textview_tag_name_value));
		assertEquals("2", text(tag, R.id.textview_artwork_count_value));
		tag.findViewById(R.id.button1).performClick();
		// button1 lists the tag's artworks newest first, so "Leaf", posted last, leads.
		assertEquals("Leaf", row(follow(tag, ArtworkListActivity.class), 0, R.id.textview_title_value));
		tag.findViewById(R.id.button2).performClick();
		// button2 opens a second list that holds both tagged posts.
		assertEquals(2, follow(tag, ArtworkListActivity.class).getListView().getCount());
	}

	@Test
	public void errorResultShowsTheAlertAndClosesTheProgressDialog() {
		MainActivityPenUp menu = menu();
		// No artwork has id "999", so the detail request fails.
		Intent intent = new Intent(menu, ArtworkDetailActivity.class).putExtra("id", "999");
		open(ArtworkDetailActivity.class, intent);
		// The service's code and message are joined into the alert's text with a newline.
		assertEquals("Code: 404\nNo artwork with id 999", alert());
		assertFalse(progressShowing());
	}

	// ---- rules and error paths ----

	@Test
	public void secondPressWhileSignedInOpensTheMenuOnceWithoutSigningInAgain() {
		SketchPadActivity pad = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		pressPenUp(pad, true);
		// Already signed in, the pad skips the sign-in screen and starts the menu exactly once.
		assertEquals(1, pressPenUp(pad, false).size());
	}

	@Test
	public void cancelledSignInScreenLetsThePadConnectAndOpenTheMenuOnce() {
		SketchPadActivity pad = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		pad.findViewById(R.id.btnPenUp).performClick();
		settleWhileLoading();
		// The first start is the sign-in screen; answering it with RESULT_CANCELED and no data
		// must still let the pad go on to the menu.
		shadowOf(pad).receiveResult(started(pad).get(0), Activity.RESULT_CANCELED, null);
		TestSupport.settle();
		List<Intent> menus = started(pad);
		assertEquals(1, menus.size());
		assertEquals(MainActivityPenUp.class.getName(), menus.get(0).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w1400dp-h1300dp-land")
	public void penUpButtonOnATallScreenConnectsWithoutTheSignInScreen() {
		SketchPadActivity pad = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		assertEquals(1, pressPenUp(pad, false).size());
	}

	@Test
	public void aTapOnTheMenuHeaderChoosesNothing() {
		MainActivityPenUp menu = menu();
		// Tapping header row 0 starts nothing; tapping row 2 starts the art list, so taps do reach
		// the menu's choices.
		tap(menu.getListView(), 0);
		assertNull(shadowOf(menu).getNextStartedActivity());
		tap(menu.getListView(), 2);
		assertEquals(ArtworkListActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void postThisDrawingWithoutTheDrawingFileSaysTheImageIsInvalid() {
		MainActivityPenUp menu = menu();
		// Without the flattened picture, posting stops at the invalid-image alert before any
		// dialog.
		assertTrue(new File(menu.getCacheDir(), "PenUp_flat.jpg").delete());
		click(menu, 1);
		assertEquals("The selected image is invalid.", alert());
	}

	// ---- steps ----

	/**
	 * Presses the PEN.UP button, lets the sign-in screen it starts (if any) sign in and hands its
	 * result back. Returns the starts of the PEN.UP menu.
	 */
	private static List<Intent> pressPenUp(SketchPadActivity pad, boolean signInScreen) {
		pad.findViewById(R.id.btnPenUp).performClick();
		// Pressing may start a background connect behind a progress dialog, so this waits for it
		// to close before reading the starts.
		settleWhileLoading();
		List<Intent> started = started(pad);
		// With no start at all, signIn stays null and the check below expects no sign-in screen.
		Intent signIn = started.isEmpty() ? null : started.get(0);
		// Fails both when a sign-in screen was expected and none came, and when one came
		// unexpectedly.
		assertEquals(signInScreen, signIn != null && signIn.getComponent().getClassName().equals(PenUpSignIn.class.getName()));
		if (signInScreen) {
			// The sign-in screen finishes on its own during setup, leaving its result code and
			// Intent for the pad.
			PenUpSignIn screen = open(PenUpSignIn.class, signIn);
			assertTrue(screen.isFinishing());
			// The result must reach the pad through the same Intent it started with, so the pad
			// matches it to its own request.
			shadowOf(pad).receiveResult(signIn, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			TestSupport.settle();
			started = started(pad);
		}
		// Whatever starts remain after sign-in must all be the menu; the callers count them.
		for (Intent intent : started) {
			assertEquals(MainActivityPenUp.class.getName(), intent.getComponent().getClassName());
		}
		return started;
	}

	/** Takes the starts so far, newest first. */
	private static List<Intent> started(Activity from) {
		List<Intent> started = new ArrayList<Intent>();
		// getNextStartedActivity removes what it returns, so this empties the queue and later
		// calls see only new starts.
		for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
			started.add(i);
		}
		return started;
	}

	/** The PEN.UP menu as the pad's PEN.UP button opens it, signed in. */
	private static MainActivityPenUp menu() {
		SketchPadActivity pad = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		// The sign-in path makes the first start the menu.
		return open(MainActivityPenUp.class, pressPenUp(pad, true).get(0));
	}

	/** "Post This Drawing": fills in the post dialog and posts. */
	private static void post(MainActivityPenUp menu, String title, String description, String tags) {
		// Row 1 opens the post dialog, which must be the latest alert dialog.
		click(menu, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		List<EditText> fields = new ArrayList<EditText>();
		// collect walks the dialog's views depth-first, so the fields come in layout order: title,
		// description, tags.
		collect(dialog.getWindow().getDecorView(), EditText.class, fields);
		fields.get(0).setText(title);
		fields.get(1).setText(description);
		fields.get(2).setText(tags);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the upload run and its "Upload complete." toast show.
		TestSupport.settle();
	}

	/** The gallery hands back a content Uri whose DATA column is the path (MainActivityPenUp's pick request 1). */
	private static void pick(MainActivityPenUp menu, final String path) {
		Uri uri = Uri.parse("content://gallery/images/7");
		// Every column read returns the given path, and close does nothing, so the cursor can be
		// reused across calls.
		shadowOf(menu.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public String getString(int column) { return path; }
			@Override public void close() { }
		});
		// The result arrives as if the gallery had answered, with the Uri whose cursor was set
		// above.
		shadowOf(menu).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(uri));
		TestSupport.settle();
	}

	/** "Add a Collection" (a request type the three-choice menu does not list) with the name typed in. */
	private static void addCollection(MainActivityPenUp menu, String name) {
		// The menu's positions are request ordinals plus one, because header row 0 comes first; no
		// row view is passed.
		menu.onListItemClick(menu.getListView(), null, RequestType.ADD_COLLECTION.ordinal() + 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.collection_name)).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle();
	}

	/** The Intent MainActivityPenUp builds for a list screen. */
	private static Intent request(Activity from, Class<?> type, RequestType requestType) {
		// The screens read their request from the "requestType" extra as the enum itself.
		return new Intent(from, type).putExtra("requestType", requestType);
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs the screen through create, start and resume, which starts its request.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settleWhileLoading();
		return activity;
	}

	/**
	 * Settles until no progress dialog shows: a task handed to a fresh AsyncTask worker thread can
	 * start after settle() saw the pool idle on a busy machine.
	 */
	private static void settleWhileLoading() {
		TestSupport.settle();
		// Bounded at 50 extra settles, so a dialog that never closes fails the next asserts
		// instead of hanging the run.
		for (int i = 0; i < 50 && progressShowing(); i++) {
			TestSupport.settle();
		}
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails if no screen was started (next is null) or if another screen was.
		assertEquals(type.getName(), next.getComponent().getClassName());
		return open(type, next);
	}

	private static ListActivity click(ListActivity screen, int position) {
		ListView list = screen.getListView();
		// getChildAt counts only the rows on screen, so the adapter position is shifted by the
		// first visible one.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
				list.getItemIdAtPosition(position));
		TestSupport.settle();
		return screen;
	}

	/** A finger's tap on a row of the list, as the touch screen delivers it. */
	private static void tap(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// Touches the middle of the row so the list hit-tests it as a user's finger would.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 20 ms after the down so the pair reads as a tap, not a long press.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
		// Idling the looper for a second runs the click the list posts after the up.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private static String row(ListActivity screen, int position, int id) {
		ListView list = screen.getListView();
		// Like click, this only reaches rows currently on screen.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String userName(Activity screen) {
		// A missing name comes back as null, so a failed sign-in shows up in the equality checks.
		return PreferenceManager.getDefaultSharedPreferences(screen).getString("penUpUserName", null);
	}

	/** The message of the alert on top, which must be showing. */
	private static String alert() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Checking isShowing keeps an older, dismissed alert from passing as the latest message.
		assertTrue(alert.isShowing());
		return shadowOf(alert).getMessage().toString();
	}

	private static boolean progressShowing() {
		// Any showing progress dialog counts, whichever screen opened it.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
		}
		return false;
	}

	/**
	 * Ion loads an image once its view is drawn: draw, let its threads work until the image replaces
	 * the placeholder, draw again after the fade-in. Returns the width of what the view shows.
	 */
	private static int ionLoaded(Activity screen, ImageView view) {
		View root = screen.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		// The placeholder's width is the reference: the loop ends once the drawable's width
		// differs from it.
		int placeholder = view.getDrawable().getIntrinsicWidth();
		root.draw(canvas);
		// Up to 100 settles, each giving the loader threads time to finish.
		for (int i = 0; i < 100 && view.getDrawable().getIntrinsicWidth() == placeholder; i++) {
			TestSupport.settle();
		}
		// 250 ms on the main looper lets the fade-in end before the final draw, so the view holds
		// the loaded image.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		root.draw(canvas);
		return view.getDrawable().getIntrinsicWidth();
	}

	private static <T> void collect(View view, Class<T> type, List<T> found) {
		// Pre-order: a view is added before its children, which keeps the order the layout
		// declares.
		if (type.isInstance(view)) found.add(type.cast(view));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), type, found);
		}
	}
}
