/*
 * On any request failure it closes the screen's loading dialog and shows a fixed network message.
 * The error itself is never inspected.
 */
package com.quanevik.zaizai.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanevik.zaizai.utils.AndroidUtils;

/**
 * Request failed: the screen stops loading and says so.
 */
public class ErrorCallback implements Response.ErrorListener {

	private final BaseActivity activity;

	public ErrorCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		AndroidUtils.toastTip(activity, "网络不给力，请稍后重试");
	}
}
