/*
 * Opens MyJifenDetailActivity for the tapped entry, passing its digest, charge_type, amount and
 * time as extras.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevik.zaizai.bean.MyJifenBean;

class JifenItemClickListener implements AdapterView.OnItemClickListener {

	private final MyJifenActivity activity;

	JifenItemClickListener(MyJifenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Header views are subtracted, so with one header, position 1 is items index 0.
		MyJifenBean bean = activity.items.get(position - activity.listView.getHeaderViewsCount());
		Intent intent = new Intent(activity, MyJifenDetailActivity.class);
		intent.putExtra("content", bean.digest);
		intent.putExtra("charge_type", bean.charge_type);
		intent.putExtra("amount", bean.amount);
		intent.putExtra("time", bean.time);
		activity.startActivity(intent);
	}
}
