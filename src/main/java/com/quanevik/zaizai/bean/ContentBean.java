/*
 * Holds a piece of message content, plus optional links to a parent comment, post, comment or URL.
 */
package com.quanevik.zaizai.bean;

public class ContentBean {

	public String content = "";
	
	public ParentCommentBean parent_comment;
	
	public PostBean post;
	
	public int link_type = 0;
	
	public String link_url = "";

	public CommentBean comment;
	
}
