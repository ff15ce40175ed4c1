/*
 * Wraps a label printer SDK for one screen: it registers a state callback, asks to connect to the
 * first printer found when none is recorded, and draws inventory labels or a text-plus-barcode
 * label into bitmaps that it sends to print. The SDK reports connection and print results through
 * mCallback, which posts each one to the supplied Handler. The handlers then update one shared
 * status dialog, a toast and the status TextView. onCreate must run before printing so the
 * callback is registered, and onDestory releases the printer. The recorded printer address is the
 * shared state that decides whether a print call first asks to connect.
 */
package com.melneria.prodog.service;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.syrovia.common.DzToast;
import com.syrovia.lpapi.IAtBitmap;
import com.syrovia.printer.IDzPrinter;
import com.melneria.prodog.R;
import com.melneria.prodog.model.xml.InventoryInstanceDto;

import java.math.BigDecimal;
import java.util.List;

public class BarCodePrinter {

    private Context mContext;
    private Handler mHandler;

    /**
     * At most one status dialog is kept; it is reused while showing and set to null once cleared.
     */
    private AlertDialog stateAlertDialog;
    private TextView statusTextView;

    public BarCodePrinter(Context context,Handler handler,TextView statusTextView){
        this.mContext  = context;
        this.mHandler  = handler;
        this.statusTextView = statusTextView;
    }

    public void onCreate() {
        // Registers mCallback with the shared printer instance; without this call no connection or
        // print result reaches this class.
        IDzPrinter.Factory.getInstance().init(mContext, mCallback);
    }

    public void onDestory() {
        IDzPrinter.Factory.getInstance().quit();
    }

    /**
     * 重载这个方法的目的是能直接通过R.string.xxx的id来显示信息。
     *
     * @param resId 要显示的信息的id(R.string.xxx)。
     */
    private void showStateAlertDialog(int resId) {
        showStateAlertDialog(mContext.getResources().getString(resId));
    }

    /**
     * 打开状态提示对话框。
     *
     * @param msg 要显示的信息的内容。
     */
    private void showStateAlertDialog(String msg) {
        // If a dialog is already on screen only its title changes, so successive state messages
        // never stack dialogs.
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.setTitle(msg);
            return;
        }

