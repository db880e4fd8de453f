package com.quanevik.zaizai.bean;

/**
 * Plain role record with no data wrapper. RolesListBean repeats these same fields.
 */
public class RoleBean {
//    role_id 角色id
//    role_type 角色类型
//    name 名称
//    description 介绍
//    thumb_picture_url 缩略图链接
//    picture_url 配图链接

    public String role_id;
    public String role_type;
    public String name;
    public String description;
    public String thumb_picture_url;
    public String picture_url;
}
