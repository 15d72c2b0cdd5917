/*
 * Carries one print job to a manager: identifier picks the open printer, printData is sent as is,
 * and callback receives the outcome.
 */
package com.quadazo.tea.printer.model;

public class PrintRequest {
    private String identifier;
    private String deviceName;
    /**
     * Written in one stream write over Bluetooth or one bulk transfer over USB.
     */
    private byte[] printData;
    private Integer printId;
    private PrinterCallback callback;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public byte[] getPrintData() {
        return printData;
    }

    public void setPrintData(byte[] printData) {
        this.printData = printData;
    }

    public void setPrintId(Integer printId) {
        this.printId = printId;
    }

    public PrinterCallback getCallback() {
        return callback;
    }

    public void setCallback(PrinterCallback callback) {
        this.callback = callback;
    }
}
