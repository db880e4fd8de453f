/*
 * Backs the system notice list: each row shows a notice's text and formatted time, with a side
 * line, a text color and a see-all link that depend on whether the message was read. getView
 * inflates system_notice_item, keeps its views in a ViewHolder tag, and reads the MessageBean at
 * the position along with its nested ContentBean.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.ContentBean;
import com.quanevik.zaizai.bean.MessageBean;
import com.quanevik.zaizai.utils.TimeTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息－－系统通知适配器
 */
public class SystemNoticeAdapter extends BaseAdapter {
	
	/**
	 * Used to inflate rows and resolve color resources.
	 */
	private Context systemNoticeContext;
	private List<MessageBean> messageBeans = new ArrayList<>();

	
	public SystemNoticeAdapter(Context context , List<MessageBean> messageBeans){
		this.systemNoticeContext = context;
		this.messageBeans = messageBeans;
	}
	
	@Override
	public int getCount() {
		return messageBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return messageBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not read, so each call inflates a fresh row and starts from the layout's
		// own visibility and colors.
		View view = null;
		ViewHolder viewHolder;
		if(view == null){
			view = LayoutInflater.from(systemNoticeContext).inflate(R.layout.system_notice_item, parent,false);
			viewHolder = new ViewHolder();
			viewHolder.systemNotice_time = (TextView)view.findViewById(R.id.sysnotice_time_tv);
			viewHolder.systemNotice_content = (TextView)view.findViewById(R.id.sysnotice_content_tv);
			viewHolder.linear_isRead_short = (LinearLayout)view.findViewById(R.id.sysnotice_isread_short_ll);
			viewHolder.systemNotice_addAll = (TextView)view.findViewById(R.id.sysnotice_see_all);
			view.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MessageBean messageBean = messageBeans.get(position);
		ContentBean contentBean  = messageBean.content;
		// is_read equal to 0 counts as unread; any other value takes the read branch, which sets
		// the read line and color and leaves sysnotice_see_all as the layout defines it.
		if(messageBean.is_read == 0){  //未读
			viewHolder.linear_isRead_short.setBackgroundResource(R.drawable.unread_line_long);
			viewHolder.systemNotice_content.setTextColor(systemNoticeContext.getResources().getColor(R.color.tabbar_bg_color));
			viewHolder.systemNotice_addAll.setVisibility(View.VISIBLE);
		}else{     //已读
			viewHolder.linear_isRead_short.setBackgroundResource(R.drawable.read_line_long);
			viewHolder.systemNotice_content.setTextColor(systemNoticeContext.getResources().getColor(R.color.home_user_name_color));
		}
		// messageBean.content has to be non-null, or reading its text throws a
		// NullPointerException.
		viewHolder.systemNotice_content.setText(contentBean.content);
		viewHolder.systemNotice_time.setText(TimeTools.formartMessageTime3(messageBean.create_time));
		return view;
	}
	
	class ViewHolder{
		TextView systemNotice_time;
		TextView systemNotice_content;
		LinearLayout linear_isRead_short;
		TextView systemNotice_addAll;
	}

}
