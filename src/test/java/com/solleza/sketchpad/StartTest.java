/*
 * Checks the activity's start-up and its side screens: help, the stamp picker, the message center
 * and exit. Preferences and the database persist across launches within a test, so the first test
 * launches twice to show that a second start repeats neither welcome nor migration. TEMPLATES and
 * FLAGS describe what the start-up update task must leave behind. assertTemplatesOnce and
 * assertFlagsSet check that after a first start, a second start and a migrated older install. Side
 * screens are built from the intents the previous screen started, and startedBy asserts each
 * intent's target class.
 */
package com.solleza.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.google.android.gms.ads.AdView;
import com.lanravik.artstudio.R;
import com.solleza.sketchpad.DAO.SqliteDatabaseHelper;
import com.solleza.sketchpad.DAO.UserInfoDAO;
import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.DAO.SavedSketchDAO;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/** The app's start, help, stamp picker, message center and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class StartTest {
	/** What each template is first called, as its preloaded_sketch_ string is named. */
	private static final String TEMPLATES = "Apple Bird Cat Flower Puppy Dinosaur Domo Fish Goat Heart Ice_Cream Mouse Peace Pig"
			+ " Puzzle Rainy Revolver Sad_Face Sheep Skull Smiley_Face Snow_Cloud Stick_Figure Storm_Cloud Sun Tree SMS_Question"
			+ " SMS_Angry SMS_Cool SMS_Devil SMS_Disappointed SMS_Frown SMS_Love SMS_Nerdy SMS_Sad SMS_Shocked SMS_Sleepy SMS_Smile1"
			+ " SMS_Smile2 SMS_Smile3 SMS_Tongue SMS_Wave SMS_Wink SMS_Fireworks Christmas_Flower Dragon Gift SMS_Happy_Holidays"
			+ " SMS_Ornaments SMS_Snowman SMS_Holiday_Stars Reindeer Snowman Christmas_Tree Wreath";
	/** The flags of PerformDatabaseUpdatesTask; rebuildSharedSketchTable adds check_saved_sketch_table_exists. */
	private static final String[] FLAGS = {"rotate_col_added", "first_use_date_flag", "templates_for_1.5_added",
			"templates_for_1.8_added", "created_stamp_table", "fixedPigProblem", "addingBrushType", "user_table_added"};

	/**
	 * Reading preferences and the database through the application context means each check sees
	 * the same data whatever activity launched it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void start() {
		SketchPadActivity first = TestSupport.launch().get();
		// Exactly one welcome dialog on the first launch.
		assertEquals(1, dialogsTitled(R.string.welcome_dialog_title));
		Dialog menu = startMenu();
		assertNotNull(menu);
		for (int id : new int[] {R.id.imageButton1, R.id.imageButton2, R.id.imageButton3, R.id.imageButton4,
				R.id.imageButton5, R.id.imageButton6}) {
			assertTrue(menu.findViewById(id) instanceof ImageButton && menu.findViewById(id).isShown());
		}
		assertTemplatesOnce();
		assertFlagsSet();
		assertTrue(prefs().getBoolean("check_saved_sketch_table_exists", false));
		// Kept to prove the second launch does not overwrite it.
		String firstUse = prefs().getString("first_use_date", null);

		// free mode: a menu choice comes with the countdown and one stand-in banner
		assertFalse(UserInfoDAO.isUnlocked(app));
		// Picking an option in the start menu starts the countdown.
		menu.findViewById(R.id.imageButton2).performClick();
		TestSupport.settle();
		TextView countdown = first.findViewById(R.id.tvAdTimeRemaining);
		assertEquals(View.VISIBLE, countdown.getVisibility());
		waitFor(() -> countdown.getText().length() > 0);
		// Strips every non-digit, so the number of seconds is read from the text whatever the
		// wording.
		int seconds = Integer.parseInt(countdown.getText().toString().replaceAll("\\D", ""));
		// The countdown must be between 1 and 59 seconds.
		assertTrue(seconds > 0 && seconds < 60);
		// The text must be the countdown string formatted with that number.
		assertEquals(first.getString(R.string.adView_countdown_text, seconds), countdown.getText().toString());
		LinearLayout banner = first.findViewById(R.id.adViewMain);
		assertEquals(1, banner.getChildCount());
		assertTrue(banner.getChildAt(0) instanceof AdView);

		// a second launch on the same app data: no welcome, no migration step again
		TestSupport.launch();
		// Shown dialogs accumulate across both launches, so counts still at one mean the second
		// start showed no welcome and no further loading dialog.
		assertEquals(1, dialogsTitled(R.string.welcome_dialog_title));
		assertEquals(1, dialogsTitled(R.string.loading_title));
		assertTemplatesOnce();
		assertFlagsSet();
		assertEquals(firstUse, prefs().getString("first_use_date", null));
		// The second launch adds no user_info row.
		assertEquals(1, count("user_info"));
	}

	@Test
	public void help() {
		SketchPadActivity activity = TestSupport.launch().get();
		shadowOf(activity).clearNextStartedActivities();
		// The welcome dialog's positive button opens help.
		welcomeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent helpIntent = startedBy(activity, HelpActivity.class);
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();

		// Parallel arrays: for help button i, titles[i] is the expected detail title, firstRows[i]
		// the first text and rows[i] the count of the layout's children.
		int[] buttons = {R.id.btnHelpFunctions, R.id.btnHelpLineStyle, R.id.btnHelpColorPicker, R.id.btnHelpTools};
		int[] titles = {R.string.help_detail_functions_title, R.string.help_detail_line_style_title,
				R.string.help_detail_tools_title, R.string.help_detail_tools_title};
		int[] firstRows = {R.string.help_detail_functions_new_title, R.string.help_detail_line_style_text_1,
				R.string.help_detail_tools_camera_tool_title, R.string.help_detail_tools_pencil_tool_title};
		int[] rows = {8, 3, 10, 14};
		for (int i = 0; i < buttons.length; i++) {
			help.findViewById(buttons[i]).performClick();
			// Each help button finishes the help screen; the detail screen is built from the
			// intent it started.
			assertTrue(help.isFinishing());
			HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class,
					startedBy(help, HelpDetailActivity.class)).setup().get();
			assertEquals(help.getString(titles[i]), ((TextView) detail.findViewById(R.id.txtHelpDetailTitle)).getText().toString());
			ViewGroup layout = detail.findViewById(R.id.layoutHelpDetail);
			assertEquals(rows[i], layout.getChildCount());
			assertEquals(help.getString(firstRows[i]), firstText(layout));
			if (i < buttons.length - 1) {
				// Back from a detail reopens help from the intent the detail started; the last
				// detail uses Done instead, which opens nothing.
				detail.findViewById(R.id.btnBack).performClick();
				assertTrue(detail.isFinishing());
				help = Robolectric.buildActivity(HelpActivity.class, startedBy(detail, HelpActivity.class)).setup().get();
			} else {
				detail.findViewById(R.id.btnDone).performClick();
				assertTrue(detail.isFinishing());
				assertNull(shadowOf(detail).getNextStartedActivity());
			}
		}
		// A fresh help screen from the original intent, to check that its own Done button finishes
		// it without starting anything.
		help = Robolectric.buildActivity(HelpActivity.class, helpIntent).setup().get();
		help.findViewById(R.id.btnDone).performClick();
		assertTrue(help.isFinishing());
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	@Test
	public void stampPicker() {
		SketchPadActivity activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		activity.sketchPadControl.radioTools.findViewWithTag(SavedSketchDrawObject.MODE_STAMP).performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SketchPadActivity.ACTION_CHOOSE_STAMP, request.requestCode);
		assertEquals(StampActivity.class.getName(), request.intent.getComponent().getClassName());

		StampActivity picker = Robolectric.buildActivity(StampActivity.class, request.intent).setup().get();
		GridView grid = picker.findViewById(R.id.gridStamps);
		// 78 stamps; each cell's tag is a drawable id whose name starts with stamp_, and the set
		// proves all 78 are distinct.
		assertEquals(78, grid.getAdapter().getCount());
		Set<Integer> stamps = new HashSet<Integer>();
		for (int i = 0; i < 78; i++) {
			int id = (Integer) grid.getAdapter().getView(i, null, grid).getTag();
			assertTrue(picker.getResources().getResourceEntryName(id).startsWith("stamp_"));
			stamps.add(id);
		}
		assertEquals(78, stamps.size());
		View cell = grid.getChildAt(3);
		// Clicking cell 3 finishes the picker with RESULT_OK and that cell's tag as the "stamp"
		// extra.
		grid.performItemClick(cell, 3, 3);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(cell.getTag(), shadowOf(picker).getResultIntent().getIntExtra("stamp", 0));

		picker = Robolectric.buildActivity(StampActivity.class, request.intent).setup().get();
		picker.findViewById(R.id.btnCancel).performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}

	@Test
	public void messageCenter() {
		SketchPadActivity activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		ImageButton button = activity.findViewById(R.id.btnMessage);
		button.performClick();
		AlertDialog center = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Message Center", shadowOf(center).getTitle().toString());
		String data = shadowOf(center).getMessage().toString();
		// Lines the message center text must contain, one of them the stored user id.
		for (String line : new String[] {"Session Count: 1", "penUpID: undefined", "id: " + UserInfoDAO.getUUID(app),
				"app Mode: 1", "app Store: 2"}) {
			assertTrue(data, data.contains(line));
		}
		center.dismiss();
		// After dismissing, the button shows the read icon.
		assertEquals(R.drawable.btn_sketch_message, image(button));

		// A received message switches the button to the unread icon; opening the center shows the
		// message and switches it back.
		Apptentive.receiveMessageFromDeveloper("Thanks for the drawing");
		assertEquals(R.drawable.btn_sketch_message_unread, image(button));
		button.performClick();
		assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString().contains("Thanks for the drawing"));
		assertEquals(R.drawable.btn_sketch_message, image(button));
	}

	@Test
	public void exit() {
		SketchPadActivity activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		activity.onBackPressed();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit_warning_dialog_title), shadowOf(ask).getTitle().toString());
		// The negative answer leaves the activity running; the positive one finishes it.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	/** An older install: saved_sketch exists without the type column, so the update task migrates it. */
	@Test
	public void olderInstallIsMigratedByTheUpdateTask() {
		// Builds the old saved_sketch table before the first launch, so the start-up task finds it
		// and migrates it.
		olderInstall();
		TestSupport.launch();
		assertTemplatesOnce();
		assertFlagsSet();
		assertEquals("My drawing", SavedSketchDAO.getById(app, 6).getName());
		// The user drawing, id 6, keeps its name and is typed as a user-saved sketch.
		assertEquals(AppSingleton.User_Saved, SavedSketchDAO.getById(app, 6).getType());
	}

	/** Free mode: a menu choice made before the first start's update task ends keeps the one banner. */
	@Test
	public void aMenuChoiceWhileTheFirstStartUpdatesGivesOneBanner() {
		List<Runnable> held = new ArrayList<Runnable>();
		// Collects background tasks instead of running them, so the start-up update is still
		// pending when the menu choice is made.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		SketchPadActivity pad = Robolectric.buildActivity(SketchPadActivity.class).setup().get();
		startMenu().findViewById(R.id.imageButton2).performClick();
		// Running the held tasks only after the click, then settling, reproduces the late finish
		// of the update.
		for (Runnable task : held) task.run();
		TestSupport.settle();
		assertEquals(1, ((LinearLayout) pad.findViewById(R.id.adViewMain)).getChildCount());
	}

	/** saved_sketch as an older install left it: the five original templates and one user drawing. */
	private void olderInstall() {
		// Opens sketchpad.db directly and creates saved_sketch without the type column.
		SQLiteDatabase db = app.openOrCreateDatabase("sketchpad.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE saved_sketch (is_preloaded TEXT, flattened_path TEXT, background_path TEXT, thumbnail_path TEXT,"
				+ " current_index NUMERIC, background_color NUMERIC, _id INTEGER PRIMARY KEY, name TEXT, modon NUMERIC);");
		String[] names = {"Apple", "Bird", "Cat", "Flower", "Puppy", "My drawing"};
		for (int i = 0; i < names.length; i++) {
			ContentValues row = new ContentValues();
			// Rows 1 to 5 are templates with paths preloaded_<lower-case name> and is_preloaded
			// "1"; row 6 is the user's drawing at mine.png with "0".
			String path = i < 5 ? "preloaded_" + names[i].toLowerCase() : "mine.png";
			row.put("_id", i + 1);
			row.put("is_preloaded", i < 5 ? "1" : "0");
			row.put("flattened_path", path);
			row.put("background_path", path);
			row.put("thumbnail_path", path + "_thumb");
			row.put("current_index", -1);
			row.put("background_color", 0);
			row.put("name", names[i]);
			row.put("modon", 1333500014000L);
			db.insertOrThrow("saved_sketch", null, row);
		}
		db.close();
	}

	/** The 55 templates, each once, named by their preloaded_sketch_ strings; the puzzle is Puzzle. */
	private void assertTemplatesOnce() {
		List<String> expected = new ArrayList<String>();
		for (String name : TEMPLATES.split(" ")) {
			// Looks each name up as a string resource, so the expected names are the ones the
			// resources give.
			expected.add(app.getString(app.getResources().getIdentifier("preloaded_sketch_" + name, "string", app.getPackageName())));
		}
		List<String> names = new ArrayList<String>();
		Set<String> paths = new HashSet<String>();
		for (SavedSketch s : SavedSketchDAO.getAllPreloadedSketches(app)) {
			names.add(s.getName());
			paths.add(s.getFlattened_path());
		}
		// Sorting both lists ignores order but still catches a template that is missing or listed
		// twice.
		Collections.sort(expected);
		Collections.sort(names);
		assertEquals(expected, names);
		// 55 distinct flattened paths, one per template.
		assertEquals(55, paths.size());
		assertEquals("Puzzle", SavedSketchDAO.getByFlattenedPath(app, "preloaded_puzzle").getName());
	}

	private void assertFlagsSet() {
		for (String flag : FLAGS) {
			assertTrue(flag, prefs().getBoolean(flag, false));
		}
		// The reset flag must be left unset.
		assertFalse(prefs().getBoolean("check_saved_sketch_table_reset_flag", false));
	}

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	private int count(String table) {
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(app);
		db.openDataBase();
		Cursor cur = db.execute_query("select count(*) from " + table);
		cur.moveToFirst();
		int n = cur.getInt(0);
		cur.close();
		db.close();
		return n;
	}

	private int dialogsTitled(int title) {
		int n = 0;
		// Counts every dialog shown so far with that title, including ones already dismissed.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			CharSequence t = shadowOf(d).getTitle();
			if (t != null && t.toString().equals(app.getString(title))) n++;
		}
		return n;
	}

	private AlertDialog welcomeDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			CharSequence t = shadowOf(d).getTitle();
			// Only a welcome dialog that is still showing counts.
			if (d.isShowing() && t != null && t.toString().equals(app.getString(R.string.welcome_dialog_title))) return (AlertDialog) d;
		}
		return null;
	}

	private Dialog startMenu() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The start menu is recognised by containing imageButton1.
			if (d.isShowing() && d.findViewById(R.id.imageButton1) != null) return d;
		}
		return null;
	}

	private static Intent startedBy(Activity activity, Class<?> started) {
		// Fails unless the next started activity targets the given class; returns its intent so
		// the screen can be built from it.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(started.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String firstText(View view) {
		// Depth-first: the text of the first TextView found, or null when the tree holds none.
		if (view instanceof TextView) return ((TextView) view).getText().toString();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = firstText(((ViewGroup) view).getChildAt(i));
				if (text != null) return text;
			}
		}
		return null;
	}

	private static int image(ImageButton button) {
		// The drawable's resource id, so tests can tell the read icon from the unread one.
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	/** Runs the main looper until the condition holds (the ad countdown ticks once a second). */
	private static void waitFor(BooleanSupplier condition) {
		// At most 250 rounds of idling plus 20 ms sleep, about five seconds, before the final
		// assertion fails.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue(condition.getAsBoolean());
	}
}
