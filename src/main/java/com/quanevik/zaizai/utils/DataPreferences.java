/*
 * Keeps app data in the private SharedPreferences file "zaizai", one key per item. The user is
 * stored as Gson JSON. Saving or clearing the user also sets MyApplication.sUserInfo and sUserId,
 * so what is in memory and what is on disk match after either call.
 */
package com.quanevik.zaizai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quanevik.zaizai.MyApplication;
import com.quanevik.zaizai.bean.UserBean;

/**
 * The app's SharedPreferences: the signed-in user, the device id, the first-play flag and the
 * push device token, each on its own key.
 */
public final class DataPreferences {

	private static final String NAME = "zaizai";
	private static final String KEY_USER_INFO = "user_info";
	private static final String KEY_UDID = "udid";
	private static final String KEY_FIRST_PLAY = "first_play";
	private static final String KEY_UMID = "umid";

	private DataPreferences() {
	}

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取登录用户, 未登录时为 new UserBean() (_id 0, token "0")
	 */
	public static UserBean readUserInfo(Context context) {
		// A missing key gives a null string, Gson returns null for it, and a fresh UserBean takes
		// its place.
		UserBean user = new Gson().fromJson(sp(context).getString(KEY_USER_INFO, null), UserBean.class);
		return user == null ? new UserBean() : user;
	}

	/**
	 * 保存登录用户, 同时更新 MyApplication 里的当前用户
	 */
	public static void saveUserInfo(Context context, UserBean user) {
		// commit writes to disk before the static fields change.
		sp(context).edit().putString(KEY_USER_INFO, new Gson().toJson(user)).commit();
		// This swaps the reference, so code still holding the old UserBean keeps the old values.
		MyApplication.sUserInfo = user;
		MyApplication.sUserId = user._id;
	}

	/**
	 * 退出登录
	 */
	public static void clearUserInfo(Context context) {
		sp(context).edit().remove(KEY_USER_INFO).commit();
		// A fresh UserBean rather than null means readers of sUserInfo fields do not meet a null
		// user after logout.
		MyApplication.sUserInfo = new UserBean();
		MyApplication.sUserId = 0;
	}

	public static String getUDID(Context context) {
		// Gives "" until saveUDID has been called.
		return sp(context).getString(KEY_UDID, "");
	}

	public static void saveUDID(Context context, String udid) {
		sp(context).edit().putString(KEY_UDID, udid).commit();
	}

	public static boolean getFirstPlay(Context context) {
		// Gives true until saveFirstPlay(false) has been stored.
		return sp(context).getBoolean(KEY_FIRST_PLAY, true);
	}

	public static void saveFirstPlay(Context context, boolean firstPlay) {
		sp(context).edit().putBoolean(KEY_FIRST_PLAY, firstPlay).commit();
	}

	/**
	 * The push device token is written here, and this class has no matching getter.
	 */
	public static void saveUMID(Context context, String umid) {
		sp(context).edit().putString(KEY_UMID, umid).commit();
	}
}
