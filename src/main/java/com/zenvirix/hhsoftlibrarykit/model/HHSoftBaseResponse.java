package com.zenvirix.hhsoftlibrarykit.model;

/**
 * A parsed server reply: code, message, the raw result and the parsed object.
 */
public class HHSoftBaseResponse<T> {
    public int code;
    public String msg;
    public String result;
    public T object;
}
