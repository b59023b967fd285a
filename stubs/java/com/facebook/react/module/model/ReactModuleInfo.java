// Stand-in for React Native's ReactModuleInfo (the RN runtime is a host that is not rebuilt).
package com.facebook.react.module.model;

public class ReactModuleInfo {
    private final String name;
    private final String className;
    /**
     * This and the next three flags have no getters here; React Native's class exposes each.
     */
    private final boolean canOverrideExistingModule;
    private final boolean needsEagerInit;
    private final boolean hasConstants;
    private final boolean isCxxModule;
    private final boolean isTurboModule;

    public ReactModuleInfo(String name, String className, boolean canOverrideExistingModule, boolean needsEagerInit,
                           boolean hasConstants, boolean isCxxModule, boolean isTurboModule) {
        this.name = name;
        this.className = className;
        this.canOverrideExistingModule = canOverrideExistingModule;
        this.needsEagerInit = needsEagerInit;
        this.hasConstants = hasConstants;
        this.isCxxModule = isCxxModule;
        this.isTurboModule = isTurboModule;
    }

    public String name() {
        return name;
    }

    public String className() {
        return className;
    }

    public boolean isTurboModule() {
        return isTurboModule;
    }
}
