package com.solleza.sketchpad.Service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.content.Context;
import android.util.Log;

import com.lanravik.artstudio.R;

/**
 * Client of the T-shirt upload service, whose address is the upload_service_url setting.
 */
public class UploadService {

	private static final String TAG = "UploadService";

	/**
	 * POSTs the base64 picture as the plain-text request body. The service stores the picture and
	 * answers with the id it is stored under, which is returned; "" on any failure.
	 */
	public static String DDGetURLForDoodle(Context context, String base64) {
		HttpURLConnection connection = null;
		try {
			URL url = new URL(context.getString(R.string.upload_service_url));
			byte[] body = base64.getBytes(StandardCharsets.US_ASCII);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/plain; charset=US-ASCII");
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			// An error status makes getInputStream throw, which ends in "".
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int n;
				while ((n = in.read(buffer)) != -1)
					answer.write(buffer, 0, n);
				return answer.toString("UTF-8").trim();
			}
		} catch (IOException e) {
			Log.e(TAG, "Upload failed", e);
			return "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
