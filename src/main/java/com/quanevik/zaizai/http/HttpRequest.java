/*
 * Builds Volley Gson requests by putting a route after a fixed base URL. The second constructor
 * also sets a tag, so the caller can cancel a group of requests together with
 * RequestQueue.cancelAll(tag).
 */
package com.quanevik.zaizai.http;

import android.content.Context;

import com.android.volley.Response;
import com.quanevik.zaizai.volley.JsonStrRequest;

/**
 * The ui/ screens' Gson request for routes given without a base ("user/checkmobile&mobile=..."):
 * the route goes after the index.php?r= base of the ui/ server.
 */
public class HttpRequest<T> extends JsonStrRequest<T> {

	private static final String BASE_URL = "https://wap.tvapp.example/app/index.php?r=";

	public HttpRequest(int method, String route, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// The route is appended as it is, with no encoding. For example,
		// "user/checkmobile&mobile=..." becomes the value that follows "r=".
		super(method, BASE_URL + route, clazz, listener, errorListener);
	}

	public HttpRequest(Context context, String tag, int method, String route, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(method, route, clazz, listener, errorListener);
		// The tag is set after the request is built, through the first constructor.
		setTag(tag);
	}
}
