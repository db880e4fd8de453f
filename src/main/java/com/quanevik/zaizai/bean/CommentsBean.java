/*
 * One comment with its author, the user or comment it replies to, praise and report counts, and
 * hot marking. comments lists entries of the same type and data nests the payload, so one class
 * covers both single and list responses.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class CommentsBean extends BaseBean {

    public int target_user_id;
    public String target_user_name;
    public String target_user_nick_name;
    public String content;
    public int target_comment_id;
    public String target_comment_content;
    public int comment_type;
    public long create_time;
    public int praise_num;
    public int is_praise;
    public int report_num;
    public int user_id;
    public String user_name;
    public String user_nick_name;
    public String user_icon_url;

    public ArrayList<CommentsBean> comments;

//    user_id 用户id
//    user_nick_name 用户昵称
//    user_icon_url 用户头像链接
    public int id;
    public String is_hot;
    public long hot_mark_time;

    public CommentsBean data;
}
