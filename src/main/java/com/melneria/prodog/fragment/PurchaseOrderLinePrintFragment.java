/*
 * Shows the barcode-printing screen for one purchase-order line, whose id arrives in the fragment
 * arguments. Once the views are found, init wires the buttons and the list and calls refresh,
 * which issues two independent queries: one fills the printed and not-printed count and quantity
 * summary, the other fills the package list. The text of printStatusButton doubles as the list
 * mode that refresh reads. Adding packages, deleting one after a long press, and printing all
 * unprinted rows each go through InventoryInstanceService, and each success callback calls refresh
 * so the summary and list are reloaded from the service.
 */
package com.melneria.prodog.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melneria.prodog.R;
import com.melneria.prodog.activity.MainActivity;
import com.melneria.prodog.adapter.InventoryInstanceAdapter;
import com.melneria.prodog.common.model.ProgressDialogUtil;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.model.xml.PurchaseOrderLinePrintDto;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.prodog.service.PurchaseOrderLineService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 负责 采购订单行 条形码打印
 * 
 */
public class PurchaseOrderLinePrintFragment extends Fragment {

	private static String TAG = PurchaseOrderLinePrintFragment.class.getName();
	
	private AppContext appContext;

	private View view;
	private TextView printedInventoryInstanceCountTextView;
	private TextView notPrintedInventoryInstanceCountTextView;
	private TextView printedInventoryInstanceQuantityTextView;
	private TextView notPrintedInventoryInstanceQuantityTextView;
	private Button addOnePackageButton;
	private Button addManyPackageButton;
	private Button printStatusButton;
	private Button printAllButton;
	private ListView inventoryInstanceListView;
	private InventoryInstanceAdapter inventoryInstanceAdapter;
	
	/**
	 * Read once from the arguments in init and used by every query and every package this screen
	 * creates.
	 */
	private Long purchaseOrderLineId;
	
