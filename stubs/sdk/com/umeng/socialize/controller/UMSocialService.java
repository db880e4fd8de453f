// Stand-in for Umeng share's controller (com.umeng.socialize.controller.UMSocialService). It keeps
// the content it is given and sends nothing (nothing may leave this machine): postShare reports
// the share as done (code 200) to the listener, on the main thread, as the SDK does once the
// platform returns.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class UMSocialService {

    private final SocializeEntity mEntity = new SocializeEntity();

    public void setShareContent(String content) {
        mEntity.shareContent = content;
    }

    public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
        listener.onStart();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, 200, mEntity);
            }
        });
    }
}
