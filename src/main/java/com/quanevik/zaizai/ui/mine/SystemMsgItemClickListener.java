/*
 * Opens the detail screen for a tapped system message. The static detail method builds the intent
 * from a message bean, so other screens can open the same page with the same extras.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevik.zaizai.bean.MyMsgBean;

class SystemMsgItemClickListener implements AdapterView.OnItemClickListener {

	private final SystemMsgActivity activity;

	SystemMsgItemClickListener(SystemMsgActivity activity) {
		this.activity = activity;
	}

	/** 消息详情页 */
	static Intent detail(Context context, MyMsgBean bean) {
		Intent intent = new Intent(context, MyMsgDetailActivity.class);
		// The extra keys must match what MyMsgDetailActivity reads. Only the title is fixed, and
		// the other extras are copied from the bean.
		intent.putExtra("title", "消息详情");
		intent.putExtra("content", bean.content);
		intent.putExtra("author", bean.message_source_user_name);
		intent.putExtra("icon_url", bean.icon_url);
		intent.putExtra("time", bean.create_time);
		intent.putExtra("user_message_id", bean.user_message_id);
		return intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The click position is used directly as an index into the activity's messages list.
		activity.startActivity(detail(activity, activity.messages.get(position)));
	}
}
