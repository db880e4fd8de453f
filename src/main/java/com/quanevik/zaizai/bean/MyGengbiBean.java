package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class MyGengbiBean extends BaseBean {
//    pay_status 支付状态
//    remainder 余额
//    financial_flow_id 流水id
//    amount 金额
//    time 时间
//    digest 付费内容摘要
//    charge_type 1代表充值2代表消费
//    charge_log 账单记录

    public int pay_status;
    /**
     * remainder and amount are ints, so they hold whole numbers only.
     */
    public int remainder;
    public int financial_flow_id;
    public int amount;
    public long time;
    public String digest;
    public int charge_type;
    public ArrayList<MyGengbiBean> charge_log;
    public MyGengbiBean data;
}
