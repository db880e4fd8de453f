/*
 * Handles the reset-password reply for RegisterNextActivity. It hides the loading view and always
 * shows the server's resultDesc, then calls onDataReady only for code 100.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 密码重置后回到登录
 */
class ResetPasswordResponseListener implements Response.Listener<BaseBean> {

	private final RegisterNextActivity activity;

	ResetPasswordResponseListener(RegisterNextActivity activity, String password) {
		this.activity = activity;
	}

	@Override
	public void onResponse(BaseBean response) {
		activity.hideLoading();
		UiUtils.showToast(activity, response.resultDesc);
		// On any other code the user stays on the page and can try again.
		if (response.code == 100) {
			activity.onDataReady();
		}
	}
}
