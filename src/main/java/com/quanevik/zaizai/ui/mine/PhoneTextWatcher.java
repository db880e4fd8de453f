/*
 * Watches the phone field on RegisterActivity and keeps the clear button and the next button in
 * step with whether any text is present.
 */
package com.quanevik.zaizai.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 有手机号时显示清除按钮, 可以下一步
 */
class PhoneTextWatcher implements TextWatcher {

	private final RegisterActivity activity;

	PhoneTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.clearPhoneButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		// Any non-empty text enables next. No length or format check is made here, so a single
		// digit is enough.
		activity.nextButton.setEnabled(s.length() > 0);
	}
}
