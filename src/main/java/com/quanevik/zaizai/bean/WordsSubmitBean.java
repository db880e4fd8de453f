package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class WordsSubmitBean extends BaseBean {
//    data 返回数据结构
//    words_id 戏词id
//    reward_list 奖励列表，包括具体奖品类型以及数量
//    initial_time 戏词首次提交时间

    public int words_id;
    public long initial_time;
    public String reward_bonus;
    public String reward_result_prompt;
    public ArrayList<WordsSubmitBean> reward_list;
    public WordsSubmitBean data;
}
