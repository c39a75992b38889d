/*
 * Uploads a base64-encoded doodle in the background and then opens a view on a shirt URL built
 * from the service's answer. onPreExecute shows a non-cancelable progress dialog on the UI thread,
 * doInBackground makes the network call off it, and onPostExecute or onCancelled dismisses the
 * dialog again. An empty string is the one failure signal passed from the background step to the
 * result step.
 */
package com.solleza.sketchpad.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.lanravik.artstudio.R;
import com.solleza.sketchpad.Service.UploadService;
import com.solleza.sketchpad.Service.WebServiceConstants;
import com.solleza.sketchpad.util.NetworkUtil;

public class UploadDoodleForURLTask extends AsyncTask<Void, Void, String> {

	private ProgressDialog prog;
	private Context context;
	private String base64String;

	public UploadDoodleForURLTask(Context context, String base64String) {
		this.context = context;
		this.base64String = base64String;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (prog != null && prog.isShowing())
			prog.dismiss();

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (prog != null && prog.isShowing())
			prog.dismiss();

		// An empty result shows a toast instead of opening a view, whether it came from no
		// connection, a caught exception or the service itself.
		if (result.equals(""))
			Toast.makeText(context, R.string.preparing_failed, Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(WebServiceConstants.GetZazzleShirtURL(context, result)));
			context.startActivity(intent);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (prog == null)
			prog = new android.app.ProgressDialog(context);
		prog.setProgress(0);
		prog.setTitle(R.string.preparing_title);
		prog.setMessage(context.getString(R.string.preparing_text));
		prog.setCancelable(false);
		prog.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		String rtn = "";
		try {
			if (NetworkUtil.connected(context))
				rtn = UploadService.DDGetURLForDoodle(context, base64String);
		} catch (Exception ex) {
			// on failure the empty result is returned
		}
		return rtn;
	}
}
