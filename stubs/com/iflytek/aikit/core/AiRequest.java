// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

/** A synthesis request; behind the refused licence nothing reads its settings. */
public class AiRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder param(String key, String value) {
            return this;
        }

        public Builder param(String key, int value) {
            return this;
        }

        public Builder payload(AiText text) {
            return this;
        }

        public AiRequest build() {
            return new AiRequest();
        }
    }
}
