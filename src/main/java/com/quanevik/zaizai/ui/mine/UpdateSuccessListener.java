/*
 * Handles a successful save of the nickname or signature. It writes the new value into the shared
 * current user, stores that user, shows the reward prompt or resultDesc, and finishes the edit
 * screen with RESULT_OK.
 */
package com.quanevik.zaizai.ui.mine;

import android.app.Activity;

import com.android.volley.Response;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.RewardBean;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.utils.DataPreferences;

/**
 * 昵称或签名保存成功: 记到当前用户, 关掉编辑页
 */
class UpdateSuccessListener implements Response.Listener<RewardBean> {

	private final CommonEditInfoActivity activity;
	private final String key;
	private final String value;

	UpdateSuccessListener(CommonEditInfoActivity activity, String key, String value) {
		this.activity = activity;
		this.key = key;
		this.value = value;
	}

	@Override
	public void onResponse(RewardBean response) {
		activity.hideLoading();
		if (response.code != 100) {
			UiUtils.showToast(activity, response.resultDesc);
			return;
		}
		// Any key other than "nick_name" is treated as the signature.
		if ("nick_name".equals(key)) {
			MyApplication.sUserInfo.nick_name = value;
		} else {
			MyApplication.sUserInfo.signature = value;
		}
		// saveUserInfo persists the object and points MyApplication.sUserInfo at it again, so
		// memory and storage stay the same.
		DataPreferences.saveUserInfo(activity, MyApplication.sUserInfo);
		String prompt = response.data == null ? null : response.data.reward_result_prompt;
		UiUtils.showToast(activity, prompt == null || prompt.isEmpty() ? response.resultDesc : prompt);
		// RESULT_OK tells the calling screen the value changed. A failed reply finishes nothing,
		// so the user can edit again.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
