/*
 * Holds a named, posterable group of items that can be locked, with nested material and group
 * lists and share information.
 */
package com.quanevik.zaizai.bean;

import java.util.ArrayList;

public class FodderBean extends BaseBean {
	
	public int _id = 0;
	
	public String name = "";
	
	public String poster_url = "";
	
	public ArrayList<FodderBean> materialList;
	
	public int is_locked = 0;
	
	public ArrayList<FodderBean> groupList;
	
	public FodderBean data;
	
	public ShareBean share_info;
	
	public RelationBean current_user;
	
}
