// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

public class AiHandle {
    private final int code;

    public AiHandle(int code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }
}
