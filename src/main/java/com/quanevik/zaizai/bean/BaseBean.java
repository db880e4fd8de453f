package com.quanevik.zaizai.bean;

/**
 * Shared result fields; resultDesc keeps its failure text unless a reply overwrites it.
 */
public class BaseBean {
	
	public int code;
	public String resultDesc = "亲，请求失败哦!";
}
