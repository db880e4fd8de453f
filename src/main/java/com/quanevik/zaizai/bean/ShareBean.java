/*
 * Holds share information: the post id, title, content, logo and URL.
 */
package com.quanevik.zaizai.bean;

public class ShareBean extends BaseBean {
	
	public int postId = 0;
	
	public String title;
	
	public String content;
	
	public String company_logo;
	
	public String share_url;
	
	/**
	 * shareInfo, data and share_info are all ShareBean, which lets one instance wrap another.
	 */
	public ShareBean shareInfo;
	
	public ShareBean data;
	
	public ShareBean share_info;
	
}
