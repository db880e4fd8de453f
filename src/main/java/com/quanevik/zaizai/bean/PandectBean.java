/*
 * Wraps one ScriptBean, nested one level under data.
 */
package com.quanevik.zaizai.bean;

public class PandectBean extends BaseBean {

    public ScriptBean script;
    public PandectBean data;
}
