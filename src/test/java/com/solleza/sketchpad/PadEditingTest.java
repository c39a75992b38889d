package com.solleza.sketchpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.ToolBarPanel;
import com.solleza.sketchpad.controls.SketchPadControl;
import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;
import com.solleza.sketchpad.controls.SketchPadPaintLine;
import com.solleza.sketchpad.controls.SketchPadPaintOval;
import com.solleza.sketchpad.controls.SketchPadPaintRect;
import com.solleza.sketchpad.controls.SketchPadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Editing on the pad: select-edit (move, stretch, its own undo and redo), canvas rotation, and the
 * floating toolbar of the hidden tool panel. The pen is the pad's first one: black, 10 wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.LANDSCAPE)
public class PadEditingTest {

	private SketchPadActivity activity;
	private SketchPadControl pad;
	private SketchPadView view;

	@Test
	public void selectEditMovesAndStretchesWithItsOwnUndoAndRedo() {
		start();
		tool(SavedSketchDrawObject.MODE_RECT);
		drag(100, 100, 200, 160);
		tool(SavedSketchDrawObject.MODE_OVAL);
		drag(300, 250, 420, 330);
		View undo = activity.findViewById(R.id.btnUndo), redo = activity.findViewById(R.id.btnRedo), movie = activity.findViewById(R.id.btnMovie);
		tool(SavedSketchDrawObject.MODE_SELECT_EDIT);
		assertFalse(undo.isEnabled() || redo.isEnabled() || movie.isEnabled());

		// a tap selects the rectangle, a drag inside moves it; it is then drawn on top
		tap(150, 130);
		drag(150, 130, 190, 170);
		assertEquals(new RectF(140, 140, 240, 200), rectOf(top()));
		assertEquals(Color.WHITE, pixel(100, 130));
		assertEquals(Color.BLACK, pixel(140, 170));

		// the oval's bottom right handle sits on its outline, 5 + 10 (the stroke) outside it
		tap(360, 290);
		drag(435, 345, 475, 385);
		assertEquals(new RectF(300, 250, 460, 370), ((SketchPadPaintOval) top().getDrawObj()).getOval());
		assertEquals(Color.BLACK, pixel(460, 310));
		assertTrue(undo.isEnabled());
		assertFalse(redo.isEnabled());

		undo.performClick();
		assertEquals(new RectF(300, 250, 420, 330), ((SketchPadPaintOval) top().getDrawObj()).getOval());
		assertEquals(Color.WHITE, pixel(460, 310));
		assertEquals(Color.BLACK, pixel(420, 290));
		assertFalse(undo.isEnabled());
		redo.performClick();
		assertEquals(new RectF(300, 250, 460, 370), ((SketchPadPaintOval) top().getDrawObj()).getOval());
		assertEquals(Color.BLACK, pixel(460, 310));

		pad.btnDraw.performClick();
		assertEquals(SavedSketchDrawObject.MODE_DRAW, view.mode);
		assertTrue(undo.isEnabled() && redo.isEnabled() && movie.isEnabled());
		assertEquals(2, view.lstSketchPadPaintDrawObject.size());
		assertEquals(Color.BLACK, pixel(460, 310));
		assertEquals(Color.BLACK, pixel(140, 170));
	}

	@Test
	public void aLineDrawnOnTheTurnedPadIsFoundWhereItShows() {
		start();
		quarterTurn(true);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(100, 100, 400, 100);
		// the picture itself is not turned: there the line stands upright, a quarter turn back
		float[] shown = turned(-90, 160, 100);
		assertEquals(Color.BLACK, pixel(shown[0], shown[1]));
		assertEquals(Color.WHITE, pixel(160, 100));

		// turned back, the pad shows the line where the picture has it
		quarterTurn(false);
		tool(SavedSketchDrawObject.MODE_SELECT_EDIT);
		SketchPadPaintDrawObject line = top();
		drag(160, 100, 180, 100);
		assertSame(line, top());
		// found there, and dragged by its body (between its handles)
		tap(shown[0], shown[1]);
		drag(shown[0], shown[1], shown[0] + 20, shown[1]);
		// 20 to the right on the pad is 20 down in the line's own quarter-turned frame
		SketchPadPaintLine moved = (SketchPadPaintLine) top().getDrawObj();
		assertEquals(120, moved.getStartY(), 0.01);
		assertEquals(120, moved.getStopY(), 0.01);
		assertEquals(100, moved.getStartX(), 0.01);
		assertEquals(Color.BLACK, pixel(shown[0] + 20, shown[1]));
		assertEquals(Color.WHITE, pixel(shown[0], shown[1]));
	}

