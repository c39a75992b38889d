package com.solleza.sketchpad.Service;

import android.content.Context;
import android.net.Uri;

import com.lanravik.artstudio.R;

/**
 * Addresses of the T-shirt web service, built from the settings in strings_service.xml.
 */
public class WebServiceConstants {

	/** The shirt page for a picture, from the id the upload service answered with. */
	public static String GetZazzleShirtURL(Context context, String uploadResult) {
		return context.getString(R.string.shirt_page_url) + Uri.encode(uploadResult);
	}
}
