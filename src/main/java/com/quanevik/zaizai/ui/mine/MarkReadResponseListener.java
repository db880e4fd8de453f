/*
 * When mark-read succeeds it sets the captured bean's is_read to 1 and redraws the list. On
 * failure nothing changes, so the message stays unread.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.bean.MyMsgBean;

class MarkReadResponseListener implements Response.Listener<BaseBean> {

	private final MyMsgActivity activity;
	private final MyMsgBean bean;

	MarkReadResponseListener(MyMsgActivity activity, MyMsgBean bean) {
		this.activity = activity;
		this.bean = bean;
	}

	@Override
	public void onResponse(BaseBean response) {
		if (response.code == 100) {
			bean.is_read = 1;
			activity.adapter.notifyDataSetChanged();
		}
	}
}
