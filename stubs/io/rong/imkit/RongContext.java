// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

/** The IM kit's application-wide context; exists once RongIM.init has run. */
public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static synchronized void init(Context context) {
        if (instance == null) instance = new RongContext(context.getApplicationContext());
    }

    /** Null until RongIM.init. */
    public static synchronized RongContext getInstance() {
        return instance;
    }
}
