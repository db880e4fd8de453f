// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport). It
// reports nothing anywhere: nothing may leave this machine.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    /**
     * Empty: no crash handler is installed, unlike Bugly, which starts catching uncaught
     * exceptions.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
