/*
 * Extends GsonRequest so each request sends the account id and token as headers, waits up to 60
 * seconds and carries the AppContext.TAG tag.
 */
package com.melneria.util;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GsonAuthorizeRequest<T> extends GsonRequest<T> {
	
	private AppContext appContext;

	public GsonAuthorizeRequest(AppContext appContext,int method, String url,
			Object dataIn, Type type,
			Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, dataIn, type, listener, errorListener);
		this.appContext = appContext;
		// A 60,000 ms timeout with zero retries means a slow server makes the request fail once
		// instead of sending it again.
		setRetryPolicy(new DefaultRetryPolicy(60*1000,0,1f));
		this.setTag(AppContext.TAG);
	}
	
	@Override
    public Map<String, String> getHeaders() throws AuthFailureError  {
    	// Headers are read on each call, so a token that changes after construction is still
    	// picked up.
    	String token = appContext.getToken();
    	Long accountId = AndroidConfig.getAccountId(appContext);
    	Map<String, String> headers = new HashMap<String, String>();
    	headers.put("account", String.valueOf(accountId));
        headers.put("token", token);
        return headers;
	}

}
