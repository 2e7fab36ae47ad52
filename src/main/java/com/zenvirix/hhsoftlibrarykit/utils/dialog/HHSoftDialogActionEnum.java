package com.zenvirix.hhsoftlibrarykit.utils.dialog;

/**
 * The button of an HHSoftDialog that was pressed.
 */
public enum HHSoftDialogActionEnum {
    POSITIVE, NEGATIVE
}
