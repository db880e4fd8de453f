/*
 * Holds a logged-in user's id, token, profile fields and four extra string fields, with a nested
 * userInfo and a nested data instance.
 */
package com.quanevik.zaizai.bean;

public class LoginBean extends BaseBean {
	
	public int _id = 0;
	
	public String token = "";
	
	public String user_name = "";
	
	public String nick_name = "";
	
	public String mobile = "";
	
	public String icon_url = "";
	
	/**
	 * Birthday and gender are plain ints with no default; unlike most fields here, they are not
	 * explicitly initialised.
	 */
	public int birthday;
	
	public int gender;
	
	public String signature = "";

	public LoginBean userInfo;
	
	public LoginBean data;
	
	public String userfarm = "";
	public String userbonus = "";
	public String usermsg = "";
	public String userfav = "";

}
