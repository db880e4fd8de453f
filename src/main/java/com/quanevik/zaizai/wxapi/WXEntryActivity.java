/*
 * Empty subclass of Umeng's WXCallbackActivity, placed in the wxapi package.
 */
package com.quanevik.zaizai.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
