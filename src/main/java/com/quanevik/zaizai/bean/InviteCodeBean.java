/*
 * Invitation code details with the inviter's profile fields and share info, nested one level under
 * data.
 */
package com.quanevik.zaizai.bean;

public class InviteCodeBean extends BaseBean {

    public String invitation_code;
    public ShareInfoBean share_info;
    public String succ_register_num;
    public String user_name;
    public String nick_name;
    public String icon_url;
    public InviteCodeBean data;
}
