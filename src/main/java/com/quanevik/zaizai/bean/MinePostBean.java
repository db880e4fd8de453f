/*
 * Groups posts under a time string; postList nests further groups of the same type.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class MinePostBean extends BaseBean {
	
	public String time = "";
	
	public List<PostBean> posts;
	
	public List<MinePostBean> postList;
	
	public MinePostBean data;
}
