/*
 * Holds one message, with read state, time, content, sender and post, plus four counters and a
 * nested status and list.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class MessageBean extends BaseBean {
	
	public int _id = 0;
	
	public int is_read = 0;
	
	public int create_time = 0;
	
	public ContentBean content;
	
	public UserBean message_sender;
	
	public PostBean post;
	
	public MessageBean messageStatus;
	
	/**
	 * The four counters default to zero and are grouped by kind: comment, ait, system and like.
	 */
	public int comment_message = 0;
	
	public int ait_message = 0;
	
	public int system_message = 0;
	
	public int like_message = 0;
	
	public List<MessageBean> messagesList;
	
	public MessageBean data;
}
