/*
 * Shows one points record from the launching Intent's extras. It displays the description, a
 * signed amount whose sign and color follow the charge type, and the record time split into month
 * and day parts.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.util.TimeUtil;
import com.quanevik.zaizai.widget.RoundImageView;
import com.umeng.message.PushAgent;

public class MyJifenDetailActivity extends BaseActivity {

	private TextView monthView, dayView;

	private TextView contentView;

	private TextView amountView;

	private RoundImageView avatarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_jifen_detail);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Intent intent = getIntent();
		String content = intent.getStringExtra("content");
		int type = intent.getIntExtra("charge_type", 0);
		int amount = intent.getIntExtra("amount", 0);
		long time = intent.getLongExtra("time", 0);
		String timeAry[] = TimeUtil.formatTime(time).split(" ");
		// Defaults to a minus sign; only charge_type 1 switches it to plus.
		String sign = "-";
		
		avatarView = (RoundImageView) findViewById(R.id.ri_msg_detail);
		amountView = (TextView) findViewById(R.id.tv_msg_detail_amount);
		contentView = (TextView) findViewById(R.id.tv_msg_detail_content);
		monthView = (TextView) findViewById(R.id.tv_msg_detail_month);
		dayView = (TextView) findViewById(R.id.tv_msg_detail_day);
		
		// For example, type 1 with amount 30 shows "+30" in zai_ofin_color, while type 0, or a
		// missing extra, shows "-30" in jifencolor1.
		if (type == 1) {
			sign = "+";
			amountView.setTextColor(getResources().getColor(R.color.zai_ofin_color));
		} else {
			amountView.setTextColor(getResources().getColor(R.color.jifencolor1));
		}

		contentView.setText(content);
		amountView.setText(sign + amount);
		
		// Two or more space-separated tokens fill month and day from the first two; a single token
		// fills only the day view.
		if (timeAry.length > 1) {
			monthView.setText(timeAry[0]);
			dayView.setText(timeAry[1]);
		} else {
			dayView.setText(timeAry[0]);
		}
	}

}
