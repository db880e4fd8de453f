/*
 * Shows a report button that opens ReportListActivity with the target's type and id as extras;
 * subclasses reuse it with their own layout and extra buttons.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;
import android.content.Intent;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.activity.ReportListActivity;

/**
 * Reports a post (targetType 1) or a comment (2): opens the report types, which hand the target
 * on to the report screen.
 */
public class ReportPopupWindow extends BasePopupWindow {

    private final int mTargetType;
    private final int mTargetId;

    public ReportPopupWindow(Activity activity, int targetType, int targetId) {
        // The plain variant passes no extra button ids; the report button is wired in the
        // constructor below instead.
        this(activity, targetType, targetId, R.layout.popup_report);
    }

    ReportPopupWindow(Activity activity, int targetType, int targetId, int layout, int... buttons) {
        super(activity, layout, buttons);
        mTargetType = targetType;
        mTargetId = targetId;
        // Every layout passed in must contain popup_report; otherwise findViewById returns null
        // and this call throws.
        getContentView().findViewById(R.id.popup_report).setOnClickListener(this);
    }

    @Override
    void onButtonClick(int id) {
        if (id == R.id.popup_report) {
            Intent intent = new Intent(mActivity, ReportListActivity.class);
            intent.putExtra("target_resource_type", mTargetType);
            // The id travels as a String while the type stays an int, so the receiving screen must
            // read each with the matching getter.
            intent.putExtra("target_resource_id", String.valueOf(mTargetId));
            mActivity.startActivity(intent);
        }
    }
}
