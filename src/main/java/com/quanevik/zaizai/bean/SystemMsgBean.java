package com.quanevik.zaizai.bean;

public class SystemMsgBean {
//    id 消息id
//    content 消息内容
//    title 消息标题
//    type_source 消息来源

    public int id;
    public String content;
    public String title;
    public String type_source;
}
