/*
 * First step of the phone-number flow: the user types a mobile number and presses next. The
 * "typeFlag" extra, 101 when absent, picks the path. Type 101 sends the number to the server via
 * checkMobile, and type 102 forwards the launching Intent to RegisterNextActivity with the number
 * added. The clear button empties the input, the protocol text opens RegularJifenActivity, and
 * PhoneTextWatcher, built with this activity, observes every edit.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.CheckMobileBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.ErrorCallback;
import com.quanevik.zaizai.ui.RegularJifenActivity;
import com.umeng.message.PushAgent;

/**
 * 注册界面.
 * 
 */
public class RegisterActivity extends BaseActivity implements OnClickListener {

	/**
	 * The views are package-private, so same-package classes such as PhoneTextWatcher can reach
	 * them.
	 */
	EditText phoneInput;

	ImageView clearPhoneButton;

	Button nextButton;

	private int type;

	private TextView protocolView;


	/**
	 * Only called on the 101 path; the server's answer goes to CheckMobileResponseListener as a
	 * CheckMobileBean.
	 */
	private void checkMobile(final String mobile) {
		showLoading();
		final StringBuilder url = new StringBuilder();
		url.append("").append("user/checkmobile&")
				.append("mobile=").append(mobile);

		HttpRequest request = new HttpRequest(Request.Method.GET, url.toString(),
				CheckMobileBean.class,
				new CheckMobileResponseListener(this), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}


	private void setupListeners() {
		clearPhoneButton.setOnClickListener(this);
		protocolView.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_register_clear:
			phoneInput.setText("");
			break;
		case R.id.tv_register_protocol:
			RegularJifenActivity.start(this, "", 1);
			break;
		case R.id.btn_register_next:
			String mobile = phoneInput.getText().toString(); // 获取手机号码
			// Any typeFlag other than 101 or 102 makes the next button do nothing.
			if (type == 101) {
				checkMobile(mobile);
			} else if (type == 102) {
				// Reusing the launching Intent carries its extras, typeFlag included, into the
				// next screen, where the same 101 and 102 values choose between checking a code
				// and resetting a password.
				Intent intent = getIntent();
				intent.setClass(this, RegisterNextActivity.class);
				intent.putExtra("mobile", phoneInput.getText().toString());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		type = getIntent().getIntExtra("typeFlag", 101);
		if (type == 101) {
			actionBar.setTitle("");
		} else if (type == 102) {
			actionBar.setTitle("");
		}
		phoneInput = (EditText) findViewById(R.id.et_register_phone);
		clearPhoneButton = (ImageView) findViewById(R.id.ib_register_clear);
		protocolView = (TextView) findViewById(R.id.tv_register_protocol);
		nextButton = (Button) findViewById(R.id.btn_register_next);

		// The protocol string resource is parsed as HTML so its markup renders as styled text.
		protocolView.setText(Html.fromHtml(getString(R.string.register_protocol)));
		setupListeners();
	}

}
