/*
 * Recharge order reply carrying a flow id and a signature string under data.
 */
package com.quanevik.zaizai.bean;

public class RechargeBean extends BaseBean {

    public String financial_flow_id;
    public String secret_key_signature;
    public RechargeBean data;
}
