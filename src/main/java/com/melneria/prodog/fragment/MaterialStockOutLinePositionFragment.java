/*
 * Shows one stock-out line's inventory code, name, target quantity and pick status, lists the
 * stock positions returned for that line, and builds a table of scanned inventory instances to
 * take out. Barcode broadcasts fill the table: a location code sets the position on the last row,
 * and any other code is looked up and its instances are appended if they match the line's
 * inventory code and are not already present. The receiver is registered in onStart and removed in
 * onStop, so scans reach the fragment only while it is started. Saving checks every row, turns the
 * rows into receive DTOs tied to materialStockOutLineId and sends them in one batch; the
 * asynchronous result either clears both tables or marks the rows that failed.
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
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryInstanceStockOutAdapter;
import com.melneria.prodog.adapter.InventoryPositionAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutDto;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutReceiveDto;
import com.melneria.prodog.model.xml.InventoryPositionSumDto;
import com.melneria.prodog.model.xml.MaterialStockOutLineDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InventoryPositionService;
import com.melneria.prodog.service.MaterialStockOutLineService;
import com.melneria.prodog.service.MaterialStockOutService;
import com.melneria.prodog.service.PositionService;
import com.melneria.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be created with a Bundle holding a serializable "materialStockOutLineDto"; init reads it
 * once, and the id, code and name taken from it stay fixed for the fragment's lifetime.
 */
public class MaterialStockOutLinePositionFragment extends Fragment {
	private static String TAG = MaterialStockOutLinePositionFragment.class
			.getName();
	private View view;

	// View
	private ListView inventoryPositionListView;
	private ListView inventoryInstanceListView;

	private TextView pickStatusTextView;
	private TextView invCodeTextView;
	private TextView invNameTextView;
	private TextView quantityTextView;

	// Adapter
	private InventoryPositionAdapter inventoryPositionAdapter;
	private InventoryInstanceStockOutAdapter inventoryInstanceStockOutAdapter;

	// Service
	private InventoryPositionService inventoryPositionService;
	private MaterialStockOutService materialStockOutService;
	private MaterialStockOutLineService materialStockOutLineService;
	private PositionService positionService;

