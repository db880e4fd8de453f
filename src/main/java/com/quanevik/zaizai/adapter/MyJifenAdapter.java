/*
 * Fills ledger rows for the MyJifenBean list, using the same layout and the same sign rules as the
 * MyGengbiAdapter rows.
 */
package com.quanevik.zaizai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.MyJifenBean;
import com.quanevik.zaizai.utils.TimeTools;

import java.util.ArrayList;

/**
 * 账单记录: 摘要, 时间, 金额 (charge_type 1 充值为 +, 2 消费为 -)
 */
public class MyJifenAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyJifenBean> items;

	public MyJifenAdapter(Context context, ArrayList<MyJifenBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when there is nothing to reuse. Every field is set below, so
		// a recycled row keeps none of its old values.
		View view = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.my_ledger_item, parent, false);
		MyJifenBean bean = items.get(position);
		((TextView) view.findViewById(R.id.ledger_digest)).setText(bean.digest);
		((TextView) view.findViewById(R.id.ledger_time)).setText(TimeTools.formartMessageTime3((int) bean.time));
		TextView amount = (TextView) view.findViewById(R.id.ledger_amount);
		// Only a charge_type of 1 gets "+"; any other value gets "-". For example, charge_type 1
		// with amount 20 shows "+20".
		amount.setText((bean.charge_type == 1 ? "+" : "-") + bean.amount);
		// The colour follows the same charge_type test as the sign and is reset on every bind.
		amount.setTextColor(context.getResources().getColor(bean.charge_type == 1 ? R.color.zai_ofin_color : R.color.jifencolor1));
		return view;
	}
}