	@Test
	public void theFloatingToolbarUndoesRedoesAndBringsTheToolsBack() {
		start();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(250, 300, 450, 300);
		drag(250, 400, 450, 400);
		View tools = pad.findViewById(R.id.svPadTools);
		pad.findViewById(R.id.btnHideTools).performClick();
		TestSupport.settle();
		assertEquals(View.GONE, tools.getVisibility());
		ToolBarPanel bar = view.toolBarPanel;
		Bitmap shown = frame();
		assertEquals(bar.getDefaultLocation().x, bar.getToolBarRect().left, 0);
		assertEquals(bar.getDefaultLocation().y, bar.getToolBarRect().top, 0);
		assertEquals(0xFF1E88E5, shown.getPixel((int) bar.getCloseRect().left + 4, (int) bar.getCloseRect().centerY()));
		assertNull(bar.getRedoRect());

		tap(bar.getUndoRect().centerX(), bar.getUndoRect().centerY());
		awaitUndoRedo();
		assertEquals(0, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(Color.WHITE, pixel(350, 400));
		frame();
		tap(bar.getRedoRect().centerX(), bar.getRedoRect().centerY());
		awaitUndoRedo();
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);
		assertEquals(Color.BLACK, pixel(350, 400));

		frame();
		tap(bar.getCloseRect().centerX(), bar.getCloseRect().centerY());
		TestSupport.settle();
		assertEquals(View.VISIBLE, tools.getVisibility());
		assertTrue(bar.isToolBarPanelClosed());
		assertEquals(1, view.currentSketchPadPaintDrawObjectIndex);
	}

	@Test
	public void backgroundFillIsSkippedAndTheMovedObjectKeepsTodaysBackground() {
		start();
		tool(SavedSketchDrawObject.MODE_RECT);
		drag(100, 100, 200, 160);
		pad.btnShowLayout.performClick();
		ViewGroup firstRow = (ViewGroup) ((ViewGroup) pad.findViewById(R.id.llColorLayout)).getChildAt(0);
		firstRow.getChildAt(4).performClick();
		tool(SavedSketchDrawObject.MODE_FILL);
		tap(400, 400);
		int red = pixel(400, 400);
		assertEquals(0xFFE53935, red);
		tool(SavedSketchDrawObject.MODE_SELECT_EDIT);
		View undo = activity.findViewById(R.id.btnUndo);

		// a drag from where nothing is drawn selects and moves nothing
		ArrayList<SketchPadPaintDrawObject> before = new ArrayList<SketchPadPaintDrawObject>(view.lstSketchPadPaintDrawObject);
		drag(400, 400, 420, 420);
		assertEquals(before, view.lstSketchPadPaintDrawObject);
		assertFalse(undo.isEnabled());

		// the background fill on top has no shape: the hit test passes over it to the rectangle
		drag(150, 130, 190, 170);
		assertEquals(new RectF(140, 140, 240, 200), rectOf(top()));
		assertTrue(undo.isEnabled());
		tap(400, 400);
		assertFalse(undo.isEnabled());

		pad.btnDraw.performClick();
		assertEquals(red, pixel(400, 400));
		assertEquals(red, pixel(100, 130));
		assertEquals(Color.BLACK, pixel(140, 170));
	}

