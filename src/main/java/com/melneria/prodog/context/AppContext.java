/*
 * Application object that owns process-wide state: two feedback sounds, a lazily made Volley
 * request queue, and a cached auth token and position list that are mirrored in the private
 * "Prodog" preferences. onCreate loads the sounds, builds a HearBeatService and starts a
 * main-thread Handler loop that calls sendHeartBeat every 3 seconds. sendHeartBeatBroadcast emits
 * the intent that HeartBeatBroadcastReceiver reads. Getters serve the in-memory copy first and
 * fall back to preferences, while setters update both.
 */
package com.melneria.prodog.context;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.PositionDto;
import com.melneria.prodog.service.HearBeatService;
import com.melneria.util.FormatUtil;

import java.util.List;

public class AppContext extends Application {
    
    public final static String ERROR = "ERROR";
    public final static String SUCCESS = "SUCCESS";
    public final static String TAG  = AppContext.class.getName();
    
    //提示音
    private SoundPool soundPool;
    private RequestQueue requestQueue;
    //当前Token
    private String token;
    
    @Override
    public void onCreate() {
        super.onCreate();
        //蓝牙连接状态的广播过滤器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
    	//初始化声音文件
    	soundPool= new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        // playSuccess and playError play IDs 1 and 2, which depend on these two loads being the
        // first ones and in this order.
        soundPool.load(this, R.raw.success, 1);
        soundPool.load(this, R.raw.error, 1); 
        //开启心跳包
        hearBeatService = new HearBeatService(this);
        // The service must exist before this post, because the runnable calls it; a delay of 0
        // sends the first beat right away.
        heartBeatHandler.postDelayed(heartBeatRunnable, 0);
    }
    
    
    private List<PositionDto> positionDtos;

    public void playSuccess() {
    	soundPool.play(1, 1, 1, 0, 0, 1);
    }
    
    public void playError() {
    	soundPool.play(2, 1, 1, 0, 0, 1);
    }
    
    public RequestQueue getRequestQueue(){
	if(requestQueue == null){
	    // Created on first use and then reused for the app's lifetime.
	    requestQueue = Volley.newRequestQueue(this);
	}
	return requestQueue;
    }
    
    public void cancelAllQuery(){
	if(requestQueue!=null){
	    // Only requests tagged with TAG are cancelled; untagged ones keep running.
	    requestQueue.cancelAll(TAG);
	}
    }
    
    /***********************系统心跳包广播************************/
    public void sendHeartBeatBroadcast(boolean isConnect,Long currentTimeMs) {
	Intent intent = new Intent();
	intent.setAction("com.melneria.android.heartbeat");
	intent.putExtra("isConnect", isConnect);
	intent.putExtra("currentTimeMs", currentTimeMs);
	// Sent as an ordered broadcast with no required permission.
	sendOrderedBroadcast(intent, null);
    }
    
    /******定时发送心跳包********************/
    private Handler heartBeatHandler = new Handler();
    private HearBeatService hearBeatService ;
    private Runnable heartBeatRunnable = new Runnable() {
	
	@Override
	public void run() {
	    try {
		// Rescheduling before the send keeps the 3-second loop alive even when sendHeartBeat
		// throws.
		heartBeatHandler.postDelayed(this, 3000);
		hearBeatService.sendHeartBeat();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };
    
    /********标准接口获取授权Token***********/
    public String getToken(){
	// A null token is not cached, so every call reads preferences until a token is stored.
	if(token != null){
	    return token;
	}else{
	    SharedPreferences sharedPreferences = getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	    token = sharedPreferences.getString("TOKEN", null);
	    return token;
	}
    }
    public void setToken(String token){
	this.token = token;
	SharedPreferences sharedPreferences = getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	Editor editor = sharedPreferences.edit();
	editor.putString("TOKEN", token);
	editor.commit();
    }
    
    
    /***************位置****************/
    public List<PositionDto> getPositionDtos() {
	if(positionDtos != null){
	    return positionDtos;
	}else{
	    SharedPreferences sharedPreferences = getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	    String positionDtoString = sharedPreferences.getString("positionDtos", null);
	    if(positionDtoString != null){
		// The anonymous TypeToken subclass keeps the List<PositionDto> element type for Gson.
		positionDtos = FormatUtil.GSON.fromJson(positionDtoString, new TypeToken<List<PositionDto>>() {}.getType());
	    }
	    return positionDtos;
	}
    }

    public void setPositionDtos(List<PositionDto> positionDtos) {
	this.positionDtos = positionDtos;
	// Passing null clears only the memory copy; the stored JSON stays, so the next getPositionDtos
	// call reloads the previous list.
	if(positionDtos!=null){
	    SharedPreferences sharedPreferences = getSharedPreferences("Prodog", Context.MODE_PRIVATE);
	    Editor editor = sharedPreferences.edit();
	    editor.putString("positionDtos", FormatUtil.GSON.toJson(this.positionDtos));
	    editor.commit();
	}
    }
}
