/*
 * Passes the picked date to setBirthday unchanged. DatePickerDialog months are 0-based, so January
 * arrives as 0.
 */
package com.quanevik.zaizai.ui.mine;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {

	private final BaseProfileActivity activity;

	BirthdaySetListener(BaseProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.setBirthday(year, monthOfYear, dayOfMonth);
	}
}
