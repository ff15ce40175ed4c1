/*
 * Uploads a batch of position-adjustment records to the server in one POST and returns the
 * server's Result through DataReceive. A non-cancelable progress dialog is shown while the request
 * is pending. The success listener dismisses that dialog, and the dialog is also handed to
 * VolleyResponseError.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.AdjustPositionsDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InventoryInstanceMovmentService {
	private static String TAG=InventoryInstanceMovmentService.class.getName();
	private AppContext appContext;
	public InventoryInstanceMovmentService(AppContext appContext) {
		this.appContext=appContext;
	}
	
	public void save(Context context,List<AdjustPositionsDto> receivedDtos, final DataReceive<Result> dataReceive) {
		// Null and empty lists both return before any dialog is created, so no callback reaches
		// the caller.
		if(receivedDtos==null){return;}
		if(receivedDtos.size()==0){return;}
		final ProgressDialog progressDialog= ProgressDialogUtil.createShowProgressDialog(context,"移库数据上传中。");
		// The user cannot dismiss the dialog, so it stays until the success listener closes it.
		progressDialog.setCancelable(false);
		String url=AndroidConfig.getWebServiceAddress(appContext,"/api/adjustPositionsResource/saveAdjustPositions");
		Listener<Result> responseListenerSuccess = new Listener<Result>() {
			@Override
			public void onResponse(Result dto) {
				// The dialog is dismissed first, then the Result is forwarded unchanged.
				if(progressDialog!=null){progressDialog.dismiss();}
				dataReceive.onDataReceived(dto);
			}
		};
		ErrorListener responseListenerError =new VolleyResponseError("保存移库数据失败", appContext, context, progressDialog);
        // The whole list is the POST body, and the reply is parsed as a single Result.
        GsonRequest<Result> gsonRequest= new GsonAuthorizeRequest<Result>(appContext,Method.POST, url,receivedDtos,Result.class,responseListenerSuccess, responseListenerError);
        appContext.getRequestQueue().add(gsonRequest);
	}

}
