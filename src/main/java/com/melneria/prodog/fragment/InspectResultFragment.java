/*
 * Records the inspection result for one inspect-request line, whose header object arrives in the
 * fragment arguments under "dto". Scanned barcodes come in by broadcast and are looked up through
 * InspectService. Each package is checked against the request line and for duplicates before it
 * joins the list adapter. Tapping a row opens a dialog that sets that package's inferior and
 * concession quantities, and recalculateQty sums them into the header fields. The qualified
 * quantity is the request quantity minus both sums. save validates the header, copies it and one
 * line per package into receivedDto, and sends it; the reason and user spinners fill
 * asynchronously, and the last chosen user is kept in SharedPreferences.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.InventoryInstanceInsepctResultAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceInspectDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectReceiveDto;
import com.melneria.prodog.model.xml.InventoryInstanceInspectReceiveLineDto;
import com.melneria.prodog.model.xml.ReasonDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.UserSimpleXml;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InspectService;
import com.melneria.prodog.service.ReasonService;
import com.melneria.prodog.service.UserService;
import com.melneria.util.DialogUtil;
import com.melneria.util.FormatUtil;
import com.melneria.util.ViewUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InspectResultFragment extends Fragment {

	private static String TAG = InspectResultFragment.class.getName();
	
	/**
	 * Application object; the services are built on it, and it plays the success and error sounds
	 * and cancels pending queries in onStop.
	 */
	private AppContext appContext;
	
	private Context mContext;
	
	private View view;
	
	private EditText qualifiedQtyEditText;
	private EditText inferiorQtyEditText;
	private EditText concessionAcceptanceQtyEditText;
	private Spinner concessionAcceptanceReasonSpinner;
	private Spinner concessionAcceptanceUserSpinner;
	private EditText concessionAcceptanceDateEditText;
	
	private ListView inventoryInstanceListView;
	
	private LinearLayout concessionLinearLayout;
	
	private ArrayAdapter<ReasonDto> reasonArrayAdapter;
	private ArrayAdapter<UserSimpleXml> userArrayAdapter;
	private InventoryInstanceInsepctResultAdapter inventoryInstanceAdapter;
	
	/**
	 * Header object from the arguments: its request quantity is the base for the qualified
	 * quantity, and save fills it and sends it.
	 */
	private InventoryInstanceInspectReceiveDto receivedDto;
	private TextView quantityTextView;
	private TextView documentNoTextView;
	
	private ReasonService reasonService;
	private InspectService inspectService;
	
	/**
	 * User id restored from preferences, 0 when none is stored; it is matched against the user
	 * list when that list arrives, to preselect the spinner.
	 */
	private Long lastSelectedConcessionAcceptanceUserId;
	private UserService userService;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The cast throws ClassCastException unless the application class is AppContext.
		appContext = (AppContext)getActivity().getApplicationContext();
		mContext = this.getActivity();		
		view = inflater.inflate(R.layout.fragment_inspect_result, container, false);
		// findView must run before init, because init attaches listeners to the fields it assigns.
		findView();
		
		init();
		
		getActivity().getActionBar().setTitle("检验结果");
		// Without this call onCreateOptionsMenu is never invoked for this fragment.
		setHasOptionsMenu(true);
		
		return view;
	}
	
	private void findView(){
		
		qualifiedQtyEditText = (EditText)view.findViewById(R.id.qualifiedQtyEditText);
		inferiorQtyEditText = (EditText)view.findViewById(R.id.inferiorQtyEditText);
		concessionAcceptanceQtyEditText = (EditText)view.findViewById(R.id.concessionAcceptanceQtyEditText);
		concessionAcceptanceReasonSpinner = (Spinner)view.findViewById(R.id.concessionAcceptanceReasonSpinner);
		concessionAcceptanceUserSpinner = (Spinner)view.findViewById(R.id.concessionAcceptanceUserSpinner);
		concessionAcceptanceDateEditText = (EditText)view.findViewById(R.id.concessionAcceptanceDateEditText);
		inventoryInstanceListView = (ListView)view.findViewById(R.id.inventoryInstanceListView);
		concessionLinearLayout = (LinearLayout)view.findViewById(R.id.concessionLinearLayout);
		// The approval date starts as today in the default date format, so a concession entry
		// passes the empty-date check unless the user clears it.
		concessionAcceptanceDateEditText.setText(FormatUtil.getDefaultDateFormat().format(new Date()));
		
		quantityTextView = (TextView)view.findViewById(R.id.quantityTextView);
		documentNoTextView = (TextView)view.findViewById(R.id.documentNoTextView);
		
	}
	
	private void init(){
		
		inspectService = new InspectService(appContext);
		reasonService = new ReasonService(appContext);
		
		// This watcher only makes the concession panel visible, on non-empty text; hiding it is
		// left to refreshConcessionView. Because recalculateQty writes this field, per-package
		// concession sums also show the panel.
		concessionAcceptanceQtyEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(s.toString().length()>0){
					concessionLinearLayout.setVisibility(View.VISIBLE);
				}
				
			}
		});

		// Hidden at start because the concession quantity field is empty.
		concessionLinearLayout.setVisibility(View.GONE);
		
		//Initial reason spinner
		List<ReasonDto> reasonDtos = new ArrayList<ReasonDto>();
		// Starts with an empty list; the spinner has no selected item until the query callback
		// adds reasons.
		reasonArrayAdapter = new ArrayAdapter<ReasonDto>(getActivity(), R.layout.simple_spinner_item_view, reasonDtos);
		reasonArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		concessionAcceptanceReasonSpinner.setAdapter(reasonArrayAdapter);
		// The query runs asynchronously. The callback replaces the contents, and a null result
		// leaves the spinner empty, which save then reports if a concession quantity is set.
		reasonService.queryReason(getActivity(), 2, new DataReceive<java.util.List<ReasonDto>>() {

			@Override
			public void onDataReceived(List<ReasonDto> data) {
				
				reasonArrayAdapter.clear();
				if(data != null){
					reasonArrayAdapter.addAll(data);
				}
				reasonArrayAdapter.notifyDataSetChanged();
			}
		});
		
		//Initial user spinner
		List<UserSimpleXml> userDtos = new ArrayList<UserSimpleXml>();
		userArrayAdapter = new ArrayAdapter<UserSimpleXml>(getActivity(), R.layout.simple_spinner_item_view, userDtos);
		userArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);
		concessionAcceptanceUserSpinner.setAdapter(userArrayAdapter);
		
		final SharedPreferences sp = getActivity().getSharedPreferences("Prodog", Context.MODE_PRIVATE);
		// The same preferences file and key are written by the user spinner's selection listener
		// below.
		lastSelectedConcessionAcceptanceUserId = sp.getLong("concessionAcceptanceUser", 0);
		
		userService = new UserService(appContext);
		// The callback replaces the user list and looks for the stored id. For example, stored id
		// 42 and returned ids [7, 42] select index 1; with no match the spinner keeps its default
		// position.
		userService.queryBusinessUser(getActivity(), "", new DataReceive<List<UserSimpleXml>>() {

			@Override
			public void onDataReceived(List<UserSimpleXml> data) {
				
				userArrayAdapter.clear();
				UserSimpleXml lastSelectedItem = null;
				if(data != null){
					userArrayAdapter.addAll(data);
					for(UserSimpleXml userSimpleXml : data){
						// getId is compared with equals against a Long, so a null id on a returned
						// user would throw here.
						if(userSimpleXml.getId().equals(lastSelectedConcessionAcceptanceUserId)){
							lastSelectedItem = userSimpleXml;
							break;
						}
					}
				}
				userArrayAdapter.notifyDataSetChanged();
				if(lastSelectedItem != null){
					concessionAcceptanceUserSpinner.setSelection(data.indexOf(lastSelectedItem));
				}
			}
		});
		
		// TYPE_NULL keeps the keyboard away, so the date is only set through the picker. Focus
		// opens it on the first tap, and the click listener covers later taps while the field
		// already has focus.
		concessionAcceptanceDateEditText.setInputType(InputType.TYPE_NULL);
		concessionAcceptanceDateEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					DialogUtil.showDatePicker(mContext, concessionAcceptanceDateEditText);
				}
			}
		});
		concessionAcceptanceDateEditText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtil.showDatePicker(mContext, concessionAcceptanceDateEditText);
			}
		});
		
		//initial data
		receivedDto = (InventoryInstanceInspectReceiveDto)getArguments().getSerializable("dto");
		ViewUtil.setTextViewContenxt(documentNoTextView, receivedDto.getInspectRequestDocumentNo());
		ViewUtil.setTextViewContenxt(quantityTextView, receivedDto.getInspectRequestQuantity());
		ViewUtil.setTextViewContenxt(qualifiedQtyEditText, receivedDto.getInspectRequestQuantity());
		
		// Every selection is persisted at once with commit, including the one made
		// programmatically after the user list loads.
		concessionAcceptanceUserSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(position>=0){
					UserSimpleXml userSimpleXml = userArrayAdapter.getItem(position);
					if(userSimpleXml != null){
						SharedPreferences sp = getActivity().getSharedPreferences("Prodog", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putLong("concessionAcceptanceUser", userSimpleXml.getId());
						editor.commit();
					}
				}	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// The header view takes list position 0, so item positions are shifted by one and the
		// click handler subtracts one before reading the adapter.
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_instance_inspect_result_header, null);
		inventoryInstanceListView.addHeaderView(header);
		inventoryInstanceAdapter = new InventoryInstanceInsepctResultAdapter(getActivity());
		inventoryInstanceListView.setAdapter(inventoryInstanceAdapter);
		
		inventoryInstanceListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// position 0 is the list header
				if(position > 0){
					InventoryInstanceInspectDto inventoryInstanceInspectDto = (InventoryInstanceInspectDto)inventoryInstanceAdapter.getItem(position-1);
					showPropertyDialog(inventoryInstanceInspectDto);
				}
				
			}
		});
		
	}
	
	/**
	 * Shows the concession panel exactly when the concession quantity field has text; it is called
	 * after each change to the package list.
	 */
	private void refreshConcessionView(){
		
		if(concessionAcceptanceQtyEditText.getText() != null && concessionAcceptanceQtyEditText.getText().length() > 0){
			concessionLinearLayout.setVisibility(View.VISIBLE);
		}else{
			concessionLinearLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Collects all header validation errors into one message. Only when there are none does it
	 * copy the header values and per-package lines into receivedDto and send them. Reason,
	 * approver and date are required only when a concession quantity is entered.
	 */
	public void save(){
		String qualifiedQty = qualifiedQtyEditText.getText().toString();
		String inferiorQty = inferiorQtyEditText.getText().toString();
		String concessionAcceptanceQty = concessionAcceptanceQtyEditText.getText().toString();
		
		Object reasonItem = concessionAcceptanceReasonSpinner.getSelectedItem();
		ReasonDto reasonDto = null;
		if(reasonItem != null){
			reasonDto = (ReasonDto) reasonItem;
		}
		
		Object userItem = concessionAcceptanceUserSpinner.getSelectedItem();
		UserSimpleXml concessionAcceptanceUser = null;
		if(userItem != null){
			concessionAcceptanceUser = (UserSimpleXml)userItem;
		}
		
		String concessionAcceptanceDate = concessionAcceptanceDateEditText.getText().toString();
		
		StringBuilder sb = new StringBuilder();
		if(concessionAcceptanceQty != null && concessionAcceptanceQty.length()>0){
			if(reasonDto == null){
				sb.append("让步接收原因不能为空").append("\r\n");
			}
			if(concessionAcceptanceUser == null){
				sb.append("让步接收核准人不能为空").append("\r\n");
			}
			if(concessionAcceptanceDate == null || concessionAcceptanceDate.length()==0){
				sb.append("让步接收核准日期不能为空").append("\r\n");
			}
		}
		
		// Empty fields stay null and are sent as null rather than zero.
		BigDecimal qualifiedQtyBigDecimal = null;
		BigDecimal inferiorQtyBigDecimal = null;
		BigDecimal concessionAcceptanceBigDecimal = null;
		
		if(qualifiedQty != null && qualifiedQty.length()>0){
			try {
				qualifiedQtyBigDecimal = new BigDecimal(qualifiedQty);
			} catch (NumberFormatException e) {
				sb.append("合格接收数量错误").append("\r\n");
			}
		} 
		if(inferiorQty != null && inferiorQty.length()>0){
			try {
				inferiorQtyBigDecimal = new BigDecimal(inferiorQty);
			} catch (NumberFormatException e) {
				sb.append("不良品数量错误").append("\r\n");
			}
		}
		if(concessionAcceptanceQty != null && concessionAcceptanceQty.length()>0){
			try {
				concessionAcceptanceBigDecimal = new BigDecimal(concessionAcceptanceQty);
			} catch (NumberFormatException e) {
				sb.append("让步接收数量错误").append("\r\n");
			}
		}

		// All errors are shown together and nothing is sent or changed in receivedDto.
		if(sb.toString().length() > 0){
			
			new AlertDialog.Builder(getActivity())
			 	.setTitle("数据校验失败")
			 	.setMessage(sb.toString())
			 	.setIcon(android.R.drawable.ic_dialog_alert)
			 	.show();
			return;
		}
		
		
		receivedDto.setQualifiedQty(qualifiedQtyBigDecimal);
		receivedDto.setInferiorQty(inferiorQtyBigDecimal);
		receivedDto.setConcessionAcceptanceQty(concessionAcceptanceBigDecimal);
		// Reason and approver are copied only when selected, but the date is always copied, even
		// without a concession quantity.
		if(reasonDto != null){
			receivedDto.setcReasonCode(reasonDto.getReasonCode());
		}
		if(concessionAcceptanceUser != null){
			receivedDto.setcYielderCode(concessionAcceptanceUser.getNo());
		}
		receivedDto.setdYieldDate(concessionAcceptanceDate);
		
		// Lines are rebuilt from scratch on each save, so a retry after a failed save does not
		// duplicate them.
		if(receivedDto.getLines() == null){
			receivedDto.setLines(new ArrayList<InventoryInstanceInspectReceiveLineDto>());
		}else{
			receivedDto.getLines().clear();
		}
		
		// A line is created only for a package with a concession or inferior quantity; packages
		// with neither are left out. For example, package A with inferior 2 and no concession
		// gives one line with inferior 2 and A's request id, while package B with both null gives
		// none.
		List<InventoryInstanceInspectDto> inspectDtos = inventoryInstanceAdapter.getDtos();
		if(inspectDtos != null && inspectDtos.size() > 0){
			for(InventoryInstanceInspectDto inspectDto : inspectDtos){
				BigDecimal inspectDtoConcessionAcceptanceQty = inspectDto.getConcessionAcceptanceQty();
				BigDecimal inspectDtoInferiorQty = inspectDto.getInferiorQty();
				boolean isAdd = false;
				
				InventoryInstanceInspectReceiveLineDto inventoryInstanceInspectReceiveLineDto = null;
				
				if(inspectDtoConcessionAcceptanceQty != null){
					if(!isAdd){
						inventoryInstanceInspectReceiveLineDto = new InventoryInstanceInspectReceiveLineDto();
					}
					inventoryInstanceInspectReceiveLineDto.setConcessionAcceptanceQty(inspectDtoConcessionAcceptanceQty);
				}
				
				if(inspectDtoInferiorQty != null){
					if(inventoryInstanceInspectReceiveLineDto == null){
						inventoryInstanceInspectReceiveLineDto = new InventoryInstanceInspectReceiveLineDto();
					}
					inventoryInstanceInspectReceiveLineDto.setInferiorQty(inspectDtoInferiorQty);
				}
				
				if(inventoryInstanceInspectReceiveLineDto != null){
					inventoryInstanceInspectReceiveLineDto.setInventoryInstanceInspectRequestId(inspectDto.getInventoryInstanceInspectRequestId());
					receivedDto.getLines().add(inventoryInstanceInspectReceiveLineDto);
				}
			}
		}

		// On success the fragment is popped off the back stack. On failure the server message is
		// shown and receivedDto keeps its values, so saving again resends the same data.
		inspectService.save(getActivity(), receivedDto, new DataReceive<Result>() {

			@Override
			public void onDataReceived(Result data) {
				
				if(data.isSuccess()){
					
					appContext.playSuccess();
					FragmentManager fm = getFragmentManager();
					fm.popBackStack();
				}else{
					appContext.playError();
					new AlertDialog.Builder(getActivity())
					 	.setTitle("检验数据保存失败")
					 	.setMessage(data.getMessage())
					 	.setIcon(android.R.drawable.ic_dialog_alert)
					 	.show();
				}
			}
		});
		
		
	}

	@Override
	public void onStart() {
		super.onStart();
				
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		// Highest priority, so this receiver is among the first to get an ordered barcode
		// broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		
		// Registered here and unregistered in onStop, so scans are handled only while the fragment
		// is started.
		getActivity().registerReceiver(scanReceiver, intentFilter);
	}
	
	@Override
	public void onStop() {

		// Cancels queries still running, so their callbacks do not reach a stopped fragment.
		appContext.cancelAllQuery();
		super.onStop();
		getActivity().unregisterReceiver(scanReceiver);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		super.onCreateOptionsMenu(menu, inflater);
		// The titles are matched by text in onOptionsItemSelected, so a change to a title must be
		// made in both places.
		menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		String menuTitle = item.getTitle().toString();
		if(menuTitle.equals("清空")){
			// Clearing the packages makes recalculateQty empty the inferior and concession fields
			// and reset the qualified quantity to the full request quantity. refreshConcessionView
			// then hides the panel.
			inventoryInstanceAdapter.clear();
			inventoryInstanceAdapter.notifyDataSetChanged();
			recalculateQty();
			refreshConcessionView();
			
		}else if(menuTitle.equals("保存")){
			save();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Inflates a new dialog view on each call, so both fields start empty whatever the package
	 * already holds. OK validates and applies the values, Cancel dismisses, and the neutral button
	 * removes the package.
	 */
	private void showPropertyDialog(final InventoryInstanceInspectDto inventoryInstanceInspectDto){
		
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_inspect_result, null);
		final EditText inferiorQtyEditText = (EditText)view.findViewById(R.id.inferiorQtyEditText);
		final EditText concessionAcceptanceQtyEditText = (EditText)view.findViewById(R.id.concessionAcceptanceQtyEditText);
		
		new AlertDialog.Builder(getActivity())
	 	.setTitle("输入数量")
	 	.setView(view)
	 	.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				StringBuilder sb = new StringBuilder();
				BigDecimal totalQty = new BigDecimal(0);
				BigDecimal inferiorQtyBigDecimal = null;
				BigDecimal concessionAcceptanceBigDecimal = null;
				
				String inferiorQty = inferiorQtyEditText.getText().toString();
				String concessionAcceptanceQty = concessionAcceptanceQtyEditText.getText().toString();
				
				// The dialog fields start empty, so an accepted OK replaces both quantities. An empty or
				// unparseable entry clears that quantity to null and adds nothing to the total.
				if(inferiorQty != null && inferiorQty.length() > 0){
				
					try {
						inferiorQtyBigDecimal = new BigDecimal(inferiorQty);
						totalQty = totalQty.add(inferiorQtyBigDecimal);
					} catch (NumberFormatException e) {
						inferiorQtyBigDecimal = null;
					}
				}
				
				if(concessionAcceptanceQty != null && concessionAcceptanceQty.length() > 0){
					
					try {
						concessionAcceptanceBigDecimal = new BigDecimal(concessionAcceptanceQty);
						totalQty = totalQty.add(concessionAcceptanceBigDecimal);
					} catch (NumberFormatException e) {
						concessionAcceptanceBigDecimal = null;
					}
					
				}
				
				// The sum must not exceed the package quantity, which must be non-null. For
				// example, with quantity 10, inferior 3 and concession 8 give 11, so the entry is
				// rejected and the package is unchanged; a sum of exactly 10 is accepted.
				if(totalQty.compareTo(inventoryInstanceInspectDto.getQuantity()) > 0){
					
					new AlertDialog.Builder(getActivity())
					 	.setTitle("输入错误")
					 	.setMessage("让步接收数量+不合格数量("+totalQty.toString()+")不能大于包装内总数("+inventoryInstanceInspectDto.getQuantity().toString()+")")
					 	.show();
					
				}else{
					
					inventoryInstanceInspectDto.setInferiorQty(inferiorQtyBigDecimal);
					inventoryInstanceInspectDto.setConcessionAcceptanceQty(concessionAcceptanceBigDecimal);
					inventoryInstanceAdapter.notifyDataSetChanged();
					recalculateQty();
					refreshConcessionView();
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
				
				// Removes by inspect-request id, then recomputes the header totals and panel
				// visibility as after an edit.
				inventoryInstanceAdapter.removeById(inventoryInstanceInspectDto.getInventoryInstanceInspectRequestId());
				inventoryInstanceAdapter.notifyDataSetChanged();
				recalculateQty();
				refreshConcessionView();
			}
		})
		.show();
		
	}

	/**
	 * Rebuilds the header quantity fields from the packages, overwriting anything typed there. For
	 * example, request 100 and packages with inferior 2 and 3 and concession 5 give inferior "5",
	 * concession "5" and qualified 90.
	 */
	public void recalculateQty(){
		
		BigDecimal totalQty = receivedDto.getInspectRequestQuantity();
		if(totalQty == null){
			totalQty = new BigDecimal(0);
		}
		BigDecimal inferiorQtyBigDecimal = null;
		BigDecimal concessionAcceptanceQtyBigDecimal = null;
		
		List<InventoryInstanceInspectDto> inspectDtos = inventoryInstanceAdapter.getDtos();
		if(inspectDtos != null && inspectDtos.size() > 0){
			for(InventoryInstanceInspectDto dto : inspectDtos){
				if(dto.getConcessionAcceptanceQty() != null){
					// Sums start as null, not zero, so a field with no contributing package is
					// cleared rather than showing 0.
					if(concessionAcceptanceQtyBigDecimal == null){
						concessionAcceptanceQtyBigDecimal = new BigDecimal(0);
					}
					concessionAcceptanceQtyBigDecimal = concessionAcceptanceQtyBigDecimal.add(dto.getConcessionAcceptanceQty());
				}
				if(dto.getInferiorQty() != null){
					if(inferiorQtyBigDecimal == null){
						inferiorQtyBigDecimal = new BigDecimal(0);
					}
					inferiorQtyBigDecimal = inferiorQtyBigDecimal.add(dto.getInferiorQty());
				}
			}
		}

		if(inferiorQtyBigDecimal != null){
			inferiorQtyEditText.setText(inferiorQtyBigDecimal.toPlainString());
			totalQty = totalQty.subtract(inferiorQtyBigDecimal);
		}else{
			// Clearing the field also lets refreshConcessionView hide the panel when no package
			// has a concession quantity.
			inferiorQtyEditText.setText(null);
		}
		if(concessionAcceptanceQtyBigDecimal != null){
			concessionAcceptanceQtyEditText.setText(concessionAcceptanceQtyBigDecimal.toPlainString());
			totalQty = totalQty.subtract(concessionAcceptanceQtyBigDecimal);
		}else{
			concessionAcceptanceQtyEditText.setText(null);
		}
		ViewUtil.setTextViewContenxt(qualifiedQtyEditText, totalQty);
	}
	
	/**
	 * Handles barcode broadcasts: looks up the scanned package and adds it to the list if it
	 * belongs to this request line and is not already present.
	 */
	private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals("com.melneria.barcode.broadcast"))
			{	
				String barCode = intent.getStringExtra("barCode");
				
				// Broadcasts without a barCode extra are ignored.
				if (barCode != null ){
					
					inspectService.querySingleInventoryInstanceByBarCode(
							context, barCode, new DataReceive<List<InventoryInstanceInspectDto>>() {
						
						@Override
						public void onDataReceived(List<InventoryInstanceInspectDto> datas) {
							
							if(datas != null){
								for(InventoryInstanceInspectDto data : datas){
									// Each returned package must belong to the same inspect
									// request line as receivedDto. The first mismatch or duplicate
									// stops the loop, and packages added before it in this result
									// stay in the list.
									if(!data.getInspectionRequestLineId().equals(receivedDto.getInspectRequestLineId())){
										appContext.playError();
										new AlertDialog.Builder(getActivity())
									 	.setTitle("错误")
									 	.setMessage("扫描的条码与前一个界面扫描的条码不属于同一个报检单子表。")
									 	.setIcon(android.R.drawable.ic_dialog_alert)
									 	.show();
										return;
									}
									
									// Duplicate detection is left to the adapter's isExist.
									if(inventoryInstanceAdapter.isExist(data)){
										appContext.playError();
										new AlertDialog.Builder(getActivity())
									 	.setTitle("重复扫描")
									 	.setMessage("扫描的条码已在表格内。")
									 	.setIcon(android.R.drawable.ic_dialog_alert)
									 	.show();
										
										return;
									}
									
									inventoryInstanceAdapter.addDto(data);
									inventoryInstanceAdapter.notifyDataSetChanged();
									// recalculateQty is not called here, so the header totals are
									// recomputed only by the row dialog, by deleting a row or by
									// clearing the list.
									refreshConcessionView();
								}
							}
						}
					});
					
				}
			}
		}
	};
	
}
