package com.solleza.sketchpad.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.AppSingleton;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SelectEditItem;
import com.solleza.sketchpad.POJOS.ToolBarPanel;
import com.solleza.sketchpad.SketchPadActivity;
import com.solleza.sketchpad.util.ObjectSearchUtil;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The drawing surface of SketchPadControl (its innerView). The picture is the background colour
 * (bgPaint), the background image at pdfGlobalAlpha, then the drawing bitmap mBitmap, on which
 * every draw object up to currentSketchPadPaintDrawObjectIndex has been drawn in list order.
 * Objects past that index are the undone ones, kept for redo. Touches make new objects in the
 * current mode (SavedSketchDrawObject.MODE_*); SketchPadActivity.redrawFunctions draws them, both
 * here and when the activity undoes, redoes or replays.
 */
public class SketchPadView extends View {

	public int mode = SavedSketchDrawObject.MODE_DRAW;
	/**
	 * -1 while nothing is drawn. UndoOperation changes it from its background thread.
	 */
	public int currentSketchPadPaintDrawObjectIndex = -1;
	public List<SketchPadPaintDrawObject> lstSketchPadPaintDrawObject = new ArrayList<SketchPadPaintDrawObject>();
	public int sketchPadWidth;
	public int sketchPadHeight;
	public Paint bgPaint = new Paint();
	/**
	 * The background colour of an empty pad: white for normal paint, black for neon.
	 */
	public int defaultLineStyleBackgroundColor = Color.WHITE;
	public Canvas mCanvas;
	/**
	 * The whole picture as it was before the last movable object was drawn.
	 */
	public Bitmap priorBackgroundBitmap;

	Bitmap mBitmap;
	Bitmap backgroundBitmap;
	/**
	 * The pen: colour and thickness of the next object.
	 */
	Paint mPaint = new Paint();
	/**
	 * The pad's rotation; each new object keeps it as its rotateAngle.
	 */
	float rotateAngle = 0;
	int stampResId;
	float stampWidth;
	float stampHeight;

	private SketchPadControl control;
	private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * The object being drawn by the finger, shown over the picture until the finger lifts.
	 */
	private SketchPadPaintDrawObject pending;
	/**
	 * The drawing bitmap as it was when the eraser went down.
	 */
	private Bitmap eraseBase;
	private float startX, startY, mX, mY;

	/**
	 * The floating toolbar shown while the tool panel is collapsed (closed while it shows).
	 */
	public ToolBarPanel toolBarPanel = newToolBarPanel();
	/**
	 * Its undo, redo and expand icons, decoded when it is first drawn.
	 */
	private Bitmap[] toolBarIcons;
	/**
	 * Where a touch on the toolbar went down and where the toolbar was then; null between
	 * touches on it.
	 */
	private PointF toolBarDown, toolBarStart;
	private boolean toolBarDragged;

	/**
	 * Rotation (mode 12): the finger's angle about the centre and the pad's rotation when it
	 * went down.
	 */
	private float rotateFingerAngle, rotateStartAngle;

	/**
	 * Select-edit (mode 20): the index of the selected object in lstSketchPadPaintDrawObject
	 * (-1 when none), and its states: a copy as it was when selected, then one copy per edit,
	 * selectEditIndex being the one shown.
	 */
	private int selectedIndex = -1;
	private ArrayList<SketchPadPaintDrawObject> selectEdits = new ArrayList<SketchPadPaintDrawObject>();
	private int selectEditIndex = -1;
	/**
	 * The hit areas of the selection's frame, with the submode of the touch in progress.
	 */
	private SelectEditItem selectEditItem;
	/**
	 * The copy the drag in progress changes, null when no drag has moved yet, and the finger's
	 * point, in the object's own frame, when it went down.
	 */
	private SketchPadPaintDrawObject editCopy;
	private float[] editDown;
	/**
	 * The selection has been taken out of its place and put on top of the list.
	 */
	private boolean selectionOnTop;
	/**
	 * mBitmap holds priorBackgroundBitmap (the whole picture) under the edited object, so it is
	 * drawn again from the objects when select-edit ends.
	 */
	private boolean priorInBitmap;

	public SketchPadView(Context context, SketchPadControl control) {
		super(context);
		this.control = control;
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(10);
	}

	public int getMode() {
		return mode;
	}

