/*
 * Shows an about screen with the installed app's version name and two tappable rows: one opens
 * WebViewActivity with a fixed title and web address, the other shows a ProvisionDialog. onCreate
 * binds the views and registers the activity itself as the click listener for both rows, so
 * onClick tells them apart by the clicked view's id.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.WebViewActivity;
import com.umeng.message.PushAgent;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private TextView versionText;
	private RelativeLayout websiteLayout;
	private RelativeLayout provisionLayout;

	@Override
	public void onClick(View v) {
		// One Intent is built up front, but only the website branch fills it in and starts it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.websiteLayout:
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("title", "在在");
			intent.putExtra("pg5_url", "http://www.videoapp.example/m");
			startActivity(intent);
			break;
		case R.id.layout_provision:
			ProvisionDialog dialog = new ProvisionDialog(this, this);
			dialog.show();
			break;
		default:
			break;
		}
	}
	public void onClickProvision(View view) {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		PushAgent.getInstance(this).onAppStart();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		versionText = (TextView) findViewById(R.id.versionName);
		websiteLayout = (RelativeLayout) findViewById(R.id.websiteLayout);
		provisionLayout = (RelativeLayout) findViewById(R.id.layout_provision);
		
		websiteLayout.setOnClickListener(this);
		provisionLayout.setOnClickListener(this);
		
		// The version name is read from the PackageInfo this lookup returns; if the lookup throws
		// NameNotFoundException, the version text keeps whatever the layout gave it.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionName = info.versionName;
			versionText.setText(" 版本号：" + versionName + " ");
		} catch (NameNotFoundException e) {}
	}

}
