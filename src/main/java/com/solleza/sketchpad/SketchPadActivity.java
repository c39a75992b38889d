/*
 * Hosts the drawing surface in a landscape activity and connects its side buttons to dialogs and
 * background tasks that create, load, save, share, delete and replay sketches. The sketch lives in
 * sketchPadControl.innerView as an ordered list of draw objects plus a current index. Undo, redo
 * and replay all rebuild the canvas through the UndoOperation task, which passes those objects one
 * at a time to redrawFunctions. That task reads the undoRedoReplayFunction field, so the field
 * must be set just before it starts. LoadSketchTask and SaveSketchTask turn stored database rows
 * into draw objects and back through the DAO classes. On start-up, onCreate seeds or migrates the
 * database once per SharedPreferences flag, either inline or in PerformDatabaseUpdatesTask, and in
 * app mode 1 a banner ad runs on a 60-second countdown.
 */
package com.solleza.sketchpad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.ApptentiveActivity;
import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;
import com.flurry.android.FlurryAgent;
import com.lanravik.artstudio.MainActivityPenUp;
import com.lanravik.artstudio.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solleza.sketchpad.DAO.SavedSketchDAO;
import com.solleza.sketchpad.DAO.SavedSketchDrawObjectDAO;
import com.solleza.sketchpad.DAO.SavedSketchFloodDAO;
import com.solleza.sketchpad.DAO.SavedSketchLineDAO;
import com.solleza.sketchpad.DAO.SavedSketchOvalDAO;
import com.solleza.sketchpad.DAO.SavedSketchPathDAO;
import com.solleza.sketchpad.DAO.SavedSketchRectDAO;
import com.solleza.sketchpad.DAO.SavedSketchStampDAO;
import com.solleza.sketchpad.DAO.SavedSketchTextDAO;
import com.solleza.sketchpad.DAO.SqliteDatabaseHelper;
import com.solleza.sketchpad.DAO.UserInfoDAO;
import com.solleza.sketchpad.POJOS.SavedSketch;
import com.solleza.sketchpad.POJOS.SavedSketchDrawObject;
import com.solleza.sketchpad.POJOS.SavedSketchFlood;
import com.solleza.sketchpad.POJOS.SavedSketchLine;
import com.solleza.sketchpad.POJOS.SavedSketchOval;
import com.solleza.sketchpad.POJOS.SavedSketchPath;
import com.solleza.sketchpad.POJOS.SavedSketchRect;
import com.solleza.sketchpad.POJOS.SavedSketchSpinnerObject;
import com.solleza.sketchpad.POJOS.SavedSketchStamp;
import com.solleza.sketchpad.POJOS.SavedSketchText;
import com.solleza.sketchpad.controls.CustomDialogEditText;
import com.solleza.sketchpad.controls.CustomDialogEditText.OnReadyListener;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner.OnDeleteListener;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner.OnInflatedListener;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner.OnItemSelectedListener;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner.OnSubmitListener;
import com.solleza.sketchpad.controls.CustomDialogImageSpinner.OnTypeRadioButtonChangedListener;
import com.solleza.sketchpad.controls.SketchPadControl;
import com.solleza.sketchpad.controls.SketchPadControlDrawHelper;
import com.solleza.sketchpad.controls.SketchPadControlModel;
import com.solleza.sketchpad.controls.SketchPadPaintDrawObject;
import com.solleza.sketchpad.controls.SketchPadPaintFlood;
import com.solleza.sketchpad.controls.SketchPadPaintLine;
import com.solleza.sketchpad.controls.SketchPadPaintOval;
import com.solleza.sketchpad.controls.SketchPadPaintPath;
import com.solleza.sketchpad.controls.SketchPadPaintRect;
import com.solleza.sketchpad.controls.SketchPadPaintStamp;
import com.solleza.sketchpad.controls.SketchPadPaintText;
import com.solleza.sketchpad.controls.VerticalSeekBar;
import com.solleza.sketchpad.util.ApptentiveUtil;
import com.solleza.sketchpad.util.EncryptionUtil;
import com.solleza.sketchpad.util.FindExternalStorage;
import com.solleza.sketchpad.util.FindExternalStorageResult;
import com.solleza.sketchpad.util.PhotoUtil;
import com.samsung.android.penup.PenupClient;
import com.samsung.android.penup.ResponseResult;
import com.samsung.android.penup.Scope;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * onCreate builds the buttons and the replay controller. onResume locks landscape and opens the
 * analytics session that onStop closes. onPause stores pad settings, and onDestroy removes the
 * temporary image left for sharing.
 */
public class SketchPadActivity extends ApptentiveActivity {

	// / <summary>
	// / Creates Sketch Pad user interface.
	// / </summary>

	private AppSingleton appSingleton = AppSingleton.getInstance();
	/**
	 * Version code at which the new-version dialog appears. onCreate tests for equality, so builds
	 * with any other version code skip that dialog.
	 */
	private static final int New_Version_Dialog_VersionCode = 31;

	public static final String RESULT_CODE_STR = "result_code";
	public static final int RESULT_CODE_CANCELED = 0;
	public static final int RESULT_CODE_DONE = 1;

	/**
	 * Built afresh on every PenUp button press and read again in onActivityResult when the sign-in
	 * screen returns. Being static, it is shared by every instance of this activity and can be
	 * reached from other classes.
	 */
	public static PenupClient sPenupClient;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. This class
	 * itself starts only ACTION_SELECT_PICTURE (gallery) and CONNECT_TO_PENUP (sign-in).
	 */
	public final static int ACTION_SELECT_PICTURE = 1;
	public final static int ACTION_TAKE_PICTURE = 2;
	public final static int ACTION_CHOOSE_STAMP = 3;
	public final static int CONNECT_TO_PENUP = 4;

	public SketchPadControl sketchPadControl;
	private Context context;
	private ImageButton btnNew, btnLoad, btnSave, btnUndo, btnRedo, btnMail, btnMovie, btnPenUp;
	private ImageButton btnMessage;
	/**
	 * Default text for the save dialog. It is set to the sketch name after a load-as-sketch, and
	 * cleared when a gallery or camera photo becomes the background, so the next save does not
	 * offer an unrelated name.
	 */
	private String saveName;
	/**
	 * Context handed to the analytics session start in onResume, kept so that onStop ends the
	 * session with the same object.
	 */
	private Context analyticsContext;
	private LinearLayout adLayout;
	public AdView adView;
	/**
	 * Set true by the countdown thread when it starts and false by its handler on the UI thread
	 * when it ends. It is volatile so each start site reads the latest value before deciding
	 * whether to launch a banner.
	 */
	private volatile boolean adThreadIsRunning = false;
	/**
	 * Inflated once in onCreate; only its llReplayContainerHolder child is moved into the main
	 * button column.
	 */
	private View replayControllerView;

	/**
	 * Overlay shown during undo with a snapshot of the old picture as its background, so the
	 * canvas can be rebuilt underneath it. timer_progress and tvProgress on it show the percentage
	 * done.
	 */
	RelativeLayout rlProgressBarHolder;
	ProgressBar timer_progress;
	ProgressBar indeter_progress;
	TextView tvProgress;
	LinearLayout llReplayContainerHolder;
	LinearLayout llMainButtonHolder;
	LinearLayout llInsideMainButtonHolder;
	ImageButton controllerPauseButton;
	ImageButton controllerCloseButton;

	/**
	 * Selectors for showEntryMessageDialog.
	 */
	private final static int Show_Welcome_Dialog = 0;
	private final static int Show_Upgrade_Dialog = 1;
	private final static int Show_New_Version_Dialog = 2;

	/**
	 * Codes stored in undoRedoReplayFunction; the int field is compared with these Integer
	 * constants through unboxing.
	 */
	public static final Integer FUNCTION_UNDO = 1;
	public static final Integer FUNCTION_REDO = 2;
	public static final Integer FUNCTION_REPLAY = 3;

	/**
	 * Countdown thread created by RunAdThread, replaced on each start.
	 */
	private Thread t;
	/**
	 * Which job the next UndoOperation performs. It must be set before execute(), because
	 * onPreExecute, doInBackground and onPostExecute all read this field rather than a task
	 * parameter.
	 */
	private int undoRedoReplayFunction;
	/**
	 * Draw mode in use before a replay began, put back when the replay controller is closed.
	 */
	private int replaySelectedIncomingMode;
	/**
	 * Last undo or replay task started. A new one may start only while this one is not RUNNING,
	 * and the pause button treats FINISHED as a cue to restart the replay.
	 */
	private UndoOperation undoRedoReplayTask;
	/**
	 * Milliseconds slept before each object during a replay. It is -1 until onCreate loads the
	 * stored value (1000 by default). The replay loop reads it for every object, so moving the
	 * slider takes effect mid-replay.
	 */
	private int replaySpeed = -1;
	public static final Long replayDelay = 500L;
	/**
	 * Set by the pause button on the UI thread and polled every 10 ms by the replay loop, which
	 * halts after the object it has just drawn.
	 */
	private volatile boolean replayIsPaused = false;
	public VerticalSeekBar vsbSpeed;

