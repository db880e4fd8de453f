package com.quanevik.zaizai.net;

import android.content.Context;

import com.android.volley.Response;
import com.quanevik.zaizai.volley.JsonStrRequest;

/**
 * The ui/ screens' Gson request: a JsonStrRequest that may carry a tag.
 */
public class HttpRequest<T> extends JsonStrRequest<T> {

	public HttpRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, encodeSeparators(url), clazz, listener, errorListener);
	}

	public HttpRequest(Context context, String tag, int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, encodeSeparators(url), clazz, listener, errorListener);
		setTag(tag);
	}

	/**
	 * The field separators U+0003 / U+0004 some values carry (台词) go out as %03 / %04, as
	 * Android's HTTP stack sends them.
	 */
	private static String encodeSeparators(String url) {
		return url.replace("\u0003", "%03").replace("\u0004", "%04");
	}
}
