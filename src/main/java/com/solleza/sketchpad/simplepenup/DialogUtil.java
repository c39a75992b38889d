package com.solleza.sketchpad.simplepenup;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.samsung.android.penup.ResponseResult;

/**
 * Alert dialogs for PEN.UP errors. The overloads that take a ProgressDialog close it first, since
 * callers hand over their still-open progress dialog when a request fails.
 */
public class DialogUtil {

	public static void showAlertDialog(Context context, ResponseResult result) {
		showAlertDialog(context, "Error", "Code: " + result.getCode() + "\n" + result.getMessage());
	}

	public static void showAlertDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	public static void showAlertDialog(Context context, ResponseResult result, ProgressDialog progressDialog) {
		progressDialog.dismiss();
		showAlertDialog(context, result);
	}

	public static void showAlertDialog(Context context, String title, String message, ProgressDialog progressDialog) {
		progressDialog.dismiss();
		showAlertDialog(context, title, message);
	}
}
