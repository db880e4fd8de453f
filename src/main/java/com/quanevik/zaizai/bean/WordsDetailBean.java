package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class WordsDetailBean extends BaseBean {
//    data 返回数据结构
//    words_id 戏词id
//    user_name 用户名
//    user_icon_url 用户头像链接
//    praise_num 赞
//    report_num 举报
//    is_praise 是否已赞
//    is_report 是否已举报
//    create_time 创建时间
//    content_list 匹配戏词内容列表
    public String words_id;
    public WordsDetailBean data;
    public String praise_num;
    public String report_num;
    public String create_time;
    public String user_name;
    public String user_icon_url;
    public ArrayList<WordsContentListBean> content_list;
    public String is_praise;
    public String is_report;
}
