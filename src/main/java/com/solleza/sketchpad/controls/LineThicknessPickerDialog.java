/*
 * Shows a dialog where the user picks a stroke thickness, a normal or neon style and a brush
 * softness, with a live preview line and a grid of saved presets. The seek bar drives rtnThickness
 * and the preview, and the brush buttons set initBrushType and the preview style. Tapping a preset
 * either loads it into these, or, after the save button sets saveClicked, overwrites that preset
 * with the current settings. Done passes thickness and style through
 * OnLineThicknessChangedListener and brush type through AppSingleton.brushType. Every view is
 * built in onCreate, so the listeners and toggleBrushTypeSelectButtons depend on it having run.
 */
package com.solleza.sketchpad.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;

import com.lanravik.artstudio.R;
import com.google.android.gms.ads.AdView;
import com.solleza.sketchpad.AppSingleton;

public class LineThicknessPickerDialog extends Dialog {

	/**
	 * Brush softness values passed to the preview and presets; toggleBrushTypeSelectButtons
	 * matches initBrushType against them with exact float equality, so any other value highlights
	 * no brush button.
	 */
	public static final float BRUSH_TYPE_NORMAL = 0.25f;
	public static final float BRUSH_TYPE_MEDIUM = 0.5f;
	public static final float BRUSH_TYPE_SOFT = 0.75f;
	public static final float BRUSH_TYPE_VERY_SOFT = 0.99f;

	/**
	 * -1 means the caller gave no thickness; onCreate then falls back to 10.
	 */
	private int initLineThickness = -1;
	private int rtnThickness;
	private int initLineStyle = LineDisplayView.LINE_STYLE_NORMAL;
	/**
	 * Replaced in onCreate by AppSingleton.brushType, then changed by the brush buttons and by
	 * loading a preset.
	 */
	private float initBrushType = 0;

	private Activity context;
	private AppSingleton appSingleton;

	private SeekBar seekBarLineThickness;
	private LinearLayout layoutLineThicknessPickerBackgroundColor;
	private TableRow trLineThicknessPickerBackgroundBorder;
	private Button btnLineThicknessPickerDone;
	private Button btnLineThicknessPickerCancel;

	private RadioGroup radioGroupLineStyle;
	private RadioButton radioNormal;
	private RadioButton radioNeon;

	private LineDisplayView lineDisplayView;

	private Button btnBrushNeon;
	private Button btnBrushNormal;
	private Button btnBrushMedium;
	private Button btnBrushSoft;
	private Button btnBrushVerySoft;

	private Button btnLineThicknessSave;
	
	private TextView txtTitle;
	
	private String title;
	
	// preset display vars
	private int numberOfLineThicknessPresetsPerRow = 2;
	private LineThicknessPresetControl allPresets;

	private LinearLayout adLayout;
	private AdView adView;

