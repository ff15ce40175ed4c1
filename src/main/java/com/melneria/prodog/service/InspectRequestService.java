/*
 * Talks to the server's inspect-request resource: it looks up inventory records by barcode and
 * uploads a batch of request records. Each call builds an authorized Gson request, queues it on
 * the shared request queue and passes the parsed body to the caller's DataReceive on success.
 * Errors are routed to a VolleyResponseError carrying a fixed message. A null barcode, or a null
 * or empty list, means no request is made and the callback never fires.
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
import com.melneria.prodog.model.xml.InventoryInstanceInspectRequestDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRequestReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class InspectRequestService {

    private static final String TAG = InspectRequestService.class.getName();

    private AppContext appContext;

    public InspectRequestService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void queryInventoryInstanceByBarCode(final Context context, String barCode, final DataReceive<List<InventoryInstanceInspectRequestDto>> dataReceive) {

        // Without a barcode the method does nothing, and the caller is never called back.
        if (barCode != null) {
            // The barcode is given to the address builder as its own argument, after the path
            // ending in barCode=.
            String url = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceInspectRequestResource/inspectRequest/barCode?barCode=", barCode);
            com.android.volley.Response.Listener<List<InventoryInstanceInspectRequestDto>> responseListenerSuccess = new com.android.volley.Response.Listener<List<InventoryInstanceInspectRequestDto>>() {
                @Override
                public void onResponse(List<InventoryInstanceInspectRequestDto> dto) {
                    dataReceive.onDataReceived(dto);
                }
            };
            com.android.volley.Response.ErrorListener responseListenerError = new VolleyResponseError("查询报检条形码数据失败", appContext, context);
            // The anonymous TypeToken subclass carries the full List type to Gson despite erasure.
            // Unlike save, this request has no tag.
            GsonRequest<List<InventoryInstanceInspectRequestDto>> stringRequest
                    = new GsonAuthorizeRequest<List<InventoryInstanceInspectRequestDto>>(
                    appContext, Request.Method.GET, url, null,
                    new TypeToken<List<InventoryInstanceInspectRequestDto>>() {
                    }.getType(),
                    responseListenerSuccess, responseListenerError);
            appContext.getRequestQueue().add(stringRequest);

        }
    }

    public void save(final Context context, final List<InventoryInstanceInspectRequestReceiveDto> receivedDtos, final DataReceive<Result> dataReceive) {

        // Both a null list and an empty list are skipped, so no upload dialog appears for an empty
        // batch.
        if (receivedDtos != null && receivedDtos.size() != 0) {
            // Non-cancelable so the upload cannot be left from the dialog. The success listener
            // dismisses it, and the error listener also receives it.
            final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(context, "报检数据上传中。");
            progressDialog.setCancelable(false);
            String url = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceInspectRequestResource/inspectRequest");
            com.android.volley.Response.Listener<Result> responseListenerSuccess = new com.android.volley.Response.Listener<Result>() {
                @Override
                public void onResponse(Result dto) {
                    // Closed before the result is handed on, so the caller's code runs with the
                    // dialog gone.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    dataReceive.onDataReceived(dto);
                }
            };
            com.android.volley.Response.ErrorListener responseListenerError = new VolleyResponseError("保存报检数据失败", appContext, context, progressDialog);
            // The whole list is sent as the POST body of one request and answered with one Result.
            GsonRequest<Result> gsonRequest = new GsonAuthorizeRequest<Result>(
                    appContext, Request.Method.POST,
                    url, receivedDtos, Result.class,
                    responseListenerSuccess,
                    responseListenerError);
            // The class-name tag lets pending uploads be cancelled together.
            gsonRequest.setTag(TAG);
            appContext.getRequestQueue().add(gsonRequest);
        }
    }
}
