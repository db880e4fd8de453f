// Stand-in for Umeng share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): the platforms
// the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only four constants; Umeng's own enum also has other platforms, such as SINA.
     */
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
