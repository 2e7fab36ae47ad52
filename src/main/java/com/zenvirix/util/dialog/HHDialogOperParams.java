/*
 * Holds the settings of an item-list dialog as plain fields, each with a getter and a setter that
 * stores the value unchecked. sourcesType tells which one of resId, resArray, resList or
 * resListBaseTextImp holds the items, so the other three can stay empty.
 */
package com.zenvirix.util.dialog;

import java.util.List;

/**
 * Settings of an operation (item list) dialog, filled by HHDialogUtils.BuilderOper.
 */
public class HHDialogOperParams {
    private int sourcesType; // 0 = string-array resource, 1 = String[], 2 = List<String>, 3 = list of HHBaseTextImp
    /**
     * Meant for sourcesType 0.
     */
    private int resId;
    private String[] resArray;
    private List<String> resList;
    /**
     * The wildcard accepts any list whose elements implement HHBaseTextImp, such as a
     * List<HHBaseSelectInfo>, without a cast.
     */
    private List<? extends HHBaseTextImp> resListBaseTextImp;
    private int textColor; // colour resource id, 0 = unset
    private int textPosition; // 1 = left, 2 = right, anything else = centre
    /**
     * The only field with a non-zero default; all the others start at 0 or null.
     */
    private int textSize = 16; // sp
    private int dpPadding; // dp
    private int dpMargin; // dp
    private int dividerColor; // colour resource id, 0 = unset
    /**
     * Null until set; the setter stores it as given.
     */
    private HHDialogOperListener itemClickListener;

    public int getSourcesType() {
        return sourcesType;
    }

    /**
     * Any int is accepted here.
     */
    public void setSourcesType(int sourcesType) {
        this.sourcesType = sourcesType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String[] getResArray() {
        return resArray;
    }

    public void setResArray(String[] resArray) {
        this.resArray = resArray;
    }

    public List<String> getResList() {
        return resList;
    }

    public void setResList(List<String> resList) {
        this.resList = resList;
    }

    public List<? extends HHBaseTextImp> getResListBaseTextImp() {
        return resListBaseTextImp;
    }

    public void setResListBaseTextImp(List<? extends HHBaseTextImp> resListBaseTextImp) {
        this.resListBaseTextImp = resListBaseTextImp;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getDpPadding() {
        return dpPadding;
    }

    public void setDpPadding(int dpPadding) {
        this.dpPadding = dpPadding;
    }

    public int getDpMargin() {
        return dpMargin;
    }

    public void setDpMargin(int dpMargin) {
        this.dpMargin = dpMargin;
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public HHDialogOperListener getItemClickListener() {
        return itemClickListener;
    }

    /**
     * The listener is stored as given; HHDialogOperListener itself leaves dismissing the dialog to
     * the listener.
     */
    public void setItemClickListener(HHDialogOperListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
