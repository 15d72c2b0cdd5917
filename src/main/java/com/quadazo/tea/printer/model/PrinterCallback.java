/*
 * Managers invoke it through reply, on the main thread.
 */
package com.quadazo.tea.printer.model;

public interface PrinterCallback {
    void onSuccess(String msg);

    void onFailure(String errMsg);
}