	/**
	 * Like the save, load, share and PenUp handlers, this one first clicks the draw tool when the
	 * canvas is in select-edit mode, before doing anything else.
	 */
	private OnClickListener btnNewClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sketchPadControl.innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
				sketchPadControl.btnDraw.performClick();
			}
			showInitialFunctionDialog();

		}
	};

	/**
	 * Asks for a name in a dialog that rejects empty text, showing a yellow background and a
	 * validation message, then hands the name to SaveSketchTask. Dismissing the dialog reports an
	 * engagement event whether or not a save started.
	 */
	private OnClickListener btnSaveClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sketchPadControl.innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
				sketchPadControl.btnDraw.performClick();
			}
			FlurryAgent.logEvent("Save_Doodle");
			CustomDialogEditText dialog = new CustomDialogEditText(context, 
					new OnReadyListener() {
				@Override
				public void ready(String text) {
					// The name is the only task parameter; SaveSketchTask reads it as params[0].
					SaveSketchTask task = new SaveSketchTask();
					task.execute(new String[] { text });

				}
			}, null);
			// Prefills the dialog with the last saved or loaded name, so pressing OK at once saves
			// under that same name.
			if (saveName != null && !saveName.trim().equals("")) {
				dialog.setDefaultText(saveName);
			}
			dialog.SetEditTextMaxLines(1);
			dialog.SetEditTextInputType(InputType.TYPE_CLASS_TEXT);
			dialog.setTitle(getString(R.string.saving_dialog_title));
			dialog.SetValidateEmptyString(true);
			dialog.SetEmptyTextValidationBackgroundColor(Color.parseColor("#FFFFAA"));
			dialog.SetEmptyTextValidationString(getString(R.string.saving_dialog_validation_text));
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Apptentive.engage(SketchPadActivity.this, "onSaveDismiss");
				}
			});
			dialog.show();


		}
	};

	/**
	 * Opens a picker over all saved sketches with a thumbnail preview, delete, load-mode radio
	 * buttons and a type filter. With no sketches at all it shows only a toast and returns before
	 * building the dialog.
	 */
	private OnClickListener btnLoadClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (sketchPadControl.innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
				sketchPadControl.btnDraw.performClick();
			}
			List<SavedSketchSpinnerObject> spinnerItems = SavedSketchDAO.getAllForSpinner(context);

			if (spinnerItems == null || spinnerItems.size() == 0) {
				Toast.makeText(context, R.string.load_no_saved_sketches, Toast.LENGTH_SHORT)
				.show();
				return;
			}
			CustomDialogImageSpinner<SavedSketchSpinnerObject> dialog = new CustomDialogImageSpinner<SavedSketchSpinnerObject>(
					context, new OnSubmitListener<SavedSketchSpinnerObject>() {
				@Override
				public void ready(SavedSketchSpinnerObject spinnerItem, Integer checkedRadioButton) {
					if (spinnerItem != null) {
						LoadSketchTask task = new LoadSketchTask();
						// Index 0 is the first optional radio button, which the inflated callback
						// labels load-as-background, so it passes loadAsBackground true. Any other
						// choice loads the stored draw objects.
						if (checkedRadioButton.intValue() == 0) {
							task.execute(new LoadSketchTaskParams[] { new LoadSketchTaskParams(
									spinnerItem.getName(), true) });
							FlurryAgent.logEvent("Load_as_Bknd_image");
						} else {
							task.execute(new LoadSketchTaskParams[] { new LoadSketchTaskParams(
									spinnerItem.getName(), false) });
							FlurryAgent.logEvent("Load_as_Doodle");
						}
					} else {
						Toast.makeText(context, R.string.loading_no_sketch_selected,
								Toast.LENGTH_SHORT).show();
					}

				}
			}, new OnDeleteListener<SavedSketchSpinnerObject>() {
				@Override
				public void submitDelete(final CustomDialogImageSpinner<SavedSketchSpinnerObject> dialog,
						final SavedSketchSpinnerObject spinnerItem) {
					// Delete asks for confirmation in a non-cancelable alert. Yes reloads the row
					// by id and deletes it in DeleteSketchTask, which receives the picker dialog
					// so it can drop the item afterwards.
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setIcon(R.drawable.yellowexclamation_small);
					builder.setTitle(context.getString(R.string.delete_dialog_title));
					builder.setMessage(context.getString(R.string.delete_dialog_text));
					builder.setCancelable(false);
					builder.setPositiveButton(context.getString(R.string.yes),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface mDialog, int which) {
							FlurryAgent.logEvent("Delete_from_Load");
							DeleteSketchTask task = new DeleteSketchTask(dialog);
							task.execute(new SavedSketch[]{SavedSketchDAO.getById(context, spinnerItem.getId())});
						}

					});
					builder.setNegativeButton(context.getString(R.string.no),
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							FlurryAgent.logEvent("Cancel_Delete");
						}
					});

					AlertDialog alert = builder.create();
					alert.show();

				}
			}, new OnItemSelectedListener<SavedSketchSpinnerObject>() {
				@Override
				public void itemSelected(ImageView view, SavedSketchSpinnerObject obj) {
					// Preview for the highlighted item. User sketches keep a thumbnail file name
					// that is read from internal storage; preloaded templates name a drawable
					// resource that is looked up by name. Any exception in either path shows the
					// sample preview instead.
					SavedSketch sketch = SavedSketchDAO.getById(context, obj.getId());
					if (!sketch.is_preloaded()) {
						try {
							view.setBackgroundColor(Color.TRANSPARENT);
							byte[] thumbBytes = PhotoUtil.getBytesFromInternalFile(context, sketch.getThumbnail_path());
							view.setImageBitmap(BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length));							
						} catch (Exception ex) {
							view.setImageResource(R.drawable.preview_sample);
						}
					} else {
						try {
							view.setBackgroundColor(Color.TRANSPARENT);
							int resID = getResources().getIdentifier("com.lanravik.artstudio:drawable/" + sketch.getThumbnail_path(), null, null);
							view.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),resID));							
						} catch (Exception e) {
							view.setImageResource(R.drawable.preview_sample);
						}
					}

				}
			}, new OnInflatedListener<SavedSketchSpinnerObject>() {

				@Override
				public void inflated(CustomDialogImageSpinner<SavedSketchSpinnerObject> view) {
					// Sets labels and radio drawables once the dialog layout exists. The
					// Optional1/Optional2 order here is what gives index 0 its load-as-background
					// meaning in the submit callback.
					view.showRadioButtons(true);
					view.getRadioButtonOptional1().setText(R.string.loading_load_as_background);
					view.getRadioButtonOptional1().setButtonDrawable(R.drawable.btn_radio_btn);
					view.getRadioButtonOptional1().setTextAppearance(context, android.R.style.TextAppearance_Small);
					view.getRadioButtonOptional2().setText(R.string.loading_load_as_sketch);
					view.getRadioButtonOptional2().setButtonDrawable(R.drawable.btn_radio_btn);
					view.getRadioButtonOptional2().setTextAppearance(context, android.R.style.TextAppearance_Small);
					view.getButtonOK().setText(R.string.load);
					view.getButtonDelete().setText(R.string.delete);
					view.getButtonCancel().setText(R.string.cancel);
					view.getBtnModeAll().setButtonDrawable(R.drawable.btn_radio_btn);
					view.getBtnModeUser().setButtonDrawable(R.drawable.btn_radio_btn);
					view.getBtnModeTemplate().setButtonDrawable(R.drawable.btn_radio_btn);
					view.getBtnModeSMS().setButtonDrawable(R.drawable.btn_radio_btn);				
				}

			}, new OnTypeRadioButtonChangedListener<SavedSketchSpinnerObject>() {
				@Override
				public void radioButtonSelected(
						CustomDialogImageSpinner<SavedSketchSpinnerObject> view, int index) {
					// Filter tabs: 0 lists every sketch, 1 user-saved ones, 2 coloring templates
					// and 3 SMS templates. Each case builds a fresh adapter and hands it to
					// resetAdapter.
					List<SavedSketchSpinnerObject> spinnerItems; 
					switch (index) {
					case 0:
						FlurryAgent.logEvent("View_All_Files");
						spinnerItems = SavedSketchDAO.getAllForSpinner(context);
						ArrayAdapter<SavedSketchSpinnerObject> adapter = new ArrayAdapter<SavedSketchSpinnerObject>(context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < spinnerItems.size(); i++) {
							adapter.add(spinnerItems.get(i));
						}
						view.resetAdapter(adapter);
						break;
					case 1:
						FlurryAgent.logEvent("View_User_Files");
						spinnerItems = SavedSketchDAO.getSubsetForSpinner(context, AppSingleton.User_Saved);
						adapter = new ArrayAdapter<SavedSketchSpinnerObject>(context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < spinnerItems.size(); i++) {
							adapter.add(spinnerItems.get(i));
						}
						view.resetAdapter(adapter);

						break;
					case 2:
						FlurryAgent.logEvent("View_Preloaded");
						spinnerItems = SavedSketchDAO.getSubsetForSpinner(context, AppSingleton.Coloring_Sketch);
						adapter = new ArrayAdapter<SavedSketchSpinnerObject>(context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < spinnerItems.size(); i++) {
							adapter.add(spinnerItems.get(i));
						}
						view.resetAdapter(adapter);
						break;
					case 3:
						FlurryAgent.logEvent("View_SMS");
						spinnerItems = SavedSketchDAO.getSubsetForSpinner(context, AppSingleton.SMS_Template);
						adapter = new ArrayAdapter<SavedSketchSpinnerObject>(context, android.R.layout.simple_spinner_item);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						for (int i = 0; i < spinnerItems.size(); i++) {
							adapter.add(spinnerItems.get(i));
						}
						view.resetAdapter(adapter);
						break;					
					}
				}				
			});
			dialog.setTitle(getString(R.string.load_dialog_title));
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setPrompt(getString(R.string.load_dialog_prompt));
			dialog.setOnDismissListener(new OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					Apptentive.engage(SketchPadActivity.this, "onLoadDismiss");
				}
			});
			// Initial contents come from the list fetched at the top of onClick, which the empty
			// check has already shown to be non-empty.
			ArrayAdapter<SavedSketchSpinnerObject> adapter = new ArrayAdapter<SavedSketchSpinnerObject>(context, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < spinnerItems.size(); i++) {
				adapter.add(spinnerItems.get(i));
			}
			dialog.setAdapter(adapter);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			dialog.show();
		}
	};

	/**
	 * Flattens the current picture to a JPEG at quality 100 in the public storage path and offers
	 * it through an ACTION_SEND chooser with a file Uri. The file stays on disk after this
	 * returns, because the receiving app reads it later; onDestroy deletes it. Any exception,
	 * including a failed storage path lookup, ends in the share-error toast.
	 */
	private OnClickListener btnMailClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FlurryAgent.logEvent("Share_Selected");
			if (sketchPadControl.innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
				sketchPadControl.btnDraw.performClick();
			}

			Bitmap bm = sketchPadControl.getNewBitmapofCurrentBitmap();

			try {

				FindExternalStorageResult result = FindExternalStorage.findPath(context);

				File tempPhoto = new File(result.getPath(), "temp.jpg");
				// Removes any temp.jpg left in the private path; the share below writes only to
				// the public path.
				if (tempPhoto.exists()) {
					tempPhoto.delete();
				}

				result = FindExternalStorage.findPublicPath(context);
				File tempPhotoNew = new File(result.getPath(), "temp_doodle_to_send.jpg");
				if (tempPhotoNew.exists()) {
					tempPhotoNew.delete();
				}

				FileOutputStream out;
				out = new FileOutputStream(tempPhotoNew, false);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();

				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("image/jpeg");
				emailIntent
				.putExtra(android.content.Intent.EXTRA_SUBJECT, context
						.getString(R.string.share_mail_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(tempPhotoNew));

				context.startActivity(Intent.createChooser(emailIntent, context
						.getString(R.string.send_mail)));


			} catch (Exception e) {
				Toast.makeText(context, R.string.share_error_sharing, Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Requested on every resume, so the pad stays landscape after returning from other
		// screens.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		btnMessage.setImageResource(ApptentiveUtil.getMessageButtonDrawable(context));
		analyticsContext = context;
	    FlurryAgent.onStartSession(analyticsContext, AppSingleton.getAnalyticsEngineKey() );

		// Clean up temporary files
		try {
			// Failures while clearing temporary files are ignored, so resume still completes.
			FindExternalStorage.cleanExternalDirectory(context);
		} catch(Exception ex) {

		}
	}
	@Override
	protected void onPause() {
		// Persists the pad's global alpha and current paint color; each commit writes
		// synchronously on the UI thread.
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("pdfGlobalAlpha", sketchPadControl.pdfGlobalAlpha).commit();
		// The color saved as lastBGColor is that of innerView's sketch-pad paint.
		editor.putInt("lastBGColor", sketchPadControl.innerView.getSketchPadPaint().getColor()).commit();
		super.onPause();	}

	@Override
	protected void onDestroy() {

		// Detaches drawables, records the last-use date and deletes the shared image. Each of
		// these steps has its own catch, so a failure in one does not skip the others.
		try {
			if (sketchPadControl != null) {
				unbindDrawables(sketchPadControl);				
			}
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
				Calendar cal = Calendar.getInstance();
				Date dt = cal.getTime();
				// Stored as a locale-formatted string; onCreate sends it unparsed as
				// Last_Use_Date.
				String date = dt.toLocaleString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("last_use_date", date).commit();
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}
		} catch(Exception ex) {

		}	

		try {
			// Deletes the image the share button left behind for the receiving app.
			FindExternalStorageResult result = FindExternalStorage.findPublicPath(context);
			File tempPhotoNew = new File(result.getPath(), "temp_doodle_to_send.jpg");
			if (tempPhotoNew.exists()) {
				tempPhotoNew.delete();
			}
		} catch(Exception ex) {

		}	
		
		// This is the banner from the menu dialog, shown or not. RunAdThread keeps its own banner
		// in a local variable and destroys it when the countdown ends.
		if (adView != null) adView.destroy();

		super.onDestroy();
	}

	/**
	 * Walks the view tree depth first. It clears each background drawable's callback so the
	 * drawable no longer points at its view, then empties each group. Children are visited before
	 * removeAllViews, because the child count would be zero afterwards.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}



	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake while this activity is in front.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);        
		setContentView(R.layout.main);
		context = this;
		saveName = "";

		rlProgressBarHolder = (RelativeLayout)findViewById(R.id.rlProgressBarHolder);
		timer_progress = (ProgressBar)findViewById(R.id.timer_progress);
		// The undo overlay stays hidden until showThrobber.
		rlProgressBarHolder.setVisibility(View.GONE);
		indeter_progress = (ProgressBar)findViewById(R.id.indeter_progress);
		tvProgress = (TextView)findViewById(R.id.tvProgress);

		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		// Counts creations of this activity; the message button sends the current count with its
		// custom data.
		int scount = sharedPrefs.getInt("session_count", 0);
		scount++;
		editor.putInt("session_count", scount).commit();

		

		// The helper is closed on both sides of createDataBase, and any exception is dropped. The
		// same object is opened again further down for the saved_sketch table check.
		SqliteDatabaseHelper db = new SqliteDatabaseHelper(this);
		try {				
			db.close();
			db.createDataBase();
			db.close();
		} catch (Exception e) {}	

		// btnMessage is assigned later in this method, so the null check covers a count change
		// reported before that point.
		Apptentive.setUnreadMessagesListener(new UnreadMessagesListener() {
			@Override
			public void onUnreadMessageCountChanged(int unreadMessages) {
				ApptentiveUtil.updateUnreadMessageCount(context, unreadMessages);
				if (btnMessage != null) {
					btnMessage.setImageResource(ApptentiveUtil.getMessageButtonDrawable(context));
					btnMessage.invalidate();	
				}	
			}
		});

		// lp_funct only centers a button. lp_funct_undo also adds a 30 px top margin and is used
		// by the movie, undo and message buttons.
		LinearLayout.LayoutParams lp_funct = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		lp_funct.gravity = Gravity.CENTER_HORIZONTAL;       

		LinearLayout.LayoutParams lp_funct_undo = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		lp_funct_undo.gravity = Gravity.CENTER_HORIZONTAL;
		lp_funct_undo.topMargin = 30;

		btnNew = (ImageButton) findViewById(R.id.btnNew);
		btnNew.setBackgroundDrawable(null);
		btnNew.setImageResource(R.drawable.btn_sketch_new);
		btnNew.setOnClickListener(btnNewClick);
		btnNew.setPadding(5, 5, 5, 10);
		btnNew.setLayoutParams(lp_funct);

		btnLoad = (ImageButton) findViewById(R.id.btnLoad);
		btnLoad.setBackgroundDrawable(null);
		btnLoad.setImageResource(R.drawable.btn_sketch_load);
		btnLoad.setOnClickListener(btnLoadClick);
		btnLoad.setPadding(5, 0, 5, 10);
		btnLoad.setLayoutParams(lp_funct);

		btnSave = (ImageButton) findViewById(R.id.btnSave);
		btnSave.setBackgroundDrawable(null);
		btnSave.setImageResource(R.drawable.btn_sketch_save);
		btnSave.setOnClickListener(btnSaveClick);
		btnSave.setPadding(5, 0, 5, 10);
		btnSave.setLayoutParams(lp_funct);

		btnMail = (ImageButton) findViewById(R.id.btnMail);
		btnMail.setBackgroundDrawable(null);
		btnMail.setImageResource(R.drawable.btn_sketch_mail);
		btnMail.setOnClickListener(btnMailClick);
		btnMail.setPadding(5, 0, 5, 10);
		btnMail.setLayoutParams(lp_funct);


		btnPenUp = (ImageButton) findViewById(R.id.btnPenUp);
		btnPenUp.setBackgroundDrawable(null);
		btnPenUp.setImageResource(R.drawable.btn_sketch_penup);
		// Saves the current picture to the cache in the background and builds a new client. It
		// then shows the sign-in screen, connects directly, or, when already connected, opens
		// MainActivityPenUp at once. The callback's onConnected opens the same screen after a
		// later connect succeeds.
		btnPenUp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sketchPadControl.innerView.mode == SavedSketchDrawObject.MODE_SELECT_EDIT) {
					sketchPadControl.btnDraw.performClick();
				}

				// Runs in parallel with the connection steps below; nothing here waits for it.
				SaveSketchToCacheTask task = new SaveSketchToCacheTask();
				task.execute();
				
				PenupClient.Builder builder = new PenupClient.Builder(SketchPadActivity.this);
				builder.setClientId("YOUR_PENUP_CLIENT_ID");
				builder.setCallback(new PenupClient.ConnectionCallback() {
					
					@Override
					public void onConnected() {
						FlurryAgent.logEvent("PENUP_Selected");		
						Log.d("PenUp", "Starting MainActivityPenUp");
						Intent i = new Intent(SketchPadActivity.this,MainActivityPenUp.class);
						startActivity(i);
					}
					
					@Override
					public void onConnectionFailed(ResponseResult responseResult) {

				
					}
				});
				
				builder.addScope(Scope.READ_MY_RESOURCES);
				builder.addScope(Scope.READ_RESOURCES);
				builder.addScope(Scope.POST_RESOURCES);
				
				sPenupClient = builder.build();

				// Disconnect once after each app version change
				try {
					// Without a stored value the default 25 is used. An install with a higher
					// versionCode therefore disconnects on its first press and records its
					// version, and later presses skip this until the version code rises again.
					int penUpVersion = sharedPrefs.getInt("PENUPRunVersion", 25);
					int currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					if (penUpVersion < currentVersion) {
						
						sPenupClient.disconnect();
						editor.putInt("PENUPRunVersion", currentVersion).commit();
						
						
					}
				} catch (PackageManager.NameNotFoundException e) {
				}

				// getSize gives pixels. Example: a display 1080 px tall gets the sign-in activity,
				// whose result comes back as CONNECT_TO_PENUP; one 1600 px tall calls connect()
				// here.
				if (!sPenupClient.isConnected()) {
					Display display = getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					if (size.y < 1300) {
						Intent i = new Intent(SketchPadActivity.this,PenUpSignIn.class);
						startActivityForResult (i,CONNECT_TO_PENUP);
					} else {
						// Large screens connect directly
						sPenupClient.connect();
					}
				} else {
					Log.d("PenUp", "Starting MainActivityPenUp");
					Intent i = new Intent(SketchPadActivity.this,MainActivityPenUp.class);
					startActivity(i);
				}
			}
		});

		btnPenUp.setPadding(5, 0, 5, 7);
		LinearLayout.LayoutParams lpFill = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnPenUp.setLayoutParams(lpFill);
		btnPenUp.setLayoutParams(lp_funct);

		btnMovie = (ImageButton) findViewById(R.id.btnMovie);
		btnMovie.setBackgroundDrawable(null);
		btnMovie.setImageResource(R.drawable.btn_movie);
		// Starts a replay of every object up to the current index, but only when the tracked task
		// is absent or not running.
		btnMovie.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (undoRedoReplayTask == null || undoRedoReplayTask.getStatus() != Status.RUNNING) {
					undoRedoReplayFunction = FUNCTION_REPLAY;	
					// Saves the current draw mode. Mode 21 is held during the replay and the saved
					// mode is restored on close; a restart from the pause button keeps the saved one.
					if (sketchPadControl.innerView.mode != SavedSketchDrawObject.MODE_REPLAY) replaySelectedIncomingMode = sketchPadControl.innerView.mode;
					// Replay mode is set before execute, so the canvas stays in it for the whole
					// run; closing the controller puts the saved mode back.
					sketchPadControl.innerView.mode = SavedSketchDrawObject.MODE_REPLAY;
					undoRedoReplayTask = new UndoOperation();
					undoRedoReplayTask.execute();
					FlurryAgent.logEvent("Replay_Selected");
				}
			}
		});
		btnMovie.setPadding(5, 0, 5, 6);
		btnMovie.setLayoutParams(lp_funct_undo);


		btnUndo = (ImageButton) findViewById(R.id.btnUndo);
		btnUndo.setBackgroundDrawable(null);
		btnUndo.setImageResource(R.drawable.btn_sketch_undo);
		// A visible color layout is closed first. In select-edit mode the view undoes its own
		// edit. Otherwise a full undo task starts if none is running. The analytics event is
		// logged on every click, whether or not anything ran.
		btnUndo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				if(sketchPadControl.isColorLayoutShowing()){
					sketchPadControl.hideColorLayout();
				} else if (sketchPadControl.innerView.getMode() == SavedSketchDrawObject.MODE_SELECT_EDIT) {
					sketchPadControl.innerView.undoWhileSelectEdit();
				} else if (undoRedoReplayTask == null || undoRedoReplayTask.getStatus() != Status.RUNNING) {
					// The task's onPreExecute disables these as well; they are enabled again in
					// onPostExecute through enableMovieAndUndoRedo.
					btnMovie.setEnabled(false);
					btnRedo.setEnabled(false);
					btnUndo.setSelected(true);
					undoRedoReplayFunction = FUNCTION_UNDO;	
					undoRedoReplayTask = new UndoOperation();
					undoRedoReplayTask.execute();
				}
				FlurryAgent.logEvent("Undo_Selected");
			}
		});
		btnUndo.setPadding(5, 0, 5, 6);
		btnUndo.setLayoutParams(lp_funct_undo);

		btnRedo = (ImageButton) findViewById(R.id.btnRedo);
		btnRedo.setBackgroundDrawable(null);
		btnRedo.setImageResource(R.drawable.btn_sketch_redo);
		btnRedo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sketchPadControl.innerView.getMode() == SavedSketchDrawObject.MODE_SELECT_EDIT) {
					sketchPadControl.innerView.redoWhileSelectEdit();
				} else if (sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex < sketchPadControl.innerView.lstSketchPadPaintDrawObject.size() - 1) {
					if (undoRedoReplayTask == null || undoRedoReplayTask.getStatus() != Status.RUNNING) {
						undoRedoReplayFunction = FUNCTION_REDO;
						new UndoOperation().execute();
						FlurryAgent.logEvent("Redo_Selected");
					}
				}


			}
		});
		btnRedo.setPadding(5, 0, 5, 6);
		btnRedo.setLayoutParams(lp_funct);

		btnMessage = new ImageButton(this);
		btnMessage = (ImageButton) findViewById(R.id.btnMessage);
		btnMessage.setBackgroundDrawable(null);
		btnMessage.setImageResource(ApptentiveUtil.getMessageButtonDrawable(context));
		btnMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Values are read at click time; sharedPrefs is the local from above, captured by
				// this listener.
				int sCount = sharedPrefs.getInt("session_count", 0);
				String penUpUserID = sharedPrefs.getString("penUpUserName", "undefined");	

				final Map<String, String> customData = new HashMap<String, String>();
				customData.put("Session Count", new StringBuilder().append(sCount).toString());
				customData.put("penUpID", penUpUserID);
				customData.put("id", UserInfoDAO.getUUID(context));

				customData.put("app Mode", new StringBuilder().append(appSingleton.getAppMode()).toString());
				customData.put("app Store", new StringBuilder().append(appSingleton.getAppStore()).toString());
				
				Apptentive.showMessageCenter(SketchPadActivity.this, customData);
				
			}
		});
		btnMessage.setPadding(5, 0, 5, 10);
		btnMessage.setLayoutParams(lp_funct_undo);

		// Only the lookup is governed by the if. With no braces, setActivity runs every time.
		if (sketchPadControl == null)
			sketchPadControl = (SketchPadControl) this.findViewById(R.id.sketchPadControl);
			sketchPadControl.setActivity(this);
		// Check for a shared image on startup


		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		String action = intent.getAction();
		// When opened through a share, the stream extra is decoded at display size and becomes the
		// background. Any failure leaves the pad as it is.
		if (Intent.ACTION_SEND.equals(action) ) {
			if (extras.containsKey(Intent.EXTRA_STREAM)) {
				try {
					WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
					Display display = wm.getDefaultDisplay();
					Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
					Bitmap bmp = PhotoUtil.decodeFile(context, uri, display.getWidth(), display.getHeight());
					sketchPadControl.setBackgroundBitmap(bmp);
				} catch(Exception ex) {

				}
			}

		}

		// Mode 1 (ads) becomes 3 when the user has unlocked.
		if (appSingleton.getAppMode() == 1 && UserInfoDAO.isUnlocked(context))
		{
			appSingleton.setAppMode(3);		
		}

		// The function menu opens on every create. The welcome or new-version alert is shown after
		// it and so appears on top.
		showInitialFunctionDialog();
		try {
			int currentVersion = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
			// The first launch shows the welcome dialog and records the first and current version
			// codes. Later launches show the new-version dialog only when the stored version is
			// lower and the current one equals New_Version_Dialog_VersionCode. Example: stored 30
			// and current 31 shows it and stores 31; stored 30 and current 32 shows nothing and
			// leaves 30. A missing stored value reads as 8.
			if (!sharedPrefs.getBoolean("suppress_welcome", false)) {
				showEntryMessageDialog(Show_Welcome_Dialog);
				editor.putBoolean("suppress_welcome", true).commit();
				editor.putInt("first_version_installed", currentVersion).commit();
				editor.putInt("current_version_installed", currentVersion).commit();
			} else {
				int last_saved_version = sharedPrefs.getInt("current_version_installed", 8);
				if (last_saved_version < currentVersion && currentVersion == New_Version_Dialog_VersionCode) {
					showEntryMessageDialog(Show_New_Version_Dialog);
					editor.putInt("current_version_installed", currentVersion).commit();					
				}
			}
		} catch (Exception ex) {
			System.out.print(ex.toString());
		}

		String first_use_date = sharedPrefs.getString("first_use_date", "01/01/1970");
		String last_use_date = sharedPrefs.getString("last_use_date", "01/01/1970");
		Map<String, String> params = new HashMap<String, String>();
		params.put("First_Use_Date", first_use_date);
		params.put("Last_Use_Date", last_use_date);
		params.put("DD_Source", String.valueOf(AppSingleton.appStore));
		FlurryAgent.logEvent("Usage_Parms", params);

		// The flag is set only inside rebuildSharedSketchTable, so while the table exists this
		// check runs again on every launch.
		if (!sharedPrefs.getBoolean("check_saved_sketch_table_exists", false)) {
			db.openDataBase();
			boolean tExists = db.tableExists(context, "saved_sketch");
			db.close();
			if (!tExists) {
				rebuildSharedSketchTable();
			}
		}

		// When every migration flag is set and the reset flag is clear, ads may start now.
		// Otherwise PerformDatabaseUpdatesTask runs the missing steps behind a progress dialog and
		// starts the ad countdown itself once it finishes.
		if (sharedPrefs.getBoolean("rotate_col_added", false)
				&& sharedPrefs.getBoolean("first_use_date_flag", false)
				&& sharedPrefs.getBoolean("templates_for_1.5_added", false)
				&& sharedPrefs.getBoolean("templates_for_1.8_added", false)
				&& sharedPrefs.getBoolean("created_stamp_table", false)
				&& sharedPrefs.getBoolean("fixedPigProblem", false)
				&& sharedPrefs.getBoolean("addingBrushType", false)
				&& !sharedPrefs.getBoolean("check_saved_sketch_table_reset_flag", false)
				&& sharedPrefs.getBoolean("user_table_added", false)) {

			if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
			{
				RunAdThread();	
			}

		} else {
			PerformDatabaseUpdatesTask task = new PerformDatabaseUpdatesTask();
			task.execute(new Void[] {});
			// Cleared right after the task is started, without waiting for it to finish.
			editor.putBoolean("check_saved_sketch_table_reset_flag", false).commit();
		}

		// Set up replay controller with seekbar
		replaySpeed = getReplaySpeed();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		replayControllerView = inflater.inflate(R.layout.replay_controller, null);
		vsbSpeed = (VerticalSeekBar) replayControllerView.findViewById(R.id.sbReplayController);		
		vsbSpeed.setMax(1000);
		vsbSpeed.setProgress(1000-replaySpeed);
		vsbSpeed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				setReplaySpeed(1000 - progress);
			}
		});

		controllerPauseButton = (ImageButton)replayControllerView.findViewById(R.id.controllerPauseButton);
		controllerPauseButton.setImageResource(R.drawable.btn_sketch_pause);
		controllerPauseButton.setBackgroundDrawable(null);
		// A paused replay resumes, and a finished replay restarts through the movie button. In
		// every other case the replay pauses after its current object.
		controllerPauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replayIsPaused == true) {
					replayIsPaused = false;
					controllerPauseButton.setImageResource(R.drawable.btn_sketch_pause);	
				} else if (undoRedoReplayTask != null && undoRedoReplayTask.getStatus() != Status.RUNNING) {
					// Replay has ended, clicking the movie button restarts it
					if (undoRedoReplayTask != null) if (undoRedoReplayTask.getStatus() == Status.FINISHED) btnMovie.performClick();
				} else {
					replayIsPaused = true;
					controllerPauseButton.setImageResource(R.drawable.sketch_pause_selected);	
				}
			}
		});

		controllerCloseButton = (ImageButton)replayControllerView.findViewById(R.id.controllerCloseButton);
		controllerCloseButton.setImageResource(R.drawable.btn_replay_close);
		controllerCloseButton.setBackgroundDrawable(null);
		// Close acts only when the replay is neither paused nor running. It restores the tool
		// buttons, the incoming draw mode and the main button column. During a run the button is
		// also disabled by UndoOperation.
		controllerCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (replayIsPaused != true && undoRedoReplayTask != null) {
					if (undoRedoReplayTask.getStatus() != Status.RUNNING) {
						enableMovieAndUndoRedo();
						restoreAllButtons();
						sketchPadControl.innerView.mode = replaySelectedIncomingMode;
						llReplayContainerHolder.setVisibility(View.GONE);
						llInsideMainButtonHolder.setVisibility(View.VISIBLE);
						controllerPauseButton.setImageResource(R.drawable.btn_sketch_pause);
					}
				}
			}
		});

		// The replay holder is moved into the right-hand button column and stays hidden until a
		// replay begins.
		llReplayContainerHolder = (LinearLayout)replayControllerView.findViewById(R.id.llReplayContainerHolder);
		llMainButtonHolder = (LinearLayout)findViewById(R.id.llMainRightButtonHolder);
		llInsideMainButtonHolder = (LinearLayout)findViewById(R.id.llInsideMainButtonHolder);
		llMainButtonHolder.addView(llReplayContainerHolder);
		llReplayContainerHolder.setBackgroundColor(Color.WHITE);
		llReplayContainerHolder.setVisibility(View.GONE);

		if (appSingleton.getAppMode() == 1 && UserInfoDAO.isUnlocked(context)) appSingleton.setAppMode(2);

	}

	/**
	 * Select-edit gives undo and redo their own icons and disables replay;
	 * setUpButtonsAfterSelectEdit reverts both.
	 */
	public void setUpButtonsForSelectEdit() {
		btnRedo.setImageResource(R.drawable.sketch_redo_select_edit);
		btnUndo.setImageResource(R.drawable.sketch_undo_select_edit);
		btnMovie.setEnabled(false);
	}

	public void setUpButtonsAfterSelectEdit() {
		btnRedo.setImageResource(R.drawable.btn_sketch_redo);
		btnUndo.setImageResource(R.drawable.btn_sketch_undo);
		btnMovie.setEnabled(true);
	}  

	/**
	 * Called by UndoOperation.onPreExecute for undo and redo.
	 */
	public void disableMovieAndUndoRedo() {
		btnMovie.setEnabled(false);
		btnRedo.setEnabled(false);
		btnUndo.setEnabled(false);
	}

	/**
	 * Called when an undo or redo task ends and when the replay controller closes.
	 */
	public void enableMovieAndUndoRedo() {
		btnUndo.setEnabled(true);
		btnRedo.setEnabled(true);
		btnMovie.setEnabled(true);	
	}

	/**
	 * Builds the untitled start menu. Each choice dismisses it and, in mode 1, starts the ad
	 * countdown unless one is running; the help choice skips this step. It then runs its action:
	 * load, a new normal or neon pad, a gallery photo, the camera, or help.
	 */
	private void showInitialFunctionDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.new_menu);
		ImageButton btnOption1 = (ImageButton) dialog.findViewById(R.id.imageButton1);
		btnOption1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Hello", Toast.LENGTH_LONG);
				FlurryAgent.logEvent("Load_From_Menu");
				dialog.dismiss();
				Boolean isAdRunning = adView != null && adView.isShown();
				if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
				{					
					RunAdThread();
					
				}
				btnLoad.performClick();
			}
		});
		ImageButton btnOption2 = (ImageButton) dialog.findViewById(R.id.imageButton2);
		btnOption2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Paint_Normal_From_Menu");
				dialog.dismiss();
				if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
				{
					RunAdThread();
					
				}
				// resetAll gets 1 for the choice logged as normal paint and 0 for the one logged
				// as neon.
				SketchPadActivity.this.sketchPadControl.resetAll(1);
			}
		});
		ImageButton btnOption3 = (ImageButton) dialog.findViewById(R.id.imageButton3);
		btnOption3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Paint_Neon_From_Menu");
				dialog.dismiss();
				if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
				{					
					RunAdThread();
					
				}
				SketchPadActivity.this.sketchPadControl.resetAll(0);
			}
		});
		ImageButton btnOption4 = (ImageButton) dialog.findViewById(R.id.imageButton4);
		btnOption4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Decorate_Photo_From_Menu");
				dialog.dismiss();
				if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
				{					
					RunAdThread();
					
				}
				// The chosen picture comes back to onActivityResult as ACTION_SELECT_PICTURE.
				startGalleryIntent();
			}
		});
		ImageButton btnOption5 = (ImageButton) dialog.findViewById(R.id.imageButton5);
		btnOption5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Take_Photo_From_Menu");
				dialog.dismiss();
				if (appSingleton.getAppMode() == 1 && !adThreadIsRunning)
				{					
					RunAdThread();
					
				}
				sketchPadControl.btnCamera.performClick();
			}
		});
		ImageButton btnOption6 = (ImageButton) dialog.findViewById(R.id.imageButton6);

		btnOption6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Help_From_Menu");
				dialog.dismiss();
				sketchPadControl.btnHelp.performClick();

			}
		});

		// Only in mode 1 does the menu carry a banner. It is kept in adView so that the next menu
		// or onDestroy can destroy it.
		if (appSingleton.getAppMode() == 1) {
			adLayout = (LinearLayout) dialog.findViewById(R.id.adLayout4Dialog);

			// The banner of an earlier menu is done with.
			if (adView != null) adView.destroy();
			adView = new AdView(this);
			adView.setAdUnitId(AppSingleton.googlePlayAdUnit);
			adView.setAdSize(AdSize.BANNER);

			AdRequest request = new AdRequest.Builder().build();
			adView.loadAd(request);
			adLayout.addView(adView);
		}

		dialog.show();	
	}

	/**
	 * Fills in the title, message and button texts for the chosen dialog. The welcome and
	 * new-version cases both go through displayWelcomeDialog with a pair of analytics event names
	 * that its two buttons log.
	 */
	private void showEntryMessageDialog(final int dialogEvent)  {
		String dialogTitle = "";
		String dialogMessage = "";
		String positiveButton = "";
		String negativeButton = "";


		switch(dialogEvent) {
		case Show_Welcome_Dialog:
			dialogTitle = context.getString(R.string.welcome_dialog_title);
			dialogMessage = context.getString(R.string.welcome_dialog_subtitle);
			positiveButton = context.getString(R.string.welcome_dialog_show_help);
			negativeButton = context.getString(R.string.welcome_dialog_dismiss);
			final String flurryEventStarted1 = "Help_Activity_Started";
			final String flurryEventEnded1 = "Help_Activity_Dismissed";
			displayWelcomeDialog(dialogTitle, dialogMessage, positiveButton, negativeButton,
					flurryEventStarted1, flurryEventEnded1);
			break;
		case Show_Upgrade_Dialog:
			if (appSingleton.getPaidAppStoreUrl(AppSingleton.appStore) == "None") {
				dialogTitle = context.getString(R.string.upgrade_dialog_title);
				dialogMessage = context.getString(R.string.upgrade_dialog_subtitle);
				positiveButton = context.getString(R.string.upgrade_dialog_show_help);
				negativeButton = context.getString(R.string.upgrade_dialog_dismiss);
				final String flurryEventStarted2 = "Upgrade_Dialog_Started";
				final String flurryEventEnded2 = "Upgrade_Dialog_Dismissed";
				displayWelcomeDialog(dialogTitle, dialogMessage, positiveButton, negativeButton,
						flurryEventStarted2, flurryEventEnded2);
			} else {
				dialogTitle = context.getString(R.string.upgrade_dialog_title);
				dialogMessage = context.getString(R.string.upgrade_dialog_subtitle);
				positiveButton = context.getString(R.string.upgrade_dialog_show_paid_url);
				negativeButton = context.getString(R.string.upgrade_dialog_dismiss);
				displayUpgradeDialogWithLinkToStore(dialogTitle, dialogMessage, positiveButton, negativeButton,
						appSingleton.getPaidAppStoreUrl(AppSingleton.appStore));
			}
			break;
		case Show_New_Version_Dialog:
			dialogTitle = context.getString(R.string.new_version_dialog_title);
			dialogMessage = context.getString(R.string.new_version_dialog_subtitle);
			positiveButton = context.getString(R.string.new_version_dialog_show_help);
			negativeButton = context.getString(R.string.new_version_dialog_dismiss);
			final String flurryEventStarted3 = "New_Version_Dialog_Started";
			final String flurryEventEnded3 = "New_Version_Dialog_Dismissed";
			displayWelcomeDialog(dialogTitle, dialogMessage, positiveButton, negativeButton,
					flurryEventStarted3, flurryEventEnded3);
		}		

	}

	/**
	 * Non-cancelable, so a button must be chosen. The positive one opens HelpActivity and logs the
	 * start event; the negative one logs the end event.
	 */
	private void displayWelcomeDialog(String dialogTitle, String dialogMessage, String positiveButton,
			String negativeButton, final String flurryEventStarted, final String flurryEventEnded) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.doodledawg_small);
		builder.setTitle(dialogTitle);
		builder.setMessage(dialogMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface mDialog, int which) {
				Intent helpActivity = new Intent(context, HelpActivity.class);
				context.startActivity(helpActivity);
				FlurryAgent.logEvent(flurryEventStarted);
			}

		});
		builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				FlurryAgent.logEvent(flurryEventEnded);
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The positive button starts HelpActivity and then a view intent on linkUrl, so the store page
	 * opens above the help screen. The negative button only closes the dialog.
	 */
	private void displayUpgradeDialogWithLinkToStore(String dialogTitle, String dialogMessage, String positiveButton,
			String negativeButton, final String linkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setIcon(R.drawable.doodledawg_small);
		builder.setTitle(dialogTitle);
		builder.setMessage(dialogMessage);
		builder.setCancelable(false);
		builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface mDialog, int which) {
				Intent helpActivity = new Intent(context, HelpActivity.class);
				context.startActivity(helpActivity);
				Intent appStore = new Intent(Intent.ACTION_VIEW);
				appStore.setData(Uri.parse(linkUrl));
				startActivity(appStore); 
			}

		});
		builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Ends the analytics session with the same context that onResume used to start it.
	 */
	protected void onStop(){
		FlurryAgent.onEndSession(analyticsContext);
		super.onStop();
	}

	/**
	 * Asks the media scanner to index a saved file so galleries list it; the completion callback
	 * only logs. SaveSketchTask calls this from its background thread for the exported JPEG.
	 */
	private void scanFile(String path)
	{ 
		MediaScannerConnection.scanFile(this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener()
		{
			public void onScanCompleted(String path, Uri uri)
			{
				Log.i("TAG", "Finished scanning " + path);
			} 
		}
				); }

	/**
	 * Back closes an open color layout first. Otherwise it asks for confirmation and finishes only
	 * on the positive button.
	 */
	public void onBackPressed() {		
		if(sketchPadControl.isColorLayoutShowing()){
			sketchPadControl.hideColorLayout();
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setIcon(R.drawable.yellowexclamation_small);
			builder.setTitle(context.getString(R.string.exit_warning_dialog_title));
			builder.setMessage(context.getString(R.string.exit_warning_text));
			builder.setCancelable(false);
			builder.setPositiveButton(context.getString(R.string.exit_warning_oktoexit),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface mDialog, int which) {
					FlurryAgent.logEvent("Graceful_Exit");
					exitDoodleDawg();
				}

			});
			builder.setNegativeButton(context.getString(R.string.exit_warning_cancel),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					FlurryAgent.logEvent("Cxl_Exit_Request");
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Entry point for other classes; i must be one of the FUNCTION_ codes. It uses the same
	 * running-task guard as the buttons and stores the new task for that guard.
	 */
	public void goUndoRedo(int i) {
		if (undoRedoReplayTask == null || undoRedoReplayTask.getStatus() != Status.RUNNING) {
			undoRedoReplayFunction = i;
			undoRedoReplayTask = new UndoOperation();
			undoRedoReplayTask.execute();
		}
	}

	public void exitDoodleDawg() {
		finish();
	}

	/**
	 * Weight of the objects an undo will redraw: indexes 0 up to the current index minus one,
	 * counting 5 for each fill and 1 for anything else. Example: current index 4 over draw, fill,
	 * line, draw gives 1+5+1+1 = 8. UndoOperation uses this as the 100% mark and adds the same
	 * weights as it goes.
	 */
	public int computeMaxThrobberValue() {
		int result = 0;
		for (int i = 0; i < sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex; i++) {
			SketchPadPaintDrawObject obj = sketchPadControl.innerView.lstSketchPadPaintDrawObject
					.get(i);
			if (obj.getDrawMode() == SavedSketchDrawObject.MODE_FILL)
				result += 5;
			else
				result++;
		}
		return result;
	}

	public void showThrobber() {

		// This first bitmap only supplies the ARGB_8888 config. The overlay shows a mutable copy
		// of the current picture without the watermark.
		Bitmap bmp2 = Bitmap.createBitmap(sketchPadControl.innerView.sketchPadWidth,
				sketchPadControl.innerView.sketchPadHeight, Bitmap.Config.ARGB_8888);
		bmp2 = sketchPadControl.getNewBitmapofCurrentBitmapWithoutWatermark().copy(
				bmp2.getConfig(), true);
		BitmapDrawable ob = new BitmapDrawable(getResources(), bmp2);
		rlProgressBarHolder.setVisibility(View.VISIBLE);
		rlProgressBarHolder.setBackgroundDrawable(ob);
	}

	public void removeThrobber() {
		rlProgressBarHolder.setBackgroundResource(0);
		rlProgressBarHolder.setVisibility(View.GONE);
	}

	/**
	 * Tool buttons hidden for the replay; restoreAllButtons is its inverse. btnPromo can be null,
	 * hence the checks.
	 */
	private void clearAllButtons() {
		sketchPadControl.radioTools.setVisibility(View.INVISIBLE);
		sketchPadControl.btnLineThickness.setVisibility(View.INVISIBLE);
		sketchPadControl.btnShowLayout.setVisibility(View.INVISIBLE);
		sketchPadControl.btnCamera.setVisibility(View.INVISIBLE);
		sketchPadControl.btnHelp.setVisibility(View.INVISIBLE);
		sketchPadControl.btnShirt.setVisibility(View.INVISIBLE);
		sketchPadControl.btnSelectedTool.setVisibility(View.INVISIBLE);
		if (sketchPadControl.btnPromo != null) sketchPadControl.btnPromo.setVisibility(View.INVISIBLE);		
	}

	private void restoreAllButtons() {
		sketchPadControl.radioTools.setVisibility(View.VISIBLE);
		sketchPadControl.btnLineThickness.setVisibility(View.VISIBLE);
		sketchPadControl.btnShowLayout.setVisibility(View.VISIBLE);
		sketchPadControl.btnCamera.setVisibility(View.VISIBLE);
		sketchPadControl.btnHelp.setVisibility(View.VISIBLE);
		sketchPadControl.btnShirt.setVisibility(View.VISIBLE);
		sketchPadControl.btnSelectedTool.setVisibility(View.VISIBLE);
		if (sketchPadControl.btnPromo != null) sketchPadControl.btnPromo.setVisibility(View.VISIBLE);
	}

	/**
	 * One task per undo, redo or replay. doInBackground decides and paces the work, but every
	 * canvas change is posted through publishProgress, so drawing happens on the UI thread in the
	 * order it was posted.
	 */
	public class UndoOperation extends AsyncTask<Void, Object, Boolean> {

		/**
		 * During undo this is first a blank bitmap the size of the pad, then a copy of the canvas
		 * taken just before the last movable object is redrawn. onPostExecute stores it as
		 * priorBackgroundBitmap.
		 */
		Bitmap bmp;
		Canvas tempCanvas;
		/**
		 * Command codes sent through publishProgress. A lone Integer is a command. Otherwise the
		 * values are an object and a code, and for code 6 also the work done so far and the object
		 * index.
		 */
		private final Integer functionReset = 1;
		private final Integer functionInvalidate = 2;
		private final Integer functionSetInitialBGColor = 3;
		private final Integer functionWriteObjectToCanvas = 4;
		private final Integer functionCopyBitmap = 5;
		private final Integer functionWriteObjectToCanvasWithPublishProgress = 6;
		/**
		 * workPerformed is written on the background thread, and lastWritten on the UI thread
		 * while the background loop polls it; hence volatile.
		 */
		volatile int progress = 0, totalWork = 0, workPerformed = 0, lastWritten = 0;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// Undo and redo lock the movie, undo and redo buttons until onPostExecute. Undo also
			// sizes the progress bar, shows the overlay and creates the snapshot bitmap. Replay
			// swaps the main buttons for the controller and disables close until the run ends.
			if (undoRedoReplayFunction == FUNCTION_UNDO || undoRedoReplayFunction == FUNCTION_REDO) disableMovieAndUndoRedo();
			if (undoRedoReplayFunction == FUNCTION_UNDO) {
				totalWork = computeMaxThrobberValue();
				showThrobber();
				timer_progress.setProgress(0);
				bmp = Bitmap.createBitmap(sketchPadControl.innerView.sketchPadWidth,
						sketchPadControl.innerView.sketchPadHeight, Bitmap.Config.ARGB_8888);
				tempCanvas = new Canvas(bmp);	
			} else if (undoRedoReplayFunction == FUNCTION_REPLAY) {
				clearAllButtons();
				llInsideMainButtonHolder.setVisibility(View.GONE);
				llReplayContainerHolder.setVisibility(View.VISIBLE);
				controllerCloseButton.setEnabled(false);
				controllerPauseButton.setImageResource(R.drawable.btn_sketch_pause);
			}			
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			// Finds the last index below the current one whose mode creates movable objects; it
			// stays 0 when there is none.
			if (undoRedoReplayFunction == FUNCTION_UNDO) {
				int lastMoveableObjectIndex = 0;
				for (int j=0; j < sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex; j++) {
					if (SketchPadControlModel.doesModeCreateMovableObjects(sketchPadControl.innerView.lstSketchPadPaintDrawObject.get(j).getDrawMode())) {
						lastMoveableObjectIndex = j; 
					}					
				}

				publishProgress(functionSetInitialBGColor);
				// At -1 there is nothing to undo, and only the background color is reset.
				// Otherwise the index drops by one and objects 0 through the new index are redrawn
				// on a cleared canvas.
				if (sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex > -1) {
					sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex--;
					publishProgress(functionReset);
					for (int i = 0; i < sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex + 1; i++) {
						SketchPadPaintDrawObject obj = sketchPadControl.innerView.lstSketchPadPaintDrawObject.get(i);
						if (obj.getDrawMode() == SavedSketchDrawObject.MODE_FILL ) {
							workPerformed += 5;
						} else {
							workPerformed ++;
						}

						// Wait for the UI thread to catch up with drawing
						if ( (lastWritten < (i - 1)) ) {
							// Object i is posted only after the UI has drawn object i-1, so at
							// most one object waits in the queue. The initial lastWritten of 0
							// lets objects 0 and 1 go out together.
							while ( lastWritten < (i - 1)) {
								try {
									Thread.sleep(15);																	} catch (InterruptedException e) {
										e.printStackTrace();
									}
							}
						}

						publishProgress(obj, functionWriteObjectToCanvasWithPublishProgress, workPerformed, i);
						// The copy is queued right after object lastMoveableObjectIndex-1, so bmp
						// holds everything beneath the last movable object. Example: current index
						// 6 with movable objects at 2 and 4 gives 4, and the copy follows object
						// 3. With 0 the condition never holds, and bmp stays blank.
						if ( (i + 1) == lastMoveableObjectIndex) {
							publishProgress(functionCopyBitmap);
						}
					}
					publishProgress(functionInvalidate);
				}
			} else if (undoRedoReplayFunction == FUNCTION_REPLAY) {
				// Clears the canvas and redraws objects 0 through the current index, sleeping
				// replaySpeed ms before each one and invalidating after each.
				publishProgress(functionReset);
				for (int i = 0; i < sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex + 1; i++) {
					try {
						// Wait between strokes at the chosen replay speed
						Thread.sleep(replaySpeed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					SketchPadPaintDrawObject obj = sketchPadControl.innerView.lstSketchPadPaintDrawObject.get(i);
					publishProgress(obj, functionWriteObjectToCanvas);
					publishProgress(functionInvalidate);	
					// Pause is checked only after an object has been drawn, so a replay always
					// halts between objects.
					while (replayIsPaused) {
						try {
							// Wait while the replay is paused
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				publishProgress(functionInvalidate);			
			}else if (undoRedoReplayFunction == FUNCTION_REDO) {
				// Same bound as the redo button. copyBackgroundBitmap runs before the index moves,
				// and then only the next object is drawn on top of the existing canvas.
				if (sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex < sketchPadControl.innerView.lstSketchPadPaintDrawObject
						.size() - 1) {
					// Capture current state so redo will work as expected                    				
					sketchPadControl.innerView.copyBackgroundBitmap();
					sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex++;
					SketchPadPaintDrawObject obj = sketchPadControl.innerView.lstSketchPadPaintDrawObject.get(sketchPadControl.innerView.currentSketchPadPaintDrawObjectIndex);
					publishProgress(obj, functionWriteObjectToCanvas);
					publishProgress(functionInvalidate);		
				}
			}
			return true;		
		}

		/**
		 * Runs on the UI thread. Commands reset the view, invalidate it, set the background paint,
		 * or snapshot the canvas into bmp. Code 4 only draws; code 6 draws and records progress.
		 */
		protected void onProgressUpdate(Object... values) {
			progress += 10;
			if (values[0].getClass() == Integer.class) {
				if (values[0] == functionReset)
					sketchPadControl.innerView.reset(null);
				else if (values[0] == functionInvalidate) {
					sketchPadControl.innerView.invalidate();
				} else if (values[0] == functionSetInitialBGColor) {
					sketchPadControl.innerView.bgPaint
					.setColor(sketchPadControl.innerView.defaultLineStyleBackgroundColor);
				} else if (values[0] == functionCopyBitmap) {
					sketchPadControl.innerView.invalidate();
					bmp = sketchPadControl.getNewBitmapofCurrentBitmapWithoutWatermark()
							.copy(bmp.getConfig(), true);
				}
			} else if (values[1] == functionWriteObjectToCanvas) {
				redrawFunctions(values[0], sketchPadControl.innerView.mCanvas);
			} else	if (values[1] == functionWriteObjectToCanvasWithPublishProgress) {
				redrawFunctions(values[0], sketchPadControl.innerView.mCanvas);
				lastWritten = (Integer) values[3];
				int perComplete = 0;
				float wPerf = (Integer) values[2];
				float intermedProgress = wPerf / (float) totalWork;
				// Progress as a share of the bar's maximum. Example: with max 100, totalWork 8 and
				// workPerformed 6 this gives 75. The bar and label move only when the value is
				// more than 10 above the bar's current progress. totalWork is at least 1 whenever
				// code 6 is sent, because objects are redrawn only when the old index was at least
				// 1.
				perComplete = (int) ( (float) timer_progress.getMax() * intermedProgress);
				if (perComplete > timer_progress.getProgress() + 10) {
					timer_progress.setProgress(perComplete);
					tvProgress.setText(" " + perComplete + "%");
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {

			// After a replay, the pause button shows the movie icon, which its handler treats as a
			// restart once the task is FINISHED, and close becomes usable. Undo and redo enable
			// the buttons again and refresh select-edit availability. Undo also hands its snapshot
			// to the view and hides the overlay.
			if (undoRedoReplayFunction == FUNCTION_REPLAY) {
				controllerCloseButton.setEnabled(true);
				controllerPauseButton.setImageResource(R.drawable.btn_movie);
				replayIsPaused = false;
			} else {
				if (undoRedoReplayFunction == FUNCTION_UNDO) {
					sketchPadControl.innerView.priorBackgroundBitmap = Bitmap.createBitmap(bmp);
					timer_progress.setProgress(0);
					removeThrobber();
				}
				enableMovieAndUndoRedo();
				sketchPadControl.innerView.setSelectEditButtonAvailability();
			}
		}

	}

	/**
	 * Draws one stored object onto mCanvas according to its mode, passing pad size, rotation and,
	 * for most shapes, brush type to SketchPadControlDrawHelper. Only exact
	 * SketchPadPaintDrawObject instances are handled. MODE_CLEAR wipes the view, MODE_FLOOD fills
	 * on the view itself rather than on mCanvas, and MODE_FILL and unknown modes draw nothing.
	 * Each handled object then sets the background paint to its own bgColor, so the last object
	 * drawn decides it.
	 */
	public void redrawFunctions(Object obj1, Canvas mCanvas) {
		if (obj1.getClass() == SketchPadPaintDrawObject.class) {
			SketchPadPaintDrawObject obj = (SketchPadPaintDrawObject) obj1;
			switch (obj.getDrawMode()) {
			case SavedSketchDrawObject.MODE_DRAW:
				SketchPadPaintPath draw = (SketchPadPaintPath) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawPath(mCanvas, draw.getPath(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth,
						sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_LINE:
				SketchPadPaintLine line = (SketchPadPaintLine) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawLine(mCanvas, line.getStartX(), line.getStartY(),
						line.getStopX(), line.getStopY(), obj.getDrawPaint(), obj.getRotateAngle(),
						sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_ERASE:
				SketchPadPaintPath erase = (SketchPadPaintPath) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawPath(mCanvas, erase.getPath(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth,
						sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_RECT:
				SketchPadPaintRect rect = (SketchPadPaintRect) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawRect(mCanvas, rect.getLeft(), rect.getTop(), rect
						.getRight(), rect.getBottom(), obj.getDrawPaint(), obj.getRotateAngle(),
						sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_FILLED_RECT:
				SketchPadPaintRect fRect = (SketchPadPaintRect) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawFilledRect(mCanvas, fRect.getLeft(), fRect.getTop(),
						fRect.getRight(), fRect.getBottom(), obj.getDrawPaint(), obj.getRotateAngle(),
						sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_OVAL:
				SketchPadPaintOval oval = (SketchPadPaintOval) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawOval(mCanvas, oval.getOval(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_FILLED_OVAL:
				SketchPadPaintOval fOval = (SketchPadPaintOval) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawFilledOval(mCanvas, fOval.getOval(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight, obj.getBrushType());
				break;
			case SavedSketchDrawObject.MODE_CLEAR:
				sketchPadControl.innerView.reset(null);
				break;
			case SavedSketchDrawObject.MODE_TEXT:
				SketchPadPaintText text = (SketchPadPaintText) obj.getDrawObj();
				RectF textRect = new RectF(text.getLeft(), text.getTop(), text.getRight(),
						text.getBottom());
				SketchPadControlDrawHelper.DrawText(mCanvas, text.getText(), textRect, obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_FLOOD:
				SketchPadPaintFlood flood = (SketchPadPaintFlood) obj.getDrawObj();
				sketchPadControl.innerView.FloodFill(new Point(flood.getX(), flood.getY()), obj.getDrawPaint().getColor() );
				break;
			case SavedSketchDrawObject.MODE_DRAW_NEON:
				SketchPadPaintPath nDraw = (SketchPadPaintPath) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonPath(mCanvas, nDraw.getPath(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_LINE_NEON:
				SketchPadPaintLine nLine = (SketchPadPaintLine) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonLine(mCanvas, nLine.getStartX(), nLine.getStartY(),
						nLine.getStopX(), nLine.getStopY(), obj.getDrawPaint(), obj.getRotateAngle(),sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_RECT_NEON:
				SketchPadPaintRect nRect = (SketchPadPaintRect) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonRect(mCanvas, nRect.getLeft(), nRect.getTop(),
						nRect.getRight(), nRect.getBottom(), obj.getDrawPaint(), obj.getRotateAngle(),sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
				SketchPadPaintRect nfRect = (SketchPadPaintRect) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonFilledRect(mCanvas, nfRect.getLeft(), nfRect.getTop(),
						nfRect.getRight(), nfRect.getBottom(), obj.getDrawPaint(), obj.getRotateAngle(),sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_OVAL_NEON:
				SketchPadPaintOval nOval = (SketchPadPaintOval) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonOval(mCanvas, nOval.getOval(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
				SketchPadPaintOval nfOval = (SketchPadPaintOval) obj.getDrawObj();
				SketchPadControlDrawHelper.DrawNeonFilledOval(mCanvas, nfOval.getOval(), obj.getDrawPaint(),
						obj.getRotateAngle(), sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			case SavedSketchDrawObject.MODE_STAMP:
				SketchPadPaintStamp s = (SketchPadPaintStamp) obj.getDrawObj();
				RectF stampRect = new RectF(s.getLeft(), s.getTop(), s.getRight(),	s.getBottom());
				SketchPadControlDrawHelper.DrawStamp(this.context, mCanvas, s.getRes_id(), stampRect, obj.getRotateAngle(),sketchPadControl.innerView.sketchPadWidth, sketchPadControl.innerView.sketchPadHeight);
				break;
			default:
				break;
			}
			sketchPadControl.innerView.bgPaint.setColor(obj.getBgColor());
		}
	}


	/**
	 * Asks any app that serves images for one; the chooser result returns as
	 * ACTION_SELECT_PICTURE.
	 */
	private void startGalleryIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(
				Intent.createChooser(intent, context.getString(R.string.select_photo)),
				ACTION_SELECT_PICTURE);
	}

	/**
	 * The PenUp request is matched before the result code, so it is handled whatever the sign-in
	 * screen returned. Other requests act only on RESULT_OK, except that a cancelled stamp choice
	 * also restores the previous tool.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == CONNECT_TO_PENUP) {
			// Starts MainActivityPenUp here when the sign-in screen connected; otherwise connects,
			// and the onConnected callback given to the builder starts it.
			if (sPenupClient.isConnected()) {
				Log.d("PenUp", "Starting MainActivityPenUp");
				Intent i = new Intent(SketchPadActivity.this,MainActivityPenUp.class);
				startActivity(i);
			} else {
				sPenupClient.connect();
			}
		
		}
		else if (resultCode == RESULT_OK) {
			if (requestCode == ACTION_SELECT_PICTURE) {
				FlurryAgent.logEvent("Load_Picture");
				try {
					// Resolves the returned content Uri to a file path through the media DATA
					// column. A cursor with no rows makes getString throw, and the outer catch
					// shows that as a toast.
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(data.getData(), projection, null, null,
							null);
					String imgFilePath;
					try {
						cursor.moveToFirst();

						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						imgFilePath = cursor.getString(column_index);
					} finally {
						cursor.close();
					}

					File imgFile = new File(imgFilePath);
					if (imgFile.exists()) {
						// Decoded with the pad's larger side as the size limit, then resized with
						// the pad's width and height before it becomes the background.
						Bitmap myBitmap = PhotoUtil.decodeFile(new File(imgFilePath), Math.max(
								sketchPadControl.getSketchPadHeight(), sketchPadControl.getSketchPadWidth()));
						sketchPadControl.setBackgroundBitmap(PhotoUtil.getResizedBitmap(myBitmap,
								sketchPadControl.getSketchPadWidth(), sketchPadControl.getSketchPadHeight()));
						saveName = "";
					} else {
						Toast.makeText(this, R.string.error_unable_to_load_photo, Toast.LENGTH_SHORT).show();
					}

				} catch (Exception ex) {
					Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
				}
			} else if (requestCode == ACTION_TAKE_PICTURE) {
				// The camera screen returns the picture's path in the "photo_path" extra. Without
				// storage it returns RESULT_OK with no path, which is then no file either.
				String imgFilePath = data.getStringExtra("photo_path");
				File imgFile = new File(imgFilePath == null ? "" : imgFilePath);
				if (imgFile.exists()) {
					Bitmap myBitmap = PhotoUtil.decodeFile(new File(imgFilePath), Math.max(
							sketchPadControl.getSketchPadHeight(), sketchPadControl.getSketchPadWidth()));
					sketchPadControl.setBackgroundBitmap(PhotoUtil.getResizedBitmap(myBitmap,
							sketchPadControl.getSketchPadWidth(), sketchPadControl.getSketchPadHeight()));
					saveName = "";
				} else {
					Toast.makeText(this, R.string.error_unable_to_load_photo, Toast.LENGTH_SHORT)
					.show();
				}
			} else if (requestCode == ACTION_CHOOSE_STAMP) {
				// -1 means the extra holds no stamp, and the previous tool is restored; the same
				// happens when the stamp screen is cancelled.
				if (data.getIntExtra("stamp", -1) != -1) {
					sketchPadControl.setStamp(data.getIntExtra("stamp", -1));
				} else {
					sketchPadControl.revertTool();
				}
				
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == ACTION_CHOOSE_STAMP) {
				sketchPadControl.revertTool();
			}
		}
	}

	/**
	 * Adds a banner to the main layout and counts down on a low-priority thread. Each second, a
	 * message goes to a handler on the UI thread with the seconds left, from 59 down to 0. A value
	 * of 0 removes and destroys the banner, hides the label and clears adThreadIsRunning.
	 */
	private void RunAdThread() {
		LinearLayout adContainer = (LinearLayout) findViewById(R.id.adViewMain);

		AdView adView = new AdView(this);
		adView.setBackgroundResource(R.drawable.wordsurf525_50);
		adView.setAdUnitId(AppSingleton.googlePlayAdUnit);
		adView.setAdSize(AdSize.BANNER);

		AdRequest request = new AdRequest.Builder().build();
		adView.loadAd(request);
		adContainer.addView(adView);

		final TextView tvAdTimeRemaining = (TextView) findViewById(R.id.tvAdTimeRemaining);
		tvAdTimeRemaining.setVisibility(View.VISIBLE);

		final AdView adViewFinal = adView;

		// Shows the countdown and removes the ad when it reaches zero
		Handler h = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				if (msg.arg1 == 0) {
					sketchPadControl.removeAdView(adViewFinal);
					adThreadIsRunning = false;
					adViewFinal.destroy();
					tvAdTimeRemaining.setVisibility(View.GONE);
				} else {
					int timeR = msg.arg1;
					String countdown = String.format(
							getResources().getString(R.string.adView_countdown_text), timeR);
					tvAdTimeRemaining.setText(countdown);
				}

			}
		};

		t = new Thread() {
			@Override
			public void run() {
				adThreadIsRunning = true;
				for (int i = 1; i < 61; i++) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					Message m = h.obtainMessage();
					m.arg1 = 60 - i;
					h.sendMessage(m);
				}

				Message m = h.obtainMessage();
				m.arg1 = 0;
				h.sendMessage(m);

			}
		};
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();					
	}

	/**
	 * Seeds the first five templates with fixed _id 1 to 5, is_preloaded '1', current_index -1 and
	 * background 0. The table has no type column yet; add1_5templates adds it and sets these ids
	 * to type 2.
	 */
	private void add_original_templates() {	
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(this);
		dbf.openDataBase();	

		dbf.execute_sql("insert into saved_sketch ('is_preloaded','flattened_path','background_path','thumbnail_path','current_index','background_color','_id','name','modon') VALUES ('1','preloaded_apple','preloaded_apple','preloaded_apple_thumb','-1','0','1','Apple','1333500014000');");
		dbf.execute_sql("insert into saved_sketch ('is_preloaded','flattened_path','background_path','thumbnail_path','current_index','background_color','_id','name','modon') VALUES ('1','preloaded_bird','preloaded_bird','preloaded_bird_thumb','-1','0','2','Bird','1333500014000');");
		dbf.execute_sql("insert into saved_sketch ('is_preloaded','flattened_path','background_path','thumbnail_path','current_index','background_color','_id','name','modon') VALUES ('1','preloaded_cat','preloaded_cat','preloaded_cat_thumb','-1','0','3','Cat','1333500014000');");
		dbf.execute_sql("insert into saved_sketch ('is_preloaded','flattened_path','background_path','thumbnail_path','current_index','background_color','_id','name','modon') VALUES ('1','preloaded_flower','preloaded_flower','preloaded_flower_thumb','-1','0','4','Flower','1333500014000');");
		dbf.execute_sql("insert into saved_sketch ('is_preloaded','flattened_path','background_path','thumbnail_path','current_index','background_color','_id','name','modon') VALUES ('1','preloaded_puppy','preloaded_puppy','preloaded_puppy_thumb','-1','0','5','Puppy','1333500014000');");

		dbf.close();		
	}

	private void add1_5templates() {
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(this);
		dbf.openDataBase();	


		// Adds the type column, marks ids below 6 (the first five templates) as type 2 and all
		// others as type 1, and sets every background color to white. These statements run before
		// the inserts, so they change only rows that already exist.
		dbf.execute_sql("ALTER TABLE saved_sketch ADD type int;");
		dbf.execute_sql("update saved_sketch set type =" + String.valueOf(2) + " WHERE saved_sketch._id <6;");
		dbf.execute_sql("update saved_sketch set type =" + String.valueOf(1) + " WHERE saved_sketch._id >5;");
		dbf.execute_sql("update saved_sketch set background_color = " + String.valueOf(Color.WHITE));

		// 38 more templates: 21 of type 2 with background -1, the int value of Color.WHITE, and 17
		// of type 3 with a black background.
		ArrayList<SavedSketch> newSketches = new ArrayList<SavedSketch>();
		newSketches.add(new SavedSketch(true, "preloaded_dinosaur", "preloaded_dinosaur", "preloaded_dinosaur_thumb", -1, -1, 2, "Dinosaur", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_domo", "preloaded_domo", "preloaded_domo_thumb", -1, -1, 2, "Domo", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_fish", "preloaded_fish", "preloaded_fish_thumb", -1, -1, 2, "Fish", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_goat", "preloaded_goat", "preloaded_goat_thumb", -1, -1, 2, "Goat", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_heart", "preloaded_heart", "preloaded_heart_thumb", -1, -1, 2, "Heart", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_icecreamcone", "preloaded_icecreamcone", "preloaded_icecreamcone_thumb", -1, -1, 2, "Ice Cream", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_mouse", "preloaded_mouse", "preloaded_mouse_thumb", -1, -1, 2, "Mouse", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_peacesign", "preloaded_peacesign", "preloaded_peacesign_thumb", -1, -1, 2, "Peace", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_pig", "preloaded_pig", "preloaded_pig_thumb", -1, -1, 2, "Pig", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_puzzle", "preloaded_puzzle", "preloaded_puzzle_thumb", -1, -1, 2, "Pig", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_raincloud", "preloaded_raincloud", "preloaded_raincloud_thumb", -1, -1, 2, "Rainy", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_revolver", "preloaded_revolver", "preloaded_revolver_thumb", -1, -1, 2, "Revolver", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_sadface", "preloaded_sadface", "preloaded_sadface_thumb", -1, -1, 2, "Sad Face", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_sheep", "preloaded_sheep", "preloaded_sheep_thumb", -1, -1, 2, "Sheep", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_skull", "preloaded_skull", "preloaded_skull_thumb", -1, -1, 2, "Skull", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_smileyfaces", "preloaded_smileyfaces", "preloaded_smileyfaces_thumb", -1, -1, 2, "Smiley Face", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_snowcloud", "preloaded_snowcloud", "preloaded_snowcloud_thumb", -1, -1, 2, "Snow Cloud", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_stickfigure", "preloaded_stickfigure", "preloaded_stickfigure_thumb", -1, -1, 2, "Stick Figure", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_stormcloud", "preloaded_stormcloud", "preloaded_stormcloud_thumb", -1, -1, 2, "Storm Cloud", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_sun", "preloaded_sun", "preloaded_sun_thumb", -1, -1, 2, "Sun", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_tree", "preloaded_tree", "preloaded_tree_thumb", -1, -1, 2, "Tree", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_questionnote", "preloaded_questionnote", "preloaded_questionnote_thumb", -1, Color.BLACK, 3, "SMS-Question", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_angrynote", "preloaded_angrynote", "preloaded_angrynote_thumb", -1, Color.BLACK, 3, "SMS-Angry", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_coolnote", "preloaded_coolnote", "preloaded_coolnote_thumb", -1, Color.BLACK, 3, "SMS-Cool", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_devilnote", "preloaded_devilnote", "preloaded_devilnote_thumb", -1, Color.BLACK, 3, "SMS-Devil", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_disappointednote", "preloaded_disappointednote", "preloaded_disappointednote_thumb", -1, Color.BLACK, 3, "SMS-Disappointed", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_frownnote", "preloaded_frownnote", "preloaded_frownnote_thumb", -1, Color.BLACK, 3, "SMS-Frown", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_lovenote", "preloaded_lovenote", "preloaded_lovenote_thumb", -1, Color.BLACK, 3, "SMS-Love", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_nerdynote", "preloaded_nerdynote", "preloaded_nerdynote_thumb", -1, Color.BLACK, 3, "SMS-Nerdy", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_sadnote", "preloaded_sadnote", "preloaded_sadnote_thumb", -1, Color.BLACK, 3, "SMS-Sad", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_shockednote", "preloaded_shockednote", "preloaded_shockednote_thumb", -1, Color.BLACK, 3, "SMS-Shocked", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_sleepynote", "preloaded_sleepynote", "preloaded_sleepynote_thumb", -1, Color.BLACK, 3, "SMS-Sleepy", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_bigsmilenote", "preloaded_bigsmilenote", "preloaded_bigsmilenote_thumb", -1, Color.BLACK, 3, "SMS-Smile1", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_bigsmileteethnote", "preloaded_bigsmileteethnote", "preloaded_bigsmileteethnote_thumb", -1, Color.BLACK, 3, "SMS-Smile2", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_smilenote", "preloaded_smilenote", "preloaded_smilenote_thumb", -1, Color.BLACK, 3, "SMS-Smile3", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_tonguenote", "preloaded_tonguenote", "preloaded_tonguenote_thumb", -1, Color.BLACK, 3, "SMS-Tongue", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_wavenote", "preloaded_wavenote", "preloaded_wavenote_thumb", -1, Color.BLACK, 3, "SMS-Wave", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_winknote", "preloaded_winknote", "preloaded_winknote_thumb", -1, Color.BLACK, 3, "SMS-Wink", 1333500014000L));

		// All rows go in one transaction through InsertHelper, marked successful only after the
		// loop finishes; column indexes are looked up for each row.
		dbf.getDatabase().beginTransaction();
		DatabaseUtils.InsertHelper iH = new DatabaseUtils.InsertHelper(dbf.getDatabase(), SavedSketchDAO.TABLE_NAME);
		for (SavedSketch s: newSketches) {
			iH.prepareForInsert();
			int c1 = iH.getColumnIndex("is_preloaded");
			int c2 = iH.getColumnIndex("flattened_path");
			int c3 = iH.getColumnIndex("background_path");
			int c4 = iH.getColumnIndex("thumbnail_path");
			int c5 = iH.getColumnIndex("current_index");
			int c6 = iH.getColumnIndex("background_color");
			int c7 = iH.getColumnIndex("type");
			int c8 = iH.getColumnIndex("name");
			int c9 = iH.getColumnIndex("modon");
			iH.bind(c1, s.is_preloaded());
			iH.bind(c2, s.getFlattened_path());
			iH.bind(c3, s.getBackground_path());
			iH.bind(c4, s.getThumbnail_path());
			iH.bind(c5, s.getCurrent_index());
			iH.bind(c6, s.getBackground_color());
			iH.bind(c7, s.getType());
			iH.bind(c8, s.getName());
			iH.bind(c9, s.getModon());
			iH.execute();
		}

		iH.close();
		dbf.getDatabase().setTransactionSuccessful();
		dbf.getDatabase().endTransaction();
		dbf.close();	



		// Written last, so an exception earlier leaves the flag unset and the update task tries
		// again on a later launch.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("templates_for_1.5_added", true).commit();
	}

	private void add1_8templates() {
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(this);
		dbf.openDataBase();	

		// 12 more templates, 5 of type 3 and 7 of type 2, each with background -1.
		ArrayList<SavedSketch> newSketches = new ArrayList<SavedSketch>();
		newSketches.add(new SavedSketch(true, "preloaded_chinese_fireworks_sms", "preloaded_chinese_fireworks_sms", "preloaded_chinese_fireworks_sms_thumb", -1, -1, 3, "SMS-Fireworks", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_christmas_flower", "preloaded_christmas_flower", "preloaded_christmas_flower_thumb", -1, -1, 2, "Christmas Flower", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_dragon", "preloaded_dragon", "preloaded_dragon_thumb", -1, -1, 2, "Dragon", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_gift", "preloaded_gift", "preloaded_gift_thumb", -1, -1, 2, "Gift", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_holiday_happyholidays_sms", "preloaded_holiday_happyholidays_sms", "preloaded_holiday_happyholidays_sms_thumb", -1, -1, 3, "SMS-Happy Holidays", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_holiday_ornaments_sms", "preloaded_holiday_ornaments_sms", "preloaded_holiday_ornaments_sms_thumb", -1, -1, 3, "SMS-Ornaments", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_holiday_snowman_sms", "preloaded_holiday_snowman_sms", "preloaded_holiday_snowman_sms_thumb", -1, -1, 3, "SMS-Snowman", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_holiday_stars_sms", "preloaded_holiday_stars_sms", "preloaded_holiday_stars_sms_thumb", -1, -1, 3, "SMS-Holiday Stars", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_reindeer", "preloaded_reindeer", "preloaded_reindeer_thumb", -1, -1, 2, "Reindeer", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_snowman", "preloaded_snowman", "preloaded_snowman_thumb", -1, -1, 2, "Snowman", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_tree1", "preloaded_tree1", "preloaded_tree1_thumb", -1, -1, 2, "Christmas Tree", 1333500014000L));
		newSketches.add(new SavedSketch(true, "preloaded_wreath", "preloaded_wreath", "preloaded_wreath_thumb", -1, -1, 2, "Wreath", 1333500014000L));

		dbf.getDatabase().beginTransaction();
		DatabaseUtils.InsertHelper iH = new DatabaseUtils.InsertHelper(dbf.getDatabase(), SavedSketchDAO.TABLE_NAME);
		for (SavedSketch s: newSketches) {
			iH.prepareForInsert();
			int c1 = iH.getColumnIndex("is_preloaded");
			int c2 = iH.getColumnIndex("flattened_path");
			int c3 = iH.getColumnIndex("background_path");
			int c4 = iH.getColumnIndex("thumbnail_path");
			int c5 = iH.getColumnIndex("current_index");
			int c6 = iH.getColumnIndex("background_color");
			int c7 = iH.getColumnIndex("type");
			int c8 = iH.getColumnIndex("name");
			int c9 = iH.getColumnIndex("modon");
			iH.bind(c1, s.is_preloaded());
			iH.bind(c2, s.getFlattened_path());
			iH.bind(c3, s.getBackground_path());
			iH.bind(c4, s.getThumbnail_path());
			iH.bind(c5, s.getCurrent_index());
			iH.bind(c6, s.getBackground_color());
			iH.bind(c7, s.getType());
			iH.bind(c8, s.getName());
			iH.bind(c9, s.getModon());
			iH.execute();
		}

		iH.close();
		dbf.getDatabase().setTransactionSuccessful();
		dbf.getDatabase().endTransaction();
		dbf.close();	

		// Replace preloaded template names with their localized string resources
			SavedSketch[] arrayPreloaded = SavedSketchDAO.getAllPreloadedSketches(context);
			// Every preloaded name, old or new, is replaced by a string resource named
			// preloaded_sketch_ plus the name with hyphens and spaces turned into underscores.
			// Example: SMS-Happy Holidays looks up preloaded_sketch_SMS_Happy_Holidays. A missing
			// resource gives id 0, getString throws, and the flag below stays unset.
			for (int i = 0; i < arrayPreloaded.length; i++) {
				SavedSketch tempSketch = arrayPreloaded[i];
				String newName = tempSketch.getName();
				newName = newName.replace("-", "_");
				newName = newName.replace(" ", "_");
				int resID = getResources().getIdentifier("preloaded_sketch_" + newName, "string", this.getPackageName());
				tempSketch.setName(getResources().getString(resID));

				SavedSketchDAO.updatePreloadedSketchName(context, tempSketch);
			}
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("templates_for_1.8_added", true).commit();
	}

	/**
	 * Recreates saved_sketch when it is missing and seeds it again. Order matters: the originals
	 * must exist before add1_5templates retypes ids below 6, and add1_8templates binds the type
	 * column that add1_5templates adds.
	 */
	private void rebuildSharedSketchTable()
	{
		SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(this);
		dbf.openDataBase();	
		FlurryAgent.logEvent("Rebuilding_Saved_Sketch");
		StringBuilder qry = new StringBuilder();
		qry.append("CREATE TABLE IF NOT EXISTS saved_sketch (")
		.append("is_preloaded TEXT, ")
		.append("flattened_path TEXT, ")
		.append("background_path TEXT, ")
		.append("thumbnail_path TEXT, ")
		.append("current_index NUMERIC, ")
		.append("background_color NUMERIC, ")
		.append("_id INTEGER PRIMARY KEY, ")
		.append("name TEXT, ")
		.append("modon NUMERIC);");
		dbf.execute_sql(qry.toString());
		dbf.close();	

		// Shared preference to only do this once	
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
		// Set before seeding, so this table check is not repeated even if a seeding step throws.
		sharedPrefs.edit().putBoolean("check_saved_sketch_table_exists", true).commit();	
		add_original_templates();
		add1_5templates();
		add1_8templates();
		fixPreloadedPigPuzzleProblem();
	}



	/**
	 * Renames the preloaded row whose flattened path is preloaded_puzzle to "Puzzle";
	 * add1_5templates inserts it under the name Pig. Nothing happens when the row is absent.
	 */
	private void fixPreloadedPigPuzzleProblem() {
		SavedSketch s = SavedSketchDAO.getByFlattenedPath(context, "preloaded_puzzle");
		if (s != null) {
			s.setName("Puzzle");
			SavedSketchDAO.updatePreloadedSketchName(context, s);		
		}		
	}

	/**
	 * Delay in ms between replayed objects; 1000 when never set.
	 */
	public int getReplaySpeed() {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("replaySpeed", 1000);
	}

	/**
	 * Persists the value and updates the field that the replay loop reads.
	 */
	public void setReplaySpeed(int newReplaySpeed) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("replaySpeed", newReplaySpeed).commit();
		this.replaySpeed = newReplaySpeed;
	}

	/**
	 * Runs each one-time migration behind a progress dialog. Every step has its own try block and
	 * its own preference flag, so a failed step is skipped without blocking the others and runs
	 * again on a later launch.
	 */
	class PerformDatabaseUpdatesTask extends
	AsyncTask<Void, Void, Void> {

		private ProgressDialog prog;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prog != null)
				if (prog.isShowing())
					prog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (prog != null) 
				if (prog.isShowing()) 
					prog.dismiss();
			// Starts the ad countdown only after migrations finish, so it does not run while the
			// progress dialog is up, and only if a menu choice has not started one meanwhile.
			if (appSingleton.getAppMode() == 1 && !adThreadIsRunning) RunAdThread();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (prog == null)
				prog = new ProgressDialog(context);
			prog.setProgress(0);
			prog.setTitle(R.string.loading_title);
			prog.setMessage(context.getString(R.string.loading_text));
			prog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Only do this once
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				// Adds rotate_angle only when the column is missing, so a rerun after a partial
				// failure does not repeat the ALTER.
				if (!sharedPrefs.getBoolean("rotate_col_added", false)) {
					// Database changes
					SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(SketchPadActivity.this);
					dbf.openDataBase();
					if (!dbf.columnExists(context, "rotate_angle", "saved_sketch_draw_object")) {
						String qry = "ALTER TABLE saved_sketch_draw_object ADD COLUMN rotate_angle NUMERIC;";
						dbf.execute_sql(qry);	
					}
					dbf.close();
					sharedPrefs.edit().putBoolean("rotate_col_added", true).commit();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}


			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				Calendar cal = Calendar.getInstance();
				Date dt = cal.getTime();
				String date = dt.toLocaleString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				// The first-use date is written once; the last-use date on every run of this task.
				if (!sharedPrefs.getBoolean("first_use_date_flag", false))
					editor.putString("first_use_date", date).commit();
				editor.putBoolean("first_use_date_flag", true).commit();
				editor.putString("last_use_date", date).commit();
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}

			// Only do this once
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				// This step can also run from rebuildSharedSketchTable on the UI thread; the
				// shared flag keeps a successful run from being repeated here.
				if (!sharedPrefs.getBoolean("templates_for_1.5_added", false)) {
					// Database changes
					add1_5templates();
					fixPreloadedPigPuzzleProblem();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}

			// Only do this once
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				if (!sharedPrefs.getBoolean("templates_for_1.8_added", false)) {
					// Database changes
					add1_8templates();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				// Creates saved_sketch_stamp if it is absent, so a rerun changes nothing.
				if (!sharedPrefs.getBoolean("created_stamp_table", false)) {
					SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(SketchPadActivity.this);
					dbf.openDataBase();
					String qry = "CREATE TABLE IF NOT EXISTS saved_sketch_stamp (_id INTEGER PRIMARY KEY, res_id NUMERIC, left NUMERIC, top NUMERIC, right NUMERIC, bottom NUMERIC);";
					dbf.execute_sql(qry);
					dbf.close();
					PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("created_stamp_table", true).commit();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}

			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				if (!sharedPrefs.getBoolean("fixedPigProblem", false)) {
					fixPreloadedPigPuzzleProblem();
					sharedPrefs.edit().putBoolean("fixedPigProblem", true).commit();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}
			
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				// Adds brush_type to both the saved and the temp draw-object tables, each only if
				// missing, and sets existing rows to 0.
				if (!sharedPrefs.getBoolean("addingBrushType", false)) {
					// Database changes
					SqliteDatabaseHelper dbf = new SqliteDatabaseHelper(SketchPadActivity.this);
					dbf.openDataBase();
					if (!dbf.columnExists(context, "brush_type", "saved_sketch_draw_object")) {
						String qry = "ALTER TABLE saved_sketch_draw_object ADD COLUMN brush_type NUMERIC;";
						dbf.execute_sql(qry);
						qry = "UPDATE saved_sketch_draw_object set brush_type = 0.0";
						dbf.execute_sql(qry);
					}
					if (!dbf.columnExists(context, "brush_type", "temp_saved_sketch_draw_object")) {
						String qry = "ALTER TABLE temp_saved_sketch_draw_object ADD COLUMN brush_type NUMERIC;";
						dbf.execute_sql(qry);
						qry = "UPDATE temp_saved_sketch_draw_object set brush_type = 0.0";
						dbf.execute_sql(qry);
					}
					dbf.close();
					sharedPrefs.edit().putBoolean("addingBrushType", true).commit();
				}
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}
			
			try {
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);	
				// Creates user_info with one row: an encrypted random UUID and an encrypted
				// lock-status string. The flag is written after the if, so it is set whenever this
				// block ends without an exception.
				if (!sharedPrefs.getBoolean("user_table_added", false)) {
					SqliteDatabaseHelper db = new SqliteDatabaseHelper(SketchPadActivity.this);		
					db.openDataBase();
					// One transaction, so onCreate's isUnlocked never sees the table without its row.
					db.getDatabase().beginTransaction();
					String qry = "CREATE TABLE IF NOT EXISTS user_info (_id INTEGER PRIMARY KEY, identifier Text, ulock text);";
					db.execute_sql(qry);
					String uuid = EncryptionUtil.EncryptStringToString(UUID.randomUUID().toString());
					qry = "Insert into user_info (identifier, ulock) values ('" + uuid + "', '" + EncryptionUtil.EncryptStringToString("not unlocked") + "')";
					db.execute_sql(qry);
					db.getDatabase().setTransactionSuccessful();
					db.getDatabase().endTransaction();
					db.close();
				}
				PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("user_table_added", true).commit();				
			} catch(Exception ex) {
				System.out.print(ex.toString());
			}
			return null;
		}
	}

	/**
	 * Reads one sketch by name. In sketch mode it rebuilds the list of paint objects from the
	 * stored rows, plus an optional background image. In background mode it only decodes one
	 * image.
	 */
	class LoadSketchTask extends AsyncTask<LoadSketchTaskParams, Void, LoadSketchTaskResult> {

		private ProgressDialog prog;
		/**
		 * Set in doInBackground and read in onPostExecute. If the failure happens before the mode
		 * is read, loadAsBackground stays true and the error toast comes from the background
		 * branch.
		 */
		private String fileName;
		private boolean loadAsBackground = true;

		@Override
		protected LoadSketchTaskResult doInBackground(LoadSketchTaskParams... params) {
			LoadSketchTaskResult result;
			try {
				fileName = params[0].getName();
				loadAsBackground = params[0].isLoadAsBackground();
				SavedSketch sketch = SavedSketchDAO.getByName(context, fileName);
				AppSingleton app = AppSingleton.getInstance();
				// Stored in AppSingleton before either branch runs, whichever mode was chosen.
				app.setLoadBgColor(sketch.getBackground_color());
				if (!loadAsBackground) {
					List<SavedSketchDrawObject> objs = SavedSketchDrawObjectDAO.getAllForSavedSketch(
							context, sketch);
					ArrayList<SketchPadPaintDrawObject> conv = new ArrayList<SketchPadPaintDrawObject>();
					int i = 0;
					// Background color in force for each object. It starts white and changes at
					// each fill object. Example: draw, fill red, line gives the draw white and the
					// line red.
					int curBgColor = Color.WHITE;
					try {
						for (i = 0; i < objs.size(); i++) {
							float rotateAngle = objs.get(i).getRotate_angle();
							// A fresh Paint for each object. Cap, join and style come from stored
							// names: null or blank leaves the Paint default, and any unknown name
							// falls to SQUARE, MITER or STROKE.
							Paint mPaint = new Paint();
							mPaint.setAntiAlias(true);
							mPaint.setDither(true);

							mPaint.setColor(objs.get(i).getPaint_color());
							mPaint.setStrokeWidth(objs.get(i).getPaint_width());
							mPaint.setTextSize(objs.get(i).getPaint_text_size());

							if (objs.get(i).getPaint_cap() != null
									&& !objs.get(i).getPaint_cap().trim().equals("")) {
								if (objs.get(i).getPaint_cap().trim().equals("BUTT"))
									mPaint.setStrokeCap(Paint.Cap.BUTT);
								else if (objs.get(i).getPaint_cap().trim().equals("ROUND"))
									mPaint.setStrokeCap(Paint.Cap.ROUND);
								else
									mPaint.setStrokeCap(Paint.Cap.SQUARE);
							}
							if (objs.get(i).getPaint_join() != null
									&& !objs.get(i).getPaint_join().trim().equals("")) {
								if (objs.get(i).getPaint_join().trim().equals("BEVEL"))
									mPaint.setStrokeJoin(Paint.Join.BEVEL);
								else if (objs.get(i).getPaint_join().trim().equals("ROUND"))
									mPaint.setStrokeJoin(Paint.Join.ROUND);
								else
									mPaint.setStrokeJoin(Paint.Join.MITER);
							}

							if (objs.get(i).getPaint_style() != null
									&& !objs.get(i).getPaint_style().trim().equals("")) {
								if (objs.get(i).getPaint_style().trim().equals("FILL"))
									mPaint.setStyle(Paint.Style.FILL);
								else if (objs.get(i).getPaint_style().trim().equals("FILL_AND_STROKE"))
									mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
								else
									mPaint.setStyle(Paint.Style.STROKE);
							}
							switch (objs.get(i).getMode()) {
							case SavedSketchDrawObject.MODE_DRAW_NEON:
							case SavedSketchDrawObject.MODE_DRAW:
								// Each mode loads its geometry from its own DAO by object_id.
								SavedSketchPath mPath = SavedSketchPathDAO.getById(context, objs.get(i)
										.getObject_id());
								SketchPadPaintPath path = new SketchPadPaintPath(mPath.toPath(context),
										mPath.toPath(context).getPathPoints());
								conv.add(new SketchPadPaintDrawObject(path, objs.get(i).getMode(),
										mPaint, curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_ERASE:
								SavedSketchPath mErasePath = SavedSketchPathDAO.getById(context, objs
										.get(i).getObject_id());
								SketchPadPaintPath erasePath = new SketchPadPaintPath(mErasePath
										.toPath(context), mErasePath.toPath(context).getPathPoints());
								// Erase strokes clear pixels, using alpha 155 with the CLEAR
								// transfer mode.
								mPaint.setAlpha(155);
								mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
								conv.add(new SketchPadPaintDrawObject(erasePath, objs.get(i).getMode(),
										mPaint, curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_LINE:
							case SavedSketchDrawObject.MODE_LINE_NEON:
								SavedSketchLine mLine = SavedSketchLineDAO.getById(context, objs.get(i)
										.getObject_id());
								SketchPadPaintLine line = new SketchPadPaintLine(mLine.getStartX(),
										mLine.getStartY(), mLine.getStopX(), mLine.getStopY());
								conv.add(new SketchPadPaintDrawObject(line, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_RECT_NEON:
							case SavedSketchDrawObject.MODE_FILLED_RECT_NEON:
							case SavedSketchDrawObject.MODE_RECT:
							case SavedSketchDrawObject.MODE_FILLED_RECT:
								SavedSketchRect mRect = SavedSketchRectDAO.getById(context, objs.get(i)
										.getObject_id());
								SketchPadPaintRect rect = new SketchPadPaintRect(mRect.getLeft(),
										mRect.getTop(), mRect.getRight(), mRect.getBottom());
								conv.add(new SketchPadPaintDrawObject(rect, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_OVAL_NEON:
							case SavedSketchDrawObject.MODE_FILLED_OVAL_NEON:
							case SavedSketchDrawObject.MODE_OVAL:
							case SavedSketchDrawObject.MODE_FILLED_OVAL:
								SavedSketchOval mOval = SavedSketchOvalDAO.getById(context, objs.get(i)
										.getObject_id());
								// Stored as a start point plus width and height, turned here into
								// a RectF.
								SketchPadPaintOval oval = new SketchPadPaintOval(new RectF(mOval
										.getStartX(), mOval.getStartY(), mOval.getStartX()
										+ mOval.getWidth(), mOval.getStartY() + mOval.getHeight()));
								conv.add(new SketchPadPaintDrawObject(oval, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_TEXT:
								SavedSketchText mText = SavedSketchTextDAO.getById(context, objs.get(i)
										.getObject_id());
								SketchPadPaintText text = new SketchPadPaintText(mText.getLeft(), mText
										.getTop(), mText.getRight(), mText.getBottom(), mText.getText());
								conv.add(new SketchPadPaintDrawObject(text, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_FLOOD:
								SavedSketchFlood mFlood = SavedSketchFloodDAO.getById(context, objs
										.get(i).getObject_id());
								SketchPadPaintFlood flood = new SketchPadPaintFlood(null, mFlood.getX(),
										mFlood.getY());
								conv.add(new SketchPadPaintDrawObject(flood, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_STAMP:
								SavedSketchStamp mStamp = SavedSketchStampDAO.getById(context, objs.get(i)
										.getObject_id());
								SketchPadPaintStamp stamp = new SketchPadPaintStamp(mStamp.getRes_id(),
										mStamp.getLeft(), mStamp.getTop(), mStamp.getRight(), mStamp
												.getBottom());
								conv.add(new SketchPadPaintDrawObject(stamp, objs.get(i).getMode(), mPaint,
										curBgColor, rotateAngle, objs.get(i).getBrush_type()));
								break;
							case SavedSketchDrawObject.MODE_FILL:
								// Fill objects carry no geometry or paint; their color becomes the
								// background for every later object and is stored as this object's
								// bgColor.
								curBgColor = objs.get(i).getPaint_color();
								conv.add(new SketchPadPaintDrawObject(null, objs.get(i).getMode(), null,
										objs.get(i).getPaint_color(), rotateAngle, objs.get(i).getBrush_type()));
								break;
							default:
								break;
							}
						}
					} catch (Exception ex) {
						throw ex;
					}
					// The code comes from SaveSketchTaskResult; onPostExecute looks only at
					// isSuccess.
					result = new LoadSketchTaskResult();
					result.setSuccess(true);
					result.setMessage("");
					result.setResultCode(SaveSketchTaskResult.RESULT_SUCCESS);
					result.setCurrentIndex(sketch.getCurrent_index());
					result.setConvertedList(conv);
					Bitmap bmp = null;
					// User sketches take an optional background file, and failures are ignored so
					// the sketch still loads. Preloaded ones name a drawable resource.
					if (!sketch.is_preloaded()) {
						try {
							if (sketch.getBackground_path() != null
									&& !sketch.getBackground_path().trim().equals("")) {

								bmp = PhotoUtil.decodeFile(context, new File(sketch
										.getBackground_path()), sketchPadControl.getSketchPadWidth(),
										sketchPadControl.getSketchPadHeight(),
										false);
							}
						} catch (Exception ex) {

						}
					} else {
						int resID = getResources().getIdentifier(
								"com.lanravik.artstudio:drawable/" + sketch.getBackground_path(), null,
								null);
						bmp = BitmapFactory.decodeResource(context.getResources(), resID);
					}
					result.setBackgroundImage(bmp);
				} else {
					Bitmap bmp;
					// Background mode uses the template drawable for preloaded sketches and the
					// flattened full image for user sketches.
					if (sketch.is_preloaded()) {
						int resID = getResources().getIdentifier(
								"com.lanravik.artstudio:drawable/" + sketch.getBackground_path(), null,
								null);
						bmp = BitmapFactory.decodeResource(context.getResources(), resID);
					} else {
						bmp = PhotoUtil.decodeFile(context, new File(sketch
								.getFlattened_path()), sketchPadControl.getSketchPadWidth(),
								sketchPadControl.getSketchPadHeight(),
								false);
					}
					result = new LoadSketchTaskResult();
					result.setSuccess(true);
					result.setMessage("");
					result.setResultCode(SaveSketchTaskResult.RESULT_SUCCESS);
					result.setCurrentIndex(sketch.getCurrent_index());
					result.setConvertedList(null);
					result.setBackgroundImage(bmp);
				}
			} catch (Exception ex) {
				result = new LoadSketchTaskResult();
				result.setSuccess(false);
				result
				.setMessage(String.format(context.getString(R.string.error), ex.toString()));
				result.setResultCode(SaveSketchTaskResult.RESULT_FAILURE);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prog != null)
				if (prog.isShowing())
					prog.dismiss();
		}

		@Override
		protected void onPostExecute(LoadSketchTaskResult result) {
			super.onPostExecute(result);
			if (prog != null) 
				if (prog.isShowing()) 
					prog.dismiss();
			// Loading as a sketch makes its name the default for the next save; a background load
			// leaves saveName alone.
			if (!loadAsBackground) {
				if (fileName != null && !fileName.trim().equals(""))
					saveName = fileName;
				if (result.isSuccess()) {
					// The setter that takes an image is used only when a background was decoded.
					if (result.getBackgroundImage() != null)
						sketchPadControl.setSketchPadPaintDrawObjectCache(result.getCurrentIndex(),
								result.getConvertedList(), result.getBackgroundImage());
					else
						sketchPadControl.setSketchPadPaintDrawObjectCache(result.getCurrentIndex(),
								result.getConvertedList());
				} else {
					Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				try {
					if (result.isSuccess()) {
						// The image is resized to the pad before it becomes the background. A
						// resize failure shows the error toast.
						sketchPadControl.setBackgroundBitmap(PhotoUtil.getResizedBitmap(result
								.getBackgroundImage(), sketchPadControl.getSketchPadWidth(),
								sketchPadControl.getSketchPadHeight()));
					} else {
						Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception ex) {
					Toast.makeText(
							context,
							String.format(context.getString(R.string.error), ex.toString()),
							Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (prog == null)
				prog = new ProgressDialog(context);
			prog.setProgress(0);
			prog.setTitle(R.string.loading_title);
			prog.setMessage(context.getString(R.string.loading_text));
			prog.show();
		}

	}

	/**
	 * Carries one sketch name and the load mode from the load dialog; LoadSketchTask reads only
	 * the first element.
	 */
	class LoadSketchTaskParams {

		private String name;
		private boolean loadAsBackground;

		/**
		 * 
		 * @param name
		 * @param loadAsBackground
		 *            - if true this will just use the sketch as a background
		 */
		public LoadSketchTaskParams(String name, boolean loadAsBackground) {
			this.name = name;
			this.loadAsBackground = loadAsBackground;

		}

		public boolean isLoadAsBackground() {
			return loadAsBackground;
		}

		public void setLoadAsBackground(boolean loadAsBackground) {
			this.loadAsBackground = loadAsBackground;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

	/**
	 * Outcome of LoadSketchTask; convertedList is null in background mode.
	 */
	class LoadSketchTaskResult {
		public static final int RESULT_SUCCESS = 2;
		public static final int RESULT_FAILURE = 1;
		private boolean success;
		private String message;
		private int resultCode;
		private ArrayList<SketchPadPaintDrawObject> convertedList;
		private int currentIndex;
		private Bitmap backgroundImage;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

		public ArrayList<SketchPadPaintDrawObject> getConvertedList() {
			return convertedList;
		}

		public void setConvertedList(ArrayList<SketchPadPaintDrawObject> arrayList) {
			this.convertedList = arrayList;
		}

		public int getCurrentIndex() {
			return currentIndex;
		}

		public void setCurrentIndex(int currentIndex) {
			this.currentIndex = currentIndex;
		}

		public Bitmap getBackgroundImage() {
			return backgroundImage;
		}

		public void setBackgroundImage(Bitmap bitmap) {
			this.backgroundImage = bitmap;
		}

	}

	/**
	 * Deletes one sketch with its objects in the background, then removes it from the picker.
	 */
	class DeleteSketchTask extends AsyncTask<SavedSketch, Integer, DeleteSketchResult> {

		private ProgressDialog prog;
		private CustomDialogImageSpinner<SavedSketchSpinnerObject> dialog;

		public DeleteSketchTask(CustomDialogImageSpinner<SavedSketchSpinnerObject> dialog) {
			this.dialog = dialog;
		}

		@Override
		protected DeleteSketchResult doInBackground(SavedSketch... params) {
			DeleteSketchResult result = new DeleteSketchResult();
			String message = "";
			int rows_affected = 0;
			// rows_affected stays 0 when no sketch was passed and becomes -1 when the delete
			// throws, which onPostExecute treats as the error case.
			if (params != null)
				if (params.length != 0)
					if (params[0] != null) {
						try {
							rows_affected = SavedSketchDAO.deleteCascading(context, SavedSketchDAO
									.getById(context, params[0].getId()));
						} catch (Exception e) {
							rows_affected = -1;
							message = e.toString();
						}
					}
			result.setRows_affected(rows_affected);
			result.setMessage(message);
			// Logged on every run, including one that deleted nothing.
			FlurryAgent.logEvent("Deleted Saved Sketch");
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prog != null && prog.isShowing()) {
				prog.dismiss();
			}
		}

		@Override
		protected void onPostExecute(DeleteSketchResult result) {
			super.onPostExecute(result);
			try {
				if (prog != null && prog.isShowing()) {
					prog.dismiss();
				}
				// Any other count, 0 included, shows the success toast with that count and removes
				// the item from the dialog. Exceptions here are swallowed.
				if (result.getRows_affected() == -1) {
					Toast.makeText(
							context,
							String.format(context.getString(R.string.error), result
									.getMessage()), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							String.format(context.getString(R.string.deleting_success), result
									.getRows_affected()), Toast.LENGTH_SHORT).show();
					dialog.removeItemAndReset();
				}
			} catch (Exception ex) {

			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (prog == null) {
				prog = new ProgressDialog(context);
			}
			prog.setProgress(0);
			prog.setTitle(R.string.deleting_title);
			prog.setMessage(context.getString(R.string.deleting_text));
			prog.show();
		}

	}

	/**
	 * rows_affected -1 marks a failure whose text is held in message.
	 */
	class DeleteSketchResult {
		private int rows_affected;
		private String message;

		public int getRows_affected() {
			return rows_affected;
		}

		public void setRows_affected(int rows_affected) {
			this.rows_affected = rows_affected;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}

	/**
	 * Saves under the typed name. An existing sketch with that name is deleted, with its objects,
	 * once the new one is stored, so the name stays unique and a failed save keeps the old one.
	 */
	class SaveSketchTask extends AsyncTask<String, Void, SaveSketchTaskResult> {

		private ProgressDialog prog;
		/**
		 * Public copy named after the sketch, set only when the export step gets that far;
		 * scanFile indexes it afterwards.
		 */
		File sdPhoto;

		@Override
		protected SaveSketchTaskResult doInBackground(String... params) {
			SaveSketchTaskResult result;
			try {
				// One UUID names all three internal files, so two saves under the same name never
				// share files.
				UUID sketch_uuid = UUID.randomUUID();
				ArrayList<SketchPadPaintDrawObject> cache = sketchPadControl.getUndoCache();
				// A null undo cache ends in the no-cache result, and nothing is written.
				if (cache != null) {
					// Looked up before the insert, because afterwards two rows would carry this
					// name.
					SavedSketch existing = SavedSketchDAO.getByName(context, params[0]);
					SavedSketch sketch = new SavedSketch();
					sketch.setBackground_color(sketchPadControl.getBackgroundColor());
					Bitmap mBgBit = sketchPadControl.getBackgroundBitmap();

					// Stored in the app's internal files directory; only the file name is kept in
					// the row.
					if (mBgBit != null) {											
							String filename = new StringBuilder().append(sketch_uuid.toString())
							.append("_background.jpg").toString();
							File bgImg = new File(context.getFilesDir(), filename);
							bgImg.createNewFile();
							FileOutputStream out;
							out = new FileOutputStream(bgImg);
							mBgBit.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();
							sketch.setBackground_path(filename);
							
						
					}
					sketch.setCurrent_index(sketchPadControl.getUndoIndex());
					sketch.setModon(java.util.Calendar.getInstance().getTimeInMillis());
					sketch.setName(params[0]);
					Bitmap mBitmap = sketchPadControl.getNewBitmapofCurrentBitmap();
					if (mBitmap != null) {
						// Thumbnail of the current picture with 200 passed as the size; the full
						// picture goes to <uuid>_flat.jpg. Both are JPEG at quality 100.
						Bitmap thumb = PhotoUtil.getResizedBitmap(mBitmap, 200);
						String filename = new StringBuilder().append(sketch_uuid.toString()).append(
								"_thumb.jpg").toString();
						File thumbImg = new File(context.getFilesDir(), filename);
						thumbImg.createNewFile();
						FileOutputStream out;
						out = new FileOutputStream(thumbImg);
						thumb.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.close();
						sketch.setThumbnail_path(filename);
						String filenameFlat = new StringBuilder().append(sketch_uuid.toString())
								.append("_flat.jpg").toString();
						File flatImg = new File(context.getFilesDir(), filenameFlat);
						flatImg.createNewFile();
						FileOutputStream outFlat = new FileOutputStream(flatImg);
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFlat);
						outFlat.close();
						sketch.setFlattened_path(filenameFlat);

						try {
							// Export the image to public external storage
							FindExternalStorageResult result1 = FindExternalStorage
									.findPublicPath(context);
							// Named after the sketch and replacing any older file of that name.
							// Failures here are ignored, so the save still completes.
							sdPhoto = new File(result1.getPath(), new StringBuilder().append(params[0])
									.append(".jpg").toString());
							if (sdPhoto.exists()) {
								sdPhoto.delete();
							}
							out = new FileOutputStream(sdPhoto);
							mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
							out.close();

							// The media-mounted broadcast and the later scanFile make the export
							// visible to galleries.
							sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
									+ Environment.getExternalStorageDirectory())));
						} catch (Exception ex) {

						}
					}
					// insert returns the row with its new id, and insertFromCache attaches every
					// object to that id.
					sketch = SavedSketchDAO.insert(context, sketch);
					SavedSketchDrawObjectDAO.insertFromCache(context, cache, sketch.getId());
					if (existing != null) {
						SavedSketchDAO.deleteCascading(context, existing);
					}

					if (sdPhoto != null) {
						scanFile(sdPhoto.getAbsolutePath());
					}

					result = new SaveSketchTaskResult();
					result.setSuccess(true);
					result.setMessage("");
					result.setResultCode(SaveSketchTaskResult.RESULT_SUCCESS);
				} else {
					result = new SaveSketchTaskResult();
					result.setSuccess(false);
					result.setMessage(context.getString(R.string.saving_no_cache));
					result.setResultCode(SaveSketchTaskResult.RESULT_NO_CACHE);
				}
			} catch (Exception ex) {
				result = new SaveSketchTaskResult();
				result.setSuccess(false);
				result
				.setMessage(String.format(context.getString(R.string.error), ex.toString()));
				result.setResultCode(SaveSketchTaskResult.RESULT_FAILURE);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prog != null)
				if (prog.isShowing())
					prog.dismiss();
		}

		@Override
		protected void onPostExecute(SaveSketchTaskResult result) {
			super.onPostExecute(result);
			if (prog != null) 
				if (prog.isShowing()) 
					prog.dismiss();
			// Shows the success toast, or the failure message.
			if (result.isSuccess())
				Toast.makeText(context, context.getString(R.string.saving_success),
						Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (prog == null)
				prog = new ProgressDialog(context);
			prog.setProgress(0);
			prog.setTitle(R.string.saving_title);
			prog.setMessage(context.getString(R.string.saving_text));
			prog.show();
		}

	}

	/**
	 * Writes the current picture to PenUp_flat.jpg in the cache directory, replacing any earlier
	 * one. Only a failure is reported, by toast.
	 */
	class SaveSketchToCacheTask extends AsyncTask<Void, Void, SaveSketchTaskResult> {

		private ProgressDialog prog;

		@Override
		protected SaveSketchTaskResult doInBackground(Void... params) {
			SaveSketchTaskResult result;
			try {
				SavedSketch sketch = new SavedSketch();
				sketch.setBackground_color(sketchPadControl.getBackgroundColor());
				Bitmap mBgBit = sketchPadControl.getNewBitmapofCurrentBitmap();
				if (mBgBit != null) {
						
							// The first call only tests that a picture exists; the image written
							// comes from this second call.
							Bitmap mBitmap = sketchPadControl.getNewBitmapofCurrentBitmap();												
							String filenameFlat = "PenUp_flat.jpg";
							File flatImg = new File(context.getCacheDir(), filenameFlat);
							if (flatImg.exists()) flatImg.delete();
							flatImg.createNewFile();
							FileOutputStream outFlat = new FileOutputStream(flatImg);
							mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outFlat);	
							outFlat.close();

					
					result = new SaveSketchTaskResult();
					result.setSuccess(true);
					result.setMessage("");
					result.setResultCode(SaveSketchTaskResult.RESULT_SUCCESS);
				} else {
					result = new SaveSketchTaskResult();
					result.setSuccess(false);
					result.setMessage(context.getString(R.string.saving_no_cache));
					result.setResultCode(SaveSketchTaskResult.RESULT_NO_CACHE);
				}
			} catch (Exception ex) {
				result = new SaveSketchTaskResult();
				result.setSuccess(false);
				result
				.setMessage(String.format(context.getString(R.string.error), ex.toString()));
				result.setResultCode(SaveSketchTaskResult.RESULT_FAILURE);
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (prog != null)
				if (prog.isShowing())
					prog.dismiss();
		}

		@Override
		protected void onPostExecute(SaveSketchTaskResult result) {
			super.onPostExecute(result);
			if (prog != null) 
				if (prog.isShowing()) 
					prog.dismiss();
			if (!result.isSuccess())
				Toast.makeText(context, result.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (prog == null)
				prog = new ProgressDialog(context);
			prog.setProgress(0);
			prog.setTitle(R.string.loading_title);
			prog.setMessage(context.getString(R.string.loading_text));
			prog.show();
		}

	}

	/**
	 * RESULT_NO_CACHE marks a save with no undo cache. SaveSketchTask, SaveSketchToCacheTask and
	 * LoadSketchTask all take their codes from here.
	 */
	class SaveSketchTaskResult {

		public static final int RESULT_SUCCESS = 3;
		public static final int RESULT_FAILURE = 2;
		public static final int RESULT_NO_CACHE = 1;
		private boolean success;
		private String message;
		private int resultCode;

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public int getResultCode() {
			return resultCode;
		}

		public void setResultCode(int resultCode) {
			this.resultCode = resultCode;
		}

	}
}
