/*
 * One role with its outfit and actor lists and their share info, or, through roles, a list of
 * roles of the same type; data nests the payload.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class RolesListBean extends BaseBean {
//    data 返回数据结构
//    comment_num 评论数

    public int comment_num;
    public String model_scence_desc;
    public ArrayList<ClothesBean> act_modelings;
    public ShareInfoBean act_modelings_share_info;
    public String role_id;
    public String role_type;
    public String name;
    public String description;
    public String thumb_picture_url;
    public String picture_url;
    public ArrayList<RolesListBean> roles;
    public ArrayList<ActorsBean> actors;
    public ShareInfoBean act_share_info;
    public RolesListBean data;
}
