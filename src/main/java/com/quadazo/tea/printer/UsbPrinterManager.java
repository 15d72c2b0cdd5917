/*
 * Finds USB devices that expose a printer-class interface, opens and claims that interface, and
 * sends print data by bulk transfer to its first bulk OUT endpoint. startScan reads the current
 * device list on the calling thread and pushes each printer as type 2, with the device path as
 * both identifier and device name. connect, print and disconnect run as tasks on the inherited
 * single worker in the order submitted; each open printer is kept under the caller's identifier
 * with its connection, interface and endpoint. Outcomes reach the callback on the main thread
 * through reply.
 */
package com.quadazo.tea.printer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import com.quadazo.tea.printer.model.PrintRequest;
import com.quadazo.tea.printer.model.PrinterCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** USB printers: a printer-class interface, claimed, and its bulk OUT endpoint. */
public class UsbPrinterManager extends PrinterManager {
    private static final String ACTION_USB_PERMISSION = "com.quadazo.tea.queuing.USB_PERMISSION";
    /**
     * A bulk transfer that errors or is still pending after five seconds returns less than the
     * buffer length and is reported as a failure.
     */
    private static final int TRANSFER_TIMEOUT_MS = 5000;
    private final Context context;
    private final UsbManager usbManager;
    private final Map<String, UsbPrinter> printers = new ConcurrentHashMap<>();

    public UsbPrinterManager(Context context, MethodChannel printerMethodChannel) {
        super(printerMethodChannel);
        this.context = context;
        this.usbManager = context.getSystemService(UsbManager.class);
    }

    public void startScan() {
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (printerInterface(device) != null) {
                pushFound(2, device.getDeviceName(), device.getDeviceName(), device.getProductName());
            }
        }
    }

    public void connect(String identifier, String deviceName, PrinterCallback callback) {
        worker.execute(() -> {
            // The device is looked up by its path in deviceName, but the opened printer is stored
            // under identifier, so print and disconnect must pass identifier.
            UsbDevice device = usbManager.getDeviceList().get(deviceName);
            UsbInterface usbInterface = device == null ? null : printerInterface(device);
            if (usbInterface == null) {
                reply(callback, false, "未找到USB打印机：" + deviceName);
                return;
            }
            // Without permission the system is asked to prompt the user and this attempt still
            // fails; a later connect passes this check once permission is granted.
            if (!usbManager.hasPermission(device)) {
                usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0,
                        new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE));
                reply(callback, false, "没有USB打印机权限：" + deviceName);
                return;
            }
            // Any printer already open under this identifier is released before a new one is
            // opened.
            close(identifier);
            UsbEndpoint endpoint = bulkOutEndpoint(usbInterface);
            UsbDeviceConnection connection = usbManager.openDevice(device);
            // Any of the three failing aborts; a connection that did open is closed so it is not
            // held. Passing true to claimInterface forces a kernel driver off the interface if one
            // is bound.
            if (endpoint == null || connection == null || !connection.claimInterface(usbInterface, true)) {
                if (connection != null) {
                    connection.close();
                }
                reply(callback, false, "USB打印机打开失败：" + deviceName);
                return;
            }
            printers.put(identifier, new UsbPrinter(connection, usbInterface, endpoint));
            reply(callback, true, identifier);
        });
    }

    public void print(PrintRequest request) {
        worker.execute(() -> {
            UsbPrinter printer = printers.get(request.getIdentifier());
            byte[] data = request.getPrintData();
            if (printer == null) {
                reply(request.getCallback(), false, "打印机未连接：" + request.getIdentifier());
            } else if (printer.connection.bulkTransfer(printer.endpoint, data, data.length, TRANSFER_TIMEOUT_MS) != data.length) {
                reply(request.getCallback(), false, "USB数据发送失败");
            } else {
                reply(request.getCallback(), true, request.getIdentifier());
            }
        });
    }

    public void disconnect(String identifier) {
        worker.execute(() -> close(identifier));
    }

    private void close(String identifier) {
        UsbPrinter printer = printers.remove(identifier);
        if (printer != null) {
            // The interface is released while the connection it was claimed on is still open.
            printer.connection.releaseInterface(printer.usbInterface);
            printer.connection.close();
        }
    }

    private static UsbInterface printerInterface(UsbDevice device) {
        // The first printer-class interface wins; a device with none gives null, so scan skips it
        // and connect refuses it.
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            if (device.getInterface(i).getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                return device.getInterface(i);
            }
        }
        return null;
    }

    private static UsbEndpoint bulkOutEndpoint(UsbInterface usbInterface) {
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            // An endpoint address of 0x01 has the direction bit 0x80 clear, so it reports OUT and
            // is chosen here.
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }

    /**
     * Everything print needs and close must release, captured by one successful connect.
     */
    private static final class UsbPrinter {
        final UsbDeviceConnection connection;
        final UsbInterface usbInterface;
        final UsbEndpoint endpoint;

        UsbPrinter(UsbDeviceConnection connection, UsbInterface usbInterface, UsbEndpoint endpoint) {
            this.connection = connection;
            this.usbInterface = usbInterface;
            this.endpoint = endpoint;
        }
    }
}
