package com.quanevik.zaizai.bean;

import java.util.ArrayList;

/**
 * Same layout as MyGengbiBean, with amount counting points instead.
 */
public class MyJifenBean extends BaseBean {
//    pay_status 支付状态
//    remainder 余额
//    financial_flow_id 流水id
//    amount 积分
//    time 时间
//    digest 付费内容摘要
//    charge_type 1代表充值2代表消费
//    charge_log 账单记录

    public int pay_status;
    public int remainder;
    public int financial_flow_id;
    public int amount;
    public long time;
    public String digest;
    public int charge_type;
    public ArrayList<MyJifenBean> charge_log;
    public MyJifenBean data;
}
