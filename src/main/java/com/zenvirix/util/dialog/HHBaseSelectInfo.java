/*
 * Mutable holder whose setters fill the id and name returned by the HHBaseTextImp getters; a field
 * never set reads as null.
 */
package com.zenvirix.util.dialog;

/**
 * One row of an operation dialog.
 */
public class HHBaseSelectInfo implements HHBaseTextImp {
    private String selectID;
    private String selectName;

    public void setSelectID(String selectID) {
        this.selectID = selectID;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }

    @Override
    public String getId() {
        return selectID;
    }

    @Override
    public String getName() {
        return selectName;
    }
}
