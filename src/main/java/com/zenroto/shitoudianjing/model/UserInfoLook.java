/*
 * Pairs a membership flag string with a list of visitor UserInfo records as a plain bean; both
 * stay null until set, and the list is stored and returned by reference.
 */
package com.zenroto.shitoudianjing.model;

import java.util.List;

public class UserInfoLook {

    private String isMember;
    private List<UserInfo> visitorList;

    public String getIsMember() {
        return isMember;
    }

    public void setIsMember(String isMember) {
        this.isMember = isMember;
    }

    public List<UserInfo> getVisitorList() {
        return visitorList;
    }

    public void setVisitorList(List<UserInfo> visitorList) {
        this.visitorList = visitorList;
    }

}
