// Stand-in for the Rong IM SDK, written for this app (not the vendor's code).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ordered list of registered extension modules. */
public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<IExtensionModule> modules = new CopyOnWriteArrayList<>();
    private String appKey;

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    /** A copy of the registered modules, in registration order. */
    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(modules);
    }

    public void registerExtensionModule(IExtensionModule module) {
        if (module == null || modules.contains(module)) return;
        modules.add(module);
        if (appKey != null) module.onInit(appKey);
    }

    public void unregisterExtensionModule(IExtensionModule module) {
        modules.remove(module);
    }

    void init(String appKey) {
        this.appKey = appKey;
        boolean hasDefault = false;
        for (IExtensionModule m : modules) hasDefault |= m instanceof DefaultExtensionModule;
        if (!hasDefault) modules.add(0, new DefaultExtensionModule());
        for (IExtensionModule m : modules) m.onInit(appKey);
    }

    void disconnected() {
        for (IExtensionModule m : modules) m.onDisconnect();
    }
}
