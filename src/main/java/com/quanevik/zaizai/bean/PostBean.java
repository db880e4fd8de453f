/*
 * Holds a post's ids, title, text, images and counters, its author and plates, the current user's
 * relation to it, share information and users who liked it.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class PostBean extends BaseBean {

	/**
	 * _id and postId are separate int fields, and both default to zero.
	 */
	public int _id = 0;

	public int postId = 0;

	/**
	 * group_id, privilege and is_recommend have no explicit default, so Java gives them zero.
	 */
	public int group_id;

	public String title = "";

	public String poster_url = "";
	
	public String text_content = "";
	
	public int privilege;
	
	public int create_time = 0;

	/**
	 * Every counter from like_num to comment_num defaults to zero.
	 */
	public int like_num = 0;
	
	public int read_num = 0;
	
	public int collection_num = 0;
	
	public int is_top = 0;
	
	public int comment_num = 0;

	public int is_recommend;
	
	public List<PostBean> postList;

	public List<String> picture;

	public List<ViewBean> post_source;

	public List<PlateBean> plates;

	public UserBean author;
	
	public PostBean post;
	
	public PostBean data;
	
	public RelationBean current_user;
	
	public ShareBean share_info;
	
	public List<UserBean> like_persons;


}
