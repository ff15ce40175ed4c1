/*
 * Shows the lines of one stock-out document, lets the user submit the document for verification
 * from the action bar, and opens a line's positions when a line is tapped. init reads
 * materialStockOutId and the document DTO from the arguments that MaterialStockOutFragment puts
 * there. It then fetches the lines from MaterialStockOutLineService, unless
 * restoreStateFromArguments() returns true. onSaveState stores the full line list, the id and the
 * scroll position. onRestoreState puts the lines back without a line query and then calls
 * refreshStatus, which updates only pick progress on rows already shown.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.MaterialStockOutLineAdapter;
import com.melneria.prodog.common.StatedFragment;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.MaterialStockOutDto;
import com.melneria.prodog.model.xml.MaterialStockOutLineDto;
import com.melneria.prodog.model.xml.MaterialStockOutLineDtoList;
import com.melneria.prodog.model.xml.PickStatus;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.MaterialStockOutLineService;
import com.melneria.prodog.service.MaterialStockOutService;
import com.melneria.util.ViewUtil;

import java.util.List;

public class MaterialStockOutLineFragment extends StatedFragment {

	private static String TAG = MaterialStockOutLineFragment.class.getName();

	private AppContext appContext;

	private View view;

	private ListView stockOutLineListView;

	private TextView documentNoTextView;

	private TextView projectNameTextView;

	/**
	 * Holds -1 until init reads the arguments. This id is sent by verify, the line query and the
	 * pick-status query.
	 */
	private Long materialStockOutId = -1L;

	private MaterialStockOutService materialStockOutService;

	private MaterialStockOutLineService materialStockOutLineService;

	private MaterialStockOutLineAdapter materialStockOutLineAdapter;

	/**
	 * The activity, used as the context for service calls and dialogs.
	 */
	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		appContext = (AppContext) getActivity().getApplicationContext();
		mContext = getActivity();

		view = inflater.inflate(R.layout.fragment_stock_out_line, container,
				false);
		findView();
		init();
		getActivity().getActionBar().setTitle("出库明细");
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		menu.add("审核").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equals("审核")) {
			// A true result shows the success dialog; false or null shows the failure dialog. The
			// line list is not reloaded either way.
			materialStockOutService.verify(mContext, materialStockOutId,
					new DataReceive<Boolean>() {
						@Override
						public void onDataReceived(Boolean data) {
							if (data != null && data) {
								new AlertDialog.Builder(mContext)
										.setTitle("材料出库单审核成功")
										.setMessage("材料出库单审核成功").show();
							} else {
								new AlertDialog.Builder(mContext)
										.setTitle("材料出库单审核失败")
										.setMessage("材料出库单审核失败").show();
							}
						}
					});
		}
		// super is called for every item, including this one.
		return super.onOptionsItemSelected(item);
	}

	public void findView() {
		stockOutLineListView = (ListView) view
				.findViewById(R.id.stockOutLineListView);
		documentNoTextView = (TextView) view
				.findViewById(R.id.documentNoTextView);
		projectNameTextView = (TextView) view
				.findViewById(R.id.projectNameTextView);
	}

	public void init() {
		materialStockOutLineService = new MaterialStockOutLineService(appContext);
		materialStockOutService = new MaterialStockOutService(appContext);
		View header = getActivity().getLayoutInflater().inflate(
				R.layout.listview_material_stockoutline_header, null);
		// The header takes list position 0, so item clicks subtract one to reach the adapter
		// index.
		stockOutLineListView.addHeaderView(header);
		materialStockOutLineAdapter = new MaterialStockOutLineAdapter(
				getActivity());
		stockOutLineListView.setAdapter(materialStockOutLineAdapter);

		// getLong returns 0 when the key is absent.
		this.materialStockOutId = getArguments().getLong(
				"materialStockOutId");

		// Lines are fetched here only when no saved state was restored; otherwise onRestoreState
		// supplies them.
		if (materialStockOutId != null && !restoreStateFromArguments()) {
			refreshListView();
		}

		// This is the DTO serialized by MaterialStockOutFragment's row click. Its document number
		// and project inventory name fill the header text views.
		MaterialStockOutDto materialStockOutDto = (MaterialStockOutDto) getArguments()
				.getSerializable("materialStockOutDto");
		ViewUtil.setTextViewContenxt(documentNoTextView,
				materialStockOutDto.getDocumentNo());
		ViewUtil.setTextViewContenxt(projectNameTextView,
				materialStockOutDto.getProjectInventoryName());

		stockOutLineListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
							View clickedView, int pos, long id) {
						// pos 0 is the header, and the row's id must be positive.
						if (id > 0 && pos > 0) {
							FragmentManager fm = getActivity()
									.getSupportFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							MaterialStockOutLineDto materialStockOutLineDto = (MaterialStockOutLineDto) materialStockOutLineAdapter
									.getItem(pos - 1);
							MaterialStockOutLinePositionFragment fragment = new MaterialStockOutLinePositionFragment();
							Bundle bundle = new Bundle();
							// The whole line DTO is passed, so the position screen receives it
							// without a query.
							bundle.putSerializable("materialStockOutLineDto",
									materialStockOutLineDto);
							fragment.setArguments(bundle);
							ft.replace(R.id.fl_content, fragment, TAG);
							ft.addToBackStack(null);
							ft.commit();
						}
					}
				});
	}

	/**
	 * Replaces the adapter's contents with the server's lines; a null answer leaves the list
	 * empty.
	 */
	public void refreshListView() {
		materialStockOutLineService.queryMaterialStockOutLines(getActivity(),
				materialStockOutId,
				new DataReceive<List<MaterialStockOutLineDto>>() {
					@Override
					public void onDataReceived(
							List<MaterialStockOutLineDto> data) {

						materialStockOutLineAdapter.clear();
						if (data != null) {
							materialStockOutLineAdapter
									.addMaterialStockOutLineDtos(data);
						}
						materialStockOutLineAdapter.notifyDataSetChanged();
					}
				});
	}

	/**
	 * Fetches pick progress for the document and copies the finish flag and picked quantity onto
	 * rows found by id, leaving row order and membership unchanged.
	 */
	public void refreshStatus() {
		materialStockOutService.queryPickStatus(mContext, this.materialStockOutId,
				new DataReceive<List<PickStatus>>() {
					@Override
					public void onDataReceived(List<PickStatus> data) {
						if (data != null) {
							for (PickStatus status : data) {
								MaterialStockOutLineDto dto = materialStockOutLineAdapter
										.getDtoById(status.getId());
								if (dto != null) {
									dto.setPickFinish(status.isPickFinish());
									dto.setPickedQuantity(status
											.getPickedQuantity());
								}
							}
							
							// Redraws only when a status list arrived; a null answer changes
							// nothing.
							materialStockOutLineAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		MaterialStockOutLineDtoList materialStockOutLineDtoList = (MaterialStockOutLineDtoList) savedInstanceState
				.getSerializable("materialStockOutLineDtoList");
		// The saved id replaces the one init read from the arguments.
		materialStockOutId = savedInstanceState.getLong("materialStockOutId");
		int scrollPosRestore = savedInstanceState.getInt("scrollPos");
		int scrollTopRestore = savedInstanceState.getInt("scrollTop");

		// Without a saved list, the adapter is left as it is and no status query is sent.
		if (materialStockOutLineDtoList != null) {
			materialStockOutLineAdapter.clear();
			if (materialStockOutLineDtoList.getDatas() != null)
				materialStockOutLineAdapter
						.addMaterialStockOutLineDtos(materialStockOutLineDtoList
								.getDatas());
			materialStockOutLineAdapter.notifyDataSetChanged();
			// The rows are added synchronously just above, so the scroll position can be applied
			// right away. Compare MaterialStockOutFragment, which has to wait for the server.
			// The top may be negative when the first visible row was partly scrolled off.
			if (scrollPosRestore >= 0) {
				stockOutLineListView.setSelectionFromTop(scrollPosRestore,
						scrollTopRestore);
			}
			// The saved rows may hold old pick counts, so fresh status is fetched and merged onto
			// them.
			refreshStatus();
		}
	}

	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		int scrollPos = 0;
		int scrollTop = 0;

		// The whole adapter list is saved, so a restore needs no line query.
		List<MaterialStockOutLineDto> datas = materialStockOutLineAdapter
				.getDtos();
		MaterialStockOutLineDtoList materialStockOutLineDtoList = new MaterialStockOutLineDtoList();
		materialStockOutLineDtoList.setDatas(datas);
		outState.putSerializable("materialStockOutLineDtoList",
				materialStockOutLineDtoList);

		if (this.materialStockOutId != null) {
			outState.putLong("materialStockOutId", this.materialStockOutId);
		}

		// The position counts the header as 0, matching the setSelectionFromTop call in
		// onRestoreState.
		scrollPos = stockOutLineListView.getFirstVisiblePosition();
		View view = stockOutLineListView.getChildAt(0);
		if (view != null) {
			scrollTop = view.getTop();
		}
		outState.putInt("scrollPos", scrollPos);
		outState.putInt("scrollTop", scrollTop);
	}
}
