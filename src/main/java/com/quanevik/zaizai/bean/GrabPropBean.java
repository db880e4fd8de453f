/*
 * Prop raffle outcome with prize details and share info; raffle_result and data nest the same type
 * to match the layers of the response.
 */
package com.quanevik.zaizai.bean;

public class GrabPropBean extends BaseBean {

    public String raffle_result_id;
    public String raffle_prop_id;
    public String raffle_prop_name;
    public String raffle_prop_image_url;
    public String raffle_prop_description;
    public String raffle_bonus;
    public String raffle_result_prompt;
    public ShareInfoBean share_info;
    public GrabPropBean raffle_result;

    public GrabPropBean data;
}
