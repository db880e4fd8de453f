/*
 * Holds a user's account and profile values as strings, except gender, which is an int.
 */
package com.quanevik.zaizai.bean;

public class ZUserInfo {

    public String user_id = "";
    public String user_name = "";
    public String password = "";
    public String mobile = "";
    public String nick_name = "";
    /**
     * Gender defaults to 1, so an unset value reads as 1 and not as 0.
     */
    public int gender = 1;
    public String birthday = "";
    public String icon_url = "";
    public String signature = "";
    public String token = "";
    public String is_sign_today = "";

    /**
     * These four fields have no default and stay null until they are assigned.
     */
    public String userfarm;
    public String userbonus;
    public String usermsg;
    public String userfav;
}
