/*
 * Fills message rows with a network avatar, the source user's name, the content and a formatted
 * creation time.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.MyMsgBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.utils.TimeTools;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;

/**
 * 我的消息 / 系统消息: 头像, 来源用户, 内容, 时间; 未读的内容加粗
 */
public class MyMsgAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyMsgBean> messages;

	public MyMsgAdapter(Context context, ArrayList<MyMsgBean> messages) {
		this.context = context;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.my_msg_item, parent, false);
		MyMsgBean bean = messages.get(position);
		// The avatar loads through the shared CacheManager, with default_avatar passed as the
		// fallback image.
		CacheManager.getInstance().getNetworkImage(bean.icon_url, (RoundImageView) view.findViewById(R.id.my_msg_icon),
				R.drawable.default_avatar);
		((TextView) view.findViewById(R.id.my_msg_name)).setText(bean.message_source_user_name);
		TextView content = (TextView) view.findViewById(R.id.my_msg_content);
		content.setText(bean.content);
		// An is_read of 0 means bold, and any other value means normal. Both cases are set
		// explicitly, so a recycled row that was bold goes back to normal when the new message has
		// been read.
		content.setTypeface(null, bean.is_read == 0 ? Typeface.BOLD : Typeface.NORMAL);
		((TextView) view.findViewById(R.id.my_msg_time)).setText(TimeTools.formartMessageTime3((int) bean.create_time));
		return view;
	}
}
