/*
 * Holds a typed content item with a link, plus the two lists indexAds and indexTopAds made of the
 * same type.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class HeadBean extends BaseBean {

	public String type = "";

	public String content = "";
	
	public String link_url = "";
	
	public int link_type = 0;
	
	public List<HeadBean> indexAds;
	
	public List<HeadBean> indexTopAds;
	
	public HeadBean data;
	
}
