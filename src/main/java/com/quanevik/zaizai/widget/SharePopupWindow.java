/*
 * Maps each of four share buttons to a SHARE_MEDIA platform and posts the content through the
 * Umeng social service. The result arrives in SnsPostListener.onComplete, which toasts success or
 * failure and, on success only, calls the onShared hook that subclasses override.
 */
package com.quanevik.zaizai.widget;

import android.app.Activity;

import com.quanevik.zaizai.R;
import com.quanevik.zaizai.utils.AndroidUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

/**
 * The share sheet: shares the content the screen last set (BaseActivity.setShareContent, on the
 * same "com.umeng.share" controller) to the platform tapped, and tells how it went.
 */
public class SharePopupWindow extends BasePopupWindow {

    public SharePopupWindow(Activity activity) {
        super(activity, R.layout.popup_share, R.id.share_weixin_circle, R.id.share_weixin, R.id.share_qq, R.id.share_qzone);
    }

    @Override
    void onButtonClick(int id) {
        SHARE_MEDIA platform;
        if (id == R.id.share_weixin_circle) {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        } else if (id == R.id.share_weixin) {
            platform = SHARE_MEDIA.WEIXIN;
        } else if (id == R.id.share_qq) {
            platform = SHARE_MEDIA.QQ;
        } else if (id == R.id.share_qzone) {
            platform = SHARE_MEDIA.QZONE;
        } else {
            // Ids outside the four buttons return before any share call.
            return;
        }
        // The service is looked up by this descriptor, so it must match the one the share content
        // was set on.
        UMServiceFactory.getUMSocialService("com.umeng.share").postShare(mActivity, platform,
                new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                        // Only status 200 counts as success; any other code toasts failure and
                        // skips onShared.
                        if (eCode == 200) {
                            // The callback's platform parameter shadows the outer variable, so the
                            // toast names the platform the service reports.
                            AndroidUtils.toastTip(mActivity, platform.toString() + "平台分享成功");
                            onShared();
                        } else {
                            AndroidUtils.toastTip(mActivity, platform.toString() + "平台分享失败");
                        }
                    }
                });
    }

    /** Called once a share went through. */
    void onShared() {
    }
}
