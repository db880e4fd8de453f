/*
 * Carries an is_exist string flag, nested one level under data.
 */
package com.quanevik.zaizai.bean;

public class CheckMobileBean extends BaseBean {
    public String is_exist;
    public CheckMobileBean data;
}
