/*
 * One prop entry with a raffle flag and stock and raffle counts as strings; props lists the same
 * type, nested under data.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class PropListBean extends BaseBean {

    public String prop_id;
    public String name;
    public String description;
    public String is_raffle;
    public String stock_num;
    public String raffle_num;
    public String picture_url;
    public String thumb_picture_url;
    public String target_h5_page_id;
    public ArrayList<PropListBean> props;
    public PropListBean data;
}
