/*
 * One user message with its read state as an int, the source user, the comment text and the
 * resource it points to. messages lists the same type and unread_message_num carries the unread
 * total, all under data.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class MyMsgBean extends BaseBean {

    public int user_message_id;
    public String content;
    public int user_message_type;
    public long create_time;
    public int is_read;
    public ArrayList<MyMsgBean> messages;
    public String message_source_user;
    public String message_source_user_name;
    public String icon_url;
    public String comment_content;
    public String mine_comment;
    public String target_h5_page_id;
    public String target_resource_type;
    public String target_comment_url_fragment;
    public String target_resource_id;
    public int unread_message_num;

    public MyMsgBean data;
}
