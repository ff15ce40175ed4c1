/*
 * Builds a stock-transfer list from barcode broadcasts and submits it as one position-adjustment
 * document. Scanning an item barcode looks it up through InventoryInstanceService and appends it
 * as a row. Scanning a location barcode assigns that position to the last row, so scans must
 * alternate item, then location. The save menu item checks the document number and every row, maps
 * the rows to AdjustPositionsDto objects and sends them through InventoryInstanceMovmentService.
 * Rows that the result reports as saved are removed, and failed rows keep the server message for
 * display.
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

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.InventoryInstanceMovementAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.AdjustPositionsDto;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.InventoryInstanceMovmentService;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.prodog.service.PositionService;

import java.util.ArrayList;
import java.util.List;

public class StockMovmentFragment extends Fragment {
    private static String TAG = StockMovmentFragment.class.getName();

    private ListView inventoryInstanceListView;
    private EditText documentNoEditText;

    private View view;
    private InventoryInstanceService inventoryInstanceService;
    private PositionService positionService;
    private InventoryInstanceMovmentService inventoryInstanceMovmentService;

    /**
     * Owns the scanned rows. Every list change below goes through it and is followed by
     * notifyDataSetChanged so the ListView redraws.
     */
    private InventoryInstanceMovementAdapter inventoryInstanceAdapter;
    private AppContext appContext;

    /**
     * The hosting activity, used as the context for dialogs and service calls made from listeners
     * and callbacks.
     */
    private Context mContext;

    /**
     * findView must run before init, because init attaches the header, adapter and listener to the
     * list view that findView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        appContext = (AppContext) getActivity().getApplicationContext();
        mContext = getActivity();

        view = inflater.inflate(R.layout.fragment_stock_movement, container, false);
        findView();
        init();
        getActivity().getActionBar().setTitle("移库");
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, and the clear and save actions would not appear.
        setHasOptionsMenu(true);
        return view;
    }

    private void findView() {
        inventoryInstanceListView = (ListView) view.findViewById(R.id.inventoryInstanceListView);
        documentNoEditText = (EditText) view.findViewById(R.id.documentNoEditText);
    }

    private void init() {
        inventoryInstanceService = new InventoryInstanceService(appContext);
        positionService = new PositionService(appContext);
        inventoryInstanceMovmentService = new InventoryInstanceMovmentService(appContext);

        // The header becomes list position 0, so every adapter index in the listeners below is the
        // list position minus one.
        View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_instance_movement_header, null);
        inventoryInstanceListView.addHeaderView(header);

        inventoryInstanceAdapter = new InventoryInstanceMovementAdapter(getActivity(), inventoryInstanceService);
        inventoryInstanceListView.setAdapter(inventoryInstanceAdapter);

        inventoryInstanceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, final long id) {
                // Position 0 is the header row and has no item behind it, so long-pressing it does
                // nothing.
                if (position < 1) {
                    return false;
                }
                // Converts the list position to an adapter index. For example, the first data row
                // is position 1 and maps to item 0.
                final InventoryInstanceDto dto = (InventoryInstanceDto) inventoryInstanceAdapter.getItem(position - 1);
                if (dto != null) {
                    new AlertDialog.Builder(mContext)
                            .setTitle("删除")
                            .setMessage("删除")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The row is removed by id when the user confirms, not by its
                                    // index at the time of the long press.
                                    inventoryInstanceAdapter.removeById(dto.getId());
                                    inventoryInstanceAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("返回", null)
                            .show();
                }
                // False is returned even after showing the dialog, so the long press is reported
                // as not consumed.
                return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop. Scans are handled only while
        // the fragment is started, and each registration is paired with exactly one
        // unregistration.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melneria.barcode.broadcast");
        // Highest priority, so this receiver is ordered ahead of other receivers of the same
        // broadcast.
        intentFilter.setPriority(Integer.MAX_VALUE);
        getActivity().registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        // Outstanding queries are cancelled before the receiver is removed.
        appContext.cancelAllQuery();
        super.onStop();
        getActivity().unregisterReceiver(scanReceiver);
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the scanner action is handled, and broadcasts without a "barCode" extra are
            // ignored.
            if (intent.getAction().equals("com.melneria.barcode.broadcast")) {
                final String barCode = intent.getStringExtra("barCode");
                if (barCode != null) {
                    // Location barcodes are never appended as rows. They only set the position of
                    // the most recently added row.
                    if (positionService.isLocationBarCode(barCode)) {
                        // Every position in one list must belong to the warehouse of the first
                        // row's position. A mismatch is rejected with an error sound and a dialog,
                        // and no row changes.
                        if (isSameWarehouse(barCode)) {
                            appContext.playSuccess();
                            inventoryInstanceAdapter.setLastDtoPosition(barCode);
                            inventoryInstanceAdapter.notifyDataSetChanged();
                        } else {
                            appContext.playError();
                            new AlertDialog.Builder(mContext)
                                    .setTitle("请在一个仓库内操作")
                                    .setMessage("您扫描了其他仓库的货位，请在同一个仓库内进行操作。")
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                        }
                    } else {
                        // An item scan is accepted only after the previous row has a location.
                        // This keeps the sequence item, location, item, location.
                        if (!inventoryInstanceAdapter.lastDtoHasPosition()) {
                            appContext.playError();
                            new AlertDialog.Builder(mContext)
                                    .setTitle("请扫描库位")
                                    .setMessage("上一个物料无库位信息，请先扫描库位条形码。")
                                    .setIcon(android.R.drawable.ic_dialog_alert).show();
                        } else {
                            // The lookup is asynchronous. A null result means the barcode was not
                            // recognised, and only a non-null result is appended.
                            inventoryInstanceService.queryInventoryInstance(mContext, barCode, new DataReceive<InventoryInstanceDto>() {
                                @Override
                                public void onDataReceived(InventoryInstanceDto data) {
                                    if (data != null) {
                                        appContext.playSuccess();
                                        inventoryInstanceAdapter.addInventoryInstanceDto(data);
                                        inventoryInstanceAdapter.notifyDataSetChanged();
                                    } else {
                                        appContext.playError();
                                        new AlertDialog.Builder(mContext)
                                                .setTitle("不识别的物料")
                                                .setMessage("物料条形码不识别.")
                                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    };

    DataReceive dataReceive = new DataReceive<List<InventoryInstanceDto>>() {
        @Override
        public void onDataReceived(List<InventoryInstanceDto> inventoryInstanceDtos) {
            inventoryInstanceAdapter.clear();
            inventoryInstanceAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // These titles double as identifiers. onOptionsItemSelected dispatches by comparing the
        // title strings, so both places must change together.
        menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String menuTitle = item.getTitle().toString();
        if (menuTitle.equals("清空")) {
            inventoryInstanceAdapter.clear();
            inventoryInstanceAdapter.notifyDataSetChanged();
        } else if (menuTitle.equals("保存")) {
            // getText().toString() returns a string, so in practice the empty-length test is the
            // check that applies.
            final String documentNo = documentNoEditText.getText().toString();
            if (documentNo == null || documentNo.length() == 0) {
                appContext.playError();
                new AlertDialog.Builder(getActivity())
                        .setTitle("请输入库位调整单据号")
                        .setMessage("无库位调整单单据号，请先输入库位调整单单据号。")
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                return false;
            }
            // An empty list is rejected before any network call, with the same dialog pattern used
            // elsewhere.
            List<InventoryInstanceDto> dtos = inventoryInstanceAdapter.getInventoryInstanceDtos();
            if (dtos == null || dtos.size() == 0) {
                appContext.playError();
                new AlertDialog.Builder(getActivity())
                        .setTitle("无数据可以保存")
                        .setMessage("请先扫描到货条形码。")
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                return super.onOptionsItemSelected(item);
            }
            List<AdjustPositionsDto> adjustPositionsDtos = new ArrayList<AdjustPositionsDto>();
            boolean isAllSuccess = true;

            // Every row is mapped, even an invalid one. A missing barcode or position only records
            // a message on the row and clears isAllSuccess, and nothing is sent unless all rows
            // pass.
            for (InventoryInstanceDto dto : dtos) {
                if (dto.getBarCode() == null) {
                    dto.setMessage("无物料条形码。");
                    isAllSuccess = false;
                }
                // When both barcodes are missing, this message overwrites the previous one, so the
                // row shows only the missing-position text.
                if (dto.getPositionBarCode() == null) {
                    dto.setMessage("无库位条形码。");
                    isAllSuccess = false;
                }
                AdjustPositionsDto adjustPositionsDto = new AdjustPositionsDto();
                // The row id travels with each line so that the per-line results in the save
                // callback can be matched back to adapter rows.
                adjustPositionsDto.setId(dto.getId());
                adjustPositionsDto.setDocumentNo(documentNo);
                adjustPositionsDto.setInventoryInstanceBarCode(dto.getBarCode());
                adjustPositionsDto.setPositionBarCode(dto.getPositionBarCode());
                adjustPositionsDto.setQuantity(dto.getQuantity());
                adjustPositionsDtos.add(adjustPositionsDto);
            }
            if (!isAllSuccess) {
                appContext.playError();
                // Refreshes the list so the messages just set on invalid rows become visible next
                // to their rows.
                inventoryInstanceAdapter.notifyDataSetChanged();
                new AlertDialog.Builder(getActivity())
                        .setTitle("数据校验失败")
                        .setMessage("数据校验失败，请查看明细")
                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                return false;
            }

            inventoryInstanceMovmentService.save(mContext, adjustPositionsDtos, new DataReceive<Result>() {
                @Override
                public void onDataReceived(Result result) {
                    // On full success the list is emptied, and the dialog shows the server
                    // message.
                    if (result.isSuccess()) {
                        appContext.playSuccess();
                        inventoryInstanceAdapter.clear();
                        inventoryInstanceAdapter.notifyDataSetChanged();
                        new AlertDialog.Builder(mContext)
                                .setTitle("移库数据保存成功")
                                .setMessage(result.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_info).show();
                    } else {
                        appContext.playError();
                        // On failure the result may carry per-line outcomes. Saved lines are
                        // removed by id and failed lines get their own message, so a second save
                        // sends only the remaining rows. Ids the adapter no longer holds are
                        // skipped.
                        if (result.getResultLines() != null) {
                            InventoryInstanceDto dto;
                            for (ResultLine resultLine : result.getResultLines()) {
                                if (resultLine.isSuccess()) {
                                    inventoryInstanceAdapter.removeById(resultLine.getId());
                                } else {
                                    dto = inventoryInstanceAdapter.getDtoById(resultLine.getId());
                                    if (dto != null) {
                                        dto.setMessage(resultLine.getMessage());
                                    }
                                }
                            }
                            inventoryInstanceAdapter.notifyDataSetChanged();
                        }
                        new AlertDialog.Builder(mContext)
                                .setTitle("移库数据保存失败")
                                .setMessage(result.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_alert).show();
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports whether positionBarCode lies in the same warehouse as the first row's position. An
     * empty list, or a first row without a position, counts as the same warehouse. For example,
     * with no rows yet, any location scan is accepted.
     */
    private boolean isSameWarehouse(String positionBarCode) {
        boolean isSameWarehouse = true;
        List<InventoryInstanceDto> dtos = inventoryInstanceAdapter.getInventoryInstanceDtos();
        if (dtos != null && dtos.size() != 0) {
            String firstPositionBarCode = dtos.get(0).getPositionBarCode();
            if (firstPositionBarCode != null) {
                // The first row's position is the reference, and the newly scanned barcode is the
                // one being checked against it.
                isSameWarehouse = positionService.isSameWarehouse(firstPositionBarCode, positionBarCode);//第二个是要判断的
            }
        }
        return isSameWarehouse;
    }
}
