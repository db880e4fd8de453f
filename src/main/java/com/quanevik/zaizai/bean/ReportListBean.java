/*
 * Holds one report type's id and name, with typeList made of the same type and a nested data
 * instance.
 */
package com.quanevik.zaizai.bean;

import java.util.List;

public class ReportListBean extends BaseBean{
	public int _id;
	public String name;
	
	public List<ReportListBean> typeList;
	
	public ReportListBean data;
}
