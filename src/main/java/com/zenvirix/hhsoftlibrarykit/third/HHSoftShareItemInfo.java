package com.zenvirix.hhsoftlibrarykit.third;

/**
 * One share target in the share window.
 */
public class HHSoftShareItemInfo {

    private final int id;
    private final int platform;
    private final int nameRes;
    private final int iconRes;

    /**
     * @param platform the value handed to the share listener when the item is tapped
     * @param nameRes  string resource of the label
     * @param iconRes  drawable resource of the icon
     */
    public HHSoftShareItemInfo(int id, int platform, int nameRes, int iconRes) {
        this.id = id;
        this.platform = platform;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public int getPlatform() {
        return platform;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }
}
