/*
 * Runs the inspection screen, which holds the rows from a single barcode lookup at a time. While
 * the fragment is started, a broadcast receiver takes barcodes and asks InspectService for the
 * matching rows, then adds them to the adapter. Save copies the first row's inspection request
 * data into an InventoryInstanceInspectReceiveDto. It then replaces this screen with
 * InspectResultFragment and passes that object along. onStop cancels outstanding queries and
 * unregisters the receiver.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryInstanceInsepctAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectReceiveDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InspectService;

import java.util.List;

public class InspectFragment extends Fragment {
	/**
	 * The class name is used as the tag of the fragment transaction in onOptionsItemSelected.
	 */
	private static String TAG = InspectFragment.class.getName();
	private AppContext appContext;
	private View view;
	private InspectService inspectService;
	private ListView inventoryInstanceListView;
	private InventoryInstanceInsepctAdapter inspectAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();

		view = inflater.inflate(R.layout.fragment_inspect, container, false);
		findView();
		init();
		getActivity().getActionBar().setTitle("检验");
		this.setHasOptionsMenu(true);
		return view;
	}
	
	private void findView() {
		inventoryInstanceListView = (ListView) view
				.findViewById(R.id.inventoryInstanceListView);
	}

	private void init() {
		inspectService = new InspectService(appContext);
		
		// As in the stock-in screen, the header goes in before setAdapter, so adapter positions
		// are shifted by one from list positions.
		View header = getActivity().getLayoutInflater().inflate( R.layout.listview_inventory_instance_inspect_header, null);
		inventoryInstanceListView.addHeaderView(header);

		inspectAdapter = new InventoryInstanceInsepctAdapter(getActivity());
		
		
		inventoryInstanceListView.setAdapter(inspectAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.melneria.barcode.broadcast");
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(scanReceiver, filter);
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				final String barCode = intent.getStringExtra("barCode");
				if (barCode != null) { // 根据条形码识别数据，并添加到列表
					// 只能扫描一条
					if (inspectAdapter.getCount() > 0) {
						appContext.playError();
						new AlertDialog.Builder(getActivity()).setTitle("一次只能检验一种物料").setMessage("表格中已经存在数据，请先处理当前的数据。").setIcon(
								android.R.drawable.ic_dialog_alert).show();
					} else {
						inspectService.queryInventoryInstanceByBarCode(context,barCode, new DataReceive<List<InventoryInstanceInspectDto>>() {
							@Override
							public void onDataReceived(List<InventoryInstanceInspectDto> datas) {
								if (datas != null) {
									// The loop stops at the first duplicate: rows added before it
									// stay in the list, and rows after it are skipped.
									for (InventoryInstanceInspectDto data : datas){
										if (inspectAdapter.isExist(data)) {
											appContext.playError();
											new AlertDialog.Builder(getActivity()).setTitle("重复扫描").setMessage("扫描的条码已在表格内。").setIcon(android.R.drawable.ic_dialog_alert).show();
											break;
										}else{
											inspectAdapter.addDto(data);
											inspectAdapter.notifyDataSetChanged();
										}
									}
								}
							}
						});
					}
				}
			}
		}
	};

	@Override
	public void onStop() {
		// Queries are cancelled before the receiver is removed, so a lookup started by an earlier
		// scan is not left running once the screen stops.
		appContext.cancelAllQuery();
		super.onStop();
		getActivity().unregisterReceiver(scanReceiver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String menuTitle = item.getTitle().toString();
		if (menuTitle.equals("清空")) { // 清空列表
			inspectAdapter.clear();
			inspectAdapter.notifyDataSetChanged();
		} else if (menuTitle.equals("保存")) { // 进入检验结果页面
			List<InventoryInstanceInspectDto> dtos = inspectAdapter.getDtos();
			if (dtos == null || dtos.size() == 0) { // 无数据可以保存
				appContext.playError();

				new AlertDialog.Builder(getActivity()).setTitle("无数据可以保存").setMessage("请先扫描到货条形码。").setIcon(
						android.R.drawable.ic_dialog_alert).show();
			}else{
				// Only the first row is sent on, because the scan guard keeps the list to a single
				// lookup's result.
				InventoryInstanceInspectDto inspectDto = dtos.get(0);
				InventoryInstanceInspectReceiveDto receiveDto = new InventoryInstanceInspectReceiveDto();
				receiveDto.setInspectRequestLineId(inspectDto.getInspectionRequestLineId());
				receiveDto.setInspectRequestQuantity(inspectDto.getInspectRequestQuantity());
				receiveDto.setInspectRequestDocumentNo(inspectDto.getInspectionRequestDocumentNo());
				
				FragmentManager fm = getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment fragment = new InspectResultFragment();
				Bundle bundle = new Bundle();
				// The request data travels as a Serializable argument under the key "dto", which
				// InspectResultFragment reads back.
				bundle.putSerializable("dto", receiveDto);
				fragment.setArguments(bundle);

				// Replacing the content container and adding the change to the back stack lets
				// Back return to this list with its rows kept.
				ft.replace(R.id.fl_content, fragment, TAG);
				ft.addToBackStack(null);
				ft.commit();
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
