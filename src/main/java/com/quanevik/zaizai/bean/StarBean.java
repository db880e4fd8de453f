/*
 * Holds a named category entry with poster and avatar URLs, a nested category and a list of
 * categories.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class StarBean extends BaseBean{
	
	public int _id = 0;
	
	public String name = "";
	
	public String poster_url = "";
	
	public String avatar_url = "";
	
	public StarBean category;
	
	public List<StarBean> categoryList;
	
	public StarBean data;

}
