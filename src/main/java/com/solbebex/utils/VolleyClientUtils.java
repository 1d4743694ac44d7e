/*
 * Builds a GET URL from a base URL plus collected query parameters and sends it as a Volley
 * StringRequest through PaddyApplication's addToRequestQueue. The response body or the error goes
 * to an optional listener. Callers pass the URL to the constructor, call addParam, set the
 * listener, then call getString with Request.Method.GET. Any other method value sends nothing.
 */
package com.solbebex.utils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.solbebex.PaddyApplication;

import java.util.HashMap;
import java.util.Iterator;

public class VolleyClientUtils {

	/**
	 * When no listener is set, both callbacks skip the call, and the result is dropped.
	 */
	private OnRequestStringListener onRequestStringListener;

	private HashMap<String, String> params;

	private String url;

 
	public interface OnRequestStringListener {
		void onSuccess(String response);

		void onError(VolleyError error);
	}

	public VolleyClientUtils() {
		super();
		this.params = new HashMap<String, String>();
	}

	public VolleyClientUtils(String url) {
		this();
		this.url = url;
	}

	public OnRequestStringListener getOnRequestListener() {
		return onRequestStringListener;
	}

	public void setOnRequestListener(OnRequestStringListener onRequestListener) {
		this.onRequestStringListener = onRequestListener;
	}

	/**
	 * The URL is built when this is called, so parameters added afterwards do not affect a request
	 * that has already been sent.
	 */
	public void getString(int method) {

		switch (method) {
		case Request.Method.GET:
			StringRequest stringRequestGET = new StringRequest(
					Request.Method.GET, getUrlRequest(),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							if (onRequestStringListener != null)
								onRequestStringListener.onSuccess(response);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (onRequestStringListener != null)
								onRequestStringListener.onError(error);
						}
					});

			PaddyApplication.getInstance().addToRequestQueue(stringRequestGET);
			break;

		default:
			break;
		}

	}

	public void addParam(String key, String values) {
		if (params != null)
			params.put(key, values);
	}

	/**
	 * Each entry is appended as "&key=value" after a leading "?". For example, base "base" with
	 * a=1 gives "base?&a=1". Entries follow HashMap order, not insertion order. The no-argument
	 * constructor leaves url null, which concatenation renders as "null".
	 */
	public String getUrlRequest() {
		StringBuilder urlRequest = new StringBuilder("?");
		Iterator<HashMap.Entry<String, String>> iter = params.entrySet()
				.iterator();
		while (iter.hasNext()) {
			HashMap.Entry<String, String> pair = iter.next();
			urlRequest.append("&"+pair.getKey() + "=" + pair.getValue());
		}

		return url + urlRequest;
	}

}
