// Stand-in for the offline speech SDK, which no registry serves.
package com.iflytek.aikit.core;

public abstract class BaseLibrary {
    /** The SDK's start-up settings; behind the refused licence nothing reads them. */
    public static class Params {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder appId(String appId) {
                return this;
            }

            public Builder apiKey(String apiKey) {
                return this;
            }

            public Builder apiSecret(String apiSecret) {
                return this;
            }

            public Builder workDir(String workDir) {
                return this;
            }

            public Builder authInterval(int authInterval) {
                return this;
            }

            public Builder ability(String ability) {
                return this;
            }

            public Params build() {
                return new Params();
            }
        }
    }
}
