/*
 * The loading flag blocks a second request while one is in flight, and both reply listeners clear
 * it. Refresh does nothing.
 */
package com.quanevik.zaizai.ui.mine;

import com.quanevik.zaizai.widget.xlistview.XListView;

/**
 * 拉到底加载下一页
 */
class GengbiListViewListener implements XListView.IXListViewListener {

	private final MyGengbiActivity activity;

	GengbiListViewListener(MyGengbiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		if (!activity.loading) {
			activity.loading = true;
			activity.loadNextPage();
		}
	}
}
