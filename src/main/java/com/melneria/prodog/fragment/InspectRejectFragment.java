/*
 * Handles defective incoming material. A barcode broadcast starts a lookup, and the rows it
 * returns fill a list. Tapping a row opens a dialog for reject and scrap quantities, each with a
 * reason and a department, and the save menu action sends the lines of all rows to the service in
 * one request. onCreateView wires the list, creates the services and loads the reason and
 * department lists into two adapters, which every dialog's four spinners share. The scan receiver
 * is registered only between onStart and onStop, and the table is emptied by the clear action or
 * after a successful save.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.InventoryInstanceInsepctRejectAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectReceiveDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRejectReceiveLineDto;
import com.melneria.prodog.model.xml.OrganizationDto;
import com.melneria.prodog.model.xml.ReasonDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InspectRejectService;
import com.melneria.prodog.service.OrgnizationService;
import com.melneria.prodog.service.ReasonService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class InspectRejectFragment extends Fragment {

	private static String TAG = InspectRejectFragment.class.getName();

	private AppContext appContext;
	private View view;

	private ListView inventoryInstanceListView;

	private InspectRejectService inspectRejectService;
	private ReasonService reasonService;
	private OrgnizationService orgnizationService;
	/**
	 * Holds the scanned rows shown below the list header; the scan receiver, the row dialog and
	 * both menu actions read or change it.
	 */
	private InventoryInstanceInsepctRejectAdapter inventoryInstanceAdapter;

	/**
	 * One adapter serves both the reject and scrap reason spinners of every dialog, so a single
	 * load in init fills both.
	 */
	private ArrayAdapter<ReasonDto> reasonArrayAdapter;
	private ArrayAdapter<OrganizationDto> orgnizationArrayAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.fragment_inspect, container, false);
		findView();
		// init uses inventoryInstanceListView, so findView must run first.
		init();
		getActivity().getActionBar().setTitle("来料不良品处理");
		// Without this, onCreateOptionsMenu is not called and the clear and save items never
		// appear.
		setHasOptionsMenu(true);
		return view;
	}

	private void findView() {
		inventoryInstanceListView = (ListView) view
				.findViewById(R.id.inventoryInstanceListView);
	}

	private void init() {
		inspectRejectService = new InspectRejectService(appContext);
		reasonService = new ReasonService(appContext);
		orgnizationService = new OrgnizationService(appContext);
		// The adapter starts on an empty list, and the callback below fills it when the query
		// answers; a null answer leaves it empty.
		List<ReasonDto> reasonDtos = new ArrayList<ReasonDto>();
		reasonArrayAdapter = new ArrayAdapter<ReasonDto>(getActivity(),
				R.layout.simple_spinner_item_view, reasonDtos);
		reasonArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		reasonService.queryReason(getActivity(), 1,
				new DataReceive<List<ReasonDto>>() {
					@Override
					public void onDataReceived(List<ReasonDto> data) {
						// Clearing first makes a repeated answer replace the entries instead of
						// appending to them.
						reasonArrayAdapter.clear();
						if (data != null) {
							reasonArrayAdapter.addAll(data);
						}
						reasonArrayAdapter.notifyDataSetChanged();
					}
				});
		
		List<OrganizationDto> orgnizationXmls = new ArrayList<OrganizationDto>();
		orgnizationArrayAdapter = new ArrayAdapter<OrganizationDto>(
				getActivity(), R.layout.simple_spinner_item_view,
				orgnizationXmls);
		orgnizationArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_item);
		orgnizationService.queryOrgnizations(getActivity(),
				new DataReceive<List<OrganizationDto>>() {
					@Override
					public void onDataReceived(List<OrganizationDto> data) {
						orgnizationArrayAdapter.clear();
						if (data != null) {
							orgnizationArrayAdapter.addAll(data);
						}
						orgnizationArrayAdapter.notifyDataSetChanged();
					}
				});

		// The header is added before setAdapter, which older Android versions require; it takes
		// list position 0, so adapter indices are positions minus one.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.listview_inventory_instance_inspect_reject_header,
				null);
		inventoryInstanceListView.addHeaderView(header);
		inventoryInstanceAdapter = new InventoryInstanceInsepctRejectAdapter(
				getActivity());
		inventoryInstanceListView.setAdapter(inventoryInstanceAdapter);

		inventoryInstanceListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							final View view, int position, long id) {
						// position 0 is the list header
						if (position > 0) {
							// Example: tapping the first data row gives position 1, which reads
							// adapter item 0.
							InventoryInstanceInspectRejectDto dto = (InventoryInstanceInspectRejectDto) inventoryInstanceAdapter
									.getItem(position - 1);
							if (dto != null) {
								showRejectDealDialog(dto);
							}
						}
					}
				});

	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		// The highest priority lets this receiver run first when the broadcast is sent as an
		// ordered broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		this.getActivity().registerReceiver(scanReceiver, intentFilter);
	}

	@Override
	public void onStop() {
		// Query cancellation through appContext and removal of the receiver pair with the
		// registration in onStart, so scans are not handled while the fragment is stopped.
		appContext.cancelAllQuery();
		super.onStop();
		this.getActivity().unregisterReceiver(scanReceiver);
	}

	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(final Context context, Intent intent) {
			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) {
					// A scan is accepted only while the table is empty, so the table holds rows
					// from a single lookup at a time.
					if (inventoryInstanceAdapter.getCount() > 0) {
						appContext.playError();
						new AlertDialog.Builder(getActivity())
								.setTitle("一次只能检验一种物料")
								.setMessage("表格中已经存在不良品物料，请先处理完当前的物料，再扫描下一个物料。")
								.setIcon(android.R.drawable.ic_dialog_alert)
								.show();
					} else {
						inspectRejectService.queryInventoryInstanceByBarCode(
								context, barCode,
								new DataReceive<List<InventoryInstanceInspectRejectDto>>() {
									@Override
									public void onDataReceived(
											List<InventoryInstanceInspectRejectDto> datas) {
										// The success tone plays for any answer, including a null
										// or empty list, before duplicates are checked.
										appContext.playSuccess();
										if (datas != null) {
											for (InventoryInstanceInspectRejectDto data : datas) {
												// At the first entry already present, an error
												// dialog is shown and the return skips the remaining
												// entries and the refresh below.
												if (inventoryInstanceAdapter.isExist(data)) {
													appContext.playError();
													new AlertDialog.Builder(
															getActivity())
															.setTitle("重复扫描")
															.setMessage(
																	"扫描的条码已在表格内。")
															.setIcon(
																	android.R.drawable.ic_dialog_alert)
															.show();
													return;
												}
												inventoryInstanceAdapter
														.addDto(data);
											}
										}
										inventoryInstanceAdapter
												.notifyDataSetChanged();

									}
								});
					}
				}
			}
		}
	};

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// onOptionsItemSelected tells the items apart only by title, so these strings must match
		// the ones compared there.
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String menuTitle = item.getTitle().toString();
		if (menuTitle.equals("清空")) {
			// Discards every row, along with any lines already entered for it.
			inventoryInstanceAdapter.clear();
			inventoryInstanceAdapter.notifyDataSetChanged();
		} else if (menuTitle.equals("保存")) {
			List<InventoryInstanceInspectRejectDto> dtos = inventoryInstanceAdapter
					.getDtos();
			if (dtos != null && dtos.size() != 0) {
				InventoryInstanceInspectRejectReceiveDto dto = new InventoryInstanceInspectRejectReceiveDto();
				// The request takes its inspection id from the first row only; rows always come
				// from one lookup because a scan is refused while the table is not empty.
				dto.setIncomingInspectionId(dtos.get(0)
						.getIncomingInspectionId());
				dto.setLines(new ArrayList<InventoryInstanceInspectRejectReceiveLineDto>());
				boolean checkSuccess = true;
				// Lines from all rows are concatenated: a row with reject and scrap lines plus a
				// row with only a reject line gives three lines. A row whose lines are still null
				// has not been confirmed in its dialog; it is marked with a message and blocks the
				// save. A row confirmed with both fields empty has an empty list and passes.
				for (InventoryInstanceInspectRejectDto rejectDto : dtos) {
					if (rejectDto.getLines() != null) {
						dto.getLines().addAll(rejectDto.getLines());
					} else {
						checkSuccess = false;
						rejectDto.setMessage("无不良品处理方式");
					}
				}
				if (!checkSuccess) {
					appContext.playError();
					// The refresh makes the per-row messages set above visible in the list.
					inventoryInstanceAdapter.notifyDataSetChanged();
					new AlertDialog.Builder(getActivity())
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("数据校验异常")
							.setMessage("数据校验异常,请查看列表。").show();
					return false;
				}

				inspectRejectService.save(getActivity(), dto,
						new DataReceive<Result>() {
							@Override
							public void onDataReceived(Result data) {
								// After a success the table is emptied so the next material can be
								// scanned; after a failure the rows stay and the server's message
								// is shown.
								if (data.isSuccess()) {
									appContext.playSuccess();
									inventoryInstanceAdapter.clear();
									inventoryInstanceAdapter
											.notifyDataSetChanged();
									new AlertDialog.Builder(getActivity())
											.setTitle("不良品处理数据保存成功")
											.setMessage("不良品处理数据保存成功。")
											.setIcon(
													android.R.drawable.ic_dialog_info)
											.show();

								} else {
									appContext.playError();
									new AlertDialog.Builder(getActivity())
											.setTitle("不良品处理数据保存失败")
											.setMessage(data.getMessage())
											.setIcon(
													android.R.drawable.ic_dialog_alert)
											.show();
								}
							}
						});
			} else {
				appContext.playError();
				new AlertDialog.Builder(getActivity()).setTitle("无数据可以保存")
						.setMessage("请先扫描到货条形码。")
						.setIcon(android.R.drawable.ic_dialog_alert).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void showRejectDealDialog(
			final InventoryInstanceInspectRejectDto dto) {
		// Each call inflates a fresh view. Its spinners reuse the shared adapters, so their
		// choices are whatever the queries in init loaded.
		View view = this.getActivity().getLayoutInflater()
				.inflate(R.layout.view_inspect_reject_result, null);
		final EditText rejectEditText = (EditText) view
				.findViewById(R.id.rejectEditText);
		final Spinner rejectReasonSpinner = (Spinner) view
				.findViewById(R.id.rejectReasonSpinner);
		final Spinner rejectOrgnizationSpinner = (Spinner) view
				.findViewById(R.id.rejectOrgnizationSpinner);

		final EditText scrapEditText = (EditText) view
				.findViewById(R.id.scrapEditText);
		final Spinner scrapReasonSpinner = (Spinner) view
				.findViewById(R.id.scrapReasonSpinner);
		final Spinner scrapOrgnizationSpinner = (Spinner) view
				.findViewById(R.id.scrapOrgnizationSpinner);

		rejectReasonSpinner.setAdapter(reasonArrayAdapter);
		scrapReasonSpinner.setAdapter(reasonArrayAdapter);
		rejectOrgnizationSpinner.setAdapter(orgnizationArrayAdapter);
		scrapOrgnizationSpinner.setAdapter(orgnizationArrayAdapter);

		final EditText concessionAcceptanceQtyEditText = (EditText) view
				.findViewById(R.id.concessionAcceptanceQtyEditText);
		new AlertDialog.Builder(this.getActivity())
				.setTitle("不良品处理")
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A quantity stays null when its field is empty or not a number, and a
						// null counts as zero in the sum below.
						BigDecimal rejectQtyBigDecimal = null;
						BigDecimal scrapQtyBigDecimal = null;
						String rejectQtyStr = rejectEditText.getText()
								.toString();
						String scrapQtyStr = scrapEditText.getText().toString();
						StringBuilder sb = new StringBuilder();
						InventoryInstanceInspectRejectReceiveLineDto rejectLineDto = null;
						ReasonDto reasonDto;
						// A non-empty field always needs a reason and a department, even when its
						// value is 0. A missing selection adds an error and drops the line.
						if (rejectQtyStr != null && rejectQtyStr.length() > 0) {
							try {
								rejectQtyBigDecimal = new BigDecimal(
										rejectQtyStr);
								rejectLineDto = new InventoryInstanceInspectRejectReceiveLineDto();
								rejectLineDto.setInventoryInstanceInspectId(dto
										.getInventoryInstanceInspectId());
								rejectLineDto.setQuantity(rejectQtyBigDecimal);
								// Reject lines carry dealMethod "Sys01" and flow "0", while scrap
								// lines carry "Sys02" and "1"; the codes are passed on unchanged.
								rejectLineDto.setDealMethod("Sys01");
								rejectLineDto.setiDisPoseFlow("0");
								reasonDto = (ReasonDto) rejectReasonSpinner
										.getSelectedItem();
								if (reasonDto == null) {
									sb.append("拒收数量大于0时，拒收原因不能为空。")
											.append("\r\n");
									rejectLineDto = null;
								} else {
									rejectLineDto.setReason(reasonDto.getReasonCode());
									OrganizationDto orgnizationXml = (OrganizationDto) rejectOrgnizationSpinner
											.getSelectedItem();
									if (orgnizationXml == null) {
										sb.append("拒收数量大于0时，拒收处理部门不能为空。")
												.append("\r\n");
										rejectLineDto = null;
									} else {
										rejectLineDto.setDealOrgnization(orgnizationXml.getNo());
									}
								}
							} catch (NumberFormatException e) {
								// Parsing fails before the line is created, so rejectLineDto and
								// rejectQtyBigDecimal stay null and only this message is added; an
								// input such as "3a" ends here.
								sb.append("拒收数量错误").append("\r\n");
							}
						}
						// Same rules as the reject block, applied to the scrap field and spinners.
						InventoryInstanceInspectRejectReceiveLineDto scrapLineDto = null;
						if (scrapQtyStr != null && scrapQtyStr.length() > 0) {
							try {
								scrapQtyBigDecimal = new BigDecimal(scrapQtyStr);
								scrapLineDto = new InventoryInstanceInspectRejectReceiveLineDto();
								scrapLineDto.setInventoryInstanceInspectId(dto
										.getInventoryInstanceInspectId());
								scrapLineDto.setQuantity(scrapQtyBigDecimal);
								scrapLineDto.setDealMethod("Sys02");
								scrapLineDto.setiDisPoseFlow("1");
								reasonDto = (ReasonDto) scrapReasonSpinner
										.getSelectedItem();
								if (reasonDto == null) {
									sb.append("报废数量大于0时，报废原因不能为空。")
											.append("\r\n");
									scrapLineDto = null;
								} else {
									scrapLineDto.setReason(reasonDto.getReasonCode());
									OrganizationDto orgnizationXml = (OrganizationDto) scrapOrgnizationSpinner
											.getSelectedItem();
									if (orgnizationXml == null) {
										sb.append("报废数量大于0时，报废处理部门不能为空。")
												.append("\r\n");
										scrapLineDto = null;
									} else {
										scrapLineDto.setDealOrgnization(orgnizationXml.getNo());
									}
								}
							} catch (NumberFormatException e) {
								// As with rejects, a bad number leaves scrapLineDto and
								// scrapQtyBigDecimal null.
								sb.append("报废数量错误").append("\r\n");
							}
						}
						// An empty field counts as zero here. Example: reject 3 plus
						// scrap 2 is 5, which against a package quantity of 4 gives an error.
						// Reject 4 with scrap empty equals 4 and passes.
						BigDecimal sumQuantity = new BigDecimal(0);
						if (rejectQtyBigDecimal != null) {
							sumQuantity = sumQuantity.add(rejectQtyBigDecimal);
						}
						if (scrapQtyBigDecimal != null) {
							sumQuantity = sumQuantity.add(scrapQtyBigDecimal);
						}
						
						// A sum equal to the package quantity passes; only a larger one adds an
						// error.
						if (sumQuantity.compareTo(dto.getQuantity()) > 0) {
							sb.append("拒收和报废总数:"
									+ sumQuantity.toString() + "大于包装内数量:"
									+ dto.getQuantity().toString());
						}
						String message = sb.toString();
						// All collected errors are shown together and the row's earlier lines are
						// left untouched. The input dialog has already closed, so the user must
						// tap the row again to retry.
						if (message.length() > 0) {
							appContext.playError();
							new AlertDialog.Builder(getActivity())
									.setTitle("数据校验错误").setMessage(message)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.show();
						} else {
							// Lines are replaced rather than appended, so confirming the dialog
							// again for the same row overwrites the earlier choice. Two empty
							// fields leave an empty, non-null list.
							if (dto.getLines() == null) {
								dto.setLines(new ArrayList<InventoryInstanceInspectRejectReceiveLineDto>());
							} else {
								dto.getLines().clear();
							}
							if (rejectLineDto != null) {
								dto.getLines().add(rejectLineDto);
							}
							if (scrapLineDto != null) {
								dto.getLines().add(scrapLineDto);
							}
							// The refresh lets the row show its new lines.
							inventoryInstanceAdapter.notifyDataSetChanged();
						}
					}
				}).show();
	}
}
