/*
 * Sends the server calls for material stock-out lines: it fetches the lines of one stock-out,
 * posts scanned stock-out items, and asks the pick status of one line. Each method gets an address
 * from AndroidConfig and pairs a typed success listener with a VolleyResponseError carrying a user
 * message. It wraps them in a GsonAuthorizeRequest and adds that to the request queue held by
 * appContext. Every method returns at once, and results reach the caller later through its
 * DataReceive. Only save shows a blocking progress dialog while its request runs.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutReceiveDto;
import com.melneria.prodog.model.xml.MaterialStockOutLineDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class MaterialStockOutLineService {
	private AppContext appContext;
	/**
	 * The tag takes MaterialStockOutService's class name, so requests tagged here share one tag
	 * with that service's requests, and any cancel by this tag reaches both.
	 */
	private final static String TAG = MaterialStockOutService.class.getName();

	public MaterialStockOutLineService(AppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * 查询出库单子表
	 * 
	 * @param context
	 * @param materialStockOutId
	 * @param dataReceive
	 */
	public void queryMaterialStockOutLines(Context context,
			Long materialStockOutId,
			final DataReceive<List<MaterialStockOutLineDto>> dataReceive) {

		// The path ends in "=", so the id passed after it supplies the query value.
		String ip = AndroidConfig
				.getWebServiceAddress(
						appContext,
						"/api/MaterialStockOutLineResource/queryMaterialStockOutLines?materialStockOutId=",
						materialStockOutId);
		// 监听服务器返回成功时的处理事件
		Response.Listener<List<MaterialStockOutLineDto>> responseListenerSuccess = new Response.Listener<List<MaterialStockOutLineDto>>() {
			@Override
			public void onResponse(List<MaterialStockOutLineDto> dto) {
				// The success sound plays before the caller gets the list, so it sounds even when
				// the list is empty.
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}
		};

		// 服务器返回失败时的处理
		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"材料出库单子表查询失败", appContext, context);

		// The anonymous TypeToken subclass keeps the element type List<MaterialStockOutLineDto> at
		// runtime, which erasure would otherwise lose, so Gson can build DTOs rather than plain
		// maps. The body is null because this is a GET. This request gets no tag, so a cancel by
		// TAG does not reach it.
		GsonRequest<List<MaterialStockOutLineDto>> stringRequest = new GsonAuthorizeRequest<List<MaterialStockOutLineDto>>(
				appContext, Request.Method.GET, ip, null,
				new TypeToken<List<MaterialStockOutLineDto>>() {
				}.getType(), responseListenerSuccess, responseListenerError);

		appContext.getRequestQueue().add(stringRequest);
	}

	public void save(Context context, List<InventoryInstanceStockOutReceiveDto> receivedDtos,
			final DataReceive<Result> dataReceive) {
		// A null or empty list ends the call with no dialog, no request and no callback, so the
		// caller must not wait on dataReceive in that case.
		if (receivedDtos == null || receivedDtos.size() == 0) {
			return;
		}
		// The dialog appears before the request is queued. Because it is not cancelable, the back
		// key cannot close it, and it stays until the response is handled.
		final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(
				context, "出库数据上传中。");
		progressDialog.setCancelable(false);
		
		String ip = AndroidConfig
				.getWebServiceAddress(appContext,
						"/api/InventoryInstanceStockOutResource/stockOut");

		Response.Listener<Result> responseListenerSuccess = new Response.Listener<Result>() {
			@Override
			public void onResponse(Result dto) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The dialog is dismissed before the callback runs, so the caller's code sees it
				// already gone.
				appContext.playSuccess();
				dataReceive.onDataReceived(dto);
			}

		};

		// The same dialog is handed to the error handler, so the failure path also holds it.
		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"保存出库数据失败", appContext, context, progressDialog);

		// The received DTO list is sent as the POST body, and the reply is parsed into a single
		// Result.
		GsonRequest<Result> gsonRequest = new GsonAuthorizeRequest<Result>(
				appContext, Request.Method.POST, ip, receivedDtos, Result.class,
				responseListenerSuccess, responseListenerError);

		gsonRequest.setTag(TAG);
		appContext.getRequestQueue().add(gsonRequest);
	}

	public void queryPickStatus(Context context,
			Long materialStockOutLineId, final DataReceive<Boolean> dataReceive) {
		// A null line id sends nothing and never calls dataReceive.
		if (materialStockOutLineId != null) {
			String ip = AndroidConfig
					.getWebServiceAddress(appContext,
							"/api/MaterialStockOutLineResource/pickStatus?materialStockOutLineId=",
							materialStockOutLineId);

			// 监听服务器返回成功时的处理事件
			Response.Listener<Boolean> responseListenerSuccess = new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean dto) {
					appContext.playSuccess();
					dataReceive.onDataReceived(dto);
				}
			};

			// 服务器返回失败时的处理
			Response.ErrorListener responseListenerError = new VolleyResponseError(
					"拣货状态查询失败", appContext, context);

			GsonRequest<Boolean> gsonRequest = new GsonAuthorizeRequest<Boolean>(
					appContext, Request.Method.GET, ip, null,
					Boolean.class, responseListenerSuccess,
					responseListenerError);

			gsonRequest.setTag(TAG);
			appContext.getRequestQueue().add(gsonRequest);
		}
	}

}
