/*
 * On code 100 with data it stores the invitation code in inviteCode and shows it in
 * inviteCodeView. Anything else toasts resultDesc and leaves both as they were.
 */
package com.quanevik.zaizai.ui.mine;

import com.android.volley.Response;
import com.quanevik.zaizai.bean.InviteCodeBean;
import com.quanevik.zaizai.util.UiUtils;

class InviteCodeResponseListener implements Response.Listener<InviteCodeBean> {

	private final MyInvitedActivity activity;

	InviteCodeResponseListener(MyInvitedActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(InviteCodeBean response) {
		if (response.code == 100 && response.data != null) {
			activity.inviteCode = response.data.invitation_code;
			activity.inviteCodeView.setText(activity.inviteCode);
		} else {
			UiUtils.showToast(activity, response.resultDesc);
		}
	}
}
