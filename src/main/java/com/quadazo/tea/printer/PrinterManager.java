package com.quadazo.tea.printer;

import android.os.Handler;
import android.os.Looper;

import com.quadazo.tea.printer.model.DffPrinterMCMethod;
import com.quadazo.tea.printer.model.PrinterCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the USB and Bluetooth managers share: one worker thread, so a printer's connect, prints and
 * disconnect run in the order Dart sent them, callbacks on the main thread, and the scan push.
 */
abstract class PrinterManager {
    protected final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    private final MethodChannel printerMethodChannel;

    PrinterManager(MethodChannel printerMethodChannel) {
        this.printerMethodChannel = printerMethodChannel;
    }

    protected void reply(PrinterCallback callback, boolean success, String msg) {
        uiThreadHandler.post(() -> {
            if (success) {
                callback.onSuccess(msg);
            } else {
                callback.onFailure(msg);
            }
        });
    }

    /** Pushes a found printer to Dart with the arguments that connect takes. */
    protected void pushFound(int printerConnType, String identifier, String deviceName, String name) {
        Map<String, Object> printer = new HashMap<>();
        printer.put("printerConnType", printerConnType);
        printer.put("identifier", identifier);
        printer.put("deviceName", deviceName);
        printer.put("name", name);
        printerMethodChannel.invokeMethod(DffPrinterMCMethod.printerScanRes, printer);
    }
}
