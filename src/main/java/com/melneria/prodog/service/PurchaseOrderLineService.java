/*
 * Fetches purchase order lines, and the print data for one line, from the web service using
 * Volley. Each method builds a URL with AndroidConfig.getWebServiceAddress and wraps the caller's
 * DataReceive in a success listener. It pairs that listener with a VolleyResponseError given a
 * message and both contexts, then enqueues a GsonAuthorizeRequest on the AppContext's
 * RequestQueue. Both methods return at once; results arrive later through
 * DataReceive.onDataReceived, and on failure that callback is not invoked. Both methods
 * dereference appContext, so after the no-arg constructor setAppContext must run before any query.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.PurchaseOrderLineDto;
import com.melneria.prodog.model.xml.PurchaseOrderLinePrintDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class PurchaseOrderLineService {
	private static final String TAG = PurchaseOrderLineService.class.getName();
	
	private AppContext appContext;
	
	public PurchaseOrderLineService()
	{
		
	}
	
	public PurchaseOrderLineService(AppContext appContext)
	{
		this.appContext = appContext;
	}
	
	public void setAppContext(AppContext appContext)
	{
		this.appContext=appContext;
	}
	
	/**
	 * Lists the lines of one purchase order. The TypeToken lets Gson deserialize the JSON array
	 * into a List of PurchaseOrderLineDto, which a plain Class object cannot express because
	 * generic type arguments are erased.
	 */
	public void updateAdapter(Context context,String purchaseOrderDocumentNo,final DataReceive<List<PurchaseOrderLineDto>> dataReceive){
		appContext.getToken();
		 
		Response.Listener<List<PurchaseOrderLineDto>> responseListenerSuccess = new Response.Listener<List<PurchaseOrderLineDto>>() {

			@Override
			public void onResponse(List<PurchaseOrderLineDto> purchaseOrderLineDtos) {
				dataReceive.onDataReceived(purchaseOrderLineDtos);
			}
		};

		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"采购订单明细查询失败",appContext,context);
		String serviceAddressUrl;
		// A null document number still sends the request, but to the bare path ending in '?' with
		// no documentNo parameter.
		if(purchaseOrderDocumentNo != null){
	    	serviceAddressUrl = AndroidConfig.getWebServiceAddress(appContext,"/api/purchaseOrderLineResource/purchaseOrderDocumentNo?documentNo=",
					purchaseOrderDocumentNo);
		}else{
			serviceAddressUrl = AndroidConfig.getWebServiceAddress(appContext,"/api/purchaseOrderLineResource/purchaseOrderDocumentNo?");
		}
		
		GsonRequest<List<PurchaseOrderLineDto>> stringRequest = new GsonAuthorizeRequest<List<PurchaseOrderLineDto>>(
				appContext, Method.GET,serviceAddressUrl, null,
				new TypeToken<List<PurchaseOrderLineDto>>(){}.getType(), responseListenerSuccess,
				responseListenerError);
	 
		RequestQueue requestQueue = appContext.getRequestQueue();
		requestQueue.add(stringRequest); 
	}
	
	public void queryPurchaseOrderPrintDto(Context context,Long purchaseOrderLineId,
			final DataReceive<PurchaseOrderLinePrintDto> dataReceive) {
		Response.Listener<PurchaseOrderLinePrintDto> responseListenerSuccess = new Response.Listener<PurchaseOrderLinePrintDto>() {

			@Override
			public void onResponse(PurchaseOrderLinePrintDto purchaseOrderLinePrintDto) {
				dataReceive.onDataReceived(purchaseOrderLinePrintDto);
			}
		};

		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"采购订单明细打印信息查询失败",appContext,context);
		String serviceAdressUrl = AndroidConfig.getWebServiceAddress(appContext,"/api/purchaseOrderLineResource/purchaseOrderPrintDto?");
		// For id 42 the URL ends in purchaseOrderPrintDto?purchaseOrderLineId=42; a null id leaves
		// the trailing '?' with no parameter.
		if(purchaseOrderLineId != null)
		{
			serviceAdressUrl+="purchaseOrderLineId="+purchaseOrderLineId;
		}
	 
		// A single object is expected, so the plain class is passed here instead of a TypeToken.
		GsonAuthorizeRequest<PurchaseOrderLinePrintDto> gsonRequest =
				new GsonAuthorizeRequest<PurchaseOrderLinePrintDto>(appContext, Method.GET, serviceAdressUrl, null,
				PurchaseOrderLinePrintDto.class, responseListenerSuccess,
				responseListenerError);
		
		RequestQueue requestQueue = appContext.getRequestQueue();
		requestQueue.add(gsonRequest); 
	}
}
