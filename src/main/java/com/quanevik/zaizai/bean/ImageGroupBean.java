/*
 * Holds an image's id, name and URL, its source and cut sizes, and a nested list of further
 * images.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class ImageGroupBean {

	public String imageid = "";
	public String name = "";
	public String url = "";
	
	/**
	 * Source sizes and cut sizes are separate pairs, and each pair defaults to zero.
	 */
	public int srcWidth = 0;
	public int srcHeight= 0;
	
	public int cutWidth = 0;
	public int cutHeight= 0;
	
	public List<ImageGroupBean> imageList;
}
