/*
 * Holds one comment: its text, creation time, plate, author and the current user's relation to it;
 * child_list holds its replies.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class CommentBean extends BaseBean{
	
	public int _id = 0;

	public String content = "";
	
	public int create_time = 0;
	
	public int plate_id = 0;
	
	public PlateBean plate;

	public UserBean comment_user;
	
	public RelationBean current_user;
	
	/**
	 * Nests CommentBean inside itself, so a reply can carry its own child_list to any depth.
	 */
	public List<CommentBean> child_list;
	
	public CommentBean data;
	
	public List<CommentBean> commentList;
	
}
