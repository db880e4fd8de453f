/*
 * Base for bottom popups. A subclass passes its layout and button ids, and the constructor makes
 * this object the click listener of popup_cancel and of every listed button. Each click first
 * dismisses the PopupWindow, whose overridden dismiss sets the window alpha back to 1, and then
 * hands the id to onButtonClick.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.quanevik.zaizai.R;

/**
 * A bottom PopupWindow over its own small layout. Callers dim the activity's window before showing
 * it; every dismiss (a button, a touch outside, back) restores the window. A button first
 * dismisses, then acts; popup_cancel only dismisses. The popups hold their PopupWindow rather than
 * extend it: callers pass the generic findViewById(..) straight to showAtLocation, which against
 * PopupWindow's View and IBinder overloads would not compile.
 */
abstract class BasePopupWindow implements View.OnClickListener {

    final Activity mActivity;
    private final PopupWindow mPopupWindow;

    BasePopupWindow(Activity activity, int layout, int... buttons) {
        mActivity = activity;
        // Focusable true lets the popup take the back key and outside touches, which dismiss it.
        mPopupWindow = new PopupWindow(LayoutInflater.from(activity).inflate(layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {
            @Override
            public void dismiss() {
                super.dismiss();
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                // The alpha is set to 1 on every dismiss, whatever the caller dimmed it to.
                lp.alpha = 1f;
                mActivity.getWindow().setAttributes(lp);
            }
        };
        // A non-null background is what lets a touch outside the popup dismiss it on older
        // platforms.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every layout passed in must contain popup_cancel, and every listed id must exist, or
        // findViewById returns null and this throws.
        getContentView().findViewById(R.id.popup_cancel).setOnClickListener(this);
        for (int id : buttons) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
    }

    View getContentView() {
        return mPopupWindow.getContentView();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        mPopupWindow.setOnDismissListener(onDismissListener);
    }

    @Override
    public void onClick(View v) {
        mPopupWindow.dismiss();
        // popup_cancel's id reaches onButtonClick too, so subclasses must ignore ids they do not
        // handle.
        onButtonClick(v.getId());
    }

    abstract void onButtonClick(int id);
}
