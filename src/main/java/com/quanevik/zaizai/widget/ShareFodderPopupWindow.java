/*
 * Reuses the share sheet and reports each successful share to its callback.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

/**
 * The share sheet for unlocking a material category: calls back once a share went through.
 */
public class ShareFodderPopupWindow extends SharePopupWindow {

    public interface CallBack {
        void onClickBack();
    }

    private final CallBack mCallBack;

    public ShareFodderPopupWindow(Activity activity, CallBack callBack) {
        super(activity);
        mCallBack = callBack;
    }

    @Override
    void onShared() {
        // Runs once per successful share, so sharing to several platforms calls back more than
        // once.
        mCallBack.onClickBack();
    }
}
