/*
 * On code 100 it flips pageDetail.is_praise and rebuilds the menu. A non-empty reward prompt then
 * becomes the toast; otherwise resultDesc is shown, on failure too.
 */
package com.quanevik.zaizai.ui;

import android.text.TextUtils;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.ClickZanBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 赞 (再点取消) 了页面: 换图标, 有奖励时说奖励
 */
class PraiseListener implements Response.Listener<ClickZanBean> {

	private final WebViewDetailActivity activity;

	PraiseListener(WebViewDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ClickZanBean response) {
		if (response.code == 100) {
			// Only "1" counts as praised, so "1" becomes "0" and anything else, null included,
			// becomes "1".
			activity.pageDetail.is_praise = "1".equals(activity.pageDetail.is_praise) ? "0" : "1";
			activity.invalidateOptionsMenu();
			if (!TextUtils.isEmpty(response.data.reward_info.reward_result_prompt)) {
				UiUtils.showToast(activity, response.data.reward_info.reward_result_prompt);
				return;
			}
		}
		UiUtils.showToast(activity, response.resultDesc);
	}
}
