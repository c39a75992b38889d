package com.solleza.sketchpad.simplepenup;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

/**
 * Loads the image at the given URL (http, https or file) in the background, shows it in the
 * ImageView and then closes the progress dialog the caller handed over. If the image cannot be
 * loaded the ImageView is left as it is; the dialog is closed either way.
 */
public class DownloadResourceTask extends AsyncTask<String, Void, Bitmap> {

	private static final String TAG = "DownloadResourceTask";

	private ImageView imageView;
	private ProgressDialog progressDialog;

	public DownloadResourceTask(ImageView imageView, ProgressDialog progressDialog) {
		this.imageView = imageView;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Bitmap doInBackground(String... urls) {
		try (InputStream in = new URL(urls[0]).openStream()) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			Log.e(TAG, "Could not load " + urls[0], e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		progressDialog.dismiss();
	}
}
