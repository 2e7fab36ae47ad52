package com.zenvirix.hhsoftlibrarykit.picture.entity;

/**
 * A picked media file: its local path and, when it was compressed, the path of the compressed copy.
 */
public class LocalMedia {

    private final String path;
    private final String compressPath;

    /**
     * @param compressPath the compressed copy, or null when the file was not compressed
     */
    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public boolean isCompressed() {
        return compressPath != null;
    }
}
