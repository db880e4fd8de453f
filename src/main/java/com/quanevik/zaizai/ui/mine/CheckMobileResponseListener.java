/*
 * Closes the dialog, then picks one of three outcomes. A bad code or missing data toasts
 * resultDesc, and is_exist "1" toasts that the number is taken. Otherwise it opens
 * RegisterNextActivity with the number and typeFlag 101.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.CheckMobileBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 手机号没注册过才去收验证码
 */
class CheckMobileResponseListener implements Response.Listener<CheckMobileBean> {

	private final RegisterActivity activity;

	CheckMobileResponseListener(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(CheckMobileBean response) {
		activity.hideLoading();
		if (response.code != 100 || response.data == null) {
			UiUtils.showToast(activity, response.resultDesc);
		} else if ("1".equals(response.data.is_exist)) {
			UiUtils.showToast(activity, "该手机号已注册");
		} else {
			Intent intent = new Intent(activity, RegisterNextActivity.class);
			// The field is read when the reply arrives, so an edit made during the check is what
			// gets passed on.
			intent.putExtra("mobile", activity.phoneInput.getText().toString());
			intent.putExtra("typeFlag", 101);
			activity.startActivity(intent);
		}
	}
}
