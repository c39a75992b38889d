package com.solleza.sketchpad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.apptentive.android.sdk.ApptentiveActivity;
import com.solleza.sketchpad.util.FindExternalStorage;

import java.io.File;

/**
 * Activity with no layout that hands off straight to the camera app. On success it returns the
 * captured file's absolute path under "photo_path".
 */
public class TakePhotoActivity extends ApptentiveActivity {
	/**
	 * This shares the value 1 with the request code, but the two are unrelated. This one is sent
	 * as the RESULT_CODE_STR extra; the other identifies the camera request.
	 */
	public static final int RESULT_COULD_NOT_FIND_STORAGE = 1;
	private static final int REQUEST_CODE_GET_PHOTO_FROM_CAMERA = 1;
	private Context context;
	public static final String RESULT_CODE_STR = "result_take_photo";
	private Uri outputFileUri;
	private File rtnFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		String filePath = null;

		try {
			filePath = FindExternalStorage.findPublicPath(context).getPath();
		} catch (Exception ex) {
			// Looks like there is no external storage on this device...
		}
		if (filePath != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String tempFilename = "temp.jpg";

			// Every capture uses the same temp.jpg, so a new photo replaces the previous one.
			// Callers must copy the file if they need to keep it.
			rtnFile = new File(filePath, tempFilename);
			// A screen recreated while the camera is open keeps waiting for that camera's
			// result and its photo.
			if (savedInstanceState != null)
				return;

			// if it exists delete it to reuse the same file
			if (rtnFile.exists())
				rtnFile.delete();
			outputFileUri = Uri.fromFile(rtnFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, REQUEST_CODE_GET_PHOTO_FROM_CAMERA);
		} else {
			Intent i = getIntent();
			i.putExtra(RESULT_CODE_STR, RESULT_COULD_NOT_FIND_STORAGE);
			// A missing storage path is still reported as RESULT_OK, so callers must check the
			// RESULT_CODE_STR extra and not only the result code.
			setResult(RESULT_OK, i);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE_GET_PHOTO_FROM_CAMERA) {
				// Without a written photo (no file, or the empty one made for the camera) the
				// result carries no "photo_path".
				Intent i = getIntent();
				if (rtnFile.length() > 0)
					i.putExtra("photo_path", rtnFile.getAbsolutePath());
				setResult(RESULT_OK, i);
				finish();
			}
		} else {
			// Any result other than RESULT_OK, whatever the request code, ends this activity as
			// cancelled.
			Intent i = getIntent();
			i.putExtra(RESULT_CODE_STR, RESULT_CANCELED);
			setResult(RESULT_CANCELED, i);
			finish();
		}
	}
}
