/*
 * A static text page. start() packs the title and type extras, and onCreate shows the title with
 * an Up arrow and picks one of two string resources.
 */
package com.quanevik.zaizai.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.quanevik.zaizai.R;

/**
 * 规则页: type 1 用户协议, 2 积分规则
 */
public class RegularJifenActivity extends BaseActivity {

	public static void start(Context context, String title, int type) {
		Intent intent = new Intent(context, RegularJifenActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules_page);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.rules_text)).setText(getIntent().getIntExtra("type", 1) == 2
				? R.string.uimine_rules_jifen : R.string.uimine_rules_register);
	}
}