	// variable
	private Context mContext;
	private AppContext appContext;
	private MaterialStockOutLineDto materialStockOutLineDto;
	/**
	 * Used as the key for the position query and the pick status query, and copied into every
	 * receive DTO when saving.
	 */
	private Long materialStockOutLineId;
	/**
	 * Every instance returned for a scanned item must carry exactly this code, or the whole scan
	 * result is rejected.
	 */
	private String inventoryCode;
	private String inventoryName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_material_stockoutline_position, container,
				false);
		// findView must run before init, because init sets text, headers and adapters on the views
		// that findView looks up.
		findView();
		init();
		getActivity().getActionBar().setTitle("出库货位");
		// Without this the fragment's onCreateOptionsMenu is never called, and the clear and save
		// actions do not appear.
		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		// For ordered broadcasts, maximum priority puts this receiver ahead of others listening
		// for the same scanner action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(scanReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Pairs with the registration in onStart, so each start registers exactly once and each
		// stop removes it.
		getActivity().unregisterReceiver(scanReceiver);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Items are told apart only by title: onOptionsItemSelected compares these exact strings,
		// so renaming one means changing both places.
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		String menuName = item.getTitle().toString();
		if (menuName.equals("清空")) {
			// Clears only the scanned-instance table; the position table above it keeps its rows.
			inventoryInstanceStockOutAdapter.clear();
			inventoryInstanceStockOutAdapter.notifyDataSetChanged();
		} else if (menuName.equals("保存")) {
			List<InventoryInstanceStockOutDto> inventoryInstanceStockOutDtos = inventoryInstanceStockOutAdapter
					.getDtos();
			// With no rows the user gets an error sound and an alert, and nothing is sent.
			if (inventoryInstanceStockOutDtos == null
					|| inventoryInstanceStockOutDtos.size() == 0) {
				appContext.playError();
				new AlertDialog.Builder(mContext).setTitle("无数据可以保存")
						.setMessage("请先扫描到货条形码。")
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			} else {
				boolean hasError = false;
				for (InventoryInstanceStockOutDto inventoryInstanceStockOutDto : inventoryInstanceStockOutDtos) {
					// Messages are reset on every save attempt, so errors from an earlier attempt
					// do not linger on rows that are now valid.
					inventoryInstanceStockOutDto.setMessage("");
					
					if(inventoryInstanceStockOutDto.getQuantity()==null){
						hasError = true;
						inventoryInstanceStockOutDto.setMessage("无数量;");
					}

					// The null check keeps this test from running on a missing quantity, so at
					// most one of the two quantity messages is set. A quantity of 0 or -1 fails
					// here; if the row also lacks a position, the messages join as
					// "数量必须大于0;无库位数据".
					if (inventoryInstanceStockOutDto.getQuantity()!=null&&inventoryInstanceStockOutDto.getQuantity().compareTo(new BigDecimal(0))<=0) {
						hasError = true;
						inventoryInstanceStockOutDto.setMessage("数量必须大于0;");
					}
					if (inventoryInstanceStockOutDto.getPositionBarCode() == null
							|| inventoryInstanceStockOutDto.getPositionBarCode()
									.length() == 0) {
						hasError = true;
						inventoryInstanceStockOutDto.setMessage(inventoryInstanceStockOutDto
								.getMessage() + "无库位数据");
					}
				}
				// One bad row blocks the whole batch; the notify call redraws the table so each
				// row's message becomes visible.
				if (hasError) {
					appContext.playError();
					inventoryInstanceStockOutAdapter.notifyDataSetChanged();
					new AlertDialog.Builder(mContext).setTitle("数据校验错误")
							.setMessage("数据校验错误,请查看明细。")
							.setIcon(android.R.drawable.ic_dialog_alert).show();
					return result;
				} else {
					// One receive DTO per row, all with the same materialStockOutLineId, the row's
					// instance id and position barcode, and its quantity as the stock-out
					// quantity.
					List<InventoryInstanceStockOutReceiveDto> inventoryInstanceStockOutReceiveDtos = new ArrayList<InventoryInstanceStockOutReceiveDto>();
					for (InventoryInstanceStockOutDto inventoryInstanceStockOutDto : inventoryInstanceStockOutDtos) {
						InventoryInstanceStockOutReceiveDto inventoryInstanceStockOutReceiveDto = new InventoryInstanceStockOutReceiveDto();
						inventoryInstanceStockOutReceiveDto
								.setInventoryInstanceId(inventoryInstanceStockOutDto
										.getInventoryInstanceId());
						inventoryInstanceStockOutReceiveDto
								.setMaterialStockOutLineId(materialStockOutLineId);
						inventoryInstanceStockOutReceiveDto
								.setPositionBarCode(inventoryInstanceStockOutDto
										.getPositionBarCode());
						inventoryInstanceStockOutReceiveDto
								.setStockOutQuantity(inventoryInstanceStockOutDto
										.getQuantity());
						inventoryInstanceStockOutReceiveDtos
								.add(inventoryInstanceStockOutReceiveDto);
					}
					// The call returns at once; success or failure is handled only in this
					// callback, after the menu handler has already returned.
					materialStockOutLineService.save(mContext,
							inventoryInstanceStockOutReceiveDtos,
							new DataReceive<Result>() {
								@Override
								public void onDataReceived(Result result) {
									if (result.isSuccess()) {
										appContext.playSuccess();
										// On full success both tables are emptied; the position
										// table is not reloaded here.
										inventoryPositionAdapter.clear();
										inventoryPositionAdapter
												.notifyDataSetChanged();
										inventoryInstanceStockOutAdapter
												.clear();
										inventoryInstanceStockOutAdapter
												.notifyDataSetChanged();
										new AlertDialog.Builder(mContext)
												.setTitle("出库数据上传成功")
												.setMessage("出库数据上传成功。")
												.setIcon(android.R.drawable.ic_dialog_alert)
												.show();
									} else {
										appContext.playError();
										// On failure, each result line's id is matched against the
										// rows' inventory instance ids. Lines that succeeded are
										// removed and lines that failed get the server's message,
										// so a second save resends only the failed rows.
										if (result.getResultLines() != null) {
											for (ResultLine resultLine : result
													.getResultLines()) {
												if (resultLine.isSuccess()) {
													inventoryInstanceStockOutAdapter
															.deleteById(resultLine
																	.getId());
												} else {
													InventoryInstanceStockOutDto inventoryInstanceStockOutDto = inventoryInstanceStockOutAdapter
															.getInventoryInstanceDtoById(resultLine
																	.getId());
													if (inventoryInstanceStockOutDto != null) {
														inventoryInstanceStockOutDto
																.setMessage(resultLine
																		.getMessage());
													}
												}
											}
											inventoryInstanceStockOutAdapter
													.notifyDataSetChanged();
										}
										new AlertDialog.Builder(mContext)
												.setTitle("出库数据保存失败")
												.setMessage(result.getMessage())
												.setIcon(android.R.drawable.ic_dialog_alert)
												.show();
									}
								}
							});
				}
			}
		}
		// Every path except a failed check ends here with the superclass result; that early exit
		// returns false.
		result = super.onOptionsItemSelected(item);
		return result;
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) {
					// The position service decides whether a barcode names a location or an item.
					if (positionService.isLocationBarCode(barCode)) {// 扫描的是货位码
						appContext.playSuccess();
						// A location applies only to the most recently added row, so the expected
						// order is to scan an item and then its location.
						inventoryInstanceStockOutAdapter
								.setLastDtoPosition(barCode);
						inventoryInstanceStockOutAdapter.notifyDataSetChanged();
					} else {// 扫描的是货品码
						// A new item scan is refused while the previous row still has no position,
						// which keeps item and location scans alternating.
						if (!inventoryInstanceStockOutAdapter
								.lastDtoHasPosition()) {
							appContext.playError();
							new AlertDialog.Builder(mContext)
									.setTitle("请扫描库位")
									.setMessage("上一个物料无库位信息，请先扫描库位条形码。")
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.show();
						} else {
							materialStockOutService
									.queryInventoryInstanceByBarCode(context,
											barCode,
											new DataReceive<List<InventoryInstanceStockOutDto>>() {
												@Override
												public void onDataReceived(
														List<InventoryInstanceStockOutDto> inventoryInstanceStockOutDtos) {
													// A null lookup result is ignored without any sound
													// or dialog.
													if (inventoryInstanceStockOutDtos != null) {
														for (InventoryInstanceStockOutDto inventoryInstanceStockOutDto : inventoryInstanceStockOutDtos) {
															// The whole list is checked before anything is
															// added, so if one returned instance has a different
															// code, none of the instances are added.
															if (!inventoryInstanceStockOutDto
																	.getInventoryCode()
																	.equals(inventoryCode)) {
																appContext
																		.playError();
																new AlertDialog.Builder(
																		mContext)
																		.setTitle(
																				"物料错误")
																		.setMessage(
																				"扫描的物料存货编码不是"
																						+ inventoryCode
																						+ ",存货名称不是"
																						+ inventoryName)
																		.setIcon(
																				android.R.drawable.ic_dialog_alert)
																		.show();
																return;
															}
														}
														// Duplicates are skipped one by one while the others
														// are still added. For example, if two instances
														// come back and one is already in the table, one row
														// is added and the repeat-scan alert is shown.
														boolean hasRepeatScan = false;
														for (InventoryInstanceStockOutDto inventoryInstanceStockOutDto : inventoryInstanceStockOutDtos) {
															if (inventoryInstanceStockOutAdapter
																	.isExist(inventoryInstanceStockOutDto)) {
																hasRepeatScan = true;
															} else {
																inventoryInstanceStockOutAdapter
																		.addInventoryInstanceStockOutDto(inventoryInstanceStockOutDto);
															}
														}
														if (hasRepeatScan) {
															appContext
																	.playError();
															inventoryInstanceStockOutAdapter
																	.notifyDataSetChanged();
															new AlertDialog.Builder(
																	mContext)
																	.setTitle(
																			"重复扫描")
																	.setMessage(
																			"扫描的条码已在表格内。")
																	.setIcon(
																			android.R.drawable.ic_dialog_alert)
																	.show();
														} else {
															appContext
																	.playSuccess();
															inventoryInstanceStockOutAdapter
																	.notifyDataSetChanged();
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

	public void findView() {
		inventoryPositionListView = (ListView) view
				.findViewById(R.id.inventoryPositionListView);
		inventoryInstanceListView = (ListView) view
				.findViewById(R.id.inventoryInstanceListView);

		pickStatusTextView = (TextView) view
				.findViewById(R.id.pickStatusTextView);
		invCodeTextView = (TextView) view.findViewById(R.id.invCodeTextView);
		invNameTextView = (TextView) view.findViewById(R.id.invNameTextView);
		quantityTextView = (TextView) view.findViewById(R.id.quantityTextView);
	}

	public void init() {
		// All services are built on the application context, which is cast to AppContext.
		inventoryPositionService = new InventoryPositionService(
				(AppContext) getActivity().getApplicationContext());
		materialStockOutService = new MaterialStockOutService(
				(AppContext) getActivity().getApplicationContext());
		materialStockOutLineService = new MaterialStockOutLineService(
				(AppContext) getActivity().getApplicationContext());
		positionService =new PositionService((AppContext) getActivity().getApplicationContext());
		
		// ListView 头
		View headerView = getActivity().getLayoutInflater().inflate(
				R.layout.listview_inventory_position_header, null);
		// The header is added before setAdapter, which older platform versions require.
		inventoryPositionListView.addHeaderView(headerView);
		// Adapter;
		inventoryPositionAdapter = new InventoryPositionAdapter(getActivity());
		inventoryPositionListView.setAdapter(inventoryPositionAdapter);

		// 初始化数据
		materialStockOutLineDto = (MaterialStockOutLineDto) getArguments()
				.getSerializable("materialStockOutLineDto");
		// The id may be null; the position list is then not loaded, but the pick status query
		// below still runs with it.
		materialStockOutLineId = materialStockOutLineDto.getId();
		inventoryCode = materialStockOutLineDto.getInventoryCode();
		inventoryName = materialStockOutLineDto.getInventoryName();

		invCodeTextView.setText(inventoryCode);
		invNameTextView.setText(inventoryName);
		ViewUtil.setTextViewContenxt(quantityTextView, materialStockOutLineDto.getQuantity());
		
		if (materialStockOutLineId != null) {
			// 刷新ListView数据
			refreshListView();
		}

		// 加载出库货位表格数据

		// ListView 头
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.listview_inventory_instance_stockout_header, null);
		inventoryInstanceListView.addHeaderView(headerView);
		// Adapter
		inventoryInstanceStockOutAdapter = new InventoryInstanceStockOutAdapter(
				getActivity());
		inventoryInstanceListView.setAdapter(inventoryInstanceStockOutAdapter);
		inventoryInstanceListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Row 0 is the header, so list position 1 maps to adapter item 0, and a
						// long press on the header is ignored.
						if (position >= 1) {
							InventoryInstanceStockOutDto inventoryInstanceStockOutDto = (InventoryInstanceStockOutDto) inventoryInstanceStockOutAdapter
									.getItem(position - 1);
							if (inventoryInstanceStockOutDto != null) {
								showChangeQuantityDialog(inventoryInstanceStockOutDto);
							}
						}
						// Returning false leaves the long press unconsumed, so ordinary click
						// handling may still follow.
						return false;
					}
				});
		
		//初始化拣货状态
		materialStockOutLineService.queryPickStatus(mContext,materialStockOutLineId, new DataReceive<Boolean>() {		
			@Override
			public void onDataReceived(Boolean pickStatus) {
				// A null status is shown the same way as an unfinished pick.
				if(pickStatus!=null&&pickStatus){
					pickStatusTextView.setText("拣货已完成");
				}else{
					pickStatusTextView.setText("拣货未完成");
				}
			}
		});
	}

	/**
	 * Edits the row's DTO in place. An empty or unparseable entry plays the error sound and keeps
	 * the old quantity. Zero is accepted here and rejected only when saving.
	 */
	private void showChangeQuantityDialog(
			final InventoryInstanceStockOutDto inventoryInstanceStockOutDto) {
		final EditText editText = new EditText(mContext);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		ViewUtil.setTextViewContenxt(editText, inventoryInstanceStockOutDto.getQuantity());
		new AlertDialog.Builder(mContext)
				.setTitle("输入数量")
				.setMessage("请输入数量：")
				.setView(editText)
				.setCancelable(true)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String content = editText.getEditableText()
										.toString();
								if (content.length() == 0) {
									appContext.playError();
								} else {
									try {
										// For example, "2.5" becomes 2.5, while "." throws
										// NumberFormatException and lands in the catch.
										BigDecimal quantity = new BigDecimal(
												content);
										inventoryInstanceStockOutDto
												.setQuantity(quantity);
										inventoryInstanceStockOutAdapter
												.notifyDataSetChanged();
									} catch (NumberFormatException e) {
										// 输入的不是有效数字
										appContext.playError();
									}
								}
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNeutralButton("删除", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows are removed by inventory instance id, the same key that save
						// results use to delete rows.
						inventoryInstanceStockOutAdapter
								.deleteById(inventoryInstanceStockOutDto
										.getInventoryInstanceId());
						inventoryInstanceStockOutAdapter
								.notifyDataSetChanged();
					}
				}).show();
	}

	/**
	 * The adapter is cleared before new rows are added, so each reload replaces the table; a null
	 * result leaves it empty.
	 */
	public void refreshListView() {
		inventoryPositionService.queryInventoryPositions(getActivity(),
				materialStockOutLineId,
				new DataReceive<List<InventoryPositionSumDto>>() {
					@Override
					public void onDataReceived(
							List<InventoryPositionSumDto> inventoryPositionSumDtos) {
						inventoryPositionAdapter.clear();
						if (inventoryPositionSumDtos != null) {
							inventoryPositionAdapter
									.addInventoryPositionSumDtos(inventoryPositionSumDtos);
						}
						inventoryPositionAdapter.notifyDataSetChanged();
					}
				});

	}
}
