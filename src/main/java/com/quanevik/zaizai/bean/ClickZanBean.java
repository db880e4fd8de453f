package com.quanevik.zaizai.bean;

public class ClickZanBean extends BaseBean {
//    data 返回数据结构
//    reward_info 抽奖相关信息
//    reward_result_prompt 抽奖结果
//    reward_bonus 抽中玉米数量

    public String reward_result_prompt;
    public String reward_bonus;
    public ClickZanBean reward_info;
    /**
     * praise_usage is the only int here. The reward fields stay Strings.
     */
    public int praise_usage;

    public ClickZanBean data;
}
