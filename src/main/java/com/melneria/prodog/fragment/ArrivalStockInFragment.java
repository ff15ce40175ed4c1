/*
 * Runs the arrival stock-in screen, where scanned barcodes build a list of items and each item is
 * given a storage location before it is submitted. The barcode receiver only listens between
 * onStart and onStop. A location barcode sets the position of the most recently added row. Any
 * other barcode is looked up through StockInService, and the rows that come back are appended. A
 * long press edits one row's quantity or deletes the row. Save turns every row into an
 * InventoryInstanceStockInReceiveDto and submits the batch. All of these paths share one adapter
 * as the only store of rows.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryInstanceStockInAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceStockInDto;
import com.melneria.prodog.model.xml.InventoryInstanceStockInReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.PositionService;
import com.melneria.prodog.service.StockInService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ArrivalStockInFragment extends Fragment {
	private AppContext appContext;
	private Context mContext;
	private View view;
	private ListView inventoryInstanceListView;
	private InventoryInstanceStockInAdapter adapter;
	private StockInService stockInService;
	private PositionService positionService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The application context gives the sound feedback and is handed to both services, so it
		// has to be set before init runs.
		appContext = (AppContext) getActivity().getApplicationContext();
		mContext = getActivity();

		view = inflater.inflate(R.layout.fragment_stock_in, container, false);
		// findView has to run before init, because init uses the list view that findView looks up.
		findView();
		init();
		getActivity().getActionBar().setTitle("到货入库");
		this.setHasOptionsMenu(true);
		return view;
	}

	private void findView() {
		inventoryInstanceListView = (ListView) view
				.findViewById(R.id.inventoryInstanceListView);
	}

	private void init() {
		stockInService = new StockInService(appContext);
		positionService = new PositionService(appContext);
		
		// The header is added before setAdapter because older platform versions reject
		// addHeaderView once an adapter is set.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.listview_inventory_instance_stockin_header, null);
		inventoryInstanceListView.addHeaderView(header);

		adapter = new InventoryInstanceStockInAdapter(getActivity());
		inventoryInstanceListView.setAdapter(adapter);
		
		inventoryInstanceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header row, so adapter indexes are shifted by one: a long
				// press on position 3 edits adapter item 2.
				if (position > 0){
					InventoryInstanceStockInDto dto = (InventoryInstanceStockInDto) adapter.getItem(position - 1);
					showEditDialogBox(dto);
					return false;
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.melneria.barcode.broadcast");
		// Maximum priority makes this receiver one of the first to get an ordered broadcast with
		// this action.
		filter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(scanReceiver, filter);
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) { // 根据条形码识别数据，并添加到列表
					// A location barcode is only applied if isSameWarehouse accepts it against the
					// position of the first row, so one submission stays inside one warehouse.
					if (positionService.isLocationBarCode(barCode)){ // 当前为库位条码
						if (isSameWarehouse(barCode)){
							appContext.playSuccess();
							adapter.setLastDtoPosition(barCode);
							adapter.notifyDataSetChanged();
						}else{
							appContext.playError();
							new AlertDialog.Builder(getActivity()).setTitle("请在一个仓库内操作").setMessage("您扫描了其他仓库的货位，请在同一个仓库内进行操作。").setIcon(
									android.R.drawable.ic_dialog_alert).show();
						}
					} else { // 其他条码
						// An item barcode is refused until the last row has a position, which
						// makes the operator alternate between scanning an item and scanning its
						// location.
						if (!adapter.lastDtoHasPosition()){ // 没有库位信息
							appContext.playError();

							new AlertDialog.Builder(getActivity()).setTitle("请扫描库位").setMessage("上一个物料无库位信息，请先扫描库位条形码。").setIcon(
									android.R.drawable.ic_dialog_alert).show();
						}else{ // 已经存在库位信息，这时可以扫描条码
							// The lookup returns asynchronously, and the list is only changed
							// inside the callback.
							stockInService.queryInventoryInstanceByBarCode(context, barCode, new DataReceive<List<InventoryInstanceStockInDto>>() {
	
								@Override
								public void onDataReceived(
										List<InventoryInstanceStockInDto> datas) {
	
									if (datas != null) {
										
										// Each returned row is checked on its own, so a partly
										// repeated result still appends its new rows and still
										// shows the duplicate warning.
										boolean hasRepeat = false;
										for (InventoryInstanceStockInDto data : datas){
											if (adapter.isExist(data)){
												hasRepeat = true;
											}else{
												adapter.addInventoryInstanceStockInDto(data);
											}
										}
										
										if ( hasRepeat){
											appContext.playError();
											adapter.notifyDataSetChanged();
											new AlertDialog.Builder(getActivity()).setTitle("重复扫描").setMessage("扫描的条码已在表格内。").setIcon(
													android.R.drawable.ic_dialog_alert).show();
										}else{
											appContext.playSuccess();
											adapter.notifyDataSetChanged();
										}
									}
								}
							});
						}
					}
				}
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// This undoes the registration made in onStart, so scans are only handled while the
		// fragment is started.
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
		// Menu items are told apart by their title text, which must match the strings added in
		// onCreateOptionsMenu exactly.
		String menuTitle = item.getTitle().toString();
		if (menuTitle.equals("清空")) { // 清空列表
			adapter.clear();
			adapter.notifyDataSetChanged();
		} else if (menuTitle.equals("保存")) { // 传送到服务器调用入库服务
			List<InventoryInstanceStockInDto> dtos = adapter.getInventoryInstanceDtos();
			if (dtos == null || dtos.size() == 0) { // 无数据可以保存
				appContext.playError();
				new AlertDialog.Builder(getActivity()).setTitle("无数据可以保存").setMessage("请先扫描入库条形码。").setIcon(
						android.R.drawable.ic_dialog_alert).show();
			}else{ // 先验证有无库位
				// i is the 1-based row number shown to the user; if the third row has no position,
				// the message names row 3.
				int i = 0;
				List<InventoryInstanceStockInReceiveDto> dtoList = new ArrayList<InventoryInstanceStockInReceiveDto>();
				for (InventoryInstanceStockInDto dto : dtos){
					i += 1;
					// The first row without a position stops the whole save before any request is
					// made, so a batch is never sent partly filled.
					if (dto.getPosition() == null || dto.getPosition().length() == 0){
						appContext.playError();
						new AlertDialog.Builder(getActivity()).setTitle("无库位数据").setMessage("第" + i + "条数据无库位信息。").setIcon(
								android.R.drawable.ic_dialog_info).show();
						return true;
					}else{
						InventoryInstanceStockInReceiveDto receiveDto = new InventoryInstanceStockInReceiveDto();
						// Each row is marked positive and carries its arrival and order ids, the
						// edited quantity and the scanned location barcode.
						receiveDto.setPositive(true);
						receiveDto.setInventoryInstanceArrivalId(dto.getInventoryInstanceArrivalId());
						receiveDto.setInventoryInstanceId(dto.getInventoryInstanceId());
						receiveDto.setPurchaseOrderArrivalId(dto.getPurchaseOrderArrivalId());
						receiveDto.setPurchaseOrderArrivalLineId(dto.getPurchaseOrderArrivalLineId());
						receiveDto.setStockInQuantity(dto.getQuantity());
						receiveDto.setPositionBarCode(dto.getPosition());
						dtoList.add(receiveDto);
					}
				}
				stockInService.save(this.getActivity(), dtoList,
						new DataReceive<Result>() {
							@Override
							public void onDataReceived(Result data) {
								if (data.isSuccess()) {
									appContext.playSuccess();
									// On full success every row is removed, leaving the screen
									// ready for a new batch.
									adapter.clear();
									adapter.notifyDataSetChanged();
									new AlertDialog.Builder(getActivity())
											.setTitle("到货->采购入库数据保存结果")
											.setMessage(data.getMessage())
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.show();
								} else { 
									appContext.playError();
									// 保存失败，修改Id与信息对应的数据
									if (data.getResultLines() != null) {
										// On failure, rows the server accepted are deleted and
										// rejected rows take the server's message, so the list
										// keeps only what still needs handling.
										for (ResultLine resultLine : data.getResultLines()) {
											if (resultLine.isSuccess()){
												adapter.deleteById(resultLine.getId());
											}else{
												InventoryInstanceStockInDto dto = adapter.getInventoryInstanceDtoById(resultLine.getId());
												if (dto != null){// 修改错误信息
													dto.setMessage(resultLine.getMessage());
												}
											}
										}
										// 更新数据信息
										adapter.notifyDataSetChanged();
									}
									new AlertDialog.Builder(getActivity()).setTitle("到货->采购入库数据保存失败")
											.setMessage(data.getMessage()).setIcon(
													android.R.drawable.ic_dialog_alert).show();
								}

							}
						});
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 显示编辑对话框
	 */
	private void showEditDialogBox(final InventoryInstanceStockInDto dto){
		// The editor starts with the row's current quantity; its input type allows only digits and
		// a decimal point.
		final EditText quantityEditText = new EditText(mContext);
		quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		quantityEditText.setText(dto.getQuantity().toString());
		new AlertDialog.Builder(mContext).setView(quantityEditText)// 设置对话框视图
				.setTitle("设置数量") // 设置对话框标题
				// 设置第一个按钮，修改数量
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						String qtyString = quantityEditText.getEditableText().toString();

						// Empty input only plays the error sound; the dialog still closes and the
						// quantity stays the same.
						if (qtyString.length() == 0){
							appContext.playError();
						}else{
							BigDecimal newQty;
							try {
								// Text like "2.5" is parsed, while "." fails with
								// NumberFormatException and leaves the row unchanged.
								newQty = new BigDecimal(qtyString);
							} catch (NumberFormatException e) { // 输入的不是数字
								appContext.playError();
								return;
							}
							dto.setQuantity(newQty);
							adapter.notifyDataSetChanged();
						}
						
					}
				})
				// 设置第二个按钮，取消退出
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss(); // 撤销对话框
					}
				})
				// 设置第三个按钮，删除该条数据
				.setNeutralButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The row is removed by its arrival id, not by its position in the list.
						adapter.removeById(dto.getInventoryInstanceArrivalId());
						adapter.notifyDataSetChanged();
					}
				}).setCancelable(true).show(); // 将对话框显示出来
	}
	
	/**
	 * The new location is compared with the first row's position. If the list is empty, or the
	 * first row has no position yet, any location is accepted; otherwise PositionService decides.
	 */
	private boolean isSameWarehouse(String positionBarCode2) {
		List<InventoryInstanceStockInDto> dtos = adapter.getInventoryInstanceDtos();
		if (dtos == null || dtos.size() == 0) {
			return true;
		}

		String positionBarCode1 = dtos.get(0).getPosition();
		if (positionBarCode1 == null){ // 库位为空，直接跳过
			return true;
		}else{
			return positionService.isSameWarehouse(positionBarCode1, positionBarCode2);
		}
	}
}
