package com.quadazo.tea.printer.model;

/** Method names on the printer channel. */
public final class DffPrinterMCMethod {
    public static final String printerScanStart = "printerScanStart";
    public static final String printerScanStop = "printerScanStop";
    public static final String connect = "connect";
    public static final String disconnect = "disconnect";
    public static final String print = "print";
    public static final String printRes = "printRes";
    /** Pushed to Dart for each printer that a scan finds. */
    public static final String printerScanRes = "printerScanRes";
}
