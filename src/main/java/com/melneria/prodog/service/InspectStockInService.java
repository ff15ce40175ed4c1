/*
 * Fetches inspect-stock-in records by barcode and posts a batch of stock-in inspection results.
 * Each call takes a URL from AndroidConfig, queues a GsonAuthorizeRequest on AppContext's request
 * queue, and delivers the answer asynchronously to a DataReceive. The lookup plays the success
 * sound on reply. The upload covers the screen with a non-cancelable progress dialog, which the
 * success path dismisses before passing the Result on.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectStockInDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectStockInReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InspectStockInService {
	private AppContext appContext;
	private static String TAG=InspectStockInService.class.getName();
	public InspectStockInService(AppContext appContext) {
		this.appContext=appContext;
	}
	/**
	 * 查询检验条形码数据
	 * @param context
	 * @param barCode
	 * @param dataReceive
	 */
	public void queryInventoryInstanceByBarCode(Context context,String barCode, final DataReceive<List<InventoryInstanceInspectStockInDto>> dataReceive){
		// A null barcode is dropped silently: no request is sent and no callback fires.
		if(barCode==null){return;}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceStockInResource/inspectStockIn/barCode?barCode=",barCode);
		Listener<List<InventoryInstanceInspectStockInDto>> responseListenerSuccess = new Listener<List<InventoryInstanceInspectStockInDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceInspectStockInDto> dto) {
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询检验入库条形码数据失败",appContext, context);
		// The TypeToken subclass carries the generic list type so Gson can rebuild
		// List<InventoryInstanceInspectStockInDto>; a GET sends no body, hence the null.
		GsonRequest<List<InventoryInstanceInspectStockInDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryInstanceInspectStockInDto>>(appContext,Method.GET, url,null,new TypeToken<List<InventoryInstanceInspectStockInDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(stringRequest);
	}
	
	/**
	 * 保存检验数据
	 * @param receivedDtos
	 */
	public void save(Context context, List<InventoryInstanceInspectStockInReceiveDto> receivedDtos, final DataReceive<Result> dataReceive) {
		// Null and empty batches are both dropped before any dialog or request exists, so the
		// caller gets no callback. For example, passing an empty list sends nothing at all.
		if(receivedDtos==null){return;}
		if(receivedDtos.size()==0){return;}
		// Non-cancelable, so it stays on screen until the success listener dismisses it; it is
		// also passed to the error handler.
		final ProgressDialog progressDialog= ProgressDialogUtil.createShowProgressDialog(context,"检验采购入库数据上传中。");
		progressDialog.setCancelable(false);
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceStockInResource/inspectStockIn");
		Listener<Result> responseListenerSuccess = new Listener<Result>() {
			@Override
			public void onResponse(Result dto) {
				if(progressDialog!=null){progressDialog.dismiss();}
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("保存检验采购入库数据失败",appContext, context,progressDialog);
		// The list itself is passed as the POST body, so all entries go up in a single request.
		GsonRequest<Result> gsonRequest= new GsonAuthorizeRequest<Result>(appContext,Method.POST, url,receivedDtos,Result.class,responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
	}
	
}
