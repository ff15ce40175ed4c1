/*
 * Handles arrival stock-in: looking up inventory instances by scanned bar code and uploading the
 * received items. Both methods build their URL from AndroidConfig, send a GsonAuthorizeRequest
 * through the AppContext's request queue and report back through DataReceive. The lookup is a
 * silent GET, while save is a POST that blocks the screen with a non-cancelable progress dialog
 * until a listener responds. When their input is missing, both methods return without sending
 * anything and without calling dataReceive.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceStockInDto;
import com.melneria.prodog.model.xml.InventoryInstanceStockInReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class StockInService {
    private static String TAG = StockInService.class.getName();

    private AppContext appContext;

    public StockInService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void queryInventoryInstanceByBarCode(Context context, String barCode, final DataReceive<List<InventoryInstanceStockInDto>> dataReceive) {
        // A null bar code returns before any request, so a caller waiting on dataReceive receives
        // nothing.
        if (barCode == null) return;

        String url = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceStockInResource/arrivalStockIn/barCode?barCode=", barCode);

        Response.Listener<List<InventoryInstanceStockInDto>> responseListenerSuccess = new Response.Listener<List<InventoryInstanceStockInDto>>() {
            @Override
            public void onResponse(List<InventoryInstanceStockInDto> dto) {
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "查询入库条形码数据失败", appContext, context);

        // The TypeToken carries the List<InventoryInstanceStockInDto> type so Gson can deserialize
        // the JSON array.
        GsonRequest<List<InventoryInstanceStockInDto>> stringRequest = new GsonAuthorizeRequest<List<InventoryInstanceStockInDto>>(appContext, Method.GET, url, null,
                new TypeToken<List<InventoryInstanceStockInDto>>(){}.getType(),
                responseListenerSuccess,
                responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public void save(Context context,List<InventoryInstanceStockInReceiveDto> receivedDtos,final DataReceive<Result> dataReceive){
        // Null or empty input ends the call before the dialog is created, so no dialog is left
        // showing and dataReceive is not called.
        if(receivedDtos == null || receivedDtos.size() == 0){
            return;
        }
        // Created and shown before the request is queued. It is dismissed in the success listener
        // and passed to VolleyResponseError for the error path.
        final ProgressDialog progressDialog =  ProgressDialogUtil.createShowProgressDialog(context, "到货入库数据上传中。");
        progressDialog.setCancelable(false);

        String address = AndroidConfig.getWebServiceAddress(appContext, "/api/InventoryInstanceStockInResource/arrivalStockIn");
        Response.Listener<Result> responseListenerSuccess = new Response.Listener<Result>() {
            @Override
            public void onResponse(Result dto) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The success cue plays and the dialog closes before the Result reaches the
                // caller.
                appContext.playSuccess();
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError("保存到货入库数据失败", appContext, context,progressDialog);

        // The received list is passed as the request body argument of this POST, and the reply is
        // read as a single Result rather than a list.
        GsonRequest<Result> stringRequest = new GsonAuthorizeRequest<Result>(appContext, Method.POST,
                address, receivedDtos,
                Result.class,
                responseListenerSuccess,
                responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
