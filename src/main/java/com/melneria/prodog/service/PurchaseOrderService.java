/*
 * Queries purchase orders by document number through a GET request whose URL this class assembles
 * itself. updatePurchaseOrderArrayAdapter builds the address with getServiceAddress, sending a
 * limit of 30, and hands the deserialized list to the caller's DataReceive; failures go to
 * VolleyResponseError. appContext must be set, through the constructor or setAppContext, before a
 * query is made.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.PurchaseOrderDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class PurchaseOrderService {
    private static final String TAG = PurchaseOrderService.class.getName();

    private AppContext appContext;

    public PurchaseOrderService() {

    }

    public PurchaseOrderService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void setAppContext(AppContext appContext) {
        this.appContext = appContext;
    }

    private String getServiceAddress(String documentNo, Integer limitCount) {
        String address = AndroidConfig.getWebServiceRootAddress(appContext);
        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("http://").append(address).append("/api/purchaseOrderResource/documentNo?");

        if (documentNo != null) {
            sbUrl.append("documentNo=").append(documentNo);
        }

        if (limitCount != null) {
            sbUrl.append("&limitCount=").append(limitCount);
        }

        return sbUrl.toString();
    }

    public void updatePurchaseOrderArrayAdapter(Context context, final String documentNo,
                                                final DataReceive<List<PurchaseOrderDto>> dataReceive) {
        Response.Listener<List<PurchaseOrderDto>> responseListenerSuccess = new Response.Listener<List<PurchaseOrderDto>>() {
            @Override
            public void onResponse(List<PurchaseOrderDto> purchaseOrderDtos) {
                dataReceive.onDataReceived(purchaseOrderDtos);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "采购订单查询失败", appContext, context);

        // The 30 here is sent as the limitCount query parameter on every call; the document number
        // is passed through unchanged, null included.
        GsonRequest<List<PurchaseOrderDto>> gsonRequest = new GsonAuthorizeRequest<>(appContext, Method.GET,
                getServiceAddress(documentNo, 30), null,
                new TypeToken<List<PurchaseOrderDto>>() {}.getType(),
                responseListenerSuccess,
                responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(gsonRequest);
    }

}
