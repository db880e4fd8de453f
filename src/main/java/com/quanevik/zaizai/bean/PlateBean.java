/*
 * Holds a plate's identity, images, description and counters, the current user's relation to it,
 * and lists of followers, posts and other plates.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;
import java.util.List;

public class PlateBean extends BaseBean {

	
	public int _id = 0;
	
	public String name = "";
	
	public String poster_url = "";
	
	public String icon_url = "";
	
	public String desc = "";
	
	/**
	 * The counters follow_num, post_num, post_num_today and read_num all default to zero.
	 */
	public int follow_num = 0;
	
	public int post_num = 0;
	
	public int post_num_today = 0;
	
	public int is_follow = 0;
	
	public int operation = 0;
	
	public int read_num = 0;
	
	public List<UserBean> follow_users;
	
	public List<PostBean> posts;
	
	public ArrayList<PlateBean> plateList;
	
	public ArrayList<PlateBean> recommendList;
	
	/**
	 * baseInfo, data and plate are all PlateBean, so one instance can wrap another in more than
	 * one place.
	 */
	public PlateBean baseInfo;
	
	public PlateBean data;
	
	public PlateBean plate;
	
	public RelationBean current_user;
	
}
