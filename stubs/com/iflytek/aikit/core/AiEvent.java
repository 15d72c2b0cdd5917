// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

public enum AiEvent {
    EVENT_UNKNOWN(0),
    EVENT_END(1),
    EVENT_PROGRESS(2),
    EVENT_TIMEOUT(3);

    private final int value;

    AiEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
