package com.zenvirix.util.dialog;

import android.app.Dialog;

/**
 * Item tap in an operation dialog. The dialog stays open; the listener dismisses it if needed.
 */
public interface HHDialogOperListener {
    void onClick(Dialog dialog, int position);
}
