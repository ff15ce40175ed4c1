/*
 * Looks up inspection records by barcode and uploads inspection results. Each call builds a URL
 * through AndroidConfig, wraps it in a GsonAuthorizeRequest that carries AppContext, and puts it
 * on the request queue AppContext owns, then returns before any reply. Replies reach the caller
 * later through its DataReceive callback. Failures go to VolleyResponseError with a message naming
 * the operation. Both lookups play the success sound before handing data on; the upload shows a
 * progress dialog instead.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InspectService {
	/**
	 * Supplies the URL base, the request queue and the success sound, and every method
	 * dereferences it, so it must be set before any call.
	 */
	private AppContext appContext;
	/**
	 * Holds the fully qualified class name and is used only by save, to tag its upload.
	 */
	private static final String TAG = InspectService.class.getName();
	
	public InspectService(AppContext appContext) {
		this.appContext=appContext;
	}
	/**
	 * 查询检验条形码数据
	 * @param context
	 * @param barCode
	 * @param dataReceive
	 */
	public void queryInventoryInstanceByBarCode(Context context,String barCode, final DataReceive<List<InventoryInstanceInspectDto>> dataReceive){
		// A null barcode returns without a request, so the caller's DataReceive is never called in
		// that case.
		if(barCode==null){return;}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceInspectResource/inspect/barCode?barCode=",barCode);
		Listener<List<InventoryInstanceInspectDto>> responseListenerSuccess = new Listener<List<InventoryInstanceInspectDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceInspectDto> dto) {
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询检验条形码数据失败",appContext, context);
		// The anonymous TypeToken subclass keeps the full List<InventoryInstanceInspectDto> type
		// that erasure would otherwise lose, so Gson can build the list. A GET sends no body,
		// hence the null.
		GsonRequest<List<InventoryInstanceInspectDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryInstanceInspectDto>>(appContext,Method.GET, url,null,new TypeToken<List<InventoryInstanceInspectDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(stringRequest);
	}
	
	/**
	 * 查询检验条形码数据
	 * @param context
	 * @param barCode
	 * @param dataReceive
	 */
	public void querySingleInventoryInstanceByBarCode(Context context,String barCode, final DataReceive<List<InventoryInstanceInspectDto>> dataReceive){
		// Same contract as the lookup above, but against the singleBarCode endpoint; a null
		// barcode again means no request and no callback.
		if(barCode==null){return;}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceInspectResource/inspect/singleBarCode?barCode=",barCode);
		Listener<List<InventoryInstanceInspectDto>> responseListenerSuccess = new Listener<List<InventoryInstanceInspectDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceInspectDto> dto) {
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询检验条形码数据失败",appContext, context);
		GsonRequest<List<InventoryInstanceInspectDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryInstanceInspectDto>>(appContext,Method.GET, url,null,new TypeToken<List<InventoryInstanceInspectDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(stringRequest);
	}
	
	
	/**
	 * 保存检验数据
	 * @param receivedDto
	 */
	public void save(Context context, InventoryInstanceInspectReceiveDto receivedDto, final DataReceive<Result> dataReceive) {
		if(receivedDto==null){return;}
		// The dialog is shown before the request is queued. Because it is not cancelable, the user
		// cannot close it; the success listener dismisses it, and it is also handed to the error
		// handler.
		final ProgressDialog progressDialog= ProgressDialogUtil.createShowProgressDialog(context,"检验数据上传中。");
		progressDialog.setCancelable(false);
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceInspectResource/inspect");
		Listener<Result> responseListenerSuccess = new Listener<Result>() {
			@Override
			public void onResponse(Result dto) {
				// The dialog is closed before the Result is passed to the caller.
				if(progressDialog!=null){progressDialog.dismiss();}
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("保存检验数据失败",appContext, context,progressDialog);
		// The whole receive DTO is the POST body. The reply is a plain class, so Result.class is
		// enough and no TypeToken is needed.
		GsonRequest<Result> gsonRequest= new GsonAuthorizeRequest<Result>(appContext,Method.POST, url,receivedDto,Result.class,responseListenerSuccess, responseListenerError);
		// With this Volley tag, cancelAll(TAG) on the shared queue can drop this upload while it
		// is still pending.
		gsonRequest.setTag(TAG);
		appContext.getRequestQueue().add(gsonRequest);
	}
}
