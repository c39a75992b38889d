// Local stand-in for the PEN.UP SDK: answer to a request for one resource.
package com.samsung.android.penup;

public interface ResourceCallback<T> {
	void onCompleted(ResponseResult responseResult, T resource);
}
