/*
 * Common base for the app's activities. It builds one progress dialog per screen and offers show
 * and dismiss helpers for it. It also holds the share controller used by the release screens and
 * supplies VolleyErrorListener, which hides the dialog and shows a network-error toast. Subclasses
 * must call super.onCreate before using the dialog, because the dialog is created there.
 */
package com.quanevik.zaizai.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of the activity/ screens: a progress dialog, share content and the error listener that the
 * Volley requests use.
 */
public class BaseActivity extends Activity {

	protected ProgressDialog mProgressDialog;
	// 友盟分享, 分享弹窗用同一个 descriptor 取到同一个 controller
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 嵌在 LocalActivityManager 里的子 Activity 没有自己的窗口, 对话框挂在父 Activity 上
		mProgressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		mProgressDialog.setMessage("加载中...");
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	protected void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	protected void showProgressDialog(String message) {
		mProgressDialog.setMessage(message);
		// The message is updated even if the dialog is already visible; isShowing prevents a
		// second show, and isFinishing keeps it off a window that is going away.
		if (!mProgressDialog.isShowing() && !isFinishing()) {
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		// The null check covers a call made before onCreate has created the dialog.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 分享平台 (QQ, QQ空间, 微信, 朋友圈) 由分享 SDK 自带, 这里不需另外设置
	 */
	protected void configPlatforms() {
	}

	protected void setShareContent(String title, String text, String targetUrl, String imageUrl) {
		// The shared content is the text, a space and the target URL.
		mController.setShareContent(text + " " + targetUrl);
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it does not outlive the activity's
		// window.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * 请求失败: 关闭进度框并提示
	 */
	public class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			AndroidUtils.toastTip(BaseActivity.this, "网络不给力，请稍后重试");
		}
	}
}
