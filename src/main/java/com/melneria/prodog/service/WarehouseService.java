/*
 * Loads every warehouse in one authorized GET and hands the deserialized list to the caller's
 * DataReceive. queryWarehouse takes no filter, so each call requests the full list. The request
 * goes on the AppContext's queue, and failures are reported through VolleyResponseError instead of
 * the callback.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.WarehouseDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class WarehouseService {
	private static String TAG = WarehouseService.class.getName();
	
	private AppContext appContext;
	
	public WarehouseService(AppContext appContext)
	{
		this.appContext = appContext;
	}
	
	public void queryWarehouse(Context context,final DataReceive<List<WarehouseDto>> dataReceive){
		// The address has no query parameters, so the same URL is requested on every call.
		String address = AndroidConfig.getWebServiceAddress(appContext,"/api/warehouseResource/all");
		Response.Listener<List<WarehouseDto>> responseListenerSuccess = new Response.Listener<List<WarehouseDto>>() {

			@Override
			public void onResponse(List<WarehouseDto> dto) {
				dataReceive.onDataReceived(dto);
			}
		};

		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"查询仓库数据失败",appContext,context);
	 

		// A TypeToken is needed for the List<WarehouseDto> type because generic type arguments are
		// erased at runtime.
		GsonRequest<List<WarehouseDto>> gsonRequest = new GsonAuthorizeRequest<List<WarehouseDto>>(
				appContext, Method.GET,address, null,
				new TypeToken<List<WarehouseDto>>(){}.getType(), responseListenerSuccess,
				responseListenerError);

		RequestQueue requestQueue = appContext.getRequestQueue();
		requestQueue.add(gsonRequest);
	}
}
