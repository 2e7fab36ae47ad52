package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * The states of a page's load view.
 */
public enum HHSoftLoadStatus {
    LOADING, SUCCESS, NODATA, FAILED
}
