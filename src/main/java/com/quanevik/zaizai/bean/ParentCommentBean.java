/*
 * Holds a parent comment's id and text, with a nested data instance.
 */
package com.quanevik.zaizai.bean;

public class ParentCommentBean extends BaseBean {

	public int _id = 0;
	
	public String content = "";
	
	public ParentCommentBean data;
}