	private PurchaseOrderLineService purchaseOrderLineService;
	private InventoryInstanceService inventoryInstanceService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_purchase_order_line_print, container, false);
		// findView has to run before init, because init attaches listeners and the adapter to the
		// views found here.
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
		printedInventoryInstanceCountTextView = (TextView) view.findViewById(R.id.printedInventoryInstanceCountTextView);
		notPrintedInventoryInstanceCountTextView = (TextView) view.findViewById(R.id.notPrintedInventoryInstanceCountTextView);
		printedInventoryInstanceQuantityTextView = (TextView) view.findViewById(R.id.printedInventoryInstanceQuantityTextView);
		notPrintedInventoryInstanceQuantityTextView = (TextView) view.findViewById(R.id.notPrintedInventoryInstanceQuantityTextView);
		addOnePackageButton = (Button) view.findViewById(R.id.addOnePackageButton);
		addManyPackageButton = (Button) view.findViewById(R.id.addManyPackageButton);
		printStatusButton = (Button) view.findViewById(R.id.printStatusButton);
		printAllButton = (Button) view.findViewById(R.id.printAllButton);
		inventoryInstanceListView = (ListView) view.findViewById(R.id.inventoryInstanceListView);
	}

	private void init() {

		appContext = (AppContext) getActivity().getApplicationContext();
		
		Bundle bundle = getArguments();
		// Bundle.getLong returns 0 when the key is absent, so the boxed value assigned here is
		// never null.
		purchaseOrderLineId = bundle.getLong("purchaseOrderLineId");
		
		purchaseOrderLineService = new PurchaseOrderLineService(appContext);
		inventoryInstanceService = new InventoryInstanceService(appContext);
		
		addOnePackageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addOnePackage();
			}
		});
		
		addManyPackageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addManyPackage();
			}
		});
		
		printStatusButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button shows the mode it will switch to, so "显示未打印" means the list currently
				// shows all packages; flipping the text and then calling refresh makes the new
				// mode take effect.
				if (printStatusButton.getText().equals("显示未打印")) {
					printStatusButton.setText("显示全部");
				} else {
					printStatusButton.setText("显示未打印");
				}
				refresh();
			}
		});
		
		printAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				printAll();
			}
		});
		
		// The header takes list position 0, so every adapter row sits one position higher in the
		// ListView.
		View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_instance_header, null);
		inventoryInstanceListView.addHeaderView(header);
		inventoryInstanceAdapter = new InventoryInstanceAdapter(getActivity(), inventoryInstanceService);
		inventoryInstanceListView.setAdapter(inventoryInstanceAdapter);
		
		inventoryInstanceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < 1) {
					return false;
				}
				// position 0 is the list header
				final InventoryInstanceDto dto = (InventoryInstanceDto) inventoryInstanceAdapter.getItem(position - 1);
				if (dto != null) {
					new AlertDialog.Builder(getActivity()).setTitle("删除包装").setMessage("删除操作非常危险，请仔细思考后，再点击确定按钮。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteInventoryInstance(dto);
						}
					}).setNegativeButton("返回", null).show();
				}
				
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		
		refresh();

	}
	
	private void deleteInventoryInstance(InventoryInstanceDto dto) {
		// The list is only reloaded from the success callback, so a row stays visible until the
		// service reports the delete.
		inventoryInstanceService.deleteInventoryInstance(getActivity(), dto.getId(), new DataReceive<Long>() {
			@Override
			public void onDataReceived(Long data) {
				Toast.makeText(getActivity(), "数据删除成功", Toast.LENGTH_SHORT).show();
				refresh();
			}
		});
	}
	
	private void refresh() {
		if (purchaseOrderLineId == null) {
			return;
		}
		
		// The summary query and the list query below run independently; their answers may come
		// back in either order, and each one updates only its own views.
		purchaseOrderLineService.queryPurchaseOrderPrintDto(getActivity(), purchaseOrderLineId, new DataReceive<PurchaseOrderLinePrintDto>() {
			public void onDataReceived(PurchaseOrderLinePrintDto data) {
				// A null answer blanks all four summary fields; otherwise each field is blanked
				// only when its own value is null.
				if (data == null) {
					printedInventoryInstanceCountTextView.setText(null);
					notPrintedInventoryInstanceCountTextView.setText(null);
					printedInventoryInstanceQuantityTextView.setText(null);
					notPrintedInventoryInstanceQuantityTextView.setText(null);
				} else {
					if (data.getPrintedInventoryInstanceCount() == null) {
						printedInventoryInstanceCountTextView.setText(null);
					} else {
						printedInventoryInstanceCountTextView.setText(data.getPrintedInventoryInstanceCount().toString());
					}
					if (data.getNotPrintedInventoryInstanceCount() == null) {
						notPrintedInventoryInstanceCountTextView.setText(null);
					} else {
						notPrintedInventoryInstanceCountTextView.setText(data.getNotPrintedInventoryInstanceCount().toString());
					}
					if (data.getPrintedInventoryInstanceQuantity() == null) {
						printedInventoryInstanceQuantityTextView.setText(null);
					} else {
						printedInventoryInstanceQuantityTextView.setText(data.getPrintedInventoryInstanceQuantity().toString());
					}
					if (data.getNotPrintedInventoryInstanceQuantity() == null) {
						notPrintedInventoryInstanceQuantityTextView.setText(null);
					} else {
						notPrintedInventoryInstanceQuantityTextView.setText(data.getNotPrintedInventoryInstanceQuantity().toString());
					}
				}
			}
		});
		
		DataReceive<List<InventoryInstanceDto>> dataReceive = new DataReceive<List<InventoryInstanceDto>>() {
			@Override
			public void onDataReceived(List<InventoryInstanceDto> inventoryInstanceDtos) {
				// Clearing before adding makes each answer replace the rows, and a null list
				// leaves the table empty.
				inventoryInstanceAdapter.clear();
				if (inventoryInstanceDtos != null) {
					inventoryInstanceAdapter.addInventoryInstanceDtos(inventoryInstanceDtos);
				}
				inventoryInstanceAdapter.notifyDataSetChanged();
			}
		};
		
		// With the text "显示未打印" the screen is in show-all mode, so every package is queried;
		// otherwise only unprinted ones are.
		if (printStatusButton.getText().equals("显示未打印")) {
			inventoryInstanceService.queryAllInventoryInstances(getActivity(), purchaseOrderLineId, dataReceive);
		} else {
			inventoryInstanceService.queryNotPrintedInventoryInstances(getActivity(), purchaseOrderLineId, dataReceive);
		}

	}

	private void addOnePackage() {
		// 弹出对话框
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_add_single_package, null);
		final EditText countEditText = (EditText) view.findViewById(R.id.countEditText);
		new AlertDialog.Builder(getActivity()).setTitle("请输入包装内物料的数量").setIcon(android.R.drawable.ic_input_add).setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String text = countEditText.getEditableText().toString();
				// An empty entry dismisses the dialog and plays the error sound without sending
				// anything.
				if (text == null || text.length() <= 0) {
					dialog.dismiss();
					appContext.playError();
				} else {
					BigDecimal quantity;
					try {
						// Any decimal text parses, for example "12.5"; text such as "abc" throws,
						// plays the error sound and creates nothing.
						quantity = new BigDecimal(text);
					} catch (NumberFormatException e) { // 输入的不是数字
						appContext.playError();
						return;
					}
					InventoryInstanceDto inventoryInstanceDto = new InventoryInstanceDto();
					inventoryInstanceDto.setPurchaseOrderLineId(purchaseOrderLineId);
					inventoryInstanceDto.setQuantity(quantity);
					// A single package is still sent as a one-element list, through the same batch
					// call that addManyPackage uses.
					List<InventoryInstanceDto> dtos = new ArrayList<InventoryInstanceDto>();
					dtos.add(inventoryInstanceDto);
					inventoryInstanceService.addInventoryInstances(getActivity(), dtos, new DataReceive<Void>() {
						@Override
						public void onDataReceived(Void data) {
							refresh();
						}
					});
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void addManyPackage() {
		// 弹出对话框
		View view = getActivity().getLayoutInflater().inflate(R.layout.view_add_multiple_package, null);
		final EditText packageEditText = (EditText) view.findViewById(R.id.packageEditText);
		final EditText countEditText = (EditText) view.findViewById(R.id.countEditText);
		new AlertDialog.Builder(getActivity()).setTitle("请输入包装内物料的数量").setIcon(android.R.drawable.ic_input_add).setView(view)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String packageText = packageEditText.getEditableText().toString();
				String countText = countEditText.getEditableText().toString();
				// Both fields are required; if either is empty, nothing is sent.
				if (packageText == null || countText == null || packageText.length() <= 0 || countText.length() <= 0) {
					dialog.dismiss();
					appContext.playError();
				} else {
					List<InventoryInstanceDto> dtos = new ArrayList<InventoryInstanceDto>();
					Integer packageCount;
					BigDecimal count;
					try {
						// A package count too large for an int also throws NumberFormatException
						// and is handled like non-numeric text.
						packageCount = Integer.parseInt(packageText);
						count = new BigDecimal(countText);
					} catch (NumberFormatException e) { // 输入的不是数字
						appContext.playError();
						return;
					}
					// For example, 3 packages with quantity 2.5 build three DTOs of 2.5 each, sent
					// in one call; a count of zero or below builds an empty list, which is still
					// passed on.
					for (int i=0; i<packageCount; i++) {
						InventoryInstanceDto inventoryInstanceDto = new InventoryInstanceDto();
						inventoryInstanceDto.setPurchaseOrderLineId(purchaseOrderLineId);
						inventoryInstanceDto.setQuantity(count);
						dtos.add(inventoryInstanceDto);
					}
					inventoryInstanceService.addInventoryInstances(getActivity(), dtos, new DataReceive<Void>() {
						@Override
						public void onDataReceived(Void data) {
							refresh();
						}
					});
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void printAll() {
		// Only the rows currently loaded in the adapter are considered, so the result depends on
		// the show-all or not-printed mode.
		List<InventoryInstanceDto> inventoryInstanceDtos = inventoryInstanceAdapter.getInventoryInstanceDtos();
		
		List<InventoryInstanceDto> printDtos = new ArrayList<InventoryInstanceDto>();
		
		// only instances that have not been printed yet
		for (InventoryInstanceDto dto : inventoryInstanceDtos) {
			// A row counts as unprinted when its print count is null or 0.
			if (dto.getPrintCount() == null || dto.getPrintCount() == 0) {
				printDtos.add(dto);
			}
		}
		
		// When no row qualifies, a dialog says that everything has been printed and no request is
		// made.
		if (printDtos.size() == 0) {
			new AlertDialog.Builder(getActivity()).setTitle("全部已经打印").setMessage("当前表格数据已经全部打印，不能够重复打印。").show();
			return;
		}
		
		final ProgressDialog progressDialog = ProgressDialogUtil.createShowProgressDialog(getActivity(), "打印中");
		progressDialog.setCancelable(true);
		progressDialog.show();
		
		// The dialog is handed to the service as well. The callback receives the updated DTOs and
		// passes them to the printer.
		inventoryInstanceService.increasePrintCount(getActivity(), progressDialog, printDtos, new DataReceive<List<InventoryInstanceDto>>() {
			@Override
			public void onDataReceived(List<InventoryInstanceDto> data) {
				// Printing and refresh happen only for a non-empty answer, but the progress dialog
				// is dismissed in every case.
				if (data != null && data.size() > 0) {
					refresh();
					MainActivity mainActivity = (MainActivity) getActivity();
					// This cast requires the host activity to be MainActivity, which supplies the
					// barcode printer.
					mainActivity.getBarCodePrinter().printInventoryInstance(data);
				}
				progressDialog.dismiss();
			}
		});

	}
	
}
