/*
 * Answers user queries from the user info that DataPreferences stores rather than from a table.
 * Every static helper goes through getUserBean, so all of them agree on when someone counts as
 * signed in.
 */
package com.quanevik.zaizai.database;

import android.content.Context;

import com.quanevik.zaizai.bean.UserBean;
import com.quanevik.zaizai.utils.DataPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The local user store: the signed-in user's row. The row is the one DataPreferences keeps, so
 * signing in or out there shows here at once.
 */
public class SQLiteDBManager {

	private Context mContext;

	public SQLiteDBManager(Context context) {
		mContext = context;
	}

	/**
	 * 本地用户, 登录时只有当前用户一行
	 */
	public List<UserBean> findAll() {
		List<UserBean> users = new ArrayList<UserBean>();
		// The list holds at most one user, and it is empty when getUserBean returns null.
		UserBean user = getUserBean(mContext);
		if (user != null) {
			users.add(user);
		}
		return users;
	}

	/**
	 * 更新当前用户的资料
	 */
	public void update(UserBean user) {
		// The write happens only when the given user's id matches the stored one. Any other user
		// is silently ignored.
		if (user._id == DataPreferences.readUserInfo(mContext)._id) {
			DataPreferences.saveUserInfo(mContext, user);
		}
	}

	/**
	 * 当前用户, 未登录时为 null
	 */
	public static UserBean getUserBean(Context context) {
		UserBean user = DataPreferences.readUserInfo(context);
		// A user counts as signed out when the id is 0 or the token is null, empty or "0". In
		// those cases callers get null.
		return user._id == 0 || user.token == null || "".equals(user.token) || "0".equals(user.token) ? null : user;
	}

	/**
	 * 当前用户的 token, 未登录时为 null
	 */
	public static String getToken(Context context) {
		UserBean user = getUserBean(context);
		// The null here comes from getUserBean, so a stored token is never returned for a user
		// whose id is 0.
		return user == null ? null : user.token;
	}

	/**
	 * 当前用户的 id, 未登录时为 0
	 */
	public static int getId(Context context) {
		UserBean user = getUserBean(context);
		// 0 is the signed-out value, the same id that getUserBean treats as not signed in.
		return user == null ? 0 : user._id;
	}
}
