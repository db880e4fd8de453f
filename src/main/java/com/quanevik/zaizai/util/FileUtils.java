/*
 * Small file helpers: one makes a file's parent directories, and the others write or read one
 * string in a named, app-private SharedPreferences file.
 */
package com.quanevik.zaizai.util;

import android.content.Context;

import java.io.File;

public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * 建好文件所在的目录
	 */
	public static void createDirectory(File file) {
		// A File with no parent path gets null here and throws. The result of mkdirs is ignored.
		file.getParentFile().mkdirs();
	}

	/**
	 * 存一个字符串 (SharedPreferences 文件 name 的 key)
	 */
	public static void saveString(Context context, String name, String key, String value) {
		// commit writes to disk before returning, so a readString call straight after sees the
		// value.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 没有时为 ""
	 */
	public static String readString(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
	}
}
