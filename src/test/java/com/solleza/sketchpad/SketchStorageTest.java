/*
 * Exercises saving, loading, deleting and sharing sketches, and photos used as the pad's
 * background, under Robolectric. Everything goes through the activity's real buttons, dialogs and
 * touch events. start or launch must come first in each test because they set the activity field
 * that all helpers read. In a typical step, tool picks a mode, drag and tap send touches to the
 * pad's inner view, clickSave and openLoad return the newest dialog, and typeAndOk, loadAs, undo
 * and answer finish with idle. Results are checked through the DAOs, raw row counts, files and
 * pixels, and MediaProvider answers the media queries of the gallery and camera flows.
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
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.DAO.SavedSketchDAO;
import com.solleza.sketchpad.DAO.SavedSketchDrawObjectDAO;
import com.solleza.sketchpad.DAO.SavedSketchFloodDAO;
import com.solleza.sketchpad.DAO.SavedSketchLineDAO;
import com.solleza.sketchpad.DAO.SavedSketchPathDAO;
import com.solleza.sketchpad.DAO.SavedSketchPathPointDAO;
import com.solleza.sketchpad.DAO.SavedSketchRectDAO;
import com.solleza.sketchpad.DAO.SavedSketchStampDAO;
import com.solleza.sketchpad.DAO.SqliteDatabaseHelper;
import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SavedSketchSpinnerObject;
import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Saving, loading, deleting and sharing sketches, and photos as the pad's background,
 * driven through the activity's buttons and dialogs, with touches on the real pad.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class SketchStorageTest {

	/**
	 * Set by launch; every helper that finds views, reads the pad or counts rows reads it.
	 */
	private SketchPadActivity activity;

	@Test
	public void saveAsksForANameRefusesAnEmptyOneAndReplacesASketchOfTheSameName() {
		start();
		// Starting from the Apple template as background gives the saved sketch a background file,
		// which is checked below.
		loadAs("Apple", false);
		tool(SavedSketchDrawObject.MODE_LINE);
		// A line and then a flood, so the saved sketch should hold two draw objects in that order.
		drag(40, 40, 200, 120);
		tool(SavedSketchDrawObject.MODE_FLOOD);
		tap(300, 200);

		Dialog dialog = clickSave();
		// Pressing OK with an empty name must keep the dialog open and show the validation text.
		dialog.findViewById(R.id.btnDlgEditOK).performClick();
		TextView validation = dialog.findViewById(R.id.tvDlgValidation);
		assertTrue(dialog.isShowing());
		assertEquals(View.VISIBLE, validation.getVisibility());
		assertEquals(activity.getString(R.string.saving_dialog_validation_text), validation.getText().toString());

		typeAndOk(dialog, "Boat");
		assertEquals(activity.getString(R.string.saving_success), ShadowToast.getTextOfLatestToast());
		SavedSketch first = SavedSketchDAO.getByName(activity, "Boat");
		List<SavedSketchDrawObject> objs = SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, first);
		assertEquals(2, objs.size());
		// Each draw object's object_id points into its shape's own table; the line's stopX is the
		// drag's end x, 200.
		assertEquals(200f, SavedSketchLineDAO.getById(activity, objs.get(0).getObject_id()).getStopX(), 0f);
		assertEquals(300, SavedSketchFloodDAO.getById(activity, objs.get(1).getObject_id()).getX());
		// The three stored names are relative to the app's files folder, hence internal().
		for (String name : new String[] {first.getThumbnail_path(), first.getFlattened_path(), first.getBackground_path()}) {
			assertTrue(name, internal(name).exists());
		}
		// Saving also writes a JPEG named after the sketch into the public Art Studio folder, at
		// the pad's full width.
		Bitmap jpeg = BitmapFactory.decodeFile(publicFile("Boat.jpg").getPath());
		assertEquals(activity.sketchPadControl.getSketchPadWidth(), jpeg.getWidth());

		// The tap adds a third object, a flood, before saving again under the same name.
		tap(100, 250);
		typeAndOk(clickSave(), "Boat");
		SavedSketch second = SavedSketchDAO.getByName(activity, "Boat");
		// Saving again under "Boat" replaces the old sketch instead of adding a second one. The
		// shape tables then hold one line and two floods, not two lines and three floods, and the
		// old flattened file is gone.
		assertEquals(1, Collections.frequency(names(SavedSketchDAO.getAllForSpinner(activity)), "Boat"));
		assertEquals(3, SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, second).size());
		assertEquals(1, rows(SavedSketchLineDAO.TABLE_NAME));
		assertEquals(2, rows(SavedSketchFloodDAO.TABLE_NAME));
		assertFalse(internal(first.getFlattened_path()).exists());
	}

	@Test
	public void loadAsSketchBringsBackEveryObjectItsIndexAndBackgroundAndUndoWorksOnIt() {
		start();
		loadAs("Apple", false);
		// Draws, in order, a path, a line, a filled rectangle, an oval and a flood, then undoes
		// the flood.
		tool(SavedSketchDrawObject.MODE_DRAW);
		drag(30, 30, 150, 90);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 200, 300, 220);
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(350, 50, 420, 120);
		tool(SavedSketchDrawObject.MODE_OVAL);
		drag(450, 150, 550, 250);
		tool(SavedSketchDrawObject.MODE_FLOOD);
		tap(500, 200);
		undo();
		// Copied after the undo, so the reload is compared with whatever the list then holds,
		// undone flood or not.
		List<SketchPadPaintDrawObject> drawn = new ArrayList<SketchPadPaintDrawObject>(pad().lstSketchPadPaintDrawObject);
		Bitmap before = picture();
		typeAndOk(clickSave(), "Kite");

		// A new pad resets the index to -1 and drops the background, so what follows must come
		// from the load.
		newPad();
		assertEquals(-1, pad().currentSketchPadPaintDrawObjectIndex);
		assertNull(activity.sketchPadControl.getBackgroundBitmap());
		loadAs("Kite", true);

		assertEquals(drawn.size(), pad().lstSketchPadPaintDrawObject.size());
		for (int i = 0; i < drawn.size(); i++) {
			assertEquals(drawn.get(i).getDrawMode(), pad().lstSketchPadPaintDrawObject.get(i).getDrawMode());
		}
		// Index 3 is the oval, the fourth object, because undo stepped back from the flood and the
		// saved index kept that.
		assertEquals(3, pad().currentSketchPadPaintDrawObjectIndex);
		assertNotNull(activity.sketchPadControl.getBackgroundBitmap());
		// Compared with a tolerance because the reloaded picture is redrawn from stored objects
		// and files.
		assertSamePicture(before, picture());

		// The oval spans x 450 to 550 and y 150 to 250, so (450, 200) lies on its left edge;
		// undoing to index 2 must change that pixel.
		int oval = picture().getPixel(450, 200);
		undo();
		assertEquals(2, pad().currentSketchPadPaintDrawObjectIndex);
		assertTrue(oval != picture().getPixel(450, 200));
	}

	@Test
	public void loadAsBackgroundShowsTheFlatPictureOrTheTemplateBehindAnEmptyDrawing() {
		start();
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(100, 100, 200, 200);
		typeAndOk(clickSave(), "Kite");
		newPad();

		// Loading as background brings back no objects (index -1) but shows the flat picture at
		// pad width; the rectangle from (100,100) to (200,200) is black at its centre (150,150).
		loadAs("Kite", false);
		assertEquals(-1, pad().currentSketchPadPaintDrawObjectIndex);
		Bitmap background = activity.sketchPadControl.getBackgroundBitmap();
		assertEquals(activity.sketchPadControl.getSketchPadWidth(), background.getWidth());
		assertNear(Color.BLACK, picture().getPixel(150, 150));

		loadAs("Apple", false);
		// The template's pixel (100, 60) is expected at the pad's centre point.
		Bitmap template = BitmapFactory.decodeResource(activity.getResources(), R.drawable.preloaded_apple);
		assertEquals(template.getPixel(100, 60), picture().getPixel(pad().sketchPadWidth / 2, pad().sketchPadHeight / 2));
	}

	@Test
	public void loadDialogFiltersByTypeAndPreviewsTheSelection() {
		start();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 40, 200, 120);
		typeAndOk(clickSave(), "Boat");

		Dialog dialog = openLoad();
		List<String> all = names(dialog);
		// the 55 templates and Boat
		assertEquals(56, all.size());
		// The user filter lists only Boat, since no other sketch has been saved.
		dialog.findViewById(R.id.rbDlgModeUser).performClick();
		TestSupport.settle();
		assertEquals("[Boat]", names(dialog).toString());
		dialog.findViewById(R.id.rbDlgModeSMS).performClick();
		TestSupport.settle();
		List<String> sms = names(dialog);
		dialog.findViewById(R.id.rbDlgModeTemplate).performClick();
		TestSupport.settle();
		List<String> templates = names(dialog);
		assertTrue(sms.contains("SMS-Love") && !templates.contains("SMS-Love") && templates.contains("Apple"));
		// The SMS list and the template list add up, with Boat, to the full list, so the two
		// filters split the templates without overlap; SMS-Love and Apple show which side each
		// falls on.
		assertEquals(all.size(), sms.size() + templates.size() + 1);

		select(dialog, "Apple");
		Bitmap thumb = ((BitmapDrawable) preview(dialog).getDrawable()).getBitmap();
		// A template's preview is its _thumb drawable, compared by width.
		assertEquals(BitmapFactory.decodeResource(activity.getResources(), R.drawable.preloaded_apple_thumb).getWidth(), thumb.getWidth());

		// With Boat's thumbnail file removed, the preview falls back to the preview_sample
		// drawable.
		internal(SavedSketchDAO.getByName(activity, "Boat").getThumbnail_path()).delete();
		dialog.findViewById(R.id.rbDlgModeAll).performClick();
		select(dialog, "Boat");
		assertEquals(R.drawable.preview_sample, shadowOf(preview(dialog).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loadSaysSoWhenNothingIsSelectedOrThereIsNothingToLoad() {
		start();
		Dialog dialog = openLoad();
		dialog.findViewById(R.id.rbDlgModeUser).performClick();
		TestSupport.settle();
		// On a fresh start the user filter lists nothing.
		assertEquals(0, names(dialog).size());
		// OK with nothing selected only toasts and leaves the dialog open.
		dialog.findViewById(R.id.btnDlgOK).performClick();
		TestSupport.settle();
		assertEquals(activity.getString(R.string.loading_no_sketch_selected), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btnDlgCancel).performClick();

		// Templates can be deleted from the load dialog like any sketch; with all of them gone
		// the load button has nothing to list.
		for (SavedSketchSpinnerObject item : SavedSketchDAO.getAllForSpinner(activity)) {
			// Removes every entry the spinner would list, templates included.
			SavedSketchDAO.deleteCascading(activity, SavedSketchDAO.getById(activity, item.getId()));
		}
		activity.findViewById(R.id.btnLoad).performClick();
		TestSupport.settle();
		assertEquals(activity.getString(R.string.load_no_saved_sketches), ShadowToast.getTextOfLatestToast());
		// No new load dialog opened, so the latest dialog is the cancelled one and it is not
		// showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deleteAsksFirstAndYesRemovesTheSketchWithItsObjectsShapesAndFiles() {
		start();
		tool(SavedSketchDrawObject.MODE_DRAW);
		drag(30, 30, 150, 90);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 200, 300, 220);
		tool(SavedSketchDrawObject.MODE_FLOOD);
		// A path, a line, a flood and a stamp: four objects spread over four shape tables.
		tap(500, 200);
		pickStamp(R.drawable.stamp_heart);
		tap(400, 100);
		typeAndOk(clickSave(), "Gone");
		SavedSketch sketch = SavedSketchDAO.getByName(activity, "Gone");
		assertEquals(4, SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, sketch).size());

		Dialog dialog = openLoad();
		select(dialog, "Gone");
		dialog.findViewById(R.id.btnDlgDelete).performClick();
		// The negative answer must keep the sketch; only the positive one deletes.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(SavedSketchDAO.getByName(activity, "Gone"));
		dialog.findViewById(R.id.btnDlgDelete).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		assertNull(SavedSketchDAO.getByName(activity, "Gone"));
		// Each table that held a part of the sketch, down to the path points, must be empty
		// afterwards.
		for (String table : new String[] {SavedSketchDrawObjectDAO.TABLE_NAME, SavedSketchPathDAO.TABLE_NAME,
				SavedSketchPathPointDAO.TABLE_NAME, SavedSketchLineDAO.TABLE_NAME, SavedSketchFloodDAO.TABLE_NAME,
				SavedSketchStampDAO.TABLE_NAME}) {
			assertEquals(table, 0, rows(table));
		}
		assertFalse(internal(sketch.getThumbnail_path()).exists());
		assertFalse(internal(sketch.getFlattened_path()).exists());
		// The open load dialog's list is refreshed without the deleted entry.
		assertFalse(names(dialog).contains("Gone"));
	}

	@Test
	public void shareWritesTheTempJpegAndOffersItToAMailApp() {
		start();
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(100, 100, 200, 200);
		// The mail button writes temp_doodle_to_send.jpg to the public folder and starts a
		// chooser.
		activity.findViewById(R.id.btnMail).performClick();

		File temp = publicFile("temp_doodle_to_send.jpg");
		Bitmap sent = BitmapFactory.decodeFile(temp.getPath());
		assertNear(Color.BLACK, sent.getPixel(150, 150));
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps an ACTION_SEND of type image/jpeg whose stream is the file address of
		// that temp JPEG.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void anImageSentToTheAppBecomesTheBackground() throws IOException {
		// A blue photo written to external storage and handed to the activity in a SEND intent at
		// launch.
		File photo = writePhoto(new File(Environment.getExternalStorageDirectory(), "sent.jpg"), Color.BLUE);
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		launch(send);
		TestSupport.dismissDialogs();
		assertNotNull(activity.sketchPadControl.getBackgroundBitmap());
		assertNear(Color.BLUE, picture().getPixel(100, 100));
	}

	@Test
	public void aGalleryPickOrACameraPhotoBecomesTheBackgroundScaledToThePad() throws IOException {
		// Registers MediaProvider under the media authority, so the content address below resolves
		// through its query.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		// Named 7.jpg because the provider maps the address's last segment, 7, to DCIM/7.jpg.
		writePhoto(new File(Environment.getExternalStorageDirectory(), "DCIM/7.jpg"), Color.GREEN);
		launch(null);
		// imageButton4 of the start menu asks for a gallery pick via a chooser that wraps
		// ACTION_GET_CONTENT.
		startMenu(R.id.imageButton4);
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SketchPadActivity.ACTION_SELECT_PICTURE, pick.requestCode);
		Intent get = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertBackground(Color.GREEN);

		// New pad, then the camera option, imageButton5, starts the camera screen for a result.
		activity.findViewById(R.id.btnNew).performClick();
		startMenu(R.id.imageButton5);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SketchPadActivity.ACTION_TAKE_PICTURE, camera.requestCode);
		// The camera screen is built from the intent the pad started and must itself ask for an
		// image capture with an output target.
		ActivityController<TakePhotoActivity> screen = Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup();
		IntentForResult capture = shadowOf(screen.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		assertNotNull(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// the camera app writes the picture to the file the camera screen named, and the camera
		// screen is recreated meanwhile: it keeps the picture and opens no second camera
		writePhoto(publicFile("temp.jpg"), Color.RED);
		// recreate runs the screen through a configuration change before the capture result
		// arrives.
		TakePhotoActivity take = screen.recreate().get();
		assertNull(shadowOf(take).getNextStartedActivityForResult());
		shadowOf(take).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(take.isFinishing());
		// The camera screen's result is passed back to the pad as the system would deliver it.
		shadowOf(activity).receiveResult(camera.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		assertBackground(Color.RED);
	}

	// ---- rules and error paths ----

	@Test
	public void savingAnEmptyPadSavesNothing() {
		start();
		typeAndOk(clickSave(), "Empty");
		// With nothing drawn, the save only toasts saving_no_cache and stores no sketch.
		assertEquals(activity.getString(R.string.saving_no_cache), ShadowToast.getTextOfLatestToast());
		assertNull(SavedSketchDAO.getByName(activity, "Empty"));
	}

	@Test
	public void deletingASketchKeepsTheShapesOfOthersWhoseRowIdsCoincide() {
		start();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 200, 300, 220);
		typeAndOk(clickSave(), "Kite");
		newPad();
		// Sled's first object is a rectangle and its second a line, while Kite's only object is a
		// line.
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(100, 100, 200, 200);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 300, 300, 320);
		typeAndOk(clickSave(), "Sled");
		SavedSketch kite = SavedSketchDAO.getByName(activity, "Kite");
		SavedSketch sled = SavedSketchDAO.getByName(activity, "Sled");
		List<SavedSketchDrawObject> sledObjs = SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, sled);
		// Kite's line and Sled's rectangle sit in different tables yet share the same object_id,
		// as each shape table numbers its rows on its own.
		assertEquals(SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, kite).get(0).getObject_id(), sledObjs.get(0).getObject_id());

		// Deleting Kite must remove only its line row, so Sled's rectangle with the same id and
		// Sled's own line must both remain.
		SavedSketchDAO.deleteCascading(activity, kite);
		assertNotNull(SavedSketchRectDAO.getById(activity, sledObjs.get(0).getObject_id()));
		assertNotNull(SavedSketchLineDAO.getById(activity, sledObjs.get(1).getObject_id()));
	}

	@Test
	public void aSaveThatFailsKeepsTheSketchOfThatName() throws IOException {
		start();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(40, 200, 300, 220);
		typeAndOk(clickSave(), "Kite");
		// Still in line mode, this adds a second line that the failing save would have stored.
		drag(40, 300, 300, 320);
		// the app's files folder can no longer be written to
		File files = activity.getFilesDir();
		// Moves the real files folder aside and puts a plain file in its place, so writing into it
		// fails.
		assertTrue(files.renameTo(new File(files.getParent(), "files.kept")));
		new FileOutputStream(files).close();
		typeAndOk(clickSave(), "Kite");
		// The toast must start with the error string formatted with an empty argument, and the
		// stored Kite keeps its single object.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error, "")));
		assertEquals(1, SavedSketchDrawObjectDAO.getAllForSavedSketch(activity, SavedSketchDAO.getByName(activity, "Kite")).size());
	}

	@Test
	public void aCameraWithoutStorageOrWithoutAPhotoLeavesThePadAsItWas() throws IOException {
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		launch(null);
		// a plain file where the public folder should be: the camera screen finds no storage
		File folder = new File(Environment.getExternalStorageDirectory(), "Art Studio");
		// A plain file named like the public folder means the camera screen finds no usable
		// storage.
		new FileOutputStream(folder).close();
		startMenu(R.id.imageButton5);
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup().get();
		// Without storage the camera screen finishes at once; passing its result on must toast
		// error_unable_to_load_photo.
		assertTrue(take.isFinishing());
		shadowOf(activity).receiveResult(camera.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		assertEquals(activity.getString(R.string.error_unable_to_load_photo), ShadowToast.getTextOfLatestToast());
		// Cleared so the next check is against a fresh toast, not the one above.
		ShadowToast.reset();

		// with storage, the camera app answers OK but wrote no picture
		assertTrue(folder.delete());
		activity.sketchPadControl.btnCamera.performClick();
		camera = shadowOf(activity).getNextStartedActivityForResult();
		take = Robolectric.buildActivity(TakePhotoActivity.class, camera.intent).setup().get();
		// The capture answers OK with no data and no file was written, which must also toast and
		// leave no background.
		shadowOf(take).receiveResult(shadowOf(take).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertTrue(take.isFinishing());
		shadowOf(activity).receiveResult(camera.intent, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
		assertEquals(activity.getString(R.string.error_unable_to_load_photo), ShadowToast.getTextOfLatestToast());
		assertNull(activity.sketchPadControl.getBackgroundBitmap());
	}

	// ---- helpers ----

	/** Answers the gallery's query for a picture's file, as the media store does. */
	public static class MediaProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Ignores projection, selection and order: it always returns one row whose DATA column
			// is DCIM/<last address segment>.jpg under external storage.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {new File(Environment.getExternalStorageDirectory(), "DCIM/" + uri.getLastPathSegment() + ".jpg").getPath()});
			return cursor;
		}

		/** The scan of a file handed to the camera gives the camera a content address for it. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Always answers with the same content address, id 8, under EXTRA_STREAM, whatever
			// method or argument is asked.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/8"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private void start() {
		// as on a device, where the app's external folder goes
		new File(Environment.getExternalStorageDirectory(), "Android/data").mkdirs();
		launch(null);
		// Closes the welcome dialog and start menu so the pad takes touches.
		TestSupport.dismissDialogs();
	}

	/** Starts the activity, by the launcher or with the given intent, and lets its start-up finish. */
	private void launch(Intent intent) {
		// setup() takes the activity through create, start and resume; a null intent launches it
		// as the launcher would.
		activity = Robolectric.buildActivity(SketchPadActivity.class, intent).setup().get();
		idle();
	}

	/**
	 * Settles until no progress dialog or progress overlay shows: on a busy machine a task's
	 * worker thread may start only after TestSupport.settle() has seen the pool idle.
	 */
	private void idle() {
		TestSupport.settle();
		// At most 100 extra settles, so a task that never ends fails the test later instead of
		// hanging it.
		for (int i = 0; i < 100 && busy(); i++) {
			TestSupport.settle();
		}
	}

	private boolean busy() {
		// Busy while any ProgressDialog ever shown is still showing, or the progress overlay is
		// visible.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof ProgressDialog && dialog.isShowing()) {
				return true;
			}
		}
		return activity.findViewById(R.id.rlProgressBarHolder).getVisibility() == View.VISIBLE;
	}

	private com.solleza.sketchpad.controls.SketchPadView pad() {
		return activity.sketchPadControl.innerView;
	}

	private Bitmap picture() {
		return activity.sketchPadControl.getNewBitmapofCurrentBitmapWithoutWatermark();
	}

	private int rows(String table) {
		// Opens a separate helper on the app's database, counts rows and closes it, so nothing
		// stays open between calls.
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(activity);
		db.openDataBase();
		Cursor cursor = db.execute_query("select count(*) from " + table);
		cursor.moveToFirst();
		int rows = cursor.getInt(0);
		cursor.close();
		db.close();
		return rows;
	}

	private File internal(String name) {
		return new File(activity.getFilesDir(), name);
	}

	private static File publicFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Art Studio/" + name);
	}

	private static File writePhoto(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		// 400 by 200, a 2:1 solid colour saved as JPEG at quality 90; assertBackground relies on
		// that ratio.
		Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private void assertBackground(int color) {
		Bitmap background = activity.sketchPadControl.getBackgroundBitmap();
		// a 2:1 photo fills the pad's width
		assertEquals(pad().sketchPadWidth, background.getWidth());
		// Reads (10,10), near the corner, with a tolerance for JPEG loss.
		assertNear(color, background.getPixel(10, 10));
	}

	private static void assertNear(int expected, int actual) {
		// Each of red, green and blue must differ by less than 24; alpha is not compared, and the
		// message shows the actual colour in hex.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 24
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 24 && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	private static void assertSamePicture(Bitmap expected, Bitmap actual) {
		// Samples every third pixel in both directions. A pixel counts as differing when its
		// summed channel difference exceeds 60. With w·h/9 samples and a limit of w·h/900, the
		// limit is 1% of the samples: for 900×600 that is 60000 samples and 600 misses allowed.
		int off = 0;
		for (int x = 0; x < expected.getWidth(); x += 3) {
			for (int y = 0; y < expected.getHeight(); y += 3) {
				int a = expected.getPixel(x, y), b = actual.getPixel(x, y);
				if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
						+ Math.abs(Color.blue(a) - Color.blue(b)) > 60) {
					off++;
				}
			}
		}
		assertTrue(off + " pixels differ", off < expected.getWidth() * expected.getHeight() / 900);
	}

	private void tool(int mode) {
		// The tool buttons are tagged with the mode constants, so the mode finds its button.
		activity.sketchPadControl.radioTools.findViewWithTag(mode).performClick();
	}

	/** The stamp tool asks the stamp screen for a stamp; this answers for it. */
	private void pickStamp(int resId) {
		tool(SavedSketchDrawObject.MODE_STAMP);
		// Choosing the stamp tool starts the picker for a result; replying with a "stamp" extra
		// plays the picker's part.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("stamp", resId));
	}

	private void drag(float x1, float y1, float x2, float y2) {
		// Down, one move to the midpoint, then up, all with event time 0; settling afterwards lets
		// the pad finish the stroke.
		View view = pad();
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
		TestSupport.settle();
	}

	private void tap(float x, float y) {
		// A tap is a drag that never leaves its point.
		drag(x, y, x, y);
	}

	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// Safe to recycle once dispatch has returned.
		event.recycle();
	}

	private void undo() {
		activity.findViewById(R.id.btnUndo).performClick();
		idle();
	}

	/** New, normal paint, from the start menu. */
	private void newPad() {
		activity.findViewById(R.id.btnNew).performClick();
		// imageButton2 is the start-menu choice; startMenu clicks it once the menu shows.
		startMenu(R.id.imageButton2);
	}

	private void startMenu(int option) {
		// Settles first so the menu opened by the previous click is showing.
		TestSupport.settle();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Clicks the option in each showing dialog that contains it, then closes whatever is
			// left open.
			if (dialog.isShowing() && dialog.findViewById(option) != null) {
				dialog.findViewById(option).performClick();
			}
		}
		TestSupport.settle();
		TestSupport.dismissDialogs();
	}

	private Dialog clickSave() {
		activity.findViewById(R.id.btnSave).performClick();
		TestSupport.settle();
		// The save dialog is taken to be the latest dialog shown.
		return ShadowDialog.getLatestDialog();
	}

	private void typeAndOk(Dialog dialog, String text) {
		((EditText) dialog.findViewById(R.id.etDlgText)).setText(text);
		dialog.findViewById(R.id.btnDlgEditOK).performClick();
		// idle, not a single settle, because saving may run in the background behind a progress
		// dialog.
		idle();
	}

	private Dialog openLoad() {
		activity.findViewById(R.id.btnLoad).performClick();
		TestSupport.settle();
		return ShadowDialog.getLatestDialog();
	}

	/** Loads a sketch or template through the load dialog, as a sketch or as a background. */
	private void loadAs(String name, boolean asSketch) {
		Dialog dialog = openLoad();
		select(dialog, name);
		// The second option loads as a sketch, the first as a background.
		dialog.findViewById(asSketch ? R.id.rbDlgOptional2 : R.id.rbDlgOptional1).performClick();
		dialog.findViewById(R.id.btnDlgOK).performClick();
		idle();
		TestSupport.dismissDialogs();
	}

	private static List<String> names(Dialog dialog) {
		// Reads each spinner item's toString, so the list follows the adapter's current filter.
		SpinnerAdapter adapter = ((Spinner) dialog.findViewById(R.id.spDlgItems)).getAdapter();
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < adapter.getCount(); i++) {
			items.add(adapter.getItem(i));
		}
		return names(items);
	}

	private static List<String> names(List<?> items) {
		List<String> names = new ArrayList<String>();
		for (Object item : items) {
			names.add(item.toString());
		}
		return names;
	}

	private static void select(Dialog dialog, String name) {
		TestSupport.settle();
		((Spinner) dialog.findViewById(R.id.spDlgItems)).setSelection(names(dialog).indexOf(name));
		TestSupport.settle();
	}

	private static ImageView preview(Dialog dialog) {
		return dialog.findViewById(R.id.ivDlgPreview);
	}

	private void answer(int button) {
		// The confirmation is taken to be the latest AlertDialog.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(button).performClick();
		idle();
	}
}
