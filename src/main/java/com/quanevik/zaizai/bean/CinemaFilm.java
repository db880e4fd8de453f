/*
 * Deprecated holder for one film episode's display fields and counters, all kept as strings. The
 * films list reuses the same type, so one instance can also carry a list of episodes. toString
 * joins every scalar field into one comma-separated line.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

@Deprecated
public class CinemaFilm {
    public String film_id;
    public String name;
    public String description;
    public String video_url;
    public String picture_url;
    public String play_count;
    public String comment_count;
    public String praise_num;
    public String is_praise;
    public String comment_num;
    public String select_count;
    public String invest_amount;
    public String favorite_count;

//    film_id 单集视频id
//    name 名称
//    description 描述
//    video_url 视频播放地址
//    picture_url 宣传海报
//    play_count 播放量
//    comment_count 评论数
//    praise_num 赞
//    is_praise 是否已赞
//    favorite_count 收藏数

    public ArrayList<CinemaFilm> films;

    /**
     * Leaves out the films list, so the output covers only this entry; unset fields print as the
     * word null through string concatenation.
     */
    @Override
    public String toString() {
        return
            "film_id=" + film_id +
            ", name=" + name +
            ", decription=" + description +
            ", video_url=" + video_url +
            ", picture_url=" + picture_url +
            ", play_count=" + play_count +
            ", comment_count=" + comment_count +
            ", praise_num=" + praise_num +
            ", is_praise=" + is_praise +
            ", comment_num=" + comment_num +
            ", select_count=" + select_count +
            ", invest_amount=" + invest_amount +
            ", favorite_count=" + favorite_count;
    }
}
