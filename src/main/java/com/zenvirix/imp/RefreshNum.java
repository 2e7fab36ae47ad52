package com.zenvirix.imp;

/**
 * Asks the owner to reload a count after something changed it.
 */
public interface RefreshNum {
    void getNum();
}
