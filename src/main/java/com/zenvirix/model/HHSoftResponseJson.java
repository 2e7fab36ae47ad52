package com.zenvirix.model;

/**
 * Gson bean of a server reply whose "result" is one object.
 */
public class HHSoftResponseJson<T> {
    public int code;
    public String msg;
    public T result;
}
