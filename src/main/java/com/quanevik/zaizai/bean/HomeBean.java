/*
 * Holds a list of plates and a list of posts, with a nested data instance.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class HomeBean extends BaseBean {

	public ArrayList<PlateBean> plateList;
	
	public ArrayList<PostBean> postList;
	
	public HomeBean data;

}
