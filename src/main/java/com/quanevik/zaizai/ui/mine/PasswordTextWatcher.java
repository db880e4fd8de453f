/*
 * Watches the password field on RegisterNextActivity. After every edit it shows or hides the clear
 * button and asks the activity to recheck whether submitting is allowed.
 */
package com.quanevik.zaizai.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {

	private final RegisterNextActivity activity;

	PasswordTextWatcher(RegisterNextActivity activity) {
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
		// INVISIBLE keeps the button's space, so the layout does not shift as the text empties and
		// refills.
		activity.clearPasswordButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
		activity.updateSubmitState();
	}
}
