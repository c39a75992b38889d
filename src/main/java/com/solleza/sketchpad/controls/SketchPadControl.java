package com.solleza.sketchpad.controls;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdView;
import com.lanravik.artstudio.R;
import com.solleza.sketchpad.AsyncTasks.UploadDoodleForURLTask;
import com.solleza.sketchpad.HelpActivity;
import com.solleza.sketchpad.POJOS.PreDefinedColors;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SelectEditRadioButton;
import com.solleza.sketchpad.SketchPadActivity;
import com.solleza.sketchpad.StampActivity;
import com.solleza.sketchpad.TakePhotoActivity;
import com.solleza.sketchpad.util.ObjectSearchUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The drawing pad of layout main: the tool panel (layout pad_control) beside the drawing surface
 * innerView, with the colour layout and the ad holder adViewMain over the surface.
 */
public class SketchPadControl extends LinearLayout implements View.OnClickListener {

	/**
	 * The tools of radioTools in panel order: label and mode (SavedSketchDrawObject.MODE_*). Each
	 * button's tag is its mode; the neon style turns the shape modes into their neon ones.
	 */
	private static final int[][] TOOLS = {
			{R.string.pad_tool_draw, SavedSketchDrawObject.MODE_DRAW},
			{R.string.pad_tool_line, SavedSketchDrawObject.MODE_LINE},
			{R.string.pad_tool_rect, SavedSketchDrawObject.MODE_RECT},
			{R.string.pad_tool_filled_rect, SavedSketchDrawObject.MODE_FILLED_RECT},
			{R.string.pad_tool_oval, SavedSketchDrawObject.MODE_OVAL},
			{R.string.pad_tool_filled_oval, SavedSketchDrawObject.MODE_FILLED_OVAL},
			{R.string.pad_tool_text, SavedSketchDrawObject.MODE_TEXT},
			{R.string.pad_tool_flood, SavedSketchDrawObject.MODE_FLOOD},
			{R.string.pad_tool_fill, SavedSketchDrawObject.MODE_FILL},
			{R.string.pad_tool_erase, SavedSketchDrawObject.MODE_ERASE},
			{R.string.pad_tool_stamp, SavedSketchDrawObject.MODE_STAMP},
			{R.string.pad_tool_dropper, SavedSketchDrawObject.MODE_DROPPER},
			{R.string.pad_tool_select_edit, SavedSketchDrawObject.MODE_SELECT_EDIT},
			{R.string.pad_tool_transform, SavedSketchDrawObject.MODE_TRANSFORM}};
	private static final int[] NORMAL_MODES = {SavedSketchDrawObject.MODE_DRAW, SavedSketchDrawObject.MODE_LINE,
			SavedSketchDrawObject.MODE_RECT, SavedSketchDrawObject.MODE_FILLED_RECT, SavedSketchDrawObject.MODE_OVAL,
			SavedSketchDrawObject.MODE_FILLED_OVAL};
	private static final int[] NEON_MODES = {SavedSketchDrawObject.MODE_DRAW_NEON, SavedSketchDrawObject.MODE_LINE_NEON,
			SavedSketchDrawObject.MODE_RECT_NEON, SavedSketchDrawObject.MODE_FILLED_RECT_NEON,
			SavedSketchDrawObject.MODE_OVAL_NEON, SavedSketchDrawObject.MODE_FILLED_OVAL_NEON};
	private static final int[] COLORS = {Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE, 0xFFE53935, 0xFFFB8C00,
			0xFFFDD835, 0xFF8BC34A, 0xFF2E7D32, 0xFF00BCD4, 0xFF1E88E5, 0xFF283593, 0xFF8E24AA, 0xFFEC407A, 0xFFF8BBD0, 0xFF6D4C41};

	public SketchPadView innerView;
	public RadioGroup radioTools;
	public RadioButton btnDraw;
	public Button btnSelectedTool, btnLineThickness, btnShowLayout, btnCamera, btnHelp, btnShirt;
	/**
	 * There is no promotion button; the activity allows for that.
	 */
	public View btnPromo;
	/**
	 * Alpha (0-255) of the background image. Saved on pause and read back when the pad starts.
	 */
	public int pdfGlobalAlpha;

