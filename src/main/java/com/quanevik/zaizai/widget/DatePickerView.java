/*
 * Wraps the platform date dialog so that showing it through myShow makes future dates
 * unselectable.
 */
package com.quanevik.zaizai.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * The birthday picker: a DatePickerDialog (monthOfYear 0-based) that allows no date after today.
 */
public class DatePickerView extends DatePickerDialog {

    public DatePickerView(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }

    public void myShow() {
        // The cap is set at show time, so it follows the clock each time the dialog is shown;
        // calling show() directly skips it.
        getDatePicker().setMaxDate(System.currentTimeMillis());
        show();
    }
}
