/*
 * Lets the user scan arrived inventory instances into a list and submit them as inspection
 * requests to an inspection organization chosen from a spinner. onCreateView inflates the layout
 * and calls findView then init, which builds the services and adapters and starts an asynchronous
 * organization query whose callback fills the spinner. Between onStart and onStop a broadcast
 * receiver turns each barcode broadcast into a lookup and appends rows that are not already
 * listed. The save menu item sends one receive DTO per row. On failure it removes rows the server
 * accepted and puts the server's message on the others. The spinner position is stored in shared
 * preferences on stop and restored when organizations load.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.InventoryInstanceInsepctRequestAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRequestDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectRequestReceiveDto;
import com.melneria.prodog.model.xml.OrganizationDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InspectRequestService;
import com.melneria.prodog.service.OrgnizationService;

import java.util.ArrayList;
import java.util.List;

public class InspectRequestFragment extends Fragment {
	private static String TAG = InspectRequestFragment.class.getName();
	/**
	 * Key for the spinner position in the "Prodog" preferences, written in onStop and read in the
	 * organization callback.
	 */
	private static String TAG1 = InspectRequestFragment.class.getName()
													+ "_Orgnization";
	private View view;
	private Context mContext;
	private ListView inventoryInstanceListView;
	private InventoryInstanceInsepctRequestAdapter adapter;
	private InspectRequestService inspectRequestService;
	private OrgnizationService orgnizationService;
	private ArrayAdapter<OrganizationDto> orgnizationArrayAdapter;
	private Spinner inspectOrgnizationSpinner;

	private AppContext appContext;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the application object to be an AppContext, which supplies the
		// services' context, the sounds and query cancellation used below.
		appContext = (AppContext) getActivity().getApplicationContext();
		mContext = getActivity();
		view = inflater.inflate(R.layout.fragment_inspect_request, container,
				false);

		// findView must run before init, because init attaches the header and adapters to the
		// views it looks up.
		findView();
		init();
		getActivity().getActionBar().setTitle("到货->报检");
		// Without this, onCreateOptionsMenu is not called and the two action items never appear.
		setHasOptionsMenu(true);
		return view;
	}

	private void findView() {
		inventoryInstanceListView = (ListView) view
				.findViewById(R.id.inventoryInstanceListView);
		inspectOrgnizationSpinner = (Spinner) view
				.findViewById(R.id.inspectOrgnizationSpinner);
	}

	private void init() {
		inspectRequestService = new InspectRequestService(appContext);
		orgnizationService = new OrgnizationService(appContext);

		View header = getActivity().getLayoutInflater().inflate(
				R.layout.listview_inventory_instance_inspect_request_header,
				null);
		// The header is added before setAdapter, which older ListView versions require.
		inventoryInstanceListView.addHeaderView(header);
		adapter = new InventoryInstanceInsepctRequestAdapter(getActivity());
		inventoryInstanceListView.setAdapter(adapter);
		
		// Starts empty, so the spinner shows nothing and getSelectedItem returns null until the
		// query callback fills it.
		List<OrganizationDto> orgnizationXmls = new ArrayList<OrganizationDto>();
		orgnizationArrayAdapter = new ArrayAdapter<OrganizationDto>(
				getActivity(), R.layout.simple_spinner_item_view,
				orgnizationXmls);

		orgnizationArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_item);

		orgnizationService.queryOrgnizations(getActivity(),
				new DataReceive<List<OrganizationDto>>() {

					@Override
					public void onDataReceived(
							List<OrganizationDto> organizationXML) {
						// Clearing before the refill makes a repeated delivery replace the list
						// rather than append to it, and a null list leaves it empty.
						orgnizationArrayAdapter.clear();
						if (organizationXML != null) {
							orgnizationArrayAdapter.addAll(organizationXML);
						}
						orgnizationArrayAdapter.notifyDataSetChanged();
						// Restore the inspect organization selected last time
						SharedPreferences sp = mContext
								.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
						// -1 means nothing was saved. A stored 2 selects the third organization.
						// This runs after the refill, so the position refers to the new list.
						int lastSelectedPosition = sp.getInt(TAG1, -1);
						if (lastSelectedPosition >= 0) {
							inspectOrgnizationSpinner
									.setSelection(lastSelectedPosition);
						}
					}
				});

		inspectOrgnizationSpinner.setAdapter(orgnizationArrayAdapter);

	}

	/**
	 * Receives scans only while registered between onStart and onStop.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
				String barCode = intent.getStringExtra("barCode");
				if (barCode != null) {

					inspectRequestService
							.queryInventoryInstanceByBarCode(
									context,
									barCode,
									new DataReceive<List<InventoryInstanceInspectRequestDto>>() {

										@Override
										public void onDataReceived(
												List<InventoryInstanceInspectRequestDto> datas) {

											// Each returned DTO is handled on its own. For
											// example, two results where one is already listed
											// give one error sound and dialog plus one new row
											// with a success sound.
											if (datas != null) {
												for (InventoryInstanceInspectRequestDto dto : datas) {
													if (adapter.isExist(dto)) {
														appContext.playError();
														new AlertDialog.Builder(
																getActivity())
																.setTitle("重复扫描")
																.setMessage(
																		"扫描的条码已扫描。")
																.setIcon(
																		android.R.drawable.ic_dialog_alert)
																.show();
														continue;
													}
													appContext.playSuccess();
													adapter.addDto(dto);
													adapter.notifyDataSetChanged();
												}
											}

										}
									});
				}
			}
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		// The highest priority puts this receiver first among receivers of an ordered broadcast
		// with this action.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(this.scanReceiver, intentFilter);

	}

	@Override
	public void onStop() {
		appContext.cancelAllQuery();
		// Pairs with the registration in onStart. Unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		getActivity().unregisterReceiver(this.scanReceiver);
		SharedPreferences sp = mContext
				.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
		// commit writes synchronously. An empty spinner stores -1, which the restore step ignores.
		sp.edit()
				.putInt(TAG1,
						inspectOrgnizationSpinner.getSelectedItemPosition())
				.commit();
		super.onStop();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The items have no ids, so onOptionsItemSelected tells them apart by their title text.
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String menuTitle = item.getTitle().toString();

		if (menuTitle.equals("清空")) {
			// The first menu item drops every scanned row without contacting the server.
			adapter.clear();
			adapter.notifyDataSetChanged();
		} else if (menuTitle.equals("保存")) {
			
			OrganizationDto orgnizationXml = (OrganizationDto) inspectOrgnizationSpinner
					.getSelectedItem();
			// Null when the spinner holds no organizations, for example before the query returns,
			// so saving is refused.
			if (orgnizationXml == null) {
				new AlertDialog.Builder(getActivity()).setTitle("无检验部门数据")
						.setMessage("请先选择检验部门。")
						.setIcon(android.R.drawable.ic_dialog_alert).show();
				return false;
			}

			List<InventoryInstanceInspectRequestDto> dtos = adapter.getDtos();
			
			// Refuses an empty list before any request is built.
			if (dtos == null || dtos.size() == 0) {
				appContext.playError();
				new AlertDialog.Builder(getActivity()).setTitle("无数据可以保存")
						.setMessage("请先扫描到货条形码。")
						.setIcon(android.R.drawable.ic_dialog_alert).show();
				return super.onOptionsItemSelected(item);
			}
			List<InventoryInstanceInspectRequestReceiveDto> receivedDtos = new ArrayList<InventoryInstanceInspectRequestReceiveDto>();
			// Each row maps to one receive DTO with its arrival, instance and arrival-line ids and
			// its quantity, plus the selected organization's number. Three rows therefore send
			// three DTOs with the same organization code.
			for (InventoryInstanceInspectRequestDto dto : dtos) {
				InventoryInstanceInspectRequestReceiveDto receivedDto = new InventoryInstanceInspectRequestReceiveDto();

				receivedDto.setInventoryInstanceArrivalId(dto
						.getInventoryInstanceArrivalId());
				receivedDto.setInventoryInstanceId(dto.getInventoryInstanceId());
				receivedDto.setPurchaseOrderArrivalLineId(dto.getPurchaseOrderArrivalLineId());
				receivedDto.setQuantity(dto.getQuantity());
				receivedDto.setInspectOrgnizationCode(orgnizationXml.getNo());
				receivedDtos.add(receivedDto);
			}

			inspectRequestService.save(getActivity(), receivedDtos,
					new DataReceive<Result>() {

						@Override
						public void onDataReceived(Result data) {
							// On full success the whole list is cleared, since every row was
							// accepted.
							if (data.isSuccess()) {
								appContext.playSuccess();
								adapter.clear();
								adapter.notifyDataSetChanged();
								new AlertDialog.Builder(getActivity())
										.setTitle("报检数据保存成功")
										.setMessage("报检数据保存成功。")
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.show();
							} else {
								appContext.playError();
								// Result lines are matched to rows by id. For example, lines for
								// id 5 (success) and id 7 (failure) remove row 5 and set row 7's
								// message. A failing id with no matching row is skipped.
								if (data.getResultLines() != null) {
									for (ResultLine resultLine : data
											.getResultLines()) {
										Long id = resultLine.getId();
										if (resultLine.isSuccess()) {
											adapter.removeById(id);
										} else {
											InventoryInstanceInspectRequestDto dto = adapter
													.getById(id);
											if (dto != null) {
												dto.setMessage(resultLine
														.getMessage());
											}
										}
									}
								}
								// A single refresh covers all the removals and message changes
								// made above.
								adapter.notifyDataSetChanged();
								new AlertDialog.Builder(getActivity())
										.setTitle("报检数据保存失败")
										.setMessage(data.getMessage())
										.setIcon(
												android.R.drawable.ic_dialog_alert)
										.show();
							}

						}
					});
		}
		return super.onOptionsItemSelected(item);
	}
}
