/*
 * Holds a recommended item's id, title, content and poster, plus the plate or post it refers to.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class RecommendBean extends BaseBean {

	public int _id = 0;

	public String title = "";
	
	public String content = "";

	public String poster_url = "";
	
	public List<RecommendBean> postList;
	
	public List<RecommendBean> plateList;
	
	public PlateBean plate;
	
	public PostBean post;
	
	public RecommendBean data;

}
