package com.zenvirix.hhsoftlibrarykit.proxy;

/**
 * A one-shot callback that hands back the result of a request.
 */
public interface HHSoftCallBack {
    void callBack(Object data);
}