	SketchPadActivity activity;
	SelectEditRadioButton btnSelectEdit;
	private RadioButton btnStamp;
	/**
	 * The tool that revertTool goes back to: the last one chosen other than the stamp.
	 */
	private RadioButton previousTool;
	private int toolMode = SavedSketchDrawObject.MODE_DRAW;
	/**
	 * LineThicknessPickerDialog's line style: 0 normal, 1 neon.
	 */
	private int lineStyle = LineThicknessPickerDialog.LineDisplayView.LINE_STYLE_NORMAL;
	private LinearLayout llColorLayout;
	/**
	 * The tool panel, collapsed by the hide-tools button while the pad's floating toolbar shows.
	 */
	private View svPadTools;
	private ArrayList<PreDefinedColors> colors = new ArrayList<PreDefinedColors>();

	public SketchPadControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.pad_control, this, true);
		innerView = new SketchPadView(context, this);
		((FrameLayout) findViewById(R.id.flPadSurface)).addView(innerView, 0,
				new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		float density = getResources().getDisplayMetrics().density;
		radioTools = (RadioGroup) findViewById(R.id.radioTools);
		for (int[] tool : TOOLS) {
			RadioButton b = tool[1] == SavedSketchDrawObject.MODE_SELECT_EDIT ? (btnSelectEdit = new SelectEditRadioButton(context)) : new RadioButton(context);
			b.setTag(tool[1]);
			b.setText(tool[0]);
			b.setButtonDrawable(null);
			b.setGravity(Gravity.CENTER);
			b.setTextSize(12);
			b.setTextColor(Color.BLACK);
			b.setBackgroundResource(R.drawable.pad_tool_bg);
			b.setOnClickListener(this);
			radioTools.addView(b, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, (int) (32 * density)));
		}
		btnDraw = (RadioButton) radioTools.getChildAt(0);
		btnStamp = (RadioButton) radioTools.findViewWithTag(SavedSketchDrawObject.MODE_STAMP);
		btnDraw.setChecked(true);
		previousTool = btnDraw;

		btnSelectedTool = (Button) findViewById(R.id.btnSelectedTool);
		btnLineThickness = (Button) findViewById(R.id.btnLineThickness);
		btnShowLayout = (Button) findViewById(R.id.btnShowLayout);
		btnCamera = (Button) findViewById(R.id.btnCamera);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		btnShirt = (Button) findViewById(R.id.btnShirt);
		for (View b : new View[] {btnLineThickness, btnShowLayout, btnCamera, btnHelp, btnShirt}) {
			b.setOnClickListener(this);
		}

		// the colour layout: rows of eight colour buttons
		llColorLayout = (LinearLayout) findViewById(R.id.llColorLayout);
		LinearLayout row = null;
		for (int i = 0; i < COLORS.length; i++) {
			if (i % 8 == 0) {
				row = new LinearLayout(context);
				llColorLayout.addView(row);
			}
			ColorImageButton b = new ColorImageButton(context, COLORS[i]);
			b.setOnClickListener(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (36 * density), (int) (36 * density));
			lp.setMargins(2, 2, 2, 2);
			row.addView(b, lp);
			colors.add(new PreDefinedColors(b, COLORS[i], i));
		}

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		pdfGlobalAlpha = sharedPrefs.getInt("pdfGlobalAlpha", 255);
		innerView.defaultLineStyleBackgroundColor = sharedPrefs.getInt("lastBGColor", Color.WHITE);
		innerView.bgPaint.setColor(innerView.defaultLineStyleBackgroundColor);
		setPenColor(innerView.mPaint.getColor());
		innerView.setSelectEditButtonAvailability();
		addHideToolsButton(context);
	}

	/**
	 * The hide-tools button, at the top of the tool panel, shows the toolbar's collapse icon.
	 */
	private void addHideToolsButton(Context context) {
		svPadTools = findViewById(R.id.svPadTools);
		ImageButton btnHideTools = new ImageButton(context);
		btnHideTools.setId(R.id.btnHideTools);
		btnHideTools.setImageResource(innerView.toolBarPanel.getCollapseToolBarIcon());
		btnHideTools.setContentDescription(context.getString(R.string.edit_hide_tools));
		btnHideTools.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setToolsHidden(true);
			}
		});
		((ViewGroup) ((ViewGroup) svPadTools).getChildAt(0)).addView(btnHideTools, 0);
	}

	/**
	 * Collapses the tool panel and opens the pad's floating toolbar, or the other way round.
	 */
	void setToolsHidden(boolean hidden) {
		svPadTools.setVisibility(hidden ? View.GONE : View.VISIBLE);
		innerView.toolBarPanel.setToolBarPanelClosed(!hidden);
		innerView.invalidate();
	}

	public void setActivity(SketchPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getParent() == radioTools) {
			int mode = (Integer) v.getTag();
			if (mode == SavedSketchDrawObject.MODE_STAMP) {
				// setStamp arms the stamp picked there; revertTool goes back if none is
				activity.startActivityForResult(new Intent(activity, StampActivity.class), SketchPadActivity.ACTION_CHOOSE_STAMP);
			} else {
				previousTool = (RadioButton) v;
				setToolMode(mode);
			}
		} else if (v == btnLineThickness) {
			LineThicknessPickerDialog dialog = new LineThicknessPickerDialog(activity, (int) innerView.mPaint.getStrokeWidth(), lineStyle);
			dialog.setOnLineThicknessChangedListener(new LineThicknessPickerDialog.OnLineThicknessChangedListener() {
				@Override
				public void lineThicknessChanged(int lineThickness, int newLineStyle) {
					// the brush softness is already in AppSingleton.brushType
					innerView.mPaint.setStrokeWidth(lineThickness);
					lineStyle = newLineStyle;
					setToolMode(toolMode);
				}
			});
			dialog.show();
		} else if (v == btnShowLayout) {
			llColorLayout.setVisibility(isColorLayoutShowing() ? View.GONE : View.VISIBLE);
		} else if (v == btnCamera) {
			activity.startActivityForResult(new Intent(activity, TakePhotoActivity.class), SketchPadActivity.ACTION_TAKE_PICTURE);
		} else if (v == btnHelp) {
			activity.startActivity(new Intent(activity, HelpActivity.class));
		} else if (v == btnShirt) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			getNewBitmapofCurrentBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			new UploadDoodleForURLTask(activity, Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)).execute();
		} else {
			for (PreDefinedColors c : colors) {
				if (c.getBtnPen() == v) {
					setPenColor(c.getColorPen());
				}
			}
			hideColorLayout();
		}
	}

	/**
	 * Sets the pad's mode for a tool in the current line style. Entering and leaving select-edit
	 * set up the activity's undo and redo buttons for it.
	 */
	private void setToolMode(int mode) {
		toolMode = mode;
		if (lineStyle == LineThicknessPickerDialog.LineDisplayView.LINE_STYLE_NEON) {
			for (int i = 0; i < NORMAL_MODES.length; i++) {
				if (NORMAL_MODES[i] == mode) {
					mode = NEON_MODES[i];
				}
			}
		}
		if (mode == SavedSketchDrawObject.MODE_SELECT_EDIT && innerView.mode != mode) {
			activity.setUpButtonsForSelectEdit();
		} else if (mode != SavedSketchDrawObject.MODE_SELECT_EDIT && innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
			activity.setUpButtonsAfterSelectEdit();
			innerView.endSelectEdit();
		}
		innerView.mode = mode;
		innerView.setSelectEditButtonAvailability();
		showSelectedTool();
	}

	/**
	 * btnSelectedTool shows the chosen tool's name on the pen colour.
	 */
	private void showSelectedTool() {
		RadioButton tool = (RadioButton) radioTools.findViewById(radioTools.getCheckedRadioButtonId());
		btnSelectedTool.setText(tool == null ? "" : tool.getText());
		btnSelectedTool.setBackgroundColor(innerView.mPaint.getColor());
		btnSelectedTool.setTextColor(ObjectSearchUtil.getBestContrastColor(innerView.mPaint.getColor()));
	}

	void setPenColor(int color) {
		innerView.mPaint.setColor(color);
		for (PreDefinedColors c : colors) {
			c.getBtnPen().setSelected(c.getColorPen() == color);
		}
		showSelectedTool();
	}

	public boolean isColorLayoutShowing() {
		return llColorLayout.getVisibility() == View.VISIBLE;
	}

	public void hideColorLayout() {
		llColorLayout.setVisibility(View.GONE);
	}

	/**
	 * Arms the stamp tool with the picture resId, a quarter of the pad's shorter side at its
	 * longer side.
	 */
	public void setStamp(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), resId, options);
		float scale = Math.min(innerView.sketchPadWidth, innerView.sketchPadHeight) / 4f / Math.max(1, Math.max(options.outWidth, options.outHeight));
		innerView.stampResId = resId;
		innerView.stampWidth = options.outWidth * scale;
		innerView.stampHeight = options.outHeight * scale;
		btnStamp.setChecked(true);
		setToolMode(SavedSketchDrawObject.MODE_STAMP);
	}

	/**
	 * Goes back to the tool in use before the stamp tool was pressed.
	 */
	public void revertTool() {
		previousTool.performClick();
	}

	/**
	 * A new, empty pad: resetAll(1) for normal paint on white, resetAll(0) for neon on black. The
	 * draw tool is chosen; a pen of the new background colour turns to the contrasting one.
	 */
	public void resetAll(int paintType) {
		lineStyle = paintType == 1 ? LineThicknessPickerDialog.LineDisplayView.LINE_STYLE_NORMAL
				: LineThicknessPickerDialog.LineDisplayView.LINE_STYLE_NEON;
		innerView.defaultLineStyleBackgroundColor = paintType == 1 ? Color.WHITE : Color.BLACK;
		if (innerView.mPaint.getColor() == innerView.defaultLineStyleBackgroundColor) {
			setPenColor(ObjectSearchUtil.getBestContrastColor(innerView.defaultLineStyleBackgroundColor));
		}
		innerView.rotateAngle = 0;
		setSketchPadPaintDrawObjectCache(-1, new ArrayList<SketchPadPaintDrawObject>());
		btnDraw.performClick();
	}

	/**
	 * Replaces the pad's objects with a loaded list, currentIndex being its last drawn object, on
	 * the stored background image.
	 */
	public void setSketchPadPaintDrawObjectCache(int currentIndex, ArrayList<SketchPadPaintDrawObject> cache, Bitmap background) {
		setSketchPadPaintDrawObjectCache(currentIndex, cache);
		setBackgroundBitmap(background);
	}

	/**
	 * As the three-argument form, for a sketch without a background image.
	 */
	public void setSketchPadPaintDrawObjectCache(int currentIndex, ArrayList<SketchPadPaintDrawObject> cache) {
		innerView.backgroundBitmap = null;
		innerView.lstSketchPadPaintDrawObject = cache;
		innerView.currentSketchPadPaintDrawObjectIndex = currentIndex;
		innerView.redrawAll();
	}

	/**
	 * A copy of the object list to save, or null when nothing is drawn.
	 */
	public ArrayList<SketchPadPaintDrawObject> getUndoCache() {
		if (innerView.currentSketchPadPaintDrawObjectIndex < 0) {
			return null;
		}
		return new ArrayList<SketchPadPaintDrawObject>(innerView.lstSketchPadPaintDrawObject);
	}

	public int getUndoIndex() {
		return innerView.currentSketchPadPaintDrawObjectIndex;
	}

	public Bitmap getNewBitmapofCurrentBitmap() {
		return innerView.getNewBitmap(true);
	}

	public Bitmap getNewBitmapofCurrentBitmapWithoutWatermark() {
		return innerView.getNewBitmap(false);
	}

	public Bitmap getBackgroundBitmap() {
		return innerView.backgroundBitmap;
	}

	public void setBackgroundBitmap(Bitmap bitmap) {
		innerView.backgroundBitmap = bitmap;
		innerView.invalidate();
	}

	public int getBackgroundColor() {
		return innerView.bgPaint.getColor();
	}

	public int getSketchPadWidth() {
		return innerView.sketchPadWidth;
	}

	public int getSketchPadHeight() {
		return innerView.sketchPadHeight;
	}

	/**
	 * Takes the ad banner out of its holder (adViewMain).
	 */
	public void removeAdView(AdView adView) {
		if (adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
	}
}
