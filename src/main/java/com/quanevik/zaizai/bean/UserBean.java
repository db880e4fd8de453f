/*
 * Holds a user's profile, counters, token, relation to the current user and a nested list of
 * users.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class UserBean extends BaseBean {

	public String signature = "";
	
	public String mobile = "";
	
	public String nick_name = "";
	
	public String icon_url = "";
	
	public int _id = 0;
	
	public int gender = 0;
	
	public int birthday = 0;
	
	/**
	 * Each count, from post_num through favorites_num, defaults to zero.
	 */
	public int post_num = 0;
	
	public int plate_num = 0;
	
	public int credit_num = 0;
	
	public int follow_num = 0;
	
	public int fans_num = 0;
	
	public int favorites_num = 0;
	
	public int identify_type = 0;
	
	public UserBean userInfo;
	
	/**
	 * The token defaults to the string "0", not to an empty string.
	 */
	public String token = "0";
	
	public RelationBean current_user;
	
	public UserBean data;
	
	public List<UserBean> userList;
	
}
