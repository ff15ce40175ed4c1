/*
 * Shows a paged list of unprocessed material stock-out documents, filtered by warehouse and
 * document number, and opens a document's lines when a row is tapped. onCreateView runs findView
 * and then init. init wires the adapters and listeners and asks WarehouseService for warehouses;
 * the answer fills the spinner and triggers the first refreshList. refreshList collects the
 * selected warehouse code, the typed document number and the pager's range, queries
 * MaterialStockOutService, and fills MaterialStockOutAdapter and the pager from the answer.
 * warehouseIdRestore, scrollPosRestore and scrollTopRestore carry saved state from onRestoreState
 * into those later callbacks, and each is reset once it has been applied.
 */
package com.melneria.prodog.fragment;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.MaterialStockOutAdapter;
import com.melneria.prodog.common.PageView;
import com.melneria.prodog.common.Range;
import com.melneria.prodog.common.RangeChanged;
import com.melneria.prodog.common.StatedFragment;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.MaterialStockOutDocumentDto;
import com.melneria.prodog.model.xml.MaterialStockOutDocumentSum;
import com.melneria.prodog.model.xml.MaterialStockOutDto;
import com.melneria.prodog.model.xml.UserSimpleXml;
import com.melneria.prodog.model.xml.WarehouseDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.MaterialStockOutService;
import com.melneria.prodog.service.WarehouseService;

import java.util.ArrayList;
import java.util.List;

public class MaterialStockOutFragment extends StatedFragment {

	private static String TAG = MaterialStockOutFragment.class.getName();

	private AppContext appContext;

	private View view;

	private ListView stockOutListView;

	private Spinner warehouseSpinner;

	private AutoCompleteTextView stockOutDocumentNoTextView;

	private PageView pageView;

	private WarehouseService warehouseService;

	private MaterialStockOutService materialStockOutService;

	private ArrayAdapter<WarehouseDto> warehouseArrayAdapter;

	private ArrayAdapter<UserSimpleXml> userArrayAdapter;

	private ArrayAdapter<MaterialStockOutDocumentDto> documentNoArrayAdapter;

	private MaterialStockOutAdapter materialStockOutAdapter;

	/**
	 * Saved warehouse id waiting to be applied. The warehouse callback selects the matching entry
	 * and then sets this back to null, so later loads keep the user's own choice.
	 */
	private Long warehouseIdRestore = null;

	/**
	 * First visible list position read from saved state; -1 means there is nothing to restore. It
	 * is applied after the next list answer arrives.
	 */
	private int scrollPosRestore = -1;

	/**
	 * Pixel offset of the first visible row, paired with scrollPosRestore.
	 */
	private int scrollTopRestore = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();
		view = inflater.inflate(R.layout.fragment_stock_out, container, false);
		// findView has to run before init, because init uses the views it stores.
		findView();
		init();
		getActivity().getActionBar().setTitle("出库");

