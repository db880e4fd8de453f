/*
 * Adds a collect button to the report popup: collect goes to the callback, and every other id
 * falls back to ReportPopupWindow, including report.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

import com.quanevik.zaizai.R;

/**
 * Report and collect, for someone else's post.
 */
public class RACPopupWindow extends ReportPopupWindow {

    public interface CallBack {
        void onCollectClick();
    }

    private final CallBack mCallBack;

    public RACPopupWindow(Activity activity, int targetType, int targetId, CallBack callBack) {
        // The collect id joins the button list, while the report button is wired by the superclass
        // constructor itself.
        super(activity, targetType, targetId, R.layout.popup_rac, R.id.popup_collect);
        mCallBack = callBack;
    }

    @Override
    void onButtonClick(int id) {
        if (id == R.id.popup_collect) {
            mCallBack.onCollectClick();
        } else {
            super.onButtonClick(id);
        }
    }
}
