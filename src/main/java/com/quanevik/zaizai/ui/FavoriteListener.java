/*
 * Toasts the server's resultDesc whatever the code, so success and failure differ only in that
 * text.
 */
package com.quanevik.zaizai.ui;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 收藏台词的结果
 */
class FavoriteListener implements Response.Listener<BaseBean> {

	private final WordsDetailActivity activity;

	FavoriteListener(WordsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseBean response) {
		UiUtils.showToast(activity, response.resultDesc);
	}
}
