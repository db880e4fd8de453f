// Stand-in for Umeng push's UmengRegistrar: the device token PushAgent.enable made and kept,
// "" while the device is not registered.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return PushAgent.prefs(context).getString(PushAgent.KEY_TOKEN, "");
    }
}
