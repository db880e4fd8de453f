/*
 * One saved favorite with author, content, resource ids and a long add time; favorites lists the
 * same type for list responses.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class MyFavoriteBean extends BaseBean {

    public String favorite_id;
    public String author;
    public String content;
    public String resource_id;
    public String favorite_type;
    public String extra_resource_id;
    public long add_time;
    public ArrayList<MyFavoriteBean> favorites;
    public String icon_url;
    public String authornick;
    public String report_num;

    public MyFavoriteBean data;
}
