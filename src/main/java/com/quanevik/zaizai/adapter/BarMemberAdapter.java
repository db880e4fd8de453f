/*
 * Renders a bar's member list, showing each UserBean's avatar, nickname and a role label derived
 * from identify_type. The adapter keeps the caller's list by reference and recycles rows through a
 * ViewHolder stored in the view tag.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.cache.CacheManager;
import com.quanevik.zaizai.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 玩剧吧成员列表adapter
 * 
 */
public class BarMemberAdapter extends BaseAdapter {

	private Context context;

	private List<UserBean> userBeans = new ArrayList<>();

	public BarMemberAdapter(Context context, List<UserBean> userBeans) {
		this.context = context;
		this.userBeans = userBeans;
	}

	@Override
	public int getCount() {
		return userBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return userBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// The row is inflated and the holder built only when the list view has no recycled row to
		// hand back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bar_member_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.user_icon = (RoundImageView) convertView
					.findViewById(R.id.bar_member_icon);
			viewHolder.user_name = (TextView) convertView
					.findViewById(R.id.member_name_tv);
			viewHolder.user_job = (TextView) convertView
					.findViewById(R.id.member_job_tv);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		UserBean userBean = userBeans.get(position);
		// Every branch sets the label's visibility, so a recycled row that showed a role is hidden
		// again for a type-0 member. Type 1 shows 大管家, and any other non-zero value, negatives
		// included, shows 管理员.
		if (userBean.identify_type == 0) {
			viewHolder.user_job.setVisibility(View.GONE);
		} else if (userBean.identify_type == 1) {
			viewHolder.user_job.setVisibility(View.VISIBLE);
			viewHolder.user_job.setText("大管家");
		} else {
			viewHolder.user_job.setVisibility(View.VISIBLE);
			viewHolder.user_job.setText("管理员");
		}
		viewHolder.user_name.setText(userBean.nick_name);
		// The avatar is loaded by URL through CacheManager, with note_user_icon passed as the
		// drawable argument.
		CacheManager.getInstance().getNetworkImage(userBean.icon_url,
				viewHolder.user_icon, R.drawable.note_user_icon);

		return convertView;
	}

	class ViewHolder {
		RoundImageView user_icon;
		TextView user_name;
		TextView user_job;

	}

}
