// Stand-in for Umeng push's PushAgent (com.umeng.message.PushAgent). One agent per app. enable()
// registers the device: its token is made once (random) and kept in SharedPreferences. The agent
// keeps the message and notification click handlers the app sets. deliver() and openNotification()
// are the push service's side (tests call them): they hand a message to those handlers on the main
// thread. Nothing is sent off this machine.
package com.umeng.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {

    static final String KEY_TOKEN = "device_token";
    private static PushAgent sAgent;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();
    private int mNotificationId;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sAgent == null || sAgent.mContext != app) {
            sAgent = new PushAgent(app);
        }
        return sAgent;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    /**
     * Ignored; Umeng's agent switches its debug logging with this flag.
     */
    public void setDebugMode(boolean debug) {
    }

    public void enable() {
        enable(null);
    }

    public void enable(IUmengRegisterCallback callback) {
        String token = UmengRegistrar.getRegistrationId(mContext);
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(mContext).edit().putString(KEY_TOKEN, token).apply();
        }
        if (callback != null) {
            // The callback runs at once on the calling thread, before enable returns; Umeng calls
            // it later from a worker thread, after its server has registered the device.
            callback.onRegistered(token);
        }
    }

    /**
     * Empty; Umeng's onAppStart sends app-start statistics.
     */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        mClickHandler = handler;
    }

    /** Push service side: a "custom" message goes to dealWithCustomMessage; any other is shown as
     *  the notification getNotification builds. */
    public void deliver(final UMessage msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("custom".equals(msg.display_type)) {
                    mMessageHandler.dealWithCustomMessage(mContext, msg);
                } else {
                    NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.notify(++mNotificationId, mMessageHandler.getNotification(mContext, msg));
                }
            }
        });
    }

    /** Push service side: the user opened the notification of msg. */
    public void openNotification(final UMessage msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mClickHandler.dealWithCustomAction(mContext, msg);
            }
        });
    }
}
