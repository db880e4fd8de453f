/*
 * Shows the recharge layout with an up button in the action bar and reports the app start to the
 * push agent, as the other screens in this package do.
 */
package com.quanevik.zaizai.ui.mine;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.ui.BaseActivity;
import com.umeng.message.PushAgent;

public class MyRechargeActivity extends BaseActivity {

	private void setupQqSso() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setupQqSso();
	}
	
}
