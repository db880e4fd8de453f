/*
 * Ends the loading state first on every reply, including bad codes and missing data. state 1 is
 * the first page, which replaces the items, and later pages append. The adapter is made once and
 * then only notified.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.adapter.MyJifenAdapter;
import com.quanevik.zaizai.bean.MyJifenBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 一页账单: 第一页先清空; 不满一页就没有更多了
 */
class JifenResponseListener implements Response.Listener<MyJifenBean> {

	private final MyJifenActivity activity;

	JifenResponseListener(MyJifenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MyJifenBean response) {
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
			activity.adapter = new MyJifenAdapter(activity, activity.items);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// 20 or more entries keep load-more on, and 19 turns it off as the last page.
		activity.listView.setPullLoadEnable(response.data.charge_log.size() >= 20);
	}
}
