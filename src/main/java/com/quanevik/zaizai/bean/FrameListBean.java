package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class FrameListBean extends BaseBean {

    public String script_frame_id;
//    script_frame_id 剧本分镜id
//    frame_seq 分镜序号
//    name 名称
//    description 描述
//    roleid_list 角色id列表
//    picture_url 图片链接
//    words 戏词

    public String frame_seq;
    public String name;
    public String description;
    /**
     * roleid_list arrives as a single String, not a collection.
     */
    public String roleid_list;
    public String picture_url;
    public String words;

    public ArrayList<FrameListBean> script_frames;

    public FrameListBean data;
}
