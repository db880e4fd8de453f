/*
 * Applies one page of messages to MyMsgActivity. It resets the loading state, checks the reply,
 * merges the page into the activity's shared message list, and creates the adapter on the first
 * page or refreshes it after that.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.adapter.MyMsgAdapter;
import com.quanevik.zaizai.bean.MyMsgBean;
import com.quanevik.zaizai.util.UiUtils;

/**
 * 一页消息: 第一页先清空; 不满一页就没有更多了
 */
class MessageListResponseListener implements Response.Listener<MyMsgBean> {

	private final MyMsgActivity activity;

	MessageListResponseListener(MyMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(MyMsgBean response) {
		activity.hideLoading();
		activity.loading = false;
		activity.listView.stopLoadMore();
		// A code other than 100, or missing data, only shows the server's text and leaves the list
		// as it was.
		if (response.code != 100 || response.data == null || response.data.messages == null) {
			UiUtils.showToast(activity, response.resultDesc);
			return;
		}
		if (activity.state == 1) {
			activity.messages.clear();
		}
		activity.messages.addAll(response.data.messages);
		// The adapter wraps the same messages list object, so later pages only need
		// notifyDataSetChanged.
		if (activity.adapter == null) {
			activity.adapter = new MyMsgAdapter(activity, activity.messages);
			activity.listView.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		// A page of 20 or more keeps pull-to-load on. For example, a page of 12 turns it off.
		activity.listView.setPullLoadEnable(response.data.messages.size() >= 20);
	}
}
