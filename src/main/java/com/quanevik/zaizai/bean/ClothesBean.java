/*
 * Plain data holder for one outfit entry: display text, image links, praise counts, creator name
 * and a long creation time.
 */
package com.quanevik.zaizai.bean;

public class ClothesBean {

    public String description;
    public String name;
    public String picture_url;
    public String thumb_picture_url;
    public String target_h5_page_id;
    public int my_praise_num;
    public int praise_num;

    // 服装造型接口
    public int act_modeling_id;
    public String create_user_name;
    public long create_time;
}
