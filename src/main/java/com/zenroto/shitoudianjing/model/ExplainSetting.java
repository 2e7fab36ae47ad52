/*
 * Holds one explain setting as four strings: its ID, a title, the content and a link URL. Nothing
 * is checked or transformed, so any field may be null when read.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 服务协议
 */
public class ExplainSetting {
    private String explainID;
    private String explainTitle;
    private String explainContent;
    private String linkUrl;

    public String getExplainID() {
        return explainID;
    }

    public void setExplainID(String explainID) {
        this.explainID = explainID;
    }

    public String getExplainTitle() {
        return explainTitle;
    }

    public void setExplainTitle(String explainTitle) {
        this.explainTitle = explainTitle;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
