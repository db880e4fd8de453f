/*
 * An xUtils callback for the registration request from CompleteProfileActivity. It parses the raw
 * JSON string with Gson into a RegisterBean. Code 100 shows a prompt and moves to login. Any other
 * code, or a network failure, only shows a toast.
 */
package com.quanevik.zaizai.ui.mine;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quanevik.zaizai.bean.RegisterBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 注册结果: 成功后回到登录
 */
class RegisterCallback extends RequestCallBack<String> {

	private final CompleteProfileActivity activity;

	RegisterCallback(CompleteProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		activity.hideLoading();
		// The string is parsed here, on the callback, rather than by the request, so the field
		// names must match RegisterBean.
		RegisterBean bean = new Gson().fromJson(responseInfo.result, RegisterBean.class);
		if (bean.code == 100) {
			// The reward prompt is preferred. If data is null, or the prompt is null or empty,
			// resultDesc is shown instead.
			String prompt = bean.data == null ? null : bean.data.reward_result_prompt;
			UiUtils.showToast(activity, prompt == null || prompt.isEmpty() ? bean.resultDesc : prompt);
			activity.goToLogin();
		} else {
			UiUtils.showToast(activity, bean.resultDesc);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Both paths hide the loading view first, so a failure never leaves the spinner showing.
		activity.hideLoading();
		UiUtils.showToast(activity, "网络不给力，请稍后重试");
	}
}
