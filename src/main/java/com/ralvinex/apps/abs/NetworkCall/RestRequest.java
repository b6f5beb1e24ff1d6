/*
 * Wraps Volley requests sent through the queue held by AppSingleton and reports their results to a
 * ResponseCallback. callApiGet sends a cached JSON GET whose cache lifetimes are set in
 * parseNetworkResponse instead of being taken from server headers. Parsed objects reach the
 * callback with true. Every Volley error is logged as an analytics event and to Crashlytics, then
 * the callback gets null and false. callApiString sends a plain string request with optional form
 * parameters.
 */
package com.ralvinex.apps.abs.NetworkCall;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.Context;

import com.ralvinex.apps.abs.AppSingleton;
import com.ralvinex.apps.abs.Utility.LogEvents;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RestRequest {
    private static final String TAG = "VOLLEY";
    private Context context;
	private FirebaseCrashlytics crashlytics;

    public RestRequest(Context context) {
        this.context = context;
		this.crashlytics = FirebaseCrashlytics.getInstance();
    }

    public void callApiGet(final String url, String requestTag, ResponseCallback responseCallback) {
        // Prepare jsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
				handleJsonResponse(response);
            }

			// When Volley serves a soft-expired cache entry, it can deliver that entry and then
			// the refreshed response, so this may run twice for one call.
			public void handleJsonResponse(JSONObject response) {
				if (responseCallback != null) {
					// Success always reports true, whether the data came from cache or network;
					// failure reports false.
					responseCallback.callback(response, true);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Log the error event
				HashMap<String, String> map = new HashMap<>();
				map.put("book_url", url);
				String eventName;
				// NoConnectionError is a subclass of NetworkError, so it has to be tested first or
				// it would be logged as volley_network_error.
				if (error instanceof NoConnectionError) {
					eventName = "volley_no_internet";
				} else if (error instanceof TimeoutError) {
					eventName = "volley_timeout_error";
				} else if (error instanceof AuthFailureError) {
					eventName = "volley_auth_failure";
				} else if (error instanceof ServerError) {
					eventName = "volley_server_error";
				} else if (error instanceof NetworkError) {
					eventName = "volley_network_error";
				} else if (error instanceof ParseError) {
					eventName = "volley_parse_error";
				} else {
					eventName = "volley_unknown_error";
				}
				LogEvents.logEvent(eventName, map);
				// Crashlytics Logging
				crashlytics.recordException(error);
				crashlytics.setCustomKey("book_url", url);
				if (responseCallback != null) {
					responseCallback.callback(null, false);
				}
			}
		}) {
			@Override
                /**
                 * Override parseNetworkError to just return the error for further(onErrorResponse) processing
                 */
			public VolleyError parseNetworkError(VolleyError volleyError) {
				return super.parseNetworkError(volleyError);
			}

			@Override
			public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
				try {
					// Caching Response Header
					Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
					// parseCacheHeaders returns null when the headers forbid caching, for example
					// no-store. A fresh entry is made so the response is cached anyway.
					if (entry == null)
						entry = new Cache.Entry();

					final long cacheHitButRefreshed = 3 * 60 * 1000; // 3 minutes cache will be hit, but also refreshed on background
					// 24 * 60 * 60 * 1000 * 7 = 604,800,000 ms, which still fits in int arithmetic
					// (below 2,147,483,647) before widening to long; the soft limit above is
					// 180,000 ms.
					final long cacheExpired = 24 * 60 * 60 * 1000 * 7; // cache fully expires after 1 week
					long now = System.currentTimeMillis();

					entry.data = response.data;
					// These overwrite any lifetimes parseCacheHeaders read from the response
					// headers.
					entry.softTtl = now + cacheHitButRefreshed;
					entry.ttl = now + cacheExpired;

					String headerValue;
					headerValue = response.headers.get("Date");
					if (headerValue != null) {
						entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
					}
					headerValue = response.headers.get("Last-Modified");
					if (headerValue != null) {
						entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
					}
					// Headers are kept on the entry so that the charset lookup below and later
					// cache reads see the same values.
					entry.responseHeaders = response.headers;

					// Parsing Response
					final String jsonString = new String(response.data, HttpHeaderParser.parseCharset(entry.responseHeaders));
					JSONObject jsonObject = new JSONObject(jsonString);
					return Response.success(jsonObject, entry);
				} catch (UnsupportedEncodingException | JSONException e) {
					crashlytics.recordException(e);
					crashlytics.setCustomKey("book_url", url);
					// A ParseError goes to onErrorResponse, where it is logged as
					// volley_parse_error and the callback receives null and false.
					return Response.error(new ParseError(e));
				}
			}

			/**
			 * Delivers the parsed response
			 * @param response parent json object
			 */
			public void deliverJsonResponse(JSONObject response) {
				super.deliverResponse(response);
			}

			@Override
			public void deliverError(VolleyError error) {
				super.deliverError(error);
			}

			@Override
			public void deliverResponse(JSONObject response) {
				// Delivery runs deliverResponse, then deliverJsonResponse, then
				// super.deliverResponse, then the listener's onResponse and handleJsonResponse, so
				// every step in that chain is needed for the callback to fire.
				deliverJsonResponse(response);
			}
		}

		;
        // Adding To RequestQueue
        jsonObjectRequest.setShouldCache(true);
        // Caching, turned on by the line above, lets the entry built in parseNetworkResponse be
        // stored under the URL that GetBookSummary later looks up.
        AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(jsonObjectRequest, requestTag);
    }

    /**
     * params is sent as form parameters through getParams, not as HTTP headers; a null or
     * empty map falls back to Volley's default.
     */
    public void callApiString(String url, int method, final Map<String, String> params, String requestTag, ResponseCallback responseCallback) {
        // Prepare stringRequest
        StringRequest stringRequest = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        responseCallback.callback(response, true);
					}
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
					if (responseCallback != null) {
						responseCallback.callback(null, false);
                    }

                }
            }) {
                @Override
                public Map<String, String> getParams() throws AuthFailureError {
				// Volley reads getParams only when building a request body, so the map has effect
				// only for methods that send one, such as POST.
				if (params != null  && params.size() > 0)
					return params;
				else {
					return super.getParams();
                }
            }
        }

		;
		// Adding To RequestQueue
		AppSingleton.getInstance(context.getApplicationContext()).addToRequestQueue(stringRequest, requestTag);
    }
}
