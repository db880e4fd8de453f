/*
 * Holds one material item: its URL, title, source id and a core rectangle given by x, y, width and
 * height.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class MaterialBean extends BaseBean {
	
	public int source_id = 0;
	
	public int _id = 0;
	
	/**
	 * The four core fields describe a rectangle, and each defaults to zero.
	 */
	public int core_width = 0;
	
	public int core_height = 0;
	
	public int core_x = 0;
	
	public int core_y = 0;
	
	public String material_url = "";
	
	public String title = "";
	
	public List<MaterialBean> data;
	
}
