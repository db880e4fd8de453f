/*
 * Plain data holder for an actor or outfit entry with praise and vote counters. vote_info and
 * vote_result nest the same type, so one class describes both an entry and its vote breakdown.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class ActorsBean {

    public String description;
    public String name;
    public String picture_url;
    public String thumb_picture_url;
    public String target_h5_page_id;
    public String vote_type;
    public int vote_type_id;
    public int my_praise_num;
    public int praise_num;
    public int is_chosen;

    // 表演 参数
    public int actor_id;
    public int vote_num;
    public int my_vote_type_id;
    public ActorsBean vote_info;
    public ArrayList<ActorsBean> vote_result;

    // 服装造型 参数
    public int act_id;
    public String create_user_name;
    public long create_time;
}
