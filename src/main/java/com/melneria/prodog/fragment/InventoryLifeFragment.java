/*
 * Shows the history of a scanned item. Each barcode broadcast received while the fragment is
 * started sends two queries with the same barcode. One replaces the list with the progress scan
 * records from InventoryLifeService. The other fills the name, code, type and barcode fields from
 * InventoryInstanceService, or blanks them and warns when no item comes back. The adapter and the
 * four text views are the state these callbacks write to, and the menu can clear the list.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryLifeAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.model.xml.ProgressScanDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.prodog.service.InventoryLifeService;
import com.melneria.util.ViewUtil;

import java.util.List;

public class InventoryLifeFragment extends Fragment {

	private static String TAG = InventoryLifeFragment.class.getName();

	private AppContext appContext;

	private View view;

	private InventoryLifeAdapter adapter;

	private ListView inventoryLifeListView;

	/**
	 * These four views are filled or blanked together by the instance query callback.
	 */
	private TextView inventoryNameTextView, inventoryCodeTextView, inventoryTypeTextView, barCodeTextView;

	private InventoryLifeService inventoryLifeService;

	private InventoryInstanceService inventoryInstanceService;

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();
		mContext = getActivity();

		view = inflater.inflate(R.layout.fragment_inventory_life, container, false);

		findView();
		init();

		getActivity().getActionBar().setTitle("物料追踪");
		// 打开选项菜单
		setHasOptionsMenu(true);

		return view;
	}

	private void findView() {
		inventoryLifeListView = (ListView) view.findViewById(R.id.inventoryLifeListView);
		inventoryNameTextView = (TextView) view.findViewById(R.id.inventoryName);
		inventoryCodeTextView = (TextView) view.findViewById(R.id.inventoryCode);
		inventoryTypeTextView = (TextView) view.findViewById(R.id.inventoryType);
		barCodeTextView = (TextView) view.findViewById(R.id.barCodeTextView);
	}

	private void init() {
		inventoryLifeService = new InventoryLifeService(appContext);
		inventoryInstanceService = new InventoryInstanceService(appContext);

		// The header sits above the rows as list position 0.
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_life_header, null);
		inventoryLifeListView.addHeaderView(header);
		adapter = new InventoryLifeAdapter(mContext);
		inventoryLifeListView.setAdapter(adapter);
	}

	// 注册广播
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		// Registering at the highest priority offers this receiver an ordered scan broadcast
		// before lower-priority receivers.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(scanReceiver, intentFilter);
	}

	// 注销广播
	@Override
	public void onStop() {
		// Outstanding queries are cancelled through appContext before the receiver is
		// unregistered.
		appContext.cancelAllQuery();
		super.onStop();
		getActivity().unregisterReceiver(scanReceiver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equals("清空")) {
			// Clearing empties only the history list; the item fields above keep their last
			// values.
			adapter.clear();
			adapter.notifyDataSetChanged();
		}

		return super.onOptionsItemSelected(item);
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) {
					// The two queries are issued one after the other, and their callbacks update
					// separate parts of the screen.
					inventoryLifeService.queryInventoryLife(mContext, barCode, new DataReceive<List<ProgressScanDto>>() {
						public void onDataReceived(List<ProgressScanDto> data) {
							// Each reply replaces the whole list instead of appending, so the list
							// shows only the history of the latest barcode; the success sound
							// plays even for an empty reply.
							appContext.playSuccess();
							adapter.clear();
							adapter.addDtos(data);
							adapter.notifyDataSetChanged();
						}
					});

					inventoryInstanceService.queryInventoryInstance(mContext, barCode, new DataReceive<InventoryInstanceDto>() {
						public void onDataReceived(InventoryInstanceDto data) {
							// The success sound plays before the null check, so an unknown barcode
							// hears the success sound and then the error sound.
							appContext.playSuccess();
							if (data != null) {
								ViewUtil.setTextViewContenxt(inventoryNameTextView, data.getInventoryName());
								ViewUtil.setTextViewContenxt(inventoryCodeTextView, data.getInventoryCode());
								ViewUtil.setTextViewContenxt(inventoryTypeTextView, data.getInventoryType());
								ViewUtil.setTextViewContenxt(barCodeTextView, data.getBarCode());
							} else {
								// Blanking all four fields stops an earlier item's details from
								// staying on screen next to an unrecognized barcode.
								ViewUtil.setTextViewContenxt(inventoryNameTextView, (String) null);
								ViewUtil.setTextViewContenxt(inventoryCodeTextView, (String) null);
								ViewUtil.setTextViewContenxt(inventoryTypeTextView, (String) null);
								ViewUtil.setTextViewContenxt(barCodeTextView, (String) null);
								appContext.playError();
								new AlertDialog.Builder(mContext).setTitle("不识别的物料").setMessage("物料条形码不识别.")
										.setIcon(android.R.drawable.ic_dialog_alert).show();
							}
						}
					});
				}
			}
		}
	};
}
