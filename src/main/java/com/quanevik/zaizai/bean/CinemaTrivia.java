/*
 * Deprecated holder for one behind-the-scenes clip, with the same display fields as CinemaFilm
 * kept as strings, and a trivias list of the same type for list responses.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

@Deprecated
public class CinemaTrivia {
    public String trivia_id;
    public String name;
    public String description;
    public String video_url;
    public String picture_url;
    public String play_count;
    public String comment_count;
    public String praise_num;
    public String is_praise;

//    trivia_id 花絮id
//    name 名称
//    description 描述
//    video_url 视频播放地址
//    picture_url 宣传海报
//    play_count 播放量
//    comment_count 评论数
//    praise_num 赞
//    is_praise 赞状态


    public ArrayList<CinemaTrivia> trivias;

    /**
     * Builds one comma-separated line from the scalar fields only; the trivias list is left out,
     * and null fields print as null.
     */
    @Override
    public String toString() {

        return
            "trivia_id=" + trivia_id +
            ", name=" + name +
            ", decription=" + description +
            ", video_url=" + video_url +
            ", picture_url=" + picture_url +
            ", play_count=" + play_count +
            ", comment_count=" + comment_count +
            ", praise_num=" + praise_num +
            ", is_praise=" + is_praise;
    }
}
