/*
 * Read-only skill unit pairing an ID with a display name, both strings.
 */
package com.zenroto.shitoudianjing.model;

/**
 * 技能单位
 */
public class SkillUnitInfo {
    private String unitID;                        //单位ID
    private String unitName;                      //单位名称

    public String getUnitID() {
        return unitID;
    }

    public String getUnitName() {
        return unitName;
    }
}
