/*
 * Keeps the password typed on the code screen until the verify reply arrives. Only code 100 with
 * data and is_verify "1" opens CompleteProfileActivity, with mobile, password and the server's
 * username; anything else toasts resultDesc.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.CheckVerifyBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 验证码对了, 去完善资料 (手机号, 密码, 服务器给的用户名)
 */
class CheckVerifyCodeResponseListener implements Response.Listener<CheckVerifyBean> {

	private final RegisterNextActivity activity;
	/**
	 * Taken when the request is made, not read from the screen when the reply comes.
	 */
	private final String password;

	CheckVerifyCodeResponseListener(RegisterNextActivity activity, String password) {
		this.activity = activity;
		this.password = password;
	}

	@Override
	public void onResponse(CheckVerifyBean response) {
		activity.hideLoading();
		if (response.code == 100 && response.data != null && "1".equals(response.data.is_verify)) {
			Intent intent = new Intent(activity, CompleteProfileActivity.class);
			intent.putExtra("mobile", activity.mobile);
			intent.putExtra("password", password);
			intent.putExtra("username", response.data.username);
			activity.startActivity(intent);
		} else {
			UiUtils.showToast(activity, response.resultDesc);
		}
	}
}
