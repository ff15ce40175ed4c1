/*
 * Asks the server for the position summaries tied to one material stock-out line. Once the GET
 * returns, it plays the success sound and delivers the list to the caller's DataReceive. The
 * request goes through AppContext's queue, and failures go to VolleyResponseError.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryPositionSumDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InventoryPositionService {
	private static final String TAG =InventoryPositionService.class.getName();
	
	private AppContext appContext;
	public InventoryPositionService(AppContext appContext) {
		this.appContext=appContext;
	}
	/**
	 * 查询物料库位信息
	 * @param materialStockOutLineId 物料出库行Id
	 * @param dataReceive
	 */
	public void queryInventoryPositions(Context context,Long materialStockOutLineId, final DataReceive<List<InventoryPositionSumDto>> dataReceive){
		// There is no null guard, so a null id is passed to AndroidConfig as is. The barcode
		// lookups, by contrast, return early on null.
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/MaterialStockOutLineResource/inventoryPosition?materialStockOutLineId=",materialStockOutLineId);
		Listener<List<InventoryPositionSumDto>> responseListenerSuccess = new Listener<List<InventoryPositionSumDto>>() {
			@Override
			public void onResponse(List<InventoryPositionSumDto>dto) {
				// The success sound plays before the list is handed to the caller.
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("物料库位查询失败",appContext,context);
		// The TypeToken keeps the generic list type so Gson can build
		// List<InventoryPositionSumDto>; no body is sent with the GET.
		GsonRequest<List<InventoryPositionSumDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryPositionSumDto>>(appContext,Method.GET,url,null,new TypeToken<List<InventoryPositionSumDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(stringRequest);
		}

}
