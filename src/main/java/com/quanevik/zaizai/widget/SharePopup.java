/*
 * Adds nothing to SharePopupWindow; its behavior is identical.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

/**
 * The ui screens' name for the share sheet.
 */
public class SharePopup extends SharePopupWindow {

    public SharePopup(Activity activity) {
        super(activity);
    }
}
