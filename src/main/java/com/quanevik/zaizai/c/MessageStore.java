/*
 * Reads the saved system messages and turns the stored JSON array into MyMsgBean objects with
 * Gson.
 */
package com.quanevik.zaizai.c;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quanevik.zaizai.bean.MyMsgBean;

import java.util.ArrayList;

/**
 * 本地保存的系统消息 (SharedPreferences "system_messages" 里的 JSON 数组)
 */
public class MessageStore {

	private Context context;

	public MessageStore(Context context) {
		this.context = context;
	}

	public ArrayList<MyMsgBean> getMessages() {
		// The default of "[]" means that when nothing has been saved yet, the result is an empty
		// list instead of null.
		String json = context.getSharedPreferences("system_messages", Context.MODE_PRIVATE).getString("messages", "[]");
		// The anonymous TypeToken subclass keeps the ArrayList<MyMsgBean> element type, so the
		// array entries become MyMsgBean objects.
		return new Gson().fromJson(json, new TypeToken<ArrayList<MyMsgBean>>() {
		}.getType());
	}
}
