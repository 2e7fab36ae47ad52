// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.push.pushconfig;

/** Push settings. No vendor channels exist in this stand-in, so the builder has nothing to set. */
public class PushConfig {
    private PushConfig() {
    }

    public static class Builder {
        public PushConfig build() {
            return new PushConfig();
        }
    }
}
