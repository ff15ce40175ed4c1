/*
 * Collects inspected stock for put-away by barcode scan and submits it in one save. Scans arrive
 * as broadcasts while the fragment is started. A location barcode is passed to the adapter as the
 * position for the last row. Any other barcode is looked up through InspectStockInService, and its
 * rows are added unless they are duplicates or belong to a different purchase arrival. The adapter
 * holds the working list that the scan receiver, the row-delete dialog and the menu all share.
 * Saving checks each row, maps the rows to receive DTOs, and on failure drops the rows the server
 * accepted and marks the rest with its messages.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryInstanceInspectStockInAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectStockInDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectStockInReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InspectStockInService;
import com.melneria.prodog.service.PositionService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InspectStockInFragment extends Fragment {

	private AppContext appContext;

	private View view;

	private ListView inventoryInstanceListView;

	private Context mContext;

	private InspectStockInService stockInService;

	private InventoryInstanceInspectStockInAdapter adapter;

	private PositionService positionService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The application object is cast to AppContext; the services and the success and error
		// sounds all go through it.
		appContext = (AppContext) getActivity().getApplicationContext();

		view = inflater.inflate(R.layout.fragment_inspect_stock_in, container, false);

		mContext = getActivity();
		// findView must run before init, because init attaches the header and adapter to the list
		// view that findView looks up.
		findView();
		init();

		getActivity().getActionBar().setTitle("检验入库");

		// 打开选项菜单
		setHasOptionsMenu(true);

		return view;
	}

	private void findView() {
		inventoryInstanceListView = (ListView) view.findViewById(R.id.inventoryInstanceListView);
	}

	private void init() {
		stockInService = new InspectStockInService(appContext);
		positionService = new PositionService(appContext);

		// The header becomes list position 0, so each adapter index is the list position minus
		// one, as the click handler below computes.
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_instance_inspect_stockin_header, null);
		inventoryInstanceListView.addHeaderView(header);
		adapter = new InventoryInstanceInspectStockInAdapter(getActivity());
		inventoryInstanceListView.setAdapter(adapter);

		inventoryInstanceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so taps on it are ignored.
				if (position >= 1) {
					InventoryInstanceInspectStockInDto dto = (InventoryInstanceInspectStockInDto) adapter.getItem(position - 1);
					if (dto != null) {
						showPropertyDialog(dto);
					}
				}
			}
		});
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
		super.onStop();
		// Pairs with onStart, so scans are only handled between onStart and onStop.
		getActivity().unregisterReceiver(scanReceiver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// The menu items have no ids; onOptionsItemSelected tells them apart by these exact
		// titles, so renaming one means changing both places.
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		String menuTitle = item.getTitle().toString();
		if (menuTitle.equals("清空")) {
			// Clearing discards the scanned rows locally; nothing is sent to the server.
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		else if (menuTitle.equals("保存")) {

			List<InventoryInstanceInspectStockInDto> dtos = adapter.getInventoryInstanceDtos();
			// An empty list plays the error sound, asks the user to scan first and returns without
			// saving.
			if (dtos == null || dtos.size() == 0) {
				appContext.playError();
				new AlertDialog.Builder(getActivity()).setTitle("无数据可以保存").setMessage("请先扫描入库条形码。").setIcon(android.R.drawable.ic_dialog_alert).show();
				return super.onOptionsItemSelected(item);
			}

			List<InventoryInstanceInspectStockInReceiveDto> receivedDtos = new ArrayList<InventoryInstanceInspectStockInReceiveDto>();
			// 检验数据格式
			boolean checkSuccess = true;
			// Validation visits every row instead of stopping at the first bad one, so each row
			// gets its own message. A row is flagged if it has no position or its quantity is zero
			// or less; for example, quantity 0 gives compareTo 0 and is flagged. Rows that pass
			// have any earlier message cleared.
			for (InventoryInstanceInspectStockInDto dto : dtos) {
				if (dto.getPositionBarCode() == null || dto.getPositionBarCode().length() == 0) {
					dto.setMessage("无库位信息。");
					checkSuccess = false;
					continue;
				}
				if (dto.getQuantity().compareTo(new BigDecimal(0)) <= 0) {
					dto.setMessage("数量必须大于等于0.");
					checkSuccess = false;
					continue;
				}

				dto.setMessage(null);
			}

			// If any row failed, the list is refreshed to show the messages and nothing is sent;
			// this path returns false without calling super.
			if (checkSuccess == false) {
				appContext.playError();
				adapter.notifyDataSetChanged();
				new AlertDialog.Builder(mContext).setTitle("数据校验不合格").setMessage("数据校验不合格。").show();
				return result;
			}

			// Each row becomes one receive DTO marked positive, carrying its three ids, its
			// quantity as the stock-in quantity, and its position barcode.
			for (InventoryInstanceInspectStockInDto dto : dtos) {
				InventoryInstanceInspectStockInReceiveDto receivedDto = new InventoryInstanceInspectStockInReceiveDto();
				receivedDto.setPositive(true);
				receivedDto.setInventoryInstanceInspectId(dto.getInventoryInstanceInspectId());
				receivedDto.setInventoryInstanceId(dto.getInventoryInstanceId());
				receivedDto.setIncomingInspectionId(dto.getIncomingInspectionId());
				receivedDto.setStockInQuantity(dto.getQuantity());
				receivedDto.setPositionBarCode(dto.getPositionBarCode());
				receivedDtos.add(receivedDto);
			}

			// On success the whole list is cleared. On failure, each result line marked successful
			// removes the row with its id, and each failed line writes its message onto the
			// matching row, so only the rows that still need attention remain.
			stockInService.save(getActivity(), receivedDtos, new DataReceive<Result>() {
				public void onDataReceived(Result data) {
					// 成功
					if (data.isSuccess()) {
						appContext.playSuccess();
						adapter.clear();
						adapter.notifyDataSetChanged();
						new AlertDialog.Builder(getActivity()).setTitle("到货->采购入库数据保存结果").setMessage(data.getMessage())
								.setIcon(android.R.drawable.ic_dialog_info).show();
					}
					// 失败
					else {
						appContext.playError();

						// 显示错误信息
						// 在前台显示错误信息
						if (data.getResultLines() != null) {
							for (ResultLine resultLine : data.getResultLines()) {
								if (resultLine.isSuccess()) {
									adapter.deleteById(resultLine.getId());
								}
								else {
									// A failed line whose id matches no row in the adapter is
									// skipped.
									InventoryInstanceInspectStockInDto dto = adapter.getDtoById(resultLine.getId());
									if (dto != null) {
										dto.setMessage(resultLine.getMessage());
									}
								}
							}
							adapter.notifyDataSetChanged();
						}

						new AlertDialog.Builder(getActivity()).setTitle("到货->采购入库数据保存失败").setMessage(data.getMessage())
								.setIcon(android.R.drawable.ic_dialog_alert).show();
					}
				}
			});
		}

		// Both handled titles, and any other item, end by returning the superclass result.
		result = super.onOptionsItemSelected(item);
		return result;
	}

	// 弹出删除确认窗口
	private void showPropertyDialog(final InventoryInstanceInspectStockInDto dto) {
		// Opened by a row tap; the delete button removes the row by its
		// inventoryInstanceInspectId, and cancel only dismisses.
		new AlertDialog.Builder(mContext).setTitle("手工删除不合格品，并确认。").setMessage("请手工删除不合格品（数量为0的记录）").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNeutralButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				adapter.removeById(dto.getInventoryInstanceInspectId());
				adapter.notifyDataSetChanged();
			}
		}).show();

	}

	// 获取当前listview内是否是同一仓库
	private boolean isSameWarehouse(String positionBarCode) {

		// Only the first row is compared. An empty list, or a first row with no position yet,
		// accepts any location barcode.
		List<InventoryInstanceInspectStockInDto> dtos = adapter.getInventoryInstanceDtos();
		boolean result = true;
		if (dtos != null && dtos.size() != 0) {
			String firstPositionBarCode = dtos.get(0).getPositionBarCode();
			if (firstPositionBarCode == null) {
				result = true;
			}
			else {
				result = positionService.isSameWarehouse(firstPositionBarCode, positionBarCode);
			}
		}
		return result;
	}

	/**
	 * Location barcodes must first pass the same-warehouse check. Other barcodes are refused until
	 * the last row has a position, so each scanned item gets a location before the next item is
	 * scanned.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) {
					// 如果是库位条形码,保存当前扫描库位信息
					if (positionService.isLocationBarCode(barCode)) {
						if (isSameWarehouse(barCode)) {
							appContext.playSuccess();
							adapter.setLastDtoPosition(barCode);
							adapter.notifyDataSetChanged();
						}
						else {
							appContext.playError();
							new AlertDialog.Builder(getActivity()).setTitle("请在一个仓库内操作").setMessage("您扫描了其他仓库的货位，请在同一个仓库内进行操作。").setIcon(android.R.drawable.ic_dialog_alert).show();
						}
					}
					// 如果不是库位条码，查询库存实例信息。
					else {
						if (adapter.lastDtoHasPosition() == false) {
							appContext.playError();
							new AlertDialog.Builder(getActivity()).setTitle("请扫描库位").setMessage("上一个物料无库位信息，请先扫描库位条形码。").setIcon(android.R.drawable.ic_dialog_alert).show();
						}
						else {
							appContext.playSuccess();
							// The success sound plays before the lookup; one barcode may return
							// several rows.
							stockInService.queryInventoryInstanceByBarCode(context, barCode, new DataReceive<List<InventoryInstanceInspectStockInDto>>() {
								public void onDataReceived(List<InventoryInstanceInspectStockInDto> datas) {
									// A null reply changes nothing and plays no further sound.
									if (datas != null) {
										boolean hasRepeat = false;
										boolean isSamePurchaseArrival = true;
										// Each returned row is checked on its own. A row already
										// in the list sets hasRepeat, and one from a different
										// purchase arrival clears isSamePurchaseArrival. Only the
										// remaining rows are added, so a mixed reply can add some
										// rows and still warn.
										for (InventoryInstanceInspectStockInDto data : datas) {

											// 判断是否存在相同的数据
											if (adapter.isExist(data)) {
												hasRepeat = true;
												continue;
											}
											// 是否是相同的采购到货单
											else if (adapter.isSamePurchaseArrival(data.getPurchaseArrivalSyncId()) == false) {
												isSamePurchaseArrival = false;
												continue;
											}

											adapter.addInventoryInstanceStockInDto(data);
										}

										adapter.notifyDataSetChanged();

										// The duplicate warning is checked first, so when both
										// flags are set only the duplicate warning is shown.
										if (hasRepeat) {
											appContext.playError();
											new AlertDialog.Builder(mContext).setTitle("重复扫描").setMessage("扫描的条码已在表格内。").setIcon(android.R.drawable.ic_dialog_alert).show();
											return;
										}

										if (isSamePurchaseArrival == false) {
											appContext.playError();
											new AlertDialog.Builder(mContext).setTitle("请重新扫描").setMessage("供应商、部门编码、部门、业务类型、业务员编码、业务员需要与前面扫描数据一致。").setIcon(android.R.drawable.ic_dialog_alert)
													.show();
											return;
										}

										appContext.playSuccess();

									}
								}
							});
						}
					}
				}
			}
		}
	};
}
