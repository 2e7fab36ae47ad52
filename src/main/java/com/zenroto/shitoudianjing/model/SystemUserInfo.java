/*
 * System message entry whose only setter is for isRead, so the read flag is the one field the app
 * changes after loading.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 系统消息
 */
public class SystemUserInfo {
    private String infoID;                        //消息ID
    private String isRead;                        //是否已读
    private String type;                          //类型
    private String title;                         //标题
    private String infoUrl;                       //详情地址
    private String addTime;                       //时间
    private String content;                       //内容

    public String getInfoID() {
        return infoID;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Changes only this object; nothing here sends the new state to the server.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getContent() {
        return content;
    }
}
