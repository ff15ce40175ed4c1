/*
 * Volley error listener that dismisses an optional progress dialog and builds a message from the
 * error. It then logs the message, plays the app's error sound and shows the message in an alert
 * titled with the caller's title. The alert is built on the activity context rather than on the
 * app context.
 */
package com.melneria.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.melneria.prodog.context.AppContext;

public class VolleyResponseError implements Response.ErrorListener {
	
	private static String TAG = VolleyResponseError.class.getName();

	private String title;
	private AppContext appContext;
	private Context activityContext;
	
	private ProgressDialog progressDialog;
	
	public VolleyResponseError(String title, AppContext appContext,Context activityContext){ 
		this.title = title;
		this.appContext = appContext;
		this.activityContext = activityContext;
	}
	
	public VolleyResponseError(String title,AppContext appContext,Context activityContext,ProgressDialog progressDialog){
		this(title,appContext,activityContext);
		this.progressDialog = progressDialog;
	}
 
	@Override
	public void onErrorResponse(VolleyError error) {
		// Only the four-argument constructor sets the dialog. Otherwise the field stays null and
		// this step is skipped.
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
		String msgText = null;
		if(error.getMessage()!=null){
			// Example: title Sync with message timeout gives Sync:timeout, followed by a full stop
			// and CRLF.
			msgText = new StringBuilder(String.valueOf(title)).append(":").append(error.getMessage()).append("。\r\n").toString();
		}else{
			if(error.networkResponse!=null){
				byte htmlBodyBytes[] = error.networkResponse.data;
				// When there is no message, the raw response body follows the title, decoded with
				// the platform default charset.
				msgText = new StringBuilder(String.valueOf(title)).append(":").append(new String(htmlBodyBytes)).append("\r\n").toString();
			}else{
				msgText = new StringBuilder(String.valueOf(title)).append("。\r\n").toString();
			}
		}
		Log.d(TAG,msgText);
	    
		appContext.playError();
		new AlertDialog.Builder(activityContext).setMessage(msgText).setTitle(title).create().show();
	}
}
