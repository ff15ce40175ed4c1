// Stand-in for the label printer maker's SDK (not in any registry): one always-present printer
// that connects at once and "prints" a label by logging its texts under the tag IDzPrinter.
package com.syrovia.printer;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.syrovia.common.DzToast;
import com.syrovia.lpapi.IAtBitmap;

import java.util.ArrayList;
import java.util.List;

public class IDzPrinter {

    /** The text of every label printed, one entry per label, texts joined by newlines. */
    public static final List<String> PRINTED = new ArrayList<>();

    private static final PrinterAddress ADDRESS = new PrinterAddress("StandInPrinter", "00:00:00:00:00:00");

    public static class Factory {
        private static final IDzPrinter INSTANCE = new IDzPrinter();

        public static IDzPrinter getInstance() {
            return INSTANCE;
        }

        public static PrinterAddress getFirstPrinter() {
            return ADDRESS;
        }
    }

    public static class PrinterAddress {
        public String shownName;
        public String macAddress;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    public static class PrinterInfo {
        public String deviceName;
        public String deviceAddress;
    }

    public static class ProgressInfo {
    }

    public enum PrinterState { Connecting, Connected, Connected2, Disconnected }

    public enum PrintProgress { Success, Failed }

    public interface IDzPrinterCallback {
        void onStateChange(PrinterAddress address, PrinterState state);

        void onPrinterDiscovery(PrinterAddress address, PrinterInfo info);

        void onProgressInfo(ProgressInfo info, Object addiInfo);

        void onPrintProgress(PrinterAddress address, Object bitmapData, PrintProgress progress, Object addiInfo);
    }

    private IDzPrinterCallback callback;

    public void init(Context context, IDzPrinterCallback callback) {
        DzToast.context = context;
        this.callback = callback;
    }

    public void quit() {
    }

    public void connect(PrinterAddress address) {
        callback.onStateChange(address, PrinterState.Connected);
    }

    public PrinterInfo getPrinterInfo() {
        PrinterInfo info = new PrinterInfo();
        info.deviceName = ADDRESS.shownName;
        info.deviceAddress = ADDRESS.macAddress;
        return info;
    }

    public boolean print(IAtBitmap bitmap, Bundle params) {
        String label = String.join("\n", bitmap.getTexts());
        PRINTED.add(label);
        Log.i("IDzPrinter", label);
        callback.onPrintProgress(ADDRESS, bitmap, PrintProgress.Success, null);
        return true;
    }
}
