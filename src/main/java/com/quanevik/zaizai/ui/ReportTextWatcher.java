/*
 * Sets the counter to the report text's length after each edit. The length counts UTF-16 chars, so
 * a character outside the BMP counts as 2.
 */
package com.quanevik.zaizai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 举报说明的字数
 */
class ReportTextWatcher implements TextWatcher {

	private final ReportActivity activity;

	ReportTextWatcher(ReportActivity activity) {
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
		activity.counter.setText(String.valueOf(s.length()));
	}
}
