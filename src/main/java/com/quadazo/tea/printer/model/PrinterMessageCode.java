/*
 * Numeric reply codes; tests see 1001 and 1002 as channel error codes.
 */
package com.quadazo.tea.printer.model;

public enum PrinterMessageCode {
    PRINT_SUCCESS(0),
    PRINTER_CONNECT_FAILED(1001),
    PRINTER_PRINT_FAILED(1002);

    private final int code;

    PrinterMessageCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
