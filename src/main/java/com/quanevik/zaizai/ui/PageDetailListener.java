/*
 * Keeps showPage's result, null on failure, as pageDetail, then invalidates the options menu so it
 * is rebuilt after pageDetail changes.
 */
package com.quanevik.zaizai.ui;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.H5pagedetailBean;

/**
 * 页面详情到了: 显示页面
 */
class PageDetailListener implements Response.Listener<H5pagedetailBean> {

	private final WebViewDetailActivity activity;

	PageDetailListener(WebViewDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(H5pagedetailBean response) {
		activity.pageDetail = activity.showPage(response);
		activity.invalidateOptionsMenu();
	}
}
