/*
 * Shows a one-action popup whose delete button runs the given callback.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

import com.quanevik.zaizai.R;

/**
 * "删除" / "取消": delete calls back.
 */
public class DeletePopupWindow extends BasePopupWindow {

    public interface CallBack {
        void onclick();
    }

    private final CallBack mCallBack;

    public DeletePopupWindow(Activity activity, CallBack callBack) {
        super(activity, R.layout.popup_delete, R.id.popup_delete);
        mCallBack = callBack;
    }

    @Override
    void onButtonClick(int id) {
        // Only the delete id reaches mCallBack; every other id passes through with no effect, and
        // the callback must be non-null.
        if (id == R.id.popup_delete) {
            mCallBack.onclick();
        }
    }
}
