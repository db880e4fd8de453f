/*
 * Shows the delete-and-collect popup and turns a tap on either button into the matching callback;
 * both callbacks must be non-null, since onButtonClick calls them without a check.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

import com.quanevik.zaizai.R;

/**
 * Delete and collect, for the author's own post.
 */
public class DACPopupWindow extends BasePopupWindow {

    public interface CallBack {
        void onClick();
    }

    private final CallBack mDeleteCallBack;
    private final CallBack mCollectCallBack;

    public DACPopupWindow(Activity activity, CallBack deleteCallBack, CallBack collectCallBack) {
        // The two button ids passed here are the same ones onButtonClick tests for.
        super(activity, R.layout.popup_dac, R.id.popup_delete, R.id.popup_collect);
        mDeleteCallBack = deleteCallBack;
        mCollectCallBack = collectCallBack;
    }

    @Override
    void onButtonClick(int id) {
        if (id == R.id.popup_delete) {
            mDeleteCallBack.onClick();
        } else if (id == R.id.popup_collect) {
            mCollectCallBack.onClick();
        }
    }
}
