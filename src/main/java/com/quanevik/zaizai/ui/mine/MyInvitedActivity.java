/*
 * Shows the user's invitation screen. onCreate wires the share button and immediately requests the
 * invite code with the current user id, handing the response to InviteCodeResponseListener and
 * failures to ErrorCallback. The share button only opens SharePopup once inviteCode holds text.
 * inviteCode and inviteCodeView are package-private, so code in the same package can fill them.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.InviteCodeBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.ErrorCallback;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.widget.SharePopup;

/**
 * 我的邀请页面.
 * 
 */
public class MyInvitedActivity extends BaseActivity implements OnClickListener {

	private Button shareButton;

	TextView inviteCodeView;

	String inviteCode;
	/**
	 * Initialized to the activity itself and used as the Context argument of the request.
	 */
	private Context context = this;

	private void loadInviteCode() {
		StringBuilder url = new StringBuilder();
		url.append("").append("")
				.append(MyApplication.sUserId);

		HttpRequest request = new HttpRequest(context,
				MyInvitedActivity.class.getName(), Request.Method.GET,
				url.toString(), InviteCodeBean.class,
				new InviteCodeResponseListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_my_invited_share:
			// TextUtils.isEmpty is true for null as well as for zero length, so until inviteCode
			// is assigned, a click shows a toast instead of the popup.
			if (!TextUtils.isEmpty(inviteCode)) {
				// The popup is anchored to the window's content root at the bottom, with zero x
				// and y offsets.
				new SharePopup(this).showAtLocation(
						findViewById(android.R.id.content), Gravity.BOTTOM, 0,
						0);
			} else {
				UiUtils.showToast(this, "");
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_invited);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		shareButton = (Button) findViewById(R.id.btn_my_invited_share);
		inviteCodeView = (TextView) findViewById(R.id.tv_my_invited_code);

		shareButton.setOnClickListener(this);
		shareButton.setEnabled(true);
		loadInviteCode();
	}

}
