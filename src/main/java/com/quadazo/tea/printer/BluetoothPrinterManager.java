/*
 * Keeps one RFCOMM socket per printer address and runs connect, print and disconnect as tasks on
 * the inherited single worker, so they execute one at a time in the order submitted and answer
 * through reply on the main thread. startScan only starts discovery; the receiver registered in
 * the constructor turns each ACTION_FOUND broadcast into a found-printer push of type 3, with the
 * address as identifier and the device name as both names. print finds a socket only after a
 * connect for that address has succeeded.
 */
package com.quadazo.tea.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.quadazo.tea.printer.model.PrintRequest;
import com.quadazo.tea.printer.model.PrinterCallback;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Bluetooth printers over an RFCOMM socket to the serial port profile, keyed by MAC address. */
public class BluetoothPrinterManager extends PrinterManager {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothAdapter bluetoothAdapter;
    private final Map<String, BluetoothSocket> sockets = new ConcurrentHashMap<>();

    public BluetoothPrinterManager(Context context, MethodChannel printerMethodChannel) {
        super(printerMethodChannel);
        this.bluetoothAdapter = context.getSystemService(BluetoothManager.class).getAdapter();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                pushFound(3, device.getAddress(), device.getName(), device.getName());
            }
        }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    public void startScan() {
        bluetoothAdapter.startDiscovery();
    }

    /** An open socket is reused unless btReconnect asks for a new one. */
    public void connect(String identifier, boolean btReconnect, PrinterCallback callback) {
        worker.execute(() -> {
            BluetoothSocket open = sockets.get(identifier);
            // A live socket is answered with success and left alone; a stale socket, or a
            // reconnect request, falls through to be closed and reopened.
            if (open != null && open.isConnected() && !btReconnect) {
                reply(callback, true, identifier);
                return;
            }
            // Drops any earlier socket first, so a failed attempt below leaves no entry for print
            // to find.
            close(identifier);
            try {
                BluetoothSocket socket = bluetoothAdapter.getRemoteDevice(identifier).createRfcommSocketToServiceRecord(SPP_UUID);
                bluetoothAdapter.cancelDiscovery();
                socket.connect();
                // Stored only after connect returns, so a failed attempt leaves the address
                // unmapped.
                sockets.put(identifier, socket);
                reply(callback, true, identifier);
            } catch (IOException | IllegalArgumentException e) {
                reply(callback, false, "蓝牙打印机连接失败：" + e.getMessage());
            }
        });
    }

    public void print(PrintRequest request) {
        worker.execute(() -> {
            BluetoothSocket socket = sockets.get(request.getIdentifier());
            // Reached before any successful connect or after disconnect; a socket that dropped
            // later is still found here and fails on the write below instead.
            if (socket == null) {
                reply(request.getCallback(), false, "打印机未连接：" + request.getIdentifier());
                return;
            }
            try {
                OutputStream out = socket.getOutputStream();
                out.write(request.getPrintData());
                out.flush();
                reply(request.getCallback(), true, request.getIdentifier());
            } catch (IOException e) {
                reply(request.getCallback(), false, e.getMessage());
            }
        });
    }

    public void disconnect(String identifier) {
        // Queued on the worker, so prints submitted earlier finish before the socket closes.
        worker.execute(() -> close(identifier));
    }

    private void close(String identifier) {
        // Removed before closing, so the address is unmapped even when close throws.
        BluetoothSocket socket = sockets.remove(identifier);
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // The socket is dropped either way.
            }
        }
    }
}
