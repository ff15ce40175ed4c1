/*
 * Hosts the app's screens as fragments in one content frame, starting with the menu fragment, and
 * owns a BarCodePrinter that fragments reach through getBarCodePrinter. Creation finds the status
 * view, creates the printer with it and asks PositionService for the position list, storing the
 * reply in AppContext when it comes. While resumed, a heartbeat receiver updates the status text.
 * Back pops a fragment, or asks to quit when at most one live fragment is left.
 */
package com.melneria.prodog.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.common.HeartBeatBroadcastReceiver;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.fragment.MenuFragment;
import com.melneria.prodog.model.xml.PositionDto;
import com.melneria.prodog.service.BarCodePrinter;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.PositionService;

import java.util.List;

/**
 * 负责管理fragment
 */
public class MainActivity extends FragmentActivity {

	/**
	 * Also used as the tag of the menu fragment.
	 */
	private static String TAG = MainActivity.class.getName();

	// 在线状态接收器

	private HeartBeatBroadcastReceiver heartBeatBroadcastReceiver;
	
	private TextView statusTextView;

	private Context mContext;

	private AppContext appContext;

	/**
	 * Created while the activity is built on the main thread, so it posts to that thread; handed
	 * to the printer.
	 */
	private final Handler mHandler = new Handler();
	
	private BarCodePrinter barCodePrinter = null;
	
	private PositionService positionService = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		this.findView();
		this.init();

	}
	
	
	@Override
	protected void onDestroy() {
		// Releases the printer created in init.
		barCodePrinter.onDestory();
		super.onDestroy();
	}


	/**
	 * Must run before init, which hands this view to the printer.
	 */
	private void findView() {
		this.statusTextView = (TextView) findViewById(R.id.statusTextView);
		
	}
	
	private void init(){

		// 初始化应用上下文
		this.appContext = (AppContext) getApplicationContext();

		this.mContext = this;

		this.positionService = new PositionService(this.appContext);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new MenuFragment();
		ft.replace(R.id.fl_content, fragment, TAG);
		// The menu transaction itself goes on the back stack, which is why back at the menu is
		// handled by the quit dialog below.
		ft.addToBackStack(null);
		ft.commit();

		getActionBar().setTitle("菜单");
		
		
		// Created after findView so it gets a non-null status view; its onCreate is called at
		// once.
		this.barCodePrinter = new BarCodePrinter(this, this.mHandler, this.statusTextView);
		this.barCodePrinter.onCreate();
		
		// 查询岗位列表并保存到应用上下文
		this.positionService.queryPositions(mContext, new DataReceive<List<PositionDto>>() {
			
			@Override
			public void onDataReceived(List<PositionDto> data) {
				// Replaces the list in AppContext only when the reply arrives; readers before then
				// see the earlier value.
				appContext.setPositionDtos(data);
			}
		});
		
		
		
	}
	
	// 在线状态Receiver

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume.
		this.unregisterReceiver(heartBeatBroadcastReceiver);
		heartBeatBroadcastReceiver = null;
		super.onPause();
	}

	@Override
	protected void onResume() {

		// 注册在线状态Receiver。
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.android.heartbeat");

		heartBeatBroadcastReceiver = new HeartBeatBroadcastReceiver(this.statusTextView

		);
		this.registerReceiver(heartBeatBroadcastReceiver, intentFilter);
		super.onResume();
	}

	@Override
	public void onBackPressed() {

		FragmentManager fm = this.getSupportFragmentManager();

		List<Fragment> fragments = fm.getFragments();

		// Fragments的栈结构为：fragment,fragment,...,null,null,...
		int maxNullIndex = -1;

		// Live fragments come first, so the index of the first null equals their count, e.g.
		// [menu, detail, null] gives 2.
		if (fragments != null) {
			for (int i = 0; i < fragments.size(); i++) {
				Fragment fragment = fragments.get(i);
				if (fragment == null) {
					maxNullIndex = i;
					break;
				}
			}
		}

		// 没有null，说明空间不够，忽略null。
		if (maxNullIndex == -1) {
			// With no null every entry is live, so the count is the list size; a null list counts
			// as 0.
			maxNullIndex = fragments == null ? 0 : fragments.size();
		}

		// With 0 or 1 live fragments a plain back press would pop the menu and empty the frame, so
		// quitting is confirmed instead.
		if (maxNullIndex <= 1) {
			new AlertDialog.Builder(this).setTitle("退出").setMessage("您确定要退出程序吗?")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						    MainActivity.this.finish();
						}
					}).setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create().show();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Returns the printer created in init; null before onCreate has run.
	 */
	public BarCodePrinter getBarCodePrinter(){
		return this.barCodePrinter;
	}

}
