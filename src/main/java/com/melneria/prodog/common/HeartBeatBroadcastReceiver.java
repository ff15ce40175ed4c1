/*
 * Broadcast receiver that shows link status on a supplied TextView: a connected heartbeat turns it
 * green and shows the lag in milliseconds, while a disconnected one turns it red and leaves the
 * old text. The extras it reads match those AppContext.sendHeartBeatBroadcast puts on its intent.
 */
package com.melneria.prodog.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import java.util.Date;

/**   
 * 心跳广播接收器，显示连接状态和延时
 *   
 */
public class HeartBeatBroadcastReceiver extends BroadcastReceiver {

    private TextView statusTextView = null;
    
    public HeartBeatBroadcastReceiver(TextView statusTextView) {
	this.statusTextView = statusTextView;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
	// A null TextView makes every broadcast a no-op.
	if(statusTextView!=null){
	    boolean isConnect = intent.getBooleanExtra("isConnect", false);
	    if(isConnect){
		Long serverCurrentTimeMs = intent.getLongExtra("currentTimeMs", 0l);
		Long realCurrentTimeMs = new Date().getTime();
		// Lag is the local clock minus the sent timestamp, e.g. 1000500 - 1000000 shows 延时500毫秒; a
		// missing timestamp defaults to 0.
		String lagTiming = "延时"+(realCurrentTimeMs-serverCurrentTimeMs)+"毫秒";
		statusTextView.setText(lagTiming);
		statusTextView.setBackgroundColor(Color.GREEN);
	    }else{
		statusTextView.setBackgroundColor(Color.RED);
	    }
	}
    }
}
