/*
 * Sends the server calls for material stock-out documents: paged and filtered document queries, a
 * barcode lookup of stock instances, the pick status of a document, and its verification. Each
 * method gets an address from AndroidConfig and wraps typed listeners in a GsonAuthorizeRequest
 * added to appContext's request queue. Results arrive later through the caller's DataReceive, and
 * failures go to a VolleyResponseError with a message. Only verify shows a blocking progress
 * dialog. appContext must be set, through a constructor or setAppContext, before any method runs.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.Range;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutDto;
import com.melneria.prodog.model.xml.MaterialStockOutDocumentDto;
import com.melneria.prodog.model.xml.MaterialStockOutDocumentSum;
import com.melneria.prodog.model.xml.PickStatus;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class MaterialStockOutService {
	private AppContext appContext;
	/**
	 * Requests from queryPickStatus and verify carry this tag, so a queue cancel by it removes
	 * them. The query methods leave their requests untagged.
	 */
	private final static String TAG = MaterialStockOutService.class.getName();

	/**
	 * Leaves appContext null, so setAppContext must run before any query, because each one calls
	 * appContext.getRequestQueue().
	 */
	public MaterialStockOutService() {
	}

	public MaterialStockOutService(AppContext appContext) {
		this.appContext = appContext;
	}

	public void setAppContext(AppContext appContext) {
		this.appContext = appContext;
	}

	/**
	 * 
	 * @param context
	 * @param documentNo
	 *            如果是空的话，可以查询到全部的DTO
	 * @param dataReceive
	 */
	public void queryDocumentDto(Context context, String documentNo,
			final DataReceive<List<MaterialStockOutDocumentDto>> dataReceive) {
		String ip;
		// A null or empty number drops the documentNo parameter and asks for the first page of up
		// to ten documents. For example, documentNo "" yields only limitCount=10&currPage=0.
		if (documentNo == null || documentNo.length() == 0) {
			ip = AndroidConfig
					.getWebServiceAddress(
							appContext,
							"/api/MaterialStockOutResource/queryMaterialStockOutDocumentDto?limitCount=10&currPage=0");
		} else {
			ip = AndroidConfig
					.getWebServiceAddress(
							appContext,
							"/api/MaterialStockOutResource/queryMaterialStockOutDocumentDto?limitCount=10&currPage=0&documentNo=",
							documentNo);
		}

		// 监听服务器返回成功时的处理事件
		Response.Listener<MaterialStockOutDocumentSum> responseListenerSuccess = new Response.Listener<MaterialStockOutDocumentSum>() {
			@Override
			public void onResponse(MaterialStockOutDocumentSum dto) {
				appContext.playSuccess();
				// The server answers with a sum wrapper, and only its document list goes to the
				// caller. A null reply is still passed on as null, so the caller always hears back
				// after a success.
				if (dto != null) {
					dataReceive.onDataReceived(dto
							.getMaterialStockOutDocumentDtos());
				} else {
					dataReceive.onDataReceived(null);
				}
			}
		};

		// 服务器返回失败时的处理
		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"材料出库单查询失败", appContext, context);

		GsonRequest<MaterialStockOutDocumentSum> stringRequest = new GsonAuthorizeRequest<MaterialStockOutDocumentSum>(
				appContext, Request.Method.GET, ip, null,
				MaterialStockOutDocumentSum.class, responseListenerSuccess,
				responseListenerError);

		appContext.getRequestQueue().add(stringRequest);
	}

	public void queryUnprocessedMaterialStockOuts(Context context,
			String warehouseCode, String pickUserName, String documentNo,
			Range range, final DataReceive<MaterialStockOutDocumentSum> dataReceive) {
		// range must be non-null. Its start becomes currentPageIndex and its length becomes
		// pageSize. For start 2 and length 20, the pieces passed are the path, 2, "&pageSize=" and
		// 20.
		String ip = AndroidConfig
				.getWebServiceAddress(
						appContext,
						"/api/MaterialStockOutResource/queryUnprocessedMaterialStockOuts?currentPageIndex=",
						range.getStart(), "&pageSize=", range.getLength());

		// Each filter is appended only when it is non-empty. For warehouseCode "W1" with the other
		// two null or "", the address gains only "&warehouseCode=W1".
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(ip);
		if (warehouseCode != null && warehouseCode.length() > 0) {
			stringBuilder.append("&warehouseCode=").append(warehouseCode);
		}
		if (pickUserName != null && pickUserName.length() > 0) {
			stringBuilder.append("&pickUserName=").append(pickUserName);
		}
		if (documentNo != null && documentNo.length() > 0) {
			stringBuilder.append("&documentNo=").append(documentNo);
		}

		Response.Listener<MaterialStockOutDocumentSum> responseListenerSuccess = new Response.Listener<MaterialStockOutDocumentSum>() {
			@Override
			public void onResponse(MaterialStockOutDocumentSum dto) {
				// Unlike queryDocumentDto, this passes the whole sum object on without unwrapping
				// it and plays no sound.
				dataReceive.onDataReceived(dto);
			}
		};

		// 服务器返回失败时的处理
		Response.ErrorListener responseListenerError = new VolleyResponseError(
				"材料出库单查询失败", appContext, context);

		GsonRequest<MaterialStockOutDocumentSum> stringRequest = new GsonAuthorizeRequest<MaterialStockOutDocumentSum>(
				appContext, Request.Method.GET, stringBuilder.toString(), null,
				MaterialStockOutDocumentSum.class, responseListenerSuccess,
				responseListenerError);

		appContext.getRequestQueue().add(stringRequest);
	}

	public void queryInventoryInstanceByBarCode(Context context,
			String barCode,
			final DataReceive<List<InventoryInstanceStockOutDto>> dataReceive) {
		// Only null stops the lookup. An empty barcode is still sent.
		if (barCode != null) {
	
			String ip = AndroidConfig
					.getWebServiceAddress(appContext,
							"/api/InventoryInstanceStockOutResource/stockOut/barCode?barCode=",
							barCode);


			// 监听服务器返回成功时的处理事件
			Response.Listener<List<InventoryInstanceStockOutDto>> responseListenerSuccess = new Response.Listener<List<InventoryInstanceStockOutDto>>() {
				@Override
				public void onResponse(List<InventoryInstanceStockOutDto> dto) {
					dataReceive.onDataReceived(dto);
				}
			};

			// 服务器返回失败时的处理
			Response.ErrorListener responseListenerError = new VolleyResponseError(
					"查询出库条形码数据失败", appContext, context);

			// The TypeToken keeps the list's element type so Gson can build
			// InventoryInstanceStockOutDto objects.
			GsonRequest<List<InventoryInstanceStockOutDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryInstanceStockOutDto>>(
					appContext, Request.Method.GET, ip, null,
					new TypeToken<List<InventoryInstanceStockOutDto>>() {
					}.getType(), responseListenerSuccess,
					responseListenerError);

			appContext.getRequestQueue().add(stringRequest);
		}
	}

	public void queryPickStatus(Context context,
			Long materialStockOutId, final DataReceive<List<PickStatus>> dataReceive) {
		// A null document id sends nothing and never calls dataReceive.
		if (materialStockOutId != null) {
			String ip = AndroidConfig
					.getWebServiceAddress(appContext,
							"/api/MaterialStockOutResource/pickStatus?materialStockOutId=",
							materialStockOutId);

			// 监听服务器返回成功时的处理事件
			Response.Listener<List<PickStatus>> responseListenerSuccess = new Response.Listener<List<PickStatus>>() {
				@Override
				public void onResponse(List<PickStatus> dto) {
					appContext.playSuccess();
					dataReceive.onDataReceived(dto);
				}
			};

			// 服务器返回失败时的处理
			Response.ErrorListener responseListenerError = new VolleyResponseError(
					"拣货状态查询失败", appContext, context);

			GsonRequest<List<PickStatus>> gsonRequest = new GsonAuthorizeRequest<List<PickStatus>>(
					appContext, Request.Method.GET, ip, null,
					new TypeToken<List<PickStatus>>() {
					}.getType(), responseListenerSuccess,
					responseListenerError);

			gsonRequest.setTag(TAG);
			appContext.getRequestQueue().add(gsonRequest);
		}
	}

	public void verify(Context context,
			Long materialStockOutId,
			final DataReceive<Boolean> dataReceive) {
		if (materialStockOutId != null) {
			// 审核过程
			final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(
					context, "材料出库单审核中。");
			progressDialog.setCancelable(false);

			String ip = AndroidConfig
					.getWebServiceAddress(
							appContext,
							"/api/MaterialStockOutResource/verify?materialStockOutId=",
							materialStockOutId);

			// 监听服务器返回成功时的处理事件
			Response.Listener<Boolean> responseListenerSuccess = new Response.Listener<Boolean>() {
				@Override
				public void onResponse(Boolean dto) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// The dialog is dismissed and the sound is played before the caller receives
					// the Boolean.
					appContext.playSuccess();
					dataReceive.onDataReceived(dto);
				}
			};

			// 服务器返回失败时的处理
			Response.ErrorListener responseListenerError = new VolleyResponseError(
					"材料出库单审核失败", appContext, context, progressDialog);

			// Verification is sent as a GET with the id in the query and no body. The server's
			// answer is parsed as a Boolean.
			GsonRequest<Boolean> gsonRequest = new GsonAuthorizeRequest<Boolean>(
					appContext, Request.Method.GET, ip, null, Boolean.class,
					responseListenerSuccess, responseListenerError);

			gsonRequest.setTag(TAG);
			appContext.getRequestQueue().add(gsonRequest);
		}
	}

}
