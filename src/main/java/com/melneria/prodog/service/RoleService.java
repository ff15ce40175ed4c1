/*
 * Fetches the list of strings for the role's app menu and reports it to the caller.
 * resetAccessRole shows a non-cancelable progress dialog and sends an authorized GET. On success
 * it dismisses the dialog, plays the success cue from AppContext and then delivers the list. The
 * same dialog is handed to VolleyResponseError, so the error path receives it too.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class RoleService {

	private static final String TAG = UserService.class.getName();
	
	private AppContext appContext;
	
	public RoleService(AppContext appContext)
	{
		this.appContext = appContext;
	}
	
	
	public void resetAccessRole(Context context,final DataReceive<List<String>> dataReceive){
		String address = AndroidConfig.getWebServiceAddress(appContext,"/api/RoleAppMenuResource");
		 
		// The dialog is shown before the request is queued, and with cancel disabled the user
		// cannot close it, so it stays until one of the two listeners runs.
		final ProgressDialog progressDialog =  ProgressDialogUtil.createShowProgressDialog(context, "菜单加载中。");
		progressDialog.setCancelable(false);
		Response.Listener<List<String>> responseListenerSuccess = new Response.Listener<List<String>>() {

			@Override
			public void onResponse(List<String> dto) {
				
				if (progressDialog != null)
				{
					progressDialog.dismiss();
				}
				// The cue plays and the dialog is gone before the list reaches dataReceive.
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};

		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"查询访问权限失败",appContext,context,progressDialog);

		
		GsonRequest<List<String>> stringRequest = new GsonAuthorizeRequest<List<String>>(
				appContext, Method.GET, address, null,
				new TypeToken<List<String>>(){}.getType(), responseListenerSuccess,
				responseListenerError);

		RequestQueue requestQueue = appContext.getRequestQueue();
		requestQueue.add(stringRequest);
	}
}
