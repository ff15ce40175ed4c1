/*
 * Retrieves the user-defined option strings for one cId value. query returns at once when cId is
 * null. Otherwise it adds cId to the resource path, sends an authorized GET on the AppContext's
 * request queue and passes the resulting list of strings to the caller's DataReceive, with
 * failures reported through VolleyResponseError.
 */
package com.melneria.prodog.service;

import android.content.Context;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.List;

public class UserDefineService {

    private static final String TAG = UserDefineService.class.getName();

    private AppContext appContext;

    public UserDefineService(AppContext appContext)
    {
        this.appContext = appContext;
    }

    public void query(Context context,String cId,final DataReceive<List<String>> dataReceive){
        // Without a cId no request is made and dataReceive is not called, so the caller must not
        // wait on it in this case.
        if(cId == null){
            return;
        }

        String address = AndroidConfig.getWebServiceAddress(appContext,"/api/UserDefineResource?cId=",cId);

        Response.Listener<List<String>> responseListenerSuccess = new Response.Listener<List<String>>() {

            @Override
            public void onResponse(List<String> dto) {
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "查询自定义选项失败", appContext, context);

        // A TypeToken is used because the response is a JSON array of strings, a generic type that
        // a Class object cannot describe.
        GsonRequest<List<String>> stringRequest = new GsonAuthorizeRequest<List<String>>(
                appContext, Method.GET, address, null,
                new TypeToken<List<String>>(){}.getType(), responseListenerSuccess,
                responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(stringRequest);
    }
}
