/*
 * Edits one line of text in one of four modes chosen by the mFlagFrom extra, which defaults to 0:
 * modes 0 and 1 edit the nickname, 2 an invitation code and 3 a description. setupForMode sets the
 * title, and in the nickname modes it pre-fills the current nick_name with a 12-character limit.
 * On save, modes 0 and 3 POST the change through updateUserInfo, while modes 1 and 2 hand the text
 * back to the caller with setResult and finish.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.R;
import com.quanevik.zaizai.bean.RewardBean;
import com.quanevik.zaizai.util.UiUtils;
import com.quanevik.zaizai.net.HttpRequest;
import com.quanevik.zaizai.ui.BaseActivity;
import com.quanevik.zaizai.ui.ErrorCallback;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CommonEditInfoActivity extends BaseActivity {
	Context context = this;

	private EditText inputEditText;
	private Button clearButton;

	private int fromFlag;
	private ActionBar actionBar;

	/**
	 * Baseline for the save check. Only the nickname modes set it, so in the other modes any
	 * non-empty text can be saved.
	 */
	private String originalText = "";

    /**
     * The value is URL-encoded as UTF-8, so "a b" becomes "a+b", with the raw value used if
     * encoding throws. It goes into the query string with the raw key and MyApplication.sUserId,
     * and the POST response is parsed as RewardBean for UpdateSuccessListener, which also gets key
     * and value, or for ErrorCallback.
     */
    private void updateUserInfo(String key, String value) {
		showLoading();
		StringBuilder sb = new StringBuilder();
		String encodedValue;
		try {
			encodedValue = URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			encodedValue = value;
		}
		sb.append("https://wap.videoapp.example/app/index.php?r=").append("user/changeuserinfo&user_id=").append(MyApplication.sUserId).append("&")
				.append(key).append("=").append(encodedValue);
		HttpRequest request = new HttpRequest(context, CommonEditInfoActivity.class.getName(), Request.Method.POST,
				sb.toString(), RewardBean.class, new UpdateSuccessListener(this, key, value), new ErrorCallback(this));
		MyApplication.startRequest(this, request);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift as
	 * text appears and disappears.
	 */
	final void updateClearButtonVisibility(String value) {
		if (!TextUtils.isEmpty(value)) {
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 设置activity显示模式状态
	 */
	private void setupForMode() {
		switch (fromFlag) {
		case 0:
		case 1: // 编辑昵称模式
			originalText = MyApplication.sUserInfo.nick_name;
			inputEditText.setText(originalText);
			inputEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(12) });
			actionBar.setTitle("修改个人昵称");
			findViewById(R.id.clearEditTextLayout).setVisibility(View.VISIBLE);
			break;
		case 2: // 邀请码模式
			actionBar.setTitle("填写邀请码");
			break;
		case 3:
			actionBar.setTitle("描述");
			break;
		default:
			break;
		}
	}

	public void onClickClearText(View v) {
		inputEditText.setText("");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation_code);
		PushAgent.getInstance(this).onAppStart();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		clearButton = (Button) findViewById(R.id.clearTextBn);
		inputEditText = (EditText) findViewById(R.id.contentEditText);
		inputEditText.addTextChangedListener(new InputWatcher(this));

		Intent intent = getIntent();
		if (intent != null) {
			fromFlag = intent.getIntExtra("mFlagFrom", 0);
		}
		// 设置模式
		setupForMode();
		// Runs after setupForMode so the button matches any pre-filled nickname.
		updateClearButtonVisibility(inputEditText.getText().toString());
		inputEditText.requestFocus();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = new Intent();
		final int itemId = item.getItemId();
		if (itemId == R.id.action_save) {
			switch (fromFlag) {
			case 0:
				updateUserInfo("nick_name", inputEditText.getText().toString());
				break;
			case 1:
				// Mode 1 returns the text under both the nickname and inviteCode extras of the
				// same intent.
				intent.putExtra("nickname", inputEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				intent.putExtra("inviteCode", inputEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 2: // 邀请码模式
				intent.putExtra("inviteCode", inputEditText.getText().toString());
				setResult(RESULT_OK, intent);
				finish();
				break;
			case 3: // 编辑签名模式
				updateUserInfo("signature", inputEditText.getText().toString());
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard whenever the screen leaves the foreground.
		UiUtils.hideKeyboard(this, inputEditText);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared and re-inflated on every prepare so items don't pile up. Save is
		// enabled only for non-empty text that differs from originalText: with nickname "abc",
		// typing "abc" keeps it disabled and "abcd" enables it.
		menu.clear();
		getMenuInflater().inflate(R.menu.submit, menu);
		MenuItem saveItem = menu.findItem(R.id.action_save);
		String editText = inputEditText.getText().toString();
		if (!TextUtils.isEmpty(editText) && !editText.equals(originalText)) {
			saveItem.setEnabled(true);
		} else {
			saveItem.setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
