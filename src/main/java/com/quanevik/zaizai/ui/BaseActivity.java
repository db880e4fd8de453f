/*
 * Subclasses call showLoading before a request and hideLoading from its reply or error listener.
 * The dialog is built once per screen and reused after that. onDestroy dismisses it before the
 * screen goes away, so it is not left showing.
 */
package com.quanevik.zaizai.ui;

import android.app.ProgressDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of the ui/ screens: an action bar whose Up arrow goes back, a loading dialog and the page
 * counter of the list screens.
 */
public class BaseActivity extends AppCompatActivity {

	// 分页页码
	public int state;
	/**
	 * Null until the first showLoading, and hideLoading checks for that.
	 */
	private ProgressDialog loadingDialog;

	public void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(this);
			loadingDialog.setMessage("加载中...");
		}
		// Repeated calls, or a call on a screen that is finishing, do nothing.
		if (!loadingDialog.isShowing() && !isFinishing()) {
			loadingDialog.show();
		}
	}

	public void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void hideLoading(View content) {
		hideLoading();
		content.setVisibility(View.VISIBLE);
	}

	/**
	 * 数据提交成功后
	 */
	protected void onDataReady() {
	}

	/**
	 * 需要去登录时
	 */
	protected void goToLogin() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		hideLoading();
		super.onDestroy();
	}
}
