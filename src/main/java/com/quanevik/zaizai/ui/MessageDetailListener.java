/*
 * Stores showPage's result as pageDetail, which is null on failure, and sets the action bar title
 * from it only when a page loaded.
 */
package com.quanevik.zaizai.ui;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.H5pagedetailBean;

/**
 * 页面详情到了: 显示页面
 */
class MessageDetailListener implements Response.Listener<H5pagedetailBean> {

	private final WebViewMessageActivity activity;

	MessageDetailListener(WebViewMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(H5pagedetailBean response) {
		activity.pageDetail = activity.showPage(response);
		if (activity.pageDetail != null) {
			activity.actionBar.setTitle(activity.pageDetail.title);
		}
	}
}
