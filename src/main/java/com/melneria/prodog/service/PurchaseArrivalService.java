/*
 * Sends the purchase-arrival calls: it looks up one arrival instance by scanned barcode and posts
 * received arrival items. Both build an address through AndroidConfig and wrap typed listeners in
 * a GsonAuthorizeRequest added to appContext's request queue. Results come back later through the
 * caller's DataReceive, and failures go to a VolleyResponseError with a message. save also shows a
 * non-cancelable progress dialog while it runs, and it tags its request with this class's name.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceArrivalDto;
import com.melneria.prodog.model.xml.InventoryInstanceArrivalReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class PurchaseArrivalService {
	private AppContext appContext;
	private final static String TAG = PurchaseArrivalService.class.getName();

	public PurchaseArrivalService(AppContext appContext) {
		this.appContext = appContext;
	}

	public void queryInventoryInstanceByBarCode(Context context,
			String barCode,
			final DataReceive<InventoryInstanceArrivalDto> dataReceive) {
		// Only a null barcode stops the lookup. An empty one is still sent.
		if (barCode != null) {
			appContext.getToken();
			String ip = AndroidConfig
					.getWebServiceAddress(appContext,
							"/api/inventoryInstanceArrivalResource/barCode?barCode=",
							barCode);

			// 监听服务器返回成功时的处理事件
			Response.Listener<InventoryInstanceArrivalDto> responseListenerSuccess = new Response.Listener<InventoryInstanceArrivalDto>() {

				@Override
				public void onResponse(InventoryInstanceArrivalDto dto) {
					// The lookup passes the single parsed DTO on without playing a sound, unlike
					// save.
					dataReceive.onDataReceived(dto);
				}
			};

			// 服务器返回失败时的处理
			Response.ErrorListener responseListenerError = new VolleyResponseError(
					"查询到货条形码数据失败", appContext, context);

			GsonRequest<InventoryInstanceArrivalDto> stringRequest = new GsonAuthorizeRequest<InventoryInstanceArrivalDto>(
					appContext, Request.Method.GET, ip, null,
					InventoryInstanceArrivalDto.class, responseListenerSuccess,
					responseListenerError);

			appContext.getRequestQueue().add(stringRequest);
		}
	}

	public void save(Context context, List<InventoryInstanceArrivalReceiveDto> receivedDtos, final DataReceive<Result> dataReceive) {
		// A null or empty list returns at once, with no dialog, no request and no callback.
		if (receivedDtos == null || receivedDtos.size() == 0) {
			return;
		}
		// The dialog appears before the upload is queued. Because it cannot be cancelled, it stays
		// until the response is handled.
		final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(
				context, "到货数据上传中。");
		progressDialog.setCancelable(false);
		
		String ip = AndroidConfig
				.getWebServiceAddress(appContext,
						"/api/inventoryInstanceArrivalResource/arrival");

		Response.Listener<Result> responseListenerSuccess = new Response.Listener<Result>() {
			@Override
			public void onResponse(Result dto) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The dialog is dismissed and the success sound plays before the caller receives
				// the Result.
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}

		};

		// The dialog is also given to the error handler, so the failure path has it.
		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"保存到货数据失败", appContext, context, progressDialog);

		// The received list is the POST body, and the reply is parsed into one Result.
		GsonRequest<Result> gsonRequest = new GsonAuthorizeRequest<Result>(
				appContext, Request.Method.POST, ip, receivedDtos, Result.class,
				responseListenerSuccess, responseListenerError);

		// Only this upload is tagged, so a queue cancel by TAG affects it but not the barcode
		// lookups.
		gsonRequest.setTag(TAG);
		appContext.getRequestQueue().add(gsonRequest);
	}

}
