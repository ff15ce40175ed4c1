/*
 * Wraps the server calls for inventory-instance records: saving a batch, listing the records of
 * one purchase order line (all, or only the unprinted ones), raising their print count, deleting
 * one by id and fetching one by barcode. Each method builds its URL through AndroidConfig, wraps
 * it in a GsonAuthorizeRequest carrying AppContext, and queues it on AppContext's request queue,
 * returning before the reply. Replies reach the caller's DataReceive, and failures go to
 * VolleyResponseError with a message naming the operation. None of these calls opens a progress
 * dialog.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InventoryInstanceService {
	/**
	 * Can be replaced through setAppContext. Each method reads it when it runs, so a swap only
	 * affects calls made afterwards.
	 */
	private AppContext appContext;
	private static final String TAG = InventoryInstanceService.class.getName();
	public InventoryInstanceService(AppContext appContext) {
		this.appContext=appContext;
	}
	public void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}
	
	/**
	 * 连接远程服务器保存物料条码
	 * @param context 上下文
	 * @param inventoryInstanceDtos 要保存的物料条码
	 * @param dataReceive 异步接收对象
	 */
	public void addInventoryInstances(Context context,List<InventoryInstanceDto> inventoryInstanceDtos,final DataReceive dataReceive){
		// A null list returns with no request and no callback. An empty list is not checked and is
		// still sent.
		if(inventoryInstanceDtos==null){
			return;
		}
		String url = AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/saveInventoryInstances");
	    Listener<List<InventoryInstanceDto>> responseListenerSuccess = new Listener<List<InventoryInstanceDto>>() {
	        @Override
	        public void onResponse(List<InventoryInstanceDto> jsonObject) {
	        	// The list the server returns is discarded and null is passed on, so callers get
	        	// only a completion signal, not the stored records.
	        	dataReceive.onDataReceived(null);
	        } 
	    };
	    ErrorListener responseListenerError =new VolleyResponseError("保存包装数据失败",appContext, context);
	    // The list is the POST body, and the TypeToken lets Gson parse the reply as
	    // List<InventoryInstanceDto>.
	    GsonRequest<List<InventoryInstanceDto>> gsonRequest= new GsonAuthorizeRequest<List<InventoryInstanceDto>>(appContext,Method.POST, url,inventoryInstanceDtos,new TypeToken<List<InventoryInstanceDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
	    appContext.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * 根据采购订单行Id查询物料包装条码信息
	 * @param context
	 * @param purchaseOrderLineId 
	 * @param dataReceive 异步接收对象
	 */
	public void queryAllInventoryInstances(Context context,Long purchaseOrderLineId,final DataReceive<List<InventoryInstanceDto>> dataReceive){
		// A null id returns silently, so the caller's DataReceive is never called.
		if(purchaseOrderLineId==null){
			return;
		}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/loadInventoryInstance");
		// The id is non-null by this point, so the query parameter is always appended. For
		// example, id 42 gives .../loadInventoryInstance?purchaseOrderLineId=42.
		if(purchaseOrderLineId!=null){
			url+="?purchaseOrderLineId="+purchaseOrderLineId;
		}
		Listener<List<InventoryInstanceDto>> responseListenerSuccess = new Listener<List<InventoryInstanceDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceDto> jsonObject) {
			    dataReceive.onDataReceived(jsonObject);
				}
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询包装数据失败",appContext, context);
		GsonRequest<List<InventoryInstanceDto>> gsonRequest=new GsonAuthorizeRequest<List<InventoryInstanceDto>>(appContext, Method.GET, url, null, new TypeToken<List<InventoryInstanceDto>>() {}.getType(), responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
		}
	/**
	 * 根据采购订单行Id查询未打印的物料包装条码信息
	 * @param context
	 * @param purchaseOrderLineId
	 * @param dataReceive
	 */
	public void queryNotPrintedInventoryInstances(Context context,Long purchaseOrderLineId,final DataReceive dataReceive){
		// A null id again means no request and no callback. The raw DataReceive type lets the list
		// reach the caller unchecked.
		if(purchaseOrderLineId==null){
			return;
		}
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/notPrintedInventoryInstance");
		// The id is always present here, so it is always appended. For example, 7 gives
		// .../notPrintedInventoryInstance?purchaseOrderLineId=7.
		if(purchaseOrderLineId!=null){
			url+="?purchaseOrderLineId="+purchaseOrderLineId;
		}
		Listener<List<InventoryInstanceDto>> responseListenerSuccess = new Listener<List<InventoryInstanceDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceDto> inventoryInstanceDtos) {
				dataReceive.onDataReceived(inventoryInstanceDtos);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("查询包装数据失败",appContext, context);
		GsonRequest<List<InventoryInstanceDto>> gsonRequest=new GsonAuthorizeRequest<List<InventoryInstanceDto>>(appContext, Method.GET, url,null,new TypeToken<List<InventoryInstanceDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
		}
	/**
	 * 更新物料条码打印次数
	 * @param context
	 * @param progressDialog
	 * @param inventoryInstanceDtos
	 */
	public void increasePrintCount(Context context,ProgressDialog progressDialog,List<InventoryInstanceDto>inventoryInstanceDtos,final DataReceive<List<InventoryInstanceDto>>dataReceive){
		// A null list returns before any request, so the caller's dialog is left as it was.
		if(inventoryInstanceDtos==null){return;}
		appContext.getToken();
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/increasePrintCount");
		Listener<List<InventoryInstanceDto>> responseListenerSuccess = new Listener<List<InventoryInstanceDto>>() {
			@Override
			public void onResponse(List<InventoryInstanceDto> inventoryInstanceDtos) {
				dataReceive.onDataReceived(inventoryInstanceDtos);
				
			}
		};
		// The caller's dialog is passed only to the error handler. The success listener never
		// touches it, so closing it after a success is up to the caller.
		ErrorListener responseListenerError =new VolleyResponseError("更新包装打印次数失败",appContext, context, progressDialog);
		// The request is a PUT with the full list as its body. The reply is parsed back into a
		// list of DTOs and handed on as is.
		GsonRequest<List<InventoryInstanceDto>> gsonRequest=new GsonAuthorizeRequest<List<InventoryInstanceDto>>(appContext, Method.PUT, url,inventoryInstanceDtos,new TypeToken<List<InventoryInstanceDto>>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * 根据库存条码Id从服务器删出存货档案数据
	 * @param context
	 * @param inventoryInstanceId
	 * @param dataReceive
	 */
	public void deleteInventoryInstance(Context context,Long inventoryInstanceId,final DataReceive<Long> dataReceive){
		// There is no null check, so the id is handed to AndroidConfig as given. The call uses GET
		// with no body and reads the reply as a Long.
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/deleteByInventoryInstanceId?inventoryInstanceId=",inventoryInstanceId);
		Listener<Long> responseListenerSuccess = new Listener<Long>() {
				@Override
				public void onResponse(Long id) {
					// The success sound plays before the returned id reaches the caller.
					appContext.playSuccess();
					dataReceive.onDataReceived(id);
					
				}
			};
		ErrorListener responseListenerError =new VolleyResponseError("存货档案删除失败",appContext, context);
		GsonAuthorizeRequest<Long> gsonRequest=new GsonAuthorizeRequest<Long>(appContext, Method.GET, url,null,new TypeToken<Long>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
	}
	
	/**
	 * There is no null guard here. The barcode follows a prefix ending in a slash rather than a
	 * query key, and the reply is parsed as a single DTO, not a list.
	 */
	public void queryInventoryInstance(Context context, String barCode,final DataReceive<InventoryInstanceDto> dataReceive) {
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/InventoryInstanceResource/barCode/",barCode);
		Listener<InventoryInstanceDto> responseListenerSuccess = new Listener<InventoryInstanceDto>() {
			@Override
			public void onResponse(InventoryInstanceDto dto) {
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("根据条形码查询物料失败",appContext, context);
		GsonAuthorizeRequest<InventoryInstanceDto> gsonRequest=new GsonAuthorizeRequest<InventoryInstanceDto>(appContext, Method.GET, url,null,new TypeToken<InventoryInstanceDto>(){}.getType(),responseListenerSuccess, responseListenerError);
		appContext.getRequestQueue().add(gsonRequest);
	}
	
}
