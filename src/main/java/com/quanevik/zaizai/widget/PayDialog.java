/*
 * Shows a top-up dialog with confirm and cancel buttons; both dismiss it, and confirm also toasts
 * that payment did not finish while paySuccessful is false.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.quanevik.zaizai.R;

/**
 * The top-up dialog. "支付" leads to payment; the billing service is not part of this build, so it
 * answers unpaid and the dialog closes unpaid. Whoever listens for the dismiss reads
 * isPaySuccessful().
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    /** Set only by a completed payment, which the absent billing service never reports. */
    boolean paySuccessful;

    public PayDialog(Activity activity) {
        super(activity);
        setTitle("充值");
        setContentView(R.layout.dialog_pay);
        findViewById(R.id.pay_confirm).setOnClickListener(this);
        findViewById(R.id.pay_cancel).setOnClickListener(this);
    }

    public boolean isPaySuccessful() {
        return paySuccessful;
    }

    @Override
    public void onClick(View v) {
        // With paySuccessful true, confirm closes without the toast; cancel closes without it in
        // every case.
        if (v.getId() == R.id.pay_confirm && !paySuccessful) {
            Toast.makeText(getContext(), "支付未完成", Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }
}
