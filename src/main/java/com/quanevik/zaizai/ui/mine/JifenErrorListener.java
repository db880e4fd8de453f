/*
 * Closes the dialog and clears the loading flag, so a later load-more can run. It also stops the
 * footer and toasts a network message.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanevik.zaizai.util.UiUtils;

class JifenErrorListener implements Response.ErrorListener {

	private final MyJifenActivity activity;

	JifenErrorListener(MyJifenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.hideLoading();
		activity.loading = false;
		activity.listView.stopLoadMore();
		UiUtils.showToast(activity, "网络不给力，请稍后重试");
	}
}
