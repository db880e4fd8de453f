/*
 * Fragment counterpart of BaseActivity: a progress dialog created on first use, and a
 * VolleyErrorListener that hides it and shows a network-error toast. Each step checks
 * getActivity(), since a response can arrive after the fragment has left its activity.
 */
package com.quanevik.zaizai.activity;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.quanevik.zaizai.utils.AndroidUtils;

/**
 * Base of the tab and list fragments: a progress dialog and the error listener that the Volley
 * requests use.
 */
public class BaseFragment extends Fragment {

	protected ProgressDialog mProgressDialog;

	protected void showProgressDialog() {
		// Without an activity there is no context for the dialog, so nothing is shown.
		if (getActivity() == null) {
			return;
		}
		// Created once on first use and then reused for later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage("加载中...");
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public void onDestroyView() {
		// Dismissed together with the view so no dialog is left showing over a fragment whose view
		// is gone.
		dismissProgressDialog();
		super.onDestroyView();
	}

	/**
	 * 请求失败: 关闭进度框并提示
	 */
	public class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgressDialog();
			if (getActivity() != null) {
				AndroidUtils.toastTip(getActivity(), "网络不给力，请稍后重试");
			}
		}
	}
}
