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
		super(method, url, clazz, listener, errorListener);
	}

	public HttpRequest(Context context, String tag, int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
		setTag(tag);
	}
}
