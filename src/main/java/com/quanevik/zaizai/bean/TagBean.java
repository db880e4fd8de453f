/*
 * Holds a tag's id, title and source id, with a nested tagList and data of the same type.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class TagBean extends BaseBean {

	public int _id = 0;
	
	public String title = "";
	
	public int source_id = 0;
	
	public ArrayList<TagBean> tagList;
	
	public TagBean data;
	
}