	/**
	 * The paint of the pad itself, i.e. its background colour (saved on pause as lastBGColor).
	 */
	public Paint getSketchPadPaint() {
		return bgPaint;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		// A new size (the tool panel collapsed or back) draws the objects again from the top left
		// corner, those drawn on the turned pad about its new centre, where the pad shows them.
		Bitmap old = mBitmap;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		sketchPadWidth = w;
		sketchPadHeight = h;
		if (old != null) {
			redrawAll();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.rotate(rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
		drawPicture(canvas);
		// An eraser stroke works on mBitmap as it goes (see touchPath).
		if (pending != null && pending.getDrawMode() != SavedSketchDrawObject.MODE_ERASE) {
			control.activity.redrawFunctions(pending, canvas);
		}
		drawEditOverlays(canvas);
	}

	private void drawPicture(Canvas canvas) {
		canvas.drawColor(bgPaint.getColor());
		if (backgroundBitmap != null) {
			bitmapPaint.setAlpha(control.pdfGlobalAlpha);
			canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, sketchPadWidth, sketchPadHeight), bitmapPaint);
		}
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}

	/**
	 * A new bitmap of the whole picture, with the app's name in the bottom right corner when
	 * watermark is true; null before the pad has a size. Safe on a background thread.
	 */
	Bitmap getNewBitmap(boolean watermark) {
		if (mBitmap == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(sketchPadWidth, sketchPadHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		drawPicture(canvas);
		if (watermark) {
			Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
			p.setColor(0x99808080);
			p.setTextSize(Math.max(12, sketchPadHeight / 30));
			p.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()).toString(),
					sketchPadWidth - 8, sketchPadHeight - 8, p);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Replay (21) takes no touches; the floating toolbar, rotation (12) and select-edit (20)
		// are not drawing tools.
		if (mBitmap == null || mode == SavedSketchDrawObject.MODE_REPLAY) {
			return true;
		}
		if (toolBarTouch(event)) {
			return true;
		}
		if (mode == SavedSketchDrawObject.MODE_TRANSFORM) {
			rotateTouch(event);
			return true;
		}
		if (mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
			selectEditTouch(event);
			return true;
		}
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		if (action == MotionEvent.ACTION_DOWN) {
			startX = x;
			startY = y;
			mX = x;
			mY = y;
		}
		switch (mode) {
		case SavedSketchDrawObject.MODE_DRAW:
		case SavedSketchDrawObject.MODE_ERASE:
		case SavedSketchDrawObject.MODE_DRAW_NEON:
			touchPath(action, x, y);
			break;
		case SavedSketchDrawObject.MODE_FILL:
		case SavedSketchDrawObject.MODE_FLOOD:
		case SavedSketchDrawObject.MODE_DROPPER:
			if (action == MotionEvent.ACTION_UP) {
				tap(x, y);
			}
			break;
		default:
			// lines, rectangles, ovals, stamps, and the box of a text (shown as a thin rectangle)
			if (mode == SavedSketchDrawObject.MODE_TEXT) {
				pending = newObject(SavedSketchDrawObject.MODE_RECT, shapeFor(x, y));
				pending.getDrawPaint().setStrokeWidth(2);
			} else {
				pending = newObject(mode, shapeFor(x, y));
			}
			if (action == MotionEvent.ACTION_UP) {
				SketchPadPaintDrawObject done = pending;
				pending = null;
				if (mode == SavedSketchDrawObject.MODE_TEXT) {
					askText((SketchPadPaintRect) done.getDrawObj());
				} else if (x != startX || y != startY || mode == SavedSketchDrawObject.MODE_STAMP) {
					// a tap with no drag draws no line, rectangle or oval
					addDrawObject(done);
				}
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Freehand and eraser strokes: the first point is the finger's, then one quadTo per move of 4
	 * pixels or more toward the midpoint of the last two positions, and a last one to where the
	 * finger lifts.
	 */
	private void touchPath(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			SketchPadPaintPath path = new SketchPadPaintPath(new Path(), new ArrayList<float[]>());
			path.addPathPoint(new float[] {x, y, x, y});
			pending = newObject(mode, path);
		} else if (pending == null) {
			return;
		} else if (action == MotionEvent.ACTION_MOVE && (Math.abs(x - mX) >= 4 || Math.abs(y - mY) >= 4)) {
			((SketchPadPaintPath) pending.getDrawObj()).addPathPoint(new float[] {mX, mY, (x + mX) / 2, (y + mY) / 2});
			mX = x;
			mY = y;
		} else if (action == MotionEvent.ACTION_UP) {
			((SketchPadPaintPath) pending.getDrawObj()).addPathPoint(new float[] {mX, mY, x, y});
		}
		if (mode == SavedSketchDrawObject.MODE_ERASE) {
			// The growing stroke is cleared from the drawing as it was when the finger went down
			// (clearing an edge pixel twice clears it more), and at the end once, by addDrawObject.
			if (action == MotionEvent.ACTION_DOWN) {
				eraseBase = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			reset(eraseBase);
			if (action != MotionEvent.ACTION_UP) {
				control.activity.redrawFunctions(pending, mCanvas);
			}
		}
		if (action == MotionEvent.ACTION_UP) {
			addDrawObject(pending);
			pending = null;
		}
	}

	private Object shapeFor(float x, float y) {
		float l = Math.min(startX, x), t = Math.min(startY, y), r = Math.max(startX, x), b = Math.max(startY, y);
		switch (mode) {
		case SavedSketchDrawObject.MODE_LINE:
		case SavedSketchDrawObject.MODE_LINE_NEON:
			return new SketchPadPaintLine(startX, startY, x, y);
		case SavedSketchDrawObject.MODE_OVAL:
		case SavedSketchDrawObject.MODE_FILLED_OVAL:
		case SavedSketchDrawObject.MODE_OVAL_NEON:
		case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
			return new SketchPadPaintOval(new RectF(l, t, r, b));
		case SavedSketchDrawObject.MODE_STAMP:
			// the stamp follows the finger, centred on it
			return new SketchPadPaintStamp(stampResId, x - stampWidth / 2, y - stampHeight / 2, x + stampWidth / 2, y + stampHeight / 2);
		default:
			return new SketchPadPaintRect(l, t, r, b);
		}
	}

	/**
	 * Background fill, flood fill and dropper act where the finger lifts, if that is on the pad.
	 */
	private void tap(float x, float y) {
		// the point on the unrotated picture
		float[] pt = SketchPadControlDrawHelper.translatePointsFromRotateAngle(new float[] {x, y}, rotateAngle, sketchPadWidth, sketchPadHeight);
		int px = (int) pt[0], py = (int) pt[1];
		if (px < 0 || py < 0 || px >= sketchPadWidth || py >= sketchPadHeight) {
			return;
		}
		if (mode == SavedSketchDrawObject.MODE_DROPPER) {
			// takes the colour shown there as the pen colour; it adds no draw object
			control.setPenColor(getNewBitmap(false).getPixel(px, py));
		} else if (mode == SavedSketchDrawObject.MODE_FILL) {
			// no shape and no paint, as a loaded background fill has; its colour is the new background
			addDrawObject(new SketchPadPaintDrawObject(null, mode, null, mPaint.getColor(), rotateAngle, AppSingleton.brushType));
		} else {
			addDrawObject(newObject(mode, new SketchPadPaintFlood(null, px, py)));
		}
	}

	private void askText(SketchPadPaintRect box) {
		final float l = box.getLeft(), t = box.getTop();
		// a tap, or a box too small to read, gets a box of a third of the pad's width
		final boolean small = box.getRight() - l < 20 || box.getBottom() - t < 20;
		final float r = small ? l + sketchPadWidth / 3 : box.getRight();
		final float b = small ? t + sketchPadHeight / 6 : box.getBottom();
		CustomDialogEditText dialog = new CustomDialogEditText(getContext(), new CustomDialogEditText.OnReadyListener() {
			@Override
			public void ready(String text) {
				if (text != null && !text.trim().equals("")) {
					addDrawObject(newObject(SavedSketchDrawObject.MODE_TEXT, new SketchPadPaintText(l, t, r, b, text)));
				}
			}
		}, null);
		dialog.setTitle(getContext().getString(R.string.pad_text_title));
		dialog.show();
	}

	/**
	 * A draw object with a copy of the pen, the current background colour, rotation and brush.
	 */
	private SketchPadPaintDrawObject newObject(int drawMode, Object shape) {
		Paint paint = new Paint(mPaint);
		if (drawMode == SavedSketchDrawObject.MODE_ERASE) {
			// as a loaded eraser path is set up
			paint.setAlpha(155);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		}
		return new SketchPadPaintDrawObject(shape, drawMode, paint, bgPaint.getColor(), rotateAngle, AppSingleton.brushType);
	}

	/**
	 * Adds a finished object after the current one, dropping any undone objects, and draws it.
	 */
	void addDrawObject(SketchPadPaintDrawObject obj) {
		while (lstSketchPadPaintDrawObject.size() > currentSketchPadPaintDrawObjectIndex + 1) {
			lstSketchPadPaintDrawObject.remove(lstSketchPadPaintDrawObject.size() - 1);
		}
		if (SketchPadControlModel.doesModeCreateMovableObjects(obj.getDrawMode())) {
			copyBackgroundBitmap();
		}
		lstSketchPadPaintDrawObject.add(obj);
		currentSketchPadPaintDrawObjectIndex++;
		control.activity.redrawFunctions(obj, mCanvas);
		setSelectEditButtonAvailability();
		invalidate();
	}

	/**
	 * Draws the picture again from the background colour of an empty pad and the objects up to
	 * the current index.
	 */
	void redrawAll() {
		bgPaint.setColor(defaultLineStyleBackgroundColor);
		reset(null);
		for (int i = 0; i <= currentSketchPadPaintDrawObjectIndex; i++) {
			control.activity.redrawFunctions(lstSketchPadPaintDrawObject.get(i), mCanvas);
		}
		setSelectEditButtonAvailability();
		invalidate();
	}

	/**
	 * Keeps the picture as it is now as priorBackgroundBitmap. Also called from UndoOperation's
	 * background thread before a redo.
	 */
	public void copyBackgroundBitmap() {
		priorBackgroundBitmap = getNewBitmap(false);
	}

	/**
	 * Clears the drawing bitmap, then draws base on it when one is given.
	 */
	public void reset(Bitmap base) {
		mBitmap.eraseColor(Color.TRANSPARENT);
		if (base != null) {
			mCanvas.drawBitmap(base, 0, 0, null);
		}
	}

	/**
	 * Select-edit is offered only while a movable object is drawn.
	 */
	public void setSelectEditButtonAvailability() {
		boolean movable = false;
		for (int i = 0; i <= currentSketchPadPaintDrawObjectIndex; i++) {
			movable |= SketchPadControlModel.doesModeCreateMovableObjects(lstSketchPadPaintDrawObject.get(i).getDrawMode());
		}
		control.btnSelectEdit.setEnabled(movable);
		setSelectEditUndoRedo();
	}

	/**
	 * In select-edit the activity's undo and redo step through the selection's edits: each is
	 * enabled while there is an edit to step to.
	 */
	private void setSelectEditUndoRedo() {
		if (mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
			control.activity.findViewById(R.id.btnUndo).setEnabled(selectEditIndex > 0);
			control.activity.findViewById(R.id.btnRedo).setEnabled(selectEditIndex < selectEdits.size() - 1);
		}
	}

	/**
	 * Undo while in select-edit: shows the selection as it was before its last edit.
	 */
	public void undoWhileSelectEdit() {
		if (selectEditIndex > 0) {
			selectEditIndex--;
			showSelectEdit();
		}
	}

	/**
	 * Redo while in select-edit: shows the selection with the edit undone last.
	 */
	public void redoWhileSelectEdit() {
		if (selectEditIndex < selectEdits.size() - 1) {
			selectEditIndex++;
			showSelectEdit();
		}
	}

	/**
	 * Puts the selection's current state on top of the list (an edit has put it there) and
	 * draws it.
	 */
	private void showSelectEdit() {
		lstSketchPadPaintDrawObject.set(currentSketchPadPaintDrawObjectIndex, selectEdits.get(selectEditIndex));
		drawOnPrior();
		frameSelection();
		setSelectEditButtonAvailability();
	}

	/**
	 * Leaving select-edit: no selection, the picture drawn from its objects again, and the
	 * activity's undo and redo its own again.
	 */
	void endSelectEdit() {
		selectObject(-1);
		if (priorInBitmap) {
			priorInBitmap = false;
			redrawAll();
		}
		control.activity.findViewById(R.id.btnUndo).setEnabled(true);
		control.activity.findViewById(R.id.btnRedo).setEnabled(true);
	}

	/**
	 * Touches of select-edit. One on a handle of the selection stretches it on that side or
	 * corner, one inside its outline moves it; any other selects the topmost object under the
	 * finger (and moves it), or nothing. Each drag that moves is one edit, made on a new copy.
	 */
	private void selectEditTouch(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int submode = SelectEditItem.SUBMODE_UNDEFINED;
			if (selectEditItem != null) {
				float objectAngle = selectEdits.get(selectEditIndex).getRotateAngle();
				submode = SketchPadControlDrawHelper.getModeFromTouchEvent(selectEditItem, sketchPadHeight, sketchPadWidth, rotateAngle, objectAngle, x, y);
				// a touch outside the frame also gives SUBMODE_MOVE
				if (submode == SelectEditItem.SUBMODE_MOVE && !ObjectSearchUtil.checkIfPointInRectangle(selectEditItem.getOutlineRect(),
						rotateAngle, objectAngle, sketchPadHeight, sketchPadWidth, x, y)) {
					submode = SelectEditItem.SUBMODE_UNDEFINED;
				}
			}
			if (submode == SelectEditItem.SUBMODE_UNDEFINED) {
				int touched = ObjectSearchUtil.GetObjectTouched(new ArrayList<SketchPadPaintDrawObject>(lstSketchPadPaintDrawObject.subList(0,
						currentSketchPadPaintDrawObjectIndex + 1)), rotateAngle, x, y, sketchPadWidth, sketchPadHeight);
				if (touched != selectedIndex) {
					selectObject(touched);
				}
				submode = touched < 0 ? SelectEditItem.SUBMODE_UNDEFINED : SelectEditItem.SUBMODE_MOVE;
			}
			if (selectEditItem != null) {
				selectEditItem.setSelectEditSubmode(submode);
				editDown = toObjectFrame(x, y, selectEdits.get(selectEditIndex));
			}
		} else if (selectEditItem != null && selectEditItem.getSelectEditSubmode() != SelectEditItem.SUBMODE_UNDEFINED) {
			float[] pt = toObjectFrame(x, y, selectEdits.get(selectEditIndex));
			float dx = pt[0] - editDown[0], dy = pt[1] - editDown[1];
			if (editCopy == null && (dx != 0 || dy != 0)) {
				startEdit();
			}
			if (editCopy != null) {
				stretch(editCopy, selectEdits.get(selectEditIndex - 1), selectEditItem.getSelectEditSubmode(), dx, dy);
				drawOnPrior();
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (editCopy != null) {
					editCopy = null;
					frameSelection();
				}
				selectEditItem.setSelectEditSubmode(SelectEditItem.SUBMODE_UNDEFINED);
				setSelectEditButtonAvailability();
			}
		}
		invalidate();
	}

	/**
	 * Selects the object at index (-1 for none), starting its edits with a copy that, as it will
	 * be drawn on top when edited, keeps the background colour of now.
	 */
	private void selectObject(int index) {
		selectedIndex = index;
		selectionOnTop = false;
		editCopy = null;
		selectEdits.clear();
		if (index >= 0) {
			SketchPadPaintDrawObject copy = SketchPadPaintDrawObject.newInstance(lstSketchPadPaintDrawObject.get(index));
			copy.setBgColor(bgPaint.getColor());
			selectEdits.add(copy);
		}
		selectEditIndex = selectEdits.size() - 1;
		frameSelection();
		setSelectEditButtonAvailability();
	}

	/**
	 * The hit areas of the frame that onDraw shows around the selection; on a canvas without a
	 * bitmap nothing is drawn.
	 */
	private void frameSelection() {
		selectEditItem = selectEditIndex < 0 ? null
				: SketchPadControlDrawHelper.drawDashedPathRectangle(selectEdits.get(selectEditIndex), new Canvas(), sketchPadWidth, sketchPadHeight);
	}

	/**
	 * A new edit: a copy of the state shown, after which any undone edits are dropped. The first
	 * edit of a selection takes the object out of its place (dropping undone objects, as a new
	 * object does) and puts the copy on top, priorBackgroundBitmap being the picture without it.
	 */
	private void startEdit() {
		while (selectEdits.size() > selectEditIndex + 1) {
			selectEdits.remove(selectEdits.size() - 1);
		}
		editCopy = SketchPadPaintDrawObject.newInstance(selectEdits.get(selectEditIndex));
		selectEdits.add(editCopy);
		selectEditIndex++;
		if (selectionOnTop) {
			lstSketchPadPaintDrawObject.set(currentSketchPadPaintDrawObjectIndex, editCopy);
			return;
		}
		while (lstSketchPadPaintDrawObject.size() > currentSketchPadPaintDrawObjectIndex + 1) {
			lstSketchPadPaintDrawObject.remove(lstSketchPadPaintDrawObject.size() - 1);
		}
		lstSketchPadPaintDrawObject.remove(selectedIndex);
		currentSketchPadPaintDrawObjectIndex--;
		redrawAll();
		copyBackgroundBitmap();
		lstSketchPadPaintDrawObject.add(editCopy);
		currentSketchPadPaintDrawObjectIndex++;
		selectedIndex = currentSketchPadPaintDrawObjectIndex;
		selectionOnTop = true;
	}

	/**
	 * Draws the selection's state shown over priorBackgroundBitmap.
	 */
	private void drawOnPrior() {
		reset(priorBackgroundBitmap);
		priorInBitmap = true;
		control.activity.redrawFunctions(selectEdits.get(selectEditIndex), mCanvas);
		invalidate();
	}

	/**
	 * The pad's point (x, y), where the pad shows turned by rotateAngle, in the frame of obj.
	 */
	private float[] toObjectFrame(float x, float y, SketchPadPaintDrawObject obj) {
		float[] pt = SketchPadControlDrawHelper.translatePointsFromRotateAngle(new float[] {x, y}, rotateAngle, sketchPadWidth, sketchPadHeight);
		return SketchPadControlDrawHelper.translatePointsToRotateAngle(pt, obj, sketchPadWidth, sketchPadHeight);
	}

	/**
	 * Gives obj the shape of base moved by (dx, dy) for SUBMODE_MOVE, or with the sides of the
	 * handle's submode moved by it. A line's ends move with the sides they lie on.
	 */
	private static void stretch(SketchPadPaintDrawObject obj, SketchPadPaintDrawObject base, int submode, float dx, float dy) {
		boolean move = submode == SelectEditItem.SUBMODE_MOVE;
		float dl = move || submode == SelectEditItem.SUBMODE_STR_L || submode == SelectEditItem.SUBMODE_STR_T_L || submode == SelectEditItem.SUBMODE_STR_B_L ? dx : 0;
		float dr = move || submode == SelectEditItem.SUBMODE_STR_R || submode == SelectEditItem.SUBMODE_STR_T_R || submode == SelectEditItem.SUBMODE_STR_B_R ? dx : 0;
		float dt = move || submode == SelectEditItem.SUBMODE_STR_T || submode == SelectEditItem.SUBMODE_STR_T_L || submode == SelectEditItem.SUBMODE_STR_T_R ? dy : 0;
		float db = move || submode == SelectEditItem.SUBMODE_STR_B || submode == SelectEditItem.SUBMODE_STR_B_L || submode == SelectEditItem.SUBMODE_STR_B_R ? dy : 0;
		Object shape = base.getDrawObj();
		if (shape instanceof SketchPadPaintRect) {
			SketchPadPaintRect r = (SketchPadPaintRect) shape;
			obj.setDrawObj(new SketchPadPaintRect(r.getLeft() + dl, r.getTop() + dt, r.getRight() + dr, r.getBottom() + db));
		} else if (shape instanceof SketchPadPaintOval) {
			RectF o = ((SketchPadPaintOval) shape).getOval();
			RectF stretched = SketchPadControlModel.getNewRectF();
			stretched.set(o.left + dl, o.top + dt, o.right + dr, o.bottom + db);
			((SketchPadPaintOval) obj.getDrawObj()).setOval(stretched);
		} else if (shape instanceof SketchPadPaintStamp) {
			SketchPadPaintStamp s = (SketchPadPaintStamp) shape;
			obj.setDrawObj(new SketchPadPaintStamp(s.getRes_id(), s.getLeft() + dl, s.getTop() + dt, s.getRight() + dr, s.getBottom() + db));
		} else if (shape instanceof SketchPadPaintText) {
			SketchPadPaintText t = (SketchPadPaintText) shape;
			obj.setDrawObj(new SketchPadPaintText(t.getLeft() + dl, t.getTop() + dt, t.getRight() + dr, t.getBottom() + db, t.getText()));
		} else if (shape instanceof SketchPadPaintLine) {
			SketchPadPaintLine l = (SketchPadPaintLine) shape;
			boolean startLeft = l.getStartX() <= l.getStopX(), startTop = l.getStartY() <= l.getStopY();
			obj.setDrawObj(new SketchPadPaintLine(l.getStartX() + (startLeft ? dl : dr), l.getStartY() + (startTop ? dt : db),
					l.getStopX() + (startLeft ? dr : dl), l.getStopY() + (startTop ? db : dt)));
		}
	}

	/**
	 * Rotation: a drag turns the pad about its centre by the angle the finger turns about it.
	 */
	private void rotateTouch(MotionEvent event) {
		float angle = (float) Math.toDegrees(Math.atan2(event.getY() - sketchPadHeight / 2, event.getX() - sketchPadWidth / 2));
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			rotateFingerAngle = angle;
			rotateStartAngle = rotateAngle;
		} else {
			rotateAngle = rotateStartAngle + angle - rotateFingerAngle;
		}
		invalidate();
	}

	/**
	 * Over the picture: the frame of the select-edit selection, turned as the pad is, and the
	 * floating toolbar, which is not.
	 */
	private void drawEditOverlays(Canvas canvas) {
		if (mode == SavedSketchDrawObject.MODE_SELECT_EDIT && selectEditIndex >= 0) {
			SketchPadControlDrawHelper.drawDashedPathRectangle(selectEdits.get(selectEditIndex), canvas, sketchPadWidth, sketchPadHeight);
		}
		canvas.rotate(-rotateAngle, sketchPadWidth / 2, sketchPadHeight / 2);
		if (toolBarPanel.isToolBarPanelClosed() || mode == SavedSketchDrawObject.MODE_REPLAY) {
			return;
		}
		layoutToolBar();
		if (toolBarIcons == null) {
			toolBarIcons = new Bitmap[] {BitmapFactory.decodeResource(getResources(), toolBarPanel.getUndoRectResourceID()),
					BitmapFactory.decodeResource(getResources(), toolBarPanel.getRedoRectResourceID()),
					BitmapFactory.decodeResource(getResources(), toolBarPanel.getExpandToolBarIcon())};
		}
		Paint back = new Paint();
		back.setColor(0xCC263238);
		canvas.drawRect(toolBarPanel.getToolBarRect(), back);
		RectF[] buttons = {toolBarPanel.getUndoRect(), toolBarPanel.getRedoRect(), toolBarPanel.getCloseRect()};
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				canvas.drawBitmap(toolBarIcons[i], null, buttons[i], bitmapPaint);
			}
		}
	}

