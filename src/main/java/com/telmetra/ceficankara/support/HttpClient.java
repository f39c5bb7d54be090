package com.telmetra.ceficankara.support;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telmetra.ceficankara.R;

import org.apache.http.HttpEntity;

public class HttpClient {
	
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	// The client holds the response handlers weakly, so they are kept here until their screen cancels them
	private static Map<Context, List<AsyncHttpResponseHandler>> handlers = new HashMap<Context, List<AsyncHttpResponseHandler>>();
	
	/**
	 * Posts the JSON entity to the mall server's relative url
	 */
	public static void post(Context context, String relativeUrl, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		if (!handlers.containsKey(context)) {
			handlers.put(context, new ArrayList<AsyncHttpResponseHandler>());
		}
		handlers.get(context).add(responseHandler);
		client.post(context, getAbsoluteUrl(context, relativeUrl), entity, "application/json", responseHandler);
	}
	
	/**
	 * Cancels the requests started with this context
	 */
	public static void cancel(Context context) {
		handlers.remove(context);
		client.cancelRequests(context, true);
	}
	
	private static String getAbsoluteUrl(Context context, String relativeUrl) {
		return context.getString(R.string.server_base_url) + relativeUrl;
	}
}
