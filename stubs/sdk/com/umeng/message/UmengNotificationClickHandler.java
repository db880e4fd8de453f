// Stand-in for Umeng push's UmengNotificationClickHandler: the app overrides
// dealWithCustomAction, which PushAgent.openNotification calls when a notification is opened.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
