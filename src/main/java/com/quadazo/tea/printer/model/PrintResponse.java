package com.quadazo.tea.printer.model;

/** Written by Gson as the print reply; code is the PrinterMessageCode's number. */
public class PrintResponse {
    private Integer printId;
    private int code;
    private String msg;

    public void setPrintId(Integer printId) {
        this.printId = printId;
    }

    public void setCode(PrinterMessageCode code) {
        this.code = code.getCode();
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
