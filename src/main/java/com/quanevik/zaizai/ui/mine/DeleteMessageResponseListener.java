/*
 * Always closes the dialog and toasts resultDesc. On code 100 it resets the page counter state to
 * 0 before calling loadNextPage.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 删掉了就从第一页重新载入
 */
class DeleteMessageResponseListener implements Response.Listener<BaseBean> {

	private final MyMsgActivity activity;

	DeleteMessageResponseListener(MyMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseBean response) {
		activity.hideLoading();
		UiUtils.showToast(activity, response.resultDesc);
		if (response.code == 100) {
			activity.state = 0;
			activity.loadNextPage();
		}
	}
}
