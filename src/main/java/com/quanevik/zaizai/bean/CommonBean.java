/*
 * Carries an operation value and inherited status fields, with a nested data instance of the same
 * type.
 */
package com.quanevik.zaizai.bean;

public class CommonBean extends BaseBean {
	
	public CommonBean data;
	
	public int operation = 0;
}
