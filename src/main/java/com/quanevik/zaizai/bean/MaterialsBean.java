/*
 * Holds a named item with source and finished URLs, its size, dialog text and category, and lists
 * of MaterialBean and MaterialsBean items.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class MaterialsBean extends BaseBean {
	
	public String name = "";
	
	public String source_url = "";
	
	public String finish_url = "";
	
	public int _id = 0;
	
	public int width = 0;
	
	public int height = 0;
	
	public String dialog = "";
	
	public int category_id = 0;
	
	public MaterialsBean data;
	
	public List<MaterialBean> materialsList;
	
	/**
	 * materialList holds MaterialsBean items, while materialsList above holds MaterialBean items;
	 * the two names differ only by one letter.
	 */
	public List<MaterialsBean> materialList;
	
	public List<String> source_dialogue;
}
