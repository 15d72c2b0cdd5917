// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

/** A text input; behind the refused licence nothing reads it. */
public class AiText {
    public static AiText get(String key) {
        return new AiText();
    }

    public AiText data(String data) {
        return this;
    }

    public AiText valid() {
        return this;
    }
}
