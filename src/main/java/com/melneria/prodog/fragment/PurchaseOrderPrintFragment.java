/*
 * Lets the user look up a purchase order by document number and lists its lines; tapping a line
 * opens PurchaseOrderLinePrintFragment for that line. Each keystroke in the auto-complete field
 * queries matching orders for the dropdown. The confirm button loads the lines through
 * refreshList, which also scrolls the list. Through the StatedFragment hooks, the typed document
 * number and the scroll position are saved and later used to reload and re-scroll the same list.
 */
package com.melneria.prodog.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.PurchaseOrderLineAdapter;
import com.melneria.prodog.common.StatedFragment;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.PurchaseOrderDto;
import com.melneria.prodog.model.xml.PurchaseOrderLineDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.PurchaseOrderLineService;
import com.melneria.prodog.service.PurchaseOrderService;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责 采购订单条形码打印
 * 
 */
public class PurchaseOrderPrintFragment extends StatedFragment {

	private static String TAG = PurchaseOrderPrintFragment.class.getName();
	
	private AppContext appContext;

	private View view;
	private AutoCompleteTextView documentNoTextView;
	private Button confirmButton;
	private ListView purchaseOrderLineListView;
	/**
	 * Supplies the document-number suggestions; it starts empty and is refilled by each query
	 * answer.
	 */
	private ArrayAdapter<PurchaseOrderDto> arrayAdapter;
	private PurchaseOrderLineAdapter purchaseOrderLineAdapter;
	
	private PurchaseOrderService purchaseOrderService;
	private PurchaseOrderLineService purchaseOrderLineService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_purchase_order_print, container, false);
		findView();
		init();
		
		getActivity().getActionBar().setTitle("采购订单打印");
		
		return view;

	}
	
	@Override
	public void onStop() {
		appContext.cancelAllQuery();
		super.onStop();
	}
	
	private void findView() {
		documentNoTextView = (AutoCompleteTextView) view.findViewById(R.id.documentNoTextView);
		purchaseOrderLineListView = (ListView) view.findViewById(R.id.purchase_order_line_list);
		confirmButton = (Button) view.findViewById(R.id.confirmButton);
	}

	private void init() {

		appContext = (AppContext) getActivity().getApplicationContext();
		
		purchaseOrderService = new PurchaseOrderService(appContext);
		purchaseOrderLineService = new PurchaseOrderLineService(appContext);
		
		List<PurchaseOrderDto> purchaseOrderDtos = new ArrayList<PurchaseOrderDto>();
		arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, purchaseOrderDtos);
		documentNoTextView.setAdapter(arrayAdapter);
		documentNoTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String documentNo = s.toString();
				purchaseOrderService.updatePurchaseOrderArrayAdapter(getActivity(), documentNo, new DataReceive<List<PurchaseOrderDto>>() {
					@Override
					public void onDataReceived(List<PurchaseOrderDto> purchaseOrderDtos) {
						arrayAdapter.clear();
						if (purchaseOrderDtos != null) {
							arrayAdapter.addAll(purchaseOrderDtos);
							arrayAdapter.notifyDataSetChanged();
						}
						// The current field text is read again here because it may have changed
						// while the query ran; filtering with it makes the dropdown show the fresh
						// rows.
						String text = documentNoTextView.getEditableText().toString();
						arrayAdapter.getFilter().filter(text, documentNoTextView);
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_purchase_order_line_header, null);
		purchaseOrderLineListView.addHeaderView(header);
		purchaseOrderLineAdapter = new PurchaseOrderLineAdapter(getActivity());
		purchaseOrderLineListView.setAdapter(purchaseOrderLineAdapter);
		
		purchaseOrderLineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Long purchaseOrderLineId = id;
				// Ids of zero or below are skipped; ListView reports -1 for its header row, so
				// tapping the header opens nothing.
				if (purchaseOrderLineId != null && purchaseOrderLineId > 0) {
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					Fragment fragment = new PurchaseOrderLinePrintFragment();
					Bundle bundle = new Bundle();
					// The key must match the one PurchaseOrderLinePrintFragment.init reads.
					bundle.putLong("purchaseOrderLineId", purchaseOrderLineId);
					fragment.setArguments(bundle);
					ft.replace(R.id.fl_content, fragment, TAG);
					// Adding the transaction to the back stack makes Back return to this list.
					ft.addToBackStack(null);
					ft.commit();
				}
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The list is cleared here so the old results go at once; refreshList replaces the
				// rows with each answer, so two searches in flight do not add up.
				purchaseOrderLineAdapter.clear();
				String purchaseOrderDocumentNo = documentNoTextView.getEditableText().toString();
				refreshList(purchaseOrderDocumentNo, 0, 0);
			}
		});
	}
	
	public void refreshList(String purchaseOrderDocumentNo, final int scrollPos, final int scrollTop) {
		// Each answer replaces the whole row set and then applies the requested scroll, so the
		// confirm button's 0, 0 shows the top of the list.
		purchaseOrderLineService.updateAdapter(getActivity(), purchaseOrderDocumentNo, new DataReceive<List<PurchaseOrderLineDto>>() {
			@Override
			public void onDataReceived(List<PurchaseOrderLineDto> data) {
				purchaseOrderLineAdapter.clear();
				purchaseOrderLineAdapter.addPurchaseOrderLineDtos(data);
				purchaseOrderLineAdapter.notifyDataSetChanged();
				purchaseOrderLineListView.setSelectionFromTop(scrollPos, scrollTop);
			}
		});
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// The saved document number is queried again, so the restored rows are fresh service data
		// rather than saved copies.
		String purchaseOrderDocumentNo = savedInstanceState.getString("purchaseOrderDocumentNo");
		int scrollPos = savedInstanceState.getInt("scrollPos");
		int scrollTop = savedInstanceState.getInt("scrollTop");
		refreshList(purchaseOrderDocumentNo, scrollPos, scrollTop);
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		String purchaseOrderDocumentNo = documentNoTextView.getEditableText().toString();
		outState.putString("purchaseOrderDocumentNo", purchaseOrderDocumentNo);
		// For example, if row 5 is first visible and scrolled 30 pixels above the top edge, this
		// saves 5 and -30, and setSelectionFromTop(5, -30) puts it back in the same place.
		int scrollPos = purchaseOrderLineListView.getFirstVisiblePosition();
		View view = purchaseOrderLineListView.getChildAt(0);
		// With no child rows laid out, the offset falls back to 0.
		int scrollTop = view != null ? view.getTop() : 0;
		outState.putInt("scrollPos", scrollPos);
		outState.putInt("scrollTop", scrollTop);
	}
	
}
