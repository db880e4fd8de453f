/*
 * Holds the current user's flags for a target, such as followed, liked, collected, read or posted,
 * together with a relationship value.
 */
package com.quanevik.zaizai.bean;

public class RelationBean {

	public int is_followed = 0;
	
	public int relationship = 0;
	
	public int is_like = 0;
	
	public int is_collected = 0;
	
	public int is_read = 0;
	
	public int is_posted = 0;
	
	/**
	 * Unlike the other beans, this one does not extend BaseBean and so has no status fields.
	 */
	public RelationBean current_user;
}
