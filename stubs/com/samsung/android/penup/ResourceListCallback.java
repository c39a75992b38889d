// Local stand-in for the PEN.UP SDK: answer to a request for one page of a list;
// nextPageToken is null on the last page.
package com.samsung.android.penup;

import java.util.List;

public interface ResourceListCallback<T> {
	void onCompleted(ResponseResult responseResult, List<T> resources, String nextPageToken);
}