	@Test
	public void theToolbarIsDraggedWithoutPressingItsButtonsAndStaysOnThePad() {
		start();
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(250, 300, 450, 300);
		pad.findViewById(R.id.btnHideTools).performClick();
		TestSupport.settle();
		ToolBarPanel bar = view.toolBarPanel;
		frame();
		RectF undo = new RectF(bar.getUndoRect());

		drag(undo.centerX(), undo.centerY(), undo.centerX() + 150, undo.centerY() + 100);
		TestSupport.settle();
		assertEquals(0, view.currentSketchPadPaintDrawObjectIndex);
		assertTrue(bar.isUserMoved());
		assertEquals(undo.left + 150, bar.getToolBarRect().left, 0);
		assertEquals(undo.top + 100, bar.getToolBarRect().top, 0);

		drag(bar.getUndoRect().centerX(), bar.getUndoRect().centerY(), -1000, 5000);
		frame();
		assertEquals(0, bar.getToolBarRect().left, 0);
		assertEquals(view.sketchPadHeight, bar.getToolBarRect().bottom, 0);
	}

	@Test
	public void whatWasDrawnOnTheTurnedPadStaysWhereItShowsWhenThePadWidens() {
		start();
		quarterTurn(true);
		tool(SavedSketchDrawObject.MODE_LINE);
		drag(200, 300, 300, 300);
		assertEquals(Color.BLACK, frame().getPixel(250, 300));
		int width = view.sketchPadWidth;
		pad.findViewById(R.id.btnHideTools).performClick();
		TestSupport.settle();
		assertTrue(view.sketchPadWidth > width);
		assertEquals(Color.BLACK, frame().getPixel(250, 300));
	}

	private void start() {
		activity = TestSupport.launch().get();
		TestSupport.dismissDialogs();
		pad = activity.sketchPadControl;
		view = pad.innerView;
	}

	/** Clicks the tool button of a mode. */
	private void tool(int mode) {
		pad.radioTools.findViewWithTag(mode).performClick();
	}

	/**
	 * Waits for the undo or redo the activity has started: its onPreExecute takes the undo button
	 * away, its onPostExecute gives it back.
	 */
	private void awaitUndoRedo() {
		View undo = activity.findViewById(R.id.btnUndo);
		assertFalse(undo.isEnabled());
		for (int i = 0; i < 50 && !undo.isEnabled(); i++) {
			TestSupport.settle();
		}
		assertTrue(undo.isEnabled());
	}

	/** With the rotation tool, turns the pad a quarter turn clockwise, or back. */
	private void quarterTurn(boolean clockwise) {
		int cx = view.sketchPadWidth / 2, cy = view.sketchPadHeight / 2;
		tool(SavedSketchDrawObject.MODE_TRANSFORM);
		if (clockwise) {
			drag(cx + 100, cy, cx, cy + 100);
		} else {
			drag(cx, cy + 100, cx + 100, cy);
		}
	}

	private void touch(int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		touch(MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(MotionEvent.ACTION_MOVE, x2, y2);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** A pixel of the pad's picture (not turned). */
	private int pixel(float x, float y) {
		return pad.getNewBitmapofCurrentBitmapWithoutWatermark().getPixel((int) x, (int) y);
	}

	/** The pad as a frame shows it on screen (turned, with its overlays). */
	private Bitmap frame() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** The point (x, y) turned by angle degrees about the pad's centre. */
	private float[] turned(float angle, float x, float y) {
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, view.sketchPadWidth / 2, view.sketchPadHeight / 2);
		float[] pt = {x, y};
		matrix.mapPoints(pt);
		return pt;
	}

	private SketchPadPaintDrawObject top() {
		return view.lstSketchPadPaintDrawObject.get(view.currentSketchPadPaintDrawObjectIndex);
	}

	private static RectF rectOf(SketchPadPaintDrawObject obj) {
		SketchPadPaintRect r = (SketchPadPaintRect) obj.getDrawObj();
		return new RectF(r.getLeft(), r.getTop(), r.getRight(), r.getBottom());
	}
}
