// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.callkit;

/** What the call screen is opened for; travels as the "callAction" extra (getName()). */
public enum RongCallAction {
    ACTION_OUTGOING_CALL("ACTION_OUTGOING_CALL"),
    ACTION_INCOMING_CALL("ACTION_INCOMING_CALL");

    private final String name;

    RongCallAction(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public static RongCallAction fromName(String name) {
        for (RongCallAction a : values()) if (a.name.equals(name)) return a;
        return null;
    }
}
