package com.quanevik.zaizai.bean;

/**
 * Shared by several beans as their share info. It has no data wrapper of its own.
 */
public class ShareInfoBean {
//    title 标题
//    description 描述
//    icon_url icon链接
//    h5_url h5地址

    public String title;
    public String description;
    public String icon_url;
    public String h5_url;
}
