/*
 * A plain titled Dialog that shows the provision text inside the rules_page layout. A tap on that
 * text goes to the caller's listener, and the dialog does not dismiss itself.
 */
package com.quanevik.zaizai.ui.mine;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quanevik.zaizai.R;

/**
 * 用户协议对话框; 点协议文字交给 listener
 */
public class ProvisionDialog extends Dialog {

	public ProvisionDialog(Context context, View.OnClickListener listener) {
		super(context);
		setTitle("用户协议");
		setContentView(R.layout.rules_page);
		// findViewById only finds rules_text after setContentView has run, so these two steps must
		// stay in this order.
		TextView text = (TextView) findViewById(R.id.rules_text);
		text.setText(R.string.uimine_provision);
		text.setOnClickListener(listener);
	}
}
