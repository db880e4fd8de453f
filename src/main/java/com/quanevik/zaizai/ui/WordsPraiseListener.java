/*
 * Like the page praise reply, but for the shown words. On code 100 it flips is_praise and rebuilds
 * the menu, and a non-empty reward prompt replaces resultDesc as the toast.
 */
package com.quanevik.zaizai.ui;

import android.text.TextUtils;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.ClickZanBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 赞 (再点取消) 了台词: 换图标, 有奖励时说奖励
 */
class WordsPraiseListener implements Response.Listener<ClickZanBean> {

	private final WordsDetailActivity activity;

	WordsPraiseListener(WordsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(ClickZanBean response) {
		if (response.code == 100) {
			// Only "1" reads as praised, so anything else, null included, becomes "1".
			activity.currentWords.is_praise = "1".equals(activity.currentWords.is_praise) ? "0" : "1";
			activity.invalidateOptionsMenu();
			if (!TextUtils.isEmpty(response.data.reward_info.reward_result_prompt)) {
				UiUtils.showToast(activity, response.data.reward_info.reward_result_prompt);
				return;
			}
		}
		UiUtils.showToast(activity, response.resultDesc);
	}
}
