/*
 * Fills dialogue rows, each with a role label and the line's content.
 */
package com.quanevik.zaizai.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.MainTabsActivity;
import com.quanevik.zaizai.bean.WordsContentListBean;
import com.quanevik.zaizai.ui.BaseWordsActivity;

import java.util.ArrayList;

/**
 * 一帧的台词: 每句的角色和内容
 */
public class WordsAdapter extends BaseAdapter {

	private final BaseWordsActivity context;
	private final ArrayList<WordsContentListBean> list;

	public WordsAdapter(BaseWordsActivity context, ArrayList<WordsContentListBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with the activity's own LayoutInflater.
			convertView = context.getLayoutInflater().inflate(R.layout.item_words, parent, false);
		}
		WordsContentListBean line = list.get(position);
		// The line's own role_name comes first. Only when it is null is the name looked up in the
		// shared MainTabsActivity.roleMap by role_id.
		String role = line.role_name;
		if (role == null && MainTabsActivity.roleMap != null && MainTabsActivity.roleMap.containsKey(line.role_id)) {
			// If neither source gives a name, role stays null and setText(null) shows an empty
			// label. That also clears any name left on a recycled row.
			role = MainTabsActivity.roleMap.get(line.role_id).name;
		}
		((TextView) convertView.findViewById(R.id.text_role)).setText(role);
		((TextView) convertView.findViewById(R.id.text_content)).setText(line.content);
		return convertView;
	}
}
