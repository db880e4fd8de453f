/*
 * Process-wide holder of the picture count for the post being written. init replaces the instance
 * and loses any count, and getInstance returns null until init has run.
 */
package com.quanevik.zaizai.utils;

import android.content.Context;

/**
 * Local album state: how many pictures the post being written holds.
 */
public class LocalImageHelper {

	private static LocalImageHelper instance;
	private int currentSize;

	public static void init(Context context) {
		instance = new LocalImageHelper();
	}

	public static LocalImageHelper getInstance() {
		return instance;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}
}
