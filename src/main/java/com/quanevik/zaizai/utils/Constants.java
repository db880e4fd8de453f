/*
 * Integer codes the app compares against server and push fields, grouped by the field they belong
 * to. Values repeat across groups: 1 is NOTICE_TYPE_INDEX, LINK_TYPE_POST_DETAILS,
 * USER_MESSAGE_TYPE_COMMENT and SOURCE_TYPE_TEXT. So a number only has meaning against its own
 * field, and a new value must be added to the group of that field.
 */
package com.quanevik.zaizai.utils;

/**
 * Numbers shared with the server and the push messages. The NOTICE_TYPE_* values are the
 * "link_type" of a push; HOME, PLAY, PLATE and the four MESSAGE types double as the "frameId"
 * that MainTabsActivity reads (2, 3, 4 and 10 to 13).
 */
public final class Constants {

	// 推送 link_type
	public static final int NOTICE_TYPE_INDEX = 1;
	public static final int NOTICE_TYPE_HOME = 2;
	public static final int NOTICE_TYPE_PLAY = 3;
	public static final int NOTICE_TYPE_PLATE = 4;
	public static final int NOTICE_TYPE_POST_LIST = 5;
	public static final int NOTICE_TYPE_PLATE_DETAILS = 6;
	public static final int NOTICE_TYPE_POST_DETAILS = 7;
	public static final int NOTICE_TYPE_PLATE_GROUP_LIST = 8;
	public static final int NOTICE_TYPE_PLAY_MATERIAL_DETAILS = 9;
	public static final int NOTICE_TYPE_MESSAGE_VOTE = 10;
	public static final int NOTICE_TYPE_MESSAGE_AIT = 11;
	public static final int NOTICE_TYPE_MESSAGE_SYSTEM = 12;
	public static final int NOTICE_TYPE_MESSAGE_COMMENT = 13;
	public static final int NOTICE_TYPE_HTML5 = 14;

	// 系统消息 link_type
	public static final int LINK_TYPE_POST_DETAILS = 1;
	public static final int LINK_TYPE_H5 = 2;
	public static final int LINK_TYPE_POST_LIST = 3;
	public static final int LINK_TYPE_MATERIAL_GROUP = 4;

	// 用户消息类型 (messageType)
	public static final int USER_MESSAGE_TYPE_COMMENT = 1;
	public static final int USER_MESSAGE_TYPE_VOTE = 2;
	public static final int USER_MESSAGE_TYPE_AIT = 3;

	// 帖子内容类型 (ViewBean.type)
	public static final int SOURCE_TYPE_TEXT = 1;
	public static final int SOURCE_TYPE_IMAGE = 2;
	public static final int SOURCE_TYPE_VIDEO = 3;
	public static final int SOURCE_TYPE_AUDIO = 4;

	// 用户关系 (RelationBean.relationship)
	public static final int USER_RELATIONSHIP_STRANGE = 0;
	public static final int USER_RELATIONSHIP_FOLLOWED = 1;
	public static final int USER_RELATIONSHIP_FANS = 2;
	public static final int USER_RELATIONSHIP_EACH = 3;
	public static final int USER_RELATIONSHIP_SELF = 4;

	private Constants() {
	}
}
