// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

/** One chunk of synthesised audio. */
public class AiResponse {
    private final byte[] value;

    public AiResponse(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }
}
