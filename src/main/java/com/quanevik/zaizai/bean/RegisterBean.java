/*
 * Registration reply with the new user id and reward fields, under data.
 */
package com.quanevik.zaizai.bean;

public class RegisterBean extends BaseBean {

    public String  user_id;
    public String  reward_result_prompt;
    public String  reward_bonus;
    public String  reward_farmcorn;

    public RegisterBean data;
}
