// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.push;

/** Which channel delivered a push. This stand-in only has its own in-process channel. */
public enum PushType {
    RONG("RONG");

    private final String name;

    PushType(String name) {
        this.name = name;
    }

    public String getName() { return name; }
}
