/*
 * Records purchase arrivals by barcode scanning: while the fragment is started, a broadcast
 * receiver takes each scanned code, asks PurchaseArrivalService for the matching inventory
 * instance, and either rejects it with an error sound and alert or appends it to the list adapter.
 * A long press on a row opens a dialog that edits its quantity in place or removes it. The save
 * menu item turns every row into a receive record tagged with the spinner's current text and sends
 * them through the service; the reply clears the list or keeps only the rows that failed. The
 * spinner's options are filled by a UserDefineService callback, and its selected position is saved
 * under TAG1 in onStop and restored when the options arrive.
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
import android.widget.Spinner;

import com.melneria.prodog.R;
import com.melneria.prodog.adapter.ArrayAdapter;
import com.melneria.prodog.adapter.InventoryInstanceArrivalAdapter;
import com.melneria.prodog.context.AppContext;
import com.melneria.prodog.model.xml.InventoryInstanceArrivalDto;
import com.melneria.prodog.model.xml.InventoryInstanceArrivalReceiveDto;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.model.xml.ResultLine;
import com.melneria.prodog.service.DataReceive;
import com.melneria.prodog.service.PurchaseArrivalService;
import com.melneria.prodog.service.UserDefineService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PurchaseArrivalFragment extends Fragment {

    private Context mContext;
    private View view;
    private static String TAG = PurchaseArrivalFragment.class.getName();
    /**
     * Key in the "Prodog" preferences that holds the spinner's last selected position, written in
     * onStop and read in the option-loading callback.
     */
    private static String TAG1 = PurchaseArrivalFragment.class.getName() + "_UserDefine";
    private AppContext appContext;
    private ListView inventoryInstanceListView;
    private PurchaseArrivalService purchaseArrivalService;
    private InventoryInstanceArrivalAdapter adapter;
    private Spinner userDefineSpinner;
    private ArrayAdapter<String> userDefineArrayAdapter;
    private UserDefineService userDefineService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Cast requires the application object to be an AppContext; any other application class
        // throws ClassCastException here.
        appContext = (AppContext) getActivity().getApplicationContext();
        mContext = getActivity();
        view = inflater.inflate(R.layout.fragment_purchase_arrival, container, false);

        // findView must run before init, because init attaches adapters and listeners to the list
        // view and spinner it looks up.
        findView();
        init();
        getActivity().getActionBar().setTitle("采购到货");
        // Without this call Android never invokes onCreateOptionsMenu, so the clear and save items
        // would not appear.
        setHasOptionsMenu(true);
        return view;
    }

    private void findView() {
        inventoryInstanceListView = (ListView) view.findViewById(R.id.inventoryInstanceListView);
        userDefineSpinner = (Spinner) view.findViewById(R.id.descriptionSpinner);
    }

    private void init() {

        purchaseArrivalService = new PurchaseArrivalService(appContext);
        userDefineService = new UserDefineService(appContext);
        //填充表头
        View header = getActivity().getLayoutInflater().inflate(R.layout.listview_inventory_instance_arrival_header, null);
        // The header is added before setAdapter and takes list position 0, so every data row's
        // list position is one more than its adapter index.
        inventoryInstanceListView.addHeaderView(header);

        adapter = new InventoryInstanceArrivalAdapter(mContext);
        inventoryInstanceListView.setAdapter(adapter);

        // The spinner starts with an empty list; its real options come only from the query
        // callback below.
        List<String> userDefines = new ArrayList<String>();
        userDefineArrayAdapter = new ArrayAdapter<String>(
                getActivity(),
                R.layout.simple_spinner_item_view,
                userDefines);
        userDefineArrayAdapter.setDropDownViewResource(R.layout.simple_spinner_item);

        // The callback replaces all options with the received list, or leaves the spinner empty
        // when data is null, then restores the saved selection.
        userDefineService.query(getActivity(), "36", new DataReceive<List<String>>() {
            @Override
            public void onDataReceived(List<String> data) {

                userDefineArrayAdapter.clear();
                if (data != null) {
                    userDefineArrayAdapter.addAll(data);
                }

                userDefineArrayAdapter.notifyDataSetChanged();
                SharedPreferences sp = mContext.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
                // Falls back to position 0 when no position has been saved yet.
                int lastSelectedPosition = sp.getInt(TAG1, 0);
                userDefineSpinner.setSelection(lastSelectedPosition);
            }
        });


        userDefineSpinner.setAdapter(userDefineArrayAdapter);


        inventoryInstanceListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header row
                if (position > 0) {

                    // Converts list position to adapter index by removing the header row: a long
                    // press on the first data row, position 1, reads adapter item 0.
                    InventoryInstanceArrivalDto dto = (InventoryInstanceArrivalDto) adapter.getItem(position - 1);
                    showEditDialogBox(dto);
                }
                // Returning false reports the long click as not consumed.
                return false;

            }
        });

    }

    private void showEditDialogBox(final InventoryInstanceArrivalDto dto) {
        final EditText quantityEditText = new EditText(mContext);
        quantityEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Prefills the current quantity, so getQuantity must be non-null for every row shown.
        quantityEditText.setText(dto.getQuantity().toString());
        new AlertDialog.Builder(mContext)
                .setView(quantityEditText)
                .setTitle("设置数量")
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String text = quantityEditText.getEditableText().toString();
                                // Empty input only plays the error sound; the quantity stays as it
                                // was and the dialog still closes.
                                if (text.length() == 0) {
                                    appContext.playError();
                                } else {
                                    BigDecimal newQuantity;
                                    try {
                                        // Accepts decimal text such as "2.5"; text the parser
                                        // rejects, for example a lone ".", plays the error sound
                                        // and leaves the row unchanged.
                                        newQuantity = new BigDecimal(text);
                                    } catch (NumberFormatException e) {
                                        appContext.playError();
                                        return;
                                    }
                                    // The dialog edits the same object the adapter holds, so a
                                    // change notification is enough to redraw the row.
                                    dto.setQuantity(newQuantity);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        })
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setNeutralButton("删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes the row whose inventory instance id matches the one this dialog was
                // opened for.
                adapter.removeById(dto.getInventoryInstanceId());
                adapter.notifyDataSetChanged();
            }
        })
                .setCancelable(true).show();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melneria.barcode.broadcast");
        // Maximum priority puts this receiver first when the barcode broadcast is delivered in
        // order.
        intentFilter.setPriority(Integer.MAX_VALUE);
        // Registered here and unregistered in onStop, so scans are handled only between those two
        // callbacks.
        getActivity().registerReceiver(scanReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        // 中止异步任务。
        appContext.cancelAllQuery();
        super.onStop();
        getActivity().unregisterReceiver(scanReceiver);
        // Remembers the spinner choice so the next visit to the screen can restore it.
        int selectedPosition = userDefineSpinner.getSelectedItemPosition();
        SharedPreferences sp = mContext.getSharedPreferences("Prodog", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(TAG1, selectedPosition);
        // commit writes synchronously before onStop returns.
        editor.commit();
    }

    private BroadcastReceiver scanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.melneria.barcode.broadcast")) {

                // 扫描成功后触发，取得条码内容
                String barCode = intent.getStringExtra("barCode");
                // A broadcast without a barCode extra is ignored with no sound or message.
                if (barCode != null) {

                    purchaseArrivalService.queryInventoryInstanceByBarCode(context, barCode, new DataReceive<InventoryInstanceArrivalDto>() {
                        @Override
                        public void onDataReceived(InventoryInstanceArrivalDto data) {
                            // Checks run in a fixed order: unknown item, missing supplier, already
                            // in the list, then supplier match. An item that is both a duplicate
                            // and from another supplier is therefore reported as a duplicate.
                            if (data == null) {

                                appContext.playError();
                                new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle("物料不识别")
                                        .setMessage("扫描的物料不识别。")
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();

                            } else if (data.getSupplierId() == null) {

                                appContext.playError();
                                new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle("无供应商")
                                        .setMessage("扫描的条码无供应商信息。")
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();

                            } else if (adapter.isExist(data)) {

                                appContext.playError();
                                new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle("重复扫描")
                                        .setMessage("扫描的条码已扫描。")
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();

                            } else if (adapter.isSampleSupplier(data)) {

                                // A row is appended, with the success sound, only when
                                // adapter.isSampleSupplier accepts it; every other branch leaves
                                // the list unchanged.
                                appContext.playSuccess();
                                adapter.addInventoryInstanceArrivalDto(data);
                                adapter.notifyDataSetChanged();
                            } else {

                                appContext.playError();
                                new AlertDialog.Builder(
                                        getActivity())
                                        .setTitle("不同的供应商")
                                        .setMessage("扫描的条码供应商(" + data.getSupplier() + ")与列表属于不同的供应商")
                                        .setIcon(android.R.drawable.ic_dialog_alert).show();
                            }
                        }
                    });
                }
            }
        }
    };


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // onOptionsItemSelected tells these items apart by title alone, so these strings and the
        // comparisons there must stay identical.
        menu.add("清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add("保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String menuTitle = item.getTitle().toString();
        if (menuTitle.equals("清空")) {

            // Discards every scanned row at once, with no confirmation.
            adapter.clear();
            adapter.notifyDataSetChanged();

        } else if (menuTitle.equals("保存")) {

            List<InventoryInstanceArrivalDto> dtos = adapter.getInventoryInstanceDtos();
            // Saving an empty list stops here with an alert and never calls the service.
            if (dtos == null || dtos.size() == 0) {

                appContext.playError();
                new AlertDialog.Builder(
                        getActivity())
                        .setTitle("无数据可以保存")
                        .setMessage("请先扫描到货条形码。")
                        .setIcon(android.R.drawable.ic_dialog_alert).show();

            } else {
                // Every record in this save gets the same description; it is null when the spinner
                // has no options.
                String description = (String)userDefineSpinner.getSelectedItem();
                List<InventoryInstanceArrivalReceiveDto> receivedDtos = new ArrayList<InventoryInstanceArrivalReceiveDto>();
                for (InventoryInstanceArrivalDto dto : dtos) {

                    InventoryInstanceArrivalReceiveDto receivedDto = new InventoryInstanceArrivalReceiveDto();
                    // Each scanned row becomes one positive receive record carrying its id, its
                    // possibly edited quantity and its purchase order and line ids.
                    receivedDto.setPositive(true);
                    receivedDto.setInventoryInstanceId(dto.getInventoryInstanceId());
                    receivedDto.setQuantity(dto.getQuantity());
                    receivedDto.setPurchaseOrderId(dto.getPurchaseOrderId());
                    receivedDto.setPurchaseOrderLineId(dto.getPurchaseOrderLineId());
                    receivedDto.setDescription(description);
                    receivedDtos.add(receivedDto);
                }
                purchaseArrivalService.save(getActivity(), receivedDtos, new DataReceive<Result> (){
                    @Override
                    public void onDataReceived(Result data) {
                        // On full success the whole list is cleared, so the same rows cannot be
                        // saved twice.
                        if (data.isSuccess()) {

                            appContext.playSuccess();
                            //清空表格。
                            adapter.clear();
                            adapter.notifyDataSetChanged();
                            new AlertDialog.Builder(
                                    getActivity())
                                    .setTitle("到货数据保存成功")
                                    .setMessage("到货数据保存成功。")
                                    .setIcon(android.R.drawable.ic_dialog_info).show();
                        } else {
                            appContext.playError();
                            // On failure, each result line is matched to a row by inventory
                            // instance id. Successful lines are removed and failed ones show the
                            // server's message. For example, of three rows where one fails, only
                            // that row remains, annotated, ready to resend.
                            if (data.getResultLines() != null){
                                for(ResultLine resultLine : data.getResultLines()) {
                                    Long inventoryInstanceId = resultLine.getId();
                                    if(resultLine.isSuccess()) {
                                        //清除成功的记录。
                                        adapter.removeById(inventoryInstanceId);
                                    } else {
                                        //写错误消息。
                                        InventoryInstanceArrivalDto inventoryInstanceArrivalDto = adapter.getById(inventoryInstanceId);
                                        // A result line whose id is not in the list is skipped.
                                        if (inventoryInstanceArrivalDto != null) {
                                            inventoryInstanceArrivalDto.setMessage(resultLine.getMessage());
                                        }
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();
                            new AlertDialog.Builder(
                                    getActivity())
                                    .setTitle("到货数据保存失败")
                                    .setMessage(data.getMessage()).show();
                        }
                    }
                });
            }
        }

        // Returns the superclass result even for the two items handled above.
        return super.onOptionsItemSelected(item);
    }
}
