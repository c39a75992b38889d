/*
 * Robolectric tests of the drawing pad, each starting from a fresh SketchPadActivity launched in
 * landscape through TestSupport, with the start-menu dialogs usually dismissed first. The tests
 * act only through the app's own surface: clicks on views found by id, radio tag, background
 * colour, text or class name, and synthetic touches sent to the pad's inner view. Results are read
 * from the pad's bitmap without the watermark, from its list of draw objects and from the current
 * index into that list. Undo, redo and replay finish later on the looper, so the helpers keep
 * settling until the button they switched off comes back on, before anything is checked.
 */
package com.solleza.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.controls.CustomDialogEditText;
import com.solleza.sketchpad.controls.LineThicknessPickerDialog;
import com.solleza.sketchpad.controls.LineThicknessPresetControl;
import com.solleza.sketchpad.controls.SketchPadControl;
import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;
import com.solleza.sketchpad.controls.SketchPadPaintText;
import com.solleza.sketchpad.controls.SketchPadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawing pad: the start menu's paint, photo and help choices, every drawing tool,
 * the colour layout, the line thickness dialog, undo and redo, and replay, driven through the
 * activity's own buttons and touches on the pad, checked on the pad's pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class DrawingPadTest {

	/**
	 * colourButton finds a palette button by exact equality with its ColorDrawable colour, so each
	 * value must be one of the palette's colours; the pixel checks compare against them exactly as
	 * well.
	 */
	private static final int RED = 0xFFE53935, BLUE = 0xFF1E88E5, GREEN = 0xFF8BC34A;

	/**
	 * Kept so that a test can pause, stop and destroy the activity and then launch it again.
	 */
	private ActivityController<SketchPadActivity> controller;
	private SketchPadActivity activity;
	private SketchPadControl pad;
	/**
	 * The pad's inner view, which receives every synthetic touch and holds the mode, the object
	 * list and the current index.
	 */
	private SketchPadView view;

	@Before
	public void start() {
		// the brush softness is app-wide static state: begin each test with the hard brush
		AppSingleton.brushType = LineThicknessPickerDialog.BRUSH_TYPE_NORMAL;
		// The controller's activity has already run its start-up, so the start menu may be showing
		// when a test begins.
		controller = TestSupport.launch();
		activity = controller.get();
		pad = activity.findViewById(R.id.sketchPadControl);
		view = pad.innerView;
	}

	@Test
	public void startMenuNormalAndNeonPaintGiveAnEmptyPadInThatStyle() {
		// imageButton3 gives the neon pad, with a black background and neon mode; after New brings
		// the menu back, imageButton2 gives the white normal pad.
		menuButton(R.id.imageButton3).performClick();
		assertEquals(Color.BLACK, pixel(10, 10));
		assertEquals(SavedSketchDrawObject.MODE_DRAW_NEON, view.mode);
		drag(100, 100, 300, 200);
		assertEquals(SavedSketchDrawObject.MODE_DRAW_NEON, last().getDrawMode());

		activity.findViewById(R.id.btnNew).performClick();
		menuButton(R.id.imageButton2).performClick();
		assertEquals(Color.WHITE, pixel(10, 10));
		assertEquals(Color.WHITE, pixel(200, 150));
		assertEquals(SavedSketchDrawObject.MODE_DRAW, view.mode);
		// An index of -1 together with an empty list means the pad holds no objects at all.
		assertEquals(-1, view.currentSketchPadPaintDrawObjectIndex);
		assertTrue(view.lstSketchPadPaintDrawObject.isEmpty());
	}

	@Test
	public void startMenuTakePhotoAndHelpClickThePadsCameraAndHelpButtons() {
		ShadowActivity shadow = shadowOf(activity);
		// The take-photo choice starts TakePhotoActivity for a result with the pad's picture
		// request code, so the test reads the intent from the shadow instead of running the
		// camera.
		menuButton(R.id.imageButton5).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(TakePhotoActivity.class.getName(), camera.intent.getComponent().getClassName());
		assertEquals(SketchPadActivity.ACTION_TAKE_PICTURE, camera.requestCode);

		activity.findViewById(R.id.btnNew).performClick();
		menuButton(R.id.imageButton6).performClick();
		assertEquals(HelpActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Each shape tool in normal paint and in neon: one object of its mode in the pen's colour and
	 * thickness, on the outline in that colour (neon: its lighter core), inside only if filled.
	 */
	@Test
	public void shapeToolsDrawOneObjectOfTheirModeInThePenColour() {
		// Columns are the normal mode, the neon mode and the x of a pen-coloured point at y 150 on
		// the normal and the neon pass. For the drag from (100,100) to (300,200), the line passes
		// (200,150) and a rectangle's left edge is x 100; the filled shapes use their centre on
		// the normal pass.
		int[][] tools = {
				// tool, its neon mode, x of a point at y 150 in the pen colour (normal, neon)
				{SavedSketchDrawObject.MODE_DRAW, SavedSketchDrawObject.MODE_DRAW_NEON, 200, 200},
				{SavedSketchDrawObject.MODE_LINE, SavedSketchDrawObject.MODE_LINE_NEON, 200, 200},
				{SavedSketchDrawObject.MODE_RECT, SavedSketchDrawObject.MODE_RECT_NEON, 100, 100},
				{SavedSketchDrawObject.MODE_FILLED_RECT, SavedSketchDrawObject.MODE_FILLED_RECT_NEON, 200, 100},
				{SavedSketchDrawObject.MODE_OVAL, SavedSketchDrawObject.MODE_OVAL_NEON, 100, 100},
				{SavedSketchDrawObject.MODE_FILLED_OVAL, SavedSketchDrawObject.MODE_FILLED_OVAL_NEON, 200, 100}};
		TestSupport.dismissDialogs();
		pickColour(RED);
		for (int neon = 0; neon <= 1; neon++) {
			int background = neon == 1 ? Color.BLACK : Color.WHITE;
			// On the neon pass the visible colour is the lighter core, but the stored paint colour
			// stays RED, as the check below shows.
			int ink = neon == 1 ? neonCore(RED) : RED;
			for (int[] tool : tools) {
				String what = "tool " + tool[0] + (neon == 1 ? " neon" : "");
				// The argument is 1 on the normal pass and 0 on the neon pass; the background
				// check below confirms that it clears to a white or a black pad.
				pad.resetAll(1 - neon);
				tool(tool[0]);
				drag(100, 100, 300, 200);
				assertEquals(what, 1, view.lstSketchPadPaintDrawObject.size());
				assertEquals(what, tool[neon], last().getDrawMode());
				assertEquals(what, RED, last().getDrawPaint().getColor());
				assertEquals(what, 10f, last().getDrawPaint().getStrokeWidth(), 0f);
				// The neon core is computed here rather than read from the app, so it is compared
				// with a small tolerance.
				assertColour(what, ink, pixel(tool[2 + neon], 150));
				assertEquals(what, background, pixel(50, 50));
				// the centre of a rectangle or oval is painted only when it is filled
				boolean filled = tool[0] == SavedSketchDrawObject.MODE_FILLED_RECT || tool[0] == SavedSketchDrawObject.MODE_FILLED_OVAL;
				// Only the rectangle and oval rows have 100 in the neon column, so only they probe
				// the centre (200,150). For a line that point is on the stroke itself; for a
				// filled rectangle it is painted, which makes the equality false, matching
				// !filled.
				if (tool[3] == 100) assertEquals(what, !filled, pixel(200, 150) == background);
			}
		}
	}

	@Test
	public void eraserFloodFillAndBackgroundFill() {
		TestSupport.dismissDialogs();
		pickColour(RED);
		tool(SavedSketchDrawObject.MODE_RECT);
		// A red outline from x 100 to 300, which bounds the flood below.
		drag(100, 100, 300, 200);
		pickColour(BLUE);
		tool(SavedSketchDrawObject.MODE_FLOOD);
		// The flood starts inside the outline, so it turns the inside blue but stops at the red
		// edge and leaves (50,50) outside white.
		tap(200, 150);
		assertEquals(SavedSketchDrawObject.MODE_FLOOD, last().getDrawMode());
		assertEquals(BLUE, pixel(200, 150));
		assertEquals(RED, pixel(100, 150));
		assertEquals(Color.WHITE, pixel(50, 50));

		pickColour(GREEN);
		tool(SavedSketchDrawObject.MODE_FILL);
		// The fill at (50,50) recolours the background outside the outline and leaves the flooded
		// inside blue.
		tap(50, 50);
		assertEquals(SavedSketchDrawObject.MODE_FILL, last().getDrawMode());
		assertEquals(GREEN, pixel(50, 50));
		assertEquals(BLUE, pixel(200, 150));

		tool(SavedSketchDrawObject.MODE_ERASE);
		// The eraser stroke along y 150 paints with the background colour, so (200,150) turns from
		// blue to green, while (200,120) above the stroke stays blue. The four objects are the
		// rectangle, the flood, the fill and the erase.
		drag(150, 150, 250, 150);
		assertEquals(SavedSketchDrawObject.MODE_ERASE, last().getDrawMode());
		assertEquals(4, view.lstSketchPadPaintDrawObject.size());
		assertEquals(GREEN, pixel(200, 150));
		assertEquals(BLUE, pixel(200, 120));
	}

	@Test
	public void textToolAsksForItsTextAndWritesItInTheBox() {
		TestSupport.dismissDialogs();
		pickColour(BLUE);
		tool(SavedSketchDrawObject.MODE_TEXT);
		drag(100, 100, 400, 200);
		// The drag only marks the text box; no object is made until the dialog's OK.
		assertTrue(view.lstSketchPadPaintDrawObject.isEmpty());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomDialogEditText);
		((EditText) dialog.findViewById(R.id.etDlgText)).setText("Hi");
		dialog.findViewById(R.id.btnDlgEditOK).performClick();
		assertEquals(SavedSketchDrawObject.MODE_TEXT, last().getDrawMode());
		assertEquals("Hi", ((SketchPadPaintText) last().getDrawObj()).getText());
		// The text is drawn inside the dragged box (more than 100 blue pixels there) and nothing
		// blue reaches the top-left corner outside it.
		assertTrue(count(BLUE, 100, 100, 400, 200) > 100);
		assertEquals(0, count(BLUE, 0, 0, 100, 100));
	}

	@Test
	public void stampToolPlacesTheStampPickedInTheStampScreen() {
		TestSupport.dismissDialogs();
		tool(SavedSketchDrawObject.MODE_STAMP);
		// Picking the stamp tool opens the stamp screen at once, and pickStamp answers it with the
		// first stamp.
		Intent result = pickStamp(true);
		assertEquals(SavedSketchDrawObject.MODE_STAMP, view.mode);
		tap(200, 150);
		assertEquals(SavedSketchDrawObject.MODE_STAMP, last().getDrawMode());
		Bitmap stamp = BitmapFactory.decodeResource(activity.getResources(), result.getIntExtra("stamp", 0));
		// The stamp is centred on the tap, so the pixel at the tap matches the middle pixel of the
		// stamp resource.
		assertEquals(stamp.getPixel(stamp.getWidth() / 2, stamp.getHeight() / 2), pixel(200, 150));
		assertEquals(Color.WHITE, pixel(20, 20));
	}

	@Test
	public void dropperTakesTheColourUnderTheFingerAndAddsNoObject() {
		TestSupport.dismissDialogs();
		pickColour(RED);
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(100, 100, 300, 200);
		pickColour(BLUE);
		tool(SavedSketchDrawObject.MODE_DROPPER);
		// The dropper reads red from the filled rectangle and adds no object; the line drawn next
		// proves that the pen took that red.
		tap(200, 150);
		assertEquals(1, view.lstSketchPadPaintDrawObject.size());
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(350, 300, 550, 300);
		assertEquals(RED, last().getDrawPaint().getColor());
		assertEquals(RED, pixel(450, 300));
	}

	@Test
	public void colourLayoutOpensSetsThePenColourAndCloses() {
		TestSupport.dismissDialogs();
		pad.btnShowLayout.performClick();
		assertTrue(pad.isColorLayoutShowing());
		colourButton(GREEN).performClick();
		// Choosing a colour also closes the layout and marks that button as selected.
		assertFalse(pad.isColorLayoutShowing());
		assertTrue(colourButton(GREEN).isSelected());
		// the tool's name is written in opaque black on the light pen colour
		assertEquals(Color.BLACK, pad.btnSelectedTool.getCurrentTextColor());
		drag(100, 100, 300, 200);
		assertEquals(GREEN, pixel(200, 150));
		pad.btnShowLayout.performClick();
		// The layout button toggles, so two clicks leave the layout closed.
		pad.btnShowLayout.performClick();
		assertFalse(pad.isColorLayoutShowing());
	}

	@Test
	public void lineThicknessDialogSetsThicknessSoftnessAndNeonOfTheNextStroke() {
		TestSupport.dismissDialogs();
		pickColour(RED);
		tool(SavedSketchDrawObject.MODE_LINE);
		Dialog dialog = openLineThickness();
		// Progress 30 becomes a stroke width of 30, so the horizontal line at y 100 reaches about
		// 15 px each way: 12 px away is still red, 40 px away is not.
		seekBar(dialog).setProgress(30);
		clickText(dialog, R.string.line_thickness_brush_medium);
		dialog.findViewById(R.id.btnLineThicknessPickerDone).performClick();
		assertFalse(dialog.isShowing());
		drag(100, 100, 500, 100);
		assertEquals(SavedSketchDrawObject.MODE_LINE, last().getDrawMode());
		assertEquals(30f, last().getDrawPaint().getStrokeWidth(), 0f);
		assertEquals(LineThicknessPickerDialog.BRUSH_TYPE_MEDIUM, last().getBrushType(), 0f);
		assertEquals(RED, pixel(300, 112));
		assertNotEquals(RED, pixel(300, 140));

		dialog = openLineThickness();
		// The dialog reopens with the thickness last chosen.
		assertEquals(30, seekBar(dialog).getProgress());
		// The neon choice turns the line tool into its neon mode at once, before any stroke.
		clickText(dialog, R.string.line_thickness_brush_neon);
		dialog.findViewById(R.id.btnLineThicknessPickerDone).performClick();
		assertEquals(SavedSketchDrawObject.MODE_LINE_NEON, view.mode);
		drag(100, 300, 500, 300);
		assertEquals(SavedSketchDrawObject.MODE_LINE_NEON, last().getDrawMode());
		assertColour("neon core", neonCore(RED), pixel(300, 300));
	}

	@Test
	public void lineThicknessPresetIsSavedToACellAndLoadedFromIt() {
		TestSupport.dismissDialogs();
		Dialog dialog = openLineThickness();
		seekBar(dialog).setProgress(40);
		clickText(dialog, R.string.line_thickness_brush_soft);
		// Save arms the dialog so that the next preset cell clicked stores the current thickness
		// and brush into it.
		dialog.findViewById(R.id.btnLineThicknessSave).performClick();
		presetCell(dialog, 2).performClick();
		// A new control reads cell 2 back, which shows that the preset is kept beyond the dialog
		// that wrote it.
		LineThicknessPresetControl.LineThicknessPreset stored = new LineThicknessPresetControl(activity).presets[2];
		assertEquals(40, stored.lineThickness);
		assertEquals(LineThicknessPickerDialog.BRUSH_TYPE_SOFT, stored.brushType, 0f);

		seekBar(dialog).setProgress(5);
		clickText(dialog, R.string.line_thickness_brush_normal);
		// Without Save armed, a click on the cell loads its values and overwrites the 5 and the
		// normal brush just set.
		presetCell(dialog, 2).performClick();
		assertEquals(40, seekBar(dialog).getProgress());
		dialog.findViewById(R.id.btnLineThicknessPickerDone).performClick();
		drag(100, 100, 300, 200);
		assertEquals(40f, last().getDrawPaint().getStrokeWidth(), 0f);
		assertEquals(LineThicknessPickerDialog.BRUSH_TYPE_SOFT, last().getBrushType(), 0f);
	}

	@Test
	public void undoRemovesTheLastObjectBehindTheProgressOverlayAndRedoPutsItBack() {
		TestSupport.dismissDialogs();
		drawTwoRects();
		View overlay = activity.findViewById(R.id.rlProgressBarHolder);
		activity.findViewById(R.id.btnUndo).performClick();
		// While undo runs, the progress overlay covers the pad; it is hidden again once the undo
		// button is re-enabled.
		assertEquals(View.VISIBLE, overlay.getVisibility());
		awaitEnabled(R.id.btnUndo);
		assertEquals(View.GONE, overlay.getVisibility());
		// With two objects, undo moves the index from 1 to 0 and leaves only the red rectangle.
		assertEquals(0, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(RED, pixel(150, 150));
		assertEquals(Color.WHITE, pixel(350, 150));

		undoRedo(R.id.btnRedo);
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(RED, pixel(150, 150));
		assertEquals(BLUE, pixel(350, 150));
		assertTrue(activity.findViewById(R.id.btnUndo).isEnabled());
	}

	@Test
	public void replayRedrawsAtTheSeekBarSpeedPausesResumesAndCloses() {
		TestSupport.dismissDialogs();
		drawTwoRects();
		Bitmap before = snapshot();
		// By the test's own comment the delay per object is 1000 minus the progress, so 400 gives
		// 600 ms, which is the 600000000 ns bound checked below.
		activity.vsbSpeed.setProgress(400);
		long started = System.nanoTime();
		activity.findViewById(R.id.btnMovie).performClick();
		View pause = activity.findViewById(R.id.controllerPauseButton);
		View close = activity.findViewById(R.id.controllerCloseButton);
		// Paused right after the start; the tools are hidden and the pad is in replay mode while
		// it lasts.
		pause.performClick();
		assertEquals(View.INVISIBLE, pad.radioTools.getVisibility());
		assertEquals(View.INVISIBLE, pad.btnLineThickness.getVisibility());
		assertEquals(SavedSketchDrawObject.MODE_REPLAY, view.mode);

		// the pad is cleared, the first object comes after one delay of 1000 - 400 ms, then the
		// pause holds back the second
		assertTrue(idleUntil(Color.WHITE, 150, 150, 5000));
		assertTrue(idleUntil(RED, 150, 150, 5000));
		assertTrue(System.nanoTime() - started >= 600000000L);
		// While paused, the blue rectangle does not appear within 1.5 s.
		assertFalse(idleUntil(BLUE, 350, 150, 1500));
		close.performClick();
		// A close while paused leaves the replay open and the tools hidden.
		assertEquals(View.INVISIBLE, pad.radioTools.getVisibility());

		// The second click resumes the replay, which runs to its end and re-enables close.
		pause.performClick();
		awaitEnabled(R.id.controllerCloseButton);
		assertEquals(BLUE, pixel(350, 150));
		close.performClick();
		TestSupport.settle();
		assertEquals(View.VISIBLE, pad.radioTools.getVisibility());
		assertEquals(View.VISIBLE, pad.btnLineThickness.getVisibility());
		assertEquals(SavedSketchDrawObject.MODE_FILLED_RECT, view.mode);
		// After close, the tools, the previous mode and the exact pixels all come back.
		assertTrue(before.sameAs(snapshot()));
	}

	// ---- rules and error paths ----

	@Test
	public void aNewObjectAfterUndoDropsTheUndoneOnesAndRedoWithNothingToRedoDoesNothing() {
		TestSupport.dismissDialogs();
		drawTwoRects();
		undoRedo(R.id.btnUndo);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(100, 300, 500, 300);
		// The new line takes the place of the undone blue rectangle, so the list stays at two
		// objects instead of three.
		assertEquals(2, view.lstSketchPadPaintDrawObject.size());
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(SavedSketchDrawObject.MODE_LINE, last().getDrawMode());

		undoRedo(R.id.btnRedo);
		// With nothing left to redo, redo leaves the index at 1 and the blue rectangle stays gone.
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(Color.WHITE, pixel(350, 150));
		assertTrue(activity.findViewById(R.id.btnMovie).isEnabled());
	}

	@Test
	public void undoAndRedoRedrawTheOtherObjectsExactlyAndUndoingAllLeavesTheStartingBackground() {
		TestSupport.dismissDialogs();
		pickColour(RED);
		tool(SavedSketchDrawObject.MODE_RECT);
		drag(100, 100, 300, 200);
		Dialog dialog = openLineThickness();
		// A thickness of 1 gives the thin line below, to check that undo and redo redraw even fine
		// strokes exactly.
		seekBar(dialog).setProgress(1);
		dialog.findViewById(R.id.btnLineThicknessPickerDone).performClick();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(20, 250, 580, 280);
		pickColour(BLUE);
		tool(SavedSketchDrawObject.MODE_FLOOD);
		tap(200, 150);
		pickColour(GREEN);
		tool(SavedSketchDrawObject.MODE_FILL);
		tap(50, 50);
		tool(SavedSketchDrawObject.MODE_ERASE);
		drag(150, 120, 250, 180);
		Bitmap withoutLast = snapshot();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(50, 300, 550, 300);
		Bitmap withLast = snapshot();
		undoRedo(R.id.btnUndo);
		assertTrue(withoutLast.sameAs(snapshot()));
		undoRedo(R.id.btnRedo);
		assertTrue(withLast.sameAs(snapshot()));
		// The six objects are the rectangle, the thin line, the flood, the fill, the erase and the
		// last line, so six undos reach index -1 and the pad's first background.
		for (int i = 0; i < 6; i++) undoRedo(R.id.btnUndo);
		assertEquals(-1, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(Color.WHITE, pixel(50, 50));
		assertEquals(Color.WHITE, pixel(200, 150));
		assertNull(pad.getUndoCache());
	}

	@Test
	public void undoAndBackCloseTheColourLayoutFirst() {
		TestSupport.dismissDialogs();
		drawTwoRects();
		pad.btnShowLayout.performClick();
		// With the colour layout open, undo only closes it; the index stays at 1.
		undoRedo(R.id.btnUndo);
		assertFalse(pad.isColorLayoutShowing());
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);

		pad.btnShowLayout.performClick();
		// The first back press closes the layout without any alert; the second shows an
		// AlertDialog and the activity keeps running.
		activity.onBackPressed();
		assertFalse(pad.isColorLayoutShowing());
		assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		activity.onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void replayShowsNoUndoneObjectAndARestartFromThePauseButtonClosesToThePreviousTool() {
		TestSupport.dismissDialogs();
		drawTwoRects();
		undoRedo(R.id.btnUndo);
		// Progress 1000 gives a delay of 0 by the formula noted above, so the replay ends quickly.
		activity.vsbSpeed.setProgress(1000);
		activity.findViewById(R.id.btnMovie).performClick();
		awaitEnabled(R.id.controllerCloseButton);
		// Once the replay has ended, the pause button starts it again; the second wait lets that
		// run finish too.
		activity.findViewById(R.id.controllerPauseButton).performClick();
		awaitEnabled(R.id.controllerCloseButton);
		assertEquals(RED, pixel(150, 150));
		// The undone blue rectangle is not replayed.
		assertEquals(Color.WHITE, pixel(350, 150));
		activity.findViewById(R.id.controllerCloseButton).performClick();
		assertEquals(View.VISIBLE, pad.radioTools.getVisibility());
		assertEquals(SavedSketchDrawObject.MODE_FILLED_RECT, view.mode);
		drag(300, 300, 400, 400);
		// The pen is still blue after the replay, and the previous filled-rectangle tool draws
		// with it.
		assertEquals(BLUE, pixel(350, 350));
	}

	@Test
	public void theBackgroundColourSavedOnPauseIsTheEmptyPadsAtTheNextStart() {
		TestSupport.dismissDialogs();
		pickColour(GREEN);
		tool(SavedSketchDrawObject.MODE_FILL);
		tap(50, 50);
		// The activity is torn down fully, so the next start has to rebuild the pad from the
		// colour saved on pause.
		controller.pause().stop().destroy();
		activity = TestSupport.launch().get();
		pad = activity.findViewById(R.id.sketchPadControl);
		// pad is reassigned, so pixel reads the new activity's pad; the empty pad starts green.
		assertEquals(GREEN, pixel(50, 50));
	}

	@Test
	public void stampScreenCancelledGoesBackToThePreviousTool() {
		TestSupport.dismissDialogs();
		tool(SavedSketchDrawObject.MODE_OVAL);
		tool(SavedSketchDrawObject.MODE_STAMP);
		// Cancel on the stamp screen sends the pad back to the oval tool and checks its radio
		// button again.
		pickStamp(false);
		assertEquals(SavedSketchDrawObject.MODE_OVAL, view.mode);
		assertTrue(((android.widget.RadioButton) pad.radioTools.findViewWithTag(SavedSketchDrawObject.MODE_OVAL)).isChecked());
		tap(200, 150);
		// The tap adds no object, neither a stamp nor an oval.
		assertTrue(view.lstSketchPadPaintDrawObject.isEmpty());
	}

	// ---- helpers ----

	private View menuButton(int id) {
		// The start menu is a dialog, so its buttons are searched in the showing dialogs rather
		// than in the activity.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog.findViewById(id);
		}
		throw new AssertionError("start menu not showing");
	}

	private void tool(int mode) {
		// Tool radio buttons are tagged with their mode as an Integer, which findViewWithTag
		// matches by equality.
		pad.radioTools.findViewWithTag(mode).performClick();
	}

	private void pickColour(int colour) {
		pad.btnShowLayout.performClick();
		colourButton(colour).performClick();
	}

	private View colourButton(int colour) {
		// Searches every view under the colour layout, whether or not the layout is showing.
		List<View> found = new ArrayList<View>();
		collect(activity.findViewById(R.id.llColorLayout), found);
		for (View v : found) {
			if (v.getBackground() instanceof ColorDrawable && ((ColorDrawable) v.getBackground()).getColor() == colour) return v;
		}
		throw new AssertionError("no colour button " + Integer.toHexString(colour));
	}

	private void drawTwoRects() {
		// A red filled square from 100 to 200 and a blue one from 300 to 400, so (150,150) is red
		// and (350,150) is blue.
		pickColour(RED);
		tool(SavedSketchDrawObject.MODE_FILLED_RECT);
		drag(100, 100, 200, 200);
		pickColour(BLUE);
		drag(300, 100, 400, 200);
	}

	private Dialog openLineThickness() {
		pad.btnLineThickness.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LineThicknessPickerDialog && dialog.isShowing());
		return dialog;
	}

	private SeekBar seekBar(Dialog dialog) {
		return dialog.findViewById(R.id.seekBarLineThickness);
	}

	private void clickText(Dialog dialog, int text) {
		List<View> found = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), found);
		for (View v : found) {
			// Only shown views count, so a label in a hidden part of the dialog cannot take the
			// click.
			if (v instanceof TextView && v.isShown() && activity.getString(text).contentEquals(((TextView) v).getText())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + activity.getString(text));
	}

	private View presetCell(Dialog dialog, int index) {
		List<View> found = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), found);
		for (View v : found) {
			// Cells are matched by simple class name and an Integer tag equal to their index.
			if (v.getClass().getSimpleName().equals("PresetLineDisplayView") && Integer.valueOf(index).equals(v.getTag())) return v;
		}
		throw new AssertionError("no preset cell " + index);
	}

	/**
	 * A depth-first walk that adds each view before its children.
	 */
	private static void collect(View v, List<View> into) {
		into.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
		}
	}

	/** Answers the stamp screen the pad started: a tap on its first stamp, or Cancel. */
	private Intent pickStamp(boolean pick) {
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(StampActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(SketchPadActivity.ACTION_CHOOSE_STAMP, started.requestCode);
		// The stamp screen is built from the very intent the pad started, then its result is
		// handed back to the pad.
		StampActivity stamps = Robolectric.buildActivity(StampActivity.class, started.intent).setup().get();
		if (pick) {
			GridView grid = stamps.findViewById(R.id.gridStamps);
			grid.performItemClick(grid.getChildAt(0), 0, 0);
		} else {
			stamps.findViewById(R.id.btnCancel).performClick();
		}
		assertTrue(stamps.isFinishing());
		Intent result = shadowOf(stamps).getResultIntent();
		shadowOf(activity).receiveResult(started.intent, shadowOf(stamps).getResultCode(), result);
		TestSupport.settle();
		return result;
	}

	/**
	 * Sends down, four moves at quarter steps and up, all with one down time. For
	 * drag(100,100,300,200) the moves are (150,125), (200,150), (250,175) and (300,200); the
	 * looper is idled afterwards so that posted work finishes.
	 */
	private void drag(float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++) {
			touch(t, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		touch(t, MotionEvent.ACTION_UP, x2, y2);
		ShadowLooper.idleMainLooper();
	}

	private void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, x, y);
		touch(t, MotionEvent.ACTION_UP, x, y);
		ShadowLooper.idleMainLooper();
	}

	private void touch(long downTime, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		// The event is recycled only after the synchronous dispatch has finished with it.
		e.recycle();
	}

	private void undoRedo(int button) {
		activity.findViewById(button).performClick();
		// Redo is followed by a wait on the undo button too, since the helper waits on btnUndo for
		// both.
		awaitEnabled(R.id.btnUndo);
	}

	/** Settles until the button is on again: undo, redo and replay turn theirs off while they run. */
	private void awaitEnabled(int id) {
		// At most ten settles; the assert below fails the test if the button is still off.
		for (int i = 0; i < 10 && !activity.findViewById(id).isEnabled(); i++) {
			TestSupport.settle();
		}
		assertTrue(activity.findViewById(id).isEnabled());
	}

	private Bitmap snapshot() {
		return pad.getNewBitmapofCurrentBitmapWithoutWatermark();
	}

	private int pixel(int x, int y) {
		// Builds a new bitmap on every call, so count fetches one bitmap and reads it in a loop.
		return pad.getNewBitmapofCurrentBitmapWithoutWatermark().getPixel(x, y);
	}

	private int count(int colour, int left, int top, int right, int bottom) {
		Bitmap b = pad.getNewBitmapofCurrentBitmapWithoutWatermark();
		int n = 0;
		for (int x = left; x < right; x++) {
			for (int y = top; y < bottom; y++) {
				if (b.getPixel(x, y) == colour) n++;
			}
		}
		return n;
	}

	private SketchPadPaintDrawObject last() {
		assertFalse("no draw object", view.lstSketchPadPaintDrawObject.isEmpty());
		// The current object is the one at the index, which is not the end of the list after an
		// undo.
		return view.lstSketchPadPaintDrawObject.get(view.currentSketchPadPaintDrawObjectIndex);
	}

	/** Idles the main looper until the pixel shows the colour, for at most ms milliseconds. */
	private boolean idleUntil(int colour, int x, int y, long ms) {
		// Waits in real time, sleeping 10 ms between looper idles so that work off the main thread
		// can progress.
		long end = System.nanoTime() + ms * 1000000L;
		while (System.nanoTime() < end) {
			ShadowLooper.idleMainLooper();
			if (pixel(x, y) == colour) return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return false;
	}

	/** The lighter core of a neon stroke: each channel halfway to 255. */
	private static int neonCore(int c) {
		// For RED (229,57,53): 255-26/2=242, 255-198/2=156 and 255-202/2=154, using integer
		// division.
		return Color.rgb(255 - (255 - Color.red(c)) / 2, 255 - (255 - Color.green(c)) / 2, 255 - (255 - Color.blue(c)) / 2);
	}

	private static void assertColour(String what, int expected, int actual) {
		// The sum of the absolute channel differences, ignoring alpha; a total of up to 12 passes.
		int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(what + ": expected " + Integer.toHexString(expected) + " got " + Integer.toHexString(actual), d <= 12);
	}
}
