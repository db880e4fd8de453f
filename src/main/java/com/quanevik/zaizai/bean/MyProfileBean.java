package com.quanevik.zaizai.bean;

public class MyProfileBean extends BaseBean {
//    data 返回数据结构
//    user_info 用户信息

    public ZUserInfo user_info;
    /**
     * Nested instance of the same type, following the data pattern used across these beans.
     */
    public MyProfileBean data;

}
