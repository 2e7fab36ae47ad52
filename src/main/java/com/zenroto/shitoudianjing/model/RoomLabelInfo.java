/*
 * Room tag with an ID and a name, plus a mutable checked flag that keeps selection state on the
 * object.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 房间标签
 */
public class RoomLabelInfo {
    private String labelID;                       //标签ID
    private String labelName;                     //标签名称
    private boolean checked;                      //是否选中（界面状态）

    public String getLabelID() {
        return labelID;
    }

    public void setLabelID(String labelID) {
        this.labelID = labelID;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Selection lives on the model, so every list that reuses one instance shares its checked
     * state.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
