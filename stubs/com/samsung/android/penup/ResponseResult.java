// Local stand-in for the PEN.UP SDK: the outcome of a request (a code and a message).
package com.samsung.android.penup;

public class ResponseResult {

	private final int mCode;
	private final String mMessage;

	public ResponseResult(int code, String message) {
		mCode = code;
		mMessage = message;
	}

	public boolean isSuccess() {
		return mCode >= 200 && mCode < 300;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}
}
