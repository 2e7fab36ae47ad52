/*
 * Describes one region with seven String fields and plain accessors. The class keeps no references
 * to other RegionInfo objects, so any tree of regions exists only through the parentID and layerID
 * values, which callers must match up themselves.
 */
package com.zenroto.shitoudianjing.model;

public class RegionInfo {

    private String regionID;
    private String regionName;
    private String layerID;
    private String parentID;
    private String initialLetter;
    /**
     * childCount is text and is set independently, so nothing keeps it equal to the number of
     * regions whose parentID points here.
     */
    private String childCount;
    private String isOpen;

    public String getRegionID() {
        return regionID;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLayerID() {
        return layerID;
    }

    public void setLayerID(String layerID) {
        this.layerID = layerID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }

    public String getChildCount() {
        return childCount;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }
}
