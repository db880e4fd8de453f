/*
 * Second step of the phone-number flow. It requests an SMS code for the mobile number received
 * from RegisterActivity, runs a resend countdown on the send button, and submits the code with a
 * password. typeFlag 101 goes through checkVerifyCode and 102 through resetPassword; both encode
 * the password with UiUtils.encodePassword and pass it to their response listener.
 * updateSubmitState, reachable from the text watchers built with this activity, decides whether
 * submit is enabled. onDataReady leads back to LoginActivity, and the SMSSDK handler registered in
 * onCreate is removed in onDestroy.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.LoginActivity;
import com.quanevik.zaizai.bean.BaseBean;
import com.quanevik.zaizai.bean.CheckVerifyBean;
import com.quanevik.zaizai.http.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.ErrorCallback;
import com.quanevik.zaizai.util.UiUtils;
import com.umeng.message.PushAgent;

/**
 * 注册界面(验证).
 * 
 */
public class RegisterNextActivity extends BaseActivity implements
		OnClickListener {
	private EditText codeInput;

	private EditText passwordInput;

	ImageView clearCodeButton;

	ImageView clearPasswordButton;

	private Button submitButton;

	Button sendCodeButton;

	private int type;

	String mobile;

	/**
	 * Used only to post countdownTask on the thread that created the activity; no messages are
	 * sent to it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
		};
	};

	/**
	 * Seconds left before the send button is re-enabled; 60 is also the value restored after each
	 * countdown ends.
	 */
	int countdown = 60;

	Runnable countdownTask = new Runnable() {

		@Override
		public void run() {
			// Each run lowers the count and reposts itself one second later. Starting at 60, the
			// button shows 59 at once and 1 after 58 seconds. On the next run, about 59 seconds
			// in, the count goes back to 60 and the button is enabled with its normal text.
			if (countdown == 1) {
				countdown = 60;
				sendCodeButton.setEnabled(true);
				sendCodeButton.setText(getString(R.string.register_send_code));
				return;
			}
			countdown--;
			sendCodeButton.setText(getString(
					R.string.register_send_code_count_down, countdown));
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Disables the given view and restarts the count at 60; the task is posted without delay, so
	 * the first number appears immediately.
	 */
	private void startCountdown(View view) {
		view.setEnabled(false);
		countdown = 60;
		handler.post(countdownTask);
	}

	private void setupListeners() {
		clearCodeButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));
	}

	final void updateSubmitState() {
		String veriCode = codeInput.getText().toString();
		String password = passwordInput.getText().toString();
		// Both lengths must hold: a 4-character code with a 5-character password keeps submit
		// disabled, and adding a sixth password character enables it.
		if (veriCode.length() >= 4 && password.length() >= 6) {
			submitButton.setEnabled(true);
		} else {
			submitButton.setEnabled(false);
		}
	}

	private void resetPassword() {
		String veriCode = codeInput.getText().toString();
		// Only the encoded password is sent in the URL and handed to the listener.
		final String password = UiUtils.encodePassword(passwordInput.getText().toString());

		showLoading();
		StringBuilder url = new StringBuilder();
		url.append("").append("user/forgetpassword&")
				.append("mobile=").append(mobile).append("&verify_code=")
				.append(veriCode).append("&").append("password=")
				.append(password);

		HttpRequest request = new HttpRequest(Request.Method.GET,
				url.toString(), BaseBean.class,
				new ResetPasswordResponseListener(this, password),
				new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	private void checkVerifyCode() {
		String veriCode = codeInput.getText().toString();
		// The password is not part of this request; its encoded form goes to
		// CheckVerifyCodeResponseListener, and get_username=1 is sent with the code.
		final String password = UiUtils.encodePassword(passwordInput.getText().toString());

		showLoading();
		StringBuilder url = new StringBuilder();
		url.append("").append("user/checkverifycode&")
				.append("mobile=").append(mobile).append("&verify_code=")
				.append(veriCode).append("&").append("get_username=")
				.append(1);

		HttpRequest request = new HttpRequest(Request.Method.GET,
				url.toString(), CheckVerifyBean.class,
				new CheckVerifyCodeResponseListener(this, password),
				new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	@Override
	protected void onDataReady() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		// With CLEAR_TOP and SINGLE_TOP, an existing LoginActivity in the task has the screens
		// above it removed and receives the intent instead of being recreated; this screen then
		// finishes.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_register_clear:
			codeInput.setText("");
			break;
		case R.id.ib_register_next_clear_password:
			passwordInput.setText("");
			break;
		case R.id.btn_register_next_submit:
			String password = passwordInput.getText().toString();
			// The isValidPassword check runs first, whatever the type, and an invalid password
			// only shows a hint toast.
			if (!UiUtils.isValidPassword(password)) {
				UiUtils.showToast(this, getString(R.string.register_password_valid_hint));
				return;
			} else if (type == 101) {
				checkVerifyCode();
			} else if (type == 102) {
				resetPassword();
			}
			break;
		case R.id.btn_register_next_send_code:
			// The button is disabled before the SMS request, so it cannot be tapped again during
			// the countdown.
			startCountdown(sendCodeButton);
			SMSSDK.getVerificationCode("86", mobile);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_next);
		PushAgent.getInstance(this).onAppStart();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		codeInput = (EditText) findViewById(R.id.et_register_next_code);
		clearCodeButton = (ImageView) findViewById(R.id.ib_register_clear);
		passwordInput = (EditText) findViewById(R.id.et_register_next_password);
		clearPasswordButton = (ImageView) findViewById(R.id.ib_register_next_clear_password);
		submitButton = (Button) findViewById(R.id.btn_register_next_submit);
		sendCodeButton = (Button) findViewById(R.id.btn_register_next_send_code);
		TextView messageView = (TextView) findViewById(R.id.tv_register_next_send_message);

		Intent intent = getIntent();
		mobile = intent.getStringExtra("mobile");
		type = intent.getIntExtra("typeFlag", 101);
		if (type == 101) {
			actionBar.setTitle("");
		} else if (type == 102) {
			actionBar.setTitle("");
		}
		
		messageView.setText(Html.fromHtml(getString(
				R.string.register_next_send_message, mobile)));
		// The countdown starts at once because a code is already requested at the end of onCreate.
		startCountdown(sendCodeButton);
        setupListeners();

		// The SDK is initialized with the app's key and secret before the handler is registered
		// and the first code is requested.
		SMSSDK.initSDK(this, MyApplication.smsAppKey,
				MyApplication.smsAppSecret);
		EventHandler eh = new EventHandler() {

			@Override
			public void afterEvent(int event, int result, Object data) {

				// Completed events change nothing here; any other result treats data as a
				// Throwable and prints its stack trace.
				if (result == SMSSDK.RESULT_COMPLETE) {
					// 回调完成
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
						// 提交验证码成功
					} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						// 获取验证码成功
					} else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
						// 返回支持发送验证码的国家列表
					}
				} else {
					((Throwable) data).printStackTrace();
				}
			}

		};
		SMSSDK.registerEventHandler(eh); // 注册短信回调
		SMSSDK.getVerificationCode("86", mobile);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMSSDK event handler, including the one registered in onCreate, so the SDK
		// no longer calls into this destroyed activity.
		SMSSDK.unregisterAllEventHandler();
	}

}
