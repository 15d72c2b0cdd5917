/*
 * Drives the printer channel end to end under Robolectric, calling it through Dart as the Flutter
 * side would and checking replies, pushes to Dart, and the bytes that reach a shadow USB
 * connection or Bluetooth socket. Each test registers the channel handler on its own new engine in
 * joinChannel. The USB tests add the device built by usbPrinter to the shadow USB manager with
 * permission granted; the Bluetooth test uses the shadow adapter's device for MAC. Each reply is a
 * list whose first entry names the Result method that was called.
 */
package com.quadazo.tea.printer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.quadazo.tea.queuing.Dart;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrinterMChannelTest.OpenedUsbDevice.class)
public class PrinterMChannelTest {
    private static final String USB_NAME = "/dev/bus/usb/001/002";
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * JSON of a successful print with printId 7 and code 0, PRINT_SUCCESS; a good print returns it
     * as its reply and pushes it as printRes.
     */
    private static final String PRINTED = "{\"printId\":7,\"code\":0,\"msg\":\"打印成功\"}";
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets a fresh engine and push list.
     */
    private final FlutterEngine engine = new FlutterEngine();

    /** Keeps the connection that the USB manager opens, so the test reads what it sent. */
    @Implements(UsbManager.class)
    public static class OpenedUsbDevice extends ShadowUsbManager {
        /**
         * Static, so it holds the connection opened last, across tests as well; the USB test reads
         * it right after its own connect.
         */
        static UsbDeviceConnection connection;

        @Implementation
        @Override
        protected UsbDeviceConnection openDevice(UsbDevice device) {
            // Delegates to the normal shadow and keeps the connection it returns.
            return connection = super.openDevice(device);
        }
    }

    @Before
    public void joinChannel() {
        new PrinterMChannel(engine, context).registerMethodCallHandler();
    }

    @Test
    public void usbPrinterConnectsPrintsAndDisconnects() throws Exception {
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPrinter(), true);
        // identifier differs from deviceName, so connect must find the device by path yet store it
        // under counter for print and disconnect.
        Map<String, Object> printer = Map.of("printerConnType", 2, "identifier", "counter", "deviceName", USB_NAME);

        assertEquals(Arrays.asList("success", "打印机连接成功：counter"), Dart.call(engine, "connect", printer).answer);
        assertEquals(Arrays.asList("success", PRINTED), Dart.call(engine, "print", printJob(printer)).answer);
        // printJob sends the ints 27, 64 and 200; 200 does not fit a signed byte and arrives as
        // 200 - 256 = -56.
        byte[] sent = new byte[3];
        shadowOf(OpenedUsbDevice.connection).readOutgoingData(sent);
        assertEquals(Arrays.toString(new byte[] {27, 64, -56}), Arrays.toString(sent));
        assertPrintResPushed();

