/*
 * Vote result holder with string counters; vote_result lists per-category outcomes and data nests
 * the payload under the same type.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class ClickVoteBean extends BaseBean {
//    data 返回数据结构
//    vote_type 投票分类
//    vote_type_id 投票分类id

    public String vote_type;
    public String vote_type_id;
    public String vote_num;
    public String is_chosen;
    public ArrayList<ClickVoteBean> vote_result;
    public ClickVoteBean data;
}
