/*
 * Talks to the server's inspect-reject resource: it looks up inventory records by barcode and
 * saves one reject record. Both methods build an authorized Gson request, add it to the shared
 * request queue and pass the parsed body to the caller's DataReceive on success. Failures go to a
 * VolleyResponseError built with a fixed message and the caller's context. When the input is null,
 * nothing is sent and no callback fires.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InspectRejectService {

    private static final String TAG = InspectRejectService.class.getName();

    private AppContext appContext;

    public InspectRejectService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void queryInventoryInstanceByBarCode(final Context context, String barCode, final DataReceive<List<InventoryInstanceInspectRejectDto>> dataReceive) {

        // A null barcode returns without a request or a callback, so the caller gets no reply at
        // all.
        if (barCode != null) {
            // The barcode is passed as a separate argument to the address builder, after the path
            // that ends in barCode=.
            String url = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceInspectRejectResource/inventoryinstance/barCode?barCode=", barCode);
            com.android.volley.Response.Listener<List<InventoryInstanceInspectRejectDto>> responseListenerSuccess = new com.android.volley.Response.Listener<List<InventoryInstanceInspectRejectDto>>() {
                @Override
                public void onResponse(List<InventoryInstanceInspectRejectDto> dto) {
                    dataReceive.onDataReceived(dto);
                }
            };
            com.android.volley.Response.ErrorListener responseListenerError = new VolleyResponseError("查询不良品处理条形码数据失败", appContext, context);
            // The TypeToken keeps the List element type, which a plain class literal would lose to
            // erasure, so Gson can build the DTO list. This lookup is not tagged, unlike save.
            GsonRequest<List<InventoryInstanceInspectRejectDto>> stringRequest
                    = new GsonAuthorizeRequest<List<InventoryInstanceInspectRejectDto>>(
                    appContext, Request.Method.GET, url, null,
                    new TypeToken<List<InventoryInstanceInspectRejectDto>>() {
                    }.getType(),
                    responseListenerSuccess, responseListenerError);
            appContext.getRequestQueue().add(stringRequest);

        }
    }

    public void save(final Context context, final InventoryInstanceInspectRejectReceiveDto receivedDto, final DataReceive<Result> dataReceive) {

        if (receivedDto != null) {
            // Shown before the request and made non-cancelable so the user waits for the upload.
            // Success dismisses it, and the error listener is given it as well.
            final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(context, "不良品处理数据上传中。");
            progressDialog.setCancelable(false);
            String url = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceInspectRejectResource/save");
            com.android.volley.Response.Listener<Result> responseListenerSuccess = new com.android.volley.Response.Listener<Result>() {
                @Override
                public void onResponse(Result dto) {
                    // Dismissed before the callback, so the caller's code runs with the dialog
                    // already gone.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dataReceive.onDataReceived(dto);
                }
            };
            com.android.volley.Response.ErrorListener responseListenerError = new VolleyResponseError("保存不良品处理数据失败", appContext, context,progressDialog);
            // POST with receivedDto as the body; the response is parsed as a single Result.
            GsonRequest<Result> gsonRequest = new GsonAuthorizeRequest<Result>(
                    appContext, Request.Method.POST,
                    url, receivedDto, Result.class,
                    responseListenerSuccess,
                    responseListenerError);
            // Tagged with the class name so queued saves can be cancelled by tag.
            gsonRequest.setTag(TAG);
            appContext.getRequestQueue().add(gsonRequest);
        }
    }
}
