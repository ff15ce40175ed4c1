/*
 * Sends one heartbeat GET to the server and turns the outcome into an application broadcast
 * through AppContext. Success broadcasts true with the server's time, and failure broadcasts false
 * with null.
 */
package com.melneria.prodog.service;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.melneria.prodog.config.AndroidConfig;
import com.melneria.prodog.context.AppContext;

import java.util.Date;

public class HearBeatService {

    private static String TAG = HearBeatService.class.getName();

    private AppContext appContext;

    public HearBeatService(AppContext appContext) {
        this.appContext = appContext;
    }

    public void sendHeartBeat() {
        // Cancels any heartbeat still queued under the same tag, so at most one is outstanding.
        appContext.getRequestQueue().cancelAll(TAG);

        // The current client time in milliseconds goes in as a query parameter, which also gives
        // each request a different URL.
        String url = AndroidConfig.getWebServiceAddress(appContext, "/api/Login/heartBeat?currentTime=" + new Date().getTime());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Long currentTimeMs = 0l;

                        try{
                            // A body that is not a number still counts as a successful heartbeat;
                            // the broadcast then carries 0.
                            currentTimeMs = Long.parseLong(response);
                            appContext.sendHeartBeatBroadcast(true,currentTimeMs);
                        }catch (Exception e){
                            appContext.sendHeartBeatBroadcast(true,currentTimeMs);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                appContext.sendHeartBeatBroadcast(false,null);
            }
        });
        stringRequest.setTag(TAG);
        // Zero retries, so a timed-out heartbeat is reported as failed at once instead of being
        // sent again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        appContext.getRequestQueue().add(stringRequest);


    }
}
