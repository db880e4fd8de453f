/*
 * On every edit it updates the clear button from the new text and invalidates the options menu, so
 * the menu is rebuilt for the changed input.
 */
package com.quanevik.zaizai.ui.mine;

import android.text.Editable;
import android.text.TextWatcher;

class InputWatcher implements TextWatcher {

	private final CommonEditInfoActivity activity;

	InputWatcher(CommonEditInfoActivity activity) {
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
		activity.updateClearButtonVisibility(s.toString());
		activity.invalidateOptionsMenu();
	}
}
