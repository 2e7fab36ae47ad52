package com.zenvirix.hhsoftlibrarykit.proxy;

import com.zenvirix.hhsoftlibrarykit.manager.HHSoftLoadViewManager;

/**
 * App-wide settings that the application reports to the pages.
 */
public interface HHSoftApplicationInterface {
    HHSoftLoadViewManager.LoadMode appLoadMode();
}