        assertEquals(Arrays.asList("success", "打印机断连成功"), Dart.call(engine, "disconnect", printer).answer);
        // After disconnect no printer is stored under counter, so print fails with
        // PRINTER_PRINT_FAILED, 1002, as the error code.
        assertEquals("1002", Dart.call(engine, "print", printJob(printer)).answer.get(1));
    }

    @Test
    public void bluetoothPrinterConnectsPrintsAndDisconnects() throws Exception {
        // No deviceName; a Bluetooth connect uses the MAC itself as identifier.
        Map<String, Object> printer = Map.of("printerConnType", 3, "identifier", MAC);

        assertEquals(Arrays.asList("success", "打印机连接成功：" + MAC), Dart.call(engine, "connect", printer).answer);
        assertEquals(Arrays.asList("success", PRINTED), Dart.call(engine, "print", printJob(printer)).answer);
        // Reads through the shadow socket for the same device and UUID, which the test expects to
        // be the socket the manager wrote to.
        InputStream sink = shadowOf(bluetoothAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).getOutputStreamSink();
        assertEquals(Arrays.toString(new byte[] {27, 64, -56}), Arrays.toString(sink.readNBytes(3)));
        assertPrintResPushed();

        assertEquals(Arrays.asList("success", "打印机断连成功"), Dart.call(engine, "disconnect", printer).answer);
        assertEquals("1002", Dart.call(engine, "print", printJob(printer)).answer.get(1));
    }

    @Test
    public void scanPushesFoundPrinters() throws Exception {
        shadowOf(context.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usbPrinter(), true);

        assertEquals(Arrays.asList("success", "开始扫描"), Dart.call(engine, "printerScanStart", Map.of()).answer);
        // Sent after the scan starts; idling the main looper delivers it to the receiver the
        // Bluetooth manager registered.
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothAdapter().getRemoteDevice(MAC)));
        shadowOf(Looper.getMainLooper()).idle();

        List<MethodCall> pushes = engine.getDartExecutor().getBinaryMessenger().toDart;
        // The USB printer is pushed first because it is already listed when the scan starts; the
        // Bluetooth push follows the broadcast.
        assertEquals("printerScanRes", pushes.get(0).method);
        assertEquals(USB_NAME, pushes.get(0).argument("deviceName"));
        assertEquals(2, (int) pushes.get(0).argument("printerConnType"));
        assertEquals(MAC, pushes.get(1).argument("identifier"));
        assertEquals(3, (int) pushes.get(1).argument("printerConnType"));
        assertEquals(Arrays.asList("success", "结束扫描"), Dart.call(engine, "printerScanStop", Map.of()).answer);
    }

    @Test
    public void channelRejectsBadCalls() throws Exception {
        // No USB device is added in this test, so connect finds nothing at this path.
        Map<String, Object> printer = Map.of("printerConnType", 2, "identifier", "counter", "deviceName", USB_NAME);
        Map<String, Object> noPrintId = new HashMap<>(printJob(printer));
        noPrintId.remove("printId");
        // A missing printId is refused with code 1002 and the same text as message and details.
        assertEquals(Arrays.asList("error", "1002", "打印Id不能为空", "打印Id不能为空"), Dart.call(engine, "print", noPrintId).answer);

        Map<String, Object> noPrintData = new HashMap<>(printJob(printer));
        noPrintData.remove("printData");
        // Only code and message are checked; the details are left open.
        assertEquals(Arrays.asList("error", "1002", "打印失败，未知错误"), Dart.call(engine, "print", noPrintData).answer.subList(0, 3));

        // A connect failure arrives as an error with PRINTER_CONNECT_FAILED, 1001, and the
        // manager's message as details.
        assertEquals(Arrays.asList("error", "1001", "打印机连接失败", "未找到USB打印机：" + USB_NAME),
                Dart.call(engine, "connect", printer).answer);
        // A print to an unconnected printer carries the whole PrintResponse JSON, with printId 7,
        // as details.
        assertEquals(Arrays.asList("error", "1002", "打印失败", "{\"printId\":7,\"code\":1002,\"msg\":\"打印机未连接：counter\"}"),
                Dart.call(engine, "print", printJob(printer)).answer);
        // An unknown method name is answered with notImplemented.
        assertEquals(Arrays.asList("notImplemented"), Dart.call(engine, "feed", Map.of()).answer);
    }

    private static Map<String, Object> printJob(Map<String, Object> printer) {
        // Copies the printer map, so the caller's connect arguments stay unchanged.
        Map<String, Object> job = new HashMap<>(printer);
        job.put("printId", 7);
        job.put("printData", new ArrayList<>(List.of(27, 64, 200)));
        return job;
    }

    /**
     * Only the latest push is checked; after a good print it is printRes carrying the same JSON as
     * the reply.
     */
    private void assertPrintResPushed() {
        List<MethodCall> pushes = engine.getDartExecutor().getBinaryMessenger().toDart;
        assertEquals("printRes", pushes.get(pushes.size() - 1).method);
        assertEquals(PRINTED, pushes.get(pushes.size() - 1).arguments);
    }

    private BluetoothAdapter bluetoothAdapter() {
        // The same adapter the Bluetooth manager took from the context.
        return context.getSystemService(BluetoothManager.class).getAdapter();
    }

    /**
     * One configuration with one printer-class interface holding one bulk endpoint at address
     * 0x01, which reads as OUT, so both printerInterface and bulkOutEndpoint find it.
     */
    private static UsbDevice usbPrinter() {
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new UsbEndpoint[] {new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new UsbInterface[] {printerInterface});
        return new UsbDevice.Builder(USB_NAME, 0x0416, 0x5011, 0, 0, 0, "maker", "receipt printer", "1",
                new UsbConfiguration[] {configuration}, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }
}
