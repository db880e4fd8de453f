/*
 * Carries is_verify and username strings, nested one level under data.
 */
package com.quanevik.zaizai.bean;

public class CheckVerifyBean extends BaseBean {
    public String is_verify;
    public String username;
    public CheckVerifyBean data;
}