	/**
	 * The toolbar's icons and button size; it is closed while the tool panel shows.
	 */
	private ToolBarPanel newToolBarPanel() {
		ToolBarPanel bar = new ToolBarPanel();
		bar.setUndoRectResourceID(R.drawable.sketch_undo);
		bar.setRedoRectResourceID(R.drawable.sketch_redo);
		bar.setCollapseToolBarIcon(R.drawable.sketch_hide_tools_right);
		bar.setExpandToolBarIcon(R.drawable.pad_toolbar_expand);
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		bar.setButtonWidth(size);
		bar.setButtonHeight(size);
		bar.setToolBarPanelClosed(true);
		return bar;
	}

	/**
	 * Lays the toolbar out in a row at its default location, or where it was dragged: undo,
	 * redo while there is something to redo, and the expand control.
	 */
	private void layoutToolBar() {
		ToolBarPanel bar = toolBarPanel;
		bar.setShowRedoButton(mode == SavedSketchDrawObject.MODE_SELECT_EDIT ? selectEditIndex < selectEdits.size() - 1
				: currentSketchPadPaintDrawObjectIndex < lstSketchPadPaintDrawObject.size() - 1);
		float left = bar.isUserMoved() ? bar.getToolBarRect().left : bar.getDefaultLocation().x;
		float top = bar.isUserMoved() ? bar.getToolBarRect().top : bar.getDefaultLocation().y;
		int w = bar.getButtonWidth(), h = bar.getButtonHeight(), count = bar.isShowRedoButton() ? 3 : 2;
		bar.setToolBarRect(newRectF(left, top, left + count * w, top + h));
		bar.setUndoRect(newRectF(left, top, left + w, top + h));
		bar.setRedoRect(bar.isShowRedoButton() ? newRectF(left + w, top, left + 2 * w, top + h) : null);
		bar.setCloseRect(newRectF(left + (count - 1) * w, top, left + count * w, top + h));
	}

