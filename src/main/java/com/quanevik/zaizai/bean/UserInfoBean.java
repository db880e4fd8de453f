/*
 * Wraps a ZUserInfo object under user_info, nested one level under data.
 */
package com.quanevik.zaizai.bean;

public class UserInfoBean extends BaseBean {

    public ZUserInfo user_info;
    public UserInfoBean data;
}
