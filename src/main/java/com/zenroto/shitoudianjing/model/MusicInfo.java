/*
 * Read-only music entry of name, size and URL, all kept as strings, so callers must parse any size
 * themselves.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 音乐
 */
public class MusicInfo {
    private String musicName;                     //名称
    private String musicSize;                     //大小
    private String musicUrl;                      //地址

    public String getMusicName() {
        return musicName;
    }

    public String getMusicSize() {
        return musicSize;
    }

    public String getMusicUrl() {
        return musicUrl;
    }
}
