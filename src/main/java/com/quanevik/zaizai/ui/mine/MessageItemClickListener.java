/*
 * Finds the tapped message after skipping header views and sends a mark-read request only when
 * is_read is 0. It opens the detail at once, without waiting for that reply.
 */
package com.quanevik.zaizai.ui.mine;

import android.view.View;
import android.widget.AdapterView;

import com.quanevik.zaizai.bean.MyMsgBean;

/**
 * 打开消息: 没读过的先标为已读
 */
class MessageItemClickListener implements AdapterView.OnItemClickListener {

	private final MyMsgActivity activity;

	MessageItemClickListener(MyMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyMsgBean bean = activity.messages.get(position - activity.listView.getHeaderViewsCount());
		if (bean.is_read == 0) {
			activity.markMessageRead(bean);
		}
		activity.startActivity(SystemMsgItemClickListener.detail(activity, bean));
	}
}
