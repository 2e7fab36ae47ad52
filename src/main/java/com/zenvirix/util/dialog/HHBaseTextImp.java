package com.zenvirix.util.dialog;

/**
 * An item that an operation dialog can list: an id and the text shown.
 */
public interface HHBaseTextImp {
    String getId();

    String getName();
}
