/*
 * Details of one H5 page, with all counters as strings; data and h5_page nest the same type for
 * the wrapper and the page object.
 */
package com.quanevik.zaizai.bean;

public class H5pagedetailBean extends BaseBean {

    public H5pagedetailBean data;
    public String h5_url;
    public String h5_page_id;
    public String page_abbreviation_id;
    public String icon_url;
    public String title;
    public String description;
    public String is_praise;
    public String praise_num;
    public String comment_num;
    public String create_time;
    public H5pagedetailBean h5_page;
}
