/*
 * Models a report type that can nest further report types through its own list, giving a tree of
 * arbitrary depth. Apart from that list, every field is a String with a plain getter and setter.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

public class ReportTypeInfo {

    private String reportTypeID;
    private String typeName;
    private String moduleID;
    /**
     * orderWeight is text, so sorting by it numerically needs parsing first.
     */
    private String orderWeight;
    private String reportNotice;
    /**
     * Null until set; the getter hands back the stored list itself, so changes made through it
     * alter this object's children, and each nested entry may have its own null list.
     */
    private List<ReportTypeInfo> reportTypeList;

    public List<ReportTypeInfo> getReportTypeList() {
        return reportTypeList;
    }

    public void setReportTypeList(List<ReportTypeInfo> reportTypeList) {
        this.reportTypeList = reportTypeList;
    }

    public String getReportTypeID() {
        return reportTypeID;
    }

    public void setReportTypeID(String reportTypeID) {
        this.reportTypeID = reportTypeID;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getOrderWeight() {
        return orderWeight;
    }

    public void setOrderWeight(String orderWeight) {
        this.orderWeight = orderWeight;
    }

    public String getReportNotice() {
        return reportNotice;
    }

    public void setReportNotice(String reportNotice) {
        this.reportNotice = reportNotice;
    }
}
