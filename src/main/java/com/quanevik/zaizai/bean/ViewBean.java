/*
 * Holds one view item's id, type, size, source and poster URL.
 */
package com.quanevik.zaizai.bean;

public class ViewBean extends BaseBean{
	
	public int id = 0;
	
	public int type = 0;
	
	public int width = 0;
	
	public int height = 0;
	
	public String src = "";
	
	public String poster_url = "";

}
