package com.zenvirix.model;

import java.util.List;

/**
 * Gson bean of a server reply whose "result" is an array.
 */
public class HHSoftResponseListJson<T> {
    public int code;
    public String msg;
    public List<T> result;
}
