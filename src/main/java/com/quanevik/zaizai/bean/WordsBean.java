package com.quanevik.zaizai.bean;

import java.util.ArrayList;

/**
 * Unlike WordsDetailBean, this carries id, hot state, share_info and the h5 target fields
 * alongside the content list.
 */
public class WordsBean {
//    user_name 用户名称
//    user_nick_name 用户昵称
//    user_icon_url 用户头像
//    is_praise 是否已赞
//    praise_num 赞
//    report_num 举报数
//    is_report 是否已经举报
//    create_time 创建时间
//    initial_time 初次返回时间（只在刷新时用）
//    content_list 对话内容列表
//    target_h5_page_id 征集文案id
//    target_h5_title 征集文案标题
//    target_h5_digest 征集文案摘要

    public String user_name;
    public String user_nick_name;
    public String user_icon_url;
    public String is_praise;
    public String praise_num;
    public String report_num;
    public String is_report;
    public String create_time;
    public ArrayList<WordsContentListBean> content_list;

    public String target_h5_page_id;
    public String target_h5_title;
    public String target_h5_digest;

    public String target_h5_url;

    /**
     * initial_time is a long while create_time is a String, so the two cannot be compared without
     * conversion.
     */
    public long initial_time;

    public int id;
    public String is_hot;

    public ShareInfoBean share_info;

    public long hot_mark_time;
}
