/*
 * Offers two sources for a new avatar and forwards the tap to the gallery or camera method of the
 * single CallBack given.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

import com.quanevik.zaizai.R;

/**
 * Picks where a new avatar comes from: the gallery or the camera.
 */
public class HeadImgPopupWindow extends BasePopupWindow {

    public interface CallBack {
        void ongallexyClick();

        void oncameraClick();
    }

    private final CallBack mCallBack;

    public HeadImgPopupWindow(Activity activity, CallBack callBack) {
        // These two ids are the two onButtonClick branches; the CallBack must be non-null, since
        // both branches call it without a check.
        super(activity, R.layout.popup_head_img, R.id.popup_gallery, R.id.popup_camera);
        mCallBack = callBack;
    }

    @Override
    void onButtonClick(int id) {
        if (id == R.id.popup_gallery) {
            mCallBack.ongallexyClick();
        } else if (id == R.id.popup_camera) {
            mCallBack.oncameraClick();
        }
    }
}
