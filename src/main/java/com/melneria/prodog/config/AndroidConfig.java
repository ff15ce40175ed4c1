/*
 * Static accessors over the private "Prodog" shared preferences for the account id and the web
 * service root address. getWebServiceAddress builds request URLs by prefixing the stored root with
 * the http scheme and appending path pieces.
 */
package com.melneria.prodog.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class AndroidConfig {
    
    private static final String DEFAULT_WEB_SERVICE_ROOT_ADDRESS = "server.example:8000/prodog";
    private static final String WEB_SERVICE_ROOT_ADDRESS = "WEB_SERVICE_ROOT_ADDRESS";
    private static final String ACCOUNT_ID = "ACCOUNT_ID";

    public static Long getAccountId(Context context){
	SharedPreferences sharedPreferences = context.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	// Returns 2 when no account id has been stored.
	return	sharedPreferences.getLong(ACCOUNT_ID, 2L);
    }
    
    public static void setAccountId(Context context,Long accountId){
	    SharedPreferences sharedPreferences = context.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	    Editor editor = sharedPreferences.edit();
	    // A null accountId fails with a NullPointerException here when it is unboxed to long.
	    editor.putLong(ACCOUNT_ID, accountId);
	    // commit writes synchronously, so the value is on disk before the method returns.
	    editor.commit();
    }
    
    public static String getWebServiceRootAddress(Context context){
	SharedPreferences sharedPreferences = context.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	return	sharedPreferences.getString(WEB_SERVICE_ROOT_ADDRESS, DEFAULT_WEB_SERVICE_ROOT_ADDRESS);
    }
    
    
    public static String getWebServiceAddress(Context context,Object ...subUris){
	String ip = getWebServiceRootAddress(context);
	StringBuilder stringBuilder = new StringBuilder();
	stringBuilder.append("http://").append(ip);
	if(subUris != null){
	    for(Object subUri:subUris){
		stringBuilder.append(subUri);
	    }
	}
	return stringBuilder.toString();
    }
    
    
    public static void setWebServiceRootAddress(Context context,String webServiceRootAddress){
	SharedPreferences sharedPreferences = context.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	Editor editor = sharedPreferences.edit();
	editor.putString(WEB_SERVICE_ROOT_ADDRESS, webServiceRootAddress);
	editor.commit();
    }
}
