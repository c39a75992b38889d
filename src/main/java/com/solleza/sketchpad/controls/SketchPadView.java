package com.solleza.sketchpad.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.AppSingleton;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;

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
		// A new size keeps what is drawn, from the top left corner.
		Bitmap old = mBitmap;
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		if (old != null) {
			mCanvas.drawBitmap(old, 0, 0, null);
		}
		sketchPadWidth = w;
		sketchPadHeight = h;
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
		// Rotation (12) and select-edit (20) are not drawing tools; replay (21) takes no touches.
		if (mBitmap == null || mode == SavedSketchDrawObject.MODE_TRANSFORM || mode == SavedSketchDrawObject.MODE_SELECT_EDIT
				|| mode == SavedSketchDrawObject.MODE_REPLAY) {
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
	}

	/**
	 * Undo while in select-edit: select-edit makes no edit steps yet, so there is none to undo.
	 */
	public void undoWhileSelectEdit() {
	}

	/**
	 * Redo while in select-edit: as for undoWhileSelectEdit, there is no edit step to redo.
	 */
	public void redoWhileSelectEdit() {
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
