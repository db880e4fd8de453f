/*
 * A Volley request whose reply goes straight to a typed bean. getHeaders adds the current user's
 * token on each request, parseNetworkResponse runs Gson on the raw bytes on Volley's worker
 * thread, and deliverResponse hands the bean to the listener. A null bean, bad bytes or bad JSON
 * become a ParseError for the error listener.
 */
package com.quanevik.zaizai.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.quanevik.zaizai.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose UTF-8 JSON body is read with Gson into the given bean class. The signed-in
 * user's token goes with every request in the "token" header.
 */
public class JsonStrRequest<T> extends Request<T> {

	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	public JsonStrRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mClass = clazz;
		mListener = listener;
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		// The token is left out when there is no user, when it is empty, or when it is "0", the
		// token of a signed-out UserBean.
		String token = MyApplication.sUserInfo == null ? null : MyApplication.sUserInfo.token;
		if (!TextUtils.isEmpty(token) && !"0".equals(token)) {
			headers.put("token", token);
		}
		return headers;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			T bean = new Gson().fromJson(new String(response.data, "UTF-8"), mClass);
			if (bean == null) {
				// Gson returns null for an empty body. Treating that as a ParseError means
				// onResponse never receives null.
				return Response.error(new ParseError(response));
			}
			// Parsing the cache headers lets Volley's cache store and reuse this reply.
			return Response.success(bean, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JsonParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
