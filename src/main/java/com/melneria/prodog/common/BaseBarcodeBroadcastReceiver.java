/*
 * Abstract broadcast receiver base that gives subclasses a helper to broadcast a scanned barcode
 * string under one fixed action, with the value carried in one fixed extra.
 */
package com.melneria.prodog.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**   
 * 条码广播接收器的基类，可通过广播发送扫描到的条码
 *   
 */
public abstract class BaseBarcodeBroadcastReceiver  extends BroadcastReceiver {

    public static final String BASE_BROADCAST_ACTION = "com.melneria.barcode.broadcast";
    public static final String DATA_EXTRA_NAME = "barCode"; 
    
    
    public void sendBarCodeBroadcast(Context context,String barCodeValue){
	// Null or empty values are dropped, so this helper never broadcasts an empty barcode.
	if(barCodeValue != null && barCodeValue.length() != 0){
	    Intent barcodeIntent = new Intent();
	    barcodeIntent.setAction(BASE_BROADCAST_ACTION);
	    barcodeIntent.putExtra(DATA_EXTRA_NAME, barCodeValue);
	    context.sendBroadcast(barcodeIntent);
	}
    }
    

}
