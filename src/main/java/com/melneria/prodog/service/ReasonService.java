/*
 * Loads the list of reasons for one reason type from the web service. queryReason appends the type
 * to the query string and issues an authorized GET through the AppContext's request queue. The
 * deserialized ReasonDto list goes to the caller's DataReceive, and errors are handed to
 * VolleyResponseError with its message and the caller's context.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.ReasonDto;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class ReasonService {

    private static String TAG = ReasonService.class.getName();

    private AppContext appContext;

    public ReasonService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void queryReason(Context context, int reasonType, final DataReceive<List<ReasonDto>> dataReceive) {
        // The int is concatenated straight into the path argument, so reasonType 2 yields
        // ...queryReasonByReasonType?reasonType=2; as a primitive it has no null case.
        String url = AndroidConfig.getWebServiceAddress(appContext,"/api/reasonResource/queryReasonByReasonType?reasonType="+reasonType);

        Response.Listener<List<ReasonDto>> responseListenerSuccess = new Response.Listener<List<ReasonDto>>() {
            @Override
            public void onResponse(List<ReasonDto> dto) {
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "查询不良品原因数据失败", appContext, context);

        GsonRequest<List<ReasonDto>> gsonRequest = new GsonAuthorizeRequest<List<ReasonDto>>(appContext, Method.GET,
                url, null, new TypeToken<List<ReasonDto>>(){}.getType(),
                responseListenerSuccess,
                responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(gsonRequest);
    }
}
