/*
 * Toasts the server's text on every reply and closes the report screen only on code 100. Any other
 * code leaves it open with its input.
 */
package com.quanevik.zaizai.ui;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 举报发出去了: 提示, 成功就关掉
 */
class ReportSuccessListener implements Response.Listener<BaseBean> {

	private final ReportActivity activity;

	ReportSuccessListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseBean response) {
		UiUtils.showToast(activity, response.resultDesc);
		if (response.code == 100) {
			activity.finish();
		}
	}
}
