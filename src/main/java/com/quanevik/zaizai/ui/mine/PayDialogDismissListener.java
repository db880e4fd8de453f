/*
 * Reacts when MyGengbiActivity's pay dialog closes. A closed dialog without a successful payment
 * changes nothing. After a success the activity's flag is set, its state is reset to 0, and it
 * loads again.
 */
package com.quanevik.zaizai.ui.mine;

import android.content.DialogInterface;

import com.quanevik.zaizai.widget.PayDialog;

/**
 * 支付框关了: 付成功了就记下, 重新载入余额和账单
 */
class PayDialogDismissListener implements DialogInterface.OnDismissListener {

	private final MyGengbiActivity activity;
	private final PayDialog dialog;

	PayDialogDismissListener(MyGengbiActivity activity, PayDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface d) {
		if (dialog.isPaySuccessful()) {
			// The flag stays on the activity, so its later code can see that a payment went
			// through during this visit.
			activity.paySuccessful = true;
			activity.state = 0;
			activity.loadNextPage();
		}
	}
}
