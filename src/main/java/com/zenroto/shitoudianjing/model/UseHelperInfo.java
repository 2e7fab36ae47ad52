/*
 * Holds an ID, title and content as Strings plus a boolean selection flag that starts false, with
 * plain accessors.
 */
package com.zenroto.shitoudianjing.model;

public class UseHelperInfo {

    private String helperID;
    private String helperTitle;
    private String helperContent;
    /**
     * The field is named isChecked but its accessors are isChecked and setChecked, so tools that
     * read fields see isChecked while those using accessors see checked.
     */
    private boolean isChecked;

    public String getHelperID() {
        return helperID;
    }

    public void setHelperID(String helperID) {
        this.helperID = helperID;
    }

    public String getHelperTitle() {
        return helperTitle;
    }

    public void setHelperTitle(String helperTitle) {
        this.helperTitle = helperTitle;
    }

    public String getHelperContent() {
        return helperContent;
    }

    public void setHelperContent(String helperContent) {
        this.helperContent = helperContent;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