		setHasOptionsMenu(true);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.melneria.barcode.broadcast");
		intentFilter.setPriority(Integer.MAX_VALUE);
	}

	public void findView() {
		warehouseSpinner = (Spinner) view.findViewById(R.id.warehouseSpinner);
		stockOutDocumentNoTextView = (AutoCompleteTextView) view
				.findViewById(R.id.stockOutDocumentNo_editText);
		stockOutListView = (ListView) view.findViewById(R.id.stockOutListView);
		pageView = (PageView) view.findViewById(R.id.pageView1);
	}

	public void init() {
		List<WarehouseDto> warehouseDtos = new ArrayList<WarehouseDto>();
		warehouseArrayAdapter = new ArrayAdapter<WarehouseDto>(getActivity(),
				R.layout.simple_spinner_item_view, warehouseDtos);
		warehouseArrayAdapter
				.setDropDownViewResource(R.layout.simple_spinner_item);
		warehouseSpinner.setAdapter(warehouseArrayAdapter);

		warehouseService = new WarehouseService(appContext);
		warehouseService.queryWarehouse(getActivity(),
				new DataReceive<List<WarehouseDto>>() {
					@Override
					public void onDataReceived(List<WarehouseDto> data) {
						// The adapter is cleared before adding, so a repeated answer does not
						// duplicate entries. A null answer leaves the spinner empty.
						warehouseArrayAdapter.clear();
						if (data != null) {
							warehouseArrayAdapter.addAll(data);
						}

						// Looks up the saved id by value. Example: a saved id of 7 against ids [3,
						// 7, 9] selects index 1. If no id matches, the spinner selection is left
						// untouched.
						if (warehouseIdRestore != null) {
							int selectedIndexRestore = -1;
							for (int i = 0; data != null && i < data.size(); i++) {
								if (data.get(i).getId()
										.equals(warehouseIdRestore)) {
									selectedIndexRestore = i;
									break;
								}
							}

							if (selectedIndexRestore >= 0) {
								warehouseSpinner.setSelection(
										selectedIndexRestore);
							}
						} else {
							// With no saved warehouse, the first entry is selected.
							warehouseSpinner.setSelection(0);
						}
						warehouseIdRestore = null;
						warehouseArrayAdapter.notifyDataSetChanged();
						// Passes false so the pager's current start is kept, which lets a restored
						// page index survive the first load.
						refreshList(false);
					}
				});

		List<UserSimpleXml> userSimpleXmls = new ArrayList<UserSimpleXml>();

		List<MaterialStockOutDocumentDto> materialStockOutDocumentDtos = new ArrayList<MaterialStockOutDocumentDto>();
		documentNoArrayAdapter = new ArrayAdapter<MaterialStockOutDocumentDto>(
				getActivity(), R.layout.simple_autocomplete_item,
				materialStockOutDocumentDtos);
		documentNoArrayAdapter
				.setDropDownViewResource(R.layout.simple_autocomplete_item);
		stockOutDocumentNoTextView.setAdapter(documentNoArrayAdapter);

		materialStockOutService = new MaterialStockOutService(appContext);

		stockOutDocumentNoTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String documentNo = s.toString();
				// Every text change sends a document-number query. The answer fills the suggestion
				// adapter.
				materialStockOutService.queryDocumentDto(getActivity(),
						documentNo,
						new DataReceive<List<MaterialStockOutDocumentDto>>() {
							@Override
							public void onDataReceived(
									List<MaterialStockOutDocumentDto> data) {
								documentNoArrayAdapter.clear();

								if (data != null) {
									documentNoArrayAdapter.addAll(data);
								}
								documentNoArrayAdapter.notifyDataSetChanged();
								// Filters with the text as it stands when the answer arrives,
								// which may differ from the text that started this query.
								// AutoCompleteTextView is the filter listener, so its dropdown
								// updates once filtering finishes.
								String text = stockOutDocumentNoTextView
										.getEditableText().toString();
								documentNoArrayAdapter.getFilter().filter(text,
										stockOutDocumentNoTextView);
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

		// The header takes list position 0, so every data row's list position is one more than its
		// adapter index.
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.listview_material_stockout_header, null);
		stockOutListView.addHeaderView(header);
		materialStockOutAdapter = new MaterialStockOutAdapter(getActivity());
		stockOutListView.setAdapter(materialStockOutAdapter);

		stockOutListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View clickedView, int pos, long id) {
						// A pos of 0 is the header. The row id is also required to be positive,
						// because it is handed on as materialStockOutId.
						if (id > 0 && pos >= 1) {
							MaterialStockOutDto materialStockOutDto = (MaterialStockOutDto) materialStockOutAdapter
									.getItem(pos - 1);
							FragmentManager fm = getActivity()
									.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							MaterialStockOutLineFragment fragment = new MaterialStockOutLineFragment();
							Bundle bundle = new Bundle();
							bundle.putLong("materialStockOutId", id);
							// The row's DTO is passed along so the line screen can show its
							// document number and project name without another query.
							bundle.putSerializable("materialStockOutDto",
									materialStockOutDto);
							fragment.setArguments(bundle);
							ft.replace(R.id.fl_content, fragment, TAG);
							// Putting the transaction on the back stack means Back returns to this
							// list.
							ft.addToBackStack(null);
							ft.commit();
						}
					}
				});

		pageView.setRangeChanged(new RangeChanged() {
			@Override
			public void onRangeChanged(Range range) {
				// Paging reloads from the range the pager now holds, without resetting it.
				refreshList(false);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the list from the server. resetRange true sends start 0, i.e. the first page; false
	 * keeps the pager's current start.
	 */
	public void refreshList(boolean resetRange) {
		materialStockOutAdapter.clear();
		String warehouseCode = null;
		// With no warehouse selected, warehouseCode stays null.
		if (warehouseSpinner.getSelectedItem() != null) {
			WarehouseDto warehouseDto = (WarehouseDto) warehouseSpinner
					.getSelectedItem();
			warehouseCode = warehouseDto.getCode();
		}

		// This screen offers no pick-user filter, so null is sent.
		String pickUserName = null;
		String documentNo = stockOutDocumentNoTextView.getText().toString();
		Range range = pageView.getCurrentRange();

		if (resetRange) {
			range.setStart(0);
		}

		materialStockOutService
				.queryUnprocessedMaterialStockOuts(
						getActivity(),
						warehouseCode,
						pickUserName,
						documentNo,
						range,
						new DataReceive<MaterialStockOutDocumentSum>() {
							@Override
							public void onDataReceived(
									MaterialStockOutDocumentSum materialStockOutDocumentSum) {
								// The success sound plays on every answer, including a null one.
								appContext.playSuccess();
								// Clearing again when the answer arrives means that, if two
								// requests overlap, only the last answer's rows remain.
								materialStockOutAdapter.clear();
								if (materialStockOutDocumentSum != null) {
									// Rows are numbered from the page the answer served, which the pager shows too.
									range.setStart(materialStockOutDocumentSum.getCurrentPageIndex());
									materialStockOutAdapter.updateRange(range);
									pageView.setCurrentPageIndex(
											materialStockOutDocumentSum
													.getCurrentPageIndex(),
											false);
									pageView.setTotalDataSize(
											materialStockOutDocumentSum
													.getTotalCount(), false);
									List<MaterialStockOutDto> materialStockOutDtos = materialStockOutDocumentSum
											.getMaterialStockOutDtos();
									// An empty result still updates the pager's page index and
									// total count above.
									if (materialStockOutDtos != null
											&& materialStockOutDtos.size() > 0) {
										materialStockOutAdapter
												.addMaterialStockOutDtos(materialStockOutDtos);
									}
								}
								materialStockOutAdapter.notifyDataSetChanged();
								// Scroll position is restored only once, after the first load that
								// follows a restore. The top may be negative when the first row was
								// partly scrolled off.
								if (scrollPosRestore >= 0) {
									stockOutListView.setSelectionFromTop(
											scrollPosRestore, scrollTopRestore);
									scrollPosRestore = -1;
									scrollTopRestore = -1;
								}
							}
						});
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// onOptionsItemSelected recognises this item by the same title text, so the two literals
		// must stay identical.
		menu.add("确定").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getTitle().toString().equals("确定")) {
			// Confirming a new filter restarts from the first page.
			refreshList(true);
		}

		// super is still called for every item, including this one.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		String userNameRestore = savedInstanceState.getString("pickUserName");
		String stockOutDocumentNo = savedInstanceState
				.getString("stockOutDocumentNo");
		if (stockOutDocumentNo != null) {
			// setText fires the TextWatcher, so restoring the number also starts a document-number
			// suggestion query.
			stockOutDocumentNoTextView.setText(stockOutDocumentNo);
		}
		Long warehouseId = savedInstanceState.getLong("warehouseId");

		if (warehouseId != null) {
			this.warehouseIdRestore = warehouseId;
		}

		Range range = (Range) savedInstanceState.getSerializable("range");
		if (range != null) {
			// Restores page index and page size before the first refreshList runs, which happens
			// in the warehouse callback.
			pageView.setCurrentPageIndex(range.getStart(), false);
			pageView.setPageSize(range.getLength());
		}
		// onSaveState always writes both values, so after a restore the position is at least 0;
		// the top is negative when the first row was partly scrolled off.
		scrollPosRestore = savedInstanceState.getInt("scrollPos");
		scrollTopRestore = savedInstanceState.getInt("scrollTop");
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// Both values default to 0 when the list has no laid-out child.
		int scrollPos = 0;
		int scrollTop = 0;
		String stockOutDocumentNo = stockOutDocumentNoTextView
				.getEditableText().toString();
		WarehouseDto warehouseDto = (WarehouseDto) warehouseSpinner
				.getSelectedItem();
		outState.putString("stockOutDocumentNo", stockOutDocumentNo);
		// With no warehouse selected, no warehouseId key is written.
		if (warehouseDto != null) {
			outState.putLong("warehouseId", warehouseDto.getId());
		}

		// This position counts the header as 0, the same numbering that setSelectionFromTop uses
		// in refreshList.
		scrollPos = stockOutListView.getFirstVisiblePosition();
		View view = stockOutListView.getChildAt(0);
		if (view != null) {
			// A first row partly scrolled off gives a negative top (e.g. -20), which refreshList
			// restores as it is.
			scrollTop = view.getTop();
		}
		outState.putInt("scrollPos", scrollPos);
		outState.putInt("scrollTop", scrollTop);
		Range range = pageView.getCurrentRange();
		// The pager range is stored whole so that onRestoreState can read back both its start and
		// its length.
		outState.putSerializable("range", range);
	}
}
