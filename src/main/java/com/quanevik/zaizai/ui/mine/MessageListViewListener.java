/*
 * Passes XListView pull events to MyMsgActivity. A refresh does nothing, and a load-more asks for
 * the next page only when no page is already loading.
 */
package com.quanevik.zaizai.ui.mine;

import com.quanevik.zaizai.widget.xlistview.XListView;

class MessageListViewListener implements XListView.IXListViewListener {

	private final MyMsgActivity activity;

	MessageListViewListener(MyMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!activity.loading) {
			// The flag is set before the request and cleared by the response and error listeners,
			// so the request is never sent twice.
			activity.loading = true;
			activity.loadNextPage();
		}
	}
}
