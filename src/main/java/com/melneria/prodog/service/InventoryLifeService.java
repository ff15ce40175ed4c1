/*
 * Fetches the list of progress scan events recorded for one barcode and passes it to the caller's
 * DataReceive once the GET returns. Failures are reported through VolleyResponseError.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.ProgressScanDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InventoryLifeService {
	private static final String TAG =InventoryLifeService.class.getName();
	private AppContext appContext;

	public InventoryLifeService(AppContext appContext) {
		this.appContext=appContext;
	}
	
	public void queryInventoryLife(Context context,String barCode,final DataReceive<List<ProgressScanDto>> dataReceive){
		// A null barcode ends the call with no request, so DataReceive is never called.
		if(barCode==null){return;}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/progress/getProgressByBarCode?barCode=",barCode);
		Listener<List<ProgressScanDto>> responseListenerSuccess = new Listener<List<ProgressScanDto>>() { 
			@Override
			public void onResponse(List<ProgressScanDto> dtos) {
				// No success sound is played here; the list is passed on unchanged.
				dataReceive.onDataReceived(dtos);		
			} 
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询物料事件失败",appContext, context);
		// The TypeToken subclass preserves List<ProgressScanDto> for Gson despite erasure; a GET
		// sends no body, hence the null.
		GsonRequest<List<ProgressScanDto>> gsonRequest = new GsonAuthorizeRequest<List<ProgressScanDto>>(appContext,Method.GET, url,null,new TypeToken<List<ProgressScanDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
		}

}
