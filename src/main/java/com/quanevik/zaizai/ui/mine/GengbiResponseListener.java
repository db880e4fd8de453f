/*
 * Ends the loading state first on every reply, so a failure never leaves load-more blocked. On
 * success, state 1 replaces the items and later pages append; the adapter is made once, then only
 * notified.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.adapter.MyGengbiAdapter;
import com.quanevik.zaizai.bean.MyGengbiBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 一页账单: 第一页先清空; 不满一页就没有更多了
 */
class GengbiResponseListener implements Response.Listener<MyGengbiBean> {

	private final MyGengbiActivity activity;

	GengbiResponseListener(MyGengbiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MyGengbiBean response) {
		activity.hideLoading();
		activity.loading = false;
		activity.listView.stopLoadMore();
		if (response.code != 100 || response.data == null || response.data.charge_log == null) {
			UiUtils.showToast(activity, response.resultDesc);
			return;
		}
		if (activity.state == 1) {
			activity.items.clear();
		}
		activity.items.addAll(response.data.charge_log);
		if (activity.adapter == null) {
			activity.adapter = new MyGengbiAdapter(activity, activity.items);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// 20 or more entries keep pull-to-load on. For example, a page of 13 is the last one, so
		// it is turned off.
		activity.listView.setPullLoadEnable(response.data.charge_log.size() >= 20);
	}
}