        // Not cancelable, so the user cannot dismiss it; the connect, disconnect and print result
        // handlers remove it through clearAlertDialog.
        stateAlertDialog = new AlertDialog.Builder(mContext).setCancelable(false).setTitle(msg).show();
    }

    /**
     * 清除状态提示对话框。
     */
    private void clearAlertDialog() {
        if (stateAlertDialog != null && stateAlertDialog.isShowing()) {
            stateAlertDialog.dismiss();
        }

        // Cleared even when the dialog was not showing, so the next showStateAlertDialog always
        // builds a fresh one.
        stateAlertDialog = null;
    }

    /**
     * Set only when the callback reports a connection and reset on disconnect; the print methods
     * ask to connect while it is null.
     */
    private IDzPrinter.PrinterAddress mPrinterAddress      = null;



    /**
     * 处理一个正在连接的打印机。
     *
     * @param curPrinter 当前正在连接的打印机。
     */
    private void onPrinterConnecting(final IDzPrinter.PrinterAddress curPrinter, final boolean notice) {
        String deviceString = curPrinter.shownName;
        if (TextUtils.isEmpty(deviceString)) {
            deviceString = curPrinter.macAddress;
        }

        deviceString = mContext.getResources().getString(R.string.nowisconnectingprinter) + "[" + deviceString + "]";
        deviceString += mContext.getResources().getString(R.string.printer);
        if (notice) {
            showStateAlertDialog(deviceString);
        }

        statusTextView.setText(deviceString);
    }

    /**
     * 处理一个成功连接的打印机。
     *
     * @param curPrinter 当前连接成功的打印机。
     */
    private void onPrinterConnected(IDzPrinter.PrinterAddress curPrinter) {
        clearAlertDialog();
        DzToast.show(R.string.connectprintersuccess);

        // Records the connected printer so later print calls skip the connect request.
        mPrinterAddress = curPrinter;
        String deviceString = mContext.getResources().getString(R.string.printer);
        deviceString += mContext.getResources().getString(R.string.chinesecolon);

        // Status text is the label, a colon, the device name, then the address on a second line,
        // all read from the printer info rather than from curPrinter.
        deviceString += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceName + "\n";
        deviceString += IDzPrinter.Factory.getInstance().getPrinterInfo().deviceAddress;


        statusTextView.setText(deviceString);
    }

    /**
     * 处理一个打印机在线后又掉线的问题。
     */
    private void onPrinterDisconnected() {
        // Undoes what onPrinterConnected set: the dialog goes, the status text is emptied and the
        // address is cleared so the next print call asks to connect again.
        clearAlertDialog();
        DzToast.show(R.string.connectprinterfailed);
        statusTextView.setText("");

        mPrinterAddress = null;
    }

    /**
     * 打印机开始打印。
     */
    private void onPrintStart() {
        showStateAlertDialog(R.string.nowisprinting);
    }

    /**
     * 打印成功。
     */
    private void onPrintSuccess() {
        clearAlertDialog();
        DzToast.show(R.string.printsuccess);
    }

    /**
     * 打印失败。
     */
    private void onPrintFailed() {
        clearAlertDialog();
        DzToast.show(R.string.printfailed);
    }


    /**
     * Results are posted to mHandler so that dialog, toast and TextView updates run on that
     * handler's thread instead of the thread the SDK calls from.
     */
    private final IDzPrinter.IDzPrinterCallback mCallback = new IDzPrinter.IDzPrinterCallback() {
        @Override
        public void onStateChange(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterState state) {
            final IDzPrinter.PrinterAddress printer = address; // 仅用于线程中使用
            switch (state) {
                // Both connected states are handled the same way; every other state is ignored.
                case Connected:
                case Connected2:
                    // 处理连接成功的消息
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterConnected(printer);
                        }
                    });
                    break;
                case Disconnected:
                    // 处理一个连接断开的消息
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrinterDisconnected();
                        }
                    });
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPrinterDiscovery(IDzPrinter.PrinterAddress address, IDzPrinter.PrinterInfo info) {
        }

        @Override
        public void onProgressInfo(IDzPrinter.ProgressInfo info, Object addiInfo) {
        }

        @Override
        public void onPrintProgress(IDzPrinter.PrinterAddress address, Object bitmapData, IDzPrinter.PrintProgress progress, Object addiInfo) {
            // Only the final Success and Failed results are acted on; each closes the status
            // dialog and shows a toast.
            switch (progress) {
                case Success:
                    // 处理打印成功的消息
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrintSuccess();
                        }
                    });
                    break;
                case Failed:
                    // 处理打印失败的消息
                    mHandler.post(new Runnable() {
                        public void run() {
                            onPrintFailed();
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Both print paths pass 90 as the value stored under PRINT_DIRECTION.
     */
    private Bundle getPrintParam(int nPrintDirection) {
        Bundle bundle = new Bundle();

        bundle.putInt("PRINT_DIRECTION", nPrintDirection);

        return bundle;
    }

    public void printInventoryInstance(List<InventoryInstanceDto> inventoryInstances) {
        IDzPrinter printer = IDzPrinter.Factory.getInstance();

        // This only asks to connect to the first printer found. The address is set later by the
        // Connected callback, and the loop below runs straight after the request.
        if (mPrinterAddress == null) {
            printer.connect(IDzPrinter.Factory.getFirstPrinter());
        }
        // Each entry gets its own bitmap and its own print call, so one label is printed per list
        // entry.
        for (InventoryInstanceDto inventoryInstance : inventoryInstances) {
            String barCode = inventoryInstance.getBarCode();
            String inventoryName = inventoryInstance.getInventoryName();
            String inventoryCode = inventoryInstance.getInventoryCode();
            String inventoryType = inventoryInstance.getInventoryType();
            BigDecimal quantity = inventoryInstance.getQuantity();
            String projectName = inventoryInstance.getProjectInventoryName();
            String supplier = inventoryInstance.getSupplier();
            String documentNo = inventoryInstance.getPurchaseOrderDocumentNo();
            // Null-safe read of the Boolean: only true sets the extra marker text; null or false
            // leaves check null, and nothing is drawn for it.
            String check = inventoryInstance.getNeedCheck() != null && inventoryInstance.getNeedCheck() ? "检验" : null;


            IAtBitmap bitmap = IAtBitmap.Factory.createInstance();
            bitmap.startJob(6800, 4800);

            // Parallel arrays: names[i] is the caption for contents[i], and both hold seven
            // entries.
            String names[] = new String[]{"工作令","名称","编号","规格","数量","供应商","订单号"};
            Object contents[] = new Object[]{projectName,inventoryName, inventoryCode, inventoryType, quantity,supplier,documentNo};
            for (int index = 0; index < names.length; index++) {
                String name = names[index];
                Object content = contents[index];

                // Rows step down by 465 from 1600. For example, index 6, the order number, sits at
                // 1600 + 6 × 465 = 4390. The caption starts at x 100 and the value at x 1600.
                bitmap.drawText(name, 100, 1600 + index * 465, 1500, 500, 400, 0);

                // A null field leaves only the caption on that row.
                if (content != null) {

                    bitmap.drawText(content.toString(), 1600, 1600 + index * 465, 5200, 500, 400, 0);
                }
            }

            if(check != null){
                // Drawn at the height of the first row, at x 6000, to the right of where the row
                // values start.
                bitmap.drawText(check, 6000, 1600, 1000, 500, 400, 0);
            }

            // The 1D barcode and the QR code both encode the same barCode value and are drawn
            // above the first text row.
            bitmap.draw1DBarcode(barCode, 28, 1900, 200,  5000, 1400,
                    400);

            bitmap.draw2DQRCode(barCode, 600, 200, 1100);

            bitmap.endJob();

            // No result is kept here; success or failure comes back through onPrintProgress.
            printer.print(bitmap, getPrintParam(90));
        }

    }

    public boolean printText1DBarcode(String text, String code) {
        IDzPrinter printer = IDzPrinter.Factory.getInstance();

        if (mPrinterAddress == null) {
            printer.connect(IDzPrinter.Factory.getFirstPrinter());
        }


        IAtBitmap bitmap = IAtBitmap.Factory.createInstance();
        bitmap.startJob(4800, 4800);

        bitmap.drawText(text, 400, 400,4000, 2000, 400, 0);

        // The orientation is changed only after the text has been drawn, and only the barcode call
        // follows it.
        bitmap.setItemOrientation(180);
        bitmap.draw1DBarcode(code, 400, 2500, 4000, 1500);

        bitmap.endJob();
        // Returns the SDK's return value from print; the final outcome still arrives through the
        // callback.
        return printer.print(bitmap, getPrintParam(90));


    }


}