	private TextView tvLineThicknessPresetsMessage1;
	/**
	 * Two-mode flag: false means a preset tap loads that preset, and true means the next preset
	 * tap overwrites it. The save button sets it; a preset tap or cancel() clears it.
	 */
	private Boolean saveClicked = false;
	View.OnClickListener oclBtnLineThicknessSave = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			saveClicked = true;
			// Hides the save button and shows the save-mode message until a preset is tapped or
			// cancel() runs.
			btnLineThicknessSave.setVisibility(View.INVISIBLE);
			tvLineThicknessPresetsMessage1.setVisibility(View.VISIBLE);
		}
	};
	
	View.OnClickListener presetsOnClickListener = new View.OnClickListener() {
	
	    @Override
	    public void onClick(View v) {
	    	
	    	if (saveClicked) {
		    	PresetLineDisplayView pLDV = (PresetLineDisplayView) v;
		    	// The tag is the preset index set in onCreate, which also indexes borderView,
		    	// presets and the stored preset slot.
		    	Integer index = (Integer) pLDV.getTag();
		    	
		    	// borderView holds the cell container stored for this index in onCreate; its
		    	// background plays the one-shot save animation.
		    	View borderLayout = allPresets.borderView[index];
		    	borderLayout.setBackgroundResource(R.drawable.linethichness_save_line_animation);
		        AnimationDrawable frameAnimation = (AnimationDrawable) borderLayout.getBackground();
		        frameAnimation.setOneShot(true);
		        frameAnimation.start();

		    	// Copies the dialog's current thickness, style and brush type into the tapped
		    	// cell's preview, then stores them through updatePreset.
		    	pLDV.setLineThickness(rtnThickness);
		    	pLDV.setLineStyle(lineDisplayView.getLineStyle(), initBrushType);
		    	pLDV.invalidate();
		    	LineThicknessPresetControl.updatePreset(context, index, rtnThickness, lineDisplayView.getLineStyle(), initBrushType);
		    	
		    	// Leaves save mode so the next tap loads presets again.
		    	tvLineThicknessPresetsMessage1.setVisibility(View.INVISIBLE);
		    	btnLineThicknessSave.setVisibility(View.VISIBLE);
				saveClicked = false;
	    		
	    	} else {
				// This local instance shadows the field; only presets is read here, so the
				// borderView array filled in onCreate is not needed.
				LineThicknessPresetControl allPresets = new LineThicknessPresetControl(context);
	    		
	    		Integer index = (Integer) v.getTag();

	    		// rtnThickness is set directly as well as through the seek bar, because the seek
	    		// bar listener does not fire when the progress already equals the preset's
	    		// thickness.
	    		rtnThickness = allPresets.presets[index].lineThickness;
	    		initBrushType = allPresets.presets[index].brushType;
	    		// setProgress calls onProgressChanged when the value changes, which resizes the
	    		// preview before setLineStyle below rebuilds its blur from that width.
	    		seekBarLineThickness.setProgress(allPresets.presets[index].lineThickness);
	    		layoutLineThicknessPickerBackgroundColor.setBackgroundColor(Color.WHITE);
	    		layoutLineThicknessPickerBackgroundColor.setBackgroundResource(R.drawable.linethickness_set_line_animation);
		        AnimationDrawable frameAnimation = (AnimationDrawable) layoutLineThicknessPickerBackgroundColor.getBackground();
		        frameAnimation.setOneShot(true);
		        frameAnimation.start();
		        lineDisplayView.setLineStyle(allPresets.presets[index].lineStyle, allPresets.presets[index].brushType);
				// Re-highlights the brush buttons for the loaded style and brush type.
				toggleBrushTypeSelectButtons();
	    	}
	    }
	};

	SeekBar.OnSeekBarChangeListener lineThicknessSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Runs for user drags and for setProgress calls alike, so the preview and rtnThickness
			// always follow the bar's value.
			lineDisplayView.setLineThickness(progress);
			rtnThickness=progress;

		}
	};

	public LineThicknessPickerDialog(Activity activity) {
		super (activity);
		// context must be assigned before setTitle, because setTitle(int) resolves the string
		// through it.
		context = activity;
		setTitle (R.string.line_thickness_picker_title);
		// Set before onCreate calls setContentView, which the window feature request requires; the
		// title is shown in txtTitle instead.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public LineThicknessPickerDialog(Activity activity, int initLineThickness, int initLineStyle) {
		super (activity);
		this.initLineThickness= initLineThickness;
		this.initLineStyle = initLineStyle;
		context = activity;
		setTitle (R.string.line_thickness_picker_title);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void setTitle(CharSequence title)
	{
		// Only stores the text; onCreate puts it into txtTitle or hides that view.
		this.title = title.toString();
	}

	@Override
	public void setTitle(int titleId)
	{
		setTitle(context.getString(titleId));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.line_thickness_picker);

		trLineThicknessPickerBackgroundBorder = (TableRow) findViewById(R.id.trLineThicknessPickerBackgroundBorder);
		trLineThicknessPickerBackgroundBorder.setBackgroundColor(Color.DKGRAY);

		layoutLineThicknessPickerBackgroundColor = (LinearLayout) findViewById(R.id.layoutLineThicknessPickerBackgroundColor);
		layoutLineThicknessPickerBackgroundColor.setBackgroundColor(Color.WHITE);
		// The animation drawable set here is the one a preset tap restarts as a one-shot flash.
		layoutLineThicknessPickerBackgroundColor.setBackgroundResource(R.drawable.linethickness_set_line_animation);
		
		appSingleton = AppSingleton.getInstance();
		// The brush type comes from the shared AppSingleton value, which Done writes back, so the
		// last confirmed brush carries over to the next dialog.
		initBrushType = AppSingleton.brushType;
		
		seekBarLineThickness = (SeekBar) findViewById(R.id.seekBarLineThickness);
		// Example: new LineThicknessPickerDialog(activity) leaves initLineThickness at -1, so the
		// preview and bar start at 10.
		if (initLineThickness > -1) {
			rtnThickness = initLineThickness;
			seekBarLineThickness.setProgress(initLineThickness);
		}
		else {
			rtnThickness = 10;
			seekBarLineThickness.setProgress(10);//default
		}
		// Attached only after the initial setProgress, because the listener uses lineDisplayView,
		// which is not created until further down.
		seekBarLineThickness.setOnSeekBarChangeListener(lineThicknessSeekBarListener);

		radioGroupLineStyle = (RadioGroup) findViewById(R.id.radioGroupLineStyle);
		radioNormal = (RadioButton) findViewById(R.id.radioNormal);
		// The radio buttons from the layout are hidden; the brush buttons built below select the
		// style instead.
		radioNormal.setVisibility(View.INVISIBLE);
		radioNeon = (RadioButton) findViewById(R.id.radioNeon);
		radioNeon.setVisibility(View.INVISIBLE);

		btnLineThicknessPickerDone = (Button) findViewById(R.id.btnLineThicknessPickerDone);
		btnLineThicknessPickerDone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				/* DONE */
				mListener.lineThicknessChanged (rtnThickness, lineDisplayView.getLineStyle());
				// The brush type is committed only here; cancel leaves AppSingleton.brushType
				// unchanged.
				AppSingleton.brushType = initBrushType;
				dismiss();
			}
		});

		btnLineThicknessPickerCancel = (Button) findViewById(R.id.btnLineThicknessPickerCancel);
		btnLineThicknessPickerCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				/* CANCEL */
				cancel();
			}
		});

		lineDisplayView = new LineDisplayView(context);
		lineDisplayView.setLineThickness(rtnThickness);
		lineDisplayView.setLineStyle(initLineStyle, initBrushType);
		// Fills the background layout so the preview line spans its whole width.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		lineDisplayView.setLayoutParams(lp);
		layoutLineThicknessPickerBackgroundColor.addView(lineDisplayView);
		
		// PRESET DISPLAY
		TextView tvLineThicknessPresetsTitle = (TextView) findViewById(R.id.tvLineThicknessPresetsTitle);
		tvLineThicknessPresetsTitle.setText(R.string.line_thickness_preset_title);
		
		tvLineThicknessPresetsMessage1 = (TextView) findViewById(R.id.tvLineThicknessPresetsMessage1);
		tvLineThicknessPresetsMessage1.setText(R.string.line_thickness_preset_meassage_default);
		
		allPresets = new LineThicknessPresetControl(context);

		LinearLayout llLineThicknessPresetsContainer = (LinearLayout) findViewById(R.id.llLineThicknessPresetsContainer);
		
		LinearLayout llLineThicknessPresetViewContainer = new LinearLayout(context);
		llLineThicknessPresetViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llLineThicknessPresetViewContainer.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This template is inflated only to borrow its layout params; the same params objects are
		// then shared by every preset cell.
		View v = inflater.inflate(R.layout.linethickness_preset_layout, null);
		
        RelativeLayout.LayoutParams flLayoutParams = (RelativeLayout.LayoutParams) ((FrameLayout) v.findViewById(R.id.flLinethicknessPresetDetail)).getLayoutParams();
        RelativeLayout.LayoutParams tvLayoutParams = (RelativeLayout.LayoutParams) ((TextView) v.findViewById(R.id.tvLineThicknessDetail)).getLayoutParams();
        RelativeLayout.LayoutParams tv2LayoutParams = (RelativeLayout.LayoutParams) ((TextView) v.findViewById(R.id.tvLineThicknessDetailItemSequence)).getLayoutParams();
		
		// Rows = PRESET_COUNT / presets per row by integer division; for example 8 presets at 2
		// per row gives 4 rows.
		for (int i = 0; i < allPresets.PRESET_COUNT / numberOfLineThicknessPresetsPerRow; i++) {
			LinearLayout llPresets = new LinearLayout(context);
			// Height 0 with weight 1/rows splits the container height evenly; with 4 rows each row
			// gets weight 0.25.
			LinearLayout.LayoutParams lpPresetContainer = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 0,
					1.0f / (allPresets.PRESET_COUNT
							/ numberOfLineThicknessPresetsPerRow));
			llPresets.setLayoutParams(lpPresetContainer);

			for (int j = 0; j < numberOfLineThicknessPresetsPerRow; j++) {
				// Row-major index: row 1, column 0 gives index 2.
				int index = numberOfLineThicknessPresetsPerRow * i + j;

				LinearLayout llPresetCellContainer = new LinearLayout(context);
				// Width 0 with weight 1 gives each cell an equal share of the row.
				LinearLayout.LayoutParams prcLLParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				llPresetCellContainer.setLayoutParams(prcLLParams);

				llPresetCellContainer.setPadding(2, 2, 2, 2);
				llPresetCellContainer.setBackgroundResource(R.drawable.linethickness_border_default);
				
				
				TextView tvPresetDetail = new TextView(context);
				tvPresetDetail.setLayoutParams(tvLayoutParams);
				tvPresetDetail.setText(R.string.line_thickness_preset_cell_title);
				tvPresetDetail.setTextColor(0xFFFFBB00);

				TextView tvPresetDetailItemSeq = new TextView(context);
				tvPresetDetailItemSeq.setLayoutParams(tv2LayoutParams);
				tvPresetDetailItemSeq.setText(allPresets.presetNames[index]);
				tvPresetDetailItemSeq.setTextColor(0xFFFFBB00);
				
				PresetLineDisplayView ldv = new PresetLineDisplayView(context);
				ldv.setLineThickness(allPresets.presets[index].lineThickness);
				ldv.setLineStyle(allPresets.presets[index].lineStyle, allPresets.presets[index].brushType);
				
				// The click listener reads this tag back to find the preset and its border cell.
				ldv.setTag(index);
				ldv.setOnClickListener(presetsOnClickListener);
				
				FrameLayout flLDV = new FrameLayout(context);
		        flLDV.setLayoutParams(flLayoutParams);
		        flLDV.addView(ldv);
				
				RelativeLayout rlPresetHolder = new RelativeLayout(context);
				rlPresetHolder.setLayoutParams(new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				rlPresetHolder.addView(flLDV);
				rlPresetHolder.addView(tvPresetDetail);
				rlPresetHolder.addView(tvPresetDetailItemSeq);
				
				llPresetCellContainer.addView(rlPresetHolder);

				llPresets.addView(llPresetCellContainer);
				
				// Stored so the save path can animate this cell's background.
				allPresets.borderView[index] = llPresetCellContainer;
				
			}

			llLineThicknessPresetViewContainer.addView(llPresets);

		}
		
		llLineThicknessPresetsContainer.addView(llLineThicknessPresetViewContainer);

		tvLineThicknessPresetsMessage1 = (TextView) findViewById(R.id.tvLineThicknessPresetsMessage1);
		// Swaps to the save-mode message and keeps it hidden until the save button is pressed.
		tvLineThicknessPresetsMessage1.setText(R.string.line_thickness_preset_meassage_enabled);
		tvLineThicknessPresetsMessage1.setVisibility(View.INVISIBLE);
		
		btnLineThicknessSave = (Button) findViewById(R.id.btnLineThicknessSave);
		btnLineThicknessSave.setOnClickListener(oclBtnLineThicknessSave);


		txtTitle = (TextView)findViewById(R.id.txtTitle);
		// A null, empty or blank title hides the title view completely.
		if (title == null || title.trim().equals("")) //GONE
			txtTitle.setVisibility(View.GONE);
		else //show
		{
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(title);
		}

		LinearLayout llTemp = new LinearLayout(context);
		llTemp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Shared by all five brush buttons: width 0 and weight 1 split the bar into equal fifths.
		LinearLayout.LayoutParams lpRG = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		btnBrushNeon = new Button(context); //Neon
		btnBrushNeon.setLayoutParams(lpRG);
		btnBrushNeon.setBackgroundResource(R.drawable.btn_brush_type);
		btnBrushNeon.setTag(4);
		btnBrushNeon.setText(R.string.line_thickness_brush_neon);
		btnBrushNeon.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Neon leaves initBrushType unchanged, so a later Done still stores the last soft
				// or normal brush, and toggleBrushTypeSelectButtons checks neon before brush type.
				lineDisplayView.setLineStyle(LineDisplayView.LINE_STYLE_NEON, 0);
				toggleBrushTypeSelectButtons();
			}
		});
		llTemp.addView(btnBrushNeon);
		
		btnBrushNormal = new Button(context); //Normal
		btnBrushNormal.setLayoutParams(lpRG);
		btnBrushNormal.setBackgroundResource(R.drawable.btn_brush_type);
		btnBrushNormal.setTag(0);
		btnBrushNormal.setText(R.string.line_thickness_brush_normal);

		llTemp.addView(btnBrushNormal);
		btnBrushNormal.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each softness button records its brush type first, so that the preview, the
				// highlight and a later Done or preset save all use it.
				initBrushType = BRUSH_TYPE_NORMAL;
				lineDisplayView.setLineStyle(LineDisplayView.LINE_STYLE_NORMAL, initBrushType);
				toggleBrushTypeSelectButtons();
			}
		});

		btnBrushMedium = new Button(context); //Medium
		btnBrushMedium.setLayoutParams(lpRG);
		btnBrushMedium.setBackgroundResource(R.drawable.btn_brush_type);
		btnBrushMedium.setTag(1);
		btnBrushMedium.setText(R.string.line_thickness_brush_medium);
		btnBrushMedium.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				initBrushType = BRUSH_TYPE_MEDIUM;
				lineDisplayView.setLineStyle(LineDisplayView.LINE_STYLE_NORMAL, initBrushType);
				toggleBrushTypeSelectButtons();
			}
		});
		llTemp.addView(btnBrushMedium);


		btnBrushSoft = new Button(context); //Soft.
		btnBrushSoft.setLayoutParams(lpRG);
		btnBrushSoft.setBackgroundResource(R.drawable.btn_brush_type);
		btnBrushSoft.setText(R.string.line_thickness_brush_soft);
		btnBrushSoft.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				initBrushType = BRUSH_TYPE_SOFT;
				lineDisplayView.setLineStyle(LineDisplayView.LINE_STYLE_NORMAL, initBrushType);
				toggleBrushTypeSelectButtons();
			}
		});
		btnBrushSoft.setTag(2);
		llTemp.addView(btnBrushSoft);

		btnBrushVerySoft = new Button(context); //Very soft
		btnBrushVerySoft.setLayoutParams(lpRG);
		btnBrushVerySoft.setBackgroundResource(R.drawable.btn_brush_type);
		btnBrushVerySoft.setTag(3);
		btnBrushVerySoft.setText(R.string.line_thickness_brush_vsoft);
		btnBrushVerySoft.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				initBrushType = BRUSH_TYPE_VERY_SOFT;
				lineDisplayView.setLineStyle(LineDisplayView.LINE_STYLE_NORMAL, initBrushType);
				toggleBrushTypeSelectButtons();
			}
		});
		llTemp.addView(btnBrushVerySoft);

		adLayout = (LinearLayout) findViewById(R.id.adLayout);

		llTemp.setBackgroundColor(Color.BLACK);
		llTemp.setOrientation(LinearLayout.HORIZONTAL);
		// The brush bar is placed inside the layout's adLayout container.
		adLayout.addView(llTemp);
		
		// Must run after all five brush buttons exist, since it dereferences each of them.
		toggleBrushTypeSelectButtons();
		
	}

	@Override
	public void cancel() {
		// The back key and the Cancel button both come here; in save mode they only leave save
		// mode and keep the dialog open.
		if (saveClicked) {
	    	tvLineThicknessPresetsMessage1.setVisibility(View.INVISIBLE);
	    	btnLineThicknessSave.setVisibility(View.VISIBLE);
			saveClicked = false;
		}
		else {
			super.cancel();
		}
	}

	@Override
	public void dismiss() {
		// Destroys the ad view, when one has been set, before the dialog closes.
		if (adView != null) {
			adView.destroy();
		}
		super.dismiss();
	}
	
	private void toggleBrushTypeSelectButtons() {
		// Snapshot of the current brush type used for the comparisons below.
		float bt = initBrushType;
		
		// Clears every button first so at most one ends up selected with white text.
		btnBrushNormal.setSelected(false);
		btnBrushNormal.setTextColor(Color.BLACK);
		btnBrushMedium.setSelected(false);
		btnBrushMedium.setTextColor(Color.BLACK);
		btnBrushSoft.setSelected(false);
		btnBrushSoft.setTextColor(Color.BLACK);
		btnBrushVerySoft.setSelected(false);
		btnBrushVerySoft.setTextColor(Color.BLACK);
		btnBrushNeon.setSelected(false);
		btnBrushNeon.setTextColor(Color.BLACK);
		
		// Neon style wins over brush type, because neon keeps whatever initBrushType was last set.
		if (lineDisplayView.getLineStyle() == LineDisplayView.LINE_STYLE_NEON) {
			btnBrushNeon.setSelected(true);
			btnBrushNeon.setTextColor(Color.WHITE);
		}
		else {
		
			// Exact float comparison works because initBrushType is normally assigned one of the
			// four constants; a value such as 0 matches none and leaves every button cleared.
			if (bt == BRUSH_TYPE_VERY_SOFT) {
				btnBrushVerySoft.setSelected(true);
				btnBrushVerySoft.setTextColor(Color.WHITE);
			}
			else if (bt == BRUSH_TYPE_SOFT) {
				btnBrushSoft.setSelected(true);
				btnBrushSoft.setTextColor(Color.WHITE);
			}
			else if (bt == BRUSH_TYPE_MEDIUM) {
				btnBrushMedium.setSelected(true);
				btnBrushMedium.setTextColor(Color.WHITE);
			}
			else if (bt == BRUSH_TYPE_NORMAL) {
				btnBrushNormal.setSelected(true);
				btnBrushNormal.setTextColor(Color.WHITE);
			}
		}
	}

	/* Listeners */
	public interface OnLineThicknessChangedListener {
		void lineThicknessChanged(int lineThickness, int lineStyle);
	}

	private OnLineThicknessChangedListener mListener;
	public void setOnLineThicknessChangedListener(OnLineThicknessChangedListener l) {
		mListener = l;
	}

	
	/*
	 * LINE DISPLAY CLASS
	 */
	
	class LineDisplayView extends View {

        public static final int LINE_STYLE_NORMAL = 0;
        public static final int LINE_STYLE_NEON = 1;
        
		/**
		 * Recorded in onMeasure from the measure spec sizes and used as the line's extent in
		 * onDraw.
		 */
		public int width;
		public int height;
		private Paint linePaint;
		private Paint whiteLinePaint;
		/**
		 * Only applied to linePaint by setLineStyle in neon mode; setLineThickness rebuilds it
		 * without applying it.
		 */
		private MaskFilter mBlur;
		private int lineStyle;

		public LineDisplayView(Context context) {
			super(context);
        	initPaints();
		}

		public LineDisplayView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
        	initPaints();
		}

		public LineDisplayView(Context context, AttributeSet attrs) {
			super(context, attrs);
        	initPaints();
		}
		
		private void initPaints() {
			// setup the paint options
			linePaint = new Paint();
			linePaint.setAntiAlias(true);
			linePaint.setDither(true);
			linePaint.setColor(Color.RED);
			linePaint.setStyle(Paint.Style.FILL);
			linePaint.setStrokeJoin(Paint.Join.MITER);
			linePaint.setStrokeCap(Paint.Cap.SQUARE);
			linePaint.setStrokeWidth(1);
			
			whiteLinePaint = new Paint();
			whiteLinePaint.setAntiAlias(true);
			whiteLinePaint.setDither(true);
			// Translucent white used for the thin core drawn over the neon line.
			whiteLinePaint.setColor(0x99FFFFFF);
			whiteLinePaint.setStyle(Paint.Style.FILL);
			whiteLinePaint.setStrokeJoin(Paint.Join.MITER);
			whiteLinePaint.setStrokeCap(Paint.Cap.SQUARE);
			whiteLinePaint.setStrokeWidth(1);
			
			mBlur = new BlurMaskFilter(18, BlurMaskFilter.Blur.NORMAL);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
			height = MeasureSpec.getSize(heightMeasureSpec);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			
			canvas.drawColor(Color.BLACK);
			
			// Neon draws a copy of the colored line at least 3 px wide, then the white core on
			// top; for thickness 20 that is a 20 px blurred line and a 5 px core.
			if (lineStyle == LINE_STYLE_NEON) {
				Paint lp = new Paint(linePaint);
				lp.setStrokeWidth(Math.max(3, linePaint.getStrokeWidth()));
				canvas.drawLine(0, height/2, width, height/2, lp);
				canvas.drawLine(0, height/2, width, height/2, whiteLinePaint);
			}
			else {
				canvas.drawLine(0, height/2, width, height/2, linePaint);
			}
		}

		public void setLineThickness(int lineThickness) {
			linePaint.setStrokeWidth(lineThickness);
			// The white core is a quarter of the thickness, and the blur radius is three quarters
			// with a floor of 1; thickness 1 gives 0.75, raised to 1.
			whiteLinePaint.setStrokeWidth(lineThickness / 4f);
			// This filter reaches linePaint only when setLineStyle next runs, which is why callers
			// set thickness before style.
			mBlur = new BlurMaskFilter(Math.max(1, lineThickness * 3f / 4f), BlurMaskFilter.Blur.NORMAL);
			invalidate();
		}

		public void setLineColor(int color) {
			linePaint.setColor(color);
		}

		public void setLinePaint(Paint paint) {
			linePaint = paint;
		}

		public int getLineStyle() {
			return lineStyle;
		}
		
		public void setLineStyle(int lineStyle, float brushType) {
			this.lineStyle = lineStyle;
			// For neon the brush type is ignored and the blur radius is derived from the current
			// stroke width, e.g. width 8 gives radius 6.
			if (lineStyle == LINE_STYLE_NEON) {
	        	mBlur = new BlurMaskFilter(Math.max(1, linePaint.getStrokeWidth() * 3 / 4f), BlurMaskFilter.Blur.NORMAL);
	    		linePaint.setMaskFilter(mBlur);
			}
			else {
				// applyBrush returns the paint to use from now on, so its result replaces
				// linePaint.
				linePaint = SketchPadControlDrawHelper.applyBrush(linePaint, brushType);
			}
			invalidate();
		}

	}
	
	/**
	 * Preview used in each preset cell; the preset click listener casts the tapped view to this
	 * type.
	 */
	class PresetLineDisplayView extends LineDisplayView {

		public PresetLineDisplayView(Context context) {
			super(context);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The base onMeasure already records width and height; this records the width once
			// more.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			width = MeasureSpec.getSize(widthMeasureSpec);
		}

	}

}
