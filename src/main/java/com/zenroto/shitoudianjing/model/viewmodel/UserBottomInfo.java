/*
 * Pairs an icon resource id with a text label for one settings row; the id defaults to 0 and the
 * label to null until set.
 */
package com.zenroto.shitoudianjing.model.viewmodel;

public class UserBottomInfo {
    private int drawableID; //图标ID
    private String setName; //设置名称

    public int getDrawableID() {
        return drawableID;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public String getSetName() {
        return setName;
    }

    public void setSetName(String setName) {
        this.setName = setName;
    }
}
