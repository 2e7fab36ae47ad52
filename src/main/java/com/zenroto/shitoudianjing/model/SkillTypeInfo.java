/*
 * Carries one skill category as four String fields with plain accessors, none of them validated.
 */
package com.zenroto.shitoudianjing.model;

public class SkillTypeInfo {

    private String skillTypeID;//技能分类ID
    private String skillTypeName;//技能分类名称
    /**
     * isShow is text, not an int or boolean, so compare it as a String; an unset field is null and
     * matches no value.
     */
    private String isShow;//0不显示 1显示
    private String skillTypeDesc;//技能分类备注

    public String getSkillTypeID() {
        return skillTypeID;
    }

    public void setSkillTypeID(String skillTypeID) {
        this.skillTypeID = skillTypeID;
    }

    public String getSkillTypeName() {
        return skillTypeName;
    }

    public void setSkillTypeName(String skillTypeName) {
        this.skillTypeName = skillTypeName;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public String getSkillTypeDesc() {
        return skillTypeDesc;
    }

    public void setSkillTypeDesc(String skillTypeDesc) {
        this.skillTypeDesc = skillTypeDesc;
    }
}