	private static RectF newRectF(float left, float top, float right, float bottom) {
		RectF r = SketchPadControlModel.getNewRectF();
		r.set(left, top, right, bottom);
		return r;
	}

	/**
	 * Touches that go down on the open toolbar are its own: a drag moves it (kept on the pad), a
	 * tap on undo or redo starts the activity's undo or redo (select-edit's own in select-edit, as
	 * the activity's buttons do), and one on the expand control brings the tool panel back.
	 */
	private boolean toolBarTouch(MotionEvent event) {
		if (toolBarPanel.isToolBarPanelClosed()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			layoutToolBar();
			if (!toolBarPanel.getToolBarRect().contains(x, y)) {
				return false;
			}
			toolBarDown = new PointF(x, y);
			toolBarStart = new PointF(toolBarPanel.getToolBarRect().left, toolBarPanel.getToolBarRect().top);
			toolBarDragged = false;
			return true;
		}
		if (toolBarDown == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			toolBarDragged |= Math.hypot(x - toolBarDown.x, y - toolBarDown.y) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (toolBarDragged) {
				RectF bar = toolBarPanel.getToolBarRect();
				bar.offsetTo(Math.max(0, Math.min(sketchPadWidth - bar.width(), toolBarStart.x + x - toolBarDown.x)),
						Math.max(0, Math.min(sketchPadHeight - bar.height(), toolBarStart.y + y - toolBarDown.y)));
				toolBarPanel.setUserMoved(true);
				layoutToolBar();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			toolBarDown = null;
			if (!toolBarDragged) {
				boolean selectEdit = mode == SavedSketchDrawObject.MODE_SELECT_EDIT;
				if (toolBarPanel.getUndoRect().contains(x, y)) {
					if (selectEdit) {
						undoWhileSelectEdit();
					} else {
						control.activity.goUndoRedo(SketchPadActivity.FUNCTION_UNDO);
					}
				} else if (toolBarPanel.getRedoRect() != null && toolBarPanel.getRedoRect().contains(x, y)) {
					if (selectEdit) {
						redoWhileSelectEdit();
					} else {
						control.activity.goUndoRedo(SketchPadActivity.FUNCTION_REDO);
					}
				} else if (toolBarPanel.getCloseRect().contains(x, y)) {
					control.setToolsHidden(false);
				}
			}
		}
		invalidate();
		return true;
	}

	/**
	 * Fills the area of mBitmap that has the colour of the pixel at pt, and touches it side by
	 * side, with color. A point off the bitmap, or one already of that colour, changes nothing.
	 */
	public void FloodFill(Point pt, int color) {
		int w = mBitmap.getWidth(), h = mBitmap.getHeight();
		if (pt.x < 0 || pt.y < 0 || pt.x >= w || pt.y >= h) {
			return;
		}
		int[] px = new int[w * h];
		mBitmap.getPixels(px, 0, w, 0, 0, w, h);
		int target = px[pt.y * w + pt.x];
		if (target == color) {
			return;
		}
		// one scan line at a time: fill the run around each queued pixel, queue the rows above and below
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();
		queue.add(pt.y * w + pt.x);
		while (!queue.isEmpty()) {
			int i = queue.poll();
			if (px[i] != target) {
				continue;
			}
			int row = i - i % w, l = i, r = i;
			while (l > row && px[l - 1] == target) {
				l--;
			}
			while (r < row + w - 1 && px[r + 1] == target) {
				r++;
			}
			for (int j = l; j <= r; j++) {
				px[j] = color;
				if (j >= w && px[j - w] == target) {
					queue.add(j - w);
				}
				if (j + w < px.length && px[j + w] == target) {
					queue.add(j + w);
				}
			}
		}
		mBitmap.setPixels(px, 0, w, 0, 0, w, h);
	}
}
