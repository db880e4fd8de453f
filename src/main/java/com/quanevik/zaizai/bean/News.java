/*
 * Deprecated holder for one picture-and-text news item, with counts as ints and the rest as
 * strings; photo_text_news lists the same type for list responses.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

@Deprecated
public class News {
//    photo_text_news_id	图文消息id
//    title	标题
//    picture_url	配图链接
//    description	描述
//    publish_time	发布日期
//    comment_num	评论数
//    display_num	浏览数

    public String photo_text_news_id;
    public String title;
    public String picture_url;
    public String description;
    public String publish_time;
    public int comment_num;
    public int display_num;

    public ArrayList<News> photo_text_news;

    /**
     * Quotes the string fields but not the int counts, and omits the photo_text_news list; a null
     * string prints as null inside the quotes.
     */
    @Override
    public String toString() {
        return "News{" +
                "photo_text_news_id='" + photo_text_news_id + '\'' +
                ", title='" + title + '\'' +
                ", picture_url='" + picture_url + '\'' +
                ", description='" + description + '\'' +
                ", publish_time='" + publish_time + '\'' +
                ", comment_num=" + comment_num +
                ", display_num=" + display_num +
                '}';
    }
}
