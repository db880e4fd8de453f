/*
 * Reward amounts as strings, with reward_list holding entries of the same type, under data.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class RewardBean extends BaseBean {

    public String reward_coin;
    public ArrayList<RewardBean> reward_list;

    public RewardBean data;
    public String reward_result_prompt;
    public String reward_bonus;
}
