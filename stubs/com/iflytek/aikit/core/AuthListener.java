// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

public interface AuthListener {
    enum EventType { AUTH, HTTP }

    void onAuthStateChange(EventType type, int code);
}
