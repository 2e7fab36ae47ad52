package com.zenvirix.hhsoftlibrarykit.model;

/**
 * Style of the loading, empty and failed views.
 */
public class HHSoftLoadViewConfig {
    public String loadViewBgColor = "#FFFFFF";
}
