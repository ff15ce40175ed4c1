/*
 * Logs a user in to obtain a token, and searches users by name. login builds a URL carrying
 * account id, user name and account date, and posts the password as a form field in a plain Volley
 * StringRequest. It shows a non-cancelable progress dialog and passes the raw response string, the
 * token, to the caller. The two user queries share one pattern: a null or empty name drops the
 * query parameter, and an authorized GET delivers a list of UserSimpleXml through DataReceive.
 * Failures in all three go to VolleyResponseError.
 */
package com.melneria.prodog.service;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.UserSimpleXml;
import com.melneria.util.GsonAuthorizeRequest;
import com.melneria.util.GsonRequest;
import com.melneria.util.VolleyResponseError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserService {

    private static final String TAG = UserService.class.getName();

    private AppContext appContext;

    public UserService(AppContext appContext) {
        this.appContext = appContext;
    }

    /**
     * Uses a plain StringRequest rather than GsonAuthorizeRequest, so the response body is not
     * parsed and reaches the caller as the token string.
     */
    public void login(Context context, String userName, final String password, Long accountDateTime, final DataReceive<String> dataReceive) {
        final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(context, "登录中。");
        progressDialog.setCancelable(false);

        // The account id comes from AndroidConfig, not from the caller.
        Long accountId = AndroidConfig.getAccountId(appContext);
        // Fragments and values are passed in order, so the query string carries accountId,
        // userName and accountDateTime; the password is kept out of it.
        String serviceAndressUrl = AndroidConfig.getWebServiceAddress(appContext, "/api/Login/Token?accountId=", accountId, "&userName=", userName, "&accountDateTime=", accountDateTime);

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "用户密码校验失败。", appContext, context, progressDialog);

        // The password is posted in the form body, so it does not appear in the URL that servers and proxies log.
        StringRequest request = new StringRequest(Request.Method.POST, serviceAndressUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String token) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Only this callback is null-checked, so login may be called with a null
                // dataReceive and still run the request and close the dialog.
                if (dataReceive != null) {
                    dataReceive.onDataReceived(token);
                }
            }
        }, responseListenerError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("password", password);
                return params;
            }
        };

        // 5 second timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(request);
    }

    public void queryUser(Context context, String userName, final DataReceive<List<UserSimpleXml>> dataReceive) {

        String url;
        // A null or empty name sends the request without a userName parameter.
        if (userName == null || userName.length() == 0) {
            url = AndroidConfig.getWebServiceAddress(appContext, "/api/userResource/useName");
        } else {
            url = AndroidConfig.getWebServiceAddress(appContext, "/api/userResource/useName?userName=", userName);

        }

        Response.Listener<List<UserSimpleXml>> responseListenerSuccess = new Response.Listener<List<UserSimpleXml>>() {
            @Override
            public void onResponse(List<UserSimpleXml> dto) {
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "用户查询失败", appContext, context);

        GsonRequest<List<UserSimpleXml>> gsonRequest = new GsonAuthorizeRequest<List<UserSimpleXml>>(appContext, Method.GET,
                url, null, new TypeToken<List<UserSimpleXml>>(){}.getType(),
                responseListenerSuccess, responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(gsonRequest);
    }

    /**
     * Same flow as queryUser, with the same name handling and error message, but against the
     * queryBusinessPerson resource.
     */
    public void queryBusinessUser(Context context, String userName, final DataReceive<List<UserSimpleXml>> dataReceive) {

        String url;
        // A null or empty name omits the userName parameter, the same rule as in queryUser.
        if (userName == null || userName.length() == 0) {
            url = AndroidConfig.getWebServiceAddress(appContext, "/api/userResource/queryBusinessPerson");
        } else {
            url = AndroidConfig.getWebServiceAddress(appContext, "/api/userResource/queryBusinessPerson?userName=", userName);

        }

        Response.Listener<List<UserSimpleXml>> responseListenerSuccess = new Response.Listener<List<UserSimpleXml>>() {
            @Override
            public void onResponse(List<UserSimpleXml> dto) {
                dataReceive.onDataReceived(dto);
            }
        };

        Response.ErrorListener responseListenerError = new VolleyResponseError(
                "用户查询失败", appContext, context);

        GsonRequest<List<UserSimpleXml>> gsonRequest = new GsonAuthorizeRequest<List<UserSimpleXml>>(appContext, Method.GET,
                url, null, new TypeToken<List<UserSimpleXml>>(){}.getType(),
                responseListenerSuccess, responseListenerError);

        RequestQueue requestQueue = appContext.getRequestQueue();
        requestQueue.add(gsonRequest);
    }
}
