/*
 * Bridges a Flutter method channel to USB and Bluetooth printer managers, turning Dart calls for
 * scanning, connecting, disconnecting and printing into calls on the manager picked by the
 * printerConnType argument. Both managers get the same channel, so they can also send messages
 * back to Dart. Connect and print reply through PrinterCallback objects. Print results are also
 * pushed to Dart as a printRes call on the main thread.
 */
package com.quadazo.tea.printer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadazo.tea.printer.model.DffPrinterMCMethod;
import com.quadazo.tea.printer.model.PrintRequest;
import com.quadazo.tea.printer.model.PrintResponse;
import com.quadazo.tea.printer.model.PrinterCallback;
import com.quadazo.tea.printer.model.PrinterMessageCode;
import com.google.gson.Gson;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Objects;

public class PrinterMChannel {
    /**
     * The Dart side must open a MethodChannel with exactly this name, or its calls never reach
     * this handler.
     */
    public final String PRINTER_METHOD_CHANNEL = "com.quadazo.tea.queuing/printer";
    public UsbPrinterManager usbPrinterManager;
    public BluetoothPrinterManager bluetoothPrinterManager;
    private final MethodChannel printerMethodChannel;
    private final Gson gson = new Gson();
    /**
     * Bound to the main looper so that the printRes calls are posted to the main thread, where
     * Flutter expects channel calls to run.
     */
    private final Handler uiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Building the object only wires the managers. Dart calls are not answered until
     * registerMethodCallHandler installs the handler.
     */
    public PrinterMChannel(FlutterEngine flutterEngine, Context context) {
        this.printerMethodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), PRINTER_METHOD_CHANNEL);
        this.usbPrinterManager = new UsbPrinterManager(context, this.printerMethodChannel);
        this.bluetoothPrinterManager = new BluetoothPrinterManager(context, this.printerMethodChannel);
    }

    public void registerMethodCallHandler() {
        printerMethodChannel.setMethodCallHandler((method, result) -> {
            // 打印机连接方式（2-USB，3-蓝牙）
            Integer printerConnType = method.argument("printerConnType");
            // A missing type becomes -1, which matches neither 2 nor 3. Connect and print then
            // fail, and disconnect still replies success.
            if (printerConnType == null) {
                printerConnType = -1;
            }
            // Missing identifier and deviceName become empty strings, so the managers never
            // receive null for them.
            String identifier = method.argument("identifier");
            if (identifier == null) {
                identifier = "";
            }
            String deviceName = method.argument("deviceName");
            if (deviceName == null) {
                deviceName = "";
            }

            // Starts both scans and replies at once. The reply carries no devices.
            if (method.method.equals(DffPrinterMCMethod.printerScanStart)) {
                bluetoothPrinterManager.startScan();
                usbPrinterManager.startScan();
                result.success("开始扫描");
            } else if (method.method.equals(DffPrinterMCMethod.printerScanStop)) {
                // Only replies. Neither manager is called.
                result.success("结束扫描");
            } else if (method.method.equals(DffPrinterMCMethod.connect)) {
                // The final copy is needed because identifier is reassigned above, and the
                // anonymous class can only capture an effectively final variable.
                final String finalIdentifier = identifier;
                PrinterCallback callback = new PrinterCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        result.success("打印机连接成功：" + finalIdentifier);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        result.error(String.valueOf(PrinterMessageCode.PRINTER_CONNECT_FAILED.getCode()), "打印机连接失败", errMsg);
                    }
                };

                if(printerConnType == 2) {
                    usbPrinterManager.connect(identifier, deviceName, callback);
                } else if(printerConnType == 3) {
                    final Boolean btReconnect = method.argument("btReconnect");
                    // A missing btReconnect is treated as false.
                    bluetoothPrinterManager.connect(identifier, btReconnect == null ? false : btReconnect, callback);
                } else {
                    // An unsupported type goes through the same onFailure path, so Dart gets the
                    // same PRINTER_CONNECT_FAILED code as for a real connect failure.
                    callback.onFailure("不支持的连接方式");
                }
            } else if (method.method.equals(DffPrinterMCMethod.disconnect)) {
                if(printerConnType == 2) {
                    usbPrinterManager.disconnect(identifier);
                } else if(printerConnType == 3) {
                    bluetoothPrinterManager.disconnect(identifier);
                }

                // Replies success right after the manager call, without waiting for any result
                // from it.
                result.success("打印机断连成功");
            } else if (method.method.equals(DffPrinterMCMethod.print)) {
                try {
                    String commandType = method.argument("commandType"); //指令类型，默认esc
                    if (commandType == null) {
                        commandType = "esc";
                    }

                    // printId is checked before printData is read, so a missing id fails with its
                    // own message even when the data is malformed.
                    Integer printId = method.argument("printId");
                    if (printId == null) {
                        result.error(String.valueOf(PrinterMessageCode.PRINTER_PRINT_FAILED.getCode()), "打印Id不能为空", "打印Id不能为空");
                        return;
                    }

                    byte[] printData = null;
                    // For "esc", Dart sends a list of ints, and each is cut to its low 8 bits: 27
                    // stays 27, while 200 becomes byte -56, which has the same 0xC8 bit pattern.
                    if(Objects.equals(commandType, "esc")) {
                        ArrayList<Object> printDataList = method.argument("printData");
                        printData = new byte[printDataList.size()];
                        for (int i = 0; i <printDataList.size() ; i++) {
                            printData[i] = ((Integer) printDataList.get(i)).byteValue();
                        }
                    } else {
                        // Any other command type expects the argument to arrive as a byte array
                        // already, such as a Dart Uint8List.
                        printData = method.argument("printData");
                    }

                    // One response object per request, filled in by whichever callback method
                    // runs.
                    PrintResponse resp = new PrintResponse();
                    resp.setPrintId(printId);

                    PrinterCallback callback = new PrinterCallback() {
                        @Override
                        public void onSuccess(String msg) {
                            Log.d("Print res", msg);
                            resp.setCode(PrinterMessageCode.PRINT_SUCCESS);
                            resp.setMsg("打印成功");

                            String respMsg = gson.toJson(resp);

                            // Dart gets the result twice: once as the printRes event posted here,
                            // and once as the reply to this call on the next line.
                            uiThreadHandler.post(() -> notifyPrintResult(respMsg));

                            result.success(respMsg);
                        }

                        @Override
                        public void onFailure(String errMsg) {
                            Log.d("Print err", errMsg);
                            resp.setCode(PrinterMessageCode.PRINTER_PRINT_FAILED);
                            resp.setMsg(errMsg);

                            String respMsg = gson.toJson(resp);

                            uiThreadHandler.post(() -> notifyPrintResult(respMsg));

                            // The error details carry the same JSON that the printRes event sends,
                            // so Dart can read printId from either one.
                            result.error(String.valueOf(PrinterMessageCode.PRINTER_PRINT_FAILED.getCode()), "打印失败", respMsg);
                        }

                        private void notifyPrintResult(String respMsg) {
                            printerMethodChannel.invokeMethod(DffPrinterMCMethod.printRes, respMsg);
                        }
                    };

                    PrintRequest req = new PrintRequest();
                    req.setIdentifier(identifier);
                    req.setPrintData(printData);
                    req.setPrintId(printId);
                    req.setCallback(callback);

                    // Only the USB path sets deviceName on the request.
                    if(printerConnType == 2) {
                        req.setDeviceName(deviceName);
                        usbPrinterManager.print(req);
                    } else if(printerConnType == 3) {
                        bluetoothPrinterManager.print(req);
                    } else {
                        callback.onFailure("不支持的连接方式");
                    }
                } catch (Exception e) {
                    result.error(String.valueOf(PrinterMessageCode.PRINTER_PRINT_FAILED.getCode()), "打印失败，未知错误", e.getMessage());
                }
            } else {
                // Any method name not matched above is reported to Dart as not implemented.
                result.notImplemented();
            }
        });
    }
}
