package com.quanevik.zaizai.bean;

/**
 * Shared result fields; resultDesc keeps its failure text unless a reply overwrites it.
 */
public class BaseBean {
	
	public int code;
	public String resultDesc = "亲，请求失败哦!";
	// ui/ 页面的接口用 feedback_code / message
	public int feedback_code;
	public String message;
}
